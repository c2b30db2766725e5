/*
 * Stand-in for FirebaseRemoteConfig. No config server is reachable, so a fetch completes
 * unsuccessfully and the stored values stay as they are (none are ever stored here, so a long
 * reads as 0).
 */
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are dropped and nothing is returned, while the real method applies them and
     * returns a Task.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** Fails on the main thread, since no server answers; nothing is activated. */
    public Task<Boolean> fetchAndActivate() {
        FetchTask task = new FetchTask();
        new Handler(Looper.getMainLooper()).post(() -> task.complete(false));
        return task;
    }

    /** No fetch ever activates a value, so every key reads as 0. */
    public long getLong(String key) {
        return 0L;
    }

    private static final class FetchTask extends Task<Boolean> {

        private final List<OnCompleteListener<Boolean>> listeners = new ArrayList<>();
        private boolean complete;
        private boolean successful;

        @Override
        public Task<Boolean> addOnCompleteListener(Activity activity, OnCompleteListener<Boolean> listener) {
            if (complete) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            } else {
                listeners.add(listener);
            }
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return successful;
        }

        void complete(boolean successful) {
            this.successful = successful;
            complete = true;
            for (OnCompleteListener<Boolean> listener : listeners) {
                listener.onComplete(this);
            }
            listeners.clear();
        }
    }
}
