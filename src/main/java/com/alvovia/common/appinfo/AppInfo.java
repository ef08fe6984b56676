package com.alvovia.common.appinfo;

import com.alvovia.common.ContextProvider;

/**
 * The installed-package settings of PackageInfoProvider under a given preferences name.
 */
public class AppInfo extends PackageInfoProvider {

	private String prefsName;

	public AppInfo(String prefsName, ContextProvider context) {
		super(context);
		this.prefsName = prefsName;
	}

	@Override
	public String getPrefsName() {
		return prefsName;
	}
}
