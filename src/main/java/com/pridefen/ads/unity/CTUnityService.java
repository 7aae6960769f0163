/*
 * Connects a Unity game to the interstitial ad service. One shared instance preloads an
 * interstitial for a placement and keeps the latest loaded ad. It forwards load, click, close and
 * failure callbacks to Unity as named events through UnityMessenger. createInstance must run
 * before sInstance is used, and showing an ad runs on the main thread.
 */
package com.pridefen.ads.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.vo.AdsNativeVO;

@Keep
public class CTUnityService { // full interstitial
    private static final String TAG = "CTUnityService";
    /**
     * Stays null until createInstance runs, and each later call replaces it with a fresh instance
     * that has no loaded ad.
     */
    public static CTUnityService sInstance;
    /**
     * Bound to the main looper so that showInterstitial can hand work to the UI thread from any
     * calling thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the most recently loaded ad. It is null before the first successful load and after
     * that ad is closed.
     */
    private CTNative adResult;

    public static void createInstance() {
        sInstance = new CTUnityService();
    }

    private void show() {
        CTService.showInterstitial(adResult);
    }

    /**
     * Passes the current ad, which may be null, to the service's own availability check.
     */
    public boolean isInterstitialAvailable() {
        return CTService.isInterstitialAvailable(adResult);
    }

    public void preloadInterstitial(Activity activity, String placementId) {
        CTService.preloadMRAIDInterstitial(activity, placementId, new CTAdEventListener() {
            @Override
            public void onInterstitialLoadSucceed(CTNative result) {
            }

            @Override
            public void onStartLandingPageFail(CTNative result) {
            }

            @Override
            public void onAdviewClicked(CTNative result) {
                // didClickAdEvent
                UnityMessenger.INSTANCE.sendEvent("interstitialDidClickAdEvent", "");
            }

            @Override
            public void onAdviewClosed(CTNative result) {
                // A closed ad cannot be shown again, so availability reports false until the next
                // successful load. An ad loaded while this one was showing stays.
                if (adResult == result) {
                    adResult = null;
                }
                // interstitialCloseEvent
                UnityMessenger.INSTANCE.sendEvent("interstitialCloseEvent", "");
            }

            @Override
            public void onAdviewDestroyed(CTNative result) {
            }

            @Override
            public void onAdviewDismissedLandpage(CTNative result) {
            }

            @Override
            public void onAdviewGotAdFail(CTNative result) {
                // loadingFailedEvent
                String msg = result.getErrorsMsg();
                // The ad's error text becomes the payload of the Unity event.
                UnityMessenger.INSTANCE.sendEvent("interstitialLoadingFailedEvent", msg);
            }

            @Override
            public void onAdsVoGotAdSucceed(AdsNativeVO result) {
            }

            @Override
            public void onAdviewGotAdSucceed(CTNative result) {
                // The ad is stored before the check, so the check reports on this ad. A later load
                // replaces an earlier ad that was never shown.
                adResult = result;
                if (isInterstitialAvailable()) {
                    // interstitialLoadSuccessEvent
                    UnityMessenger.INSTANCE.sendEvent("interstitialLoadSuccessEvent", "");
                } else {
                    // loadingFailedEvent
                    UnityMessenger.INSTANCE.sendEvent("interstitialLoadingFailedEvent", "preload interstitial fail");
                }
            }

            @Override
            public void onAdviewIntoLandpage(CTNative result) {
            }
        });
    }

    public void setUnityDelegateObjName(String objName) {
        // The messenger is a single shared object, so this name applies to every event sent
        // afterwards.
        UnityMessenger.INSTANCE.delegateObjName = objName;
    }

    public void showInterstitial() {
        // When called off the main thread, the show is posted and the method returns before the ad
        // appears.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        } else {
            show();
        }
    }
}
