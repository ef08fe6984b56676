/*
 * Draws a texture region as one quad with a two-color gradient through SpriteBatch's raw vertex
 * draw. Each of the four vertices takes five floats: x, y, packed color, u, v, in the order
 * bottom-left, top-left, top-right, bottom-right.
 */
package com.alvovia.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class QuadDrawer {

    /**
     * Shared scratch array of 4 vertices × 5 floats; each call overwrites it fully before drawing.
     */
    private static float[] vertices = new float[20];
    
    public static void drawQuad(SpriteBatch batch, TextureRegion region, float x, float y, float width, float height, Color from, Color to, boolean sideMode) {

        float fromFloat = from.toFloatBits();
        float toFloat = to.toFloatBits();
        
        vertices[0] = x;
        vertices[1] = y;
        // With sideMode true the left edge gets from and the right gets to, a horizontal gradient;
        // with it false the top gets from and the bottom gets to, a vertical gradient.
        vertices[2] = (sideMode) ? fromFloat : toFloat;
        vertices[3] = region.getU();
        // V2 goes on the bottom vertices and V on the top ones, so the region shows upright.
        vertices[4] = region.getV2();
        vertices[5] = x;
        vertices[6] = y + height;
        vertices[7] = fromFloat;
        vertices[8] = region.getU();
        vertices[9] = region.getV();
        vertices[10] = x + width;
        vertices[11] = y + height;
        vertices[12] = (sideMode) ? toFloat : fromFloat;
        vertices[13] = region.getU2();
        vertices[14] = region.getV();
        vertices[15] = x + width;
        vertices[16] = y;
        vertices[17] = toFloat;
        vertices[18] = region.getU2();
        vertices[19] = region.getV2();

        batch.draw(region.getTexture(), vertices, 0, vertices.length);
    }
}
