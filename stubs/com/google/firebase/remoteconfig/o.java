/* Stand-in for Firebase Remote Config's settings under the short name "o"; o.b_2 is its Builder (e(seconds) sets the minimum fetch interval, c() builds). */
package com.google.firebase.remoteconfig;

public class o {

    public static class b_2 {

        /** setMinimumFetchIntervalInSeconds: no fetch ever reaches a server, so any interval will do. */
        public b_2 e(long seconds) {
            return this;
        }

        /** build. */
        public o c() {
            return new o();
        }
    }
}
