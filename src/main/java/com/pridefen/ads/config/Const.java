package com.pridefen.ads.config;

import android.os.Handler;
import android.os.Looper;

public class Const {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Where downloaded creatives go; set once the SDK knows the app's context.
     */
    public static String CreativePath;

    /**
     * The ad server's address, a setting that the host points at its server.
     */
    public static String AD_SERVER = "https://ads.pridefen.example";
}
