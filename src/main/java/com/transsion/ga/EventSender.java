package com.transsion.ga;

import com.transsion.athena.data.Config;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.entry.Track;

import org.json.JSONObject;

/**
 * Hands each event to the store as a Track, then asks the store to upload once the delay time
 * has passed (tracks that come close together share one upload).
 */
public class EventSender {
    private final EventStore store;
    /**
     * Seconds from a track to the upload check.
     */
    private int delayTime = 5;

    public EventSender(EventStore store) {
        this.store = store;
    }

    public void track(String eventName, JSONObject data, int tid) {
        Track track = new Track();
        track.setTid(tid);
        track.setEventName(eventName);
        track.setJsonData(data.toString());
        Config.getStepCallBack().step(tid, StepCallBack.HANDLE_SAVE_DATA, "event:" + eventName);
        store.save(track);
        store.upload(delayTime * 1000L);
    }

    public void setDelayTime(int second) {
        delayTime = second;
    }

    public EventStore getStore() {
        return store;
    }
}
