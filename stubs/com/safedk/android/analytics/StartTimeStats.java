// Stand-in for the SafeDK runtime's call timer (outside code): times calls by method key and logs
// each duration.
package com.safedk.android.analytics;

import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartTimeStats {

    private static final StartTimeStats INSTANCE = new StartTimeStats();

    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public void startMeasure(String sdk, String method) {
        starts.put(method, System.nanoTime());
    }

    public void stopMeasure(String method) {
        Long start = starts.remove(method);
        if (start != null) {
            Logger.d("StartTimeStats: " + method + " took " + (System.nanoTime() - start) / 1000 + " us");
        }
    }
}
