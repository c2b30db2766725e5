/* Stand-in for Google Mobile Ads' AdSize: a banner's height in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** Height in dp of an anchored adaptive banner (the standard banner height). */
    private static final int ANCHORED_HEIGHT_DP = 50;

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** Anchored adaptive banner for the current orientation, {@code width} dp wide. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is ignored and the height is fixed at 50 dp, while the real size derives the
        // height from the width and the screen.
        return new AdSize(ANCHORED_HEIGHT_DP);
    }

    /** Inline adaptive banner, {@code width} dp wide and at most {@code maxHeight} dp high. */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(maxHeight);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
