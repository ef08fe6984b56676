/*
 * Android activity that hosts the libGDX game GameScreen and wires platform services into it.
 * onCreate reads AppSettings from the TFAndroidApplication singleton, applies window flags, starts
 * Tapjoy and Flurry when they are enabled, and registers the event logger, error reporter and
 * dialog presenter. It then hands GameScreen a Runnable that builds the ad, reward and stat
 * objects and gives them to the game. Activity lifecycle calls go to GameScreen and, once it
 * exists, to the interstitial ad. The remaining interface methods delegate to GameScreen's game
 * host, the application's services or the network monitor, or build the ad var configuration from
 * settings.
 */
package com.obvilor.truefalse;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.alvovia.advar.ads.AdVarHost;
import com.alvovia.advar.ads.AdVarId;
import com.alvovia.advar.ads.AdVarManager;
import com.alvovia.advar.ads.AdVarServer;
import com.alvovia.advar.ads.AdVarStatLogger;
import com.alvovia.advar.ads.AdvertiseIdProvider;
import com.alvovia.advar.BannerAd;
import com.alvovia.advar.ExitDialogAd;
import com.alvovia.advar.interstitial.InterstitialAutoCache;
import com.alvovia.app.lifecycle.GameLifecycle;
import com.alvovia.game.AdConfigProvider;
import com.alvovia.game.AppConfig;
import com.alvovia.game.CleanupHook;
import com.alvovia.game.ErrorReporter;
import com.alvovia.game.EventLogger;
import com.alvovia.game.GameCallbacks;
import com.alvovia.game.PrefsFactory;
import com.alvovia.game.PreferencesFactory;
import com.alvovia.common.AdConstants.AdFormat;
import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.common.AdConstants.PreloadMode;
import com.alvovia.common.AdConstants.ProviderKind;
import com.alvovia.common.AdConstants.RenderType;
import com.alvovia.common.AdConstants.RewardMode;
import com.alvovia.common.AdConstants.SplitMode;
import com.alvovia.common.AndroidDialogPresenter;
import com.alvovia.common.ContextProvider;
import com.alvovia.common.SettingsHost;
import com.alvovia.common.appinfo.AppInfo;
import com.alvovia.common.appinfo.AppInfoCache;
import com.alvovia.common.ads.storage.v2.AdAppKey;
import com.alvovia.common.ads.storage.v2.AdBlock;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdVarData;
import com.alvovia.common.labels.DefaultLocaleProvider;
import com.alvovia.common.labels.LocaleProvider;
import com.alvovia.common.network.NetworkChangeListener;
import com.alvovia.common.network.NetworkChangeReceiver;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.network.NetworkManager;
import com.alvovia.common.server.AdStore;
import com.alvovia.common.server.ServerRegistry;
import com.alvovia.common.storage.ServerInfo;
import com.alvovia.coins.RewardHost;
import com.alvovia.coins.RewardManager;
import com.alvovia.coins.RewardManagerBase;
import com.alvovia.coins.RewardManagerRemoteImpl;
import com.alvovia.popup.ConfirmDialogLauncher;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @file MainActivity.java
 */
public class MainActivity extends AndroidApplication implements AdVarHost, AdVarServer, GameCallbacks, CleanupHook, EventLogger, ErrorReporter,
		NetworkManager {

	/**
	 * Assigned at the start of onCreate and read by the lifecycle, logging and ad var methods.
	 */
	GameConstants.AppSettings settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Application.onCreate runs before any activity is created, so the singleton and its
		// services already exist here. The cast requires the settings object to be an AppSettings,
		// which TFAndroidApplication creates.
		settings = (GameConstants.AppSettings) TFAndroidApplication.getInstance().getServices().getAppSettings();

		// Title bar removal must be requested before initialize sets the content view, which is
		// why this block runs first.
		if(settings.isFullscreen()) {

			// avoid title bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		// init Tapjoy
		if(settings.isTapjoyEnabled()) {

			// A Tapjoy start-up error is printed and swallowed, so the game still starts without
			// Tapjoy.
			try {

				TapjoyConnect.requestTapjoyConnect(this, settings.getTapjoyKey(), settings.getTapjoySecret());

			} catch(Exception e) {

				e.printStackTrace();
			}
		}

		// init Flurry
		if(settings.isFlurryEnabled()) {

			// The same applies to Flurry: a failed init leaves the activity running, and each
			// later Flurry call sits in its own try block.
			try {

				FlurryAgent.init(this, settings.getFlurryKey());

			} catch(Exception e) {

				e.printStackTrace();
			}
		}

		// Created on the main thread, so messages that reportError posts from any thread are
		// handled there, where a Toast can be shown.
		handler = new MessageHandler(); 
		pendingItems = new ArrayList<Object>();

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		TrueFalseGameProvider services = TFAndroidApplication.getInstance().getServices();

		// NATIVE installs the Android dialog presenter now. GDX installs ConfirmDialogLauncher
		// inside the lazy Runnable. Any other render type installs neither.
		if(settings.getDialogRenderType() == RenderType.NATIVE) {

			services.setDialogPresenter(new AndroidDialogPresenter(this, true));
		}

		services.setEventLogger(this);
		services.setErrorReporter(this);
		
		services.setAppInfo(new AppInfo(getAppConfig().getPrefsName(), new ContextProvider() {

			@Override
			public Context getContext() {

				return MainActivity.this;
			}
		}));

		final TrueFalseGameProvider provider = services;

		// Not run here: it goes to the GameScreen constructor, so GameScreen decides when it runs.
		// It reads gameManager, so it must not run before gameManager is assigned below. The order
		// inside matters: preferences and settingsStore come before the constructors that read
		// them through getStorage and getSettingsStore, coinsManager comes before adManager, and
		// adManager comes before the ad objects and listeners that take it.
		Runnable initAdsLazy = new Runnable() {

			@Override
			public void run() {

				preferences = new DefaultLocaleProvider(MainActivity.this);
				settingsStore = new PreferencesFactory();
				coinsManager = new RewardManagerBase("advar_reward_prefs", getSettingsStore(), 
						getGameManager(), getAppConfig(), MainActivity.this);
				adManager = new AdVarManager(TFAndroidApplication.getInstance(), getAdHost(), getStorage(), 
						getSettingsStore(), getCoinsManager(), getAdStore(), true, settings.isCompressionEnabled(),
						settings.getResponseEncoding(), settings, getGameSettings());
				provider.setAdVarManager(adManager);
				// This branch applies only when the reward manager is the remote implementation,
				// and the cast requires AdVarManager to be an AdvertiseIdProvider.
				if(coinsManager instanceof RewardManagerRemoteImpl) {

					((RewardManagerRemoteImpl) coinsManager).setAdvertiseIdProvider((AdvertiseIdProvider) adManager);
				}
				// Outside fullscreen the banner stays null, is never registered as a listener, and
				// reaches setServices as null.
				bannerAd = null;	
				if(settings.isFullscreen()) {

					bannerAd = new BannerAd(adManager, PlacementId.GAME_DEFAULT_BANNER, 
							PlacementId.GAME_DEFAULT_BANNER, RewardManager.RewardType.NOTHING, getAdConfig(), 
							"data/promo/", settings, false, gameManager, SplitMode.SKIP);
				}
				// The stat logger must exist before the interstitial, which takes it as an
				// argument.
				adHelper = new AdVarStatLogger(getPrefsName(), ServerRegistry.getInstance(), 
						MainActivity.this, MainActivity.this, settings);
				interstitialAd = new InterstitialAutoCache(PlacementId.GAME_WIN_SCREEN_INTERSTITIAL, 
						MainActivity.this, adManager, settings, getInterstitialConfig(), adHelper, MainActivity.this, 
						"data/promo/", gameManager, false, gameManager, SplitMode.SKIP);
				
				if(settings.isFullscreen()) {

					adManager.addListener(bannerAd);
				}				
				// Unlike the banner, the interstitial is always created and registered.
				adManager.addListener(interstitialAd);
				exitDialogAd = new ExitDialogAd(PlacementId.EXIT_GAME_TEXT_DIALOG, adManager, 
						RewardManager.RewardType.COINS, getAdConfig(), "data/promo/", 
						gameManager, settings, false, gameManager, SplitMode.SKIP);
				ContextProvider contextProvider = new ContextProvider() {

					@Override
					public Context getContext() {

						return MainActivity.this;
					}
				};

				// Hands every object built above to the game in one call; from here on the game
				// has its ad, reward and locale services.
				gameManager.setServices(provider.getAdConfig(), new AppInfoCache(contextProvider), interstitialAd, 
						bannerAd, exitDialogAd, MainActivity.this, preferences, coinsManager, MainActivity.this);

				if(settings.getDialogRenderType() == RenderType.GDX) {

					// set application popups
					provider.setPopupLauncher(new ConfirmDialogLauncher(gameManager, 
							"data/white_square_10x10.png", GameConstants.dimColor, "confirm_dialog", "info_dialog", settings.isAdsEnabled()));
				}
			}
		};
		// gameManager serves three roles: the libGDX listener, the lifecycle target, and the
		// RewardHost returned by getGameManager.
		gameManager = new GameScreen(provider, initAdsLazy);
		lifecycleListener = gameManager;

		// Runs before initialize, so the game is told of creation before libGDX starts it.
		lifecycleListener.onCreateGame();

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initialize(gameManager, config);

		// Android 7+ delivers connectivity changes only to receivers registered at run time.
		networkReceiver = new NetworkChangeReceiver();
		// Registered for the activity's lifetime and unregistered in onDestroy. The two calls must
		// stay paired, because unregistering a receiver that was never registered throws.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// disattiva standby mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public SettingsHost getGameSettings() {

		return TFAndroidApplication.getInstance().getServices().getSettingsHost();
	}

	/**
	 * getServerInfo2 and isOnline2 ask the application's services. getServerInfo and isOnline
	 * instead ask the game host and the network monitor.
	 */
	@Override
	public ServerInfo getServerInfo2() {

		return TFAndroidApplication.getInstance().getServices().getServerInfo();
	}

	@Override
	public boolean isOnline2() {

		return TFAndroidApplication.getInstance().getServices().isOnline();
	}

	private NetworkMonitor getNetworkConfig() {

		return TFAndroidApplication.getInstance().getServices().getNetworkMonitor();
	}

	/**
	 * Returns null until the lazy Runnable assigns preferences; getSettingsStore and
	 * getCoinsManager behave the same way.
	 */
	private LocaleProvider getStorage() {

		return preferences;
	}

	private AdVarHost getAdHost() {

		return this;
	}

	private PrefsFactory getSettingsStore() {

		return settingsStore;
	}

	private RewardManager getCoinsManager() {

		return coinsManager;
	}

	private AdConfigProvider getAdConfig() {

		return TFAndroidApplication.getInstance().getServices().getAdConfig();
	}

	private RewardHost getGameManager() {

		return gameManager;
	}

	private AppConfig getAppConfig() {

		return TFAndroidApplication.getInstance().getServices().getAppConfig();
	}

	private AdStore getAdStore() {

		return TFAndroidApplication.getInstance().getServices().getAdStore();
	}

	/**
	 * Returns the same ad config as getAdConfig.
	 */
	private AdConfigProvider getInterstitialConfig() {

		return TFAndroidApplication.getInstance().getServices().getAdConfig();
	}

	@Override
	public void onStart() {

		super.onStart();

		lifecycleListener.onStartGame();

		// initialize Flurry session
		if(settings.isFlurryEnabled()) {

			try {

				FlurryAgent.onStartSession(this);

			} catch(Exception e) {

				e.printStackTrace();
			}
		}

		// interstitialAd is null until the lazy Runnable runs, which is why this method and the
		// other lifecycle methods check it.
		if(interstitialAd != null) {

			interstitialAd.onStart();
		}
	}

	@Override
	public void onRestart() {

		super.onRestart();

		lifecycleListener.onRestartGame();
	}

	@Override
	public void onStop() {

		// Teardown mirrors onStart in reverse: the game and SDK go first, super.onStop last.
		lifecycleListener.onStopGame();

		// close Flurry session
		if(settings.isFlurryEnabled()) {

			try {

				FlurryAgent.onEndSession(this);

			} catch(Exception e) {

				e.printStackTrace();
			}
		}

		if(interstitialAd != null) {

			interstitialAd.onStop();
		}

		super.onStop();
	}

	@Override
	public void onDestroy() {

		lifecycleListener.onDestroyGame();
		unregisterReceiver(networkReceiver);

		if(bannerAd != null) {

			bannerAd.destroy();
		}

		if(interstitialAd != null) {

			interstitialAd.onDestroy();
		}

		// Clearing both references after destroying them means any later null check skips them.
		bannerAd = null;
		interstitialAd = null;

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();

		lifecycleListener.onPauseGame();
		if(interstitialAd != null) {

			interstitialAd.onPause();
		}			
	}

	@Override
	protected void onResume() {

		super.onResume();

		lifecycleListener.onResumeGame();
		if(interstitialAd != null) {

			interstitialAd.onResume();
		}		
	}

	/**
	 * Sends one event with a single key/value parameter, only when Flurry is enabled. Any
	 * exception is printed and the event is dropped.
	 */
	@Override
	public void logEvent(String msg, String key, String value) {

		if(settings.isFlurryEnabled()) {

			try {

				Map<String,String> parameters = new HashMap<String,String>();
				parameters.put(key, value);
				FlurryAgent.logEvent(msg, parameters);

			} catch(Exception e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void logEventWithParams(String msg, String[] keys, String[] values) {

		if(settings.isFlurryEnabled()) {

			try {

				// Arrays of different lengths log nothing and raise no error: keys {a, b} with
				// values {1} send no event. A null array throws inside the try and is caught.
				if(keys.length == values.length) {

					Map<String, String> params = new HashMap<String,String>();
					for(int i = 0; i < keys.length; i++) {

						params.put(keys[i], values[i]);
					}
					FlurryAgent.logEvent(msg, params);	
				}

			} catch(Exception e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public ServerInfo getServerInfo() {

		return gameManager.getGameHost().getGameServerInfo();
	}

	@Override
	public boolean isOnline() {

		return getNetworkConfig().isOnline();
	}

	@Override
	public boolean isConnectedType(NetworkMonitor.NetworkType network) {

		return getNetworkConfig().isConnectedType(network);
	}

	@Override
	public NetworkMonitor.NetworkType getNetworkType() {

		return getNetworkConfig().getNetworkType();
	}

	/**
	 * Listeners are kept through static methods on NetworkChangeReceiver, not on the registered
	 * receiver instance.
	 */
	@Override
	public void addNetworkListener(NetworkChangeListener listener) {

		NetworkChangeReceiver.setListener(listener);
	}

	@Override
	public void removeNetworkListener(NetworkChangeListener listener) {

		NetworkChangeReceiver.removeListener(listener);
	}

	/**
	 * This method and the key and settings methods below forward unchanged to the game host held
	 * by GameScreen.
	 */
	@Override
	public boolean isKeyValid(String key) {

		return gameManager.getGameHost().isKeyValid(key);
	}

	@Override
	public Set<String> getKeys() {

		return gameManager.getGameHost().getKeys();
	}

	@Override
	public String buildKey(long value) {

		return gameManager.getGameHost().buildKey(value);
	}

	@Override
	public String getPrefsName() {

		return gameManager.getGameHost().getPrefsName();
	}

	@Override
	public String getSetting(String key) {

		return gameManager.getGameHost().getSetting(key);
	}

	@Override
	public boolean isReady() {

		return gameManager.getGameHost().isReady();
	}

	@Override
	public boolean isBlocked(PlacementId placement, AdVarId adVarId) {

		return gameManager.tryShowInterstitialAd(placement, adVarId);
	}

	/**
	 * Builds a new AdVarData from current settings on every call. The app name is the game host's
	 * preferences name, and the version comes from getRetryLimit.
	 */
	@Override
	public AdVarData getAdVarData() {

		String appname = getPrefsName();
		int version = settings.getRetryLimit();

		List<ServerInfo> servers = new ArrayList<ServerInfo>();
		// The ad var server first, then its fallback.
		servers.add(new ServerInfo(settings.getAdVarHost(), settings.getAdVarPort(), settings.getAdVarPath(),
				settings.getAdVarWeight()));
		servers.add(new ServerInfo(settings.getAdVarFallbackHost(), settings.getAdVarFallbackPort(), settings.getAdVarFallbackPath(),
				settings.getAdVarFallbackWeight()));
		
		Map<AdNetwork, AdAppKey> keys = new HashMap<AdNetwork, AdAppKey>();
		keys.put(AdNetwork.VUNGLE, new AdAppKey(GameConstants.AppSettings.packageName, null, null, 10, 0, null, null));
		keys.put(AdNetwork.ADBUDDIZ, new AdAppKey(GameConstants.AppSettings.appId, null, null, 10, 0, null, null));
		keys.put(AdNetwork.CHARTBOOST, new AdAppKey(GameConstants.AppSettings.projectId, GameConstants.AppSettings.signingHash, null, 10, 0, null, null));

		// The win-screen interstitial lists one AdPart per network keyed above, in the order the
		// keys were added. The win-screen banner gets an empty part list.
		Map<PlacementId, AdBlock> ads = new HashMap<PlacementId, AdBlock>();

		List<AdPart> winInterstitialSyncPreparts = new ArrayList<AdPart>();		
		winInterstitialSyncPreparts.add(new AdPart(AdNetwork.VUNGLE, null, null, 0, null));
		winInterstitialSyncPreparts.add(new AdPart(AdNetwork.ADBUDDIZ, null, null, 20, null));		
		winInterstitialSyncPreparts.add(new AdPart(AdNetwork.CHARTBOOST, "interstitial", null, 50, null));		
		ads.put(PlacementId.GAME_WIN_SCREEN_INTERSTITIAL, new AdBlock(settings.getInterstitialId(), 
				AdFormat.INTERSTITIAL, winInterstitialSyncPreparts, null));
		
		ArrayList<AdPart> winBannerSyncPreparts = new ArrayList<AdPart>();		
		ads.put(PlacementId.GAME_WIN_SCREEN_BANNER, new AdBlock(100, 
				AdFormat.BANNER, winBannerSyncPreparts, null));

		boolean privateInterstitialInGp = settings.isAdsOn();
		boolean preloadInterstitial = settings.isAdsShown();
		boolean loadAnotherAdIfFail = settings.isAdsReady();

		String blankBannerType = settings.getPromoPath();
		String blankBannerUrl = settings.getPromoName();
		ProviderKind adProvider = settings.getAdPlacementKind();

		RewardMode rewardType = settings.getRewardType();
		int promoDialogFrequency = settings.getRewardAmount();
		boolean usePcBanners = settings.isRewardEnabled();
		// Stat servers come from the application's services, unlike the two ad var servers, which
		// come from settings.
		List<ServerInfo> statServers = TFAndroidApplication.getInstance().getServices().getStatServers();
		PreloadMode adConfigMode = settings.getPreloadMode();
		int threadPoolSize = settings.getThreadPoolSize();
		return new AdVarData(appname, version, servers, keys, ads, privateInterstitialInGp, preloadInterstitial, true, loadAnotherAdIfFail, 500, 3000, 
				blankBannerType, blankBannerUrl, adProvider, rewardType, promoDialogFrequency, usePcBanners, statServers, adConfigMode, 10.0f, 1.0f, threadPoolSize);
	}

	@Override
	public void reportError(String error) {

		// Posts a message instead of showing a Toast directly, so callers off the main thread are
		// handled too. The what value 1 must match the case in MessageHandler.
		Message msg = handler.obtainMessage(1);
		msg.obj = error;
		handler.sendMessage(msg);
	}

	@Override
	public void trackScreen(String name) {

		if(settings.isFlurryEnabled()) {

			try {

				FlurryAgent.logEvent(name);

			} catch(Exception e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void trackEvent(String name, String category, String action) {

		// Category and action become the single parameter key and value, so Flurry gating and
		// error handling match logEvent.
		logEvent(name, category, action);		
	}

	@Override
	public void dispose() {
	}

	/**
	 * Handles only what 1, showing the text of obj as a short Toast; other codes are ignored.
	 */
	private final class MessageHandler extends Handler {

		public MessageHandler() { }

		@Override
		public void handleMessage(Message msg) {

			switch(msg.what) {

			case 1:

				Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	MessageHandler handler;
	/**
	 * preferences, settingsStore, coinsManager, adManager, bannerAd, interstitialAd, exitDialogAd
	 * and adHelper are set inside the lazy Runnable and are null until it runs. onDestroy sets
	 * bannerAd and interstitialAd back to null.
	 */
	LocaleProvider preferences;
	PrefsFactory settingsStore;
	RewardManager coinsManager;
	AdVarManager adManager;
	BannerAd bannerAd;
	InterstitialAutoCache interstitialAd;
	ExitDialogAd exitDialogAd;
	private List<Object> pendingItems;
	AdVarStatLogger adHelper;
	private NetworkChangeReceiver networkReceiver;

	/**
	 * The same object as gameManager, seen through its lifecycle interface.
	 */
	GameLifecycle lifecycleListener;
	private GameScreen gameManager;


	@Override
	public void onBackPressed() {

		// Default back handling runs only while shouldSkipRender is false; otherwise the press is
		// consumed.
		if(!gameManager.shouldSkipRender()) {
		
			super.onBackPressed();
		}
	}
}
