package com.pridefen.appwall.view;

import android.view.View;

import com.pridefen.ads.utils.Utils;
import com.pridefen.appwall.AppwallHelper;
import com.pridefen.appwall.CustomizeColor;

/**
 * Sizes, view ids and colours of the app wall. The colours come from AppwallHelper.customizeColor,
 * or the CustomizeColor defaults while it is null.
 */
public class AppwallStyle {
    public static final int backIconId = View.generateViewId();
    public static final int backButtonId = View.generateViewId();
    public static final int titleTextId = View.generateViewId();
    private static final int indicatorId = View.generateViewId();
    private static final int viewPagerId = View.generateViewId();

    private static CustomizeColor colors() {
        return AppwallHelper.customizeColor != null ? AppwallHelper.customizeColor : new CustomizeColor();
    }

    public static int getTabTextColor() {
        return colors().tabTextColor;
    }

    public static int getSelectedTabTextColor() {
        return colors().selectedTabTextColor;
    }

    // In sp, as TextView.setTextSize takes it.
    public static int getTabTextSize() {
        return 15;
    }

    public static int getScrollBarColor() {
        return colors().indicatorColor;
    }

    public static int getIndicatorBackgroundColor() {
        return colors().indicatorBackgroundColor;
    }

    // 44dp in pixels.
    public static int getIndicatorHeight() {
        return Utils.dpToPx(44);
    }

    public static int getIndicatorId() {
        return indicatorId;
    }

    public static int getViewPagerId() {
        return viewPagerId;
    }
}
