package com.alvovia.advar;

import com.alvovia.locale.LocaleStrings;

/**
 * An ad component that shows localized texts.
 */
public interface LocaleAware {
    void setLocaleStrings(LocaleStrings localeStrings);
}
