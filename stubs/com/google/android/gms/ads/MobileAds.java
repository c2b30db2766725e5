/* Stand-in for Google Mobile Ads' MobileAds: initialization and app volume. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Tells the listener on the main thread that initialization is done (no adapters). */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** No ad ever plays, so there is nothing to set the volume on. */
    public static void setAppVolume(float volume) {
    }
}
