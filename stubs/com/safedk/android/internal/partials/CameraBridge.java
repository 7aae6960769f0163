// Stand-in for the SafeDK runtime's camera switch (outside code); "camera" in "safedk.off" turns it
// off.
package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

import com.safedk.android.internal.DexBridge;

public class CameraBridge {

    public static boolean isCameraEnabled(String sdk) {
        return !DexBridge.isOff("camera");
    }

    public static boolean isIntentCameraAction(Intent intent) {
        String action = intent.getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
    }
}
