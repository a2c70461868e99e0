/*
 * Holds an error code and message, with one shared constant for each known error and a readable
 * toString.
 */
package com.zero.iad.core.bean;

/**
 * An ad error: its code and message. Network, no-fill, frequency, server and internal errors keep
 * the codes the ad networks use (1000, 1001, 1002, 2000, 2001); the SDK's own start at 3000.
 */
public class TAdError {
    /**
     * Each constant is one shared instance. There is no equals override, so a new TAdError with
     * the same code is a different object; compare getErrorCode() to match errors.
     */
    public static final TAdError NETWORK_ERROR = new TAdError(1000, "Network Error");
    public static final TAdError NO_FILL = new TAdError(1001, "No Fill");
    public static final TAdError LOAD_TOO_FREQUENTLY = new TAdError(1002, "Ad was re-loaded too frequently");
    public static final TAdError ERROR_CODE_INVALID_REQUEST = new TAdError(1003, "Invalid request");
    public static final TAdError SERVER_ERROR = new TAdError(2000, "Server Error");
    public static final TAdError INTERNAL_ERROR = new TAdError(2001, "Internal Error");
    /**
     * The SDK's own errors run from 3000 through 3009 with no gap, one code per constant.
     */
    public static final TAdError SELF_AD_BE_FILTER = new TAdError(3000, "Self ad is filtered: its package is installed");
    public static final TAdError PLATFORM_IS_NOT_EXIT = new TAdError(3001, "Ad platform does not exist");
    public static final TAdError AD_EXPIRE = new TAdError(3002, "Cached ad has expired");
    public static final TAdError AD_NO_CACHED = new TAdError(3003, "No cached ad");
    public static final TAdError SENSITIVE_ERROR = new TAdError(3004, "Ad holds a sensitive word");
    public static final TAdError INVALID_URL = new TAdError(3005, "Invalid url");
    public static final TAdError NO_AD = new TAdError(3006, "No ad");
    public static final TAdError REGISTER_VIEW_ERROR = new TAdError(3007, "Register view error");
    public static final TAdError ADMEDIA_NO_FILL = new TAdError(3008, "Media gets no ads (ad_flag 2)");
    public static final TAdError UNKNOWN_ERROR = new TAdError(3009, "Unknown error");

    /**
     * Both fields are final, so callers cannot alter the shared constants.
     */
    private final int errorCode;
    private final String errorMessage;

    /**
     * The constructor is public and checks nothing, so any code can be built, including one that
     * repeats a constant's code.
     */
    public TAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For NO_FILL this gives TAdError{errorCode=1001, errorMessage='No Fill'}; a null message
        // prints as 'null'.
        return "TAdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
