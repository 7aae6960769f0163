/*
 * Static entry point for video ads. Each load call first checks connectivity; if the device is
 * offline, it reports error code 022 to the listener synchronously and sends no request, and
 * otherwise it forwards to CTServiceInternal. A loaded CTVideo is checked with
 * isRewardedVideoAvailable before showRewardedVideo starts the interstitial activity, so a video
 * that reports hasPlayed is refused.
 */
package com.pridefen.videoads.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTServiceInternal;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.videoads.cache.AdCacheManager;
import com.pridefen.videoads.view.CTInterstitialActivity;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@Keep
public class CTServiceVideo {

    private static String TAG = null;

    // TAG is only set when the SDK is enabled in SafeDK
    static {
        Logger.d("AdSdk|SafeDK: Execution> Lcom/pridefen/videoads/core/CTServiceVideo;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.pridefen")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.pridefen", "Lcom/pridefen/videoads/core/CTServiceVideo;-><clinit>()V");
            initTag();
            instance.stopMeasure("Lcom/pridefen/videoads/core/CTServiceVideo;-><clinit>()V");
        }
    }

    /**
     * 获取Native Video广告
     * @param context 上下文
     * @param listener 监听回调
     */
    public static void getNativeVideo(Context context, String adKey, VideoAdLoadListener listener) {
        // The listener must be non-null on both branches, since the offline branch calls it
        // directly.
        if (!Utils.isNetEnable(context)) {
            listener.onError(new CTError("022", "Network Unavailable"));
        } else {
            CTServiceInternal.getNativeVideo(context, adKey, listener);
        }
    }

    /**
     * 判断视频广告是否可以播放
     * @param video 视频资源
     * @return true or false
     */
    public static boolean isRewardedVideoAvailable(CTVideo video) {
        // True only when the video exists, its holder has an ads VO and it has not played. For
        // example, a video whose ads VO is set but whose hasPlayed returns true yields false.
        return !(video == null || video.getHolder().getAdsVO() == null || video.hasPlayed());
    }

    /**
     * 加载视频广告，户预加载时仅加载数据并不播放
     * @param context 上下文
     */
    public static void preloadRewardedVideo(Context context, String adKey, VideoAdLoadListener listener) {
        if (!Utils.isNetEnable(context)) {
            listener.onError(new CTError("022", "Network Unavailable"));
        } else {
            // Cached ads are cleared before the new preload request is issued.
            AdCacheManager.getInstance(context).cleanUp();
            CTServiceInternal.preloadRewardedVideo(context, adKey, listener);
        }
    }

    static void initTag() {
        TAG = CTServiceVideo.class.getSimpleName();
    }

    /**
     * 设置用户Id
     */
    public static void setUserId(String userId) {
        CTServiceInternal.setUserId(userId);
    }

    /**
     * 设置回调监听器，然后显示视频广告
     * @param video 视频资源
     * @param listener 监听回调
     */
    public static void showRewardedVideo(CTVideo video, VideoAdListener listener) {
        // An unavailable video is only logged; the listener gets no callback.
        if (!isRewardedVideoAvailable(video)) {
            Log.w(TAG, "Ad is not ready or has been played.");
        } else {
            VideoAdListener listenerWrapper = VideoAdListener.VideoAdListenerDefaults
                    .orDefault(listener);

            // The activity is launched from the global application context rather than a
            // caller-supplied one, with the wrapped listener passed along.
            CTInterstitialActivity.launch(ContextHolder.getGlobalAppContext(), video, listenerWrapper);
        }
    }
}
