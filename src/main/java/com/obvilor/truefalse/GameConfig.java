/*
 * Default settings of the true/false game: server entries of host, port, path and weight, plus ad,
 * analytics, logging and storage switches. TrueFalseGameProvider turns the server groups into
 * ServerInfo lists. The primary and secondary groups become the config list in that order, the
 * tertiary group the stat list, the stat group the ad var stat list, the ad group the reward list
 * and the game group the result list. Only the four SDK keys are static; every other value is a
 * protected instance field.
 */
package com.obvilor.truefalse;

import com.alvovia.common.AdConstants.InfoType;
import com.alvovia.common.AdConstants.PreloadMode;
import com.alvovia.common.AdConstants.ProviderKind;
import com.alvovia.common.AdConstants.RenderType;
import com.alvovia.common.AdConstants.RewardMode;

/**
 * The game's settings values, read by GameConstants.AppSettings. Each host/port/path/int group is one
 * server (the int is its weight); every server points at 127.0.0.1:18765.
 */
public class GameConfig {

	// SDK keys
	public static String packageName = "com.obvilor.truefalse";
	public static String appId = "truefalse";
	public static String projectId = "truefalse";
	public static String signingHash = "truefalse";

	// game config servers
	protected String primaryHost = "127.0.0.1";
	protected String primaryPort = "18765";
	protected String gameServerPath = "/truefalse/";
	/**
	 * The config pair's weights, 70 here and 30 below, sum to 100; defaultConfigServers lists the
	 * primary first whatever the weights are.
	 */
	protected int primaryWeight = 70;
	protected String secondaryHost = "127.0.0.1";
	protected String secondaryPort = "18765";
	protected String gameRestPath = "/truefalse2/";
	protected int secondaryWeight = 30;

	// stat servers
	protected String tertiaryHost = "127.0.0.1";
	protected String tertiaryPort = "18765";
	protected String statisticsPath = "/stat/";
	protected int tertiaryWeight = 1;

	// ad var stat servers
	protected String statHost = "127.0.0.1";
	protected String statPort = "18765";
	protected String adVarStatisticsPath = "/advarstat/";
	protected int statWeight = 1;

	// reward servers
	protected String adHost = "127.0.0.1";
	protected String adPort = "18765";
	protected String rewardPath = "/reward/";
	protected int adWeight = 1;

	// ad var servers
	protected String adVarHost = "127.0.0.1";
	protected String adVarPort = "18765";
	protected String adVarPath = "/advar/";
	/**
	 * The same 70/30 split as the config pair, here between the ad var server and its fallback.
	 */
	protected int adVarWeight = 70;
	protected String adVarFallbackHost = "127.0.0.1";
	protected String adVarFallbackPort = "18765";
	protected String adVarFallbackPath = "/advar2/";
	protected int adVarFallbackWeight = 30;

	// online top server
	protected String gameHost = "127.0.0.1";
	/**
	 * defaultResultServers reads gamePort directly as a field of the settings rather than through
	 * a getter, so that code also depends on this name.
	 */
	protected String gamePort = "18765";
	protected String trueFalsePath = "/top/";
	protected int gameWeight = 1;
	protected String checkBestAction = "best";
	protected String checkAction = "check";
	protected String answerAction = "post";

	// paths after the server name (UrlProvider)
	protected String promoUrl = "gameconfig/";
	protected String statUrl = "rest/";
	protected String waitUrl = "rest/";
	protected String rewardUrl = "rest/";
	protected String configUrl = "rest/";

	// the common storage is named <package><assetsFolder>cmn<assetsVersion>
	protected String assetsFolder = ".";
	/**
	 * Example on Android with package com.obvilor.truefalse, folder "." and version "1": the
	 * common storage is named com.obvilor.truefalse.cmn1, and a new assetsVersion gives a storage
	 * with a different name.
	 */
	protected String assetsVersion = "1";
	protected boolean externalStorage = false;
	protected boolean rateEnabled = true;
	/**
	 * Passed straight to the AdConfigProvider that TrueFalseGameProvider builds in its
	 * constructor.
	 */
	protected String privacyUrl = "http://127.0.0.1:18765/privacy/";

	protected String eventPrefix = "tf_";
	protected String eventPrefixName = "tf";
	protected String saveFileExtension = ".sav";
	protected String logTag = "TrueFalse";
	protected int logLevel = 3;
	protected boolean verboseLogging = false;
	protected boolean debugMode = false;
	protected String gamePrefix = "truefalse";

	/**
	 * Read through isCompressionEnabled, which is what isZipBase64 returns.
	 */
	protected boolean compressionEnabled = false;
	/**
	 * The charset that getCharsetName reports.
	 */
	protected String responseEncoding = "UTF-8";
	/**
	 * GAME_VERSION makes useConfigEndpoint return false, so a whole game version is fetched from
	 * hello rather than game data from config/{name}.
	 */
	protected InfoType dataSource = InfoType.GAME_VERSION;
	protected int maxRetries = 3;
	protected int threadCount = 1;
	protected int threadPoolSize = 1;
	protected RenderType dialogRenderType = RenderType.GDX;
	protected boolean fullscreen = true;

	// ads
	protected boolean adsEnabled = true;
	protected boolean testMode = false;
	protected String adPlacement = "default";
	protected boolean bannerEnabled = true;
	protected boolean interstitialEnabled = true;
	protected int interstitialId = 100;
	protected int retryLimit = 0;
	protected boolean adsOn = false;
	protected boolean adsShown = true;
	protected boolean adsReady = true;
	protected PreloadMode cacheMode = PreloadMode.WITH_PRELOAD;
	protected ProviderKind adProvider = ProviderKind.ADVAR;
	protected RewardMode rewardType = RewardMode.ADVAR;
	protected boolean rewardEnabled = true;
	protected int rewardAmount = 1;
	protected String promoPath = "none";
	protected String promoName = "";

	// analytics SDKs
	protected boolean tapjoyEnabled = true;
	protected String clientId = "truefalse";
	protected String clientSecret = "truefalse";
	protected boolean flurryEnabled = true;
	protected String apiKey = "truefalse";
}
