// Stand-in for the SafeDK runtime's file switch (outside code); "files" in "safedk.off" turns it off.
package com.safedk.android.internal.partials;

import com.safedk.android.internal.DexBridge;

public class FilesBridge {

    public static boolean isFilesEnabled(String sdk) {
        return !DexBridge.isOff("files");
    }
}
