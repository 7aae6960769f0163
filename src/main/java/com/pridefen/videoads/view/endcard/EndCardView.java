/*
 * Builds, on request, a full-size poster image with a close button pinned to its top right corner,
 * for an ad whose app info carries a poster URL. Callers set the close listener, then call build,
 * then check isAvailable before taking the layout. Without a poster the layout stays null.
 */
package com.pridefen.videoads.view.endcard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridefen.ads.utils.Utils;
import com.pridefen.image.ImageLoader;
import com.pridefen.videoads.model.AdVO;

/**
 * The card shown when the video has ended: the ad's poster with a close button. It is available
 * only for an ad that has a poster.
 */
public class EndCardView {

    private final Activity activity;
    private final AdVO ad;
    private View.OnClickListener closeListener;
    private RelativeLayout layout;

    public EndCardView(Activity activity, AdVO ad) {
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * Must be called before build, since build hands the listener to the close button at that
     * moment.
     */
    public EndCardView setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public EndCardView build() {
        String posterUrl = ad.getAppInfo().getPosterUrl();
        // A null or empty poster URL skips building, leaving isAvailable false and getLayout
        // returning null.
        if (!TextUtils.isEmpty(posterUrl)) {
            layout = new RelativeLayout(activity);
            ImageView poster = new ImageView(activity);
            // Center crop fills the whole card and trims whatever of the poster overflows.
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.with(activity).load(posterUrl).into(poster);
            layout.addView(poster, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View close = createCloseButton(activity, closeListener);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(close, lp);
        }
        return this;
    }

    public boolean isAvailable() {
        return layout != null;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public static View createCloseButton(Context context, View.OnClickListener listener) {
        return Utils.createCloseButton(context, listener);
    }
}
