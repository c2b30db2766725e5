/* Stand-in for Firebase Remote Config's settings under the short name "o"; o.b_2 is its Builder (e(seconds) sets the minimum fetch interval, c() builds). */
package com.google.firebase.remoteconfig;

public class o {

    private final long minimumFetchIntervalInSeconds;

    private o(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class b_2 {

        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        /** setMinimumFetchIntervalInSeconds. */
        public b_2 e(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + seconds + " is an invalid argument");
            }
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /** build. */
        public o c() {
            return new o(minimumFetchIntervalInSeconds);
        }
    }
}
