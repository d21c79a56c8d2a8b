// Stand-in for Google Play services' Task: a task that has failed with a known exception.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final Exception failure;

    public Task(Exception failure) {
        this.failure = failure;
    }

    /** The task never succeeds, so the listener is never called. */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return this;
    }

    /** Reports the failure on the main thread. */
    public Task<T> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(failure);
            }
        });
        return this;
    }
}
