/*
 * Lists the installed packages whose activities can handle an intent, by resolving
 * default-category matches and looking up each one's PackageInfo.
 */
package com.elrero.logger.file;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.List;

class PackageManagerUtils {
	private static final Logger L = Logger.create(PackageManagerUtils.class);

	public static List<PackageInfo> queryIntentActivities(PackageManager pm, Intent intent) {
		List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as implicit
		// intents need.
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if ((activities != null) && !activities.isEmpty()) {
			String packageName;
			PackageInfo packageInfo;
			// Entries without activityInfo, or whose package lookup throws, are skipped. A package
			// with several matching activities is added once per activity. The result is empty,
			// never null, when nothing matches.
			for (ResolveInfo info : activities) {
				ActivityInfo activityInfo = info.activityInfo;
				if (activityInfo != null) {
					packageName = activityInfo.packageName;
					packageInfo = null;
					try {
						packageInfo = pm.getPackageInfo(packageName, 0);
					} catch (PackageManager.NameNotFoundException e) {
						L.e("Failed to find package", e);
					}
					if (packageInfo != null) {
						packageInfos.add(packageInfo);
					}
				}
			}
		}
		return packageInfos;
	}
}
