/*
 * Thin wrappers over android.util.Log: d uses a fixed tag, i uses the caller's tag.
 */
package com.pridefen.ads.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class YeLog {

    private static final String TAG = "pridefen";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
