/*
 * Offers an analytics call, but sendAction has an empty body, so calls have no effect.
 */
package com.velsatec.weathers.util.others;

public class GoogleAnalyseUtils {
    public GoogleAnalyseUtils() {
    }

    public void sendAction(String label, String value, String location) {
    }
}
