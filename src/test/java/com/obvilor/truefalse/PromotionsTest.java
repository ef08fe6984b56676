package com.obvilor.truefalse;

import static com.obvilor.truefalse.Player.idle;
import static com.obvilor.truefalse.Player.tap;
import static com.obvilor.truefalse.Player.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.alvovia.Fakes;
import com.alvovia.advar.PromoListener;
import com.alvovia.advar.interstitial.InterstitialAutoCache;
import com.alvovia.movie.Movie2;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.obvilor.truefalse.screens.PromoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    private static final String QUIZ = "com.obvilor.standin.quiz";
    private static final String PUZZLE = "com.obvilor.standin.puzzle";
    /** The promo icons the game caches (ImageLoader): Gdx local files, under the working directory. */
    private static final File PROMO_CACHE = new File("data/promo");

    /**
     * Runs both before and after, so an icon cached by an earlier test can't stand in for one the
     * game must load.
     */
    @Before
    @After
    public void forgetCachedIcons() {
        for (String icon : new String[] {"cf_en_icon.png", "cf_en_icon2.png"}) {
            new File(PROMO_CACHE, icon).delete();
        }
        // only when empty
        PROMO_CACHE.delete();
        // The parent data directory is removed the same way.
        PROMO_CACHE.getParentFile().delete();
    }

    @Test
    public void installsFromMoreGamesAndAdsOffListsAreRewardedUntilAdsGoOff() throws Exception {
        // Changes one gameData value; the menu and lists need both configs, so the start waits for
        // them.
        StandInServer server = Player.serve("showAdsEveryQuestion", 1);
        try {
            Player player = Player.startWithConfigs();
            Movie2 menu = Launcher.root(player.menu);

            tap(menu.findChild("bttn_more_games"));
            Movie2 list = Launcher.root(player.top());
            tap(list.findMovie("item_1"));
            assertEquals("market://details?id=" + QUIZ, Player.nextStartedUrl());
            // Opening the store puts the package among the rewards still waiting.
            assertTrue(player.game.getCoinsManager().getRewardData().getWaiting().containsKey(QUIZ));
            player.pauseAndResume();
            tap(list.findMovie("item_1"));
            assertEquals("market://details?id=" + QUIZ, Player.nextStartedUrl());
            // While the game isn't installed, each tap opens the store once and nothing more is
            // started.
            assertNull(Player.nextStartedUrl());

            Player.install(QUIZ);
            player.pauseAndResume();
            tap(list.findChild("bttn_back"));
            tap(menu.findChild("bttn_ads_off"));
            // The screen is read again: the ads-off list is a new screen on top.
            list = Launcher.root(player.top());
            assertEquals("Install 1 more game(s) from the list to turn ads off",
                    text(list.findMovie("promo_desc_label"), "promo_desc_txt"));
            // With the quiz installed, the first item of this list opens the puzzle.
            tap(list.findMovie("item_1"));
            assertEquals("market://details?id=" + PUZZLE, Player.nextStartedUrl());

            Player.install(PUZZLE);
            player.pauseAndResume();
            // The second install, seen on resume, turns ads off.
            assertEquals("Ads are turned off", ShadowToast.getTextOfLatestToast());
            Movie2 adsSwitch = menu.findMovie("bttn_ads_off").findMovie("switch_mm_ads");
            assertEquals(1, Player.field(Movie2.class, adsSwitch, "currentFrame"));
            // with showAdsEveryQuestion 1 the first question asks for an interstitial while ads are on
            tap(list.findChild("bttn_back"));
            tap(menu.findChild("bttn_mm_play"));
            idle(250);
            // No interstitial data was loaded for the first question, since ads are off.
            assertNull(Player.field(InterstitialAutoCache.class, player.activity.interstitialAd, "lastInterstitialAdData"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void exitPromoDialogShowsTheIconAndCountTheServerSends() throws Exception {
        StandInServer server = Player.serve();
        try {
            Player player = Player.startWithConfigs();
            // a promo with nothing to give first
            player.game.showPromoDialog("Quiz", "Try it", 0, Fakes.fake(PromoListener.class, (name, args) -> null));
            idle(5);
            // Closing this promo leaves the dialog to be shown again for the exit promo.
            tap(Launcher.root(player.dialogs().get(0).screen).findMovie("promo_no_bttn"));
            player.pressBack();
            tap(player.dialogButton("confirm_yes_bttn"));

            PromoDialog dialog = (PromoDialog) player.dialogs().get(0).screen;
            // The icon arrives while frames run; until then the item icon holds a different
            // drawable.
            Player.idleUntil(() -> dialog.getItemIcon().getDrawable() instanceof SpriteDrawable);
            Texture icon = ((SpriteDrawable) dialog.getItemIcon().getDrawable()).getSprite().getTexture();
            assertEquals(64, icon.getWidth());
            assertEquals(64, icon.getHeight());
            // the dialog is kept from promo to promo: the count an earlier one hid shows again
            assertTrue(Launcher.root(dialog).findText("count_txt").getActor().isVisible());
            assertEquals("1", text(Launcher.root(dialog), "count_txt"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void gamesListOpenedBeforeTheServerAnswersFillsInOnceItHas() throws Exception {
        // Without a network at start the game gets no configs, so the list shows its offline text.
        Player.networkDown();
        Player player = Player.start();
        tap(Launcher.root(player.menu).findChild("bttn_more_games"));
        Movie2 item = Launcher.root(player.top()).findMovie("item_1");
        assertEquals("No internet connection", text(item, "promo_item_desc_txt"));

        StandInServer server = Player.serve();
        try {
            Player.networkUp();
            Player.idleUntil(() -> player.game.getAdvarConfig().isOnline());
            // The list fills in on resume, once the configs are online.
            player.pauseAndResume();

            assertTrue(item.findText("promo_item_name_txt").getActor().isVisible());
            assertEquals("Another quiz", text(item, "promo_item_name_txt"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void installedPromotedGameLeavesTheMenuMessageOnResume() throws Exception {
        StandInServer server = Player.serve();
        try {
            Player player = Player.startWithConfigs();
            Movie2 menu = Launcher.root(player.menu);
            // The menu message is shown while the promoted quiz isn't installed.
            assertTrue(menu.findText("mm_message_txt").getActor().isVisible());

            Player.install(QUIZ);
            player.pauseAndResume();

            assertFalse(menu.findText("mm_message_txt").getActor().isVisible());
        } finally {
            server.stop();
        }
    }

    @Test
    public void promoMessageShowsInTheCurrentLanguageAndOpensTheStoreOrItsLink() throws Exception {
        // in English only the shipped store message, in Russian only one with a link
        StandInServer server = Player.serve("promoMessages", "[{\"packageId\":\"com.obvilor.standin.quiz\","
                + "\"storeId\":\"com.obvilor.standin.quiz\",\"weight\":60,\"text\":{\"en\":\"Try our other quiz!\"},"
                + "\"loc\":{\"locType\":\"in\",\"locs\":[\"en\"]}},"
                + "{\"weight\":60,\"text\":{\"en\":\"Read about our games\",\"ru\":\"Прочитайте о наших играх\"},"
                + "\"link\":\"http://127.0.0.1:18765/games\",\"loc\":{\"locType\":\"in\",\"locs\":[\"ru\"]}}]");
        try {
            Player player = Player.startWithConfigs();
            Movie2 menu = Launcher.root(player.menu);
            // English is the starting language, so only the store message matches.
            assertEquals("Try our other quiz!", text(menu, "mm_message_txt"));
            tap(menu.findText("mm_message_txt"));
            // A message with a store id opens its store page.
            assertEquals("market://details?id=" + QUIZ, Player.nextStartedUrl());

            tap(menu.findMovie("mm_langs").findMovie("lang_2"));
            assertEquals("Прочитайте о наших играх", text(menu, "mm_message_txt"));
            tap(menu.findText("mm_message_txt"));
            // A message with a link opens that link instead.
            assertEquals("http://127.0.0.1:18765/games", Player.nextStartedUrl());
        } finally {
            server.stop();
        }
    }
}
