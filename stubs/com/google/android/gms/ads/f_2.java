/* Stand-in for Google Mobile Ads' AdRequest under its short name "f_2"; f_2.a is its Builder. Holds the network extras. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class f_2 {

    private final Map<Class<?>, Bundle> networkExtras;

    private f_2(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class a {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** addNetworkExtrasBundle. */
        public a b(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        /** build. */
        public f_2 c() {
            return new f_2(new HashMap<>(networkExtras));
        }
    }
}
