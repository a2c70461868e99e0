/*
 * Collects the SDK's fixed numbers and strings: size limits in bytes, time spans in milliseconds,
 * shared-preference keys, value suffixes and three sets of endpoints that Config chooses between.
 */
package com.transsion.athena.constant;

public final class Constants {
    public static final int SDK_APP_ID = 1026;
    public static final int GLOBAL_TID_DEVICE = 2;
    public static final int RESERVED_TID = 10;

    /**
     * Works out to 3,072,000 bytes, since the middle factor is 1000 rather than 1024.
     */
    public static final int ATHENA_CACHE_FILE_SIZE = 3 * 1000 * 1024;  //缓存区大小
    /**
     * 900 * 1024 gives 921,600 bytes.
     */
    public static final int PACKAGE_SIZE = 900 * 1024; //单个包最大阙值
    /**
     * AppDataHandler.convertDBToFile converts a stored event file only when its length is below
     * this 921,600-byte limit; larger files stay where they are.
     */
    public static final int MAX_DB_SIZE = 900 * 1024; //DB最大阙值

    public static final long DEFAULT_DURATION = 10 * 60 * 1000;

    /**
     * Dividing a millisecond count by this value gives minutes, e.g. 600,000 ms / 60,000 = 10.
     */
    public static final long TIME_RATE = 60000; //时间转换率，毫秒转分钟
    //最小会话间隔5分钟
    public static final long SESSION_INTERVAL_MIN = 5 * 60000;
    /**
     * Config.getSessionInterval returns this 600,000 ms value whenever the stored interval is
     * below SESSION_INTERVAL_MIN.
     */
    public static final long SESSION_INTERVAL = 10 * 60000; //默认会话间隔10分钟，可自定义设置

    public static final String SP_FILE_NAME = "athena"; //保存用于上传策略的文件名称key
    public static final String SP_DEVICE_DATA_UPLOADED = "device_data_uploaded";
    public static final String SP_COMMON_MD5 = "common_md5";

    //将mTid、mKV两个字段规范为如下格式，易扩展、易统计：
    public static final String FIXED_TIME_PREFIX = "f_";//前缀，用以把mKV分为实时、固定的字段
    public static final String REAL_TIME_PREFIX = "r_";//前缀，用以把mKV分为实时、固定的字段
    /**
     * AppDataHandler.saveToDB reads a value "x&add" as a number to sum into the stored total and
     * "x&append" as an item to add to a stored array.
     */
    public static final String TYPE_ADD = "add";
    public static final String TYPE_APPEND = "append";

    //测试地址
    public static final String TEST_LOG_CONFIG_URL = "https://ds-test.telemetry.example/logconf/v2/uploadconf";
    public static final String TEST_ATHENA_CONFIG_URL = "https://ds-test.telemetry.example/logconf/v1/secret";
    public static final String TEST_UPLOAD_URL = "https://ds-test.telemetry.example/athena/checkpoint/v1/upload";

    //alpha测试地址
    public static final String ALPHA_LOG_CONFIG_URL = "http://203.0.113.176:8001/logconf/v1/uploadconf";
    public static final String ALPHA_ATHENA_CONFIG_URL = "http://203.0.113.176:8001/logconf/v1/secret";
    public static final String ALPHA_UPLOAD_URL = "http://203.0.113.176:8099/athena/checkpoint/v1/upload";

    //commonUrl
    public static final String ONLINE_LOG_CONFIG_URL = "https://ds.telemetry.example/logconf/v2/uploadconf";
    public static final String ONLINE_ATHENA_CONFIG_URL = "https://ds.telemetry.example/logconf/v1/secret";
    public static final String ONLINE_UPLOAD_URL = "https://ds.telemetry.example/athena/checkpoint/v1/upload";


    public static final String FOLDER = "data_recorder";
}
