// Stand-in for the SafeDK runtime's creative recorder (outside code): logs what it is told and
// hands the streams back unchanged.
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Logs each call through the SafeDK logger and hands any stream it is given back unchanged.
 */
public class CreativeInfoManager {

    public static void a(String sdk, String url) {
        Logger.d("CreativeInfoManager: " + sdk + " requested " + url);
    }

    public static void a(String data, String view, String sdk) {
        Logger.d("CreativeInfoManager: " + sdk + " loaded " + data.length() + " chars into " + view);
    }

    public static InputStream a(String sdk, String url, InputStream in, Map<String, List<String>> headers) {
        Logger.d("CreativeInfoManager: " + sdk + " reads " + url);
        return in;
    }

    public static OutputStream a(String sdk, String url, OutputStream out) {
        Logger.d("CreativeInfoManager: " + sdk + " writes " + url);
        return out;
    }

    public static void onResourceLoaded(String sdk, String url) {
        Logger.d("CreativeInfoManager: " + sdk + " resource " + url);
    }
}
