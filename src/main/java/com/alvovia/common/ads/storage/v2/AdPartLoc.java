package com.alvovia.common.ads.storage.v2;

import java.util.List;

/**
 * Locale filter of a part: with locType "in" the part is kept only for the listed locales, with
 * "out" it is dropped for them.
 */
public class AdPartLoc {
    private List<String> locs;
    private String locType;

    public AdPartLoc() {
    }

    public AdPartLoc(List<String> locs, String locType) {
        this.locs = locs;
        this.locType = locType;
    }

    public List<String> getLocs() {
        return locs;
    }

    public String getLocType() {
        return locType;
    }

    @Override
    public String toString() {
        return "AdPartLoc{" +
                "locs=" + locs +
                ", locType='" + locType + '\'' +
                '}';
    }
}
