// Stand-in for the SafeDK runtime's logger (outside code): writes each line to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
