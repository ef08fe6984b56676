/*
 * GameScreen is the top-level libGDX game object. It receives platform services (ads, analytics,
 * rewards, network, dialogs) and in create() builds resources for a chosen screen resolution, sets
 * up locale and fonts, then shows the splash screen. It also routes logging to Gdx.app, decides
 * when to ask for a rating, and turns ads off or results on once enough promoted apps are
 * installed. It queries the online leaderboard, parsing JSON replies with Gson into TopData and
 * passing them to registered listeners. The constructor must run first, then setServices, then
 * create(), because create() reads the injected services. Counters and flags live in
 * GameResources.commonStorage and are saved through getStorage().
 */
package com.obvilor.truefalse;

import com.obvilor.truefalse.component.SimpleCallback;
import com.obvilor.truefalse.component.TopDataCallback;
import com.obvilor.truefalse.component.TopDataListener;
import com.obvilor.truefalse.component.TopDataResultListener;
import com.obvilor.truefalse.persistence.GameData;
import com.obvilor.truefalse.persistence.TopData;
import com.obvilor.truefalse.screens.PromoDialog;
import com.obvilor.truefalse.screens.SplashScreen;
import com.obvilor.truefalse.screens.StoragePaths;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.google.gson.Gson;
import com.alvovia.advar.AdvarDelegate;
import com.alvovia.advar.LayoutAware;
import com.alvovia.advar.LocaleAware;
import com.alvovia.advar.PromoListener;
import com.alvovia.advar.ads.AdVarBanner;
import com.alvovia.advar.ads.AdVarId;
import com.alvovia.advar.ads.AdVarLifecycle;
import com.alvovia.advar.ads.AdVarListener;
import com.alvovia.advar.ads.AdVarPromo;
import com.alvovia.advar.ads.AdVarSource;
import com.alvovia.app.lifecycle.GameLifecycle;
import com.alvovia.coins.RewardData;
import com.alvovia.coins.RewardListener;
import com.alvovia.coins.RewardManager;
import com.alvovia.common.AdConstants;
import com.alvovia.common.labels.LocaleProvider;
import com.alvovia.common.network.NetworkListener;
import com.alvovia.common.network.NetworkManager;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.network.NetworkStateListener;
import com.alvovia.common.server.RequestCallback;
import com.alvovia.game.AnalyticsLogger;
import com.alvovia.game.CacheStore;
import com.alvovia.game.DefaultGame;
import com.alvovia.game.ErrorReporter;
import com.alvovia.game.EventLogger;
import com.alvovia.game.PlatformActions;
import com.alvovia.image.ImageLoader;
import com.alvovia.image.ImageTarget;
import com.alvovia.layout.BannerLayout;
import com.alvovia.locale.LocaleRegistry;
import com.alvovia.locale.LocaleStrings;
import com.alvovia.logging.AppLogger;
import com.alvovia.logging.Logger;
import com.alvovia.movie.Movie2;
import com.alvovia.popup.Callback;
import com.alvovia.popup.ScreenManager;
import com.alvovia.ui.FontManager;
import com.alvovia.ui.ScreenSize;

import audio.music.MusicPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the ads, rewards, network, logging and lifecycle delegate for the rest of the game, so
 * most interface methods forward to the injected services or to registered listeners.
 */
public class GameScreen extends DefaultGame implements GameLifecycle, AdVarListener, AdvarDelegate, RewardListener, NetworkStateListener, Logger, Callback{
	private PlatformActions sceneManager;
	private AnalyticsLogger analyticsLogger;
	private AdVarLifecycle interstitialAds;
	private AdVarBanner bannerAds;
	private AdVarPromo exitPromoAds;
	private PromoDialog exitPromoView;
	private ErrorReporter dialogs;
	private CacheStore cacheStore;
	private LocaleProvider localeProvider;
	private NetworkManager networkManager;
	private LocaleStrings localeText;
	/**
	 * Last TopData parsed from a postTopResult reply; it stays null until the first reply, and
	 * setPostTopData can overwrite it.
	 */
	TopData postTopData;
	
	/**
	 * Last parsed reply of the best-of-today request, null until one arrives.
	 */
	TopData bestTopData;
	/**
	 * Last parsed reply of checkPlaceInTop, null until one arrives.
	 */
	TopData checkTopData;
	
	/**
	 * Last network type seen; onNetworkStateChanged compares against it so listeners hear only
	 * real changes.
	 */
	protected NetworkMonitor.NetworkType networkState;
	/**
	 * Created in create(), so addNetworkListener and removeNetworkListener depend on create()
	 * having run.
	 */
	protected List<NetworkListener> networkListeners;
	
	RewardManager coinsManager;
	/**
	 * Set when the best-top request is sent; starting at 0 lets the first refreshTop pass its
	 * 30-second gate.
	 */
	private long lastTopCheckTime = 0L;
	/**
	 * When true at the end of create(), interstitialAds.onStart() is called there once more,
	 * inside a try.
	 */
	private boolean interstitialMissedOnStart = false;
	private TrueFalseGameProvider gameHost;
	/**
	 * Run once in create(), before resolution detection and resource setup.
	 */
	Runnable initAds;
	/**
	 * Notified in insertion order when onRewardsReceived switches ads off.
	 */
	private List<SimpleCallback> adsOffListeners;
	private List<Object> extraObjects;
	/**
	 * A HashSet, so the lifecycle callbacks below reach listeners in no defined order.
	 */
	private Set<GameLifecycle> lifecycleListeners;
	private Gson gson;
	/**
	 * The three leaderboard listener lists use contains() on add, so a listener equal to one
	 * already present is not added twice.
	 */
	private List<TopDataListener> checkTopListeners;
	private List<TopDataCallback> bestTopListeners;
	private List<TopDataResultListener> postDataListeners;
	
	/**
	 * Registers itself with the host via setGame before any service exists, so the host can reach
	 * the game early; all listener collections are created here except networkListeners.
	 */
	public GameScreen(TrueFalseGameProvider gameHost, Runnable initAds){
		super(1/60f, .3f, .5f);
		this.gameHost = gameHost;
		this.initAds = initAds;
		adsOffListeners = new ArrayList<SimpleCallback>();
		extraObjects = new ArrayList<Object>();
		lifecycleListeners = new HashSet<GameLifecycle>();
		gameHost.setGame(this);
		gson = new Gson();
		checkTopListeners = new ArrayList<TopDataListener>();
		bestTopListeners = new ArrayList<TopDataCallback>();
		postDataListeners = new ArrayList<TopDataResultListener>();
	}

	public GameConstants.GameSettings getGameSettings() {
		return getGameHost().getGameSettings();
	}
	
	/**
	 * Must be called before create(), which passes localeProvider to LocaleStrings and hands
	 * locale strings to the ad objects. Any argument may be null; most uses check for null, but
	 * refreshRewards calls coinsManager directly.
	 */
	public void setServices(PlatformActions sceneManager, AnalyticsLogger analyticsLogger,
			AdVarLifecycle interstitialAds, AdVarBanner bannerAds,
			AdVarPromo exitPromoAds, ErrorReporter dialogs,
			LocaleProvider localeProvider, RewardManager coinsManager, NetworkManager networkManager){
		this.sceneManager = sceneManager;
		this.analyticsLogger = analyticsLogger;
		this.interstitialAds = interstitialAds;
		this.bannerAds = bannerAds;
		this.exitPromoAds = exitPromoAds;
		this.dialogs = dialogs;
		this.localeProvider = localeProvider;
		this.coinsManager = coinsManager;
		this.networkManager = networkManager;
	}
	
	public TrueFalseGameProvider getGameHost() {
		return gameHost;
	}
	
	public CacheStore getCacheStore() {
		return cacheStore;
	}

	
	public void addAdsOffListener(SimpleCallback listener) {
		if(!adsOffListeners.contains(listener)) adsOffListeners.add(listener);
	}
	
	public void removeAdsOffListener(SimpleCallback listener) {
		adsOffListeners.remove(listener);
	}

	public void addCheckTopListener(TopDataListener checkTopListener) {
		if(!checkTopListeners.contains(checkTopListener)) checkTopListeners.add(checkTopListener);
	}
	
	public void removeCheckTopListener(TopDataListener checkTopListener) {
		checkTopListeners.remove(checkTopListener);
	}
	
	public void addBestTopListener(TopDataCallback bestTopListener) {
		if(!bestTopListeners.contains(bestTopListener)) bestTopListeners.add(bestTopListener);
	}
	
	public void removeBestTopListener(TopDataCallback bestTopListener) {
		bestTopListeners.remove(bestTopListener);
	}

	public void addPostDataListener(TopDataResultListener listener) {
		if(!postDataListeners.contains(listener)) postDataListeners.add(listener);
	}
	
	public void removePostDataListener(TopDataResultListener listener) {
		postDataListeners.remove(listener);
	}
	
	public ErrorReporter getDialogs() {
		return dialogs;
	}

	/**
	 * Casts the host's generic game data to GameData; it throws ClassCastException if the data
	 * store holds another type.
	 */
	public GameData getGameData() {
		return (GameData) getGameHost().getDataStore().getGameData();
	}
	
	/**
	 * Order matters: logging, the renderer and ads come first, then the resolution is chosen, then
	 * GameResources, ScreenMetrics and fonts, then super.create(), host setup and loading, locale,
	 * then the splash screen, network listeners and the first leaderboard refresh.
	 */
	@Override
	public void create() {
		Gdx.app.setLogLevel(getGameSettings().getLogLevel());
		AppLogger.getInstance().setDelegate(this);
		
		renderer.init();
		
		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();
		
		initAds.run();
		
		GameConstants.ScreenResolution userResolution;
		float screenScale;
		
		// A presetResolution set beforehand overrides detection, and presetScale becomes the scale.
		if(presetResolution != null){
			userResolution = (GameConstants.ScreenResolution) presetResolution;
			screenScale = presetScale;
		}else{
			// iOS always uses the full-HD asset set, whatever the screen width.
			if(Gdx.app.getType() == Application.ApplicationType.iOS){
				userResolution = GameConstants.ScreenResolution.FHD_1920x1080;
			}else{
				
				// For example, a 720-pixel-wide screen gets FHD assets and a 480-pixel one gets
				// WVGA; the cut is strictly greater than 480.
				if(screenWidth>480) userResolution = GameConstants.ScreenResolution.FHD_1920x1080; else userResolution = GameConstants.ScreenResolution.WVGA_800x480;
				// the finer per-width choice below is not applied
				GameConstants.ScreenResolution detectedResolution;
				if(screenWidth>720) detectedResolution = GameConstants.ScreenResolution.FHD_1920x1080; else if(screenWidth>480) detectedResolution = GameConstants.ScreenResolution.HD_1280x720;
				else if(screenWidth>320) detectedResolution = GameConstants.ScreenResolution.WVGA_800x480; else if (screenWidth>240)
				detectedResolution = GameConstants.ScreenResolution.HVGA_480x320; else detectedResolution = GameConstants.ScreenResolution.QVGA_320x240;
			}
			
			// The scale maps asset pixels to screen pixels; if getWidth(false) returned 1920 on a
			// 960-pixel-wide screen, the scale would be 2.0.
			screenScale = (float)userResolution.getWidth(false)/screenWidth;
		}
		
		
        // GameResources must exist before ScreenMetrics and FontManager, which take the same
        // resolution and the resources instance.
        GameResources.initInstance(userResolution, this, getGameHost().getBasePath()+getGameSettings().getAssetsFolder(), getGameSettings().getAssetsVersion());

        ScreenMetrics.initialize(userResolution, screenWidth,screenHeight, false, screenScale);
        
        FontManager.init(GameResources.getInstance(), userResolution);
        
        ScreenSize.width = ScreenMetrics.getInstance().getWidth(false);
        ScreenSize.height = ScreenMetrics.getInstance().getHeight(false);
        
        // super.create() runs only after the metrics and fonts it may rely on are set.
        super.create();
		
        setActive(false);
        
        Gdx.input.setInputProcessor(renderer.getInputProcessor());
        
        gameHost.setup();
        
        // The host is set up on every create, but its data is loaded only if not already loaded.
        if (!gameHost.isLoaded()) {
        	gameHost.load();
        }
        
        // Built after load() because it reads the host preferences; "!missed_text!" is passed as
        // the fallback text. The same instance is then given to each ad object that implements
        // LocaleAware.
        localeText = new LocaleStrings(getGameHost().getPreferences(), GameResources.getInstance(), localeProvider, GameResources.getInstance(), "!missed_text!");
		gameHost.setLocale(localeText);
		if(bannerAds != null && bannerAds instanceof LocaleAware) ((LocaleAware)bannerAds).setLocaleStrings(localeText);
		if(interstitialAds != null && interstitialAds instanceof LocaleAware) ((LocaleAware)interstitialAds).setLocaleStrings(localeText);
		if(exitPromoAds != null && exitPromoAds instanceof LocaleAware) ((LocaleAware)exitPromoAds).setLocaleStrings(localeText);
		// The resource locale must be set before loadQuestions and splash loading read localized
		// content.
		GameResources.getInstance().setLocale(getLocale().getLocalized(LocaleRegistry.LocaleCategory.TEXT));
		
		GameResources.getInstance().loadQuestions(this);
        
        MusicPlayer.init(8);
        
        GameResources.getInstance().startSplashLoading();
        
        if(!GameResources.getInstance().loadStorage(getStorage(), GameResources.commonStorage)){
        	
        }
        
        if (resources != null) resources.init();
        
		// The splash screen is pushed with a tag so it can later be found or replaced by name.
		renderer.pushWithTag(new SplashScreen(this), ScreenManager.Layer.REGULAR, "splash_screen", ScreenManager.Transition.SNAP);
		
		// The current type is read before listening, so the first change event compares against a
		// real value.
		networkState = getNetworkState().getNetworkType();
		networkListeners = new ArrayList<NetworkListener>();
		addNetworkListener(getAdvarConfig());
		addNetworkListener(getGameHost());
		if(getNetworkManager()!=null) getNetworkManager().addNetworkListener(this);
		if(!getAdvarConfig().isAdvertiseIdInited()){
			AppLogger.getInstance().debug("!isAdvertiseIdInited->defineAdvertiseId(true)");
			getAdvarConfig().defineAdvertiseId(true);
		}
        getGameHost().setPaused(false);
        getAdvarConfig().tryToCheckVersion();
        
        // With lastTopCheckTime still 0, this sends the best-of-today request at once if the
        // online top is enabled.
        refreshTop();
        
     	if(interstitialMissedOnStart && interstitialAds != null) {
     		try{
     			interstitialAds.onStart();
     		}catch(Exception e){
     			AppLogger.getInstance().debug("!interstitialManager.onStart() wasMissedInterstitialOnStart e:" + e);
     		}
     	}
	}

	/**
	 * Builds the exit promo view at most once, and only for an exit promo ad that also implements
	 * PromoListener. A constructor failure is swallowed and leaves the view null, so
	 * showPromoDialog then does nothing.
	 */
	public void initExitPromoView(){
		if(exitPromoAds!= null && exitPromoAds instanceof PromoListener && exitPromoView == null){
			try {
				exitPromoView = new PromoDialog(this, getGameHost().isOfflineAllowed());
			} catch (Exception e) {
			}
			
		}
	}
	
	
	public AdVarSource getAdvarConfig() {
		return getGameHost().getAdVarSource();
	}

	@Override
	public PlatformActions getSceneManager() {
		return sceneManager;
	}

	public void share(String title, String text) {
		getSceneManager().share(title, text);
	}
	
	/**
	 * The two steps sit in separate try blocks, so a failing frame still drains the sound queue
	 * and no exception escapes the render loop.
	 */
	@Override
	public void render() {
		
		
		try {
			super.render();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			GameResources.getInstance().processSoundQueue();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resume() {
		// An app may have been installed while the player was away, so the installed apps are
		// read again before the screens refresh.
		getGameHost().resetInstalledAppsCache();
		super.resume();
	}

	/**
	 * Disposal errors are swallowed so that the network listeners are still removed afterwards.
	 */
	@Override
	public void dispose() {
		logMessage("Game dispose");
		try {
			super.dispose();
		} catch (Exception e) {
		}
		
		
		try {
			GameResources.getInstance().disposeTextureLoader();
			GameResources.getInstance().disposeAll();
		} catch (Exception e) {
		}
		removeNetworkListener(getAdvarConfig());
		removeNetworkListener(getGameHost());
		if(getNetworkManager()!=null)getNetworkManager().removeNetworkListener(this);
	}
	
	@Override
	public BitmapFont getFont() {
		return GameResources.getInstance().getDefaultBitmapFont();
	}

	@Override
	public String getTag() {
		return getGameSettings().getLogTag();
	}
	
	
	/**
	 * Sends the message under the settings log tag through warn().
	 */
	public void logMessage(String m){
		warn(getTag(), m);
	}
	
	/**
	 * Each logging method swallows its own exceptions, so logging can never throw into the caller.
	 */
	@Override
	public void info(String tag, String message){
		try{
			Gdx.app.log(tag, message);
		}catch (Exception e) {
		}
	}
	
	@Override
	public void debug(String tag, String message){
		try{
			Gdx.app.error(tag, message);
		}catch (Exception e) {
		}
	}
	
	@Override
	public void error(String tag, String message, Throwable exception){
		try{
			Gdx.app.log(tag, message, exception);
		}catch (Exception e) {
		}
	}
	
	@Override
	public void warn(String tag, String message){
		try{
			Gdx.app.debug(tag, message);
		}catch (Exception e) {
		}
	}

	@Override
	public void logAnalytics(String screenName, String data) {
		if(analyticsLogger != null) analyticsLogger.log(screenName, data);
	}

	/**
	 * Any failure while showing the interstitial is ignored.
	 */
	@Override
	public void showInterstitial() {
		if(interstitialAds != null) try {
			interstitialAds.show();
		} catch (Exception e1) {
		}
	}
	
	/**
	 * All four must hold: rating enabled in settings, fewer than 4 prompts recorded, online top
	 * enabled, and the games-completed threshold for the current prompt count reached.
	 */
	public boolean shouldAskRating(){
		return getGameSettings().isRateEnabled() != false && GameResources.commonStorage.getSto().getLikeItRateItShownCount()<4 && isTopEnabled() && isRateLogicPassed(); 
	}

	@Override
	public void setBannerLayout(BannerLayout layout) {
		if(getGameSettings().isBannerEnabled() && bannerAds != null && bannerAds instanceof LayoutAware){
			((LayoutAware) bannerAds).setLayout(layout);
		}
	}
	
	@Override
	public void hideBanner() {
		if(getGameSettings().isBannerEnabled() && bannerAds != null){
			bannerAds.hide(null, true);
		}
	}
	
	@Override
	public void showBanner() {
		if(getGameSettings().isBannerEnabled() && bannerAds != null){
			bannerAds.show(true);
		}
	}

	@Override
	public boolean isInterstitialRunning() {
		if(interstitialAds != null) try {
			return interstitialAds.isRunning();
		} catch (Exception e) {
		}
		return false;
	}
	
	@Override
	public boolean isInterstitialPaused() {
		if(interstitialAds != null) try {
			return interstitialAds.isPaused();
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Any exception from the host counts as disabled.
	 */
	public boolean isTopEnabled(){
		boolean result = false;
		try {
			result = getGameHost().isOnlineTopEnabled();
		} catch (Exception e) {
		}
		return result;
	}
	
	public boolean isRateLogicPassed(){
		boolean result = false;
		try {
			result =  isRatePromptDue(GameResources.commonStorage.getSto().getLikeItRateItShownCount());
		} catch (Exception e) {
			AppLogger.getInstance().debug("isLogicPassedForLikeItRateIt e:"+e);
		}
		return result;
	}
	
	/**
	 * Thresholds by prompts already shown are 0→2, 1→10, 2→30 and 3→100 completed games. For
	 * example, a count of 1 with 9 games gives false and with 10 gives true. A count of 4 or more,
	 * or a negative one, always gives false.
	 */
	public boolean isRatePromptDue(int currentLikeItRateItShownCount){
		boolean result = true;
		int gamesCompleted = GameResources.commonStorage.getSto().getGamesCompleted();
		if(currentLikeItRateItShownCount==0){
			result = gamesCompleted >= 2;
		}else if(currentLikeItRateItShownCount==1){
			result = gamesCompleted >= 10;
		}else if(currentLikeItRateItShownCount==2){
			result = gamesCompleted >= 30;
		}else if(currentLikeItRateItShownCount==3){
			result = gamesCompleted >= 100;
		}else{
			result = false;
		}
		
		return result;
	}

	public String getRateUsTitle(){
		return getGameHost().getString("rate_us");
	}
	
	public String getRateUsMessage(){
		return getGameHost().getString("if_you_like_this_game_rate_us");
	}

	public void showRateDialog(final boolean exit){
		showRateDialogWithOptions(exit, true);
	}
	
	/**
	 * "Yes" sets the count to 4, but only while the online top is enabled; that count stops
	 * shouldAskRating for good. Then it opens the rate page. "No" with persistCount raises the
	 * count by one and then skips every stage already passed. For example, count 0 with 12 games
	 * completed becomes 1, the loop sees 12 ≥ 10 and makes it 2, then 12 < 30 stops, so the next
	 * prompt waits for 30 games. With exit true, both buttons quit the app afterwards.
	 */
	public void showRateDialogWithOptions(final boolean exit, final boolean persistCount){
		getGameHost().getDialogService().showConfirm(getRateUsTitle(), getRateUsMessage(), new Runnable() {
			
			@Override
			public void run() {
				getAnalytics().trackEvent("Feedback", "Rate dialog" + (exit==true?"_exit":"_not_exit"), "yes");
				if(isTopEnabled()) {
					GameResources.commonStorage.getSto().setLikeItRateItShownCount(4);
					getStorage().save(GameResources.commonStorage, true);
				}
				getSceneManager().openRatePage();
				if(exit) {
					Gdx.app.exit();
				}
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				getAnalytics().trackEvent("Feedback", "Rate dialog" + (exit==true?"_exit":"_not_exit"), "no");
				if(persistCount) {
					GameResources.commonStorage.getSto().setLikeItRateItShownCount(GameResources.commonStorage.getSto().getLikeItRateItShownCount() +1);
					
					int currCount = GameResources.commonStorage.getSto().getLikeItRateItShownCount();
					// isRateLogicPassed reads the stored count, so each step must be stored before
					// the next check.
					while(currCount<4 && isRateLogicPassed()){
						GameResources.commonStorage.getSto().setLikeItRateItShownCount(currCount+1);
						currCount = GameResources.commonStorage.getSto().getLikeItRateItShownCount();
					}
					
					getStorage().save(GameResources.commonStorage, true);
				}
				if(exit) {
					Gdx.app.exit();
				}
			}
		},
				getGameHost().getString("rate"), getGameHost().getString("cancel"));
	}
	
	/**
	 * A due rating prompt takes priority over the exit promo. Without the promo feature, or
	 * without an exit promo ad, the app quits at once.
	 */
	@Override
	public void exitGame() {
		if(shouldAskRating()){
			showRateDialog(true);
		}else{
			if(!getGameData().isGameFeatureExitPromoOn()){
				Gdx.app.exit();
			}else{
				if(exitPromoAds!=null){
					// The promo view is activated before show() so it can appear when the ad
					// source calls showPromoDialog.
					if(exitPromoView != null)exitPromoView.setActive(true);
					// Only a SELF_GAME result defers the exit to one of the two callbacks; any
					// other ad type quits right after show() returns.
					if(exitPromoAds.show(true, new Runnable(){
					
						@Override
						public void run() {
							Gdx.app.exit();
						}
					}, new Runnable(){
						@Override
						public void run() {
							Gdx.app.exit();
						}
					}).getAdType() != AdConstants.AdNetwork.SELF_GAME) Gdx.app.exit();
				}else{
					Gdx.app.exit();
				}
			}
		}
	}

	@Override
	public void refreshRewards() {
		getCoinsManager().refresh();
	}
	
	public EventLogger getAnalytics() {
		return getGameHost().getEventLogger();
	}

	public RewardManager getCoinsManager() {
		return coinsManager;
	}

	public LocaleStrings getLocale() {
		return localeText;
	}

	/**
	 * Counts only rewards whose placement key maps to COINS_FOR_APPS_LIST, then adds that count to
	 * the stored install total. The derived ads-off and show-result states are compared before and
	 * after, and each that flips from off to on is stored as a flag. For example, with 3 apps
	 * needed and 2 installed, one more install makes areAdsOff go from false to true, which shows
	 * a toast and calls every ads-off listener. Zero matching rewards changes nothing.
	 */
	@Override
	public void onRewardsReceived(Map<String, RewardData.RewardAppData> appHashes) {
		int coinsForAppsListSize = 0;
		for(Map.Entry<String, RewardData.RewardAppData> k:appHashes.entrySet()){
			if(AdConstants.PlacementId.fromKey(k.getValue().getWhere()) == AdConstants.PlacementId.COINS_FOR_APPS_LIST){
				coinsForAppsListSize++;
			}
		}
		
    	if(coinsForAppsListSize>0){
    		boolean adsOffBegin = areAdsOff();
    		boolean showResultOnBegin = isShowResultOn();
        	GameResources.commonStorage.getSto().incAdsOffPromoAppsInstalledCount(coinsForAppsListSize);
        	boolean adsOffEnd = areAdsOff();
        	boolean showResultOnEnd = isShowResultOn();

        	// The stored flag keeps ads off even if the server's required app count rises later.
        	if(!adsOffBegin && adsOffEnd) GameResources.commonStorage.getSto().setAdsOff(true);
        	if(!showResultOnBegin && showResultOnEnd) GameResources.commonStorage.getSto().setShowResultOn(true);
        	getStorage().save(GameResources.commonStorage, true);
        	
        	int adsOffAppInstalledCount = GameResources.commonStorage.getSto().getAdsOffPromoAppsInstalledCount();
        	getAnalytics().trackEvent("ads_off", "count", ""+adsOffAppInstalledCount);
        	
        	if(!adsOffBegin && adsOffEnd){
        		getGameHost().showToast(getLocale().getString("interstitial_ads_are_turned_off"));
        		
        		for (SimpleCallback adsOffListener: adsOffListeners) {
        			adsOffListener.call();
    			}
        		getAnalytics().trackEvent("ads_turned_off", "count", ""+adsOffAppInstalledCount);
        	}
        	
        	if(!showResultOnBegin && showResultOnEnd){
        		getAnalytics().trackScreen("show_result_group_"+GameResources.commonStorage.getSto().getGroupIdSRBI());
        		getAnalytics().trackEvent("show_result", "group_"+GameResources.commonStorage.getSto().getGroupIdSRBI(), ""+adsOffAppInstalledCount);
        	}
    	}
    	
	}
	
	public void addNetworkListener(NetworkListener listener) {
		if(!networkListeners.contains(listener)) networkListeners.add(listener);
	}
	
	public void removeNetworkListener(NetworkListener listener) {
		networkListeners.remove(listener);
	}
	
	@Override
	public void onNetworkStateChanged(NetworkMonitor.NetworkType newState) {
		// Only a change of type reaches the listeners. Any connected state, changed or not, also
		// refreshes the leaderboard once 30 seconds have passed since the last check.
		if(newState != networkState){
			networkState = newState;
			for(NetworkListener listener: networkListeners){
				listener.onNetworkTypeChanged(networkState);
			}
		}
		if(getNetworkState().isConnectedType(newState) && System.currentTimeMillis() - lastTopCheckTime > 30000L) refreshTop();
	}
	
	/**
	 * Returns true only for the win-screen, in-game and end-pack placements while ads are off;
	 * every other placement returns false. When true and adVarId is given, its value is set to
	 * "laf".
	 */
	public boolean tryShowInterstitialAd(AdConstants.PlacementId placementId, AdVarId adVarId) {
		
		boolean adsOff = false;
		switch(placementId){
			case GAME_WIN_SCREEN_INTERSTITIAL:
			case IN_GAME_TEXT_DIALOG:
			case END_PACK_TEXT_DIALOG:
				adsOff = areAdsOff();
				break;
			default:
		}
		
		if(adsOff) {
			if(adVarId != null) adVarId.setValue("laf");
		}
		
		return adsOff;
	}
	
	public boolean areAdsOff(){
		return GameResources.commonStorage.getSto().isAdsOff() || hasReachedAdsOffPromo();
	}
	
	/**
	 * For example, 5 installed with 5 required is reached; a required count of 0 or less is always
	 * reached.
	 */
	public boolean hasReachedAdsOffPromo(){
		return GameResources.commonStorage.getSto().getAdsOffPromoAppsInstalledCount() >= getGameData().getAdsOffAppsCount();
	}
	
	/**
	 * Clamped at zero, so extra installs never give a negative number.
	 */
	public int getAdsOffAppsRemaining(){
		return Math.max(0, getGameData().getAdsOffAppsCount()-GameResources.commonStorage.getSto().getAdsOffPromoAppsInstalledCount());
	}
	
	/**
	 * Groups 1 to 3 pick their own required install count; any other group id falls back to group
	 * 1's count.
	 */
	public int getSrbiNeedInstalls(){
		int needInstalls = 0;
		int groupIdSRBI = GameResources.commonStorage.getSto().getGroupIdSRBI();
		switch(groupIdSRBI){
			case 1:
				needInstalls = getGameData().getGroup1SRBINeedInstalls(); 
				break;
			case 2:
				needInstalls = getGameData().getGroup2SRBINeedInstalls();  
				break;
			case 3:
				needInstalls = getGameData().getGroup3SRBINeedInstalls();  
				break;
			default:
				needInstalls = getGameData().getGroup1SRBINeedInstalls();
		}
		return needInstalls;
	}
	
	public int getSrbiInstallsRemaining(){
		return Math.max(0, getSrbiNeedInstalls() - GameResources.commonStorage.getSto().getAdsOffPromoAppsInstalledCount());
	}
	
	/**
	 * The remaining count is clamped at zero, so this is true exactly when installs meet or exceed
	 * the group's requirement.
	 */
	public boolean isSrbiComplete() {
		return getSrbiInstallsRemaining() <= 0;
	}
	
	public boolean isShowResultOn(){
		return GameResources.commonStorage.getSto().isShowResultOn() || isSrbiComplete();
	}
	
	/**
	 * True only on the exact answered-question count, not after it.
	 */
	public boolean isAtSrbiStart() {
		return GameResources.commonStorage.getSto().getQuestionsAnswered() == getGameData().getStartSRBIAfterQuestion();
	}
	
	public boolean isBeforeSrbi() {
		return GameResources.commonStorage.getSto().getQuestionsAnswered() < getGameData().getStartSRBIAfterQuestion();
	}

	public NetworkMonitor getNetworkState() {
		return getGameHost().getNetworkMonitor();
	}

	public NetworkManager getNetworkManager() {
		return networkManager;
	}

	/**
	 * The lifecycle methods below each forward the same call to every registered lifecycle
	 * listener.
	 */
	@Override
	public void onCreateGame() {
		for(GameLifecycle listener: lifecycleListeners){
			listener.onCreateGame();
		}
	}

	@Override
	public void onStartGame() {
		for(GameLifecycle listener: lifecycleListeners){
			listener.onStartGame();
		}
	}

	@Override
	public void onResumeGame() {
		for(GameLifecycle listener: lifecycleListeners){
			listener.onResumeGame();
		}
	}

	@Override
	public void onPauseGame() {
		for(GameLifecycle listener: lifecycleListeners){
			listener.onPauseGame();
		}	
	}

	@Override
	public void onStopGame() {
		for(GameLifecycle listener: lifecycleListeners){
			listener.onStopGame();
		}
	}

	@Override
	public void onDestroyGame() {
		for(GameLifecycle listener: lifecycleListeners){
			listener.onDestroyGame();
		}
	}

	@Override
	public void onRestartGame() {
		for(GameLifecycle listener: lifecycleListeners){
			listener.onRestartGame();
		}
	}

	@Override
	public void initScreen(Movie2 initialScreen) {
		// The promo banner that every screen shows stays on its first frame.
		initialScreen.setFrame(0);
	}

	@Override
	public void onClose() {
	}

	public void onMenuShown() {
	}

	public void onPopupShown() {
	}

	@Override
	public void onPromoClosed() {
		getGameHost().handlePromoClosed();
	}

	/**
	 * Does nothing unless initExitPromoView built the view. The listener is attached at once,
	 * while content and opening run later on the render thread through postRunnable; errors in
	 * either step are swallowed.
	 */
	@Override
	public void showPromoDialog(String title, String info, int additionalInfo,
			PromoListener listener) {
		
		
		
		if(exitPromoView != null){
			exitPromoView.setCallback(listener);
			try{
	    		Gdx.app.postRunnable(new Runnable(){
	        		
					@Override
					public void run() {
						try{
							exitPromoView.setContent(title, info, additionalInfo, localize("yes"), localize("no"));
							exitPromoView.open(1);
						}catch(Exception e){
						}
					}
	    		});
	    	}catch(Exception e){
	    		
	    	}
		}
	    
	}

	/**
	 * Runs on the render thread and wraps the texture in a new Sprite each call. Without a promo
	 * view nothing happens.
	 */
	@Override
	public void setPromoIcon(final Texture texture) {
		
		try{
    		Gdx.app.postRunnable(new Runnable(){
        		
				@Override
				public void run() {
					try{
						if(exitPromoView != null){
							exitPromoView.getItemIcon().setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(new com.badlogic.gdx.graphics.g2d.Sprite(texture)));
						}
					}catch(Exception e){
					}
				}
    		});
    	}catch(Exception e){
    		
    	}
		
	}

	/**
	 * Creates a new ImageLoader per call, using the host's network client, file cache and promo
	 * icon URL for the given icon name.
	 */
	@Override
	public void loadPromoIcon(String cacheDir, String icon, ImageTarget target) {
		new ImageLoader(getGameHost().getNetClient(), getGameHost().getFileCache())
				.load(cacheDir, getGameHost().getPromoIconUrl(icon), icon, target);
	}

	/**
	 * Codes 1 to 3 report a generic error only for the banner, exit and end-pack placements; the
	 * banner is also hidden. Code 4 reports a lack of internet for any placement. All other codes
	 * are ignored.
	 */
	@Override
	@SuppressWarnings("incomplete-switch")
	public void onAdError(int result, AdConstants.PlacementId placementId) {
		switch(result){
			case 1:
			case 2:
			case 3:{
				switch(placementId){
					case GAME_DEFAULT_BANNER:
						hideBanner();
						getDialogs().reportError(getGameHost().getString("error"));
						break;
					case EXIT_GAME_TEXT_DIALOG:
						getDialogs().reportError(getGameHost().getString("error"));
						break;
					case END_PACK_TEXT_DIALOG:
						getDialogs().reportError(getGameHost().getString("error"));
						break;
					
				}
			}
			break;
			case 4:
				{
					
					getDialogs().reportError(getGameHost().getString("no_internet_connection"));
				}
		}
		
	}
	
	public String localize(String key){
		return getLocale().getString(key);
	}

	/**
	 * The timestamp is set before sending, so the 30-second throttle counts from the request, and
	 * a failed request still blocks retries for that time. With a best result of 57 the query is
	 * "?resultBest=57" added to the configured URL.
	 */
	private void checkBestPlaceInTop(){
		lastTopCheckTime = System.currentTimeMillis();
		int todayBestResult = GameResources.commonStorage.getSto().getTodayBestResult(getServerTimeZone());
		AppLogger.getInstance().warn("Game checkBestPlaceInTop todayBestResult:"+todayBestResult);
		
		StringBuilder sb = new StringBuilder();
		sb.append(getGameSettings().getBestTopUrl());
		sb.append("?");
		sb.append("resultBest").append("=").append(todayBestResult);
		getGameHost().getHttpClient().send(sb.toString(), createBestTopCallback());
	}
	
	/**
	 * Sends nothing when the online top is disabled; the reply goes to the check-top listeners.
	 */
	public void checkPlaceInTop(int result){
		if(isTopEnabled()) {
			AppLogger.getInstance().warn("Game checkPlaceInTop result:"+result);
			StringBuilder sb = new StringBuilder();
			sb.append(getGameSettings().getCheckTopUrl());
			sb.append("?");
			sb.append("result").append("=").append(result);
			getGameHost().getHttpClient().send(sb.toString(), createCheckTopCallback());
		}
	}
	
	/**
	 * Sends this result together with the previous result and its day, which the post callback
	 * stored from the last reply. For example, "?result=120&prevResult=100&prevResultOnDay="
	 * followed by the stored day.
	 */
	public void postTopResult(int result){
		if(isTopEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append(getGameSettings().getPostTopUrl());
			sb.append("?");
			sb.append("result").append("=").append(result).append("&");
			sb.append("prevResult").append("=").append(GameResources.commonStorage.getSto().getPrevResult()).append("&");
			sb.append("prevResultOnDay").append("=").append(GameResources.commonStorage.getSto().getPrevResultOnDay());
			getGameHost().getHttpClient().send(sb.toString(), createPostTopCallback());
		}
	}
	
	/**
	 * On a parsed reply, stores the server's result and day as the new previous values and saves
	 * them before notifying listeners, so the next post carries them.
	 */
	public RequestCallback createPostTopCallback(){
		return new RequestCallback(){
			@Override
			public RequestCallback.ResponseType getResponseType() {
				return RequestCallback.ResponseType.STRING;
			}
			@Override
			public void onResponse(String text) {
				AppLogger.getInstance().warn("postTop postExecute response:"+text);
				
				if(text == null){
					AppLogger.getInstance().warn("postTop postExecute response==null!!");
				}else{
					try{
						// Gson returns null for empty input, which the next check logs instead of
						// notifying anyone.
						postTopData = gson.fromJson(text, TopData.class);
						if(postTopData == null){
							AppLogger.getInstance().warn("postTop serverPostData == null response:"+text);
						}else{
							GameResources.commonStorage.getSto().setPrevResult(postTopData.getResult());
							GameResources.commonStorage.getSto().setPrevResultOnDay(postTopData.getDayOfPlay());
							getStorage().save(GameResources.commonStorage, true);
							
							// Each listener runs in its own try, so one failing listener does not
							// stop the rest.
							for(TopDataResultListener listener: postDataListeners){
								try{
									listener.onResult(postTopData);
								}catch(Exception e){
									AppLogger.getInstance().debug("while notify postDataRecieveListeners e:"+e);
								}
							}
						}
					}catch(Exception e){
						AppLogger.getInstance().debug("postTop postExecute e:"+e+" response:"+text);
					}
				}
				
			}
			
			@Override
			public void onResponse(byte[] data) {
				
			}
		};
	}
	
	/**
	 * Parses the best-of-today reply into bestTopData and notifies the best-top listeners. Null
	 * text, null parses and parse errors are only logged.
	 */
	public RequestCallback createBestTopCallback(){
		return new RequestCallback(){
			@Override
			public RequestCallback.ResponseType getResponseType() {
				return RequestCallback.ResponseType.STRING;
			}
			
			@Override
			public void onResponse(String text) {
				AppLogger.getInstance().warn("checkBestPlaceInTop postExecute response:"+text);
				
				if(text == null){
					AppLogger.getInstance().warn("checkBestPlaceInTop postExecute response==null!!");
				}else{
					try{
						bestTopData = gson.fromJson(text, TopData.class);
						if(bestTopData == null){
							AppLogger.getInstance().warn("checkBestPlaceInTop serverBestTopData == null response:"+text);
						}else{
							for(TopDataCallback listener: bestTopListeners){
								try{
									listener.accept(bestTopData);
								}catch(Exception e){
									AppLogger.getInstance().debug("while notify topDataRecieveListeners e:"+e);
								}
							}
						}
					}catch(Exception e){
						AppLogger.getInstance().debug("checkBestPlaceInTop postExecute e:"+e+" response:"+text);
					}
				}
				
			}
			
			@Override
			public void onResponse(byte[] data) {
			}
		};
	}
	
	/**
	 * Same flow as the best-top callback, but fills checkTopData and notifies the check-top
	 * listeners.
	 */
	public RequestCallback createCheckTopCallback(){
		return new RequestCallback(){
			@Override
			public RequestCallback.ResponseType getResponseType() {
				return RequestCallback.ResponseType.STRING;
			}
			
			@Override
			public void onResponse(String text) {
				AppLogger.getInstance().warn("getCheckTopCallback postExecute response:"+text);
				
				if(text == null){
					AppLogger.getInstance().warn("getCheckTopCallback postExecute response==null!!");
				}else{
					try{
						checkTopData = gson.fromJson(text, TopData.class);
						if(checkTopData == null){
							AppLogger.getInstance().warn("getCheckTopCallback serverTopData == null response:"+text);
						}else{
							for(TopDataListener listener: checkTopListeners){
								try{
									listener.accept(checkTopData);
								}catch(Exception e){
									AppLogger.getInstance().debug("while notify topDataRecieveListeners e:"+e);
								}
							}
						}
					}catch(Exception e){
						AppLogger.getInstance().debug("getCheckTopCallback postExecute e:"+e+" response:"+text);
					}
				}
				
			}
			
			@Override
			public void onResponse(byte[] data) {
				
			}
		};
	}


	/**
	 * For example, a reconnect 20 seconds after the last check is skipped, while one after 31
	 * seconds sends a new best-top request.
	 */
	public void refreshTop() {
		if(System.currentTimeMillis() - lastTopCheckTime > 30000L && isTopEnabled()) checkBestPlaceInTop();
	}

	public TopData getPostTopData() {
		return postTopData;
	}

	public void setPostTopData(TopData postTopData) {
		this.postTopData = postTopData;
	}

	public TopData getBestTopData() {
		return bestTopData;
	}

	public TopData getCheckTopData() {
		return checkTopData;
	}

	/**
	 * Falls back to "UTC" when the game data gives no server time zone.
	 */
	public String getServerTimeZone() {
		String server = getGameData().getServerTimeZone();
		return server == null ? "UTC" : server;
	}
	
	/**
	 * No separator is added, so the base directory must already end with one.
	 */
	public String getFilePath(String fileName) {
		String result = StoragePaths.getBaseDir() +
				fileName + getFileSuffix();
		return result;
	}
	
	/**
	 * Returns a dot followed by whatever reverseString gives for its literal argument.
	 */
	public static String getFileSuffix() {
		return "." + GameResources.reverseString("tad");
	}
}
