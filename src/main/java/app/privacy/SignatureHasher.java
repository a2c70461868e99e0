/*
 * Computes colon-separated uppercase hex digests of the app's own signing certificates and caches
 * them per algorithm name. getSignatureHashes reads the signatures from PackageManager, hashes
 * each with toHexDigest and stores the list in a static map. getSignatureHash returns the first
 * MD5 entry, or an empty string.
 */
package app.privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class SignatureHasher {

    public static final SignatureHasher INSTANCE = new SignatureHasher();

    private static final String md5Algorithm;

    private static final String sha1Algorithm;

    private static final String sha256Algorithm;

    /**
     * Filled on the first request for each algorithm name and never cleared. Later calls return
     * the same list instance, even an empty one left by a failed lookup.
     */
    private static final HashMap<String, ArrayList<String>> signatureHashCache;

    private SignatureHasher() {
    }

    static {
        md5Algorithm = "MD5";
        sha1Algorithm = "SHA1";
        sha256Algorithm = "SHA256";
        signatureHashCache = new HashMap<>();
    }


    /**
     * Produces pairs such as "0A:1F:..." for the digest bytes; MD5 yields 16 pairs. Any failure,
     * including an unknown algorithm name, returns "error!".
     */
    private final String toHexDigest(Signature signature, String algorithm) {
        String result;
        byte[] sig = signature.toByteArray();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[] digest = messageDigest.digest(sig);
            StringBuilder secret = new StringBuilder();

            for (byte digestByte : digest) {
                // Masking gives 0..255, and OR 256 forces three hex digits so single digits keep a
                // leading zero. For example, byte 0x0A gives 266, which is "10a", then "0a" after
                // the substring, then "0A" after uppercasing.
                String s = Integer.toHexString((digestByte & 255) | 256);
                s = s.substring(1, 3);
                Locale locale = Locale.getDefault();
                String hexDigest = s.toUpperCase(locale);
                secret.append(hexDigest).append(":");
            }

            // Drops the colon appended after the last pair.
            result = secret.substring(0, secret.length() - 1).toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            result = "error!";
        }

        return result;
    }

    /**
     * Any lookup failure yields null, which getSignatureHashes turns into an empty cached list.
     */
    private final Signature[] getPackageSignatures(Context context, String packageName) {
        Signature[] signatures;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception exception) {
            exception.printStackTrace();
            signatures = null;
        }

        return signatures;
    }

    /**
     * Returns an empty string when no MD5 hash could be produced.
     */
    public final String getSignatureHash(Context context) {
        String s = "";
        ArrayList<String> mlist = this.getSignatureHashes(context, md5Algorithm);
        if (mlist != null && mlist.size() != 0) {
            s = mlist.get(0);
        }

        return s;
    }

    /**
     * A null context, algorithm or package name returns null and caches nothing. A name other than
     * MD5, SHA1 or SHA256 yields one "error!" entry per signature.
     */
    public final ArrayList<String> getSignatureHashes(Context context, String algorithm) {
        if (context != null && algorithm != null) {
            String packageName = context.getPackageName();
            if (packageName == null) {
                return null;
            } else {
                HashMap<String, ArrayList<String>> cache = signatureHashCache;
                if (cache.get(algorithm) != null) {
                    return cache.get(algorithm);
                }
                ArrayList<String> hashes = new ArrayList<>();
                try {
                    // A null array fails here and ends up in the catch below
                    Signature[] signatures = getPackageSignatures(context, packageName);
                    for (Signature signature : signatures) {
                        String hash = "error!";
                        if (md5Algorithm.equals(algorithm)) {
                            hash = toHexDigest(signature, md5Algorithm);
                        } else if (sha1Algorithm.equals(algorithm)) {
                            hash = toHexDigest(signature, sha1Algorithm);
                        } else if (sha256Algorithm.equals(algorithm)) {
                            hash = toHexDigest(signature, sha256Algorithm);
                        }
                        hashes.add(hash);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The list is cached even when the loop failed partway, so the first result for an
                // algorithm is kept for the process lifetime.
                cache.put(algorithm, hashes);
                return hashes;
            }
        } else {
            return null;
        }
    }
}
