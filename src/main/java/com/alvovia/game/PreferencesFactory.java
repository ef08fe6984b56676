/*
 * PrefsFactory that passes each prefs key to TemplateFactory.create and returns the resulting
 * store.
 */
package com.alvovia.game;

import com.alvovia.template.TemplateFactory;

public class PreferencesFactory implements PrefsFactory {
    @Override
    public Preferences getPreferences(String prefsKey) {
        return TemplateFactory.create(prefsKey);
    }
}
