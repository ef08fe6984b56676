/*
 * Wraps the libGDX preferences store of the given name in the app's Preferences type.
 */
package com.alvovia.template;

import com.badlogic.gdx.Gdx;
import com.alvovia.game.Preferences;
import com.alvovia.game.PreferencesWrapper;

public class TemplateFactory {

    public static Preferences create(String name) {
        return new PreferencesWrapper(Gdx.app.getPreferences(name));
    }

}
