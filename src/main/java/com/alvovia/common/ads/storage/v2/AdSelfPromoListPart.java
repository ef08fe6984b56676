/*
 * Self-promotion list part: a package id, a reward, a default locale, a store id and icon, title
 * and body string maps, built by AdBlockDeserializer for SELF_GAME parts in LIST blocks. Each map
 * is null when its JSON key was missing.
 */
package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.ads.storage.data.IPackgeable;

import java.util.Map;

public class AdSelfPromoListPart extends AdPart implements IPackgeable {

    private String packageId;
    private String defaultLoc;
    private int reward;
    private Map<String, String> icon;
    private Map<String, String> title;
    private Map<String, String> body;
    private String storeId;


    /**
     * Unlike the dialog part there are no titleNR, bodyNR or name maps here.
     */
    public AdSelfPromoListPart(AdNetwork adType, String subType, String id, int weight, String packageId, int reward, String defaultLoc, Map<String, String> icon, Map<String, String> title, Map<String, String> body, String storeId, AdPartLoc loc) {
        super(adType, subType, id, weight, loc);
        this.packageId = packageId;
        this.defaultLoc = defaultLoc;
        this.reward = reward;
        this.icon = icon;
        this.title = title;
        this.body = body;
        this.storeId = storeId;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    public Map<String, String> getBodyLoc() {
        return body;
    }

    public Map<String, String> getTitleLoc() {
        return title;
    }

    /**
     * Returned as stored; unlike title and body there is no default-locale lookup for icon.
     */
    public Map<String, String> getIcon() {
        return icon;
    }

    /**
     * Looks up body under defaultLoc: defaultLoc "de" and body {"de":"Text"} give "Text", while a
     * missing map or key gives null.
     */
    public String getDefaultBody() {
        return body == null ? null : body.get(defaultLoc);
    }

    public String getDefaultTitle() {
        return title == null ? null : title.get(defaultLoc);
    }

    /**
     * The id the store knows the package by; null when the JSON had no "storeId".
     */
    public String getStoreId() {
        return storeId;
    }

    public int getReward() {
        return reward;
    }

    public String getDefaultLoc() {
        return defaultLoc;
    }

    @Override
    public String toString() {
        return "AdSelfPromoListPart{" +
                "packageId='" + packageId + '\'' +
                ", defaultLoc='" + defaultLoc + '\'' +
                ", reward=" + reward +
                ", icon=" + icon +
                ", title=" + title +
                ", body=" + body +
                " " + super.toString() +
                '}';
    }
}
