/* Stand-in for Google Mobile Ads' AdSize under its short name "y1.g_2": a banner's height in dp. */
package y1;

import android.content.Context;

public class g_2 {

    /** Height in dp of an anchored adaptive banner (the standard banner height). */
    private static final int ANCHORED_HEIGHT_DP = 50;

    private final int height;

    private g_2(int height) {
        this.height = height;
    }

    /** getCurrentOrientationAnchoredAdaptiveBannerAdSize: {@code width} dp wide. */
    public static g_2 a(Context context, int width) {
        return new g_2(ANCHORED_HEIGHT_DP);
    }

    /** getInlineAdaptiveBannerAdSize: {@code width} dp wide, at most {@code maxHeight} dp high. */
    public static g_2 d(int width, int maxHeight) {
        return new g_2(maxHeight);
    }

    /** getHeightInPixels. */
    public int c(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
