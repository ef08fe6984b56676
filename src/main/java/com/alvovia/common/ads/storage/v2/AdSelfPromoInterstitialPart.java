/*
 * Adds the promoted package, reward, default locale and two string maps to the base part; only the
 * package is read back, through getPackageId, and the other fields show up only in toString.
 */
package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.ads.storage.data.IPackgeable;

import java.util.Map;

/**
 * SELF_GAME part for an INTERSTITIAL block whose sub-type is not "dialog". Holds the promoted
 * package, reward, default locale, and "port" and "land" maps, each possibly null.
 */
public class AdSelfPromoInterstitialPart extends AdPart implements IPackgeable {

    private String packageId;
    private String defaultLoc;
    /**
     * Zero when the JSON had no "reward" field.
     */
    private int reward;
    private Map<String, String> port;
    private Map<String, String> land;

    /**
     * The maps are stored as passed, without copying, and either may be null.
     */
    public AdSelfPromoInterstitialPart(AdNetwork adType, String subType, String id, int weight, String packageId, int reward, String defaultLoc, Map<String, String> port, Map<String, String> land, AdPartLoc loc) {
        super(adType, subType, id, weight, loc);
        this.packageId = packageId;
        this.defaultLoc = defaultLoc;
        this.reward = reward;
        this.port = port;
        this.land = land;
    }

    @Override
    public String getPackageId() {
        // Null when the JSON had no "packageId".
        return packageId;
    }

    @Override
    public String toString() {
        // Prints this class's fields first, then appends the base AdPart text inside the same
        // braces.
        return "AdSelfPromoInterstitialPart{" +
                "packageId='" + packageId + '\'' +
                ", defaultLoc='" + defaultLoc + '\'' +
                ", reward=" + reward +
                ", port=" + port +
                ", land=" + land +
                " " + super.toString() +
                '}';
    }
}
