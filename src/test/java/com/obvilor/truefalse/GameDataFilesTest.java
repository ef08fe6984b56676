/*
 * Loads the shipped question and string files for EN, RU, ES and FR through GameResources, then
 * builds each screen layout and looks up the names the screens use. startGame brings up the
 * application and an Android activity initialized with an empty libGDX listener, creates a
 * GameScreen whose locale comes from the test, registers it with GameResources and then builds the
 * LocaleStrings. Both tests depend on that order, since the LocaleStrings needs the GameResources
 * instance. The layout test also loads fonts, the splash atlas and the screen atlases before
 * building any movie.
 */
package com.obvilor.truefalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvovia.game.lang.Language;
import com.alvovia.locale.LocaleStrings;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieFactory;
import com.alvovia.ui.FontManager;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.obvilor.truefalse.component.Question;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shipped data files (src/main/assets) read through GameResources: questions and strings in
 * every language, and the screen layouts of the 800 package.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataFilesTest {

    /**
     * Assigned only after GameScreen and GameResources exist; the overridden getLocale reads it at
     * call time, so it returns this value once set.
     */
    private LocaleStrings locale;

    private GameScreen startGame() {
        TFAndroidApplication app = (TFAndroidApplication) RuntimeEnvironment.getApplication();
        // Called directly so the application builds its services before the test reads them.
        app.onCreate();
        // An activity initialized with an empty listener brings up the libGDX Android backend
        // without starting the game loop.
        Robolectric.buildActivity(AndroidApplication.class).create().get()
                .initialize(new ApplicationAdapter() {}, new AndroidApplicationConfiguration());
        // the LocaleStrings that create() would build, over the provider's language preference
        GameScreen game = new GameScreen(app.getServices(), null) {
            @Override
            public LocaleStrings getLocale() {
                return locale;
            }
        };
        GameResources.initInstance(GameConstants.ScreenResolution.WVGA_800x480, game, "test", "1");
        locale = new LocaleStrings(app.getServices().getPreferences(), GameResources.getInstance(), null,
                GameResources.getInstance(), "!missed_text!");
        return game;
    }

    @Test
    public void everyLanguageLoadsItsQuestionsAndStrings() {
        GameScreen game = startGame();
        // Keys the screens look up; each must resolve to real text in every language.
        String[] keys = {"game_loading", "yes", "no", "tell", "tell_about_game", "tf_gs_share_best_result",
                "tf_gs_share_question", "tf_gs_share_play_game", "exit_game_dlg_title", "exit_game_dlg_body",
                "tf_gs_answers_not_displaying", "tf_gs_turn_answers", "tf_gs_reset_progress",
                "tf_gs_reset_progress_desc", "tf_gs_install_for_adsoff", "tf_gs_install_for_srbi",
                "no_internet_connection", "rate_us", "if_you_like_this_game_rate_us", "rate", "cancel",
                "interstitial_ads_are_turned_off", "error"};
        // First question of each language; a repeat would mean two languages loaded the same file.
        Set<String> firstQuestions = new HashSet<String>();
        for (Language language : new Language[]{Language.EN, Language.RU, Language.ES, Language.FR}) {
            // The stored language picks which question file loadQuestions reads.
            locale.setStoredLocale(language);
            GameResources.getInstance().loadQuestions(game);
            List<Question> questions = GameResources.getInstance().getQuestions().getQuestions();
            // a round asks the default questionsPerLevel (20) different questions
            assertTrue(language + ": " + questions.size(), questions.size() >= 20);
            Set<Boolean> answers = new HashSet<Boolean>();
            for (Question question : questions) {
                assertTrue(question.getData().length() > 10);
                // The (?s) flag lets . cross line breaks, so Cyrillic anywhere counts; only RU may
                // contain it and RU must.
                assertEquals(language == Language.RU, question.getData().matches("(?s).*\\p{IsCyrillic}.*"));
                answers.add(question.isAnswer());
            }
            // Each language has both true and false answers.
            assertEquals(2, answers.size());
            // add returns false on a duplicate, failing the test.
            assertTrue(firstQuestions.add(questions.get(0).getData()));

            // Strings follow the GameResources locale, set separately from the stored language
            // used for questions.
            GameResources.getInstance().setLocale(language);
            for (String key : keys) {
                assertNotEquals(language + " " + key, "!missed_text!", locale.getString(key));
            }
            // The first argument is filled in as a percentage, so 55 shows as "55%".
            assertTrue(locale.getFormattedString("tf_gs_share_best_result", 55, "link").contains("55%"));
        }
    }

    @Test
    public void everyScreenLayoutHasTheNamesTheScreensLookUp() {
        startGame();
        // Fonts are set up before any layout with text is built.
        FontManager.init(GameResources.getInstance(), GameConstants.ScreenResolution.WVGA_800x480);
        GameResources.getInstance().startSplashLoading();
        // The loading region is checked right after loading starts.
        assertNotNull(GameResources.getInstance().getSplashAtlas().findRegion("loading"));
        // Splash loading runs in the background; the loop yields until it reports done, and the
        // screen atlases load after it.
        while (!GameResources.getInstance().isSplashLoaded()) {
            Thread.yield();
        }
        assertTrue(GameResources.getInstance().loadScreenAtlases());

        Movie2 menu = MovieFactory.createMovie("menu_screen", 0, 0);
        // Language button i is checked on frame i - 1, and each frame must hold lang_pointer.
        for (int i = 1; i <= 4; i++) {
            Movie2 lang = menu.findMovie("mm_langs").findMovie("lang_" + i);
            lang.setFrame(i - 1);
            assertNotNull(lang.findMovie("lang_pointer"));
        }
        // Frames are switched before lookups, so names in those frames exist too.
        menu.findMovie("bttn_ads_off").findMovie("switch_mm_ads").setFrame(1);
        menu.findMovie("today_place").setFrame(2);
        assertNotNull(menu.findText("mm_today_place_of_txt"));
        assertNotNull(menu.findMovie("server_time").findText("mm_server_time_txt"));
        Movie2 game = MovieFactory.createMovie("game_screen", 0, 0);
        game.findMovie("result").setFrame(1);
        assertNotNull(game.findMovie("bttn_true"));
        Movie2 end = MovieFactory.createMovie("end_round_screen", 0, 0);
        end.findMovie("place").setFrame(2);
        assertNotNull(end.findText("mm_place_txt"));
        Movie2 settings = MovieFactory.createMovie("settings_screen", 0, 0);
        settings.findMovie("switch_sound").setFrame(1);
        settings.findMovie("ads").findMovie("switch_ads").setFrame(1);
        Movie2 promo = MovieFactory.createMovie("promo_games_screen", 0, 0);
        promo.findMovie("promo_desc_label").setFrame(1);
        assertNotNull(promo.findText("promo_desc_txt"));
        // The icon movie must hold a child with a built actor, for promo items and for the dialog
        // alike.
        assertNotNull(promo.findMovie("item_5").findMovie("icon").getChild(0).getActor());
        Movie2 dialog = MovieFactory.createMovie("promo_dialog", 0, 0);
        assertNotNull(dialog.findMovie("promo_dialog_item_icon").findMovie("icon").getChild(0).getActor());
        assertNotNull(MovieFactory.createMovie("confirm_dialog", 0, 0).findMovie("confirm_no_bttn").findText("bttn_lbl_txt"));
        assertNotNull(MovieFactory.createMovie("toast", 0, 0).findText("toast_txt"));
        // Checks the two-argument createMovie call as well.
        assertNotNull(MovieFactory.createMovie("promo_banner", 0));
    }
}
