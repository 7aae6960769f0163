/*
 * Starts and shows HTML/MRAID interstitials. A preload registers a RequestHolder, links it both
 * ways with a new CTNative, and requests the ad. The response either fails the holder or builds a
 * CTAdView inside the CTNative and loads its page; the view's page-loaded event then completes the
 * load. An interstitial counts as available only while its CTNative is loaded and its holder is
 * not yet opened.
 */
package com.pridefen.ads.core;

import android.app.Activity;
import android.util.Log;

import com.pridefen.ads.CTAdView;
import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.vo.AdsNativeVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry points of the HTML/MRAID interstitial.
 */
public class CTService {

    public static final String TAG = "CTService";

    /**
     * Asks for the slot's interstitial and loads it into a CTNative; the listener hears
     * onAdviewGotAdSucceed once its page has loaded, or onAdviewGotAdFail.
     */
    public static void preloadMRAIDInterstitial(final Activity activity, String slotId, CTAdEventListener listener) {
        Utils.checkAndSaveContext(activity);
        CTRequest request = new CTRequest();
        request.adType = AdType.PAGE_INTERSTITIAL;
        request.adEventListener = listener;
        final RequestHolder holder = RequestHolderManager.newHolder(slotId, request);
        final CTNative ctNative = new CTNative(activity, holder.getRequestId(), request);
        ctNative.setHolder(holder);
        holder.setCTNative(ctNative);
        // Every failure goes through holder.fail. For example, {"err_msg":"x"} gives "ADServer:
        // x", a body without an "ad" object gives "Empty Data", and a body that is not JSON gives
        // "Invalid Data".
        CTServiceInternal.requestAd(holder, new CTServiceInternal.ResponseHandler() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject answer = new JSONObject(body);
                    JSONObject ad = answer.optJSONObject("ad");
                    // err_msg is checked first, so it fails the request even when an ad object is
                    // present too.
                    if (answer.has("err_msg")) {
                        holder.fail(CTMsgEnum.MSG_ID_AD_FAILED, "server", "ADServer: " + answer.getString("err_msg"));
                    } else if (ad == null) {
                        holder.fail(CTMsgEnum.MSG_ID_AD_FAILED, "server", "Empty Data");
                    } else {
                        holder.setAdsVO(new AdsNativeVO().read(ad));
                        CTAdView adView = new CTAdView(activity, holder);
                        holder.setAdView(adView);
                        // The view goes into the CTNative before loadAd, so the page loads inside
                        // the hierarchy that showing uses.
                        ctNative.addView(adView);
                        adView.loadAd();
                    }
                } catch (JSONException e) {
                    holder.fail(CTMsgEnum.MSG_ID_AD_FAILED, "server", "Invalid Data");
                }
            }

            @Override
            public void onFailure(String error) {
                holder.fail(CTMsgEnum.MSG_ID_AD_FAILED, "network", error);
            }
        });
    }

    public static boolean isInterstitialAvailable(CTNative ad) {
        // The holder check comes after isLoaded, and getAdOpened is only reached once a holder
        // exists.
        return ad != null && ad.isLoaded() && ad.getHolder() != null && !ad.getHolder().getAdOpened();
    }

    public static void showInterstitial(CTNative ad) {
        if (ad == null) {
            // A null ad is only logged; no listener hears of it.
            Log.e(TAG, "showInterstitial failed: No available ad.");
        } else {
            ad.showAdsInterstitial();
        }
    }
}
