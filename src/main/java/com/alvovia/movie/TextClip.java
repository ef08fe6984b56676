/*
 * Wraps a scene2d Label as a text element of a movie, with alignment, wrapping and an extra offset
 * applied when it is positioned inside a parent.
 */
package com.alvovia.movie;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.alvovia.ui.ViewUtils;

public class TextClip extends MovieElement
{
   int alignment;

   @Override
   void init(String newName)
   {
      super.init(newName);

      type = ElementType.eInstanceText;
      hasFrames = false;
   }

   public TextClip(BitmapFont bitmapFont, String content, int alignment_, Color color)
   {
      super();

      alignment = alignment_;

      actor = new Label(content, new Label.LabelStyle(bitmapFont, color));
      ((Label)actor).setAlignment(alignment_);
   }

   /**
    * The new bits are ORed into the label's current alignment rather than replacing it, and the
    * line alignment is kept.
    */
   public void setAlignment(int alignment)
   {
      ((Label)actor).setAlignment(alignment | ((Label)actor).getLabelAlign(), ((Label)actor).getLineAlign());
   }

   public void setWrap(boolean wrap)
   {
      ((Label)actor).setWrap(wrap);
   }

   int textOffsetX, textOffsetY;

   /**
    * Offsets take effect only on the next setPosition call.
    */
   public void setOffsetX(int textOffsetX)
   {
      this.textOffsetX = textOffsetX;
   }

   public void setOffsetY(int textOffsetY)
   {
      this.textOffsetY = textOffsetY;
   }

   @Override
   public void setPosition(int x, int y)
   {
      // The logical position is always stored, but the actor moves only when a parent exists,
      // because y goes through ViewUtils.mirrorOffset with the parent's height. x is shifted by
      // textOffsetX; y gets textOffsetY plus the label's own height.
      storePosition(x, y);
      MovieElement parent = getParent();
      if (parent != null)
      {
         int h = getHeight();
         actor.setPosition(textOffsetX + x, ViewUtils.mirrorOffset(textOffsetY + h + y, 0, parent.getHeight()));
      }
   }

   public void setText(String text)
   {
      ((Label)actor).setText(text);
   }
}
