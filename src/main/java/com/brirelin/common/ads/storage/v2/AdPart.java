package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants.AD_TYPE;

/**
 * Base ad part. The ad type is held as its AD_TYPE string id, and getAdType maps it back.
 */
public class AdPart {

    protected String adType;
    protected String subType;
    protected String id;
    protected int weight;
    protected AdPartLoc loc;

    public AdPart() {
    }

    public AdPart(AD_TYPE adType, String subType, String id, int weight, AdPartLoc loc) {
        this(adType.getId(), subType, id, weight, loc);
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
     * Looked up on every call. Returns null when adType is not a known id, including when the
     * no-arg constructor left it null.
     */
    public AD_TYPE getAdType() {
        return AD_TYPE.getValueById(adType);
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
