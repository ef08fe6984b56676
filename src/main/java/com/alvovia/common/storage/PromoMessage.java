package com.alvovia.common.storage;

import com.alvovia.common.ads.storage.v2.AdPartLoc;

import java.util.Map;

/**
 * A promo message of the game config: localized text, a link or a store id, and a weight.
 */
public class PromoMessage {

    private String packageId;
    private String storeId;
    private int weight;
    private Map<String, String> text;
    private String link;
    private AdPartLoc loc;

    public String getPackageId() {
        return packageId;
    }

    public String getStoreId() {
        return storeId;
    }

    public int getWeight() {
        return weight;
    }

    public Map<String, String> getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public AdPartLoc getLoc() {
        return loc;
    }
}
