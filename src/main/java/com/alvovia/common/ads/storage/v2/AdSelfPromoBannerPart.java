/*
 * Self-promotion banner part: on top of the base part it carries a package id, a reward and three
 * string maps read from the JSON keys "port", "portPc" and "land". A map is null when its key was
 * missing, and the reward is 0 when "reward" was missing.
 */
package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.ads.storage.data.IPackgeable;

import java.util.Map;

public class AdSelfPromoBannerPart extends AdPart implements IPackgeable {

    private String packageId;
    private String defaultLoc;
    private int reward;
    private Map<String, String> port;
    private Map<String, String> portPc;
    private Map<String, String> land;

    /**
     * AdBlockDeserializer builds it for SELF_GAME parts in BANNER blocks; defaultLoc comes from
     * the "defLocale" key and is only stored, with no lookup into the maps in this class.
     */
    public AdSelfPromoBannerPart(AdNetwork adType, String subType, String id, int weight, String packageId, int reward, String defaultLoc, Map<String, String> port, Map<String, String> portPc, Map<String, String> land, AdPartLoc loc) {
        super(adType, subType, id, weight, loc);
        this.packageId = packageId;
        this.defaultLoc = defaultLoc;
        this.reward = reward;
        this.port = port;
        this.portPc = portPc;
        this.land = land;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    public String getDefaultLoc() {
        return defaultLoc;
    }

    public int getReward() {
        return reward;
    }

    public Map<String, String> getPort() {
        return port;
    }

    public Map<String, String> getPortPc() {
        return portPc;
    }

    public Map<String, String> getLand() {
        return land;
    }


    @Override
    public String toString() {
        return "AdSelfPromoBannerPart{" +
                "packageId='" + packageId + '\'' +
                ", defaultLoc='" + defaultLoc + '\'' +
                ", reward=" + reward +
                ", port=" + port +
                ", portPc=" + portPc +
                ", land=" + land +
                " " + super.toString() +
                '}';
    }
}
