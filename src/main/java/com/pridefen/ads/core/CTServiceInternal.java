/*
 * Builds ad-server requests and runs every HTTP GET on a shared thread pool, then posts either the
 * body or the error text to Const.HANDLER for the caller's ResponseHandler. The video entry points
 * create a RequestHolder through RequestHolderManager and attach a listener. Preloads also attach
 * a CTVideo. Each answer is passed to VideoAdManager.handleResponse, which is found by reflection.
 * Once setUserId has been called, the static userId is added to every later ad request. Tracking
 * calls send requests with no handler.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.net.Uri;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;
import com.safedk.android.internal.partials.CloudmobiThreadBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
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

    private static final String TAG = "CTServiceInternal";
    /**
     * A cached pool creates a new thread whenever none is idle, so a batch of tracking URLs is
     * fetched at once rather than queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Shared by all later requests; while it is null, no user parameter is sent.
     */
    private static String userId;

    /**
     * For each get with a handler, exactly one of these runs on Const.HANDLER; onFailure receives
     * the IOException's toString.
     */
    public interface ResponseHandler {
        void onResponse(String body);

        void onFailure(String error);
    }

    /**
     * Asks the ad server for the ad of the holder's slot and type.
     */
    static void requestAd(RequestHolder holder, ResponseHandler handler) {
        // For example, slot "s1" of REWARD_VIDEO with load PRELOAD and user "u" gives
        // AD_SERVER/ad?slot=s1&type=reward_video&load=preload&user=u. Locale.US keeps the
        // lower-casing stable under locales such as Turkish.
        Uri.Builder url = Uri.parse(Const.AD_SERVER + "/ad").buildUpon()
                .appendQueryParameter("slot", holder.getSlotId())
                .appendQueryParameter("type", holder.getAdType().name().toLowerCase(Locale.US));
        // Native video holders have a null load type, so their URL has no load parameter.
        if (holder.getVideoLoadType() != null) {
            url.appendQueryParameter("load", holder.getVideoLoadType().name().toLowerCase(Locale.US));
        }
        if (userId != null) {
            url.appendQueryParameter("user", userId);
        }
        get(url.build().toString(), handler);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Asks for the slot's rewarded ad, and syncs its creatives; the listener hears of a CTVideo
     * whose holder holds the ad.
     */
    public static void preloadRewardedVideo(Context context, String slotId, VideoAdLoadListener listener) {
        // The INIT request goes out first but has no fail message, so its failure is only logged.
        // Both requests run in parallel on the pool, so their answers may arrive in either order.
        initRewardedVideo(context, slotId, VideoLoadType.INIT);
        RequestHolder holder = videoHolder(context, slotId, AdType.REWARD_VIDEO, VideoLoadType.PRELOAD);
        holder.setLoadListener(listener);
        CTVideo video = new CTVideo(context);
        // The video and the holder point at each other, so the listener's onSuccess on a start
        // message receives this video.
        video.setHolder(holder);
        holder.setCTVideo(video);
        requestVideo(holder, CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED);
    }

    /**
     * Asks for the slot's creative list, which VideoAdManager syncs with the local ones.
     */
    public static void initRewardedVideo(Context context, String slotId, VideoLoadType type) {
        requestVideo(videoHolder(context, slotId, AdType.REWARD_VIDEO, type), null);
    }

    public static void getNativeVideo(Context context, String adKey, VideoAdLoadListener listener) {
        RequestHolder holder = videoHolder(context, adKey, AdType.VIDEO, null);
        holder.setLoadListener(listener);
        requestVideo(holder, CTMsgEnum.MSG_ID_NATIVE_VIDEO_FAILED);
    }

    private static RequestHolder videoHolder(Context context, String slotId, AdType type, VideoLoadType loadType) {
        // Stores the application context and sets Const.CreativePath before any request is made.
        Utils.checkAndSaveContext(context);
        CTRequest request = new CTRequest();
        request.adType = type;
        // Gives the holder a fresh id and registers it, so views can later find it by that id.
        RequestHolder holder = RequestHolderManager.newHolder(slotId, request);
        holder.setVideoLoadType(loadType);
        return holder;
    }

    /**
     * The answer goes to VideoAdManager.handleResponse, which the video part keeps for this call;
     * a failed request tells the listener through failMsg, if there is one.
     */
    private static void requestVideo(final RequestHolder holder, final CTMsgEnum failMsg) {
        requestAd(holder, new ResponseHandler() {
            @Override
            public void onResponse(String body) {
                try {
                    // Looked up on every response. A missing class or method is caught and logged,
                    // and so is an exception thrown inside handleResponse (wrapped as
                    // InvocationTargetException), so the listener then hears nothing.
                    Method handle = Class.forName("com.pridefen.videoads.core.VideoAdManager")
                            .getDeclaredMethod("handleResponse", RequestHolder.class, String.class);
                    // Lets a non-public handleResponse be called; the null receiver works because
                    // the method is static.
                    handle.setAccessible(true);
                    handle.invoke(null, holder, body);
                } catch (ReflectiveOperationException e) {
                    YeLog.i(TAG, "handleResponse failed: " + e);
                }
            }

            @Override
            public void onFailure(String error) {
                YeLog.i(TAG, "video request failed: " + error);
                // INIT requests pass null here, so their failure never reaches a listener.
                if (failMsg != null) {
                    holder.fail(failMsg, "network", error);
                }
            }
        });
    }

    /**
     * Requests each tracking URL; their answers are not read.
     */
    static void track(List<String> urls) {
        // Each URL is fetched on its own pool task, so the requests may finish in any order; an
        // empty list sends nothing.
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
                    // fetch signals a non-200 status, a malformed URL or a timeout as IOException,
                    // which ends in onFailure.
                    body = fetch(url);
                } catch (IOException e) {
                    error = e.toString();
                }
                // Tracking passes a null handler, so the result is dropped and nothing is posted.
                if (handler != null) {
                    final String answer = body;
                    final String failure = error;
                    Const.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // A 200 answer with no bytes still gives a non-null body and counts as
                            // a success.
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
        // Connecting and each single read can block for up to 15 s before a
        // SocketTimeoutException, an IOException, is thrown.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = CloudmobiNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            // Only 200 counts as success; any other code, such as 204, becomes an IOException
            // naming the code and the URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = CloudmobiNetworkBridge.urlConnectionGetInputStream(connection);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, so the loop copies chunks of up to 8 KB until
            // then.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on the error paths too, so the connection is released even when the status
            // check throws.
            connection.disconnect();
        }
    }
}
