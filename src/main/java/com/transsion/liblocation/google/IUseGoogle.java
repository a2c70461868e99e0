package com.transsion.liblocation.google;

/**
 * Decides whether GoogleStrategy may be used. An implementation (public no-argument constructor)
 * is named in the manifest by a meta-data entry whose value is "google.strategy.use".
 */
public interface IUseGoogle {
    boolean useGoogleStrategy();
}
