/*
 * Parses one animation frame from JSON. It reads the frame id from "i" and builds an AnimLayer for
 * each object in the "obj" array, giving each layer that frame id. It then sorts the layers by
 * ascending z, so callers always receive them in z order.
 */
package app.anim.frames;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnimFrame {
    /**
     * Orders layers by getZ() ascending. Elements are cast to AnimLayer, so it fails on any other
     * element type.
     */
    public static final class ZOrderComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T t, T t2) {
            return ComparisonsKt.compareValues(((AnimLayer) t).getZ(), ((AnimLayer) t2).getZ());
        }
    }

    /**
     * Holds the layers in ascending z order once the constructor finishes.
     */
    private final ArrayList<AnimLayer> objects;
    private int id;

    public AnimFrame(JSONObject json) throws JSONException {
        objects = new ArrayList<>();
        this.id = json.getInt("i");
        JSONArray objectsJson = json.getJSONArray("obj");
        int size = objectsJson != null ? objectsJson.length() : 0;
        for (int i = 0; i < size; i++) {
            if (objectsJson != null) {
                JSONObject objJson = objectsJson.getJSONObject(i);
                if (objJson != null) {
                    // Each layer receives this frame's id as its index, not its position in the
                    // array.
                    objects.add(new AnimLayer(id, objJson));
                }
            }
        }
        List<AnimLayer> list = objects;
        // Collections.sort, which sortWith uses, is stable. Layers with equal z keep their JSON
        // order, so z values 2, 1, 2 become 1, 2, 2 with the two 2s in their original order.
        if (list.size() > 1) {
            CollectionsKt.sortWith(list, new ZOrderComparator());
        }

    }

    public final int getId() {
        return id;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this frame's layers.
     */
    public final ArrayList<AnimLayer> getObjects() {
        return objects;
    }
}
