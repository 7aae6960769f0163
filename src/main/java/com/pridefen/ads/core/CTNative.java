/*
 * Hosts one ad inside a FrameLayout and exposes the state of the ad request behind it.
 * Construction stacks up to three layers: a container for the ad content, then a hidden
 * close-button layer and a hidden progress-bar layer, the last two only for ad types other than
 * PAGE_BANNER and PAGE_INTERSTITIAL. The wrapper methods log their call. When
 * DexBridge.isSDKEnabled reports the package disabled, they return a default or fall back to plain
 * FrameLayout behaviour; otherwise they run their matching Impl method between StartTimeStats
 * start and stop calls. Ad state comes from a RequestHolder looked up by requestId and cached in
 * holder, and attaching to a window triggers the impression check.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.CTAdView;
import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.view.AdProgressBar;
import com.pridefen.ads.view.InterstitialActivity;
import com.pridefen.ads.vo.BaseVO;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Collections;
import java.util.List;

/**
 * The view also serves as the BaseVO for the request. Most public methods come in pairs: a
 * measured wrapper that checks DexBridge first, and a public Impl method that does the work with
 * no check or timing. Calling an Impl method directly skips the enabled check, so code that relies
 * on the disabled defaults must use the wrappers.
 */
public class CTNative extends FrameLayout implements BaseVO {

    /**
     * The request this view was built for. Its adType and adSize are read only in initViewsImpl,
     * so they decide the layer layout once, at construction.
     */
    private CTRequest ctRequest;
    /**
     * Key passed to RequestHolderManager.getHolder by fetchHolder. It stays 0 when the
     * single-argument constructor is used.
     */
    private int requestId;
    /**
     * Receives every child added through the overridden addView methods. It is never null once
     * initViews has run, and it stays null if a constructor returned early.
     */
    private FrameLayout adContainer;
    /**
     * Exists only for ad types other than PAGE_BANNER and PAGE_INTERSTITIAL; otherwise null, which
     * showCloseButtonImpl treats as nothing to do.
     */
    private FrameLayout closeButtonLayout;
    /**
     * Like closeButtonLayout, it is created only for ad types other than banner and interstitial,
     * so the progress methods null-check it.
     */
    private FrameLayout progressLayout;

    /**
     * Set by setLoadedImpl and never cleared anywhere in this class.
     */
    private boolean loaded = false;
    /**
     * Cache filled lazily by fetchHolder. It is public, so code outside the class can also replace
     * it directly, bypassing setHolder.
     */
    public RequestHolder holder;

    /**
     * Builds a view with no request: ctRequest stays null and requestId stays 0, so initViewsImpl
     * creates only the full-size ad container, with no close or progress layers. beginInit runs as
     * an argument so the log happens before super(context). stopMeasure is called here even when
     * the private constructor returned before starting a measurement.
     */
    public CTNative(Context context) {
        this(context, beginInit("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;)V");
    }


    /**
     * Same timing pattern as the single-argument constructor, but the request is stored before
     * initViews runs, which lets its type and size shape the layers.
     */
    public CTNative(Context context, int requestId, CTRequest ctRequest) {
        this(context, requestId, ctRequest, beginInit("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;ILcom/pridefen/ads/core/c;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;ILcom/pridefen/ads/core/c;)V");
    }

    /**
     * The stats parameter only selects this overload; its value is not used.
     */
    private CTNative(Context context, int requestId, CTRequest ctRequest, StartTimeStats stats) {
        super(context);
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;ILcom/pridefen/ads/core/c;)V");
        // If measurement is not started, the constructor leaves every field at its default and
        // builds no child layers, so later direct Impl calls would find adContainer null.
        if (!DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;ILcom/pridefen/ads/core/c;)V")) {
            return;
        }
        // These assignments must come before initViews, because initViewsImpl reads ctRequest to
        // pick sizes and decide whether close and progress layers exist.
        this.requestId = requestId;
        this.ctRequest = ctRequest;
        // Fills the parent by default. This is the layout of the outer view only; the inner layers
        // get their own sizes in initViewsImpl.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initViews(context);
    }

    /**
     * Same early-return rule as the other private constructor. Here ctRequest is null, so only the
     * ad container is built.
     */
    private CTNative(Context context, StartTimeStats stats) {
        super(context);
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.pridefen|Lcom/pridefen/ads/core/CTNative;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initViews(context);
    }

    // Logs the constructor call before the view itself is created
    private static StartTimeStats beginInit(String message) {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }


    /**
     * Timed wrapper around initViewsImpl. When the package is disabled, no layers are created and
     * adContainer stays null.
     */
    private void initViews(Context context) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->a(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->a(Landroid/content/Context;)V");
        initViewsImpl(context);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->a(Landroid/content/Context;)V");
    }

    /**
     * Adds children with super.addView rather than addView, because this class overrides addView
     * to route children into adContainer and clear it first, which would break the layer stack.
     * FrameLayout draws later children on top, so the progress layer covers the close layer, which
     * covers the ad.
     */
    private void initViewsImpl(Context context) {
        this.adContainer = new FrameLayout(context);
        // Every layer keeps this size unless the request is a PAGE_BANNER with a non-null size.
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        if (ctRequest != null) {
            AdSize size = ctRequest.adSize;
            AdType adType = ctRequest.adType;
            // Example: a PAGE_BANNER whose AdSize reports 320 by 50 gets a container of
            // Utils.dpToPx(320) by Utils.dpToPx(50) pixels, centred horizontally. Any other type,
            // or a null size, keeps MATCH_PARENT.
            if (adType == AdType.PAGE_BANNER && size != null) {
                w = Utils.dpToPx(size.getWidth());
                h = Utils.dpToPx(size.getHeight());
            }
        }
        //1. ad container
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        // The ad container is always the first child, so it sits at the bottom of the stack.
        super.addView(adContainer, p);
        if (ctRequest != null) {
            AdType adType = ctRequest.adType;
            // A null adType also passes this test, so it gets close and progress layers too.
            if (adType != AdType.PAGE_BANNER && adType != AdType.PAGE_INTERSTITIAL) {
                closeButtonLayout = new FrameLayout(context);
                progressLayout = new FrameLayout(context);
                //2. close button's container
                super.addView(closeButtonLayout, new FrameLayout.LayoutParams(w, h));
                //3. progress bar's container
                super.addView(progressLayout, new FrameLayout.LayoutParams(w, h));

                //4. close image view
                ImageView closeView = new ImageView(getContext());
                closeView.setImageDrawable(Utils.getCloseDrawable());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dpToPx(20), Utils.dpToPx(20));
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                // Tapping the close icon closes the ad through the holder's CTAdView, not by
                // hiding this view.
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CTNative.this.closeAdsInterstitial();
                    }
                });
                closeButtonLayout.addView(closeView, lp);
                // Starts hidden; showCloseButton makes it visible when asked.
                closeButtonLayout.setVisibility(View.GONE);

                //5. progress bar
                AdProgressBar bar = new AdProgressBar(getContext());
                // Tapping the progress bar dismisses it, so the user is never stuck behind it.
                bar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CTNative.this.hideProgressbar();
                    }
                });
                progressLayout.addView(bar);
                // Starts hidden until showProgressbar is called.
                progressLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Changing the id does not clear the cached holder, so fetchHolder keeps returning the holder
     * found for the old id until setHolder(null) is called.
     */
    public void setRequestId(int requestId) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->setRequestId(I)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->setRequestId(I)V");
        setRequestIdImpl(requestId);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->setRequestId(I)V");
    }

    /**
     * Returns 0 when the package is disabled, which matches the default id of a view made without
     * a request.
     */
    public int getRequestId() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->getRequestId()I");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->getRequestId()I");
        int result = getRequestIdImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->getRequestId()I");
        return result;
    }

    /**
     * Replacing the request after construction does not rebuild the layers; sizes and the presence
     * of close and progress layers stay as first computed.
     */
    public void setCTRequest(CTRequest ctRequest) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->setCTRequest(Lcom/pridefen/ads/core/c;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/ads/core/CTNative;->setCTRequest(Lcom/pridefen/ads/core/c;)V");
        setRequestImpl(ctRequest);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->setCTRequest(Lcom/pridefen/ads/core/c;)V");
    }

    /**
     * Writes into the current ctRequest, so a request must have been supplied, through the
     * three-argument constructor or setCTRequest, before this is called.
     */
    public void setSecondAdEventListener(CTAdEventListener listener) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->setSecondAdEventListener(Lcom/pridefen/ads/callback/CTAdEventListener;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/ads/core/CTNative;->setSecondAdEventListener(Lcom/pridefen/ads/callback/CTAdEventListener;)V");
        setSecondAdEventListenerImpl(listener);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->setSecondAdEventListener(Lcom/pridefen/ads/callback/CTAdEventListener;)V");
    }

    @Override
    public void setExtendedData(Object o) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->setExtendedData(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/ads/core/CTNative;->setExtendedData(Ljava/lang/Object;)V");
        setExtendedDataImpl(o);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->setExtendedData(Ljava/lang/Object;)V");
    }

    @Override
    public Object getExtendedData() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->getExtendedData()Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            // The disabled path returns whatever DexBridge.generateEmptyObject builds, while the
            // enabled path always yields null.
            return DexBridge.generateEmptyObject("Ljava/lang/Object;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->getExtendedData()Ljava/lang/Object;");
        Object o = getExtendedDataImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->getExtendedData()Ljava/lang/Object;");
        return o;
    }

    /**
     * true shows the close layer and false hides it; both are ignored for interstitials and for
     * layouts built without a close layer.
     */
    public void showCloseButton(boolean flag) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->showCloseButton(Z)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->showCloseButton(Z)V");
        showCloseButtonImpl(flag);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->showCloseButton(Z)V");
    }

    /**
     * Has no visible effect when the view was built without a progress layer.
     */
    public void showProgressbar() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->showProgressbar()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->showProgressbar()V");
        showProgressbarImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->showProgressbar()V");
    }

    public void hideProgressbar() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->hideProgressbar()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->hideProgressbar()V");
        hideProgressbarImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->hideProgressbar()V");
    }

    /**
     * Delegates to showAdsInterstitialImpl, which launches the interstitial screen only for an
     * unopened holder whose ad view is a CTAdView.
     */
    public void showAdsInterstitial() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->showAdsInterstitial()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->showAdsInterstitial()V");
        showAdsInterstitialImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->showAdsInterstitial()V");
    }

    /**
     * Also the target of the close icon's click listener.
     */
    public void closeAdsInterstitial() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->closeAdsInterstitial()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->closeAdsInterstitial()V");
        closeAdsInterstitialImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->closeAdsInterstitial()V");
    }

    /**
     * One-way switch: there is no method here that resets the flag.
     */
    public void setLoaded() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->setLoaded()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->setLoaded()V");
        setLoadedImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->setLoaded()V");
    }

    /**
     * Returns false when the package is disabled, even if setLoadedImpl ran earlier.
     */
    public boolean isLoaded() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->isLoaded()Z");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->isLoaded()Z");
        boolean result = isLoadedImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->isLoaded()Z");
        return result;
    }

    /**
     * The disabled path returns false, so callers treat the ad as non-interstitial and
     * showCloseButtonImpl would go on to touch the close layer.
     */
    public boolean isInterstitial() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->isInterstitial()Z");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->isInterstitial()Z");
        boolean result = isInterstitialImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->isInterstitial()Z");
        return result;
    }

    /**
     * Private, timed access to the holder's error list. listErrors supplies an empty list when no
     * holder is found.
     */
    private List<CTError> getErrors() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->getErrors()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return (List) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->getErrors()Ljava/util/List;");
        List<CTError> list = listErrors();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->getErrors()Ljava/util/List;");
        return list;
    }

    /**
     * The message is the list's toString; with no holder it is "[]", because the empty list prints
     * that way.
     */
    public String getErrorsMsg() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->getErrorsMsg()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->getErrorsMsg()Ljava/lang/String;");
        String s = getErrorsMsgImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->getErrorsMsg()Ljava/lang/String;");
        return s;
    }

    /**
     * Returns "banner", "interstitial" or an empty string; see getAdTypeImpl.
     */
    public String getAdType() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->getAdType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->getAdType()Ljava/lang/String;");
        String s = getAdTypeImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->getAdType()Ljava/lang/String;");
        return s;
    }

    /**
     * Returns null when the package is disabled. Otherwise the result is the cached or newly
     * looked-up holder from fetchHolder, which may itself be null if the manager has none for
     * requestId.
     */
    public RequestHolder getHolder() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->getHolder()Lcom/pridefen/ads/core/RequestHolder;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/ads/core/CTNative;->getHolder()Lcom/pridefen/ads/core/RequestHolder;");
        RequestHolder holder = fetchHolder();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->getHolder()Lcom/pridefen/ads/core/RequestHolder;");
        return holder;
    }

    public String getSlotId() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->getSlotId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->getSlotId()Ljava/lang/String;");
        String s = getSlotIdImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->getSlotId()Ljava/lang/String;");
        return s;
    }


    /**
     * Passing null clears the cache, so the next fetchHolder looks the holder up again by
     * requestId.
     */
    public void setHolder(RequestHolder holder) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->setHolder(Lcom/pridefen/ads/core/RequestHolder;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/ads/core/CTNative;->setHolder(Lcom/pridefen/ads/core/RequestHolder;)V");
        setHolderImpl(holder);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->setHolder(Lcom/pridefen/ads/core/RequestHolder;)V");
    }

    /**
     * Goes through getHolder rather than fetchHolder, so a disabled package yields null here and
     * the method returns an empty list.
     */
    private List<CTError> listErrors() {
        RequestHolder holder = getHolder();
        return holder != null ? holder.getCtErrorList() : Collections.<CTError>emptyList();
    }


    /**
     * When disabled, the view measures as zero by zero and takes no space in its parent; otherwise
     * it measures like a normal FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The disabled path still runs the framework's attach handling, only without the impression
     * check.
     */
    @Override
    protected void onAttachedToWindow() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->onAttachedToWindow()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.onAttachedToWindow();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->onAttachedToWindow()V");
        onAttachedToWindowImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->onAttachedToWindow()V");
    }


    /**
     * Public so that the impression check can also be triggered from outside, not only on attach.
     */
    public void notifySdkAdShowed() {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->notifySdkAdShowed()V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->notifySdkAdShowed()V");
        notifySdkAdShowedImpl();
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->notifySdkAdShowed()V");
    }


    /**
     * Redirects a child added from outside into adContainer, replacing whatever ad content was
     * there. Only this overload and addView(View, LayoutParams) are redirected; the index and
     * width/height overloads inherited from ViewGroup add straight to this FrameLayout.
     */
    @Override
    public void addView(View child) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->addView(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.addView(child);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen", "Lcom/pridefen/ads/core/CTNative;->addView(Landroid/view/View;)V");
        addViewImpl(child);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->addView(Landroid/view/View;)V");
    }

    /**
     * With the package disabled, the child joins this FrameLayout directly instead of the ad
     * container.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/ads/core/CTNative;->addView(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V");
        if (!DexBridge.isSDKEnabled("com.pridefen")) {
            super.addView(child, params);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.pridefen",
                "Lcom/pridefen/ads/core/CTNative;->addView(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V");
        addViewImpl(child, params);
        instance.stopMeasure("Lcom/pridefen/ads/core/CTNative;->addView(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V");
    }

    /**
     * A null child leaves the current content in place. Unlike the single-argument form, this one
     * does not detach the child from an earlier parent first, so a child that still has a parent
     * is handed to the container as is.
     */
    public void addViewImpl(View child, ViewGroup.LayoutParams params) {
        if (child != null) {
            adContainer.removeAllViews();
            adContainer.addView(child, params);
        }
    }

    /**
     * Clears the container even when child is null, so addView(null) empties the ad slot.
     */
    public void addViewImpl(View child) {
        adContainer.removeAllViews();
        // Detaching first lets a view that already sits in another parent be moved in here; a view
        // can have only one parent.
        Utils.removeFromParent(child);
        if (child != null) {
            adContainer.addView(child);
        }
    }

    public void setRequestIdImpl(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestIdImpl() {
        return requestId;
    }

    /**
     * Only stores the request; see setCTRequest for why the layout stays as built.
     */
    public void setRequestImpl(CTRequest ctRequest) {
        this.ctRequest = ctRequest;
    }

    /**
     * Precondition: ctRequest is non-null, otherwise this line throws.
     */
    public void setSecondAdEventListenerImpl(CTAdEventListener listener) {
        ctRequest.secondAdEventListener = listener;
    }

    /**
     * Extended data is accepted and discarded.
     */
    public void setExtendedDataImpl(Object o) {

    }

    /**
     * Nothing is ever stored, so this always returns null.
     */
    public Object getExtendedDataImpl() {
        return null;
    }

    /**
     * Checking isInterstitial first reads the holder's ad type through fetchHolder, so a holder
     * must be available even when the close layer is null.
     */
    public void showCloseButtonImpl(boolean flag) {
        if (isInterstitial() || closeButtonLayout == null) {
            return;
        }
        if (flag) {
            closeButtonLayout.setVisibility(View.VISIBLE);
        } else {
            closeButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the progress layer visible above the ad and the close button.
     */
    public void showProgressbarImpl() {
        if (progressLayout != null)
            progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressbarImpl() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null holder logs "damaged", and an already-opened ad logs "No available ad". Otherwise the
     * ad view must be a CTAdView to be shown. A null ad view, or one of another type, returns
     * silently with nothing logged.
     */
    public void showAdsInterstitialImpl() {
        RequestHolder holder = getHolder();
        if (holder == null) {
            Log.e(CTService.TAG, "showAsInterstitial failed: Ad is damaged.");
        } else if (holder.getAdOpened()) {
            Log.e(CTService.TAG, "showAsInterstitial failed: No available ad.");
        } else {
            // Stops here when the holder has no ad view yet.
            if (holder.getAdView() == null) return;
            if (holder.getAdView() instanceof CTAdView) {
                InterstitialActivity.show((CTAdView) holder.getAdView());
            }
        }
    }

    /**
     * Uses fetchHolder directly, so the holder must exist. Only a CTAdView can be closed; other
     * view types are left alone.
     */
    public void closeAdsInterstitialImpl() {
        RequestHolder holder = fetchHolder();
        if (holder.getAdView() == null) return;
        if (holder.getAdView() instanceof CTAdView) {
            ((CTAdView) holder.getAdView()).closeAd();
        }
    }

    public void setLoadedImpl() {
        loaded = true;
    }

    public boolean isLoadedImpl() {
        return loaded;
    }

    /**
     * True only when the holder's type is PAGE_INTERSTITIAL; the request's own adType is not
     * consulted here.
     */
    public boolean isInterstitialImpl() {
        return fetchHolder().getAdType() == AdType.PAGE_INTERSTITIAL;
    }

    /**
     * getErrors never returns null on the enabled path, so toString is safe to call; an empty list
     * prints as "[]".
     */
    public String getErrorsMsgImpl() {
        return this.getErrors().toString();
    }

    /**
     * Only the two page types have labels; any other AdType falls out of the switch and returns
     * the empty string.
     */
    public String getAdTypeImpl() {
        String tag = "";
        switch (fetchHolder().getAdType()) {
            case PAGE_BANNER:
                tag = "banner";
                break;
            case PAGE_INTERSTITIAL:
                tag = "interstitial";
                break;
        }
        return tag;
    }

    /**
     * Looks the holder up once and caches it. If the manager returns null, nothing is cached and
     * the next call asks again.
     */
    public RequestHolder fetchHolder() {
        if (holder == null) {
            holder = RequestHolderManager.getHolder(requestId);
        }
        return holder;
    }

    /**
     * Reads the slot id from the holder, so a holder must exist for requestId.
     */
    public String getSlotIdImpl() {
        return fetchHolder().getSlotId();
    }


    /**
     * Replaces the cache that fetchHolder would otherwise fill by lookup.
     */
    public void setHolderImpl(RequestHolder holder) {
        this.holder = holder;
    }

    /**
     * The impression log is sent only for types other than banner and interstitial.
     */
    public void notifySdkAdShowedImpl() {
        RequestHolder holder = fetchHolder();
        if (holder != null
                && holder.getAdType() != AdType.PAGE_BANNER
                && holder.getAdType() != AdType.PAGE_INTERSTITIAL) {
            holder.sendImpTrackLog();
        }
    }

    /**
     * Runs the framework's attach handling first, then the impression check. This class keeps no
     * record of an earlier send, so each attach reaches sendImpTrackLog again for eligible types.
     */
    protected void onAttachedToWindowImpl() {
        super.onAttachedToWindow();
        YeLog.d("CTNative::onAttachedToWindow: -> check2Impression");
        notifySdkAdShowed();
    }

}
