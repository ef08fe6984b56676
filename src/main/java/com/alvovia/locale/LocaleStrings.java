/*
 * Chooses a locale per category and looks up localized text with it. The locale is the code stored
 * in preferences, or else the base provider's short code. It is then optionally remapped, and it
 * is replaced by the registry's category default when that category does not allow it. The chosen
 * locale picks promo taglines from a map and the frame shown by every loc_ clip in a movie tree.
 * Plain strings come from the name resolver, with a fixed fallback when an id is missing.
 */
package com.alvovia.locale;

import com.alvovia.common.labels.LocaleProvider;
import com.alvovia.common.labels.NameResolver;
import com.alvovia.game.Preferences;
import com.alvovia.game.lang.Language;
import com.alvovia.logging.AppLogger;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieDefinition;
import com.alvovia.movie.MovieElement;

import java.util.Map;

/**
 * Provides localization utilities based on rules and stored info.
 * 
 * Rules define what locales are usable by category
 * (see {@link com.alvovia.locale.LocaleRegistry}).
 */
public class LocaleStrings implements LocaleProvider {
    
    /**
     * Persistent store for the chosen locale, written by setStoredLocale and read by getLocalized.
     */
    private Preferences prefs;
    private LocaleRegistry rules;
    private LocaleProvider baseLocale;
    private NameResolver stringTable;
    /**
     * Returned by getString for unknown ids; getFormattedString compares against this exact object
     * to skip formatting it.
     */
    private String fallback;

    public LocaleStrings(Preferences prefs, LocaleRegistry rules, LocaleProvider locale, NameResolver stringTable, String fallback) {
        this.prefs = prefs;
        this.rules = rules;
        baseLocale = locale;
        this.stringTable = stringTable;
        this.fallback = fallback;
    }
    
    public LocaleRegistry getRules() {
        return rules;
    }
    
    /**
     * Retrieves saved locale, see also {@link LocaleRegistry}.
     * 
     * @return null if nothing stored
     */
    public Language getStoredLocale() {
        // Passes null as the default to both calls, so an absent preference reaches fromCode as
        // null.
        final String loc = prefs.getString("loc_pk_stored_locale", null);
        return Language.fromCode(loc, null);
    }
    
    public void setStoredLocale(Language newValue){
        // A null language is ignored rather than clearing the stored value; flush writes the
        // change at once.
        if (newValue != null){
            prefs.putString("loc_pk_stored_locale", newValue.getCode());
            prefs.flush();
        }
    }
    
    /**
     * Retrieves locale for given category for current language setup.
     * 
     * @return fully compatible locale code
     */
    public Language getLocalized(LocaleRegistry.LocaleCategory category){
        return getLocalized(category, null);
    }
    
    /**
     * Retrieves locale for given category for given language setup.
     * 
     * @return fully compatible locale code
     */
    public Language getLocalized(LocaleRegistry.LocaleCategory category, Map<Language, Language> languageCodes){
        
        Language locale = getStoredLocale();
        // With nothing stored, the base provider's short code is used.
        if (locale == null) {
            locale = Language.fromCode(getCode(false), null);
        }
        
        if(languageCodes != null){
            // Remapping happens before the rule check, so a map {A→B} with A selected gives B only
            // when the category allows B, otherwise the category default.
            if(languageCodes.containsKey(locale)){
                locale = languageCodes.get(locale);
            }
        }
        
        if (!rules.hasLocale(category, locale)) {
            locale = rules.defaultLocale(category);
        }
        
        return locale;
    }

    /**
     * Localizes promo taglines.
     */
    public String localizePromo(Map<String, String> loc_info) {
        
        Language locale = getLocalized(LocaleRegistry.LocaleCategory.PROMO);
        return localizeFor(locale, loc_info); 

    }
    
    /**
     * Retrieves the promo tagline for given language.
     */
    public String localizeFor(Language locale, Map<String, String> loc_info){
        // Lowercased because the tagline map is keyed in lowercase.
        String loc = locale.getCode().toLowerCase();
        return lookup(loc, loc_info);
    }
    
    /**
     * Attempts to retrieve promo tagline for given language,
     * otherwise falls back to promo default, then to the current
     * locale code and finally to English.
     * 
     * @param code current language code
     * @param loc_info map containing promo taglines entering key only on lowercase
     * @return promo tagline
     */
    private String lookup(String code, Map<String, String> loc_info) {
        String tagLine = loc_info.get(code);
        if (tagLine == null) {
            // Fallback order is exact code, PROMO default code, base provider code, then "en"; the
            // default and base codes are not lowercased, and null comes back when none is present.
            tagLine = loc_info.get(getRules().defaultLocale(LocaleRegistry.LocaleCategory.PROMO).getCode());
        }

        if (tagLine == null) {
            tagLine = loc_info.get(getCode());
        }

        if (tagLine == null) {
            tagLine = loc_info.get("en");
        }

        return tagLine;
    }


    /**
     * Applies opened frame for each container in base movie.
     * 
     * Assuming container naming convention to be loc_*
     */
    public void localizeMovie(Movie2 base_movie) {
        // Recurses into nested clips, checks frame counts, and uses MOVIE's default locale when
        // the chosen locale's frame is out of range.
        localizeMovieChildren(base_movie, getLocalized(LocaleRegistry.LocaleCategory.MOVIE), true, rules.getLocaleIndices(), true,
                rules.defaultLocale(LocaleRegistry.LocaleCategory.MOVIE));

    }

    private void localizeMovieChildren(Movie2 base_movie, Language locale, boolean rec, Map<Language, Integer> localeFrames, boolean checkFrameExist,
            Language localeForUnexistingFrame) {
        if (base_movie == null)
            return;

        if (locale == null) {
            return;
        }

        int frame;
        try{
            // A locale with no index makes unboxing throw; the exception is caught and frame 0 is
            // used.
            frame = localeFrames.get(locale);
        }catch(Exception e){
            e.printStackTrace();

            frame = 0;
        }
        
        for (MovieElement e : base_movie.getChildren()) {
            try {
                if (e.getType() == MovieElement.ElementType.eInstanceMovie && e instanceof Movie2) {
                    Movie2 smov = (Movie2)e;
                    
                    // Only clips named loc_* get a frame; other instance clips are still descended
                    // into below.
                    if (e.getName().startsWith("loc_")) {
                        int childFrame = frame;
                        if(checkFrameExist) {
                            MovieDefinition timeline = smov.getTimeline();
                            // Example: index 3 on a 3-frame timeline is out of range, so the
                            // default locale's index is tried; if that is also out of range, frame
                            // 0 is used.
                            if(timeline != null && childFrame >= timeline.getFrameCount()) {
                                
                                // Set to 0 first so the clip still gets frame 0 if the
                                // default-locale lookup throws.
                                childFrame = 0;
                                
                                if (localeForUnexistingFrame != null) {
                                    try {
                                        childFrame = localeFrames.get(localeForUnexistingFrame);
                                        childFrame = childFrame >= timeline.getFrameCount() ? 0 : childFrame;
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                
                            }
                        }
                        smov.setFrame(childFrame);
                    }
                // The recursion sits inside the instance-movie branch, so only Movie2 children are
                // descended into.
                if (rec)
                    localizeMovieChildren(smov, locale, rec, localeFrames, checkFrameExist, localeForUnexistingFrame); //apply recurcively for case of movie inside
                }
            } catch (Exception ex) {
                // A failure on one child is logged and the loop moves on to the next child.
                AppLogger.getInstance().error("ex in localizeMovie child:" + e + " movie:" + base_movie + " locale:" + locale + " recurcive:" + rec + " localeFrames:" + localeFrames
                        + " checkFrameExists:" + checkFrameExist + " localeForUnexistingFrame:" + localeForUnexistingFrame + " e:" + ex, ex);
                ex.printStackTrace();
            }
        }

    }

    @Override
    public String getCode() {
        return baseLocale.getCode();
    }

    @Override
    public String getCode(boolean full) {
        return baseLocale.getCode(full);
    }

    public String getString(final String id) {
        String value = stringTable.resolveName(id);
        if (value == null) {
            AppLogger.getInstance().debug("ALocaleUtils missed getString id:" + id);
        }
        // A missing id logs at debug level and yields the fallback instead of null.
        return value == null ? fallback : value;
    }

    public String getFormattedString(final String id, Object... params) {
        String unformatted = getString(id);
        
        String formatted = unformatted;
        // Null and the fallback are returned unformatted, so a fallback containing % is never
        // passed to String.format; a format error logs and returns the raw string.
        if (unformatted != null && unformatted != fallback) {
            try{
                formatted = String.format(unformatted, params);
            }catch(Exception e){
                AppLogger.getInstance().error("in getString id: " + id + " params:" + params + " e:" + e, e);
            }
        }
        return formatted;
    }
}
