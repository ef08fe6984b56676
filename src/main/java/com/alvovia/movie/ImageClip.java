/*
 * Movie element that shows one texture region as a still Image with no frames.
 */
package com.alvovia.movie;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A movie element whose actor is an Image.
 */
public class ImageClip extends MovieElement
{
   @Override
   void init(String newName)
   {
      super.init(newName);

      type = ElementType.eInstanceImage;
      hasFrames = false;
   }

   public ImageClip(TextureRegion region)
   {
      super();

      // The actor exists before init runs, because ImageDefinition.createElement calls init and
      // then setSize on the new clip.
      actor = new Image(region);
   }
}
