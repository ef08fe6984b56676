/*
 * Checks that a reward wait is kept until the awaited package appears as installed, and that a
 * remote wait reaches the server only while the network is up. Collaborators come from fake, whose
 * handler answers each call by method name, so local variables control installed packages, network
 * state and sent URLs. Granted rewards go to the listener passed to the manager, and refresh is
 * the step that compares waits against installed packages.
 */
package com.alvovia.coins;

import static com.alvovia.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvovia.Fakes;
import com.alvovia.advar.ads.AdvertiseIdProvider;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.server.RemoteSender;
import com.alvovia.common.storage.ServerInfo;
import com.alvovia.game.GameSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class RewardManagerBaseTest {

    @Test
    public void waitedPackageIsRewardedOnceInstalled() {
        // Returned by the fake's getKeys, so adding a package later makes it look installed at the
        // next refresh.
        Set<String> installed = new HashSet<>();
        // Every call other than getKeys and getSetting gets the game's own package name.
        GameSettings apps = fake(GameSettings.class, (name, args) -> {
            switch (name) {
                case "getKeys": return installed;
                case "getSetting": return "Other Game";
                default: return "com.obvilor.truefalse";
            }
        });
        List<Map<String, RewardData.RewardAppData>> received = new ArrayList<>();
        RewardManagerBase rewards = new RewardManagerBase("advar_reward_prefs", Fakes.memoryPrefs(),
                received::add, apps, null);

        // A first wait returns 0 and is stored; the refresh after it grants nothing while the
        // package is not in installed.
        assertEquals(0, rewards.waitForReward("com.other.game", 5, null, "cfa_li", RewardManager.RewardType.ADS_OFF));
        rewards.refresh();
        assertTrue(received.isEmpty());
        assertTrue(rewards.getRewardData().getWaiting().containsKey("com.other.game"));

        // Once listed, the next refresh moves the package from waiting to the listener, keeping
        // the place and reward type from the wait call and the title from getSetting.
        installed.add("com.other.game");
        rewards.refresh();
        assertEquals(1, received.size());
        RewardData.RewardAppData app = received.get(0).get("com.other.game");
        assertEquals("cfa_li", app.getWhere());
        assertEquals("Other Game", app.getTitle());
        assertEquals(RewardManager.RewardType.ADS_OFF, app.getRewardTypeE(RewardManager.RewardType.UNKNOWN));
        assertEquals(Collections.emptyMap(), rewards.getRewardData().getWaiting());
        // A rewarded package cannot be rewarded again, so a repeated wait returns 1 instead of 0.
        assertFalse(rewards.canReward("com.other.game"));
        assertEquals(1, rewards.waitForReward("com.other.game", 5, null, "cfa_li", RewardManager.RewardType.ADS_OFF));
    }

    @Test
    public void remoteWaitIsAnnouncedToTheServerOnlyWhenOnline() {
        // One-element array, so the network fake's lambda reads the flag the test flips later.
        boolean[] online = {false};
        List<String> sent = new ArrayList<>();
        RewardManagerRemoteImpl rewards = new RewardManagerRemoteImpl("advar_reward_prefs", Fakes.memoryPrefs(), null,
                fake(GameSettings.class, (name, args) -> "com.obvilor.truefalse"), null,
                fake(NetworkMonitor.class, (name, args) -> online[0]),
                fake(UrlProvider.class, (name, args) -> "/reward/"),
                fake(RemoteSender.class, (name, args) -> sent.add((String) args[0])),
                () -> new ServerInfo("127.0.0.1", "18765", "", 1));
        rewards.setAdvertiseIdProvider(fake(AdvertiseIdProvider.class, (name, args) -> "ad-id"));

        // With the network down the wait returns 4 and sends nothing; after the flag is set the
        // same call returns 0.
        assertEquals(4, rewards.waitForReward("com.other.game", 5, null, "cfa_li", RewardManager.RewardType.ADS_OFF));
        online[0] = true;
        assertEquals(0, rewards.waitForReward("com.other.game", 5, null, "cfa_li", RewardManager.RewardType.ADS_OFF));
        assertEquals(1, sent.size());
        // Expected tail: wait path, advertising id, own package, awaited package; the URL itself
        // is the failure message.
        assertTrue(sent.get(0), sent.get(0).endsWith("/reward/wait/ad-id/com.obvilor.truefalse/com.other.game"));
    }
}
