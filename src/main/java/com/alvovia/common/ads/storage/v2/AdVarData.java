package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants;
import com.alvovia.common.storage.ServerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AdVarData class to provide ad information.
 */
public class AdVarData {
    /**
     * Holds ad settings for one app. The enum-keyed inputs are kept as String-keyed maps, and both
     * lookup methods take an enum and convert it the same way.
     */
    private String appId;
    private int version;

    private List<ServerInfo> adVarServers;

    // enum-keyed maps are stored with the enum ids as keys
    private Map<String, AdAppKey> keys;
    private Map<String, AdBlock> blocks;
    private boolean prvtIntstInGp;
    private boolean preloadIntst;
    private boolean preloadRewardedVideo;
    private boolean loadAnthrAdIfFail;
    private int pausePreloadMin;
    private int pausePreloadMax;
    private String blankBannerType;
    private String blankBannerUrl;
    private String appsForCoinsListType;
    private String ingamePromoDlgType;
    private int ingamePromoDlgFrequency;
    private boolean usePcBanners;
    private List<ServerInfo> statServers;
    private String preloadMode;
    private float monetaryCoeffIfWasMonetary;
    private float nonmonetaryCoeffIfWasMonetary;

    /**
     * Leaves every field at its default, so keys and blocks are null and both lookup methods
     * return null.
     */
    public AdVarData() {}

    /**
     * Full constructor for AdVarData object.
     *
     * @param adAppKeys
     *         ad-app-keys to all ad types
     * @param adBlocks
     *         ad blocks for all ad places
     */
    public AdVarData(
            final String appId, final int version, final List<ServerInfo> adVarServers,
            final Map<AdConstants.AdNetwork, AdAppKey> adAppKeys,
            final Map<AdConstants.PlacementId, AdBlock> adBlocks,
            final boolean prvtIntstInGp, final boolean preloadIntst, final boolean preloadRewardedVideo,
            final boolean loadAnthrAdIfFail,
            final int pausePreloadMin, final int pausePreloadMax,
            final String blankBannerType, final String blankBannerUrl,
            final AdConstants.ProviderKind promoDlgType,
            final AdConstants.RewardMode appsForCoinsType, final int ingamePromoDlgFrequency,
            final boolean usePcBanners, final List<ServerInfo> statServers,
            final AdConstants.PreloadMode preloadMode,
            final float monetaryCoeffIfWasMonetary, final float nonmonetaryCoeffIfWasMonetary,
            final int threadPoolSize) {
        this.appId = appId;
        this.version = version;
        this.adVarServers = adVarServers;

        // A null map stays null, not empty. If two enum constants share an id, the later entry in
        // iteration order replaces the earlier one.
        this.keys = makeKeys(adAppKeys);

        this.blocks = makeBlocks(adBlocks);

        this.prvtIntstInGp = prvtIntstInGp;
        this.preloadIntst = preloadIntst;
        this.preloadRewardedVideo = preloadRewardedVideo;
        this.loadAnthrAdIfFail = loadAnthrAdIfFail;

        // The two pause bounds are stored as given, with no check that min is at most max.
        this.pausePreloadMin = pausePreloadMin;
        this.pausePreloadMax = pausePreloadMax;

        this.blankBannerType = blankBannerType;
        this.blankBannerUrl = blankBannerUrl;

        // These enum arguments must not be null, because getValue() is called on them.
        this.appsForCoinsListType = appsForCoinsType.getValue();

        this.ingamePromoDlgType = promoDlgType.getValue();
        this.ingamePromoDlgFrequency = ingamePromoDlgFrequency;
        this.usePcBanners = usePcBanners;
        this.statServers = statServers;
        this.preloadMode = preloadMode.getValue();
        this.monetaryCoeffIfWasMonetary = monetaryCoeffIfWasMonetary;
        this.nonmonetaryCoeffIfWasMonetary = nonmonetaryCoeffIfWasMonetary;
    }

    /**
     * Called right after parsing. The enum-valued settings are stored under their string keys
     * already, so there is nothing to resolve in this version of the data.
     */
    public void resolveAliases() {
    }

    /**
     * Fills what the parsed JSON left out from defaults: every absent object field, and the two
     * coefficients when they are 0. Booleans and the other numbers are kept as parsed.
     */
    public void setLostValues(final AdVarData defaults) {
        if (appId == null) appId = defaults.appId;
        if (adVarServers == null) adVarServers = defaults.adVarServers;
        if (keys == null) keys = defaults.keys;
        if (blocks == null) blocks = defaults.blocks;
        if (blankBannerType == null) blankBannerType = defaults.blankBannerType;
        if (blankBannerUrl == null) blankBannerUrl = defaults.blankBannerUrl;
        if (appsForCoinsListType == null) appsForCoinsListType = defaults.appsForCoinsListType;
        if (ingamePromoDlgType == null) ingamePromoDlgType = defaults.ingamePromoDlgType;
        if (statServers == null) statServers = defaults.statServers;
        if (preloadMode == null) preloadMode = defaults.preloadMode;
        if (monetaryCoeffIfWasMonetary == 0) monetaryCoeffIfWasMonetary = defaults.monetaryCoeffIfWasMonetary;
        if (nonmonetaryCoeffIfWasMonetary == 0) nonmonetaryCoeffIfWasMonetary = defaults.nonmonetaryCoeffIfWasMonetary;
    }

    /**
     * Convert adAppKeys to keys with keys as String (getKey() of enum).
     *
     * @param adAppKeys
     *         to convert
     * @return converted to map ready to store in AdVarData keys
     */
    private Map<String, AdAppKey> makeKeys(final Map<AdConstants.AdNetwork, AdAppKey> adAppKeys) {
        Map<String, AdAppKey> retval = null;

        if (adAppKeys == null) {
            retval = null;
        } else {
            retval = new HashMap<String, AdAppKey>();
            // An empty input gives an empty map, which is not null. A null key in the input throws
            // when getKey() is called.
            for (Map.Entry<AdConstants.AdNetwork, AdAppKey> oneAdAppKey : adAppKeys.entrySet()) {
                retval.put(oneAdAppKey.getKey().getKey(), oneAdAppKey.getValue());
            }
        }

        return retval;
    }

    /**
     * Convert adAppBlocks to blocks map with keys as String (getKey() of enum).
     *
     * @param adBlocks
     *         to convert
     * @return converted to map ready to store in AdVarData blocks
     */
    private Map<String, AdBlock> makeBlocks(final Map<AdConstants.PlacementId, AdBlock> adBlocks) {
        Map<String, AdBlock> retval = null;

        if (adBlocks == null) {
            retval = null;
        } else {
            retval = new HashMap<String, AdBlock>();
            for (Map.Entry<AdConstants.PlacementId, AdBlock> oneAdBlock : adBlocks.entrySet()) {
                retval.put(oneAdBlock.getKey().getKey(), oneAdBlock.getValue());
            }
        }

        return retval;
    }

    /**
     * @return description for ad to show in requested place
     */
    public AdBlock getAdBlock(final AdConstants.PlacementId where) {
        // Returns null both when no blocks were set and when the place has no entry. A null
        // argument throws.
        return blocks == null ? null : blocks.get(where.getKey());
    }

    /**
     * @return key for ad source of requested type
     */
    public AdAppKey getAppKey(final AdConstants.AdNetwork type) {
        return keys == null ? null : keys.get(type.getKey());
    }

    public String getAppId() {
        return appId;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the internal String-keyed map itself, so callers must look up by getKey() of the
     * place.
     */
    public Map<String, AdBlock> getBlocks() {
        return blocks;
    }

    public boolean isPrvtIntstInGp() {
        return prvtIntstInGp;
    }

    public boolean isPreloadIntst() {
        return preloadIntst;
    }

    public boolean isPreloadRewardedVideo() {
        return preloadRewardedVideo;
    }

    public boolean isLoadAnthrAdIfFail() {
        return loadAnthrAdIfFail;
    }

    public List<ServerInfo> getAdVarServers() {
        return adVarServers;
    }

    public int getPausePreloadMin() {
        return pausePreloadMin;
    }

    public int getPausePreloadMax() {
        return pausePreloadMax;
    }

    public String getBlankBannerType() {
        return blankBannerType;
    }

    public String getBlankBannerUrl() {
        return blankBannerUrl;
    }

    public String getAppsForCoinsListType() {
        return appsForCoinsListType;
    }

    public String getIngamePromoDlgType() {
        return ingamePromoDlgType;
    }

    public int getIngamePromoDlgFrequency() {
        return ingamePromoDlgFrequency;
    }

    public boolean usePcBanners() {
        return usePcBanners;
    }

    public List<ServerInfo> getStatServers() {
        return statServers;
    }

    public float getMonetaryCoeffIfWasMonetary() {
        return monetaryCoeffIfWasMonetary;
    }

    public float getNonmonetaryCoeffIfWasMonetary() {
        return nonmonetaryCoeffIfWasMonetary;
    }

    @Override
    public String toString() {
        // Prints fields only up to blankBannerUrl. The coins list type, promo dialog settings and
        // usePcBanners are not included.
        return "AdVarData{" +
                "appId='" + appId + '\'' +
                ", version=" + version +
                ", adVarServers=" + adVarServers +
                ", keys=" + keys +
                ", blocks=" + blocks +
                ", prvtIntstInGp=" + prvtIntstInGp +
                ", preloadIntst=" + preloadIntst +
                ", loadAnthrAdIfFail=" + loadAnthrAdIfFail +
                ", pausePreloadMin=" + pausePreloadMin +
                ", pausePreloadMax=" + pausePreloadMax +
                ", blankBannerType=" + blankBannerType +
                ", blankBannerUrl=" + blankBannerUrl +
                '}';
    }
}
