// Stand-in for the SafeDK runtime's touch recorder (outside code): logs each touch.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class DetectTouchUtils {

    public static void webViewOnTouch(WebView view, MotionEvent event) {
        Logger.d("DetectTouchUtils: web view touch " + event.getAction());
    }

    public static void activityOnTouch(MotionEvent event) {
        Logger.d("DetectTouchUtils: activity touch " + event.getAction());
    }
}
