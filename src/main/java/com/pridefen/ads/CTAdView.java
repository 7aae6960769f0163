package com.pridefen.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.mraid.MraidAd;
import com.pridefen.ads.mraid.WebView;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.partials.CloudmobiCameraBridge;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;

/**
 * The view of one HTML/MRAID ad: its web view, and what the page does reported to the request.
 */
public class CTAdView extends FrameLayout implements WebView.EventHandler {

    private final RequestHolder holder;
    private final WebView webView;
    private Activity interstitial;

    public CTAdView(Context context, RequestHolder holder) {
        super(context);
        this.holder = holder;
        webView = new WebView(context);
        // The HTML comes from the holder's AdsVO, so the holder needs its AdsVO before
        // construction, as CTService sets it first.
        webView.ad = new MraidAd(holder.getAdsVO().html);
        webView.setHandler(this);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RequestHolder getHolder() {
        return holder;
    }

    public void loadAd() {
        // AD_SERVER is read at load time, and the trailing slash makes relative links in the ad
        // HTML resolve against the server root.
        CloudmobiNetworkBridge.webviewLoadDataWithBaseURL(webView, Const.AD_SERVER + "/", webView.ad.html,
                "text/html", "UTF-8", null);
    }

    /**
     * The activity that shows this ad full screen; closing the ad ends it.
     */
    public void setInterstitial(Activity activity) {
        interstitial = activity;
    }

    public void closeAd() {
        // The activity is cleared after finishing so a second close does not finish it again; the
        // closed message is still sent on every call.
        if (interstitial != null) {
            interstitial.finish();
            interstitial = null;
        }
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLOSED);
    }

    @Override
    public void onError(int errorCode, String description) {
        holder.fail(CTMsgEnum.MSG_ID_AD_FAILED, String.valueOf(errorCode), description);
    }

    @Override
    public void onAttached(MraidAd ad, boolean isShown) {
        webView.executeJavascript("mraid.setViewable(" + isShown + ")");
    }

    @Override
    public void onPageLoaded(WebView view) {
        // The CTNative is marked loaded before the loaded message goes out, so a listener that
        // checks availability from that callback already sees it loaded.
        holder.getCTNative().setLoaded();
        view.executeJavascript("mraid.setReady()");
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_LOADED);
    }

    /**
     * mraid.close() arrives as "mraid://close"; any other URL is a click on the ad, which opens
     * its landing page outside the ad.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        if (url.startsWith("mraid://close")) {
            closeAd();
            return true;
        }
        holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICKED);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the start work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BrandSafetyUtils.detectAdClick(intent, "com.pridefen");
        CloudmobiCameraBridge.activityStartActivity(getContext(), intent);
        return true;
    }
}
