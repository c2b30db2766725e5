/*
 * Stand-in for Google Mobile Ads' full-screen ad under the short name "x.a" (used as the launch
 * interstitial); x.a.a_2 is its load callback. Every load answers "no fill" on the main thread.
 */
package com.google.android.gms.ads.x;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;

public abstract class a {

    /** load, with the ad's orientation. */
    public static void a(Context context, String adUnitId, f_2 request, int orientation, a_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m(3, "No fill.")));
    }

    /** setFullScreenContentCallback. */
    public abstract void b(l callback);

    /** show. */
    public abstract void c(Activity activity);

    /** Load callback: a(error) failed, b(ad) loaded. */
    public abstract static class a_2 {

        public abstract void a(m loadAdError);

        public abstract void b(a ad);
    }
}
