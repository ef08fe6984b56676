/*
 * Builds and drives the main menu from the "menu_screen" layout: buttons start a game, open
 * settings or promo overlays, or share the best result, while labels show the best, today's and
 * leaderboard results. The constructor wires the click listeners and registers the screen with the
 * game's reloadable, best-top and ads-off listener lists, then fills every label. onPause, onFocus
 * and the callbacks re-run the same refresh methods, and disposeResources removes the
 * registrations. The promo message line is chosen at random, weighted by language, installed
 * packages and reward state.
 */
package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameConstants;
import com.obvilor.truefalse.GameConstants.GameEvent;
import com.obvilor.truefalse.GameResources;
import com.obvilor.truefalse.component.CompletionCallback;
import com.obvilor.truefalse.component.SimpleCallback;
import com.obvilor.truefalse.component.TopDataCallback;
import com.obvilor.truefalse.persistence.GameData;
import com.obvilor.truefalse.persistence.TopData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alvovia.coins.RewardData;
import com.alvovia.coins.RewardManager;
import com.alvovia.common.AdConstants;
import com.alvovia.common.Reloadable;
import com.alvovia.common.ads.storage.v2.AdPartLoc;
import com.alvovia.common.storage.GameVersion;
import com.alvovia.common.storage.PromoMessage;
import com.alvovia.game.lang.Language;
import com.alvovia.locale.LocaleRegistry;
import com.alvovia.locale.LocaleRegistry.LocaleCategory;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieElement;
import com.alvovia.movie.MovieFactory;
import com.alvovia.movie.TextClip;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager;
import com.alvovia.popup.ToastScreen;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Serves as the ads-off listener through SimpleCallback, the leaderboard listener through
 * TopDataCallback and a reload target through Reloadable, so outside events can refresh its
 * labels.
 */
public class MainMenuScreen extends BaseScreen<com.obvilor.truefalse.GameScreen> implements SimpleCallback, TopDataCallback, Reloadable {

    /**
     * Counter for the desktop debug toasts; pre-incremented, so the first toast is numbered 1.
     */
    int toastCount = 0;
    private Movie2 adsOffButton;
    /**
     * Used by tick to draw the background, and disposed in disposeResources.
     */
    private ShapeRenderer renderer;
    /**
     * Kept so onPause can reset the language pointers without searching the movie tree again.
     */
    private Movie2 langsGroup;
    /**
     * Seeded with the current time and used only to pick the weighted promo message.
     */
    private Random random;


    public MainMenuScreen(final com.obvilor.truefalse.GameScreen game) {
        super("id_menu_screen", game, true, true, false);
        root = MovieFactory.createMovie("menu_screen", getExtraWidth(), getExtraHeight());
        // The title label in the layout stays hidden on this screen.
        root.findMovie("game_label").setVisible(false);

        random = new Random(System.currentTimeMillis());

        // These three registrations must be matched by the removals in disposeResources, or the
        // game keeps calling back into a disposed screen.
        game.getGameHost().addReloadable(this);
        game.addBestTopListener(this);
        game.addAdsOffListener(this);

        MovieElement settingsButton = root.findChild("bttn_settings");
        MovieElement shareButton = root.findChild("bttn_share");
        MovieElement playButton = root.findChild("bttn_mm_play");
        adsOffButton = root.findMovie("bttn_ads_off");
        MovieElement moreGamesButton = root.findChild("bttn_more_games");

        // activate click listener for this movie
        playButton.enableClick();
        settingsButton.enableClick();
        shareButton.enableClick();
        adsOffButton.enableClick();
        moreGamesButton.enableClick();

        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                // Pushes a new play screen each time instead of reusing one, so every game starts
                // fresh.
                game.getRenderer().pushWithTransition(new GameScreen(game), ScreenManager.Layer.REGULAR, ScreenManager.Transition.TRANSITION_LEFT);
            }
        });

        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                game.getRenderer().pushOrReplace(new SettingsScreen(game), ScreenManager.Layer.OVERLAY, true);
            }
        });

        adsOffButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Once ads are off the button does nothing, not even the click sound.
                if (!game.areAdsOff()) {
                    GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                    game.getRenderer().pushOrReplace(new PromoGamesScreen(game, 1), ScreenManager.Layer.OVERLAY, true);
                }
            }
        });


        shareButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSoundDefault(GameConstants.GameEvent.CLICK_BUTTON);
                // A negative stored best is clamped to 0, so the share text never shows a negative
                // percentage.
                int bestPercentage = Math.max(GameResources.commonStorage.getSto().getBestResult(), 0);
                getGame().share(getGame().localize("tell_about_game"),
                        getGame().getLocale().getFormattedString("tf_gs_share_best_result", bestPercentage, getGame().getSceneManager().getStoreLink()));
            }
        });

        moreGamesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                game.getRenderer().pushOrReplace(new PromoGamesScreen(game, 0), ScreenManager.Layer.OVERLAY, true);
            }
        });

        renderer = new ShapeRenderer();

        // The root actor joins the stage before the language buttons are bound and before any
        // label is filled.
        stage.addActor(root.getActor());

        langsGroup = root.findMovie("mm_langs");
        // The PromoRefresher reloads the promo text after a language change, because promo
        // messages are filtered by language.
        bindLanguageButtons(game, root, langsGroup, new PromoRefresher());
        initLanguagePointers(langsGroup, getGame().getLocale().getLocalized(LocaleCategory.COMMON));

        refreshAdsOffButton();
        refreshBestResult();
        refreshPromoMessage();
        // The labels are filled first and localized last, so the localizer sees the final frames
        // of every clip.
        game.onMenuShown();

        // Passing true also asks the game to refresh the leaderboard; the reply comes back through
        // accept.
        refreshTopData(true);
        refreshTodayResult();

        game.getLocale().localizeMovie(root);
        showLabel("promo_banner");

        game.runLifecycleHooks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the menu always clears the in-game flag on the host.
        getGame().getGameHost().setInGame(false);
    }

    /**
     * Completion callback handed to bindLanguageButtons so a language switch refreshes this
     * screen's promo message.
     */
    public class PromoRefresher implements CompletionCallback {
        @Override
        public void call() {
            refreshPromoMessage();
        }
    }

    @Override
    public void onBack() {
        GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
        // The game exits only when the dialog is confirmed; the decline action is null.
        game.getGameHost().getDialogs().showConfirm(
                game.localize("exit_game_dlg_title"),
                game.localize("exit_game_dlg_body"),
                new java.lang.Runnable() {
                    @Override
                    public void run() {
                        game.exitGame();
                    }
                },
                null,
                game.localize("yes"), game.localize("no"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-runs the constructor's refresh sequence so the labels match any change made while
        // another screen was on top.
        refreshBestResult();
        refreshPromoMessage();
        initLanguagePointers(langsGroup, getGame().getLocale().getLocalized(LocaleCategory.COMMON));
        refreshTopData(true);
        refreshAdsOffButton();

        game.onMenuShown();

        showLabel("promo_banner");
        game.runLifecycleHooks();

        game.getLocale().localizeMovie(root);
    }

    @Override
    public void onFocus(boolean value) {
        super.onFocus(value);

        // Labels refresh only when focus is gained, but the in-game flag and the version check
        // below run on both gain and loss.
        if (value) {
            game.onMenuShown();
            refreshPromoMessage();
            refreshAdsOffButton();
            refreshTopData(true);
            game.getLocale().localizeMovie(root);
        }

        getGame().getGameHost().setInGame(false);
        getGame().getAdvarConfig().tryToCheckVersion();
    }

    @Override
    public void disposeResources() {
        super.disposeResources();
        renderer.dispose();
        game.getGameHost().removeReloadable(this);
        game.removeBestTopListener(this);
        game.removeAdsOffListener(this);
    }


    /**
     * Called by the game as an ads-off listener, so the button shows the new ads state.
     */
    @Override
    public void call() {
        refreshAdsOffButton();
    }


    /**
     * The locale order maps each language to a zero-based slot, and slot n is the child "lang_" +
     * (n + 1): slot 0 is "lang_1". Clicking the language already in use does nothing. Otherwise
     * the order is: set the language, relocalize, load its string table, run the callback, and
     * reload the questions last.
     */
    public static void bindLanguageButtons(final com.obvilor.truefalse.GameScreen game, final Movie2 root, final Movie2 langsGroup, final CompletionCallback callback) {
        for (final Map.Entry<Language, Integer> entry : GameResources.getInstance().getLocaleOrder().entrySet()) {
            Movie2 lang = langsGroup.findMovie("lang_" + (entry.getValue() + 1));
            lang.enableClick();
            lang.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    if (game.getLocale().getLocalized(LocaleCategory.COMMON) != entry.getKey()) {
                        GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                        game.getLocale().setStoredLocale(entry.getKey());
                        game.getLocale().localizeMovie(root);

                        // The string table follows the TEXT category language, read after the
                        // switch.
                        GameResources.getInstance().setLocale(game.getLocale().getLocalized(LocaleCategory.TEXT));
                        if (callback != null) {
                            callback.call();
                        }
                        GameResources.getInstance().loadQuestions(game);
                    }
                }
            });
        }
    }


    /**
     * Walks the slots 0..n-1 of the locale order: slot i is child "lang_" + (i + 1), shows frame i
     * and has its pointer hidden. With three languages, lang_1..lang_3 show frames 0..2.
     */
    public static void initLanguagePointers(final Movie2 langsGroup, final Language language) {
        for (int i = 0; i < GameResources.getInstance().getLocaleOrder().size(); i++) {
            Movie2 lang = langsGroup.findMovie("lang_" + (i + 1));
            lang.setFrame(i);
            lang.findMovie("lang_pointer").setVisible(false);
        }
    }


    /**
     * Hides the button when ads-off is not offered. Otherwise the switch text shows frame 1 when
     * ads are off and frame 0 when they are on, and it is then relocalized so the text matches
     * that frame.
     */
    public void refreshAdsOffButton() {
        if (!game.getGameData().isAdsOffAvailable()) {
            adsOffButton.setVisible(false);
        } else {
            adsOffButton.setVisible(true);
            Movie2 switchTxt = adsOffButton.findMovie("switch_mm_ads");
            final boolean adsOff = game.areAdsOff();
            switchTxt.setFrame(adsOff ? 1 : 0);
            game.getLocale().localizeMovie(switchTxt);
        }

    }


    /**
     * A negative stored best, for example -1, is shown as "0%".
     */
    public void refreshBestResult() {
        int value = Math.max(GameResources.commonStorage.getSto().getBestResult(), 0);
        root.findText("mm_best_result_txt").setText(value + "%");
    }

    /**
     * Fills the leaderboard block. With top data it uses frame 2 and the place text; without it,
     * frame 1 if the top is enabled and frame 0 if not. The server-time block starts hidden each
     * call and shows only when the game data allows it.
     */
    public void refreshTopData(boolean shouldRefresh) {
        TopData topData = game.getBestTopData();
        Movie2 today = root.findMovie("today_place");
        Movie2 server = root.findMovie("server_time");
        server.setVisible(false);

        if (topData != null) {
            today.setFrame(2);
            // Worked case: getLess 10, getEq 3 and getMore 5 give a total of 18. A result of 0 or
            // more shows min(18, 6) = 6 as "# 6  " and "/ 18"; a negative result shows getMore,
            // which is 5.
            long total = topData.getLess() + topData.getEq() + topData.getMore();
            if (topData.getResult() < 0) {
                root.findText("mm_today_place_txt").setText(formatPlace(topData.getMore()));
            } else {
                root.findText("mm_today_place_txt").setText(formatPlace(Math.min(total, topData.getMore() + 1)));
            }

            root.findText("mm_today_place_of_txt").setText("/ " + total);

            if (game.getGameData().isShowServerTime()) {
                server.setVisible(true);
                server.findText("mm_server_day_txt").setText("" + topData.getDayOfPlay());

                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(game.getServerTimeZone()));
                // Whole hours and minutes left in the server day: hrs is 0..23 and min is 0..59. At
                // 13:20:30 server time this shows "10:39".
                int hrs = Math.abs(23 - calendar.get(Calendar.HOUR_OF_DAY));
                int min = Math.abs(59 - calendar.get(Calendar.MINUTE));
                server.findText("mm_server_time_txt").setText(twoDigits(hrs) + ":" + twoDigits(min));
            }

        } else {
            today.setFrame(game.isTopEnabled() ? 1 : 0);
        }

        // Relocalized after the frames are set, because each frame can carry different text.
        game.getLocale().localizeMovie(today);
        game.getLocale().localizeMovie(server);

        if (shouldRefresh) {
            // Only the caller decides whether to request fresh data; accept passes false, so
            // receiving top data does not trigger another refreshTop.
            game.refreshTop();
        }
    }

    /**
     * Pads short places so they take up about the same width: 7 gives "# 7  " and 42 gives "# 42
     * ", both five characters. Values from 100 to 99999 get no space, as in "#123", and 100000 or
     * more loses the "#" as well. Negative values take the first branch.
     */
    public static String formatPlace(long value) {
        if (value < 10) {
            return "# " + value + "  ";
        } else if (value < 100) {
            return "# " + value + " ";
        } else if (value < 100000) {
            return "#" + value;
        } else {
            return "" + value;
        }
    }

    /**
     * Left-pads with one zero below ten: 5 gives "05" and 12 gives "12".
     */
    private String twoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    public void refreshTodayResult() {
        // The day is taken in the server's time zone, so "today" follows the leaderboard day
        // rather than the device clock; a negative value is shown as 0%.
        int value = Math.max(GameResources.commonStorage.getSto().getTodayBestResult(game.getServerTimeZone()), 0);
        root.findText("mm_today_result_txt").setText(value + "%");
    }

    @Override
    public void reload() {
        // Called through Reloadable when the host reloads, which can change the promo messages in
        // its game data.
        refreshPromoMessage();
    }

    /**
     * Every call first resets the clip: hidden, not clickable, no listeners. This stops repeated
     * refreshes from stacking click listeners, and every early return leaves the message hidden.
     */
    protected void refreshPromoMessage() {
        final TextClip textClip = root.findText("mm_message_txt");

        Label label = (Label) textClip.getActor();
        label.setWrap(true);

        textClip.setVisible(false);
        textClip.disableClick();
        textClip.getActor().getListeners().clear();

        if (!game.getGameData().isShowPromoMessage()) {
            return;
        }
        GameVersion<GameData> gameDataGameVersion = game.getGameHost().getGameVersion();

        if (gameDataGameVersion == null || gameDataGameVersion.getGameData() == null) {
            return;
        }

        // The language comes from the PROMO category with the locale rules' fallbacks and drives
        // the in/out filtering in promoWeight.
        Language language = game.getLocale().getLocalized(LocaleRegistry.LocaleCategory.PROMO, game.getLocale().getRules().getLocaleFallbacks());

        final PromoMessage promoMessage = pickPromoMessage(gameDataGameVersion.getGameData().getPromoMessages(), AdConstants.SplitMode.DEVIDE, language);

        if (promoMessage != null) {
            textClip.setVisible(true);

            Map<java.lang.String, java.lang.String> text = promoMessage.getText();

            // If the text map is null or localizing fails, the clip is shown with whatever text it
            // already held.
            if (text != null) {
                try {
                    textClip.setText(game.getLocale().localizePromo(text));
                } catch (Exception ignored) {
                }
            }

            final String promoLink = promoMessage.getLink();

            // A message with a link opens the URL. Without a link, a click registers a reward wait
            // for the package, if there is one, and then opens the store.
            if (promoLink != null) {
                textClip.addClickListener(false);
                textClip.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                        try {
                            game.getSceneManager().openUrl(promoLink);
                        } catch (Exception ignored) {
                        }
                    }
                });
            } else {
                textClip.addClickListener(false);
                textClip.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                        try {

                            if (promoMessage.getPackageId() != null) {
                                // The reward registration and the store opening sit in separate
                                // try blocks, so a failure here still lets the store open.
                                game.getCoinsManager().waitForReward(promoMessage.getPackageId(), 0, null, AdConstants.PlacementId.MAIN_MENU_NOTICE.getKey(), RewardManager.RewardType.NOTHING);
                            }

                        } catch (Exception ignored) {
                        }
                        try {
                            game.getSceneManager().openStore(promoMessage.getStoreId());
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Weighted random pick. With weights 3, 0 and 5 the sum is 8 and val falls in 0..7: 0..2 picks
     * the first message, 3..7 the third, and a weight-0 message is never picked. A null list or a
     * total weight of 0 returns null.
     */
    private PromoMessage pickPromoMessage(final List<PromoMessage> promoMessages, AdConstants.SplitMode splitMode, final Language language) {
        if (promoMessages == null) {
            return null;
        }

        int sum = 0;
        for (PromoMessage promoMessage : promoMessages) {
            sum += promoWeight(promoMessage, splitMode, language);
        }

        if (sum > 0) {
            final int val = Math.abs(random.nextInt()) % sum;
            int cum = 0;
            for (PromoMessage promoMessage : promoMessages) {
                // Weights are recomputed in the same order as the sum above, so the running total
                // matches the ranges used for val.
                cum += promoWeight(promoMessage, splitMode, language);
                if (val < cum) {
                    return promoMessage;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 to exclude a message. An "in" location list keeps it only for the listed language
     * codes, and an "out" list drops it for them; codes are compared in lower case. An error
     * during the location check is ignored and the weight check goes on.
     */
    private int promoWeight(final PromoMessage promoMessage, AdConstants.SplitMode splitMode, final Language language) {
        if (promoMessage == null) {
            return 0;
        }
        final AdPartLoc loc = promoMessage.getLoc();

        if (loc != null) {
            try {
                if (loc.getLocType().equalsIgnoreCase("in")) {
                    if (!loc.getLocs().contains(language.getCode().toLowerCase())) {
                        return 0;
                    }
                } else if (loc.getLocType().equalsIgnoreCase("out")) {
                    if (loc.getLocs().contains(language.getCode().toLowerCase())) {
                        return 0;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        String packageId = promoMessage.getPackageId();

        // A package already installed is excluded. If it can no longer be rewarded, DEVIDE cuts
        // the weight with integer division, so 30 becomes 5 and 5 becomes 0, SKIP drops it, and
        // USE_AS_IS keeps it; an unknown mode divides too.
        if (packageId != null && !packageId.isEmpty()) {
            if (game.getGameHost().isInstalled(packageId)) {
                return 0;
            }
            try {
                if (!game.getCoinsManager().canReward(packageId)) {

                    switch (splitMode) {
                        case DEVIDE:
                            return promoMessage.getWeight() / 6;
                        case SKIP:
                            return 0;
                        case USE_AS_IS:
                            return promoMessage.getWeight();
                        default:
                            return promoMessage.getWeight() / 6;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Reached when there is no package, when the package can still be rewarded, or when
        // canReward threw.
        return promoMessage.getWeight();
    }

    @Override
    public boolean onKeyTyped(final int character) {

        // debug keys, desktop only
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // Typing 'i' marks the first waiting reward package as installed, and 't' shows a
            // numbered test toast. Every key on desktop is reported as consumed.
            if (character == 'i') {
                final Map<String, RewardData.RewardAppData> awaitingPackages = game.getCoinsManager().getRewardData().getWaiting();
                if (!awaitingPackages.isEmpty()) {
                    // Takes the first key in the map's iteration order, so which package is marked
                    // depends on the map type.
                    final String packageId = awaitingPackages.keySet().iterator().next();
                    game.getCacheStore().onPackageInstalled(packageId);
                }
            }
            if (character == 't') {
                game.getUpdater().addToast(new ToastScreen(game, "toast", "test toast #" + (++toastCount)));
            }
            // Every key typed on desktop is reported as handled, even keys that do nothing.
            return true;
        }
        return false;
    }


    /**
     * represents a heart beat of this screen. Rendering components are set here.
     */
    @Override
    public void tick() {
        // Drawn before super.tick so the stage's actors are painted over the background.
        GameScreen.drawBackground(renderer, stage, getExtraWidth());
        super.tick();
    }

    @Override
    public void accept(TopData topData) {
        // Passes false so that data just delivered by the game does not immediately request
        // another refresh.
        refreshTopData(false);
    }

    /**
     * Adds the signed bytes of the string in the encoding from mapEncoding("a1"). parity is the
     * digit sum of that total, and sum is the digit sum of parity's decimal text. If parity - sum
     * < 5, parity becomes (int) (2.1f * (2 * parity + sum)). For a total of 23: parity 5 and sum
     * 5, so parity becomes (int) (2.1f * 15) = 31 and the result is {31, 5}. For 1234: parity 10
     * and sum 1, so the result is {10, 1}.
     */
    public static int[] computeChecksum(String str) throws UnsupportedEncodingException {
        int result = 0;
        int base = 10;
        int len = 9;

        byte[] bytes = str.getBytes(GameResources.mapEncoding("a1"));

        for (int i = 0; i < bytes.length; i++) {
            result += (int) (0 + bytes[i]);
        }

        int parity = 0;
        int d = result;
        while (d != 0) {
            parity += d % 10;
            d = d / 10;
            base *= 10;
            len--;
        }

        char digits[] = ("" + parity).toCharArray();

        int sum = 0;

        for (char itm : digits) {
            sum += Character.getNumericValue(itm);
        }

        parity = parity - sum < 5 ? (int) (2.1f * (parity + parity + sum)) : parity;

        return new int[]{parity, sum};
    }

}
