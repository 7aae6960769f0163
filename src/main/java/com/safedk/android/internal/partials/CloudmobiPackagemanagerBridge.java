/*
 * Gates PackageManager.getInstalledApplications on PackagemanagerBridge.isPackageManagerEnabled
 * for the NAME key, logging each call; when disabled, callers get a new empty ArrayList, so
 * iterating or adding to the result still works.
 */
package com.safedk.android.internal.partials;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CloudmobiPackagemanagerBridge {
	
	private static final String NAME = "com.pridefen";
	
	public static List<ApplicationInfo> packageManagerGetInstalledApplications(PackageManager pm, int flags) {
		Logger.d("CloudmobiPackagemanager|SafeDK: Partial-Packagemanager> Lcom/safedk/android/internal/partials/CloudmobiPackagemanagerBridge;->packageManagerGetInstalledApplications(Landroid/content/pm/PackageManager;I)Ljava/util/List;");

		if (PackagemanagerBridge.isPackageManagerEnabled(NAME)) {
			return pm.getInstalledApplications(flags);
		} else {
			return new ArrayList<ApplicationInfo>();
		}
	}

}
