/* Stand-in for Google Mobile Ads' InitializationStatus under its short name "b0.b_2": there are no mediation adapters to report on. */
package com.google.android.gms.ads.b0;

public class b_2 {
}
