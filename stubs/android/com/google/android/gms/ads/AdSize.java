/*
 * Stand-in for Play services ads' com.google.android.gms.ads.AdSize (Play services is not served by any
 * registry): the size of a banner in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
