package com.pridefen.ads.vo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad server answers it: its HTML and its impression and click tracking URLs.
 */
public class AdsNativeVO {

    public String html;
    public final List<String> impUrls = new ArrayList<>();
    public final List<String> clkUrls = new ArrayList<>();

    public AdsNativeVO read(JSONObject ad) {
        html = ad.optString("html");
        addAll(impUrls, ad.optJSONArray("imp_urls"));
        addAll(clkUrls, ad.optJSONArray("clk_urls"));
        return this;
    }

    private static void addAll(List<String> list, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }
}
