/*
 * Static helpers for view building, dp sizes, network state and process lookup. It also holds
 * checkAndSaveContext, which the request code calls first to store the application context and the
 * creative folder.
 */
package com.pridefen.ads.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridefen.ads.config.Const;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;

import java.io.File;

public class Utils {

    public static int dpToPx(int dp) {
        // Uses the system display density, not a given context's. At density 2.75, 8 dp gives
        // round(22.0) = 22 px, and 48 dp gives 132 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The close icon: a plain placeholder image shipped with the SDK.
     */
    public static Drawable getCloseDrawable() {
        // Read from the SDK's classpath on every call, so each button gets its own Drawable.
        return Drawable.createFromStream(Utils.class.getResourceAsStream("/com/pridefen/ads/close.png"), "close");
    }

    /**
     * A close button: the word on the close icon, placed at the top right of a FrameLayout.
     */
    public static View createCloseButton(Context context, View.OnClickListener listener) {
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
        close.setBackground(getCloseDrawable());
        close.setOnClickListener(listener);
        // The top-right gravity takes effect only when the parent is a FrameLayout, as it is in
        // InterstitialActivity.
        close.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return close;
    }

    public static void removeFromParent(View view) {
        // A null view, or one without a ViewGroup parent, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isNetEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = CloudmobiNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm);
        // Returns false when there is no active network or the active one is not connected.
        return info != null && CloudmobiNetworkBridge.networkInfoIsConnected(info);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Keeps the application context for the SDK's later work and returns it; downloaded
     * creatives go under its files folder.
     */
    public static Context checkAndSaveContext(Context context) {
        Context app = context.getApplicationContext();
        ContextHolder.setGlobalAppContext(app);
        // Overwritten on every call; the same application context gives the same path each time.
        Const.CreativePath = new File(app.getFilesDir(), "creatives").getPath();
        return app;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when no running process has the given pid.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
