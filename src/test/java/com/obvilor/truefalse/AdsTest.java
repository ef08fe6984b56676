/*
 * Runs the whole game against a StandInServer whose answers set the ad and results options, then
 * plays through the menu with the Player helpers. One test checks that a question on the ad
 * interval shows an interstitial whose close is reported to the server; the other that the knock
 * dialog opens the promo list in results mode and that one install turns results on. Each test
 * waits with awaitGameData until the server's settings are in use before acting, and stops the
 * server in finally.
 */
package com.obvilor.truefalse;

import static com.obvilor.truefalse.Player.idle;
import static com.obvilor.truefalse.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvovia.common.AdConstants;
import com.alvovia.movie.Movie2;
import com.obvilor.truefalse.screens.PromoGamesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Runs frames until the game data and the ad config from the server are in use. */
    private static void awaitGameData(Player player, int showAdsEveryQuestion) throws Exception {
        // Both the ad interval and the COINS_FOR_APPS_LIST block must be present, since the config
        // and game data arrive separately.
        Player.idleUntil(() -> player.game.getGameData().getShowAdsEveryQuestion() == showAdsEveryQuestion
                && player.game.getAdvarConfig().getBlock(AdConstants.PlacementId.COINS_FOR_APPS_LIST) != null);
        assertEquals(showAdsEveryQuestion, player.game.getGameData().getShowAdsEveryQuestion());
    }

    @Test
    public void aQuestionOnTheAdIntervalShowsAnInterstitialWhoseCloseReachesTheServer() throws Exception {
        StandInServer server = Player.serve("showAdsEveryQuestion", 1);
        try {
            Player player = Player.start();
            awaitGameData(player, 1);
            idle(250);
            // Cleared after startup, so only requests caused by the tap are searched.
            server.requests.clear();
            tap(Launcher.root(player.menu).findChild("bttn_mm_play"));
            // the ad comes after a pause of up to 3 s, on the Looper's clock
            Player.idleUntil(() -> hasCloseAd(server));
            assertTrue(server.requests.toString(), hasCloseAd(server));
        } finally {
            server.stop();
        }
    }

    private static boolean hasCloseAd(StandInServer server) {
        // Iterates over a copy, so requests added while the loop runs do not disturb it.
        for (String request : new ArrayList<String>(server.requests)) {
            if (request.contains("/closeAd/")) return true;
        }
        return false;
    }

    @Test
    public void theKnockOpensTheResultsListAndAnInstallTurnsResultsOn() throws Exception {
        // one install turns the results on, whichever group the player was put in
        StandInServer server = Player.serve("useSRBI", true, "startSRBIAfterQuestion", 1, "showAdsEveryQuestion", 100,
                "group2SRBINeedInstalls", 1, "group3SRBINeedInstalls", 1);
        try {
            Player player = Player.start();
            awaitGameData(player, 100);
            tap(Launcher.root(player.menu).findChild("bttn_mm_play"));
            tap(Launcher.root(player.top()).findChild("bttn_true"));

            // the knock asks whether to turn the answers on; "yes" opens the list in its results mode
            tap(player.dialogButton("confirm_yes_bttn"));
            idle(60);
            PromoGamesScreen list = (PromoGamesScreen) player.top();
            // promoType is private, so it is read by reflection; 2 is the value expected for the
            // results mode.
            assertEquals(2, Player.field(PromoGamesScreen.class, list, "promoType"));
            assertFalse(player.game.isShowResultOn());

            Movie2 item = Launcher.root(list).findMovie("item_1");
            tap(item);
            // The install is only noticed after pauseAndResume, which makes the game check
            // installed apps again.
            Player.install("com.obvilor.standin.quiz");
            player.pauseAndResume();

            assertTrue(player.game.isShowResultOn());
            // Results are also on in common storage, not only in the running game.
            assertTrue(GameResources.commonStorage.getSto().isShowResultOn());
        } finally {
            server.stop();
        }
    }
}
