/* Stand-in for Google Mobile Ads' LoadAdError under its short name "m". */
package com.google.android.gms.ads;

public class m extends a {

    public m(int code, String message) {
        super(code, message);
    }
}
