/*
 * Checks that LocaleStrings sets each loc_ movie in a layout to the frame of the chosen language
 * and that a stored language overrides the device's. RULES maps EN to frame 0 and RU to frame 1
 * for every category, with EN as default and no fallbacks; DEVICE_RU reports a Russian device. The
 * same menu is localized twice, so the second call also shows that frames switch back.
 */
package com.alvovia.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alvovia.GdxTestHost;
import com.alvovia.common.labels.LocaleProvider;
import com.alvovia.game.lang.Language;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieFactory;
import com.alvovia.template.TemplateFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleStringsTest {

    private static final LocaleRegistry RULES = new LocaleRegistry() {
        @Override
        public Language defaultLocale(LocaleCategory category) {
            return Language.EN;
        }

        @Override
        public boolean hasLocale(LocaleCategory category, Language locale) {
            // Every category accepts exactly the languages that have a frame index.
            return getLocaleIndices().containsKey(locale);
        }

        @Override
        public Map<Language, Integer> getLocaleIndices() {
            // A new map per call, so callers cannot change the rules shared across tests.
            Map<Language, Integer> frames = new EnumMap<Language, Integer>(Language.class);
            frames.put(Language.EN, 0);
            frames.put(Language.RU, 1);
            return frames;
        }

        @Override
        public Map<Language, Language> getLocaleFallbacks() {
            return new EnumMap<Language, Language>(Language.class);
        }
    };

    private static final LocaleProvider DEVICE_RU = new LocaleProvider() {
        @Override
        public String getCode() {
            return "ru";
        }

        @Override
        public String getCode(boolean full) {
            return full ? "ru_RU" : "ru";
        }
    };

    /**
     * Reads the label text shown inside loc_title in its current frame.
     */
    private static String title(Movie2 menu) {
        return ((Label) menu.findMovie("loc_title").findText("title_txt").getActor()).getText().toString();
    }

    @Test
    public void localizePutsLocMoviesOnTheLanguageFrame() {
        GdxTestHost.start();
        Movie2 menu = MovieFactory.createMovie("menu_screen", 0, 0);
        // The last argument is the text returned for a missing key.
        LocaleStrings locale = new LocaleStrings(TemplateFactory.create("h1_locale_test"), RULES, DEVICE_RU, null, "!missed_text!");

        // device language RU: loc_one has no frame 1 and keeps EN's frame 0 (its child stays);
        // loc_title, after it, still gets RU's frame 1
        locale.localizeMovie(menu);
        assertNotNull(menu.findMovie("loc_one").findChild("flag"));
        assertEquals("Правда или ложь", title(menu));

        // a stored language wins over the device's
        locale.setStoredLocale(Language.EN);
        locale.localizeMovie(menu);
        assertEquals("True or False", title(menu));
    }
}
