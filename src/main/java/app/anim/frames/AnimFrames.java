/*
 * Builds a lookup from frame id to AnimFrame out of the "frame" array of a JSON object. Any
 * JSONException thrown while a frame is parsed aborts the whole construction.
 */
package app.anim.frames;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnimFrames {
    /**
     * Keys are the ids each frame reads from "i", not array positions, so ids may have gaps.
     */
    private final SparseArray<AnimFrame> frames;

    public AnimFrames(JSONObject json)  throws JSONException {
        frames = new SparseArray<>();
        JSONArray array = json.getJSONArray("frame");
        int length = array != null ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            if (array != null) {
                JSONObject frameJson = array.getJSONObject(i);
                if (frameJson != null) {
                    AnimFrame frame = new AnimFrame(frameJson);
                    // put replaces an existing key. If two frames share id 3, the later one in the
                    // array is kept.
                    frames.put(frame.getId(), frame);
                }
            }
        }
    }

    public final SparseArray<AnimFrame> getFrames() {
        return frames;
    }
}
