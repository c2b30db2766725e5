/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback under its short name "l":
 * a() dismissed, b(error) failed to show, d() shown. Never called, since no ad is ever held.
 */
package com.google.android.gms.ads;

public abstract class l {

    public abstract void a();

    public abstract void b(a adError);

    public abstract void d();
}
