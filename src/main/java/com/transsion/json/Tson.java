/*
 * Serializes objects to JSON and reads them back through one shared Gson instance, used by both
 * static methods. Its exclusion strategy drops each field annotated with TserializedName whose
 * include is false, in both directions.
 */
package com.transsion.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.transsion.json.annotations.TserializedName;

/**
 * Object/JSON mapping over the object's own fields (private ones too; static and transient ones
 * never), leaving out fields marked @TserializedName(include = false).
 */
public class Tson {
    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    TserializedName name = f.getAnnotation(TserializedName.class);
                    // A field without the annotation gets null here and is kept, so only an
                    // explicit include = false skips it.
                    return name != null && !name.include();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is ever skipped, so exclusion works field by field.
                    return false;
                }
            })
            .create();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
