/*
 * Stores a Track in one of two ways and later turns stored data into upload records. saveToDB
 * merges the track's key-values into the fixed and shifty parts of an AppData event; saveToFile
 * writes a header plus the raw track into the LogBuilder and saves it at once. convertDBToFile
 * gathers the stored events for the builder's tid into one record and deletes their files. A
 * single HeadData instance is refilled for each header.
 */
package com.transsion.athena.data.logobj;

import android.util.Log;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.data.LogBuilder;
import com.transsion.athena.entry.Track;
import com.transsion.athena.entry.data.AppData;
import com.transsion.athena.entry.data.HeadData;
import com.transsion.athena.upload.DataUtils;
import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.deviceinfo.DeviceInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataHandler {

    private HeadData headData = new HeadData();

    @SuppressWarnings("rawtypes")
    public void saveToDB(Track track) {
        try {
            String keyValue = track.getEventName();
            JSONObject json1 = new JSONObject(track.getJsonData());
            track.getTid();
            Iterator it = json1.keys();
            AppData appData = new AppData(track, keyValue);
            JSONObject fixedJson = new JSONObject();
            // Starts from the shifty data AppData already holds for this event, so add and append
            // values build on earlier tracks.
            JSONObject shiftyJson = new JSONObject(appData.getShiftyData());

            String key;
            while (it.hasNext()) {
                key = (String) it.next();
                Object value = json1.get(key);
                // Non-string values keep this one-element array and so fall into the fixed branch
                // below.
                String[] split = new String[1];
                //JSONObject类型存数据库
                if (value.getClass().getName().contains("String")) {
                    split = ((String) value).split("&");
                }
                // Nested objects are collected into an array under their key and skip the '&'
                // handling.
                if (value.getClass().getName().contains("JSONObject")) {
                    JSONArray array = new JSONArray();
                    if (shiftyJson.has(key)) {
                        array = shiftyJson.getJSONArray(key);
                    }
                    array.put(value);
                    shiftyJson.put(key, array);
                    continue;
                }
                if (split.length > 2) {
                    // For example "1&2&add" splits into three parts; the exception reaches the
                    // outer catch before setFixedData, so nothing from this track is stored.
                    throw new IllegalArgumentException("value &  > 2");
                } else if (split.length == 1) {
                    try {
                        fixedJson.put(key, value);
                    } catch (Exception e) {
                        AthenaUtils.LOG.e(Log.getStackTraceString(e));
                    }
                } else if (split.length == 2) {
                    // A suffix other than add or append leaves the key unchanged.
                    if (shiftyJson.has(key)) {
                        if (Constants.TYPE_ADD.equals(split[1])) {
                            // getLong also parses a stored string, so "3&add" then "5&add" leaves
                            // 8. A key first filled by append holds an array, which makes getLong
                            // throw and drops the track; getJSONArray below likewise throws for a
                            // key first filled by add.
                            shiftyJson.put(key, shiftyJson.getLong(key) + Long.parseLong(split[0]));
                        } else if (Constants.TYPE_APPEND.equals(split[1])) {
                            String value1 = split[0];
                            JSONArray array = shiftyJson.getJSONArray(key);
                            array.put(value1);
                            shiftyJson.put(key, array);
                        }
                    } else {
                        if (Constants.TYPE_ADD.equals(split[1])) {
                            shiftyJson.put(key, split[0]);
                        } else if (Constants.TYPE_APPEND.equals(split[1])) {
                            JSONArray array = new JSONArray();
                            array.put(split[0]);
                            shiftyJson.put(key, array);
                        }
                    }
                }
            }
            appData.setFixedData(fixedJson.toString());
            appData.setShiftyData(shiftyJson.toString());
            appData.updateEventPoint();
        } catch (Exception e) {
            AthenaUtils.LOG.e(Log.getStackTraceString(e));
        }
    }

    private void fillHeadData(LogBuilder builder) {
        // The header takes the builder's tid at this moment; saveToFile calls this before its own
        // setTid, so the header carries whatever tid the caller had set.
        headData.setTid(builder.getTid());
        headData.setGaId(DeviceInfo.getGAId());
        builder.makeJson(headData);
    }

    public void saveToFile(LogBuilder builder, Track track) {
        fillHeadData(builder);
        builder.setTid(track.getTid()); //一条头一条尾
        builder.setStreamFlag(1);//必须在endjson前设置
        if (track != null) {
            AppData appData = new AppData(track, track.getEventName());
            appData.setFixedData(track.getJsonData());
            appData.setShiftyData("");
            builder.makeJson(appData);
        }
        builder.endJson();
    }

    public void convertDBToFile(LogBuilder builder) {
        List<File> list = DataUtils.listFileSortByModifyTime(AppData.getFilePath());
        if (list != null && list.size() != 0) {
            String tid = builder.getTid() + "";
            for (File file : list) {
                if (file.isFile()) {
                    String name = file.getName();
                    // A plain substring test: tid 1026 matches any file whose name contains
                    // "1026".
                    if (!name.contains(tid)) {
                        continue;
                    }
                    if (name.endsWith("event") && file.length() < Constants.MAX_DB_SIZE){
                        // For a name like "1026_click.event" this takes the text between the first
                        // '_' and the first '.', giving "click".
                        String eventName = name.substring(name.indexOf("_") + 1, name.indexOf("."));
                        fillHeadData(builder);
                        Track track = new Track();
                        track.setTid(builder.getTid());
                        track.setFlag(1);
                        AppData appData = new AppData(track, eventName);
                        builder.makeJson(appData);
                        // The files go before endJson saves; the data then lives only in the
                        // builder's JSON until that save succeeds.
                        new File(AppData.getEventFileName(builder.getTid(), eventName)).delete();
                        new File(AppData.getShiftFileName(builder.getTid(), eventName)).delete();
                    }
                }
            }
            // All matched events share the one JSON object and are saved as a single record.
            builder.endJson();
        }
    }

}
