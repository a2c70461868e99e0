/*
 * Holds one signing key string together with its integer version and the HMAC algorithm to use
 * with it. The fields are public and also have getters and setters, so both ways read and change
 * the same values.
 */
package com.transsion.infra.gateway.core.bean;

import app.crypto.HmacAlgorithm;

public class GatewaySignKey {
    public int getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public HmacAlgorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(HmacAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public int keyVersion;
    public String key;
    public HmacAlgorithm algorithm;

    /**
     * The arguments come in the order key, version, algorithm, which differs from the field order.
     */
    public GatewaySignKey(String key, int keyVersion, HmacAlgorithm algorithm) {
        this.key = key;
        this.keyVersion = keyVersion;
        this.algorithm = algorithm;
    }
}
