/*
 * Static helpers that mirror coordinates, center a Stage camera, and size a camera so a virtual
 * width × height fills the real screen. fitViewport keeps the aspect ratio by extending one
 * virtual dimension.
 */
package com.alvovia.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

public class ViewUtils {

    public static Random random = new Random(System.currentTimeMillis());

    public static float mirrorOffset(float originalValue, float offset, int maxValue) {
        return mirrorValue(originalValue + offset, maxValue);
    }

    public static float mirrorValue(float originalValue, int maxValue) {
        // Example: mirrorValue(30, 100) gives 70; mirrorOffset(30, 10, 100) gives 60.
        return maxValue - originalValue;
    }

    public static void centerOrigin(Stage stage, float width, float height) {
        setOrigin(stage, width, height, width / 2f, height / 2f);
    }

    /**
     * Only x and y position the camera; update then recomputes its matrices.
     */
    private static void setOrigin(Stage stage, float width, float height, float x, float y){
        stage.getCamera().position.x = x;
        stage.getCamera().position.y = y;
        stage.getCamera().update();
    }

    public static void fitViewport(Camera camera, float width, float height) {

        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();

        float resultWidth;
        float resultHeight;

        float offsetY;

        // A screen relatively wider than the virtual area widens the view. Example: 1920×1080
        // screen, 1280×960 virtual: 0.5625 < 0.75, dWidth = 480, ratio ≈ 0.889, so the width is ≈
        // 1706.7 and all extra width lies right of x = 1280.
        if (screenHeight / screenWidth < height / width) {
            // keep height, extend width
            float dWidth = screenWidth - screenHeight / height * width;

            float ratio = height / screenHeight;

            resultWidth = width + dWidth * ratio;
            resultHeight = height;

            offsetY = 0;

        } else {
            // keep width, extend height
            float dHeight = screenHeight - screenWidth / width * height;
            float ratio = width / screenWidth;

            resultWidth = width;
            resultHeight = height + dHeight * ratio;

            // Shifting down by half the added height centers the camera at height/2, splitting the
            // extra band evenly. Example: 1080×1920 screen, 1280×960 virtual: dHeight = 1110,
            // ratio ≈ 1.185, so the height is ≈ 2275.6 and the camera y is 480.
            offsetY = dHeight * ratio / 2f;

        }

        camera.position.set(resultWidth / 2f, resultHeight /2f - offsetY, 0f);

        camera.viewportWidth = resultWidth;
        camera.viewportHeight = resultHeight;

    }

}
