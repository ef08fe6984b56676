/*
 * Presents installed applications as an AppConfig: getKeys asks the PackageManager for every
 * installed application and collects their package names, and getSetting maps one package name
 * back to its user-visible label. Each call fetches the PackageManager through the ContextProvider
 * again, so nothing is cached between calls.
 */
package com.alvovia.common.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alvovia.common.ContextProvider;
import com.alvovia.game.AppConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exposes installed applications as AppConfig: keys are package names and each value is that
 * package's application label.
 */
public class PackageInfoProvider implements AppConfig {

	private ContextProvider context;
	
	public PackageInfoProvider(ContextProvider context) {
		this.context = context;
	}
	
	@Override
	public String getPrefsName() {
		// The store name is this application's own package name.
		return context.getContext().getPackageName();
	}

	@Override
	public Set<String> getKeys() {
		Set<String> keys = new HashSet<String>();
		final PackageManager packageManager = context.getContext().getPackageManager();
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo appInfo:packages){
			keys.add(appInfo.packageName);
		}
		return keys;
	}

	@Override
	public String getSetting(String name) {
		ApplicationInfo ai;
		final PackageManager packageManager = context.getContext().getPackageManager();
		try {
		    ai = packageManager.getApplicationInfo(name, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		    // An unknown package gives null instead of an exception.
		    ai = null;
		}
		return ai != null ? packageManager.getApplicationLabel(ai).toString() : null;
	}

}
