/*
 * Connects the network transfer base class to UploadManager: records are saved, counted and
 * submitted through its static calls, and upload results are only logged.
 */
package com.transsion.athena.data.transfer;

import android.content.Context;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.upload.UploadManager;
import com.transsion.athena.utils.AthenaUtils;

public class AthenaTransferLog extends NetWorkTransferLog {

    private static final String TAG = AthenaTransferLog.class.getName();

    public AthenaTransferLog(Context context) {
        super(context);
        // UploadManager is set up here, before any save or submit call, with the fixed cache size;
        // this object is later passed to it as the callback in submitRecords.
        UploadManager.init(context, Constants.ATHENA_CACHE_FILE_SIZE);
    }

    @Override
    public boolean saveRecord(String msg, String tid, int dataFlag) {
        // Any nonzero dataFlag becomes true.
        return UploadManager.saveRecord(dataFlag != 0, tid, msg);
    }

    @Override
    protected boolean submitRecords(int tid, int streamFlag) {
        AthenaUtils.LOG.i("submitRecords streamFlag:" + streamFlag);
        return UploadManager.submitRecords(tid, streamFlag != 0, this);
    }

    @Override
    protected long getRecordCount() {
        return UploadManager.getRecordCount();
    }

    @Override
    public void uploadState(String postID, boolean postState) {
        AthenaUtils.LOG.i("upload tid:" + postID + " result is " + postState);
    }
}
