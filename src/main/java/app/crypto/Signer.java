/*
 * Declares a package-private sign operation that HmacSigner implements.
 */
package app.crypto;

public abstract class Signer {
    abstract String sign(HmacAlgorithm algorithm, String url);
}
