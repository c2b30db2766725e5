/* Stand-in for Google Mobile Ads' MobileAds under its short name "o": initialization and app volume. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.b0.b_2;
import com.google.android.gms.ads.b0.c_2;

public class o {

    private static float appVolume = 1f;

    private o() {
    }

    /** initialize: tells the listener on the main thread that initialization is done (no adapters). */
    public static void a(Context context, c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }

    /** setAppVolume, from 0 (muted) to 1 (full). */
    public static void b(float volume) {
        if (volume < 0f || volume > 1f) {
            throw new IllegalArgumentException("The app volume must be a value between 0 and 1 inclusive.");
        }
        appVolume = volume;
    }
}
