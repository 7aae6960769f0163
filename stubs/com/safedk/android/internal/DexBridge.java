// Stand-in for the SafeDK runtime's switchboard (outside code). Every SDK and every kind of
// access is on, unless the system property "safedk.off" lists it (comma separated), e.g.
// "com.pridefen", "com.smaato", "files", "network", "camera", "packagemanager".
package com.safedk.android.internal;

import android.content.ContextWrapper;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;

import java.util.ArrayList;
import java.util.Arrays;

public class DexBridge {

    /**
     * True when the "safedk.off" setting lists name.
     */
    public static boolean isOff(String name) {
        return Arrays.asList(System.getProperty("safedk.off", "").split(",")).contains(name);
    }

    public static boolean isSDKEnabled(String sdk) {
        return !isOff(sdk);
    }

    /**
     * Takes "sdk|method": starts timing the method and answers true when that SDK is on.
     */
    public static boolean startMeasureIfSDKEnabled(String sdkAndMethod) {
        int bar = sdkAndMethod.indexOf('|');
        String sdk = sdkAndMethod.substring(0, bar);
        if (!isSDKEnabled(sdk)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdk, sdkAndMethod.substring(bar + 1));
        return true;
    }

    /**
     * An empty value of the type that the descriptor names.
     */
    public static Object generateEmptyObject(String typeDescriptor) {
        switch (typeDescriptor) {
            case "Ljava/lang/String;":
                return "";
            case "Ljava/util/List;":
                return new ArrayList<Object>();
            case "Landroid/content/Intent;":
                return new Intent();
            case "Landroid/content/Context;":
                return new ContextWrapper(null);
            default:
                return new Object();
        }
    }
}
