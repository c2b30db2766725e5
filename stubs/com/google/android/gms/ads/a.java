/* Stand-in for Google Mobile Ads' AdError under its short name "a". */
package com.google.android.gms.ads;

public class a extends AdError {

    public a(int code, String message) {
        super(code, message);
    }
}
