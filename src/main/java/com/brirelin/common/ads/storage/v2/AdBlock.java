package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants.AD_BLOCK_TYPE;
import com.brirelin.common.Constants.AD_TYPE;

import java.util.List;

/**
 * One ad block: a block type id, a probability, and the parts that can serve it.
 */
public class AdBlock {
    private int probability;
    /**
     * Stored as the AD_BLOCK_TYPE string id, not the enum; the public constructor converts it.
     */
    private String type;
    private List<AdPart> parts;

    public AdBlock() {
    }

    public AdBlock(int probability, AD_BLOCK_TYPE type, List<AdPart> parts) {
        this(probability, type.getId(), parts);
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

    public List<AdPart> getParts() {
        return parts;
    }

    /**
     * Returns the first part with this ad type whose sub-type equals subType, where null matches
     * only null. Parts with an unknown adType id report a null type, so they match only type ==
     * null. Returns null when parts is null or nothing matches.
     */
    public AdPart getAdPart(AD_TYPE type, String subType) {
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

    @Override
    public String toString() {
        return "AdBlock{" +
                "probability=" + probability +
                ", type='" + type + '\'' +
                ", parts=" + parts +
                '}';
    }
}
