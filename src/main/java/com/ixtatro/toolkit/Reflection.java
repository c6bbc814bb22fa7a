package com.ixtatro.toolkit;

import android.util.Log;

public class Reflection {
    private static final String TAG = "Reflection";

    /**
     * Calls the target's public no-argument method of that name; a failure is only logged.
     */
    public static void invokeMethod(Object target, String methodName) {
        try {
            target.getClass().getMethod(methodName).invoke(target);
        } catch (Exception e) {
            Log.e(TAG, "invokeMethod: " + methodName + " failed", e);
        }
    }
}
