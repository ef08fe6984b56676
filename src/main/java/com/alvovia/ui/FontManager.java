/*
 * Global access point that resolves a font id to the variant for the style given at init, else to
 * the base font, else to the provider's default font. init must run before get returns anything
 * but null, and calling init again replaces the instance.
 */
package com.alvovia.ui;

import com.alvovia.ui.FontCache.FontContainer;

public class FontManager {

    private static FontManager instance;

    private FontProvider provider;
    private FontStyle style;

    private FontManager(FontProvider provider, FontStyle style) {
        this.provider = provider;
        this.style = style;
    }

    public static void init(FontProvider provider, FontStyle style) {
        instance = new FontManager(provider, style);
    }

    public static FontManager get() {
        return instance;
    }

    public FontContainer getFont(String id) {
        FontContainer baseFont = provider.getFont(id);
        if (baseFont != null) {
            FontContainer styledFont = baseFont.getStyled(style);
            if (styledFont != null) {
                return styledFont;
            }
            // A missing variant for the style yields the unstyled base.
            return baseFont;
        }
        // An unknown id yields the default font.
        return provider.getDefaultFont();
    }
}
