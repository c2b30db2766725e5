/* Stand-in for Google Mobile Ads' AppOpenAd under its short name "c0.a": every load answers "no fill" on the main thread. */
package com.google.android.gms.ads.c0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;

public abstract class a {

    /** load. */
    public static void a(Context context, String adUnitId, f_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m(3, "No fill.")));
    }

    /** setFullScreenContentCallback. */
    public abstract void b(l callback);

    /** show. */
    public abstract void d(Activity activity);
}
