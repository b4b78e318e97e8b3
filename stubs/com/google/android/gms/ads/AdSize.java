// Stand-in for Google Mobile Ads' AdSize: an ad slot's size in dp.
package com.google.android.gms.ads;

/**
 * Width and height in dp. A negative width fills the parent.
 */
public final class AdSize {

    /** A banner as wide as the screen, 50 dp tall. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    /** A 300 x 250 dp rectangle. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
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
