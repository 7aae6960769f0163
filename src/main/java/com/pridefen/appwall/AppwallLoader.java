package com.pridefen.appwall;

import android.net.Uri;
import android.util.Log;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTServiceInternal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the app wall's ads for AppwallHelper.slotId and keeps them for the pages. The server
 * answers a JSON list of ads, each {"category": 0 featured, 1 games or 2 tools, "title", "icon"
 * (image URL), "link"}, or {"err_msg": "..."}. Pages that show before the ads come are filled when
 * they do.
 */
public class AppwallLoader {
    // The slot whose ads are kept, and the slot of the request under way (null when none).
    private static String loadedSlot;
    private static String loadingSlot;
    private static List<JSONObject> ads = new ArrayList<>();
    // The pages now showing.
    static final List<AdCategoryFragment> pages = new ArrayList<>();

    public static void load() {
        final String slot = AppwallHelper.slotId;
        if (slot.equals(loadingSlot)) {
            return;
        }
        loadingSlot = slot;
        String url = Uri.parse(Const.AD_SERVER + "/ad").buildUpon()
                .appendQueryParameter("slot", slot)
                .appendQueryParameter("type", "appwall")
                .build().toString();
        CTServiceInternal.get(url, new CTServiceInternal.ResponseHandler() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONArray list = new JSONArray(body);
                    List<JSONObject> got = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        got.add(list.getJSONObject(i));
                    }
                    loadingSlot = null;
                    ads = got;
                    loadedSlot = slot;
                    for (AdCategoryFragment page : new ArrayList<>(pages)) {
                        page.showAds();
                    }
                } catch (JSONException e) {
                    onFailure(body);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingSlot = null;
                Log.e(AppwallHelper.TAG, "appwall load failed: " + error);
            }
        });
    }

    /**
     * The kept ads of one category, or null while the ads of AppwallHelper.slotId are not loaded.
     */
    static List<JSONObject> getAds(int category) {
        if (!AppwallHelper.slotId.equals(loadedSlot)) {
            return null;
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject ad : ads) {
            if (ad.optInt("category") == category) {
                found.add(ad);
            }
        }
        return found;
    }
}
