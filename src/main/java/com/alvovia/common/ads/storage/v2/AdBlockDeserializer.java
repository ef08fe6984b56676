/*
 * Builds an AdBlock from Gson JSON: the block's "type" must map to an AdFormat, and each element
 * of "parts" becomes a part class chosen by the part's ad network and the block's format. Missing
 * number keys read as 0 and missing string keys as null. A block of unknown type comes back as
 * null, and parts that produce no object are left out, so a block can hold fewer parts than its
 * JSON. Loc data and SDK bounds are read for each part whose ad network is recognised.
 */
package com.alvovia.common.ads.storage.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alvovia.common.AdConstants.AdFormat;
import com.alvovia.common.AdConstants.AdNetwork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBlockDeserializer implements JsonDeserializer<AdBlock> {
    @Override
    public AdBlock deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        int probability = jsonObject.get("probability") != null ? jsonObject.get("probability").getAsInt() : 0;
        String type = jsonObject.get("type") != null ? jsonObject.get("type").getAsString() : null;
        JsonArray parts = jsonObject.get("parts") != null ? jsonObject.get("parts").getAsJsonArray() : null;
        // When fromKey gives null, the method returns null and never reads the parts.
        AdFormat block_type = AdFormat.fromKey(type);

        AdBlock item = null;
        if (block_type != null) {
            // A missing "parts" key leaves partsList null rather than empty; AdBlock.getAdParts
            // then yields an empty list and getAdPart yields null.
            List<AdPart> partsList = null;
            if (parts != null) {
                partsList = new ArrayList<>();
                for (int i = 0; i < parts.size(); i++) {
                    // Each element must be a JSON object; getAsJsonObject throws for anything
                    // else, and that ends the whole block.
                    JsonObject partObject = parts.get(i).getAsJsonObject();
                    AdPart adPart = loadAdPart(block_type, partObject);
                    // Parts whose loader returns null are skipped, for example an unrecognised
                    // adType or a SELF_GAME part in a format with no case below.
                    if (adPart != null) {
                        partsList.add(adPart);
                    }
                }
            }
            item = new AdBlock(probability, block_type, partsList);
        }
        return item;
    }


    private AdPart loadAdPart(AdFormat block_type, JsonObject jsonObject) {

        AdPart adInfo = null;

        // When AdNetwork.fromKey yields null, nothing else is read and null is returned.
        AdNetwork adType = AdNetwork.fromKey(jsonObject.get("adType") != null ? jsonObject.get("adType").getAsString() : null);
        if (adType != null) {
            String subType = jsonObject.get("subType") != null ? jsonObject.get("subType").getAsString() : null;
            int weight = jsonObject.get("weight") != null ? jsonObject.get("weight").getAsInt() : 0;
            String id = jsonObject.get("id") != null ? jsonObject.get("id").getAsString() : null;

            AdPartLoc adPartLoc = null;
            // Any exception while reading loc is caught here and leaves adPartLoc null, so a
            // malformed loc loses only the location data and the part is still built.
            try {
                JsonObject jsonPartLoc = jsonObject.getAsJsonObject("loc");
                if (jsonPartLoc != null) {
                    JsonArray locs = jsonPartLoc.getAsJsonArray("locs");
                    String locType = jsonPartLoc.get("locType") != null ? jsonPartLoc.get("locType").getAsString().toLowerCase() : null;
                    // A loc needs a non-empty locs array and a locType, and both are lowercased:
                    // {"locs":["EN","De"],"locType":"Include"} gives ["en","de"] and "include".
                    if (locs != null && locs.size() > 0 && locType != null) {
                        List<String> locsList = new ArrayList<>();
                        for (JsonElement loc : locs) {
                            locsList.add(loc.getAsString().toLowerCase());
                        }
                        adPartLoc = new AdPartLoc(locsList, locType);
                    }
                }
            } catch (Exception ignore) {
            }

            // Only SELF_GAME parts carry a package, reward and localized maps; every other ad type
            // becomes a plain AdPart, or a rewarded video part with its reward in a rewarded video
            // block.
            switch (adType) {
                case SELF_GAME: {
                    String packageId = jsonObject.get("packageId") != null ? jsonObject.get("packageId").getAsString() : null;
                    String defLoc = jsonObject.get("defLocale") != null ? jsonObject.get("defLocale").getAsString() : null;
                    int reward = jsonObject.get("reward") != null ? jsonObject.get("reward").getAsInt() : 0;
                    // Only INTERSTITIAL, BANNER, DIALOG and LIST have cases; a SELF_GAME part in
                    // any other block format, such as REWARDED_VIDEO, leaves adInfo null and is
                    // dropped.
                    switch (block_type) {
                        case INTERSTITIAL:
                            // The "dialog" sub-type builds a part with no package, maps or loc;
                            // its id is later read as an PlacementId id.
                            if ("dialog".equals(subType)) {
                                adInfo = new AdSelfPromoInterstitialToDialogPart(adType, subType, id, weight);
                            } else {
                                Map<String, String> port = getStringMap(jsonObject.getAsJsonObject("port"));
                                Map<String, String> land = getStringMap(jsonObject.getAsJsonObject("land"));
                                adInfo = new AdSelfPromoInterstitialPart(adType, subType, id, weight, packageId, reward, defLoc, port, land, adPartLoc);
                            }
                            break;
                        case BANNER:
                            Map<String, String> port = getStringMap(jsonObject.getAsJsonObject("port"));
                            Map<String, String> portPc = getStringMap(jsonObject.getAsJsonObject("portPc"));
                            Map<String, String> land = getStringMap(jsonObject.getAsJsonObject("land"));
                            adInfo = new AdSelfPromoBannerPart(adType, subType, id, weight, packageId, reward, defLoc, port, portPc, land, adPartLoc);
                            break;
                        case DIALOG:
                            Map<String, String> icon = getStringMap(jsonObject.getAsJsonObject("icon"));
                            Map<String, String> title = getStringMap(jsonObject.getAsJsonObject("title"));
                            Map<String, String> titleNR = getStringMap(jsonObject.getAsJsonObject("titleNR"));
                            Map<String, String> body = getStringMap(jsonObject.getAsJsonObject("body"));
                            Map<String, String> bodyNR = getStringMap(jsonObject.getAsJsonObject("bodyNR"));
                            Map<String, String> name = getStringMap(jsonObject.getAsJsonObject("name"));
                            adInfo = new AdSelfPromoDialogPart(adType, subType, id, weight, packageId, reward, defLoc, icon, title, body, titleNR, bodyNR, name, adPartLoc);
                            break;
                        case LIST:
                            Map<String, String> icon_l = getStringMap(jsonObject.getAsJsonObject("icon"));
                            Map<String, String> title_l = getStringMap(jsonObject.getAsJsonObject("title"));
                            Map<String, String> body_l = getStringMap(jsonObject.getAsJsonObject("body"));
                            String storeId = jsonObject.get("storeId") != null ? jsonObject.get("storeId").getAsString() : null;
                            adInfo = new AdSelfPromoListPart(adType, subType, id, weight, packageId, reward, defLoc, icon_l, title_l, body_l, storeId, adPartLoc);
                            break;
                    }
                }
                // This break keeps SELF_GAME from falling into default, which would replace the
                // promo part with a plain or rewarded video part.
                break;
                default:
                    if (block_type == AdFormat.REWARDED_VIDEO) {
                        int reward = jsonObject.get("reward") != null ? jsonObject.get("reward").getAsInt() : 0;
                        adInfo = new AdRewardedVideoPart(adType, subType, id, weight, reward, adPartLoc);
                    } else {
                        adInfo = new AdPart(adType, subType, id, weight, adPartLoc);
                    }
            }
            // SDK bounds are optional; a missing one stays 0, which means no bound.
            if (adInfo != null) {
                // Set after construction through the protected fields, which this same-package
                // class can reach; no constructor takes them.
                adInfo.minSdk = jsonObject.get("minSdk") != null ? jsonObject.get("minSdk").getAsInt() : 0;
                adInfo.maxSdk = jsonObject.get("maxSdk") != null ? jsonObject.get("maxSdk").getAsInt() : 0;
            }
        }

        return adInfo;
    }

    /**
     * Copies a flat JSON object into a string map, each value through getAsString, so numbers
     * become their text and a nested object value throws. A missing object gives null, not an
     * empty map, and the part getters hand that null on.
     */
    private Map<String, String> getStringMap(JsonObject jMap) {
        Map<String, String> map = null;
        if (jMap != null) {
            map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : jMap.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }
}
