package com.alvovia.common.labels;

import android.content.Context;

import java.util.Locale;

/**
 * Reads the language from the device configuration of the given context.
 */
public class DefaultLocaleProvider implements LocaleProvider {

    private Context context;

    public DefaultLocaleProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getCode() {
        return getCode(false);
    }

    /**
     * The two-letter language code, e.g. "en"; with full, the language and country, e.g. "en_US".
     */
    @Override
    public String getCode(boolean full) {
        Locale locale = context.getResources().getConfiguration().locale;
        return full ? locale.toString() : locale.getLanguage();
    }
}
