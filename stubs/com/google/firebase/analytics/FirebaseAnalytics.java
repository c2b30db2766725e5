/* Stand-in for Firebase Analytics: every event is written to the log (tag "FirebaseAnalytics"). */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is checked or uploaded here, while Firebase Analytics rejects invalid event names
     * and sends events to its servers.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("Logging event: name=").append(name).append(", params={");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, text.append('}').toString());
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }
}
