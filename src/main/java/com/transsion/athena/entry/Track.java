package com.transsion.athena.entry;

/**
 * One tracked event on its way to storage: tid, event name and JSON payload. The flag tells how it
 * was stored: 0 as a file record, 1 merged per event, -1 rejected.
 */
public class Track {
    private int tid;
    private String eventName;
    private String jsonData;
    private int flag;

    public Track() {
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
