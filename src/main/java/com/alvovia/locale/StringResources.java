package com.alvovia.locale;

import com.alvovia.game.lang.Language;

import java.util.Map;

/**
 * The string table of one language, read from a strings JSON file.
 */
public class StringResources {
    private final Map<String, String> strings;
    private Language locale;

    public StringResources(Map<String, String> strings) {
        this.strings = strings;
    }

    /**
     * @return null when the key is missing
     */
    public String getString(String key) {
        return strings.get(key);
    }

    public Language getLocale() {
        return locale;
    }

    public void setLocale(Language locale) {
        this.locale = locale;
    }
}
