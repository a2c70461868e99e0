package com.transsion.athena.entry.data;

import org.json.JSONObject;

/**
 * A part of an upload record; LogBuilder lets each part write its fields into one JSON object.
 */
public abstract class BaseData {
    public abstract void buildJson(JSONObject json);
}
