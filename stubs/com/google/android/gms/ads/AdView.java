/*
 * Stand-in for Google Mobile Ads' AdView: a banner view that shows nothing. No ad is ever
 * served, and with no listener set a load tells no one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {


    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored in this stub, while the real AdView keeps the size and throws if it is set a second
     * time.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // No fill: nothing to show and no listener to tell.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty: takes only the space its layout params impose.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
