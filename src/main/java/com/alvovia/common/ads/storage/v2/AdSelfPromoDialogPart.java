/*
 * Self-promotion dialog part: a package id, a reward, a default locale and six string maps (icon,
 * title, body, titleNR, bodyNR, name), each keyed as in the JSON. The getDefault methods look up
 * one map under defaultLoc, and each returns null when that map was absent or has no such key.
 */
package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.ads.storage.data.IPackgeable;

import java.util.Map;

public class AdSelfPromoDialogPart extends AdPart implements IPackgeable {

    private String packageId;
    private String defaultLoc;
    private int reward;
    private Map<String, String> icon;
    private Map<String, String> title;
    private Map<String, String> body;
    private Map<String, String> titleNR;
    private Map<String, String> bodyNR;
    private Map<String, String> name;


    /**
     * The map parameters run icon, title, body, titleNR, bodyNR, name, which differs from the
     * field order; AdBlockDeserializer passes them in this parameter order.
     */
    public AdSelfPromoDialogPart(AdNetwork adType, String subType, String id, int weight, String packageId, int reward, String defaultLoc, Map<String, String> icon, Map<String, String> title, Map<String, String> body, Map<String, String> titleNR, Map<String, String> bodyNR, Map<String, String> name, AdPartLoc loc) {
        super(adType, subType, id, weight, loc);
        this.packageId = packageId;
        this.defaultLoc = defaultLoc;
        this.reward = reward;
        this.icon = icon;
        this.title = title;
        this.body = body;
        this.titleNR = titleNR;
        this.bodyNR = bodyNR;
        this.name = name;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    public Map<String, String> getBodyLoc() {
        return body;
    }

    public Map<String, String> getNameLoc() {
        return name;
    }

    public Map<String, String> getTitleLoc() {
        return title;
    }

    public Map<String, String> getBodyNR() {
        return bodyNR;
    }

    public Map<String, String> getTitleNR() {
        return titleNR;
    }

    public Map<String, String> getIcon() {
        return icon;
    }

    public String getDefaultBody() {
        // With defaultLoc "en" and body {"en":"Hi","de":"Hallo"} this gives "Hi"; with defaultLoc
        // "fr" or null it gives null, as there is no fallback to another key.
        return body == null ? null : body.get(defaultLoc);
    }

    public String getDefaultTitle() {
        return title == null ? null : title.get(defaultLoc);
    }

    public String getDefaultName() {
        return name == null ? null : name.get(defaultLoc);
    }

    /**
     * Reads the titleNR map, looked up the same way as getDefaultTitle.
     */
    public String getDefaultTitleNoReward() {
        return titleNR == null ? null : titleNR.get(defaultLoc);
    }

    public String getDefaultBodyNoReward() {
        return bodyNR == null ? null : bodyNR.get(defaultLoc);
    }

    /**
     * 0 when the JSON had no "reward" key.
     */
    public int getReward() {
        return reward;
    }

    public String getDefaultLoc() {
        return defaultLoc;
    }

    @Override
    public String toString() {
        return "AdSelfPromoDialogPart{" +
                "packageId='" + packageId + '\'' +
                ", defaultLoc='" + defaultLoc + '\'' +
                ", reward=" + reward +
                ", icon=" + icon +
                ", title=" + title +
                ", body=" + body +
                ", name=" + name +
                ", titleNR=" + titleNR +
                ", bodyNR=" + bodyNR +
                " " + super.toString() +
                '}';
    }
}
