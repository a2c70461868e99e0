/*
 * Holds one layer of a frame, parsed from a JSON object: a source id, a z order, two four-value
 * rectangles and a transform type. Every key is required. The org.json getters throw JSONException
 * when a key is missing or has the wrong type, and the rectangle arrays must hold at least four
 * integers.
 */
package app.anim.frames;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.qgame.animplayer.PointRect;

public final class AnimLayer {
    /**
     * Set to the id of the AnimFrame that created this layer.
     */
    private final int index;
    private String srcId ;
    private int z ;
    private PointRect frame ;
    private PointRect mFrame;
    private int transformType;


    public AnimLayer( int index, JSONObject json)  throws JSONException {
        this.index = index;
        this.srcId = "";
        this.srcId = json.getString("srcId");

        // AnimFrame's comparator sorts layers by this value.
        z = json.getInt("z");

        JSONArray frameJsonArray = json.getJSONArray("frame");
        // Elements 0 to 3 are passed to PointRect in array order. Any further elements are
        // ignored.
        frame = new PointRect(frameJsonArray.getInt(0), frameJsonArray.getInt(1), frameJsonArray.getInt(2), frameJsonArray.getInt(3));

       // Built the same way from "mFrame", with the same four-element requirement.
       JSONArray m_frame_json_array = json.getJSONArray("mFrame");
        mFrame = new PointRect(m_frame_json_array.getInt(0), m_frame_json_array.getInt(1), m_frame_json_array.getInt(2), m_frame_json_array.getInt(3));

        // Read from the key "mt".
        transformType = json.getInt("mt");

    }

    public final String getSrcId() {
        return srcId;
    }

    public final int getZ() {
        return z;
    }
    public final PointRect getFrame() {
        return frame;
    }
    public final PointRect getMFrame() {
        return mFrame;
    }

    public final int getTransformType() {
        return transformType;
    }
}
