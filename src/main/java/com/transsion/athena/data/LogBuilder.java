/*
 * Gathers one JSON object from BaseData pieces and hands its text to TransferLog, tagged with the
 * current tid and stream flag, so setTid and setStreamFlag must run before endJson; submitJson
 * then asks TransferLog to submit what was saved for that tid.
 */
package com.transsion.athena.data;

import android.util.Log;

import com.transsion.athena.data.transfer.TransferLog;
import com.transsion.athena.entry.data.BaseData;
import com.transsion.athena.utils.AthenaUtils;

import org.json.JSONObject;

public class LogBuilder {
    private TransferLog transferLog;
    private JSONObject json;
    private static final String tag = LogBuilder.class.getName();
    private int tid;
    /**
     * Stays -1 until setStreamFlag is called.
     */
    private int streamFlag = -1;

    public LogBuilder(TransferLog transferLog) {
        this.transferLog = transferLog;
    }

    public void makeJson(BaseData log) {
        if (json == null)
            json = new JSONObject();
        log.buildJson(json);
    }

    /**
     * json is cleared only after saveRecord returns; if it throws, the object is kept and the next
     * makeJson adds to the same record.
     */
    public void endJson() {
        if (json != null) {
            try {
                String jsonData = json.toString();
                transferLog.saveRecord(jsonData, tid + "", streamFlag);
                AthenaUtils.LOG.i("endJson:" + jsonData);
                Config.getStepCallBack().step(tid, StepCallBack.STEP_END_JSON, "endJson:" + tid);
                json = null;
            } catch (Exception e) {
                AthenaUtils.LOG.e(Log.getStackTraceString(e));
            }
        }
    }

    public boolean submitJson() {
        return transferLog.submitRecorder(tid);
    }

    public void setStreamFlag(int flag) {
        streamFlag = flag;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }
}
