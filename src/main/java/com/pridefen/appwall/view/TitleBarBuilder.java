package com.pridefen.appwall.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.ads.utils.Utils;
import com.pridefen.image.SketchImageView;

/**
 * The app wall's title bar: a back button on the left holding the back icon, and the title in the
 * middle, white on dark grey. The caller sets the icon, the click and the text.
 */
public class TitleBarBuilder {

    public static RelativeLayout build(Activity activity) {
        RelativeLayout bar = new RelativeLayout(activity);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(48)));
        bar.setBackgroundColor(0xFF37474F);

        FrameLayout back = new FrameLayout(activity);
        back.setId(AppwallStyle.backButtonId);
        SketchImageView icon = new SketchImageView(activity);
        icon.setId(AppwallStyle.backIconId);
        back.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(Utils.dpToPx(48), ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(back, backParams);

        TextView title = new TextView(activity);
        title.setId(AppwallStyle.titleTextId);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);
        return bar;
    }
}
