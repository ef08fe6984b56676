/*
 * Every test starts the game through Player and taps its way to the result. Settings are checked
 * in the commonObj JSON kept in the game's shared preferences, screens by their labels, and
 * dialogs through the lists Player reads off the popup manager. The sound test reaches
 * GameResources' private sound map and sound queue by reflection and swaps the click sound for a
 * counting proxy.
 */
package com.obvilor.truefalse;

import static com.obvilor.truefalse.Player.idle;
import static com.obvilor.truefalse.Player.tap;
import static com.obvilor.truefalse.Player.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alvovia.movie.Movie2;
import com.alvovia.popup.BaseScreen;
import com.badlogic.gdx.audio.Sound;
import com.obvilor.truefalse.screens.PromoDialog;
import com.obvilor.truefalse.screens.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The main menu's settings, language buttons and exit, played through the started game.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void soundSwitchIsStoredAndSilencesTheClicks() throws Exception {
        Player player = Player.start();
        Movie2 settings = openSettings(player);
        // Plays the sounds that opening the settings queued, so the proxy below counts only later
        // clicks.
        playQueuedSounds();
        final int[] plays = {0};
        // A proxy of the Sound interface counts play calls; methods returning long get 0L because
        // null can't be unboxed to a primitive, and the others get null.
        Sound click = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) {
                        plays[0]++;
                    }
                    return method.getReturnType() == long.class ? 0L : null;
                });
        ((Map<GameConstants.GameEvent, Sound>) Player.field(GameResources.class, GameResources.getInstance(),
                "soundEffects")).put(GameConstants.GameEvent.CLICK_BUTTON, click);

        // the switch clicks while the sound is still on, then turns it off
        tap(settings.findMovie("switch_sound"));
        playQueuedSounds();
        // One play: the switch's own click, made before the sound turned off.
        assertEquals(1, plays[0]);
        assertTrue(commonObj(), commonObj().contains("\"soundOn\":false"));

        tap(settings.findChild("bttn_back"));
        playQueuedSounds();
        // Back is clicked with the sound off, so the count stays at 1.
        assertEquals(1, plays[0]);
    }

    @Test
    public void resetProgressAsksAndOnlyYesClearsTheBestResult() throws Exception {
        Player.commonPrefs().edit().putString("commonObj", "{\"bestResult\":42,\"soundOn\":true}").commit();
        Player player = Player.start();

        tap(openSettings(player).findMovie("bttn_set_reset"));
        // No leaves the stored best as it was.
        tap(player.dialogButton("confirm_no_bttn"));
        // With the dialog closed, the settings screen is on top again and its back button returns
        // to the menu.
        tap(Launcher.root(player.top()).findChild("bttn_back"));
        assertEquals("42%", text(Launcher.root(player.menu), "mm_best_result_txt"));

        tap(openSettings(player).findMovie("bttn_set_reset"));
        tap(player.dialogButton("confirm_yes_bttn"));
        tap(Launcher.root(player.top()).findChild("bttn_back"));
        // Yes clears the best result, which then shows as "0%".
        assertEquals("0%", text(Launcher.root(player.menu), "mm_best_result_txt"));
    }

    @Test
    public void privacyLinkOpensTheConfiguredAddress() throws Exception {
        Player player = Player.start();
        tap(openSettings(player).findChild("pp_bttn"));

        assertEquals("http://127.0.0.1:18765/privacy/", Player.nextStartedUrl());
    }

    @Test
    public void languageButtonSwitchesStringsAndQuestionsAndIsKept() throws Exception {
        Player player = Player.start();
        Movie2 menu = Launcher.root(player.menu);
        tap(menu.findMovie("mm_langs").findMovie("lang_2"));

        // lang_2 switches the menu to Russian at once, without a restart.
        assertEquals("Играть", text(menu.findMovie("bttn_mm_play").findMovie("loc_play"), "txt"));
        player.pressBack();
        // The exit question is in the new language too.
        assertEquals("Выход", text(player.dialogWindow(), "title_txt"));
        tap(player.dialogButton("confirm_no_bttn"));
        tap(menu.findChild("bttn_mm_play"));
        String question = text(Launcher.root(player.top()), "mm_message_txt");
        // (?s) lets . match line breaks, so a question spread over several lines still matches;
        // \p{IsCyrillic} is any Cyrillic letter.
        assertTrue(question, question.matches("(?s).*\\p{IsCyrillic}.*"));

        // The first activity is taken down before the second start, so the language seen again
        // must come from storage.
        player.controller.pause().stop().destroy();
        Player again = Player.start();
        assertEquals("Играть", text(Launcher.root(again.menu).findMovie("bttn_mm_play").findMovie("loc_play"), "txt"));
    }

    @Test
    public void exitWithTheRatePromptDueOpensTheStorePageAndFinishes() throws Exception {
        // Two completed games make the rate prompt due at exit.
        Player.commonPrefs().edit().putString("commonObj", "{\"gamesCompleted\":2,\"soundOn\":true}").commit();
        Player player = Player.start();
        player.pressBack();
        tap(player.dialogButton("confirm_yes_bttn"));
        assertEquals("Rate us", text(player.dialogWindow(), "title_txt"));

        tap(player.dialogButton("confirm_yes_bttn"));

        assertEquals("market://details?id=com.obvilor.truefalse", Player.nextStartedUrl());
        assertTrue(player.activity.isFinishing());
    }

    @Test
    public void aRefusedRatePromptSkipsTheLevelsAlreadyPlayedAndExits() throws Exception {
        // 35 games: refusing the first prompt passes the 10 and 30 game levels and waits for 100
        Player.commonPrefs().edit().putString("commonObj", "{\"gamesCompleted\":35,\"soundOn\":true}").commit();
        Player player = Player.start();
        player.pressBack();
        tap(player.dialogButton("confirm_yes_bttn"));
        assertEquals("Rate us", text(player.dialogWindow(), "title_txt"));

        tap(player.dialogButton("confirm_no_bttn"));

        // A single refusal stores 3 as the shown count, not 1.
        assertTrue(commonObj(), commonObj().contains("\"likeItRateItShownCount\":3"));
        assertTrue(player.activity.isFinishing());
    }

    @Test
    public void exitWithNoPromptDueShowsTheExitPromoAndNoFinishes() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        try {
            Player player = Player.startWithConfigs();
            player.pressBack();
            tap(player.dialogButton("confirm_yes_bttn"));
            // Yes on the exit question puts the promo in its place, so there is still one dialog.
            assertEquals(1, player.dialogs().size());
            BaseScreen<?> promo = player.dialogs().get(0).screen;
            assertTrue(promo.getClass().getName(), promo instanceof PromoDialog);
            assertFalse(player.activity.isFinishing());

            tap(Launcher.root(promo).findMovie("promo_no_bttn"));

            // Declining the promo is what finishes the activity.
            assertTrue(player.activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    private static Movie2 openSettings(Player player) throws Exception {
        // Opens settings from the menu and checks that they are on top before returning their
        // root.
        tap(Launcher.root(player.menu).findChild("bttn_settings"));
        assertTrue(player.top() instanceof SettingsScreen);
        return Launcher.root(player.top());
    }

    /** Runs frames until the game has played the sounds it queued (it spaces them 100 ms apart). */
    private static void playQueuedSounds() throws Exception {
        List<?> queue = (List<?>) Player.field(GameResources.class, GameResources.getInstance(), "soundQueue");
        // The 5 s limit keeps a queue that never empties from hanging the test.
        long end = System.currentTimeMillis() + 5000;
        while (!queue.isEmpty() && System.currentTimeMillis() < end) {
            idle(1);
        }
    }

    private static String commonObj() {
        // An empty string when nothing is stored yet.
        return Player.commonPrefs().getString("commonObj", "");
    }
}
