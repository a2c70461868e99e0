package com.zero.iad.core.compatible;

/**
 * A loaded ad as TAdListener.onAdLoaded(Ad) hands it over.
 */
public interface Ad {
}
