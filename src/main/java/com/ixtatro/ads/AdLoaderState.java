package com.ixtatro.ads;

/**
 * When a loader may send its next request: once the given seconds, times one more than the
 * failures in a row, have passed since lastLoadTime (ms). A loader that never loaded may load.
 */
public class AdLoaderState {
    private final int _seconds;
    public long lastLoadTime;
    public int retryCount;

    public AdLoaderState(int seconds) {
        _seconds = seconds;
    }

    public boolean isTimeout() {
        return lastLoadTime == 0
                || System.currentTimeMillis() - lastLoadTime >= _seconds * 1000L * (retryCount + 1);
    }
}
