package com.pridefen.ads.utils;

import android.content.Context;

/**
 * Keeps the application context that the SDK was first handed.
 */
public class ContextHolder {

    private static Context globalAppContext;

    public static Context getGlobalAppContext() {
        return globalAppContext;
    }

    static void setGlobalAppContext(Context context) {
        globalAppContext = context;
    }
}
