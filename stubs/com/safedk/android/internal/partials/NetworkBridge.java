// Stand-in for the SafeDK runtime's network switch and recorder (outside code); "network" in
// "safedk.off" turns it off.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class NetworkBridge {

    public static boolean isNetworkEnabled(String sdk) {
        return !DexBridge.isOff("network");
    }

    public static void monitorRequest(String sdk, long start, String url) {
        Logger.d("NetworkBridge: " + sdk + " " + url + " took " + (System.currentTimeMillis() - start) + " ms");
    }

    public static void logWebviewLoadURLRequest(WebView view, String url) {
        Logger.d("NetworkBridge: web view loads " + url);
    }

    public static void logWebviewPageFinished(WebView view, String url, String sdk) {
        Logger.d("NetworkBridge: " + sdk + " web view finished " + url);
    }
}
