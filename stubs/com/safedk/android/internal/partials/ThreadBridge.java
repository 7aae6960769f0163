// Stand-in for the SafeDK runtime's thread recorder (outside code): logs each report.
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class ThreadBridge {

    public static void sendThreadReport(String sdk) {
        Logger.d("ThreadBridge: " + sdk + " starts a thread");
    }
}
