/*
 * Holds the game's shared constants and its settings model: a dim overlay color, enums for game
 * events, splash steps and screen sizes, and interfaces that describe server endpoints and app
 * flags. AppSettings implements those interfaces over fields it inherits from its supertypes. Each
 * getter returns stored configuration, with three exceptions: getPrefsName returns a fixed name,
 * and the three top URL getters build a URL from other getters. MainActivity casts the
 * application's settings object to AppSettings and reads it while wiring ads, analytics, window
 * mode and the ad var configuration.
 */
package com.obvilor.truefalse;

import com.badlogic.gdx.graphics.Color;
import com.alvovia.common.AdConstants.InfoType;
import com.alvovia.common.AdConstants.PreloadMode;
import com.alvovia.common.AdConstants.ProviderKind;
import com.alvovia.common.AdConstants.RenderType;
import com.alvovia.common.AdConstants.RewardMode;
import com.alvovia.common.SettingsHost;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.server.UrlBuilder;
import com.alvovia.ui.FontStyle;

/**
 * @file GameConstants.java
 * @brief enum dedicati al gioco
 */
public interface GameConstants {

	/**
	 * Black at 55% opacity. MainActivity passes it to ConfirmDialogLauncher together with the
	 * popup texture and dialog names when dialogs render through GDX.
	 */
	static final Color dimColor = new Color(0,0,0,0.55f);
	
	public static enum GameEvent {

		CLICK_BUTTON,
		CLICK_PENALTY,
		END_GAME,
		LOW_TIME,
		SCORE_MULT,
		WRONG,
		ITEM_FOUND,
		ITEM_APPEAR,
		KNOCK,
		WIN,
	}
	
	/**
	 * The states carry no data, and code that steps through them decides the sequence. Declaration
	 * order here only fixes ordinal() and values(), which change if constants are reordered.
	 */
	public static enum SplashState {
		
		NONE,
		COMPANY_LOGO,
		SKIPPING_COMPANY_LOGO,
		ESRB_LOGO,
		SKIPPING_ESRB_LOGO,
		GAME_LOGO,
		SKIPPING_GAME_LOGO,
		LOADING,
		LOADING_ADD,
		GOTO_MAIN_MENU,
	}
	
	/**
	 * Each constant stores its pixel size with the long side as width; all five are landscape
	 * pairs, such as 800x480.
	 */
	public static enum ScreenResolution implements FontStyle {

		QVGA_320x240(320,240),
		
		HVGA_480x320(480,320),
		
		WVGA_800x480(800,480),
		
		HD_1280x720(1280,720),
		
		FHD_1920x1080(1920,1080);

		/**
		 * Package-private, so code in this package can read both sides directly without going
		 * through getWidth.
		 */
		int width;
		int height;

		ScreenResolution(int width, int height) {

			this.width = width;
			this.height = height;
		}

		/**
		 * Returns width when landscape is true, otherwise height. For example, HD_1280x720 gives
		 * 1280 for true and 720 for false.
		 */
		public int getWidth(boolean landscape) {

			return landscape ? width : height;
		}
		
	}

	/**
	 * Endpoint groups, each made of a host, a port, a path and a numeric weight.
	 */
	public static interface AdSettings {

		public String getPrimaryHost();

		public String getPrimaryPort();

		public String getGameServerPath();

		public int getPrimaryWeight();

		public String getSecondaryHost();

		public String getSecondaryPort();

		public String getGameRestPath();

		public int getSecondaryWeight();

		public String getTertiaryHost();

		public String getTertiaryPort();

		public String getStatisticsPath();

		public int getTertiaryWeight();

		public String getStatHost();

		public String getStatPort();

		public String getAdVarStatisticsPath();

		public int getStatWeight();

		public String getAdHost();

		public String getAdPort();

		public String getRewardPath();

		public int getAdWeight();
		
		/**
		 * Action suffixes that AppSettings appends to the top server address to form the best,
		 * check and post top URLs.
		 */
		public String getCheckBestAction();
		
		public String getCheckAction();
		
		public String getAnswerAction();
		
		public String getGameHostName();
		
		public String getTrueFalsePath();
		
		public int getGameWeight();
		
		public String getEventPrefix();
	}

	/**
	 * Adds application-level flags, identifiers and URL getters to the endpoint groups.
	 * AppSettings is the implementation that MainActivity works with.
	 */
	public static interface GameSettings extends AdSettings, UrlProvider {

		public String getPrefsName();
		
		public String getSaveFileExtension();

		public boolean isAdsEnabled();
		
		public int getLogLevel();
		
		public String getLogTag();
		
		public boolean isCompressionEnabled();
		
		public String getResponseEncoding();
		
		public boolean isVerboseLogging();
		
		public InfoType getDataSource();
		
		public int getMaxRetries();
		
		public int getThreadCount();
		
		public boolean isBannerEnabled();
		
		public boolean isInterstitialEnabled();
		
		public String getAppId();
		
		public String getEventPrefixName();
		
		public boolean isDebugMode();
		
		public boolean isFullscreen();

		public String getAssetsFolder();

		public String getAssetsVersion();

		public boolean isRateEnabled();

		public String getBestTopUrl();

		public String getCheckTopUrl();

		public String getPostTopUrl();
	}
	
	/**
	 * None of the fields returned here is declared in this class; they come from its supertypes.
	 * MainActivity also reads the static packageName, appId, projectId and signingHash through
	 * this class when it builds ad network keys.
	 */
	static class AppSettings extends GameConfig implements GameSettings, com.alvovia.common.AppSettings, SettingsHost {

		@Override
		public String getPrimaryHost() {
			
			return primaryHost;
		}

		@Override
		public String getPrimaryPort() {
			
			return primaryPort;
		}

		@Override
		public String getGameServerPath() {
			
			return gameServerPath;
		}

		@Override
		public int getPrimaryWeight() {
			
			return primaryWeight;
		}

		@Override
		public String getSecondaryHost() {
			
			return secondaryHost;
		}

		@Override
		public String getSecondaryPort() {
			
			return secondaryPort;
		}

		@Override
		public String getGameRestPath() {
			
			return gameRestPath;
		}

		@Override
		public int getSecondaryWeight() {

			return secondaryWeight;
		}

		@Override
		public String getTertiaryHost() {
			
			return tertiaryHost;
		}

		@Override
		public String getTertiaryPort() {
			
			return tertiaryPort;
		}

		@Override
		public String getStatisticsPath() {
			
			return statisticsPath;
		}

		@Override
		public int getTertiaryWeight() {

			return tertiaryWeight;
		}

		@Override
		public String getStatHost() {
			
			return statHost;
		}

		@Override
		public String getStatPort() {
			
			return statPort;
		}

		@Override
		public String getAdVarStatisticsPath() {
			
			return adVarStatisticsPath;
		}

		@Override
		public int getStatWeight() {

			return statWeight;
		}

		@Override
		public String getAdHost() {
			
			return adHost;
		}

		@Override
		public String getAdPort() {
			
			return adPort;
		}

		@Override
		public String getRewardPath() {
			
			return rewardPath;
		}

		@Override
		public int getAdWeight() {

			return adWeight;
		}
		
		/**
		 * Getters from here to getAdVarFallbackWeight feed the two ServerInfo entries in
		 * MainActivity.getAdVarData.
		 */
		public String getAdVarHost() {
			
			return adVarHost;
		}
		
		public String getAdVarPort() {
			
			return adVarPort;
		}
		
		public String getAdVarPath() {
			
			return adVarPath;
		}
		
		public int getAdVarWeight() {
			
			return adVarWeight;
		}
		
		/**
		 * These four are the fallback ad var server.
		 */
		public String getAdVarFallbackHost() {
			
			return adVarFallbackHost;
		}
		
		public String getAdVarFallbackPort() {
			
			return adVarFallbackPort;
		}
		
		public String getAdVarFallbackPath() {
			
			return adVarFallbackPath;
		}
		
		public int getAdVarFallbackWeight() {
			
			return adVarFallbackWeight;
		}
		
		/**
		 * Backed by cacheMode. MainActivity.getAdVarData passes this as adConfigMode and
		 * getThreadPoolSize as the final threadPoolSize argument.
		 */
		public PreloadMode getPreloadMode() {
			
			return cacheMode;
		}
		
		public int getThreadPoolSize() {
			
			return threadPoolSize;
		}
		
		@Override
		public String getCheckBestAction() {
			
			return checkBestAction;
		}

		@Override
		public String getCheckAction() {
			
			return checkAction;
		}
		
		@Override
		public String getAnswerAction() {
			
			return answerAction;
		}
		
		@Override
		public String getGameHostName() {
			
			return gameHost;
		}
		
		@Override
		public String getTrueFalsePath() {
			
			return trueFalsePath;
		}
		
		@Override
		public String getEventPrefix() {
			
			return eventPrefix;
		}
		
		@Override
		public int getGameWeight() {
			
			return gameWeight;
		}

		@Override
		public String getPrefsName() {

			// A fixed literal rather than a field, so every AppSettings instance reports the same
			// preferences name.
			return "_preferences_";
		}

		@Override
		public String getSaveFileExtension() {

			return saveFileExtension;
		}

		/**
		 * MainActivity passes this flag to ConfirmDialogLauncher when dialogs render through GDX.
		 */
		@Override
		public boolean isAdsEnabled() {

			return adsEnabled;
		}
		
		@Override
		public int getLogLevel() {
			
			return logLevel;
		}
		
		@Override
		public String getLogTag() {

			return logTag;
		}
		
		public boolean isTestMode() {
			
			return testMode;
		}
		
		public String getAdPlacement() {

			return adPlacement;
		}
		
		/**
		 * MainActivity passes this flag and getResponseEncoding to the AdVarManager constructor.
		 */
		@Override
		public boolean isCompressionEnabled() {
			
			return compressionEnabled;
		}
		
		@Override
		public String getResponseEncoding() {
			
			return responseEncoding;
		}
		
		@Override
		public boolean isVerboseLogging() {
			
			return verboseLogging;
		}
		
		@Override
		public InfoType getDataSource() {
			
			return dataSource;
		}
		
		/**
		 * Returns dialogRenderType. MainActivity chooses a native dialog presenter or a GDX popup
		 * launcher from it.
		 */
		public RenderType getDialogRenderType() {
			
			return dialogRenderType;
		}
		
		/**
		 * MainActivity.getAdVarData reads this getter and the next three as adProvider,
		 * usePcBanners, rewardType and promoDialogFrequency, in that order.
		 */
		public ProviderKind getAdPlacementKind() {
			
			return adProvider;
		}
		
		public boolean isRewardEnabled() {
			
			return rewardEnabled;
		}
		
		public RewardMode getRewardType() {
			
			return rewardType;
		}
		
		public int getRewardAmount() {
			
			return rewardAmount;
		}

		@Override
		public int getMaxRetries() {

			return maxRetries;
		}

		@Override
		public int getThreadCount() {

			return threadCount;
		}
		
		/**
		 * MainActivity.getAdVarData passes this value as the AdVarData version argument.
		 */
		public int getRetryLimit() {
			
			return retryLimit;
		}
		
		@Override
		public boolean isBannerEnabled() {

			return bannerEnabled;
		}

		@Override
		public boolean isInterstitialEnabled() {

			return interstitialEnabled;
		}

		@Override
		public String getAppId() {

			return gamePrefix;
		}

		@Override
		public String getEventPrefixName() {

			return eventPrefixName;
		}
		
		/**
		 * getAdVarData passes the promo path as blankBannerType and the promo name as
		 * blankBannerUrl.
		 */
		public String getPromoPath() {
			
			return promoPath;
		}
		
		public String getPromoName() {
			
			return promoName;
		}
		
		/**
		 * The Tapjoy key and secret are backed by clientId and clientSecret. MainActivity passes
		 * them to TapjoyConnect only when isTapjoyEnabled is true.
		 */
		public String getTapjoyKey() {
			
			return clientId;
		}
		
		public String getTapjoySecret() {
			
			return clientSecret;
		}
		
		/**
		 * MainActivity reads this for FlurryAgent.init when isFlurryEnabled is true.
		 */
		public String getFlurryKey() {
			
			return apiKey;
		}
		
		/**
		 * getAdVarData uses this as the AdBlock id of the win-screen interstitial.
		 */
		public int getInterstitialId() {
			
			return interstitialId;
		}
		
		/**
		 * Used in getAdVarData as privateInterstitialInGp, preloadInterstitial and loadAnotherAdIfFail, in that order.
		 */
		public boolean isAdsOn() {
			return adsOn;
		}
		
		public boolean isAdsShown() {
			return adsShown;
		}
		
		public boolean isAdsReady() {
			return adsReady;
		}
		
		/**
		 * MainActivity checks these flags before its Tapjoy and Flurry calls. Every Flurry call,
		 * from init through session start, session end and event logging, is gated by
		 * isFlurryEnabled.
		 */
		public boolean isTapjoyEnabled() {
			
			return tapjoyEnabled;
		}
		
		public boolean isFlurryEnabled() {
			
			return flurryEnabled;
		}
		
		@Override
		public boolean isDebugMode() {
			
			return debugMode;
		}
		
		/**
		 * MainActivity uses this for two things: dropping the title bar and setting fullscreen
		 * window flags, and deciding whether a banner ad is created and registered.
		 */
		@Override
		public boolean isFullscreen() {
			
			return fullscreen;
		}
		
		@Override
		public String getPromoUrl() {
			
			return promoUrl;
		}
		
		@Override
		public String getStatUrl() {
			
			return statUrl;
		}
		
		@Override
		public String getWaitUrl() {
			
			return waitUrl;
		}
		
		@Override
		public String getRewardUrl() {
			
			return rewardUrl;
		}
		
		@Override
		public String getConfigUrl() {
			
			return configUrl;
		}

		@Override
		public boolean isEnabled(Feature feature) {

			return externalStorage;
		}

		@Override
		public String getAssetsFolder() {

			return assetsFolder;
		}

		@Override
		public String getAssetsVersion() {

			return assetsVersion;
		}

		@Override
		public boolean isRateEnabled() {

			return rateEnabled;
		}

		/**
		 * The three top URLs are the top server's address followed by the action.
		 */
		@Override
		public String getBestTopUrl() {

			// The scheme is always http. gamePort is read from the field because AdSettings
			// declares no port getter for the game host, so any change to host, port or path
			// affects all three top URLs alike.
			return "http://" + UrlBuilder.joinHostPort(getGameHostName(), gamePort, getTrueFalsePath()) + getCheckBestAction();
		}

		@Override
		public String getCheckTopUrl() {

			return "http://" + UrlBuilder.joinHostPort(getGameHostName(), gamePort, getTrueFalsePath()) + getCheckAction();
		}

		@Override
		public String getPostTopUrl() {

			return "http://" + UrlBuilder.joinHostPort(getGameHostName(), gamePort, getTrueFalsePath()) + getAnswerAction();
		}
	}

}
