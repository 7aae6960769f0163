/*
 * Reads the bundled mraid.js from the classpath on the first call and keeps it for later calls;
 * synchronized, so the first read happens once.
 */
package com.pridefen.ads;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the scripts shipped with the SDK.
 */
public class AssetLoader {

    private static String mraidScript;

    public static synchronized String getMraidScript() {
        if (mraidScript == null) {
            InputStream in = AssetLoader.class.getResourceAsStream("/com/pridefen/ads/mraid.js");
            // The "\\A" delimiter makes next() return the whole stream in one token.
            mraidScript = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        return mraidScript;
    }
}
