package com.ixtatro.toolkit;

import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs block on the main thread when its looper is next idle. Callable from any thread: the
     * posted message wakes the looper, which then adds the idle handler.
     */
    public static void addIdleMainHandler(Runnable block) {
        mainHandler.post(() -> Looper.myQueue().addIdleHandler(() -> {
            block.run();
            return false;
        }));
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
