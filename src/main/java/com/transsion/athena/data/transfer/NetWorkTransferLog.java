/*
 * Shared network logic for log transfer: submitRecorder walks each stream flag and hands work to
 * the subclass's submitRecords while records remain. canUpload gates each upload on the per-tid
 * network flag from AppConfig and the current connection. Subclasses supply record counting and
 * submission.
 */
package com.transsion.athena.data.transfer;

import android.content.Context;

import com.transsion.athena.data.Config;
import com.transsion.athena.data.StepCallBack;
import com.transsion.athena.entry.config.AppConfig;
import com.transsion.athena.upload.UploadManager;
import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.utils.NetUtil;

public abstract class NetWorkTransferLog implements TransferLog, UploadManager.UploadCallback {

    private static final String TAG = NetWorkTransferLog.class.getName();

    /**
     * Network flag 1 requires Wi-Fi and flag 0 accepts any data connection; canUpload blocks
     * uploads for any other value.
     */
    public static final int NETWORK_FLAG_WIFI = 1;

    protected Context context;

    public NetWorkTransferLog(Context context) {
        this.context = context;
    }

    /**
     * Submits the records of every stream flag while records remain.
     *
     * @param startFlag flag to illustrate which submit startup
     * @return true if every submit succeeded
     */
    @Override
    public boolean submitRecorder(int startFlag) {
        Config.getStepCallBack().step(0, StepCallBack.SUBMIT_ALL_RECORDS, "submitRecorder");
        boolean postResult = true;
        // Covers stream flags 0 and 1, rechecking the count before each. The &= keeps later flags
        // submitting after a failure while the result stays false, and with no records at all the
        // result is true.
        for (int streamFlag = 0; streamFlag < TransferLog.STREAM_FLAG_COUNT; streamFlag++) {
            if (getRecordCount() > 0) {
                postResult &= submitRecords(startFlag, streamFlag);
            }
        }
        return postResult;
    }

    @Override
    public boolean canUpload(String tid, int codeLine) {
        boolean networkAvailable = true;
        // tid must be a decimal string, or Integer.valueOf throws NumberFormatException; codeLine
        // only appears in the log and step messages.
        int networkFlag = AppConfig.getInstance().queryNetWorkFlag(Integer.valueOf(tid));

        AthenaUtils.LOG.i("networkFlag :" + networkFlag + " tid:" + tid);
        if ((networkFlag != NETWORK_FLAG_WIFI
                || !AthenaUtils.isWifi(context))
                && (networkFlag != 0
                || !AthenaUtils.isDataConnected(context))) {
            AthenaUtils.LOG.i("TEST Network Flag:" + networkFlag + " NetState:" + NetUtil.getNetworkType() + " lineNumber:" + codeLine);
            Config.getStepCallBack().step(Integer.parseInt(tid), StepCallBack.STEP_NO_NETWORK, "Network Flag:" + networkFlag + " NetState:" + NetUtil.getNetworkType() + " lineNumber:" + codeLine);
            networkAvailable = false;
        }
        return networkAvailable;
    }

    /**
     * submit data via network
     */
    protected abstract boolean submitRecords(int startFlag, int streamFlag);

    /**
     * return data count
     */
    protected abstract long getRecordCount();
}
