package com.alvovia.image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * The Image a loaded picture is shown in; onLoaded, when given, runs after it is set.
 */
public class ImageTarget {
    private final Image image;
    private final Runnable onLoaded;

    public ImageTarget(Image image, Runnable onLoaded) {
        this.image = image;
        this.onLoaded = onLoaded;
    }

    public void setTexture(Texture texture) {
        image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
        if (onLoaded != null) {
            onLoaded.run();
        }
    }
}
