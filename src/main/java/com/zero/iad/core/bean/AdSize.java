package com.zero.iad.core.bean;

/**
 * The banner sizes the SDK asks the server for, in dp.
 */
public enum AdSize {
    BANNER_HEIGHT_50(320, 50),
    BANNER_HEIGHT_90(728, 90),
    RECTANGLE_HEIGHT_250(300, 250);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
