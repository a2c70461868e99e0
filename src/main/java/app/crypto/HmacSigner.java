/*
 * Signs a URL string with an HMAC keyed by a Base64-encoded secret and returns the Base64 digest.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import report.ErrorReporter;

public class HmacSigner extends Signer {
    private final String key;

    public HmacSigner(String key) {
        this.key = key;
    }

    @Override
    public String sign(HmacAlgorithm algorithm, String url) {
        try {
            Mac mac = Mac.getInstance(algorithm.name());
            // The stored key is Base64 text, decoded again on every call.
            SecretKeySpec secretKey = new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), algorithm.name());
            mac.init(secretKey);
            byte[] hash = mac.doFinal(url.getBytes(Charset.forName("UTF-8")));

            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.INSTANCE.report(e);
        }
        // Any failure is printed and reported, and the caller gets an empty string instead of a
        // signature.
        return "";
    }
}
