package com.transsion.athena.upload;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.data.Config;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.utils.AthenaUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The record cache and its upload. Each record is one file under files/data_recorder/<tid>/<stream>/
 * (stream 1 = fixed, 0 = real time), named by save time. The cache is kept under its size limit by
 * dropping the oldest records. Upload posts a tid's records, oldest first, in packages of at most
 * Constants.PACKAGE_SIZE bytes to Config.getUploadUrl() and deletes them when the server answers
 * code 0.
 */
public class UploadManager {

    /**
     * Told about every upload, and asked before it whether the network allows the tid to upload.
     */
    public interface UploadCallback {
        void uploadState(String postID, boolean postState);

        boolean canUpload(String tid, int codeLine);
    }

    private static File root;
    private static long defaultCacheSize = Constants.ATHENA_CACHE_FILE_SIZE;
    /**
     * Set by GlobalConfig.setMaxCacheSize; 0 keeps the size given to init.
     */
    private static long maxCacheSize = 0;
    private static long sequence = 0;

    public static synchronized void init(Context context, long cacheSize) {
        root = new File(context.getFilesDir(), Constants.FOLDER);
        root.mkdirs();
        defaultCacheSize = cacheSize;
    }

    public static synchronized void setMaxCacheSize(long size) {
        maxCacheSize = size;
    }

    private static long cacheLimit() {
        return maxCacheSize > 0 ? maxCacheSize : defaultCacheSize;
    }

    /**
     * Stores one record of the tid. A record larger than one package is refused.
     */
    public static synchronized boolean saveRecord(boolean fixedStream, String tid, String msg) {
        if (root == null) {
            Config.getStepCallBack().step(0, StepCallBack.STEP_WORK_NOT_INIT, "UploadManager not init");
            return false;
        }
        byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > Constants.PACKAGE_SIZE) {
            AthenaUtils.LOG.w("record too large: " + bytes.length + " tid:" + tid);
            return false;
        }
        File dir = streamDir(tid, fixedStream);
        dir.mkdirs();
        File file = new File(dir, String.format(Locale.ENGLISH, "%013d-%06d.rec", System.currentTimeMillis(), sequence++ % 1000000));
        DataUtils.bufferSave(file.getPath(), msg);
        trimCache();
        return file.isFile();
    }

    /**
     * Posts the tid's records of one stream. False when the network gate refuses or a post fails;
     * true when nothing is left. The gate is asked outside this class's lock, as it may wait for
     * AppConfig's, whose holder may be on its way here.
     */
    public static boolean submitRecords(int tid, boolean fixedStream, UploadCallback callback) {
        synchronized (UploadManager.class) {
            if (root == null) {
                Config.getStepCallBack().step(tid, StepCallBack.STEP_WORK_NOT_INIT, "UploadManager not init");
                return false;
            }
            if (records(streamDir(String.valueOf(tid), fixedStream)).isEmpty()) {
                return true;
            }
        }
        if (!callback.canUpload(String.valueOf(tid), 1)) {
            return false;
        }
        return postRecords(tid, fixedStream, callback);
    }

    /**
     * Posts the records left, read again under the lock so that two uploads never post the same.
     */
    private static synchronized boolean postRecords(int tid, boolean fixedStream, UploadCallback callback) {
        List<File> records = records(streamDir(String.valueOf(tid), fixedStream));
        boolean result = true;
        while (!records.isEmpty() && result) {
            List<File> pack = new ArrayList<>();
            JSONArray array = new JSONArray();
            long size = 0;
            for (File file : records) {
                if (!pack.isEmpty() && size + file.length() > Constants.PACKAGE_SIZE) {
                    break;
                }
                pack.add(file);
                size += file.length();
                try {
                    array.put(new JSONObject(DataUtils.readFile(file)));
                } catch (Exception e) {
                    // a damaged record is dropped with its package
                    AthenaUtils.LOG.e("bad record " + file + ": " + e.getMessage());
                }
            }
            records.removeAll(pack);
            Config.getStepCallBack().step(tid, StepCallBack.SUBMIT_DATA_SIZE, "records:" + pack.size() + " size:" + size);
            result = post(tid, fixedStream, array);
            if (result) {
                for (File file : pack) {
                    file.delete();
                }
                Config.getStepCallBack().step(tid, StepCallBack.SUBMIT_SUCCESS, "records:" + pack.size());
            } else {
                Config.getStepCallBack().step(tid, StepCallBack.SUBMIT_NET_ERROR, "upload failed");
            }
            callback.uploadState(String.valueOf(tid), result);
        }
        return result;
    }

    /**
     * The number of records waiting, over all tids and streams.
     */
    public static synchronized long getRecordCount() {
        return root == null ? 0 : allRecords().size();
    }

    private static boolean post(int tid, boolean fixedStream, JSONArray records) {
        try {
            JSONObject body = new JSONObject();
            body.put("tid", tid);
            body.put("stream", fixedStream ? 1 : 0);
            body.put("ts", System.currentTimeMillis());
            body.put("records", records);
            String response = AthenaUtils.doPost(Config.getUploadUrl(), body.toString());
            if (TextUtils.isEmpty(response)) {
                return false;
            }
            int code = new JSONObject(response).optInt("code", -1);
            Config.getStepCallBack().step(tid, StepCallBack.SUBMIT_RESULT_CODE, "code:" + code);
            return code == 0;
        } catch (Exception e) {
            AthenaUtils.LOG.e("upload tid:" + tid + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Drops the oldest records until the cache fits its limit.
     */
    private static void trimCache() {
        List<File> all = allRecords();
        long total = 0;
        for (File file : all) {
            total += file.length();
        }
        for (int i = 0; total > cacheLimit() && i < all.size(); i++) {
            File file = all.get(i);
            total -= file.length();
            file.delete();
            Config.getStepCallBack().step(0, StepCallBack.STEP_DELETE_LARGE_FILE, "cache over " + cacheLimit() + ", deleted " + file.getName());
        }
    }

    private static File streamDir(String tid, boolean fixedStream) {
        return new File(new File(root, tid), fixedStream ? "1" : "0");
    }

    /**
     * The record files of a folder, oldest first (names start with the save time).
     */
    private static List<File> records(File dir) {
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".rec")) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * Every record of every tid and stream, oldest first.
     */
    private static List<File> allRecords() {
        List<File> all = new ArrayList<>();
        File[] tids = root.listFiles();
        if (tids != null) {
            for (File tidDir : tids) {
                if (tidDir.isDirectory() && TextUtils.isDigitsOnly(tidDir.getName())) {
                    all.addAll(records(new File(tidDir, "0")));
                    all.addAll(records(new File(tidDir, "1")));
                }
            }
        }
        Collections.sort(all, (a, b) -> a.getName().compareTo(b.getName()));
        return all;
    }
}
