package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants;
import com.brirelin.common.storage.ServerInfo;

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
    private boolean loadAnthrAdIfFail;
    private int pausePreloadMin;
    private int pausePreloadMax;
    private String blankBannerType;
    private String blankBannerUrl;
    private String appsForCoinsListType;
    private String ingamePromoDlgType;
    private int ingamePromoDlgFrequency;
    private boolean usePcBanners;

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
            final Map<Constants.AD_TYPE, AdAppKey> adAppKeys,
            final Map<Constants.AD_WHERE, AdBlock> adBlocks,
            final boolean prvtIntstInGp, final boolean preloadIntst, final boolean loadAnthrAdIfFail,
            final int pausePreloadMin, final int pausePreloadMax,
            final String blankBannerType, final String blankBannerUrl,
            final Constants.AppsForCoinsListType appsForCoinsType,
            final Constants.IngamePromoDlgType promoDlgType, final int ingamePromoDlgFrequency,
            final boolean usePcBanners) {
        this.appId = appId;
        this.version = version;
        this.adVarServers = adVarServers;

        // A null map stays null, not empty. If two enum constants share an id, the later entry in
        // iteration order replaces the earlier one.
        this.keys = makeKeys(adAppKeys);

        this.blocks = makeBlocks(adBlocks);

        this.prvtIntstInGp = prvtIntstInGp;
        this.preloadIntst = preloadIntst;
        this.loadAnthrAdIfFail = loadAnthrAdIfFail;

        // The two pause bounds are stored as given, with no check that min is at most max.
        this.pausePreloadMin = pausePreloadMin;
        this.pausePreloadMax = pausePreloadMax;

        this.blankBannerType = blankBannerType;
        this.blankBannerUrl = blankBannerUrl;

        // These two enum arguments must not be null, because getId() is called on them.
        this.appsForCoinsListType = appsForCoinsType.getId();

        this.ingamePromoDlgType = promoDlgType.getId();
        this.ingamePromoDlgFrequency = ingamePromoDlgFrequency;
        this.usePcBanners = usePcBanners;
    }

    /**
     * Convert adAppKeys to keys with keys as String (getId() of enum).
     *
     * @param adAppKeys
     *         to convert
     * @return converted to map ready to store in AdVarData keys
     */
    private Map<String, AdAppKey> makeKeys(final Map<Constants.AD_TYPE, AdAppKey> adAppKeys) {
        Map<String, AdAppKey> retval = null;

        if (adAppKeys == null) {
            retval = null;
        } else {
            retval = new HashMap<String, AdAppKey>();
            // An empty input gives an empty map, which is not null. A null key in the input throws
            // when getId() is called.
            for (Map.Entry<Constants.AD_TYPE, AdAppKey> oneAdAppKey : adAppKeys.entrySet()) {
                retval.put(oneAdAppKey.getKey().getId(), oneAdAppKey.getValue());
            }
        }

        return retval;
    }

    /**
     * Convert adAppBlocks to blocks map with keys as String (getId() of enum).
     *
     * @param adBlocks
     *         to convert
     * @return converted to map ready to store in AdVarData blocks
     */
    private Map<String, AdBlock> makeBlocks(final Map<Constants.AD_WHERE, AdBlock> adBlocks) {
        Map<String, AdBlock> retval = null;

        if (adBlocks == null) {
            retval = null;
        } else {
            retval = new HashMap<String, AdBlock>();
            for (Map.Entry<Constants.AD_WHERE, AdBlock> oneAdAppKey : adBlocks.entrySet()) {
                retval.put(oneAdAppKey.getKey().getId(), oneAdAppKey.getValue());
            }
        }

        return retval;
    }

    /**
     * @return description for ad to show in requested place
     */
    public AdBlock getAdBlock(final Constants.AD_WHERE where) {
        // Returns null both when no blocks were set and when the place has no entry. A null
        // argument throws.
        return blocks == null ? null : blocks.get(where.getId());
    }

    /**
     * @return key for ad source of requested type
     */
    public AdAppKey getAppKey(final Constants.AD_TYPE type) {
        return keys == null ? null : keys.get(type.getId());
    }

    public String getAppId() {
        return appId;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the internal String-keyed map itself, so callers must look up by getId() of the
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
