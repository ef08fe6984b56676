/*
 * Checks how AdVarManager picks an ad part for a placement, using fake host, locale, preference,
 * reward, network and URL objects built by Fakes. The ad var data holds blocks for only two
 * placements. The host reports online and lets isBlocked be switched through the adsOff array
 * during the test. Parts are drawn many times from the weighted block, then once each for the
 * single-part block and for a placement with no block, and again after ads are blocked.
 */
package com.alvovia.advar.ads;

import static com.alvovia.Fakes.fake;
import static org.junit.Assert.assertEquals;

import com.alvovia.Fakes;
import com.alvovia.coins.RewardManager;
import com.alvovia.common.AdConstants.AdFormat;
import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.common.AdConstants.PreloadMode;
import com.alvovia.common.AdConstants.ProviderKind;
import com.alvovia.common.AdConstants.RewardMode;
import com.alvovia.common.AdConstants.SplitMode;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.ads.storage.v2.AdBlock;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdVarData;
import com.alvovia.common.labels.LocaleProvider;
import com.alvovia.common.server.NetworkConfig;
import com.alvovia.common.storage.ServerInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class AdManagerTest {

    @Test
    public void picksPartsByWeightAndPlacementAndNoneWhenAdsAreOff() {
        Map<PlacementId, AdBlock> blocks = new HashMap<>();
        // Part weights are 0, 20 and 50, and the test expects the weight-0 part never to be chosen
        // while both of the others are.
        blocks.put(PlacementId.GAME_WIN_SCREEN_INTERSTITIAL, new AdBlock(100, AdFormat.INTERSTITIAL, Arrays.asList(
                new AdPart(AdNetwork.VUNGLE, null, null, 0, null),
                new AdPart(AdNetwork.ADBUDDIZ, null, null, 20, null),
                new AdPart(AdNetwork.CHARTBOOST, "interstitial", null, 50, null)), null));
        blocks.put(PlacementId.EXIT_GAME_TEXT_DIALOG, new AdBlock(100, AdFormat.DIALOG, Arrays.asList(
                new AdPart(AdNetwork.MYTARGET, null, "1", 10, null)), null));
        List<ServerInfo> servers = Arrays.asList(new ServerInfo("127.0.0.1", "18765", "/", 1));
        AdVarData data = new AdVarData("com.obvilor.truefalse", 1, servers, new HashMap<>(), blocks,
                false, false, true, true, 500, 3000, null, null, ProviderKind.NONE, RewardMode.ADVAR, 0, false,
                servers, PreloadMode.AUTO_CACHE, 10.0f, 1.0f, 1);
        // A one-element array is used because the lambda can only capture effectively final
        // locals; changing its slot later switches isBlocked without building a new fake.
        boolean[] adsOff = {false};
        // Methods not listed answer null, which Fakes turns into false or 0 where the method
        // returns a primitive.
        AdVarHost host = fake(AdVarHost.class, (name, args) -> {
            switch (name) {
                case "getAdVarData": return data;
                case "isOnline": return true;
                case "getPrefsName": return "com.obvilor.truefalse";
                case "isBlocked": return adsOff[0];
                default: return null;
            }
        });
        AdVarManager manager = new AdVarManager(null, host, fake(LocaleProvider.class, (name, args) -> "en"),
                Fakes.memoryPrefs(), fake(RewardManager.class, (name, args) -> null),
                fake(NetworkConfig.class, (name, args) -> null), false, false, "UTF-8",
                fake(UrlProvider.class, (name, args) -> "/"), null);

        Set<AdNetwork> picked = new HashSet<>();
        // If draws follow the weights, the chance that the weight-20 part never appears in 200
        // draws is (50/70)^200, about 10^-29, so the set check does not fail by chance in
        // practice.
        for (int i = 0; i < 200; i++) {
            picked.add(manager.createPart(PlacementId.GAME_WIN_SCREEN_INTERSTITIAL, null, SplitMode.DEVIDE, true, 1.0f, 1.0f, null, null).getAdType());
        }
        assertEquals(new HashSet<>(Arrays.asList(AdNetwork.ADBUDDIZ, AdNetwork.CHARTBOOST)), picked);
        assertEquals(AdNetwork.MYTARGET, manager.createPart(PlacementId.EXIT_GAME_TEXT_DIALOG, null, SplitMode.DEVIDE, true, 1.0f, 1.0f, null, null).getAdType());
        // The reason starts as "unk" and the call is expected to overwrite it. GAME_DEFAULT_BANNER
        // has no block in the data and yields a SITE part.
        AdVarId reason = new AdVarId("unk");
        assertEquals(AdNetwork.SITE, manager.createPart(PlacementId.GAME_DEFAULT_BANNER, null, SplitMode.DEVIDE, true, 1.0f, 1.0f, null, reason).getAdType());
        assertEquals("ca2", reason.getValue());

        // Setting the shared slot makes isBlocked answer true, so the placement that gave weighted
        // parts before now gives SITE.
        adsOff[0] = true;
        assertEquals(AdNetwork.SITE, manager.createPart(PlacementId.GAME_WIN_SCREEN_INTERSTITIAL, null, SplitMode.DEVIDE, true, 1.0f, 1.0f, null, null).getAdType());
    }
}
