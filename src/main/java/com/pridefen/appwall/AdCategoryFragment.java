/*
 * Builds each app wall page in code as a scroll of rows. While its view exists, the page is
 * registered with AppwallLoader, so a load that finishes later can refill it through showAds.
 */
package com.pridefen.appwall;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridefen.ads.utils.Utils;
import com.pridefen.image.SketchImageView;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the app wall: the ads of the category in argument "KEY_AD_CATEGORY", one row each
 * (icon and title). A tap on a row opens the ad's link.
 */
public class AdCategoryFragment extends Fragment {
    /**
     * Created in onCreateView; showAds needs it, so showAds must not run before then.
     */
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        scroll.setBackgroundColor(0xFFFFFFFF);
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Registered before showAds, so the load that showAds may start can refill this page.
        AppwallLoader.pages.add(this);
        showAds();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        // Unregistered so that a late load does not touch a page whose views are gone.
        AppwallLoader.pages.remove(this);
        super.onDestroyView();
    }

    /**
     * Lists this page's ads, or asks for the wall's ads while they are not loaded.
     */
    void showAds() {
        // A missing argument key reads as 0, the featured category in AppwallLoader's format.
        List<JSONObject> ads = AppwallLoader.getAds(getArguments().getInt("KEY_AD_CATEGORY"));
        // null means the current slot is not loaded yet. load returns at once while that slot is
        // already loading, so several pages start only one request.
        if (ads == null) {
            AppwallLoader.load();
            return;
        }
        // Cleared first, so a refill replaces the rows instead of appending to them.
        list.removeAllViews();
        for (JSONObject ad : ads) {
            list.addView(row(ad));
        }
    }

    private View row(final JSONObject ad) {
        Context context = getActivity();
        int pad = Utils.dpToPx(8);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        SketchImageView icon = new SketchImageView(context);
        // optString gives an empty string when a key is missing, so the row still builds.
        icon.displayImage(ad.optString("icon"));
        row.addView(icon, new LinearLayout.LayoutParams(Utils.dpToPx(48), Utils.dpToPx(48)));
        TextView title = new TextView(context);
        title.setText(ad.optString("title"));
        title.setTextColor(0xFF212121);
        title.setPadding(pad, 0, 0, 0);
        row.addView(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("link")));
                // Started through AppwallHelper rather than through the context directly.
                AppwallHelper.startActivity(v.getContext(), intent);
            }
        });
        return row;
    }
}
