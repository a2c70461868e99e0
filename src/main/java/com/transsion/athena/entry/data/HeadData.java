/*
 * Writes the record head into the shared JSON object. The tid and gaid come from the setters and
 * must be set before buildJson, while session id, channel and time zone are read from Config and
 * AthenaUtils each time it runs.
 */
package com.transsion.athena.entry.data;

import com.transsion.athena.data.Config;
import com.transsion.athena.utils.AthenaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The head of a record: tid, advertising id, session id, channel and time zone.
 */
public class HeadData extends BaseData {
    private int tid;
    private String gaId;

    public HeadData() {
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setGaId(String gaId) {
        this.gaId = gaId;
    }

    @Override
    public void buildJson(JSONObject json) {
        try {
            json.put("tid", tid);
            // A null gaId makes put remove "gaid" instead of writing a null value.
            json.put("gaid", gaId);
            json.put("sid", Config.getSessionId());
            json.put("cn", Config.getChannel());
            json.put("tz", AthenaUtils.getCurrentTimeZone());
        } catch (JSONException e) {
            AthenaUtils.LOG.e("HeadData: " + e.getMessage());
        }
    }
}
