package com.alvovia.locale;

import com.alvovia.game.lang.Language;

import java.util.Map;

/**
 * Rules of which languages each category (strings, movies, promo, ...) supports.
 */
public interface LocaleRegistry {
    enum LocaleCategory {
        COMMON, TEXT, RESOURCE, MOVIE, PROMO
    }

    Language defaultLocale(LocaleCategory category);

    boolean hasLocale(LocaleCategory category, Language locale);

    /**
     * The movie frame of each language.
     */
    Map<Language, Integer> getLocaleIndices();

    /**
     * Languages to use in place of others (e.g. for promo texts).
     */
    Map<Language, Language> getLocaleFallbacks();
}
