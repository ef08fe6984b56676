package com.alvovia.game.lang;

/**
 * The game's languages, each with its lowercase two-letter code.
 */
public enum Language {
    EN("en"), RU("ru"), ES("es"), FR("fr"), DE("de"), IT("it");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The language whose code is the start of the given code ("ru" or "ru_RU"), else dflt.
     */
    public static Language fromCode(String code, Language dflt) {
        if (code != null) {
            for (Language language : values()) {
                if (code.toLowerCase().startsWith(language.code)) {
                    return language;
                }
            }
        }
        return dflt;
    }
}
