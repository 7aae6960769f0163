/*
 * Carries one ad request from its creation to its callbacks: a fixed id, slot and CTRequest, plus
 * the load type, load listener, ad data, views and an error list that other code fills in as the
 * request moves on. fail and sendAdMsg are the way out. Each message is posted to Const.HANDLER
 * and fanned out to the request's two event listeners and, for video messages, to the load
 * listener. Clicks and impressions send the ad's tracking URLs through CTServiceInternal.track.
 */
package com.pridefen.ads.core;

import android.view.View;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.callback.ListenerImpl;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.vo.AdsNativeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * One request to the ad server and its result: the ad, its view and the errors met on the way.
 */
public class RequestHolder {

    private final int requestId;
    private final String slotId;
    private final CTRequest ctRequest;
    private VideoLoadType videoLoadType;
    private ListenerImpl loadListener;
    /**
     * Only grows. fail appends before sending, so deliverLoad's onError after a fail finds at
     * least one entry.
     */
    private final List<CTError> ctErrorList = new ArrayList<>();
    private boolean adOpened;
    private View adView;
    private CTNative ctNative;
    private AdsNativeVO adsVO;
    private CTVideo ctVideo;

    /**
     * Package-private: holders come from RequestHolderManager.newHolder, which assigns the id and
     * registers the holder.
     */
    RequestHolder(int requestId, String slotId, CTRequest ctRequest) {
        this.requestId = requestId;
        this.slotId = slotId;
        this.ctRequest = ctRequest;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getSlotId() {
        return slotId;
    }

    public AdType getAdType() {
        // Read from the CTRequest, so a later change to its adType shows here.
        return ctRequest.adType;
    }

    public VideoLoadType getVideoLoadType() {
        return videoLoadType;
    }

    public void setVideoLoadType(VideoLoadType videoLoadType) {
        this.videoLoadType = videoLoadType;
    }

    public void setLoadListener(ListenerImpl loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Returns the live list, so entries a caller adds change what onError reports.
     */
    public List<CTError> getCtErrorList() {
        return ctErrorList;
    }

    public boolean getAdOpened() {
        return adOpened;
    }

    public void setAdOpened(boolean adOpened) {
        this.adOpened = adOpened;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public CTNative getCTNative() {
        return ctNative;
    }

    public void setCTNative(CTNative ctNative) {
        this.ctNative = ctNative;
    }

    public AdsNativeVO getAdsVO() {
        return adsVO;
    }

    public void setAdsVO(AdsNativeVO adsVO) {
        this.adsVO = adsVO;
    }

    public CTVideo getCTVideo() {
        return ctVideo;
    }

    public void setCTVideo(CTVideo ctVideo) {
        this.ctVideo = ctVideo;
    }

    /**
     * Records the error, then tells the listener through msg.
     */
    public void fail(CTMsgEnum msg, String code, String error) {
        // Must come before sendAdMsg, because deliverLoad reads the last entry when the posted
        // runnable runs.
        ctErrorList.add(new CTError(code, error));
        sendAdMsg(msg);
    }

    public void sendImpTrackLog() {
        // Nothing is sent until adsVO is set; an ad with an empty impression list sends nothing.
        if (adsVO != null) {
            CTServiceInternal.track(adsVO.impUrls);
        }
    }

    /**
     * Delivers msg to the request's listeners on the main thread; a click also requests the
     * ad's click URLs.
     */
    public void sendAdMsg(final CTMsgEnum msg) {
        // Click tracking starts on the pool at once, before the listeners are told.
        if (msg == CTMsgEnum.MSG_ID_AD_CLICKED && adsVO != null) {
            CTServiceInternal.track(adsVO.clkUrls);
        }
        // The listener fields are read when the runnable runs, not when it is posted, so a
        // listener set in between still gets the message.
        Const.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                deliver(msg, ctRequest.adEventListener);
                deliver(msg, ctRequest.secondAdEventListener);
                if (loadListener != null) {
                    deliverLoad(msg);
                }
            }
        });
    }

    private void deliver(CTMsgEnum msg, CTAdEventListener listener) {
        if (listener == null) {
            return;
        }
        // Only the four ad messages map to callbacks; video messages match no case and reach only
        // deliverLoad.
        switch (msg) {
            case MSG_ID_AD_LOADED:
                listener.onAdviewGotAdSucceed(ctNative);
                break;
            case MSG_ID_AD_FAILED:
                listener.onAdviewGotAdFail(ctNative);
                break;
            case MSG_ID_AD_CLICKED:
                listener.onAdviewClicked(ctNative);
                break;
            case MSG_ID_AD_CLOSED:
                listener.onAdviewClosed(ctNative);
                break;
        }
    }

    private void deliverLoad(CTMsgEnum msg) {
        // Both start messages count as a successful load and hand over ctVideo; any message not
        // listed here does nothing for the load listener.
        switch (msg) {
            case MSG_ID_VIDEO_START:
            case MSG_ID_VIDEO_VAST_START:
                loadListener.onSuccess(ctVideo);
                break;
            case MSG_ID_VIDEO_PRELOAD_FAILED:
            case MSG_ID_NATIVE_VIDEO_FAILED:
                loadListener.onError(ctErrorList.get(ctErrorList.size() - 1));
                break;
        }
    }
}
