/*
 * Bridges rewarded video loading and playback for the Unity side. preloadRewardedVideo asks
 * CTServiceVideo to load and keeps the loaded CTVideo in ctVideo, which the availability check and
 * show both use, so a load must succeed before show has a video. showRewardedVideo moves the call
 * onto the main thread when needed, and show forwards each playback callback as an event.
 */
package com.pridefen.videoads.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.videoads.core.CTServiceVideo;
import com.pridefen.videoads.core.VideoAdListener;
import com.pridefen.ads.unity.UnityMessenger;

/**
 * Results reach Unity as named events through UnityMessenger. The event strings here are what the
 * Unity side receives.
 */
@Keep
public class CTUnityService {

    private final static String TAG = "CTUnityService";

    private Handler handler;
    /**
     * Null until the first successful load; each success replaces it, and a later failed load
     * keeps the previous video.
     */
    private CTVideo ctVideo;
    public static CTUnityService sInstance;

    /**
     * Each call replaces sInstance with a new object, dropping any stored ctVideo.
     */
    public static void createInstance() {
        sInstance = new CTUnityService();
    }

    public CTUnityService() {
        // Bound to the main looper, so runnables posted to it run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void preloadRewardedVideo(Activity activity, String pid) {
        CTServiceVideo.preloadRewardedVideo(activity, pid, new VideoAdLoadListener() {
            @Override
            public void onVideoAdLoaded(CTVideo video) {
                ctVideo = video;
                UnityMessenger.INSTANCE.sendEvent("rewardVideoLoadSuccessEvent", "");
            }

            @Override
            public void onVideoAdLoadFailed(CTError error) {
                UnityMessenger.INSTANCE.sendEvent("rewardVideoLoadingFailedEvent", error.getMsg());
            }
        });
    }

    public boolean isRewardedVideoAvailable() {
        // Passes the stored video, which is still null if no load has succeeded.
        return CTServiceVideo.isRewardedVideoAvailable(this.ctVideo);
    }

    public void showRewardedVideo() {
        // Called off the main thread, the show is posted and runs later; on the main thread it
        // runs before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }else {
            show();
        }
    }

    public void setUnityDelegateObjName(String name) {
        // Stored on the shared messenger instance that every sendEvent call in this class goes
        // through.
        UnityMessenger.INSTANCE.delegateObjName = name;
    }

    private void show() {
        CTServiceVideo.showRewardedVideo(ctVideo, new VideoAdListener() {
            @Override
            public void videoPlayBegin() {
                YeLog.i(TAG, "unity callback videoPlayBegin: ");
                UnityMessenger.INSTANCE.sendEvent("rewardVideoDidStartPlayingEvent", "");
            }

            @Override
            public void videoPlayFinished() {
                YeLog.i(TAG, "unity callback videoPlayFinished: ");
                UnityMessenger.INSTANCE.sendEvent("rewardVideoDidFinishPlayingEvent", "");
            }

            @Override
            public void videoClosed() {
                UnityMessenger.INSTANCE.sendEvent("rewardVideoClosedEvent", "");
                YeLog.i(TAG, "unity callback videoClosed: ");
            }

            @Override
            public void videoPlayError(Exception error) {
                YeLog.i(TAG, "unity callback videoPlayError: ");
                // A playback error is reported under the same event name as a load failure, with
                // an empty message.
                UnityMessenger.INSTANCE.sendEvent("rewardVideoLoadingFailedEvent", "");
            }

            @Override
            public void onRewardedVideoAdRewarded(String rewardName, String rewardAmount) {
                YeLog.i(TAG, "unity callback onRewardedVideoAdRewarded: rewardName -> " + rewardName + ", rewardAmount -> " + rewardAmount);
                // For rewardName "Coins" and rewardAmount "10" this builds "Name:Coins,amount:10".
                String str = String.format("Name:%s,amount:%s", rewardName, rewardAmount);
                UnityMessenger.INSTANCE.sendEvent("rewardVideoAdRewardedNameEvent", str);
            }
        });
    }
}
