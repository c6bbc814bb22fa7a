/* Stand-in for Google Play services' tasks, as the Firebase stand-ins answer: only what the plug-in calls. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** An already finished task; its listeners run on the main looper. */
public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TResult result;
    private final Exception exception;

    protected Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) { return new Task<>(result, null); }

    public static <T> Task<T> forException(Exception exception) { return new Task<>(null, exception); }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) MAIN.post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) MAIN.post(() -> listener.onFailure(exception));
        return this;
    }

    public interface OnSuccessListener<TResult> {
        void onSuccess(TResult result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }
}
