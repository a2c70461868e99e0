package com.zero.iad.core.constants;

/**
 * Asset types of a native response asset (NativeBean.AssetsBean.getAssetType()).
 */
public class Assets {
    public static final int TEXT = 1;
    public static final int DATA = 2;
}
