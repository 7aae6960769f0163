/*
 * Holds one rewarded video ad parsed from JSON: read first fills the AdsNativeVO fields, then the
 * action text, the "content" object and the "app" object. AdContent and AppInfo are created
 * together with the AdVO and only filled in place, so getAdContent and getAppInfo never return
 * null. Their fields keep Java defaults when the matching JSON object is absent. The slot id and
 * density are fixed at construction.
 */
package com.pridefen.videoads.model;

import com.pridefen.ads.vo.AdsNativeVO;

import org.json.JSONObject;

/**
 * A rewarded video ad: its content (video, image, click URL), the app it advertises, and its
 * action text.
 */
public class AdVO extends AdsNativeVO {

    /**
     * Screen density as the caller gives it; VideoAdResponse passes the system display's.
     */
    private final float density;
    private final String slotId;
    private String actionText;
    private final AdContent adContent = new AdContent();
    private final AppInfo appInfo = new AppInfo();

    public AdVO(String slotId, float density) {
        this.slotId = slotId;
        this.density = density;
    }

    @Override
    public AdVO read(JSONObject ad) {
        super.read(ad);
        // optString gives an empty string for a missing key, so strings read from an object that
        // is present are empty rather than null.
        actionText = ad.optString("action_text");
        JSONObject content = ad.optJSONObject("content");
        if (content != null) {
            adContent.clickUrl = content.optString("click_url");
            adContent.orientation = content.optInt("orientation");
            adContent.adType = content.optString("ad_type");
            adContent.imgUrl = content.optString("img_url");
            // A missing video or image object leaves that item null, and a type that names no
            // STATUS value makes AdsItem.read throw.
            adContent.videoItem = AdsItem.read(content.optJSONObject("video"));
            adContent.imageItem = AdsItem.read(content.optJSONObject("image"));
        }
        JSONObject app = ad.optJSONObject("app");
        if (app != null) {
            appInfo.posterUrl = app.optString("poster_url");
            appInfo.title = app.optString("title");
            appInfo.description = app.optString("description");
        }
        return this;
    }

    public float getDensity() {
        return density;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getActionText() {
        return actionText;
    }

    public AdContent getAdContent() {
        return adContent;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Filled only by AdVO.read; outside code gets just the getters.
     */
    public static class AdContent {
        private String clickUrl;
        private int orientation;
        private String adType;
        private String imgUrl;
        private AdsItem videoItem;
        private AdsItem imageItem;

        public String getClickUrl() {
            return clickUrl;
        }

        public int getOrientation() {
            return orientation;
        }

        public String getAdType() {
            return adType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public AdsItem getVideoItem() {
            return videoItem;
        }

        public AdsItem getImageItem() {
            return imageItem;
        }
    }

    public static class AppInfo {
        private String posterUrl;
        private String title;
        private String description;

        public String getPosterUrl() {
            return posterUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
