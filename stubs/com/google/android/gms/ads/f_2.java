/* Stand-in for Google Mobile Ads' AdRequest under its short name "f_2"; f_2.a is its Builder. No ad is ever served for it. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class f_2 {

    public static class a {

        /** addNetworkExtrasBundle. */
        public a b(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        /** build. */
        public f_2 c() {
            return new f_2();
        }
    }
}
