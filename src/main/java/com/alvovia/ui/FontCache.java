/*
 * Stores bitmap fonts by id together with a width and height; each container can hold variant
 * containers keyed by FontStyle, which FontManager picks from. dispose releases the default font
 * and the font of each container registered through addFont.
 */
package com.alvovia.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    /**
     * Bundles a font with its id and size; the public fields can be reassigned by any caller.
     */
    public static class FontContainer {
        public BitmapFont font;
        public String fontId;
        public int width;
        public int height;

        /**
         * Looked up by FontStyle equality, so a style with no variant yields null from getStyled.
         */
        Map<FontStyle, FontContainer> styledFonts;

        public FontContainer(BitmapFont font, String fontId, int width, int height) {
            this.font = font;
            this.fontId = fontId;
            this.width = width;
            this.height = height;
            styledFonts = new HashMap<>();
        }

        public FontContainer getStyled(FontStyle style) {
            return styledFonts.get(style);
        }

        public void putStyled(FontStyle style, FontContainer font) {
            styledFonts.put(style, font);
        }

        @Override
        public String toString() {
            return "FontContainer [id=" + fontId + "]";
        }
    }

    private Map<String, FontContainer> fonts;
    private BitmapFont defaultFont;

    public FontCache(BitmapFont defaultFont) {
        this.defaultFont = defaultFont;
        fonts = new HashMap<>();
    }

    public FontContainer addFont(String id, BitmapFont font, int width, int height) {
        FontContainer container = new FontContainer(font, id, width, height);
        // Re-adding an id replaces the earlier container in the map.
        fonts.put(id, container);
        return container;
    }

    public FontContainer getFont(String id) {
        return fonts.get(id);
    }

    /**
     * Fonts held only as styled variants are not reached by this loop unless also added under
     * their own id.
     */
    public void dispose() {
        if (defaultFont != null) {
            defaultFont.dispose();
        }
        for (Map.Entry<String, FontContainer> e : fonts.entrySet()) {
            e.getValue().font.dispose();
        }
    }
}
