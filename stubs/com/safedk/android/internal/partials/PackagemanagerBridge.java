// Stand-in for the SafeDK runtime's package manager switch (outside code); "packagemanager" in
// "safedk.off" turns it off.
package com.safedk.android.internal.partials;

import com.safedk.android.internal.DexBridge;

public class PackagemanagerBridge {

    public static boolean isPackageManagerEnabled(String sdk) {
        return !DexBridge.isOff("packagemanager");
    }
}
