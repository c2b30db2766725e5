/*
 * Stand-in for FirebaseRemoteConfig under its short name "i". No config server is reachable, so
 * a fetch completes unsuccessfully and the stored values stay as they are (none are ever stored
 * here, so a long reads as 0).
 */
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import d.a.b.b.c.d_2;

public class i {

    private static i instance;

    private i() {
    }

    /** getInstance. */
    public static synchronized i f() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** setConfigSettingsAsync. */
    public void p(o settings) {
    }

    /** fetchAndActivate: fails on the main thread, since no server answers; nothing is activated. */
    public d.a.b.b.c.i<Boolean> c() {
        FetchTask task = new FetchTask();
        new Handler(Looper.getMainLooper()).post(() -> task.complete(false));
        return task;
    }

    /** getLong: no fetch ever activates a value, so every key reads as 0. */
    public long h(String key) {
        return 0L;
    }

    private static final class FetchTask extends d.a.b.b.c.i<Boolean> {

        private final List<d_2<Boolean>> listeners = new ArrayList<>();
        private boolean complete;
        private boolean successful;

        @Override
        public d.a.b.b.c.i<Boolean> b(Activity activity, d_2<Boolean> listener) {
            if (complete) {
                new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
            } else {
                listeners.add(listener);
            }
            return this;
        }

        @Override
        public boolean m() {
            return successful;
        }

        void complete(boolean successful) {
            this.successful = successful;
            complete = true;
            for (d_2<Boolean> listener : listeners) {
                listener.a(this);
            }
            listeners.clear();
        }
    }
}
