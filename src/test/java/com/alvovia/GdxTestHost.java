/*
 * Boots a libGDX Android application under Robolectric so that code needing the Gdx globals and GL
 * can run in unit tests. start must run before building screens or movie elements. Its steps are
 * ordered: the app first, then screen size and fonts, then the texture and the library import.
 */
package com.alvovia;

import static org.junit.Assert.assertTrue;

import com.alvovia.layout.LayoutLoader;
import com.alvovia.movie.LibraryImporter;
import com.alvovia.ui.FontCache.FontContainer;
import com.alvovia.ui.FontManager;
import com.alvovia.ui.FontProvider;
import com.alvovia.ui.Pair;
import com.alvovia.ui.ScreenSize;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * Starts libGDX on the Android stand-in (run under Robolectric), gives every font id gdx's own
 * font and imports the test movie library data/xml/packages/h1test with an atlas region "bg".
 */
public final class GdxTestHost {
    public static TextureRegion start() {
        AndroidApplication app = Robolectric.buildActivity(AndroidApplication.class).create().get();
        app.initialize(new ApplicationAdapter() {}, new AndroidApplicationConfiguration());
        // Fixed 480 by 800 values keep sizes the same on every test run.
        ScreenSize.width = 480;
        ScreenSize.height = 800;
        // One font instance is returned for every id and as the default, so text measures the same
        // whichever font a layout names.
        final FontContainer font = new FontContainer(new BitmapFont(), "black_60", 0, 0);
        FontManager.init(new FontProvider() {
            @Override
            public FontContainer getFont(String id) {
                return font;
            }

            @Override
            public FontContainer getDefaultFont() {
                return font;
            }
        }, null);
        // A blank 4x4 RGBA pixmap is enough to back the texture, and creating the Texture relies
        // on the GL that initialize set up above.
        TextureRegion region = new TextureRegion(new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888)));
        TextureAtlas atlas = new TextureAtlas();
        atlas.addRegion("bg", region);
        // The test fails right here when importLibraries returns false, before any test works with
        // a partly loaded library.
        assertTrue(new LibraryImporter().importLibraries(
                Collections.singletonList(new Pair<String, TextureAtlas>("h1test", atlas)), new LayoutLoader()));
        return region;
    }
}
