package com.alvovia.coins;

import static com.alvovia.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvovia.Fakes;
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
        Set<String> installed = new HashSet<>();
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

        assertEquals(0, rewards.waitForReward("com.other.game", 5, null, "cfa_li", RewardManager.RewardType.ADS_OFF));
        rewards.refresh();
        assertTrue(received.isEmpty());
        assertTrue(rewards.getRewardData().getWaiting().containsKey("com.other.game"));

        installed.add("com.other.game");
        rewards.refresh();
        assertEquals(1, received.size());
        RewardData.RewardAppData app = received.get(0).get("com.other.game");
        assertEquals("cfa_li", app.getWhere());
        assertEquals("Other Game", app.getTitle());
        assertEquals(RewardManager.RewardType.ADS_OFF, app.getRewardTypeE(RewardManager.RewardType.UNKNOWN));
        assertEquals(Collections.emptyMap(), rewards.getRewardData().getWaiting());
        assertFalse(rewards.canReward("com.other.game"));
        assertEquals(1, rewards.waitForReward("com.other.game", 5, null, "cfa_li", RewardManager.RewardType.ADS_OFF));
    }
}
