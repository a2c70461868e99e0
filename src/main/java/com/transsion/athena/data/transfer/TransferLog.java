package com.transsion.athena.data.transfer;

public interface TransferLog {

    int STARTM_FLAG_FIXED = 1;
    int STREAM_FLAG_UNKNOWN = -1;
    /**
     * This evaluates to 0. With STREAM_FLAG_COUNT 2, submitRecorder loops over flags 0 and 1 only.
     */
    int STREAM_FLAG_REAL = STREAM_FLAG_UNKNOWN + 1;
    int STREAM_FLAG_COUNT = 2;

    /**
     * @param msg      data
     * @param postID   post to the tid
     * @param dataFlag dataFlag
     * @return The Log write status
     */
    boolean saveRecord(String msg, String postID, int dataFlag);

    /**
     * This method will submit all the records to the Server
     *
     * @param startFlag flag to illustrate which submit startup
     * @return The write status
     */
    boolean submitRecorder(int startFlag);
}
