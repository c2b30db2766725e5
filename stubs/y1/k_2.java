/*
 * Stand-in for Google Mobile Ads' BaseAdView under its short name "y1.k_2": a banner view that
 * shows nothing. No ad is ever served, and with no listener set a load tells no one.
 */
package y1;

import android.content.Context;
import android.view.View;

public abstract class k_2 extends View {


    protected k_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** loadAd. */
    public void b(f_2 request) {
        // No fill: nothing to show and no listener to tell.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty: takes only the space its layout params impose.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
