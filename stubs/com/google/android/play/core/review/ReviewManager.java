/*
 * Stand-in for Play Core's ReviewManager: a request completes with a ReviewInfo, launching it
 * completes (no review dialog is shown). Tasks complete on the main thread. For tests, the static
 * counters tell how many flows were requested and launched.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class ReviewManager {

    /** How many review flows were requested (requestReviewFlow) since the last reset. */
    public static int flowsRequested;
    /** How many review flows were launched (launchReviewFlow) since the last reset. */
    public static int flowsLaunched;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        flowsRequested++;
        return completeLater(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        flowsLaunched++;
        return completeLater(null);
    }

    private static <T> Task<T> completeLater(T result) {
        MainThreadTask<T> task = new MainThreadTask<>();
        new Handler(Looper.getMainLooper()).post(() -> task.complete(result));
        return task;
    }

    private static final class MainThreadTask<T> extends Task<T> {

        private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
        private boolean complete;
        private T result;

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            if (complete) {
                listener.onComplete(this);
            } else {
                listeners.add(listener);
            }
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return complete;
        }

        /**
         * Before completion this gives null, while Play Core's Task throws IllegalStateException.
         */
        @Override
        public T getResult() {
            return result;
        }

        void complete(T result) {
            this.result = result;
            complete = true;
            for (OnCompleteListener<T> listener : listeners) {
                listener.onComplete(this);
            }
            listeners.clear();
        }
    }
}
