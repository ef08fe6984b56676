package com.alvovia.common.appinfo;

import com.alvovia.common.ContextProvider;
import com.alvovia.game.AnalyticsLogger;
import com.alvovia.logging.AppLogger;

/**
 * Writes analytics records to the app's log, tagged with the package name.
 */
public class AppInfoCache implements AnalyticsLogger {

	private ContextProvider context;

	public AppInfoCache(ContextProvider context) {
		this.context = context;
	}

	@Override
	public void log(String screenName, String data) {
		AppLogger.getInstance().info(context.getContext().getPackageName(), screenName + ": " + data);
	}
}
