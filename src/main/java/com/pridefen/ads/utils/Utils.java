package com.pridefen.ads.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.ads.config.Const;
import com.safedk.android.internal.partials.CloudmobiNetworkBridge;

import java.io.File;

public class Utils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The close icon: a plain placeholder image shipped with the SDK.
     */
    public static Drawable getCloseDrawable() {
        return Drawable.createFromStream(Utils.class.getResourceAsStream("/com/pridefen/ads/close.png"), "close");
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isNetEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = CloudmobiNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm);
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
        Const.CreativePath = new File(app.getFilesDir(), "creatives").getPath();
        return app;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
