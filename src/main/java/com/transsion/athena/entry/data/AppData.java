package com.transsion.athena.entry.data;

import android.text.TextUtils;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.entry.Track;
import com.transsion.athena.upload.DataUtils;
import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.CoreUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of one event. Merged events keep their data between tracks in two files per tid and
 * event: "tid_event.event" (fixed fields, the latest value wins) and "tid_event.shift" (added
 * counts and appended lists); a new AppData starts from what those files hold.
 */
public class AppData extends BaseData {
    private final String eventName;
    private final String eventFile;
    private final String shiftFile;
    private String fixedData;
    private String shiftyData;

    public AppData(Track track, String eventName) {
        this.eventName = eventName;
        eventFile = getEventFileName(track.getTid(), eventName);
        shiftFile = getShiftFileName(track.getTid(), eventName);
        fixedData = DataUtils.readFile(new File(eventFile));
        shiftyData = DataUtils.readFile(new File(shiftFile));
    }

    public static String getFilePath() {
        return CoreUtil.getContext().getFilesDir() + File.separator + Constants.FOLDER + File.separator + "event";
    }

    public static String getEventFileName(int tid, String event) {
        return getFilePath() + File.separator + tid + "_" + event + ".event";
    }

    public static String getShiftFileName(int tid, String event) {
        return getFilePath() + File.separator + tid + "_" + event + ".shift";
    }

    /**
     * The stored shifty JSON, "{}" when there is none.
     */
    public String getShiftyData() {
        return TextUtils.isEmpty(shiftyData) ? "{}" : shiftyData;
    }

    public void setFixedData(String data) {
        fixedData = data;
    }

    public void setShiftyData(String data) {
        shiftyData = data;
    }

    /**
     * Writes the merged data back to the event's two files.
     */
    public void updateEventPoint() {
        DataUtils.bufferSave(eventFile, fixedData == null ? "" : fixedData);
        DataUtils.bufferSave(shiftFile, shiftyData == null ? "" : shiftyData);
    }

    /**
     * Appends {event, ts, data, shifty} to the record's "events" array, so several events can
     * share one record.
     */
    @Override
    public void buildJson(JSONObject json) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("ts", System.currentTimeMillis());
            if (!TextUtils.isEmpty(fixedData)) {
                event.put("data", new JSONObject(fixedData));
            }
            if (!TextUtils.isEmpty(shiftyData)) {
                event.put("shifty", new JSONObject(shiftyData));
            }
            JSONArray events = json.optJSONArray("events");
            if (events == null) {
                events = new JSONArray();
                json.put("events", events);
            }
            events.put(event);
        } catch (JSONException e) {
            AthenaUtils.LOG.e("AppData " + eventName + ": " + e.getMessage());
        }
    }
}
