/*
 * Parses a native video ad: read fills the AdsNativeVO fields, then copies the strings and the
 * offer type of the "native" object into the public nativeData.
 */
package com.pridefen.videoads.model;

import com.pridefen.ads.vo.AdsNativeVO;

import org.json.JSONObject;

/**
 * A native video ad: what the app shows of it.
 */
public class NativeVideoItem extends AdsNativeVO {

    public final NativeData nativeData = new NativeData();

    @Override
    public NativeVideoItem read(JSONObject ad) {
        super.read(ad);
        // Without a "native" object every nativeData field stays null, and offerType stays 0; with
        // it, a missing string key gives an empty string.
        JSONObject data = ad.optJSONObject("native");
        if (data != null) {
            nativeData.iconUrl = data.optString("icon_url");
            nativeData.title = data.optString("title");
            nativeData.imageUrl = data.optString("image_url");
            nativeData.desc = data.optString("desc");
            nativeData.buttonStr = data.optString("button");
            nativeData.rate = data.optString("rate");
            nativeData.offerType = data.optInt("offer_type");
            nativeData.choicesLinkUrl = data.optString("choices_link_url");
            nativeData.videoUrl = data.optString("video_url");
        }
        return this;
    }

    /**
     * The fields are public and mutable, so callers read them, and may change them, directly after
     * read.
     */
    public static class NativeData {
        public String iconUrl;
        public String title;
        public String imageUrl;
        public String desc;
        public String buttonStr;
        public String rate;
        public int offerType;
        public String choicesLinkUrl;
        public String videoUrl;
    }
}
