/*
 * Starts the given activity unless CameraBridge reports camera use disabled for this key and the
 * intent is a camera action; a blocked launch is dropped with no exception.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class CloudmobiCameraBridge {

	public static void activityStartActivity(Context ctx, Intent intent) {
		Logger.d("CloudmobiCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/CloudmobiCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
		
		if (CameraBridge.isCameraEnabled("com.pridefen") || !CameraBridge.isIntentCameraAction(intent)) {
			ctx.startActivity(intent);
		}
	}
	
}
