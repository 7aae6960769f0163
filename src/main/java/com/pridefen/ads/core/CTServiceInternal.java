package com.pridefen.ads.core;

import android.net.Uri;

import com.pridefen.ads.config.Const;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;
import com.safedk.android.internal.partials.CloudmobiThreadBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The request layer: HTTP to the ad server off the main thread, answers on Const.HANDLER.
 */
public class CTServiceInternal {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface ResponseHandler {
        void onResponse(String body);

        void onFailure(String error);
    }

    /**
     * Asks the ad server for the ad of the holder's slot and type.
     */
    static void requestAd(RequestHolder holder, ResponseHandler handler) {
        Uri.Builder url = Uri.parse(Const.AD_SERVER + "/ad").buildUpon()
                .appendQueryParameter("slot", holder.getSlotId())
                .appendQueryParameter("type", holder.getAdType().name().toLowerCase(Locale.US));
        if (holder.getVideoLoadType() != null) {
            url.appendQueryParameter("load", holder.getVideoLoadType().name().toLowerCase(Locale.US));
        }
        get(url.build().toString(), handler);
    }

    /**
     * Requests each tracking URL; their answers are not read.
     */
    static void track(List<String> urls) {
        for (String url : urls) {
            get(url, null);
        }
    }

    public static void get(final String url, final ResponseHandler handler) {
        CloudmobiThreadBridge.executorExecute(EXECUTOR, new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = fetch(url);
                } catch (IOException e) {
                    error = e.toString();
                }
                if (handler != null) {
                    final String answer = body;
                    final String failure = error;
                    Const.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (answer != null) {
                                handler.onResponse(answer);
                            } else {
                                handler.onFailure(failure);
                            }
                        }
                    });
                }
            }
        });
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) CloudmobiNetworkBridge.urlOpenConnection(new URL(url));
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = CloudmobiNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = CloudmobiNetworkBridge.urlConnectionGetInputStream(connection);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
