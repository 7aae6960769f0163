/*
 * Callbacks for the life of an HTML/MRAID ad, each handed the CTNative or the AdsNativeVO
 * involved; CTService takes one per preload.
 */
package com.pridefen.ads.callback;

import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.vo.AdsNativeVO;

public interface CTAdEventListener {

    void onAdviewGotAdSucceed(CTNative result);

    void onAdsVoGotAdSucceed(AdsNativeVO result);

    void onInterstitialLoadSucceed(CTNative result);

    void onAdviewGotAdFail(CTNative result);

    void onAdviewIntoLandpage(CTNative result);

    void onStartLandingPageFail(CTNative result);

    void onAdviewDismissedLandpage(CTNative result);

    void onAdviewClicked(CTNative result);

    void onAdviewClosed(CTNative result);

    void onAdviewDestroyed(CTNative result);
}
