/*
 * Parses the slot's creative list into AdsItem objects, in server order, in the public
 * creativeList.
 */
package com.pridefen.videoads.core;

import com.pridefen.videoads.model.AdsItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The slot's creative list: {"creatives": [{"cid", "url", "type"}, ...]}.
 */
public class VideoCreativeResponse extends ServerAnswer {

    public final List<AdsItem> creativeList = new ArrayList<>();

    public static VideoCreativeResponse parse(String body) {
        VideoCreativeResponse response = new VideoCreativeResponse();
        JSONObject json = response.read(body);
        JSONArray items = json == null ? null : json.optJSONArray("creatives");
        for (int i = 0; items != null && i < items.length(); i++) {
            // A non-object entry is added as null, and a "type" that names no STATUS value makes
            // AdsItem.read throw IllegalArgumentException out of parse.
            response.creativeList.add(AdsItem.read(items.optJSONObject(i)));
        }
        return response;
    }
}
