/*
 * Base for a game application that holds services injected through setters, tracks game data
 * versions and fetches newer ones from a server, and builds promotional app offers from ad
 * configuration. onCreate registers the static instance, then initialize loads the stored version
 * from preferences, and only afterwards are the server selector, random source and listener list
 * created. A version check goes through requestVersion, whose callback decodes and parses the
 * reply, stores it with saveVersion and calls each registered Reloadable. The installed-app set is
 * cached under a lock and rebuilt from the config keys when marked stale; promo offers consult it
 * to skip installed packages.
 */
package com.alvovia.template.base;

import com.google.gson.Gson;
import com.alvovia.DialogPresenter;
import com.alvovia.advar.ads.AdVarSource;
import com.alvovia.coins.CoinsAppOffer;
import com.alvovia.common.AdConstants;
import com.alvovia.common.AppSettings;
import com.alvovia.common.Reloadable;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.ads.storage.v2.AdBlock;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdPartLoc;
import com.alvovia.common.ads.storage.v2.AdSelfPromoDialogPart;
import com.alvovia.common.ads.storage.v2.AdSelfPromoListPart;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.network.NetworkListener;
import com.alvovia.common.server.HttpRequester;
import com.alvovia.common.server.RequestCallback;
import com.alvovia.common.server.ServerListProvider;
import com.alvovia.common.server.ServerSelector;
import com.alvovia.common.server.UrlBuilder;
import com.alvovia.common.storage.GameVersion;
import com.alvovia.common.storage.IGameData;
import com.alvovia.common.storage.ServerInfo;
import com.alvovia.common.update.UpdateManager;
import com.alvovia.game.ErrorReporter;
import com.alvovia.game.EventLogger;
import com.alvovia.game.AppConfig;
import com.alvovia.game.GameStorage;
import com.alvovia.game.Preferences;
import com.alvovia.game.lang.Language;
import com.alvovia.locale.LocaleRegistry;
import com.alvovia.locale.LocaleStrings;
import com.alvovia.logging.AppLogger;
import com.alvovia.template.TemplateFactory;
import com.alvovia.ui.Decompressor;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public abstract class BaseGameApplication<GD extends IGameData> implements ErrorReporter,
        ServerListProvider<ServerInfo>, NetworkListener {

    /**
     * Set in onCreate; isReady reports whether any instance has run onCreate.
     */
    private static BaseGameApplication instance;

    protected AppConfig config;
    protected HttpRequester requester;
    protected Gson gson;
    protected LocaleStrings localizer;
    protected ServerSelector<ServerInfo> serverSelector;
    protected Preferences prefs;
    protected EventLogger eventLogger;
    protected AppSettings appSettings;
    protected ErrorReporter errorReporter;
    protected AdVarSource adsConfig;
    protected NetworkMonitor networkMonitor;
    protected GameStorage storage;

    protected DialogPresenter dialogPresenter;
    protected Random random;

	/**
	 * Guards every read and rebuild of installedApps.
	 */
	protected Object installedAppsLock = new Object();
    protected Set<String> installedApps = null;
    /**
     * Starts true so the first lookup builds the set; it is read outside the lock as a quick test
     * and checked again inside it.
     */
    boolean installedAppsStale = true;

    protected UpdateManager updater;

    //GAME DATA RELATED ======================================================================
    private GameVersion<GD> initialVersion;
    /**
     * Built from preferences at startup, then overwritten by saveVersion with the server's di flag
     * and game data.
     */
    private GameVersion<GD> currentVersion;
    /**
     * Last version received from the server; null until the first accepted reply, which lets
     * network changes and checkVersion trigger a request.
     */
    private GameVersion<GD> serverVersion;

    /**
     * Each listener gets reload after every server version that differs from the one held before.
     */
    private List<Reloadable> versionListeners;

    //GAME DATA RELATED  END ==================================================================


    public void onCreate() {
        // Assigned first, so isReady is already true while initialize runs.
        instance = this;
        // Gson must exist before initialize, because loading stored game data parses JSON.
        gson = new Gson();

        // prefs and config must be set before this, because initVersions reads preferences.
        // versionListeners, serverSelector and random are created afterwards, so onInitialData must
        // not add listeners or request versions.
        initialize();

        serverSelector = new ServerSelector<ServerInfo>(this);
        random = new Random(System.currentTimeMillis());
        versionListeners = new ArrayList<>();

        // A running update is stopped at creation; saveVersion starts one again once the updater
        // reports it ready.
        if (updater != null) {
            updater.stopUpdate();
        }
    }


    /**
     * Creates the preferences on first use from getPrefsName, which needs the config; a store set
     * earlier through setPreferences is kept.
     */
    public void ensurePrefs() {
        if (prefs == null) {
            prefs = createPrefs(getPrefsName(), 0);
        }
    }

    public boolean isReady() {
        return instance != null;
    }

    public LocaleStrings getLocalizer() {
        return localizer;
    }

    /**
     * translate key to localized string
     * */
    public String getString(String key) {
        return localizer.getString(key);
    }

    public void setLocale(LocaleStrings localizer) {
        this.localizer = localizer;
    }

    public Preferences getPrefs() {
        return prefs;
    }

    public void setPreferences(Preferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Create preferences instance for given name
     * */
    private Preferences createPrefs(String key, int mode) {
        return TemplateFactory.create(key);
    }


    /**
     * For config prefs name "game" this gives "game_preferences_game_prefs.xml".
     */
    public String getPrefsName() {
        return getConfigName() + "_" + "preferences" + "_"
                + "game_prefs.xml" ;
    }



    public AppConfig getAppConfig() {
        return config;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }


    public void setNetworkMonitor(NetworkMonitor networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    public HttpRequester getHttpClient() {
        return requester;
    }


    public void setRequester(HttpRequester requester) {
        this.requester = requester;
    }

    public GameStorage getStorage() {
        return storage;
    }

    public void setStorage(GameStorage storage) {
        this.storage = storage;
    }


    public DialogPresenter getDialogs() {
        return dialogPresenter;
    }


    public void setDialogPresenter(DialogPresenter dialogPresenter) {
        this.dialogPresenter = dialogPresenter;
    }


    public EventLogger getEventLogger() {
        return eventLogger;
    }


    public void setEventLogger(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }


    public AppSettings getAppSettings() {
        return appSettings;
    }


    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }


    public void setErrorReporter(ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }


    /**
     * Forwards to the reporter set through setErrorReporter; with none set the message is dropped.
     */
    @Override
    public void reportError(String message) {
        if (errorReporter != null) {
            errorReporter.reportError(message);
        }
    }

    /**
     * Needs setConfig first; getPrefsName and ensurePrefs rely on it.
     */
    public String getConfigName() {
        return getAppConfig().getPrefsName();
    }

    /**
     * Overrides must keep calling this, since isDiVersion and saveVersion read the currentVersion
     * it sets.
     */
    public void initialize() {
        initVersions();
    }


    public AdVarSource getAdVarSource() {
        return adsConfig;
    }

    public void setAdVarManager(AdVarSource adsConfig) {
        this.adsConfig = adsConfig;
    }

    /**
     * Shared by all instances and passed to buildKey, incremented once per version request.
     */
    static protected long requestCounter = 0;

    public String buildKey(long requestCounter) {
        if (!isDiVersion()) {
        }
        return null;
    }

    /*
    * Installed applications
    * */

    public void resetInstalledAppsCache() {
        AppLogger.getInstance().debug("ASimpleApplication: resetCacheInstalledApps");
        installedAppsStale = true;
    }

    /**
     * Double-checked rebuild: the test outside the lock skips locking when the cache is current,
     * and the test inside stops two threads from rebuilding together. The set is cleared and
     * refilled in place; if building throws, the stale flag stays set and the next call tries
     * again.
     */
    private void refreshInstalledApps() {
        if (installedAppsStale || installedApps == null) {
            synchronized (installedAppsLock ) {
                if (installedAppsStale || installedApps == null) {
                    try {
                        AppLogger.getInstance().debug("ASimpleApplication: "
                                + "checkForUpdateInstalledApp needUpdateInstalledApps:"
                                + installedAppsStale + " installedApps:" + installedApps);

                        if (installedApps == null) {
                            installedApps = new HashSet<String>();
                        } else {
                            installedApps.clear();
                        }

                        installedApps.addAll(getAppConfig().getKeys());
                        installedAppsStale = false;

                    } catch (Throwable t) {
                        AppLogger.getInstance().error("ASimpleApplication: "
                                + "cannot checkForUpdateInstalledApp t:" + t, t);
                    }
                }
            }
        }
    }


    /**
     * False for a null id or when the set could not be built; the lookup holds the lock so it
     * never overlaps a rebuild.
     */
    public boolean isInstalled(String packageId){
        boolean retval = false;
        if (packageId != null) {
            refreshInstalledApps();
            synchronized ( installedAppsLock) {
                try {
                    if (installedApps != null) {
                        retval = installedApps.contains(packageId);
                    }
                } catch (Throwable t) {
                    AppLogger.getInstance().debug("cannot check isAppInstalled packageId:"
                            + packageId + " t:" + t);
                }
            }
        }
        return retval;
    }


    /**
     * Returns a copy made under the lock, so callers may change it; when no set exists a new empty
     * one is returned.
     */
    public Set<String> getKeys() {
        refreshInstalledApps();
        Set<String> retval = null;
        synchronized (installedAppsLock) {
            try {
                if (installedApps != null) {
                    retval = new HashSet<String>(installedApps);
                }
            } catch (Throwable t) {
                AppLogger.getInstance().error("cannot getInstalledApps t:"
                        + t, t);
            }
            if (retval != null) {
                return retval;
            }
        }
        return new HashSet<String>();
    }


    public String getSetting(String key) {
        return getAppConfig().getSetting(key);
    }


    /**
     * Builds one offer per AdSelfPromoListPart in the coins-for-apps block; other part kinds are
     * skipped, and a missing block gives an empty list. The flags drop installed packages,
     * packages the coins store cannot reward, and parts whose locale rule excludes the promo
     * language.
     */
    public List<CoinsAppOffer> getPromoApps(boolean excludeInstalled, boolean onlyAvailable,
            boolean filterByLocale) {

		Set<String> installed = null;
        if (excludeInstalled) {
            installed = getKeys();
        }

        final List<CoinsAppOffer> offers = new ArrayList<CoinsAppOffer>();
        // Needs the ad source set through setAdVarManager before this is called.
        final AdBlock block = adsConfig.getAdVarData().getAdBlock(AdConstants.PlacementId.COINS_FOR_APPS_LIST);

        if (block != null) {
            // The promo language is resolved once with the locale fallbacks and used both for the
            // locale filter and for every localized text.
            final Language lang = getLocalizer().getLocalized(LocaleRegistry.LocaleCategory.PROMO,
                    getLocalizer().getRules().getLocaleFallbacks());

            for (final AdPart adPart : block.getParts()) {
                if (adPart instanceof AdSelfPromoListPart) {
                    final AdSelfPromoListPart promo = (AdSelfPromoListPart) adPart;
                    final String pkg = promo.getPackageId();
                    final String storeId = promo.getStoreId();

                    if ((excludeInstalled && installed != null && installed.contains(pkg))
                            || onlyAvailable
                                && !adsConfig.getCoinsStore().canReward(pkg)) {
                        continue;
                    }
                    if (filterByLocale) {
                        final AdPartLoc adLoc = adPart.getLoc();
                        if (adLoc != null) {
                            try {
                                // An "in" rule keeps the part only for listed codes and an "out"
                                // rule drops it for them; e.g. locs [de, fr] with language "DE"
                                // keeps it under "in" and skips it under "out". Codes are
                                // lower-cased before the check, so lists need lower-case entries;
                                // another type, or an exception here, keeps the part.
                                if (adLoc.getLocType().equalsIgnoreCase("in")) {
                                    if (!adLoc.getLocs().contains(lang.getCode().toLowerCase())) {
                                        continue;
                                    }
                                } else if (adLoc.getLocType().equalsIgnoreCase("out")) {
                                    if (adLoc.getLocs().contains(lang.getCode().toLowerCase())) {
                                        continue;
                                    }
                                }
                            } catch (Exception exc) {
                                AppLogger.getInstance().error(
                                        "while getAppsForCoins adPart:" + adPart + "locale:" + lang
                                                + " e:" + exc, exc);
                            }
                        }
                    }


                    String iconRefStr = null;
                    String icon = null;
                    // With no icon of its own, the offer borrows the icon of the first self-promo
                    // dialog part with the same package in any dialog-format block; the labelled
                    // break leaves both loops at that match, and with no match the icon stays
                    // null.
                    if (promo.getIcon() == null) {
                        out: for (Map.Entry<String, AdBlock> blockEntry : adsConfig.getAdVarData()
                                .getBlocks().entrySet()) {
                            if (blockEntry.getValue().getTypeE() == AdConstants.AdFormat.DIALOG) {
                                for (final AdPart adPartEntry : blockEntry.getValue().getParts()) {
                                    if (adPartEntry instanceof AdSelfPromoDialogPart
                                            && ((AdSelfPromoDialogPart) adPartEntry)
                                                    .getPackageId().equals(pkg)) {
                                        icon = getLocalizer().localizeFor(lang,
                                                ((AdSelfPromoDialogPart) adPartEntry).getIcon());
                                        break out;
                                    }
                                }
                            }
                        }

                    } else {
                        icon = getLocalizer().localizeFor(lang, promo.getIcon());
                    }

                    // Without an icon, iconRefStr stays null.
                    if (icon != null) {
                        iconRefStr = getPromoIconUrl(icon);
                    }
                    String title =  getLocalizer().localizeFor(lang, promo.getTitleLoc());
                    String desc =  getLocalizer().localizeFor(lang, promo.getBodyLoc());

                    offers.add(new CoinsAppOffer(pkg, storeId, promo.getReward(), title, desc,
                            iconRefStr, icon));
                }
            }
        }
        return offers;

    }

    /**
     * For example, placement "main" and icon "i1" give "resource/main?resId=i1" on the config URL.
     */
    public String getPromoIconUrl(String icon) {
        String imageUrl = "resource/" + adsConfig.getAppName()
                + "?resId=" + icon;
        return UrlBuilder.buildUrl(getServerEndpoints().getConfigUrl(),
                       imageUrl, adsConfig.getServerConnection(), null);
    }

    public abstract UrlProvider getServerEndpoints();

    public abstract String getCharsetName();

    public abstract boolean isZipBase64();

    public boolean isOnline() {
        // Requires a network monitor to have been set.
        return getNetworkMonitor().isOnline();
    }


    /*
    DI game functions ==================================================
    * */

    public abstract AdConstants.InfoType getVersionKind();

    public abstract Type getGameDataType();

    public abstract Type getGameVersionType();

    public abstract boolean isDiInitial();

    public boolean isDiVersion() {
        return currentVersion.isDi();
    }


    /**
     * Epoch milliseconds of the last version request, kept in preferences so the throttle survives
     * restarts; 0 when never stored.
     */
    private long getLastVersionCheckTime() {
        return prefs.getLong("k_l_v_c_ontime", 0L);
    }


    private void setLastVersionCheckTime(long time) {
        prefs.putLong("k_l_v_c_ontime", time).flush();
    }



    @Override
    public void onNetworkStatusChanged(NetworkMonitor.NetworkType newStatus) {
        long lastTime = getLastVersionCheckTime();

        AppLogger.getInstance().warn("FindTheChangesApplication " +
                "networkStatusChanged newStatus:" + newStatus
                        + " serverVersion:" + this.serverVersion);

        // Requests only when the new status counts as connected, no server version is held yet,
        // and over 30 seconds have passed since the last request.
        if (getNetworkMonitor().isConnectedType(newStatus)
                && this.serverVersion == null
                && System.currentTimeMillis() - lastTime > 30000L) {
            requestVersion();
        }
    }


    public void checkVersion(boolean force) {

        long lastTime = getLastVersionCheckTime();
        long delta = System.currentTimeMillis() - lastTime;
        // Due when no server version is held or force is set and over 30 seconds have passed, or
        // in any case after over two hours (7200000 ms). E.g. with a server version held and 10
        // minutes elapsed, force=true requests and force=false does not.
        if (((this.serverVersion == null || force)
                && System.currentTimeMillis() - lastTime > 30000L)
                || delta > 7200000L ) {
            if (getNetworkMonitor().isOnline()) {
                requestVersion();
            } else {
                AppLogger.getInstance().warn("FindTheChangesApplication.checkVersion->!isOnline");
            }
        }
    }


    public void addReloadable(Reloadable reloadable) {
        // Duplicates are ignored; only valid after onCreate, which creates the list.
        if (!this.versionListeners.contains(reloadable)) {
            this.versionListeners.add(reloadable);
        }
    }


    public void removeReloadable(Reloadable reloadable) {
        this.versionListeners.remove(reloadable);
    }


    /**
     * The initial version always carries fresh default data; the current one takes its di flag and
     * game data from preferences, falling back to the defaults.
     */
    private void initVersions() {
        initialVersion = new GameVersion<GD>();
        initialVersion.setServerVersion(getServerVersionCode());
        initialVersion.setGameVersion(getGameVersionCode());
        initialVersion.setDi(isDiInitial());
        initialVersion.setGameData(createDefaultGameData());

        currentVersion = new GameVersion<GD>();
        currentVersion.setServerVersion(getServerVersionCode());
        currentVersion.setGameVersion(getGameVersionCode());
        currentVersion.setDi(loadDiFlag());
        currentVersion.setGameData(loadGameData());
        setCurrentVersion(currentVersion);

        if (!getGameVersion().getGameData().isInitial()) {
            onInitialData();
        }
    }

    public abstract void onInitialData();

    public abstract String getRemoteConfigName();

    public GameVersion<GD> getGameVersion() {
        return currentVersion;
    }


    public void setCurrentVersion(GameVersion<GD> currentVersion) {
        this.currentVersion = currentVersion;
    }

    public GameVersion<GD> getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(GameVersion<GD> serverVersion) {
        this.serverVersion = serverVersion;
    }


    private boolean loadDiFlag() {
        return getPrefs().getBoolean("di", isDiInitial());
    }


    private GD loadGameData() {
        // Key "gd" holds the JSON written by saveVersion; a missing or unparsable value yields
        // fresh default data instead of failing startup.
        String stored = getPrefs().getString("gd", null);
        GD result;
        if (stored == null) {
            result = createDefaultGameData();
        } else {
            try {
                result = gson.fromJson(stored, getGameDataType());
            } catch (Exception e) {
                e.printStackTrace();
                result = createDefaultGameData();
            }
        }
        return result;
    }

    public abstract GD createDefaultGameData();

    /**
     * A GAME_VERSION reply is parsed as a whole GameVersion, and parse errors reach the caller;
     * any other kind is parsed as bare game data, with defaults on failure, and wrapped with the
     * local version codes and the initial di flag.
     */
    protected GameVersion<GD> parseVersion(String response, AdConstants.InfoType info) {
        GameVersion<GD> result = null;

        if (info == AdConstants.InfoType.GAME_VERSION) {
            result = gson.fromJson(response, getGameVersionType());
        } else {
            GD data;
            try {
                data = gson.fromJson(response, getGameDataType());
            } catch (Exception e) {
                e.printStackTrace();
                data = createDefaultGameData();
            }

            result = new GameVersion<GD>();
            result.setServerVersion(getServerVersionCode());
            result.setGameVersion(getGameVersionCode());
            result.setDi(isDiInitial());
            result.setGameData(data);
        }
        return result;
    }


    protected void requestVersion() {
        // The time is recorded before sending, so throttling counts from the attempt, not from the
        // reply.
        setLastVersionCheckTime(System.currentTimeMillis());

        final String fullUrl;
        if (!useConfigEndpoint()) {
            fullUrl = UrlBuilder.buildUrl(getServerEndpoints().getPromoUrl(), "hello", serverSelector,
                    buildKey(requestCounter++));
        } else {
            // E.g. remote name "levels" with zipped Base64 replies gives the path
            // "config/levels?zipb64=true".
            fullUrl = UrlBuilder.buildUrl(getServerEndpoints().getPromoUrl(),
                    "config/" + getRemoteConfigName() + (isZipBase64() ? "?zipb64=true" : ""),
                    serverSelector, buildKey(requestCounter++));
        }

        getHttpClient().send(fullUrl, createVersionCallback());
    }

    public abstract boolean useConfigEndpoint();

    public RequestCallback createVersionCallback() {
        return new RequestCallback(){

            // getResponseType below asks for STRING responses, which the String overload handles.
            @Override
            public void onResponse(byte[] data) {
            }

            @Override
            public void onResponse(String response) {
                // A null response marks the current server failed and retries at once on another
                // one while any remains. Otherwise the selector is reset and no retry follows
                // until the next check.
                if (response == null) {
                    AppLogger.getInstance().debug("checkVersion postExecute response==null!!");
                    serverSelector.markFailed();
                    if (serverSelector.select()) {
                        requestVersion();
                    } else {
                        serverSelector.reset(true);
                    }
                } else {
                    try {
                        // The body is Base64 text of compressed data: it is decoded from its UTF-8
                        // bytes, decompressed and rebuilt with the subclass charset; after an
                        // IOException the raw text is parsed unchanged.
                        if (isZipBase64()) {
                            try {
                                response = new String(Decompressor.decompress(
                                        Base64.decodeBase64(StringUtils.getBytesUtf8(response)) ),
                                        getCharsetName());
                                AppLogger.getInstance().warn("requestGameData postExecute "
                                        + "useZipBase64 response:" + response);
                            } catch (IOException e) {
                                AppLogger.getInstance().error(
                                        "cannot useZipBase64 requestGameData e:" + e, e);
                            }
                        }

                        GameVersion<GD> gameVersion = parseVersion(response, getVersionKind());

                        if (gameVersion != null) {
                            // A reply equal to the held server version stops here without saving
                            // or notifying listeners.
                            if (serverVersion != null && serverVersion.isSame(gameVersion)) {
                                AppLogger.getInstance().warn("checkVersion already same:" + response
                                        + " vs " + serverVersion);
                                return;
                            } else {
                                setServerVersion(gameVersion);
                                saveVersion();
                            }
                        } else {
                            AppLogger.getInstance().debug("checkVersion gameVersion == null"
                                    + " response:" + response);
                            return;
                        }
                    } catch (Exception exc) {
                        AppLogger.getInstance().error(
                                "checkVersion postExecute e:" + exc + " response:" + response, exc);
                        return;
                    }
                    // notify listeners
                    try {
                        // A failing listener is logged and does not stop the rest from being
                        // notified.
                        for (Reloadable reloadable : versionListeners) {
                            try {
                                reloadable.reload();
                            } catch (Exception ex) {
                                AppLogger.getInstance().error(
                                        "while notify versionListener e:" + ex, ex);
                            }
                        }
                    } catch (Exception exa) {
                    }
                    return;
                }
            }

            @Override
            public RequestCallback.ResponseType getResponseType() {
                return RequestCallback.ResponseType.STRING;
            }};
    }

    /**
     * Copies the server version's di flag and game data into the current version and persists
     * them, so serverVersion must be set. Null or initial data removes "gd", and the next start
     * rebuilds defaults. The updater checks for an update before the save and starts one after it
     * if ready.
     */
    public void saveVersion() {

        if (updater != null) {
            updater.checkForUpdate();
        }
        currentVersion.setDi(serverVersion.isDi());
        currentVersion.setGameData(serverVersion.getGameData());

        getPrefs().putBoolean("di", currentVersion.isDi());

        if (currentVersion.getGameData() != null && !currentVersion.getGameData().isInitial()) {
            String strGData = gson.toJson(currentVersion.getGameData(), getGameDataType());
            getPrefs().putString("gd", strGData);
        } else {
            getPrefs().remove("gd");
        }
        getPrefs().flush();

        if (updater != null && updater.isUpdateReady()) {
            updater.startUpdate();
        }
    }

    public abstract int getServerVersionCode();

    public abstract int getGameVersionCode();

}
