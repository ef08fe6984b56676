package com.alvovia.template;

import com.badlogic.gdx.e_2;
import com.alvovia.game.Preferences;
import com.alvovia.game.PreferencesWrapper;

public class TemplateFactory {

    /**
     * Builds a new wrapper on every call. Nothing is cached here.
     */
    public static Preferences create(String name) {
        PreferencesWrapper prefs = new PreferencesWrapper(e_2.a.e(name));
        return prefs;
    }

}
