package com.obvilor.truefalse;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.gson.reflect.TypeToken;
import com.alvovia.DialogPresenter;
import com.alvovia.common.AdConstants;
import com.alvovia.common.ContextProvider;
import com.alvovia.common.SettingsHost;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.appinfo.AppInfo;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.server.AdStore;
import com.alvovia.common.server.HttpRequester;
import com.alvovia.common.server.RemoteSender;
import com.alvovia.common.server.ServerListProvider;
import com.alvovia.common.server.ServerSelector;
import com.alvovia.common.storage.GameVersion;
import com.alvovia.common.storage.ServerInfo;
import com.alvovia.game.AdConfigProvider;
import com.alvovia.game.AppConfig;
import com.alvovia.game.Preferences;
import com.alvovia.persistent.FileHandleResolver;
import com.alvovia.template.base.BaseGameApplication;
import com.obvilor.truefalse.persistence.GameData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Game application that feeds AppSettings values and server lists into the base game application.
 */
public class TrueFalseGameProvider extends BaseGameApplication<GameData> {

    private GameConstants.AppSettings settings;
    private ContextProvider contextProvider;
    private AdConfigProvider adConfig;


    /**
     * Each service is handed to the base class through its setter. The settings are kept here
     * because every getter below reads from them.
     */
    public TrueFalseGameProvider(GameConstants.AppSettings settings, AppConfig appConfig,
                                 NetworkMonitor networkMonitor, HttpRequester requester, ContextProvider contextProvider) {
        this.settings = settings;
        this.contextProvider = contextProvider;

        setAppSettings(settings);
        setConfig(appConfig);
        setNetworkMonitor(networkMonitor);
        setRequester(requester);
        adConfig = new AdConfigProvider(contextProvider, settings.privacyUrl);
    }

    /**
     * Primary config server first, backup second.
     */
    public List<ServerInfo> defaultConfigServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(settings.getPrimaryHost(), settings.getPrimaryPort(),
                settings.getGameServerPath(), settings.getPrimaryWeight());
        ret.add(s);
        s = new ServerInfo(settings.getSecondaryHost(), settings.getSecondaryPort(),
                settings.getGameRestPath(), settings.getSecondaryWeight());
        ret.add(s);

        return ret;
    }

    private List<ServerInfo> defaultResultServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(settings.getGameHostName(), settings.gamePort,
                settings.getTrueFalsePath(), settings.getGameWeight());
        ret.add(s);

        return ret;
    }

    public List<ServerInfo> defaultAdVarStatServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(settings.getStatHost(), settings.getStatPort(),
                settings.getAdVarStatisticsPath(), settings.getStatWeight());
        ret.add(s);

        return ret;
    }



    private List<ServerInfo> defaultRewardServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(settings.getAdHost(), settings.getAdPort(),
                settings.getRewardPath(), settings.getAdWeight());
        ret.add(s);

        return ret;
    }

    private List<ServerInfo> defaultStatServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(settings.getTertiaryHost(), settings.getTertiaryPort(),
                settings.getStatisticsPath(), settings.getTertiaryWeight());
        ret.add(s);

        return ret;
    }

    /**
     * The config servers the version requests go to.
     */
    @Override
    public List<ServerInfo> getServers() {
        return defaultConfigServers();
    }

    @Override
    public Type getGameDataType() {
        return new TypeToken<GameData>() {
        }.getType();
    }

    @Override
    public Type getGameVersionType() {
        return new TypeToken<GameVersion<GameData>>() {
        }.getType();
    }

    /**
     * The ad var stat server, picked again on every call.
     */
    public ServerInfo getServerInfo() {
        ServerSelector<ServerInfo> s = new ServerSelector<>(new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                return defaultAdVarStatServers();
            }
        });

        return s.getSelected();
    }

    /**
     * The config server currently selected.
     */
    public ServerInfo getGameServerInfo() {
        return serverSelector.getSelected();
    }

    /**
     * Falls back to the AppSettings stat server when the game data list is null.
     */
    public List<ServerInfo> getStatServers() {
        List<ServerInfo> servers = getGameVersion().getGameData().getStatServers();
        if (servers == null) {
            servers = defaultStatServers();
        }
        return servers;
    }


    /**
     * On Android the common storage name starts with the package id.
     */
    public String getBasePath() {
        if (isAndroidPlatform()) {
            return getIdentifier();
        }

        return "";
    }

    public static boolean isAndroidPlatform() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    /**
     * The app package name.
     */
    public String getIdentifier() {
        return contextProvider.getContext().getPackageName();
    }

    public GameConstants.GameSettings getGameSettings() {
        return settings;
    }

    public AdConfigProvider getAdConfig() {
        return adConfig;
    }

    public FileHandleResolver getFileCache() {
        return new FileHandleResolver(getAppSettings());
    }

    public SettingsHost getSettingsHost() {
        return settings;
    }

    public void setAppInfo(AppInfo appInfo) {
        setConfig(appInfo);
    }

    /**
     * The game does not replace the settings given to the constructor, which MainActivity reads
     * back as GameConstants.AppSettings.
     */
    public void setGame(GameScreen game) {
    }

    public void setPopupLauncher(DialogPresenter popupLauncher) {
        setDialogPresenter(popupLauncher);
    }

    public DialogPresenter getDialogService() {
        return getDialogs();
    }

    public AdStore getAdStore() {
        return getHttpClient();
    }

    public RemoteSender getNetClient() {
        return getHttpClient();
    }

    public GameVersion<GameData> getDataStore() {
        return getGameVersion();
    }

    public Preferences getPreferences() {
        return getPrefs();
    }

    public boolean isKeyValid(String packageId) {
        return isInstalled(packageId);
    }

    public void showToast(String message) {
        reportError(message);
    }

    public boolean isOfflineAllowed() {
        return isDiVersion();
    }

    public boolean isOnlineTopEnabled() {
        return isOnline();
    }

    /**
     * A promo may have led to an install, so the installed apps are read again.
     */
    public void handlePromoClosed() {
        resetInstalledAppsCache();
    }

    public void setup() {
        ensurePrefs();
    }

    public boolean isLoaded() {
        return getServerVersion() != null;
    }

    public void load() {
        checkVersion(false);
    }

    /**
     * Back from a pause or in the menu, the game config is checked again when it is due.
     */
    public void setPaused(boolean paused) {
        if (!paused) {
            checkVersion(false);
        }
    }

    public void setInGame(boolean inGame) {
        if (!inGame) {
            checkVersion(false);
        }
    }

    @Override
    public UrlProvider getServerEndpoints() {
        return settings;
    }

    @Override
    public String getCharsetName() {
        return settings.getResponseEncoding();
    }

    @Override
    public boolean isZipBase64() {
        return settings.isCompressionEnabled();
    }

    @Override
    public AdConstants.InfoType getVersionKind() {
        return settings.getDataSource();
    }

    @Override
    public boolean isDiInitial() {
        return false;
    }

    /**
     * Called for data loaded from preferences: data stored before the SRBI settings existed gets
     * the defaults of createDefaultGameData.
     */
    @Override
    public void onInitialData() {
        getGameVersion().getGameData().checkForLoadedOldVersion(true, false, 101, 1, 2, 3);
    }

    @Override
    public String getRemoteConfigName() {
        return settings.getAppId();
    }

    /**
     * Game data comes from config/{name}, a whole game version from hello.
     */
    @Override
    public boolean useConfigEndpoint() {
        return getVersionKind() == AdConstants.InfoType.GAME_DATA;
    }

    /**
     * Server defaults come from AppSettings.
     */
    @Override
    public GameData createDefaultGameData() {
        return GameData.createInitial(20, false, 10, false, false, 2, true, false, 101, 1, 2, 3, "UTC", true,
                defaultStatServers(), defaultResultServers(), defaultRewardServers(), null, null, false);
    }

    @Override
    public int getServerVersionCode() {
        return 1;
    }

    @Override
    public int getGameVersionCode() {
        return 1;
    }

}
