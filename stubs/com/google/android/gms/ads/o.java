/* Stand-in for Google Mobile Ads' MobileAds under its short name "o": initialization and app volume. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.b0.b_2;
import com.google.android.gms.ads.b0.c_2;

public class o {

    private o() {
    }

    /** initialize: tells the listener on the main thread that initialization is done (no adapters). */
    public static void a(Context context, c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }

    /** setAppVolume: no ad ever plays, so there is nothing to set it on. */
    public static void b(float volume) {
    }
}
