package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (audience-network-sdk, not served here): code
 * and message of a failed load. The stand-ins have no ad inventory, so they report NO_FILL.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
