/*
 * Android Application that builds the AppSettings and TrueFalseGameProvider at process start and
 * exposes them through a static instance that MainActivity reads. It also acts as the logging
 * delegate, sending each level to android.util.Log under the tag the caller passes.
 */
package com.obvilor.truefalse;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.alvovia.common.ContextProvider;
import com.alvovia.common.appinfo.PackageInfoProvider;
import com.alvovia.common.network.ConnectivityChecker;
import com.alvovia.common.server.ServerRegistry;
import com.alvovia.common.ContextHolder;
import com.alvovia.common.server.ServerDirectory;
import com.alvovia.logging.AppLogger;
import com.alvovia.game.PreferencesWrapper;
import com.alvovia.logging.Logger;

/**
 * @file TFAndroidApplication.java
 * @brief applicazione android truefalse
 */
public class TFAndroidApplication extends Application implements Logger {
	
	TrueFalseGameProvider services;
	GameConstants.AppSettings appSettings;

	@Override
	public void onCreate() {

		// Created before the logger delegate is set, because getTag reads it.
		appSettings = new GameConstants.AppSettings();

		AppLogger.getInstance().setDelegate(this);
		super.onCreate();
		// getInstance returns null until this assignment.
		instance = this;

		ContextProvider ctxProvider = new ContextProvider() {
			
			@Override
			public Context getContext() {
				
				return TFAndroidApplication.this;
			}
		};
		
		// The directory receives the application context, which outlives any activity.
		ServerDirectory.setContext(ctxProvider.getContext());
		
		PackageInfoProvider pkgProvider = new PackageInfoProvider(ctxProvider);
		
		services = new TrueFalseGameProvider(appSettings, pkgProvider,  
				new ConnectivityChecker(ctxProvider), 
				ServerRegistry.getInstance(), new ContextHolder(this));
		// The preferences need the provider's name, so they are built after the provider and
		// attached before services.onCreate.
		AndroidPreferences prefs = new AndroidPreferences(getSharedPreferences(services.getPrefsName(), Context.MODE_PRIVATE));
		services.setPreferences(new PreferencesWrapper(prefs));
		
		services.onCreate();
	}

	public static TFAndroidApplication getInstance() {

		return instance;
	}

	public TrueFalseGameProvider getServices() {

		return services;
	}

	@Override
	public String getTag() {

		return appSettings.getLogTag();
	}

	@Override
	public void info(String tag, String msg) {

		try {

			Log.i(tag, msg);
		} catch(Exception e) {
			// logging failures are ignored
		}
	}

	@Override
	public void debug(String tag, String msg) {

		try {

			Log.d(tag, msg);
		} catch(Exception e) {
			// logging failures are ignored
		}
	}

	@Override
	public void error(String tag, String msg, Throwable err) {

		try {

			Log.e(tag, msg, err);
		} catch(Exception e) {
			// logging failures are ignored
		}
	}

	@Override
	public void warn(String tag, String msg) {

		try {

			Log.w(tag, msg);
		} catch(Exception e) {
			// logging failures are ignored
		}		
	}

	private static TFAndroidApplication instance;
}
