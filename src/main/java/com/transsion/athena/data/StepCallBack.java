package com.transsion.athena.data;

/**
 * Listeners tell steps apart only by these values, so each value must stay unique. Declaration
 * order has no meaning.
 */
public interface StepCallBack {
    /**
     * 追踪阶段通用
     */
    int STEP_TRACK_BIGIN = 101;

    /**
     * 追踪成功
     */
    int STEP_TRACK_BIGIN_1 = 121;

    /**
     * 追踪失败
     */
    int STEP_TRACK_BIGIN_2 = 122;

    /**
     * 追踪太频繁
     */
    int STEP_TRACK_BIGIN_3 = 123;

    /**
     * 逻辑
     */
    int HANDLE_SAVE_DATA = 102;

    /**
     * 逻辑并发
     */
    int HANDLE_TRAVERSAL_INFO = 103;

    /**
     * 遍历不存在的KV对
     */
    int STEP_ERROR_DATA = 200;

    /**
     * 结束拼装JSON并保存
     */
    int STEP_END_JSON = 201;


    /**
     * 批处理结束阶段
     */
    int SUBMIT_ALL_RECORDS = 104;

    /**
     * 上传阶段通用
     */
    int SUBMIT_DATA_SIZE = 105;

    /**
     * 上传阶段文件
     */
    int SUBMIT_DATA_FILE = 106;

    /**
     * 上传接口返回 content
     */
    int SUBMIT_RESULT_CODE = 107;

    /**
     * path 检查上传成功
     */
    int SUBMIT_SUCCESS = 108;

    /**
     * path 本次上传完毕
     */
    int SUBMIT_END = 109;

    /**
     * 上传异常
     */
    int SUBMIT_NET_ERROR = 110;

    /**
     * 成功写入数据行数
     */
    int SUBMIT_UPLOAD_SUCCESS_LINE = 111;

    //----------------------------------------------------

    /**
     * 实时配置通用
     */
    int STEP_GET_CONFIG = 160;

    /**
     * Sits between 160 and 161 in value. Only the value identifies the step.
     */
    int STEP_GET_CONFIG_ERROR = 162;

    /**
     * 实时配置结果
     */
    int STEP_GET_CONFIG_RESULT = 161;

    /**
     * 谷歌接口返回失败
     */
    int STEP_CHECK_GOOGLE = 166;

    /**
     * 网络未开启
     */
    int STEP_NO_NETWORK = 165;
    /**
     * 网络返回内容
     */
    int STEP_GET_CONFIG_CONTENT = 164;
    /**
     * 被删除的大文件
     */
    int STEP_DELETE_LARGE_FILE = 203;
    /**
     * workmanager没有正确初始化
     */
    int STEP_WORK_NOT_INIT = 202;

    /**
     * @param tid  appid
     * @param step 回调标识
     * @param msg  回调抛出的参数
     *             一般用于打印调试，不会再其他地方使用
     */
    void step(int tid, int step, String msg);
}
