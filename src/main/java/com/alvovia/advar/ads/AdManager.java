/*
 * Keeps the ad configuration: it starts from host-supplied defaults and is replaced by a server
 * copy that is persisted in preferences and restored at startup. A hello request returns an
 * integer version. When that version is newer than the held server copy, or no copy is held, a
 * config request is sent. The answer is optionally base64-decoded and decompressed, parsed with
 * Gson, gap-filled from the defaults, stored, and pushed to the server selectors and listeners.
 * Version checks are throttled through a stored timestamp. createPart filters a placement's parts
 * and picks one by weighted random choice, and the stat methods send signed requests to the stat
 * servers.
 */
package com.alvovia.advar.ads;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvovia.coins.RewardManager;
import com.alvovia.common.ConnectionInfo;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.common.AdConstants.SplitMode;
import com.alvovia.common.ads.storage.data.IPackgeable;
import com.alvovia.common.ads.storage.v2.AdAppKey;
import com.alvovia.common.ads.storage.v2.AdBlock;
import com.alvovia.common.ads.storage.v2.AdBlockDeserializer;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdPartLoc;
import com.alvovia.common.ads.storage.v2.AdVarData;
import com.alvovia.common.labels.LocaleProvider;
import com.alvovia.common.http.RequestSender;
import com.alvovia.common.http.ResponseHandler;
import com.alvovia.common.server.ServerListProvider;
import com.alvovia.common.server.ServerSelector;
import com.alvovia.common.server.UrlBuilder;
import com.alvovia.common.network.NetworkListener;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.storage.ServerInfo;
import com.alvovia.logging.AppLogger;
import com.alvovia.game.Preferences;
import com.alvovia.game.PrefsFactory;
import com.alvovia.ui.Decompressor;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The AAdManager class - used to manage ad-configs
 */
public abstract class AdManager implements AdVarSource, AdVarStatListener, NetworkListener {
    /**
     * These counters are static, so all instances share them. Each request kind passes its own
     * post-incremented counter to buildSignature, so successive requests of one kind in a process
     * pass different values.
     */
    private static long helloCounter;
    private static long configCounter;
    private static long promoCounter;
    private static long waitPromoCounter;
    private static long newInstallCounter;

    /**
     * One shared instance is returned by every rejection path of createPart, so callers get the
     * same object for each fallback.
     */
    private AdPart emptyPart = new AdPart(AdNetwork.SITE, null, "ad_si", 1, null);

    /**
     * getAdvertiseId retries defineAdvertiseId(false) only while this is below 2.
     */
    protected int advertiseIdTries = -1;
    /**
     * Stays null until setAdvertiseId runs, and isAdvertiseIdInited tests exactly this.
     */
    private String advertiseId;

    protected ServerSelector serverChooser;
    protected ServerSelector statServerChooser;
    protected UrlProvider appState;
    protected LocaleProvider deviceInfo;
    protected Preferences store;
    protected List<AdManagerListener> listeners;
    protected AdVarHost settings;
    protected RewardManager coinsManager;
    RequestSender requestSender;
    ConnectionInfo connectionInfo;
    protected Random random;
    protected Gson gson;
    /**
     * Read from settings once at construction and also used to fill values missing from server
     * copies.
     */
    private AdVarData defaultAdVarData;
    /**
     * Null until a stored or fetched config parses. getAdVarData prefers it over the defaults, and
     * isOnline reports whether it is set.
     */
    private AdVarData serverAdVarData;

    /**
     * Order matters: gson and defaultAdVarData must exist before loadServerAdVarData, which parses
     * stored JSON and fills gaps from the defaults. serverChooser must exist before tryToCheckVersion(), which
     * may call checkVersion.
     */
    public AdManager(String name,
                     AdVarHost settings,
                     LocaleProvider deviceInfo,
                     PrefsFactory storeFactory,
                     RewardManager coinsManager,
                     RequestSender requestSender,
                     boolean defineAdvertiseIdNow,
                     UrlProvider appState,
                     ConnectionInfo connectionInfo) {
        this.settings = settings;
        this.deviceInfo = deviceInfo;
        this.store = storeFactory.getPreferences(name);
        this.coinsManager = coinsManager;
        this.requestSender = requestSender;
        this.connectionInfo = connectionInfo;
        this.appState = appState;
        listeners = new ArrayList<>();
        coinsManager.setStatListener(this);

        // Seeded with the current time and used for both the probability roll and the weighted
        // pick in createPart.
        random = new Random(System.currentTimeMillis());
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Both stored and fetched JSON go through this gson, so both are read with the custom
        // AdBlock deserializer.
        gsonBuilder.registerTypeAdapter(AdBlock.class, new AdBlockDeserializer());
        gson = gsonBuilder.create();

        defaultAdVarData = settings.getAdVarData();
        // Null when nothing is stored or the stored text fails to parse, leaving the defaults in
        // effect.
        serverAdVarData = loadServerAdVarData();
        initServerChooser();
        tryToCheckVersion();
        // When false, the ID is only defined lazily on the first getAdvertiseId call.
        if(defineAdvertiseIdNow) {
            defineAdvertiseId(true);
        }
    }

    @Override
    public RequestSender getRequestSender() {
        return requestSender;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    @Override
    public boolean isAdvertiseIdInited() {
        return advertiseId != null;
    }

    @Override
    public String getAdvertiseId() {
        // Exceptions from the attempt are swallowed, so this can still return null.
        if(advertiseId == null && advertiseIdTries < 2) {
            try {
                defineAdvertiseId(false);
            } catch (Exception ignor) {
            }
        }
        return advertiseId;
    }

    protected void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
        AppLogger.getInstance().debug("setAdvertiseId advertiseId:" + advertiseId);
    }

    @Override
    public RewardManager getCoinsStore() {
        return coinsManager;
    }

    private void initServerChooser() {
        AppLogger.getInstance().warn("AAdManager: initServerChooser");
        // The server lists are read from getAdVarData() here and again whenever new server config
        // is stored, so they follow the server config once that replaces the defaults.
        this.serverChooser = new ServerSelector<>(new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                return getAdVarData().getAdVarServers();
            }
        });
        this.statServerChooser = new ServerSelector<>(new ServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                return getAdVarData().getStatServers();
            }
        });
    }

    /**
     * Duplicates are ignored by equals. setServerAdVarData notifies listeners in insertion order.
     */
    public void addListener(AdManagerListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public AdVarData getAdVarData() {
        return serverAdVarData != null ? serverAdVarData : defaultAdVarData;
    }

    @Override
    public boolean isOnline() {
        // Reports whether a server config is held, not whether the network is reachable; a config
        // restored from the store counts.
        return serverAdVarData != null;
    }

    private long getLastVersionCheckTime() {
        // The default of 0 makes the first check pass both the 30-second and the 30-minute
        // throttle, because the current time minus 0 exceeds either delay.
        return store.getLong("k_am_l_v_c_ontime", 0);
    }

    private void saveLastVersionCheckTime(long lastVersionCheckTime) {
        // Flushed at once so the throttle survives a restart.
        store.putLong("k_am_l_v_c_ontime", lastVersionCheckTime).flush();
    }

    @Override
    public void onNetworkStatusChanged(NetworkMonitor.NetworkType networkStatus) {
        if(settings.isConnectedType(networkStatus)) {
            long lastVersionCheckTime = getLastVersionCheckTime();
            // Rechecks on reconnect only while no server config is held, and at most every 30
            // seconds; for example a check 20 seconds earlier skips this one.
            if(serverAdVarData == null && System.currentTimeMillis() - lastVersionCheckTime > 30 * 1000) {
                AppLogger.getInstance().warn("AAdManager: networkStatusChanged->checkVersion serverData:" + serverAdVarData + " lastVersionCheckTime:" + lastVersionCheckTime);
                checkVersion();
            }
        }
    }

    @Override
    public void tryToCheckVersion() {
        AppLogger.getInstance().warn("AAdManager: tryToCheckVersion");
        long lastVersionCheckTime = getLastVersionCheckTime();
        // 30 minutes, that is 1,800,000 ms; the throttle shares its timestamp with
        // onNetworkStatusChanged.
        long DELAY = 30 * 60 * 1000;
        if(System.currentTimeMillis() - lastVersionCheckTime > DELAY) {
            if(settings.isOnline()) {
                AppLogger.getInstance().warn("AAdManager: tryToCheckVersion->checkVersion (delay is over lastVersionCheckTime:" + lastVersionCheckTime+")");
                checkVersion();
            } else {
                AppLogger.getInstance().warn("AAdManager: tryToCheckVersion->!isOnline");
            }
        }
    }

    public void statNewInstall() {
        try {
            boolean isNotNewInstall = store.getBoolean("k_n_i", false);
            // The flag is written only when online, before sending, and the request goes out only
            // if flush reports success. The stat is therefore sent at most once per install; while
            // offline the flag stays unset and the next call tries again.
            if(!isNotNewInstall && settings.isOnline()) {
                if(store.putBoolean("k_n_i", true).flush()) {
                    String hello = UrlBuilder.buildUrl(appState.getStatUrl(),
                            "new/" + settings.getPrefsName() + "?adid=" + getAdvertiseId(),
                            statServerChooser,
                            buildSignature(newInstallCounter++));
                    requestSender.send(hello, null);
                }
            }
        }catch (Exception e) {
            AppLogger.getInstance().error("AAdManager: tryToStatNewInstall e:" + e, e);
        }
    }

    private void checkVersion() {
        AppLogger.getInstance().warn("AAdManager: checkVersion");
        // The time is saved before sending, so a failed or unanswered request still counts against
        // both throttles.
        saveLastVersionCheckTime(System.currentTimeMillis());
        String hello = UrlBuilder.buildUrl(appState.getConfigUrl(),
                "hello/" + settings.getPrefsName(),
                serverChooser,
                buildSignature(helloCounter++));
        requestSender.send(hello, getHelloCallback());
    }

    public ResponseHandler getHelloCallback() {
        return new ResponseHandler() {
            @Override
            public void onResponse(String response) {
                AppLogger.getInstance().warn("AAdManager: getHelloCallback response:" + response);
                // A null response counts as failure: the current server is marked failed and, if
                // select finds another, the check repeats against it, each repeat saving a new
                // timestamp.
                if(response == null) {
                    serverChooser.markFailed();
                    if(serverChooser.select()) {
                        checkVersion();
                    } else {
                        serverChooser.reset(true);
                    }
                } else {
                    try {
                        Integer adVersion = parseAdVersion(response);
                        if(adVersion == null) {
                            AppLogger.getInstance().debug("AAdManager: checkVersion adVersion == null response:"+response);
                        }else if(serverAdVarData == null || serverAdVarData.getVersion() < adVersion) {
                            requestAdVarData();
                        } else {
                            AppLogger.getInstance().warn("AAdManager: checkVersion already same:" + adVersion + " vs " + serverAdVarData.getVersion());
                        }
                    } catch (Exception e) {
                        AppLogger.getInstance().error("AAdManager: checkVersion postExecute e:" + e+" response:"+response, e);
                    }
                }
            }

            @Override
            public void onBytes(byte[] response) {
                // do nothing
            }

            @Override
            public ResponseType getType() {
                return ResponseType.STRING;
            }
        };
    }

    /**
     * Returns null instead of throwing for any text Integer.parseInt rejects, such as letters or a
     * trailing newline.
     */
    private Integer parseAdVersion(String data) {
        Integer adVersion = null;
        try {
            adVersion = Integer.parseInt(data);
        } catch (Exception e) {
            AppLogger.getInstance().error("AAdManager: while parseAdVersion data: '" + data + "' e:" + e, e);
        }
        return adVersion;
    }

    private void requestAdVarData() {
        // The same useZipBase64 value decides both the query flag here and the decoding of the
        // answer, so the two stay in step.
        String urlAdUpdateData = UrlBuilder.buildUrl(appState.getConfigUrl(),
                "config/" + settings.getPrefsName() + (useZipBase64() ? "?zipb64=true" : ""),
                serverChooser,
                buildSignature(configCounter++));
        requestSender.send(urlAdUpdateData, new ResponseHandler() {
            @Override
            public void onResponse(String response) {
                AppLogger.getInstance().warn("AAdManager: requestAdVarData response:" + response);
                if(response != null) {
                    if(useZipBase64()) {
                        try {
                            // Decodes base64, decompresses, then rebuilds the text with the
                            // subclass charset. On IOException the response keeps its original
                            // text and goes on to JSON parsing.
                            byte[] decodedString = Base64.decodeBase64(StringUtils.getBytesUtf8(response));
                            byte[] decompressedString = Decompressor.decompress(decodedString);
                            response = new String(decompressedString, getCharset());
                            AppLogger.getInstance().warn("AAdManager: requestAdVarData postExecute useZipBase64 response:" + response);
                        } catch (IOException e) {
                            AppLogger.getInstance().debug("AAdManager: cannot useZipBase64 requestAdVarData e:" + e);
                        }
                    }
                    try {
                        // A parse error, or a null result that fails in resolveAliases, lands in
                        // the catch below and the current config stays. A null response is ignored
                        // with no server rotation.
                        AdVarData data = gson.fromJson(response, AdVarData.class);
                        data.resolveAliases();
                        // Filled from the defaults like the copy restored from the store.
                        setLostValuesWithDefaults(data, defaultAdVarData);
                        // The JSON text, decompressed when zip mode applies, is what gets stored,
                        // so loadServerAdVarData reparses it at the next start.
                        setServerAdVarData(response, data);
                    } catch (Exception e) {
                        AppLogger.getInstance().debug("AAdManager: requestAdVarData postExecute e:" + e + " response:" + response);
                    }
                }
            }

            @Override
            public void onBytes(byte[] response) {
                // do nothing
            }

            @Override
            public ResponseType getType() {
                return ResponseType.STRING;
            }
        });
    }

    public abstract boolean useZipBase64();

    public abstract String getCharset();

    @Override
    public AdAppKey getAppKey(AdNetwork vendor) {
        return getAdVarData().getAppKey(vendor);
    }

    @Override
    public AdBlock getBlock(PlacementId placeId) {
        return getAdVarData().getAdBlock(placeId);
    }

    /**
     * Each rejection path returns emptyPart and, when adVarId is given, records a distinct code
     * string in it. The checks run in order: placement, block, probability roll, part list,
     * blocking, per-part filtering, exclusion, then weights.
     */
    @Override
    public AdPart createPart(PlacementId where,
                             Set<AdNetwork> filterOut, SplitMode splitMode,
                             boolean checkOnline,
                             float vidRewardRatio,
                             float imgRewardRatio,
                             AdVarInterstitialHost filter,
                             AdVarId adVarId) {
        if(where == null) {
            if(adVarId != null) {
                adVarId.setValue("ca1");
            }
            return emptyPart;
        }
        AdBlock adBlock = getAdVarData().getAdBlock(where);
        if(adBlock == null) {
            if(adVarId != null) {
                adVarId.setValue("ca2");
            }
            return emptyPart;
        }
        // rand1 falls in 0 to 99 and the block passes only when rand1 is below its probability: 30
        // passes about 30% of calls, 100 always passes and 0 never.
        int rand1 = Math.abs(random.nextInt()) % 100;
        if(rand1 >= adBlock.getProbability()) {
            if(adVarId != null) {
                adVarId.setValue("ca3");
            }
            return emptyPart;
        }
        List<AdPart> adDatas = adBlock.getParts();
        if(adDatas == null || adDatas.isEmpty()) {
            if(adVarId != null) {
                adVarId.setValue("ca4");
            }
            return emptyPart;
        }

        // No reason code is set here; any value in adVarId comes from isBlocked, which answers
        // true when the placement is blocked.
        if(settings.isBlocked(where, adVarId)) {
            return emptyPart;
        }

        // The block's own list is copied so removals here leave the config untouched.
        List<AdPart> filtered = new ArrayList<>(adDatas);
        Iterator<AdPart> iterator = filtered.iterator();
        while(iterator.hasNext()) {
            AdPart next = iterator.next();
            AdNetwork adType = next.getAdType();
            if(adType == null) {
                iterator.remove();
                continue;
            }
            if(!isVendorAllowed(where, adType)) {
                iterator.remove();
                continue;
            }
            // When filter is null this check is skipped and uninitialised networks stay eligible.
            if(filter != null && !filter.isAdTypeInited(adType)) {
                iterator.remove();
                continue;
            }
        }

        if(filtered.isEmpty()) {
            if(adVarId != null) {
                adVarId.setValue("ca6");
            }
            return emptyPart;
        }

        if(filterOut != null) {
            // Exclusion works on a further copy, so code ca7 marks a list emptied only by
            // filterOut, while ca6 marks one emptied by the earlier checks.
            List<AdPart> copy = new ArrayList<>(filtered);
            iterator = copy.iterator();

            while(iterator.hasNext()) {
                if(filterOut.contains(iterator.next().getAdType())) {
                    iterator.remove();
                }
            }

            if(copy.isEmpty()) {
                if(adVarId != null) {
                    adVarId.setValue("ca7");
                }
                return emptyPart;
            }

            filtered = copy;
        }

        // When checkOnline is false, isOnline stays false and getAdWeight gives mediated
        // networks weight 0.
        boolean isOnline = false;
        if(checkOnline) {
            isOnline = settings.isOnline();
        }

        String locale = deviceInfo.getCode();

        // Weighted pick: weights 3, 1 and 0 give a total of 4 and a roll of 0 to 3. Rolls 0 to 2
        // pick the first part and 3 picks the second, while a weight-0 part is never chosen.
        int indexWeight = 0;
        for (AdPart part : filtered) {
            indexWeight += getAdWeight(part, isOnline, locale, splitMode, vidRewardRatio, imgRewardRatio);
        }

        if(indexWeight > 0) {
            indexWeight = Math.abs(random.nextInt()) % indexWeight;
            int ind = 0;
            for (AdPart adData : filtered) {
                // Weights are recomputed here, so ca9 is reached only if this second pass sums to
                // less than the first total.
                ind += getAdWeight(adData, isOnline, locale, splitMode, vidRewardRatio, imgRewardRatio);
                if(indexWeight < ind) {
                    return adData;
                }
            }
            if(adVarId != null) {
                adVarId.setValue("ca9");
            }
            return emptyPart;
        } else {
            if(adVarId != null) {
                adVarId.setValue("ca8");
            }
            return emptyPart;
        }
    }

    /**
     * The text is persisted first, then the object is swapped. The selectors then reload, reading
     * the new server lists through getAdVarData, and listeners are told last. If a step throws,
     * the later steps are skipped and the error is logged.
     */
    public void setServerAdVarData(String data, AdVarData adVarData) {
        try {
            store.putString("k_s_av_d", data).flush();
            this.serverAdVarData = adVarData;
            serverChooser.reload();
            statServerChooser.reload();
            for (AdManagerListener listener : listeners) {
                listener.onServerDataChanged(this);
            }
        } catch (Exception e){
            AppLogger.getInstance().error("AAdManager: cannot setServerAdVarData adVarData: "+adVarData, e);
        }
    }

    /**
     * Returns null when nothing is stored or the stored text fails to parse. It needs gson and
     * defaultAdVarData already set.
     */
    public AdVarData loadServerAdVarData(){
        String data = store.getString("k_s_av_d", null);
        if (data != null){
            try {
                AdVarData fromStore = gson.fromJson(data, AdVarData.class);
                fromStore.resolveAliases();
                AppLogger.getInstance().debug("AAdManager: setLostValuesInAdVarDataWithDefaults from store");
                setLostValuesWithDefaults(fromStore, defaultAdVarData);
                return fromStore;
            } catch (Exception e){
                AppLogger.getInstance().error("AAdManager: cannot loadServerAdVarData data: "+data, e);
            }
        }
        return null;
    }

    /**
     * A failure here is logged and the partly filled data is still used by the caller.
     */
    private void setLostValuesWithDefaults(AdVarData checkHere, AdVarData initFromHere) {
        try {
            checkHere.setLostValues(initFromHere);
        } catch (Exception e) {
            AppLogger.getInstance().error("AAdManager: cannot setLostValuesInAdVarDataWithDefaults checkHere: "+checkHere+" \ninitFromHere:"+initFromHere+" \ne:"+e, e);
        }
    }

    /**
     * Each disqualifying check returns 0. Parts that survive get their base weight, reduced for
     * self-game parts that cannot be rewarded, and then scaled by the reward ratios.
     */
    public int getAdWeight(AdPart adData, boolean isOnline, String locale, SplitMode mode, float vidRewRatio, float imgRewRatio) {
        if(adData.getWeight() <= 0) {
            return 0;
        }

        // Mediated networks need isOnline true, so a caller passing checkOnline false to
        // createPart excludes them all.
        if(adData.getAdType().isMediated() && !isOnline) {
            return 0;
        }

        // A self-game part gets 0 when settings.isKeyValid accepts its package id.
        if(adData.getAdType() == AdNetwork.SELF_GAME
                && adData instanceof IPackgeable
                && settings.isKeyValid(((IPackgeable) adData).getPackageId())) {
            return 0;
        }

        // For loc type in, the part is kept only when the lowercased locale is listed; for out, it
        // is dropped when listed; any other type is ignored. The locale is lowercased but the list
        // is not, so entries must be lowercase to match. An exception is logged and the part keeps
        // its weight.
        AdPartLoc loc = adData.getLoc();
        if(loc != null) {
            try {
                if(loc.getLocType().equalsIgnoreCase("in")) {
                    if(!loc.getLocs().contains(locale.toLowerCase())) {
                        return 0;
                    }
                } else if(loc.getLocType().equalsIgnoreCase("out")) {
                    if(loc.getLocs().contains(locale.toLowerCase())) {
                        return 0;
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance().error("AAdManager: while getAdWeight adData:" + adData + " isOnline:" + isOnline + "locale:" + locale + " e:" + e, e);
            }
        }

        if(!isSdkVersionInRange(adData.getMinSdk(), adData.getMaxSdk(), true)) {
            return 0;
        }

        // For a self-game part that coinsManager cannot reward, the split mode decides. Weight 12
        // gives 2 under DEVIDE, 12 under USE_AS_IS and 0 under SKIP. A weight of 5 divided by 6
        // truncates to 0, which scaleWeight returns unchanged.
        if(adData.getAdType() == AdNetwork.SELF_GAME
                && adData instanceof IPackgeable
                && !coinsManager.canReward(((IPackgeable) adData).getPackageId())) {
            int adWeight;
            switch (mode){
                case DEVIDE:
                    adWeight = adData.getWeight() / 6;
                    break;
                case USE_AS_IS:
                    adWeight = adData.getWeight();
                    break;
                case SKIP:
                    adWeight = 0;
                    break;
                default:
                    // Any mode not listed falls back to the DEVIDE rule.
                    adWeight = adData.getWeight() / 6;
                    break;
            }
            return scaleWeight(adWeight, adData.getAdType().isRewardable(), vidRewRatio, imgRewRatio);
        }
        return scaleWeight(adData.getWeight(), adData.getAdType().isRewardable(), vidRewRatio, imgRewRatio);
    }

    /**
     * Positive weights are multiplied by the video ratio for rewardable networks and by the image
     * ratio otherwise, truncated, and floored at 1. So 10 times 0.25 gives 2, and 3 times 0.1
     * gives 0.3, raised to 1. Zero or negative weights pass through, so only earlier checks can
     * exclude a part.
     */
    private int scaleWeight(int weight, boolean isCoinsAd, float vidRewRatio, float imgRewRatio) {
        if(weight <= 0) {
            return weight;
        }
        weight = Math.max(1, (int)(weight * (isCoinsAd ? vidRewRatio : imgRewRatio)));
        return weight;
    }

    @Override
    public boolean isPremium() {
        return getAdVarData().isPrvtIntstInGp();
    }

    @Override
    public boolean isPreloadRewardedVideo() {
        return getAdVarData().isPreloadRewardedVideo();
    }

    @Override
    public boolean isLoadAnotherAdIfFail() {
        return getAdVarData().isLoadAnthrAdIfFail();
    }

    /**
     * Returns the config's minimum preload pause; getPausePreloadMax returns the maximum.
     */
    @Override
    public int getPausePreloadMin() {
        return getAdVarData().getPausePreloadMin();
    }

    @Override
    public int getPausePreloadMax() {
        return getAdVarData().getPausePreloadMax();
    }

    /**
     * Returns the config-server selector; the stat selector is not exposed here.
     */
    @Override
    public ServerSelector getServerConnection() {
        return serverChooser;
    }

    public String buildSignature(long counter) {
        return settings.buildKey(counter);
    }

    @Override
    public String getAppName() {
        return settings.getPrefsName();
    }

    @Override
    public boolean usePcBanners() {
        return getAdVarData().usePcBanners();
    }

    @Override
    public void statPromo(String adId, String key, String where) {
        try {
            // Sent only when settings report online; getAdvertiseId may first try to define the
            // ID, and any exception is logged, not thrown.
            if(settings.isOnline()) {
                String hello = UrlBuilder.buildUrl(appState.getStatUrl(),
                        "promo/" + adId + "/" + where + "/" + key + "?adid=" + getAdvertiseId(),
                        statServerChooser,
                        buildSignature(promoCounter++));
                requestSender.send(hello, null);
            }
        } catch (Exception e){
            AppLogger.getInstance().error("AAdManager: cannot statPromo addId: "+adId+" promoAppId:"+key+" where:"+where+" e:"+e, e);
        }
    }

    @Override
    public void statWaitPromo(String adId, String key, String where) {
        try {
            // Same as statPromo but uses the wait/ path and its own counter.
            if(settings.isOnline()) {
                String hello = UrlBuilder.buildUrl(appState.getStatUrl(),
                        "wait/" + adId + "/" + where + "/" + key + "?adid=" + getAdvertiseId(),
                        statServerChooser,
                        buildSignature(waitPromoCounter++));
                requestSender.send(hello, null);
            }
        } catch (Exception e){
            AppLogger.getInstance().error("AAdManager: cannot statWaitPromo addId: "+adId+" promoAppId:"+key+" where:"+where+" e:"+e, e);
        }
    }
}
