/*
 * Builds the menu_screen layout from its XML and checks the resulting tree: named child clips of
 * the right kind, label text and color, position on screen, and text that changes when a movie
 * switches frames.
 */
package com.alvovia.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvovia.GdxTestHost;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MovieLayoutTest {

    /**
     * Clip text lives in the libGDX Label actor behind the TextClip.
     */
    private static String text(TextClip clip) {
        return ((Label) clip.getActor()).getText().toString();
    }

    @Test
    public void layoutFromXmlBuildsNamedChildrenAndSwitchesFrames() {
        GdxTestHost.start();
        Movie2 menu = MovieFactory.createMovie("menu_screen", 0, 0);

        Movie2 play = menu.findMovie("bttn_play");
        assertTrue(play.findChild("bg") instanceof ImageClip);
        assertEquals("Play", text(menu.findText("bttn_lbl_txt")));
        // bttn_play is a movie, so a text lookup by that name finds nothing.
        assertNull(menu.findText("bttn_play"));
        // x as in the XML; y flipped from the top-left origin: 800 - (300 + 40)
        assertEquals(190, play.getActor().getX(), 0);
        // The y worked out in the comment above: 800 - 340 = 460.
        assertEquals(460, play.getActor().getY(), 0);
        assertEquals(Color.RED, ((Label) menu.findText("score_txt").getActor()).getStyle().fontColor);

        Movie2 title = menu.findMovie("loc_title");
        assertEquals("True or False", text(title.findText("title_txt")));
        // Frame 1 of loc_title holds the Russian title; frame 0, shown by default, holds the
        // English one.
        title.setFrame(1);
        assertEquals("Правда или ложь", text(title.findText("title_txt")));
    }
}
