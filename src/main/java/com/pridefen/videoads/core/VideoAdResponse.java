/*
 * Parses the server's answer for one slot into an AdVO built with the slot id and the system
 * display density.
 */
package com.pridefen.videoads.core;

import android.content.res.Resources;

import com.pridefen.ads.core.RequestHolder;
import com.pridefen.videoads.model.AdVO;

import org.json.JSONObject;

/**
 * The slot's rewarded ad: {"ad": {...}}, with no ad when the server has none.
 */
public class VideoAdResponse extends ServerAnswer {

    private AdVO adVO;

    public static VideoAdResponse parse(String body, RequestHolder holder) {
        VideoAdResponse response = new VideoAdResponse();
        JSONObject json = response.read(body);
        JSONObject ad = json == null ? null : json.optJSONObject("ad");
        // getAdVO stays null when the body carries an error or has no "ad" object.
        if (ad != null) {
            response.adVO = new AdVO(holder.getSlotId(), Resources.getSystem().getDisplayMetrics().density).read(ad);
        }
        return response;
    }

    public AdVO getAdVO() {
        return adVO;
    }
}
