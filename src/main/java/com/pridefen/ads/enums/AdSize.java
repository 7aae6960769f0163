/*
 * Banner sizes in dp, with one 320 by 50 constant; convert them with Utils.dpToPx before sizing a
 * view.
 */
package com.pridefen.ads.enums;

/**
 * Banner sizes in dp.
 */
public enum AdSize {
    AD_SIZE_320X50(320, 50);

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
