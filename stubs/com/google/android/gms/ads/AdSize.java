// Stand-in for the ad service (not the real SDK): a banner size in pixels.
package com.google.android.gms.ads;

public final class AdSize {
    /** Negative sizes as in ViewGroup.LayoutParams: -1 the full width, -2 the banner's own height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    /**
     * The stub reads sizes as pixels, whereas the SDK's AdSize takes density-independent pixels.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
