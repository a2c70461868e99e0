/*
 * Constant names are passed verbatim as Mac algorithm names.
 */
package app.crypto;

public enum HmacAlgorithm {
    HmacSHA1,
    HmacSHA256,
    HmacMD5
}
