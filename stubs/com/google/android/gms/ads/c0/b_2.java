/* Stand-in for Google Mobile Ads' AppOpenAdLoadCallback under its short name "c0.b_2": a(error) failed, b(ad) loaded. */
package com.google.android.gms.ads.c0;

import com.google.android.gms.ads.m;

public abstract class b_2 {

    public abstract void a(m loadAdError);

    public abstract void b(a ad);
}
