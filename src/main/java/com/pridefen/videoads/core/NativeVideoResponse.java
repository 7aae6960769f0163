/*
 * Parses a native video answer into NativeVideoItem objects, one for each entry of the "ads"
 * array, kept in server order.
 */
package com.pridefen.videoads.core;

import com.pridefen.videoads.model.NativeVideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The native video ads: {"ads": [{...}, ...]}; a null entry stays null.
 */
public class NativeVideoResponse extends ServerAnswer {

    private final List<NativeVideoItem> videoItems = new ArrayList<>();

    public static NativeVideoResponse parse(String body) {
        NativeVideoResponse response = new NativeVideoResponse();
        JSONObject json = response.read(body);
        // An error body or a missing "ads" array leaves the list empty; hasError tells the first
        // case from the second.
        JSONArray ads = json == null ? null : json.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            // A non-object entry keeps its place as null, so indexes match the server's array and
            // callers must check each item before use.
            response.videoItems.add(ad == null ? null : new NativeVideoItem().read(ad));
        }
        return response;
    }

    public List<NativeVideoItem> getVideoItems() {
        return videoItems;
    }

    public NativeVideoItem getFirstVideoItem() {
        return videoItems.isEmpty() ? null : videoItems.get(0);
    }
}
