/*
 * Static entry point and shared settings for the app wall. init records the context and slot id
 * and starts AppwallLoader, skipping processes with certain name suffixes. showAppwall launches
 * AppwallActivity, while getAppwallFragment returns an AppwallFragment for the caller to embed.
 * Animation ids and the theme color object live in public static fields that the activity reads
 * when opening and closing, and a value of zero means no custom transition. All of this state is
 * class-wide, so the last call wins.
 */
package com.pridefen.appwall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridefen.ads.utils.Utils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.CloudmobiCameraBridge;
import com.safedk.android.utils.Logger;

public class AppwallHelper {
    public static final String TAG = "Appwall";
    /**
     * The close pair is read by AppwallActivity.onBackPressed, and a closeExit of 0 skips the
     * override.
     */
    public static int closeEnter;
    public static int closeExit;
    /**
     * Overwritten by showAppwall, getAppwallFragment and initInternal. getAppwallFragment stores
     * the context exactly as passed, while the others store its application context.
     */
    public static Context context;
    public static CustomizeColor customizeColor;
    public static int openEnter;
    public static int openExit;
    public static String slotId;

    static {
        Logger.d("Cloudmobi|SafeDK: Execution> Lcom/pridefen/appwall/AppwallHelper;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.pridefen")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.pridefen", "Lcom/pridefen/appwall/AppwallHelper;-><clinit>()V");
            initDefaults();
            instance.stopMeasure("Lcom/pridefen/appwall/AppwallHelper;-><clinit>()V");
        }
    }

    /**
     * Uses one pair for both opening and closing. For example, (a, b) gives openEnter = closeEnter
     * = a and openExit = closeExit = b.
     */
    public static void setActivityAnimation(int enter, int exit) {
        openEnter = enter;
        openExit = exit;
        closeEnter = enter;
        closeExit = exit;
    }

    public static void setActivityAnimation(int openEnterAnim, int openExitAnim, int closeEnterAnim, int closeExitAnim) {
        openEnter = openEnterAnim;
        openExit = openExitAnim;
        closeEnter = closeEnterAnim;
        closeExit = closeExitAnim;
    }

    /**
     * Replaces the default CustomizeColor created in initDefaults; the reference is stored as
     * given.
     */
    public static void setThemeColor(CustomizeColor colorOptions) {
        customizeColor = colorOptions;
    }

    public static void showAppwall(Context context, String slotId) {
        // The application context is stored, so the static field does not hold the caller's
        // Activity.
        AppwallHelper.context = context.getApplicationContext();
        AppwallHelper.slotId = slotId;
        Intent intent = new Intent(context, AppwallActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity. setFlags replaces any
        // existing flags.
        setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
        // The open transition applies only when the caller is an Activity and openEnter is
        // non-zero.
        if ((context instanceof Activity) && openEnter != 0) {
            ((Activity) context).overridePendingTransition(openEnter, openExit);
        }
    }

    /**
     * Launches nothing; the caller must add the returned fragment to its own layout.
     */
    public static Fragment getAppwallFragment(Context context, String slotId) {
        AppwallHelper.context = context;
        AppwallHelper.slotId = slotId;
        return new AppwallFragment();
    }

    /**
     * Any Throwable from context or process lookup is caught and printed, so init never throws to
     * its caller.
     */
    public static synchronized void init(Context context, String slotId) {
        synchronized (AppwallHelper.class) {
            try {
                Context c = Utils.checkAndSaveContext(context);
                // Processes whose names end in ":ctprocess1" or ":ctprocess2" skip loading. A null
                // process name also skips loading, with no log.
                String processName = Utils.getProcessName(c, android.os.Process.myPid());
                if (processName != null) {
                    if (processName.endsWith(":ctprocess1") || processName.endsWith(":ctprocess2")) {
                        Log.i(TAG, "appwall init from adGuard process");
                    } else {
                        initInternal(c, slotId);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does no process check before storing state and starting AppwallLoader.load.
     */
    public static void initInternal(Context context, String slotId) {
        AppwallHelper.context = context.getApplicationContext();
        AppwallHelper.slotId = slotId;
        AppwallLoader.load();
    }

    /**
     * Called only from the static block when the SDK is enabled. Otherwise the ints keep Java's
     * default of 0 and customizeColor stays null.
     */
    static void initDefaults() {
        customizeColor = new CustomizeColor();
        openEnter = 0;
        openExit = 0;
        closeEnter = 0;
        closeExit = 0;
    }

    /**
     * A null intent is ignored. Otherwise the intent is reported to BrandSafetyUtils and then
     * launched through CloudmobiCameraBridge.
     */
    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.pridefen");
        CloudmobiCameraBridge.activityStartActivity(context, intent);
    }

    /**
     * Returns the result of intent.setFlags, which replaces all earlier flags. For a null intent
     * it returns an object from DexBridge.generateEmptyObject.
     */
    public static Intent setFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setFlags(flags);
    }
}
