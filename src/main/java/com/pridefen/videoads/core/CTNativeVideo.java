/*
 * Wraps one native video ad. The constructor copies the display fields of a NativeVideoItem into
 * private fields and stores the item on the request holder, and callers read those fields through
 * the getters to build their own layout. A NativeVideoAdView must then be attached with
 * setNativeVideoAdView, which hands it the item's video URL. registerForTracking,
 * setAutoPlayEnabled and setWWANPlayEnabled all dereference that view, so calling any of them
 * before it is attached throws a NullPointerException. Clicks on the registered container reach
 * the caller's listener and the holder's click message.
 */
package com.pridefen.videoads.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.pridefen.ads.core.CTVideo;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.videoads.model.NativeVideoItem;
import com.pridefen.videoads.view.NativeVideoAdView;

@Keep
public class CTNativeVideo extends CTVideo {

    private String iconUrl;

    private String title;
    private String imageUrl;
    private String desc;
    private String buttonStr;
    private String rate;
    private int offerType;
    private String adChoiceLinkUrl;

    private String adChoiceIconUrl;



    private NativeVideoAdView nativeVideoAdView;

    /**
     * The holder is set first so getHolder works from here on. Storing the item on the holder is
     * what setNativeVideoAdView later reads back and casts to NativeVideoItem. A null item or a
     * null nativeData throws while the fields are copied.
     */
    public CTNativeVideo(Context context, RequestHolder holder, NativeVideoItem item) {
        super(context);
        setHolder(holder);
        copyValueFromAdVO(item);
        holder.setAdsVO(item);
    }

    /**
     * Every field comes from nativeData except the AdChoices icon, which is always a fixed default
     * URL whatever the item holds.
     */
    private void copyValueFromAdVO(NativeVideoItem item) {
        setIconUrl(item.nativeData.iconUrl);
        setTitle(item.nativeData.title);
        setImageUrl(item.nativeData.imageUrl);
        setDesc(item.nativeData.desc);
        setButtonStr(item.nativeData.buttonStr);
        setRate(item.nativeData.rate);
        setOfferType(item.nativeData.offerType);
        setAdChoiceLinkUrl(item.nativeData.choicesLinkUrl);
        setAdChoiceIconUrl("http://cdn.images.example/default/icon/20/20/corner/icon.png");
    }

    private void setAdChoiceIconUrl(String adChoiceIconUrl) {
        this.adChoiceIconUrl = adChoiceIconUrl;
    }

    private void setAdChoiceLinkUrl(String adChoiceLinkUrl) {
        this.adChoiceLinkUrl = adChoiceLinkUrl;
    }

    private void setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
    }

    private void setDesc(String desc) {
        this.desc = desc;
    }

    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    private void setRate(String rate) {
        this.rate = rate;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getAdChoiceIconUrl() {
        return adChoiceIconUrl;
    }

    public String getAdChoiceLinkUrl() {
        return adChoiceLinkUrl;
    }

    public String getButtonStr() {
        return buttonStr;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NativeVideoAdView getNativeVideoAdView() {
        return nativeVideoAdView;
    }

    public int getOfferType() {
        return offerType;
    }

    public String getRate() {
        return rate;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null container skips the click wiring, but the listener is still set on the video view. On
     * each click, the caller's listener hears videoPlayClicked before the holder reports the
     * click. A null listener is replaced by the shared no-op default.
     */
    public void registerForTracking(View containerView, final NativeVideoAdListener listener) {
        if(containerView != null) {
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.videoPlayClicked();
                    }
                    getHolder().sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICKED);
                }
            });
        }

        nativeVideoAdView.setNativeVideoAdListener(NativeVideoAdListener.NativeVideoAdListenerDefaults.orDefault(listener));
    }

    public void setAutoPlayEnabled(boolean isAutoPlayEnabled) {
        nativeVideoAdView.setAutoPlayEnabled(isAutoPlayEnabled);
    }

    /**
     * The cast relies on the constructor having stored a NativeVideoItem on the holder.
     */
    public void setNativeVideoAdView(NativeVideoAdView nativeVideoAdView) {
        this.nativeVideoAdView = nativeVideoAdView;
        nativeVideoAdView.setVideoPath(((NativeVideoItem) getHolder().getAdsVO()).nativeData.videoUrl);
    }

    /**
     * 是否允许在2G/3G下播放视频
     */
    public void setWWANPlayEnabled(boolean isWWANPlayEnabled) {
        nativeVideoAdView.setWWANPlayEnabled(isWWANPlayEnabled);
    }
}
