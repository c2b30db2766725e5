/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback, under the real and the short names
 * the callers override (b() dismissed, e() shown). Never called, since no ad is ever held.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void b() {
    }

    public void e() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
