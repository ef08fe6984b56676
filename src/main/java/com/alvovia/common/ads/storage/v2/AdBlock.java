package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdFormat;
import com.alvovia.common.AdConstants.AdNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad block: a block type id, a probability, and the parts that can serve it.
 */
public class AdBlock {
    private int probability;
    /**
     * Stored as the AdFormat string id, not the enum; the public constructor converts it.
     */
    private String type;
    private List<AdPart> parts;

    public AdBlock() {
    }

    public AdBlock(int probability, AdFormat type, List<AdPart> parts) {
        this(probability, type.getKey(), parts);
    }

    public AdBlock(int probability, AdFormat type, List<AdPart> parts, AdPartLoc loc) {
        this(probability, type.getKey(), parts);
    }

    private AdBlock(int probability, String type, List<AdPart> parts) {
        this.probability = probability;
        this.type = type;
        this.parts = parts;
    }

    public int getProbability() {
        return probability;
    }

    public String getType() {
        return type;
    }

    /**
     * Null when the stored type is no AdFormat key.
     */
    public AdFormat getTypeE() {
        return AdFormat.fromKey(type);
    }

    public List<AdPart> getParts() {
        return parts;
    }

    /**
     * Returns the first part with this ad type whose sub-type equals subType, where null matches
     * only null. Parts with an unknown adType id report a null type, so they match only type ==
     * null. Returns null when parts is null or nothing matches.
     */
    public AdPart getAdPart(AdNetwork type, String subType) {
        if (parts != null) {
            for (AdPart part : parts) {
                if (part.getAdType() == type) {
                    if (part.getSubTypeId() == null ? subType == null : part.getSubTypeId().equals(subType)) {
                        return part;
                    }
                }
            }
        }

        return null;
    }

    /**
     * All parts with this ad type and sub-type (matched as in getAdPart) whose weight is at least
     * minWeight, in list order; empty when none match.
     */
    public List<AdPart> getAdParts(AdNetwork type, String subType, int minWeight) {
        List<AdPart> result = new ArrayList<>();
        if (parts != null) {
            for (AdPart part : parts) {
                if (part.getAdType() == type && part.getWeight() >= minWeight) {
                    if (part.getSubTypeId() == null ? subType == null : part.getSubTypeId().equals(subType)) {
                        result.add(part);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "AdBlock{" +
                "probability=" + probability +
                ", type='" + type + '\'' +
                ", parts=" + parts +
                '}';
    }
}
