/*
 * Application object for the true/false game that plugs its fixed settings into
 * BaseGameApplication. The constructor keeps AppConfig and passes the other configs to base
 * setters, and AppConfig also backs the simple flags and the fallback server addresses. Each
 * server lookup wraps a ServerListSource in a ServerSelector. The source reads the list from game
 * or common data and builds a default list from AppConfig when that list is null. Game
 * configuration is stored as a JSON string in the game-config storage, and initial game data and
 * language tables are built here.
 */
package com.obvilor.truefalse;

import com.obvilor.truefalse.persistence.GameData;
import com.obvilor.truefalse.persistence.ICommonStorageDefaultValuesProvider;
import com.jalvono.common.storage.GameConfig;
import com.jalvono.common.storage.ServerInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ads.AdsConfig;
import analytics.AnalyticsConfig;
import appconfig.BaseAppConfig;
import config.LoggingConfig;
import config.StorageConfig;
import gamebase.BaseGameApplication;
import lang.Language;
import network.NetworkMonitor;
import services.BillingConfig;
import services.ServerListSource;
import services.ServerSelector;
import tracking.TrackingConfig;

public class TrueFalseGameApplication extends BaseGameApplication<GameData> {

    /**
     * Set once in the constructor; getAppConfig and getBaseConfig both return this instance.
     */
    private AppConfig appConfig;


    public TrueFalseGameApplication(AppConfig appConfig, StorageConfig storageConfig,
                                    NetworkMonitor networkConfig, BillingConfig billingConfig, AnalyticsConfig analyticsConfig,
                                    LoggingConfig loggingConfig, AdsConfig adsConfig, TrackingConfig trackingConfig) {
        this.appConfig = appConfig;

        // Only appConfig is kept in a field of this class; the other configs go to base-class
        // setters.
        setStorageConfig(storageConfig);
        setNetworkConfig(networkConfig);
        setBillingConfig(billingConfig);
        setLoggingConfig(loggingConfig);
        setAnalyticsConfig(analyticsConfig);
        setAdsConfig(adsConfig);
        setTrackingConfig(trackingConfig);
    }
	
	@Override
    protected void initStorages() {
        // The provider is an empty anonymous implementation. Storages must be initialised before
        // its commonStorage and gameConfigsStorage fields are read on the next lines.
        Storages.init(new ICommonStorageDefaultValuesProvider() {
        });
        setCommonStorage(Storages.commonStorage);
        registerStorage(storages, Storages.gameConfigsStorage);
    }
	
    /**
     * Returns two entries in order, the primary config server and then the backup, both from
     * AppConfig. A new list is built on each call.
     */
    public List<ServerInfo> defaultConfigServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(getAppConfig().getConfigServerHost(), getAppConfig().getConfigServerPort(),
                getAppConfig().getConfigServerPath(), getAppConfig().getConfigServerScheme());
        ret.add(s);
        s = new ServerInfo(getAppConfig().getBackupConfigServerHost(), getAppConfig().getBackupConfigServerPort(),
                getAppConfig().getBackupConfigServerPath(), getAppConfig().getBackupConfigServerScheme());
        ret.add(s);

        return ret;
    }

    /**
     * Single-entry fallback used when the game data has no result-server list; the ad-var-stat,
     * reward and stat helpers below follow the same pattern.
     */
    private List<ServerInfo> defaultResultServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(getAppConfig().getResultServerHost(), getAppConfig().getResultServerPort(),
                getAppConfig().getResultServerPath(), getAppConfig().getResultServerScheme());
        ret.add(s);

        return ret;
    }

    public List<ServerInfo> defaultAdVarStatServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(getAppConfig().getAdVarStatServerHost(), getAppConfig().getAdVarStatServerPort(),
                getAppConfig().getAdVarStatServerPath(), getAppConfig().getAdVarStatServerScheme());
        ret.add(s);

        return ret;
    }



    private List<ServerInfo> defaultRewardServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(getAppConfig().getRewardServerHost(), getAppConfig().getRewardServerPort(),
                getAppConfig().getRewardServerPath(), getAppConfig().getRewardServerScheme());
        ret.add(s);

        return ret;
    }

    private List<ServerInfo> defaultStatServers() {
        List<ServerInfo> ret = new ArrayList<>();
        ServerInfo s;

        s = new ServerInfo(getAppConfig().getStatServerHost(), getAppConfig().getStatServerPort(),
                getAppConfig().getStatServerPath(), getAppConfig().getStatServerScheme());
        ret.add(s);

        return ret;
    }

    @Override
    protected String loadGameConfigJson() {
        // Any exception while reading the storage object is swallowed and reported as null, the
        // same result as no stored JSON.
        try {
            return Storages.gameConfigsStorage.getSto().getGameConfigJsonData();
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected boolean saveGameConfigJson(String gameConfigJson) {
        try {
            // The field is updated before saving. The result is whatever saveStorage returns, or
            // false if either step throws.
            Storages.gameConfigsStorage.getSto().setGameConfigJsonData(gameConfigJson);
            return saveStorage(Storages.gameConfigsStorage);
        } catch (Exception e) {
        }

        return false;
    }


    @Override
    public Type getGameConfigType() {
        return new b2.a_2<GameConfig<GameData>>() {
        }.e();
    }

    @Override
    public ServerInfo getAdVarStatServer() {
        // Unlike the other server lookups, this list comes from the data manager's common data,
        // not the game config. It is read inside getServers on each call, and a null list falls
        // back to the single AppConfig entry.
        ServerSelector<ServerInfo> s = new ServerSelector<>(new ServerListSource<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                List<ServerInfo> servers = getDataManager().getCommonData().getAdVarStatServers();
                if (servers == null) {
                    servers = defaultAdVarStatServers();
                }
                return servers;
            }
        });

        return s.selectServer();
    }


    /**
     * These flags and version values come straight from AppConfig. The privacy, GDPR, consent and
     * ad-id getters further down read the current game config's game data instead.
     */
    @Override
    public boolean isLoggingEnabled() {
        return getAppConfig().isLoggingEnabled();
    }

    @Override
    public boolean isTestMode() {
        return getAppConfig().isTestMode();
    }

    @Override
    public boolean isAdsEnabled() {
        return getAppConfig().isAdsEnabled();
    }

    @Override
    public String getVersionName() {
        return getAppConfig().getVersionName();
    }

    @Override
    public int getGameId() {
        return getAppConfig().getGameId();
    }

    @Override
    public int getStoreType() {
        return getAppConfig().getStoreType();
    }

    @Override
    public int getVersionCode() {
        return getAppConfig().getVersionCode();
    }

    public boolean isDebugMode() {
        return getAppConfig().isDebugMode();
    }

    public String getTermsUrl() {
        return getAppConfig().getTermsUrl();
    }

    /**
     * Reads game data, so the value follows the loaded game config rather than AppConfig's initial
     * privacy URL.
     */
    public String getPrivacyUrl2() {
        return getGameConfig().getGameData().getPrivacyUrl();
    }

    public boolean usesGdprForAds() {
        return getGameConfig().getGameData().getAdsSdksUseGdpr();
    }

    @Override
    public boolean isAdsFreeInConsentFeatureEnabled() {
        return getGameConfig().getGameData().getAdsFreeInConsentFeatureEnable();
    }

    @Override
    public boolean isConsentFeatureEnabled() {
        return getGameConfig().getGameData().getConsentFeatureEnable();
    }


    /**
     * Returns a source rather than a list. Its getServers re-reads the game data's result servers
     * on every call and builds the default list when they are null.
     */
    public ServerListSource<ServerInfo> getResultServersSource() {
        return new ServerListSource<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                List<ServerInfo> servers = getGameConfig().getGameData().getResultServers();
                if (servers == null) {
                    servers = defaultResultServers();
                }
                return servers;
            }
        };
    }

    @Override
    public ServerListSource<ServerInfo> getConfigServersSource() {

        return new ServerListSource<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                // When game data lists no config servers, the fallback has two entries, primary
                // and backup.
                List<ServerInfo> servers = getGameConfig().getGameData().getConfigServers();
                if (servers == null) {
                    servers = defaultConfigServers();
                }
                return servers;
            }
        };
    }


    public ServerInfo getResultServer() {
        // A new selector is built on each call from a fresh result-server source.
        return new ServerSelector<>(getResultServersSource()).selectServer();

    }

    public ServerInfo getStatServer() {
        ServerSelector<ServerInfo> s = new ServerSelector<>(new ServerListSource<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                List<ServerInfo> servers = getGameConfig().getGameData().getStatServers();
                if (servers == null) {
                    servers = defaultStatServers();
                }
                return servers;
            }
        });

        return s.selectServer();
    }

    public ServerInfo getRewardServer() {
        ServerSelector<ServerInfo> s = new ServerSelector<>(new ServerListSource<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                List<ServerInfo> servers = getGameConfig().getGameData().getRewardServers();
                if (servers == null) {
                    servers = defaultRewardServers();
                }
                return servers;

            }
        });

        return s.selectServer();
    }


    @Override
    public String getCommonStorageName() {
        // On Android the name is built from the package id, for example package id a.b, separator
        // "-" and an empty suffix give "a.b-cmn". Other platforms use the base class's name.
        if (isAndroidPlatform()) {
            return getPackageId() + getAppConfig().getStorageNameSeparator() + "cmn" + getAppConfig().getStorageNameSuffix();
        }

        return super.getCommonStorageName();
    }

    public List<String> getAmPubIds2() {
        return getGameConfig().getGameData().getAmPubIds();
    }

    @Override
    public void initLanguages() { // localization
        languageIndexes = new HashMap<Language, Integer>();
        languageIndexes.put(Language.EN, 0);
        languageIndexes.put(Language.RU, 1);
        languageIndexes.put(Language.ES, 2);
        // Both fields share one map, so the FR entry added next also appears in
        // activeLanguageIndexes, giving EN, RU, ES and FR the indexes 0 to 3.
        activeLanguageIndexes = languageIndexes; // same map instance
        languageIndexes.put(Language.FR, 3);

        availableLanguages = new HashSet<>();
        availableLanguages.add(Language.EN);
        availableLanguages.add(Language.RU);
        availableLanguages.add(Language.ES);
        availableLanguages.add(Language.FR);

        soundLanguages = new HashSet<>();
        soundLanguages.add(Language.EN);
        soundLanguages.add(Language.RU);
        soundLanguages.add(Language.ES);
        soundLanguages.add(Language.FR);

        // Voice covers only EN and RU, a subset of the four sound languages.
        voiceLanguages = new HashSet<>();
        voiceLanguages.add(Language.EN);
        voiceLanguages.add(Language.RU);


        languageFallbacks = new HashMap<>();
        // IT and DE map to EN although neither is in availableLanguages; FR and ES also fall back
        // to EN.
        languageFallbacks.put(Language.IT, Language.EN);
        languageFallbacks.put(Language.DE, Language.EN);
        languageFallbacks.put(Language.FR, Language.EN);
        languageFallbacks.put(Language.ES, Language.EN);


        // Music fallbacks cover only IT and DE.
        musicLanguageFallbacks = new HashMap<>();
        musicLanguageFallbacks.put(Language.IT, Language.EN);
        musicLanguageFallbacks.put(Language.DE, Language.EN);
    }
	
	
    
	public static boolean isAndroidPlatform() {
        return n0.h_2.a.getType() == n0.c_2.a_2.Android;
    }
	
    public AppConfig getAppConfig() {
        return appConfig;
    }

    
    @Override
    public BaseAppConfig getBaseConfig() {
        return appConfig;
    }
	
	/**
	 * The resource, platform-service and extra-module hooks have empty bodies, so nothing runs
	 * when they are called.
	 */
	@Override
    public void initResources() {
    }

    @Override
    public void initPlatformServices() {
    }

    @Override
    public void initAdditionalModules() {
    }

    @Override
    public boolean isFeatureAvailable() {
        return checkFeatureAvailable();
    }

    @Override
    public GameData createInitialGameData() {
        // initialCount is passed twice, as the first element of the first integer list and as a
        // later argument, so changing it changes both.
        Integer initialCount = 2;
        // The server lists come from the default helpers, so new game data starts with the
        // AppConfig addresses: two config servers and one each for stat, result and reward. The
        // privacy URL, ad unit ids and consent version also come from AppConfig.
        return GameData.createInitial(20, false, 10, false, false, 2, true, false, 101, 1, 2, 3, "UTC", true,
                defaultConfigServers(), defaultStatServers(), defaultResultServers(), defaultRewardServers(),
                getAppConfig().getInitialPrivacyUrl(), null, false, false, false, false, false,
                getAppConfig().getInitialBannerId(), getAppConfig().getInitialInterstitialId(),
                getAppConfig().getInitialRewardedId(), getAppConfig().getInitialAppOpenId(),
                getAppConfig().getInitialNativeId(), true, true,
                Arrays.asList(new Integer[]{initialCount, 10, 30, 100}), true, true,
                Arrays.asList(new Integer[]{4, 12, 32, 102}), "___contact@mail.example____", Boolean.TRUE,
                initialCount, 1, getAppConfig().getInitialConsentVersion(), true, false, 1, 86400L);
    }
	
	/**
	 * Consent request and revoke have empty bodies here.
	 */
	@Override
    public void requestConsent() {
    }

    @Override
    public void revokeConsent() {
    }

}
