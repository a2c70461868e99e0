package com.zero.iad.core.http.callback;

/**
 * Gets the URL a landing URL finally leads to (AdRedirectRequest).
 */
public interface IAdRedirectListener {
    void onReceiveRedirect(String redirectUrl);
}
