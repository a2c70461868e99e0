package com.zero.iad.core.compatible;

import com.zero.iad.core.impl.TAdListener;

/**
 * An ad that takes its listener directly (it goes into the ad's request).
 */
public interface IadListener {
    void setAdListener(TAdListener listener);
}
