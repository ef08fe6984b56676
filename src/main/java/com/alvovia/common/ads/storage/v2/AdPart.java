/*
 * Holds one ad entry of a block: network id, sub-type, id, weight, an optional location filter and
 * SDK bounds, with subclasses adding per-format data. Fields are protected so AdBlockDeserializer,
 * in the same package, can set minSdk and maxSdk after construction.
 */
package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdNetwork;

/**
 * Base ad part. The ad type is held as its AdNetwork string id, and getAdType maps it back.
 */
public class AdPart {

    protected String adType;
    protected String subType;
    protected String id;
    /**
     * Compared against minWeight in AdBlock.getAdParts, where parts below it are left out.
     */
    protected int weight;
    protected AdPartLoc loc;
    protected int minSdk;
    protected int maxSdk;

    public AdPart() {
    }

    public AdPart(AdNetwork adType, String subType, String id, int weight, AdPartLoc loc) {
        this(adType.getKey(), subType, id, weight, loc);
    }

    private AdPart(String adType, String subType, String id, int weight, AdPartLoc loc) {
        this.adType = adType;
        this.subType = subType;
        this.id = id;
        this.weight = weight;
        this.loc = loc;
    }

    public String getAdTypeId() {
        return adType;
    }

    public String getSubTypeId() {
        return subType;
    }

    public String getId() {
        return id;
    }

    public int getWeight() {
        return weight;
    }

    public AdPartLoc getLoc() {
        return loc;
    }

    /**
     * SDK bounds of the part; zero or less means no bound.
     */
    public int getMinSdk() {
        return minSdk;
    }

    public int getMaxSdk() {
        return maxSdk;
    }

    /**
     * Converts the stored id on each call rather than caching the enum; AdBlock.getAdPart compares
     * the result by identity.
     */
    public AdNetwork getAdType() {
        return AdNetwork.fromKey(adType);
    }

    @Override
    public String toString() {
        return "AdPart{" +
                "adType='" + adType + "' (" + getAdType() +
                "), subType='" + subType + '\'' +
                ", id='" + id + '\'' +
                ", weight=" + weight +
                ", loc=" + loc +
                '}';
    }
}
