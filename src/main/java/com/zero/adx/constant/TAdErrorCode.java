/*
 * Describes an ad failure as a numeric code plus a message. The class predefines one shared
 * instance for every private code and for INVALID_CRVT_CODE. Both fields are final, so those
 * instances never change and can be reused by reference.
 */
package com.zero.adx.constant;

import android.text.TextUtils;

/**
 * description  存储广告错误的类.
 */
public class TAdErrorCode {

    private static final int NETWORK_ERROR_CODE = 9000; // 网络请求服务器错误
    private static final int SENSITIVE_ERROR_CODE = 9001; // 敏感广告，不能显示
    private static final int AD_TYPE_ERROR_CODE = 9002; // 类型错误
    private static final int AD_IS_EMPTY_CODE = 9003; // 空广告
    private static final int AD_MODEL_ERROR_CODE = 9004; // 广告模式错误
    private static final int HTTP_FRAME_ERROR_CODE = 9005; // 网络框架错误
    private static final int HTTP_RESPONSE_ERROR_CODE = 9006; // 网络请求响应错误
    private static final int ADX_TIMEOUT_ERROR_CODE = 9007; // 广告加载超时
    private static final int MEDIATION_CLOSE_ERROR_CODE = 9009; // 广告开关关闭

    /**
     * These two codes are public. UNKNOW_ERROR_CODE has no shared instance here, so an error for
     * it has to be made through the public constructor with its own message.
     */
    public static final int INVALID_CRVT_CODE = 9010; // 请求的 CrvType不是指定的类型
    public static final int UNKNOW_ERROR_CODE = 10000;
    private static final int RESPONSE_PMID_DIFFRENT_CODE = 9011; // 请求与响应的pmid不一致

    /**
     * Created once when the class loads, so comparing by reference finds one object per constant,
     * while a new TAdErrorCode with the same number is a different object.
     */
    public static final TAdErrorCode NETWORK_ERROR = new TAdErrorCode(NETWORK_ERROR_CODE, "Network Error");
    public static final TAdErrorCode RESPONSE_PMID_DIFFRENT_ERROR = new TAdErrorCode(RESPONSE_PMID_DIFFRENT_CODE, "request's pmid is diffrent with response's");
    public static final TAdErrorCode RESPONSE_AD_IS_EMPTY = new TAdErrorCode(AD_IS_EMPTY_CODE, "Response Ad is empty");

    public static final TAdErrorCode HTTP_RESPONSE_ERROR = new TAdErrorCode(HTTP_RESPONSE_ERROR_CODE, "http response is empty");

    public static final TAdErrorCode INVALID_CRVT_TYPE = new TAdErrorCode(INVALID_CRVT_CODE, "Invalid Crvt type.");

    public static final TAdErrorCode SENSITIVE_ERROR = new TAdErrorCode(SENSITIVE_ERROR_CODE, "Sensitive AD");
    public static final TAdErrorCode AD_TYPE_ERROR = new TAdErrorCode(AD_TYPE_ERROR_CODE, "Ad type is wrong");
    public static final TAdErrorCode AD_MODEL_ERROR = new TAdErrorCode(AD_MODEL_ERROR_CODE, "Ad model is error");

    public static final TAdErrorCode HTTP_FRAME_ERROR = new TAdErrorCode(HTTP_FRAME_ERROR_CODE, "http frame error");
    public static final TAdErrorCode ADX_TIMEOUT_ERROR = new TAdErrorCode(ADX_TIMEOUT_ERROR_CODE, "tan time out");
    public static final TAdErrorCode MEDIATION_CLOSE_ERROR = new TAdErrorCode(MEDIATION_CLOSE_ERROR_CODE, "mediation is closed by operational staff");
    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
        // A null or empty message is replaced by "empty msg", so getErrorMessage never returns
        // null. For example, new TAdErrorCode(10000, null) reports code 10000 with "empty msg".
        this.errorMessage = TextUtils.isEmpty(errorMessage) ? "empty msg" : errorMessage;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
