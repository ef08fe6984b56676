/*
 * Base for every timeline element, wrapping a scene2d Actor held in the public actor field, which
 * this class never assigns itself. It keeps its own copy of position, size, transform parts,
 * layout flags and state, reset by init, and forwards what scene2d must see to the actor.
 * setPosition mirrors y against the parent's height, setScale pivots at the top-left,
 * applyAlignment shifts and stretches by screen size, and the click helpers attach one
 * ClickListener that refires hits as a pooled ClickEvent. Most methods touch the actor, so it must
 * be set before they run.
 */
package com.alvovia.movie;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.alvovia.ui.ViewUtils;

public abstract class MovieElement
{
	public enum ElementType
	{
		eInstanceMovie,
		eInstanceImage,
		eInstanceText,
		eInstanceEffect;
	}
	
	/**
	 * Instances come from Pools and are freed right after firing, so a listener must not keep one
	 * after handling it.
	 */
	public static class ClickEvent extends ChangeListener.ChangeEvent
	{
		public MovieElement target;
	}
	
	public Actor actor;
	
	String						name;
	ElementType					type;
	boolean     			    clipped;
	float                       alpha;
	Movie2						parent;
	boolean                     dirty;
	
	// Animation
	String						definitionName;
	int							layer;
	int							instanceIndex; // Index of this element's placement in its definition, -1 if not instanced
	
	float						x;
	float						y;
	int 						posX;
	int 						posY;	
	int 						sizeW;
	int 						sizeH;
	float						rotation;
	float                       scaleX;
	float                       scaleY;
	float						offsetX;
	float						offsetY;
	boolean                     flipped;
	float                       pivotX;
	float                       pivotY;
	float                       shearX;
	float                       shearY;
	boolean                     enabled;
	boolean                     hasFrames;
	boolean                     isFlagged;
	boolean				        touchDisabled;
	boolean						visible;
	int 						alignX;
	int 						alignY;
	boolean 					fitX;
	boolean 					fitY;
	protected ClickListener clickListener;
	
	Vector2[]	corners = new Vector2[4];
	Matrix3		transform = new Matrix3();

	/**
	 * instanceIndex -1 marks the element as not instanced; callers placing it from a definition
	 * set the index after this, as createInstance does.
	 */
	void init(String n)
	{
		this.name = n;

		this.dirty =false;

		instanceIndex =-1;
		
		this.x =0;
		this.y =0;

		this.rotation =0;

		this.scaleX =1;
		this.scaleY =1;

		this.offsetX =0;
		this.offsetY =0;

		this.transform.idt();

		flipped = false;
		pivotX = 0.0f;
		pivotY = 0.0f;
		shearX = 0.0f;
		shearY = 0.0f;

		this.touchDisabled =false;

		this.clipped =false;

		this.alpha =1.0f;

		this.visible =true;

		this.enabled =true;

		hasFrames = true;
		
		isFlagged = false;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	Movie2 getParent()
	{
		return this.parent;
	}
	
	MovieElement self()
	{
		return this;
	}
	
	Movie2 getClip()
	{
		return (self() instanceof Movie2) ? (Movie2)self() : null;
	}
	
	public ElementType getType()
	{
		return type;
	}
	
	boolean isInstanced()
	{
		return (this.instanceIndex !=-1);
	}
	
	void markDirty()
	{
		dirty = true;
	}
	
	boolean isDirty()
	{
		return dirty;
	}
	
	void remove()
	{
		removeFrom(false);
	}
	
	/**
	 * With released set, a Movie2 is destroyed first; removal from the parent then goes by name.
	 */
	void removeFrom(boolean released)
	{
		Movie2 clip = getClip();

		if (clip !=null && released)
			clip.destroy();

		if(parent !=null)
			parent.removeChildByName(this.name);
	}
	
	/**
	 * By operator precedence, a non-instanced element is always active, while an instanced one is
	 * active only when it has a parent and that parent is frozen.
	 */
	boolean isActive()
	{
		return (this.parent !=null && this.parent.isFrozen() || !this.isInstanced());
	}
	
	public Actor getActor()
	{
		return actor;
	}
	
	/**
	 * The stored height is what getHeight returns and setPosition uses for mirroring, so size
	 * should be set before position.
	 */
	public void setSize(int w, int h)
	{
		storeSize(w, h);
		this.actor.setWidth(w);
		this.actor.setHeight(h);
	}
	
	public void setFitting(int alignX, int alignY, boolean fitX, boolean fitY)
	{
		this.alignX = alignX;
		this.alignY = alignY;
		this.fitX = fitX;
		this.fitY = fitY;
	}
	
	/**
	 * Like hideWhen, this only ever turns the actor's state off; passing false leaves the actor as
	 * it was.
	 */
	public void disableTouch(boolean touchDisabled)
	{
		if(touchDisabled)
		{
			this.getActor().setTouchable(Touchable.disabled);
		}
	}
	
	public void hideWhen(boolean hidden)
	{
		if(hidden)
		{
			this.getActor().setVisible(false);
		}
	}

	/**
	 * Alignment -1 moves the actor left or down by half the screen dimension and 1 moves it right
	 * or up. Text fitted on x is widened by the full screenWidth, while other elements are scaled
	 * instead, so width 200 with screenWidth 100 gives scaleX 1.5. Fitting on y scales and also
	 * moves down by screenHeight.
	 */
	public void applyAlignment(float screenWidth, float screenHeight)
	{
		if (this.getType() == ElementType.eInstanceText)
		{
			if (this.alignX == -1)
				this.getActor().moveBy(-screenWidth / 2, 0); 
			else if (alignX == 1)
				this.getActor().moveBy(screenWidth / 2, 0);
			if (fitX)
				this.getActor().sizeBy(screenWidth / 1, 0);
		}
		else 
		{
			if (this.alignX == -1)
				this.getActor().moveBy(-screenWidth / 2.0f, 0); 
			else if (alignX == 1)
				this.getActor().moveBy(screenWidth / 2.0f, 0);

			if (fitX)
				this.getActor().setScaleX((this.getActor().getWidth() + screenWidth) / this.getActor().getWidth());
			if (fitY)
			{
				this.getActor().setScaleY((this.getActor().getHeight() + screenHeight) / this.getActor().getHeight());
				this.getActor().moveBy(0, -screenHeight);
			}
		}

		if (this.alignY == -1)
			this.getActor().moveBy(0, -screenHeight / 2.0f); 
		else if (alignY == 1)
			this.getActor().moveBy(0, screenHeight / 2.0f);
	}
	
	/**
	 * The position is always stored, but the actor moves only once a parent exists; y is mirrored
	 * using this element's height and the parent's.
	 */
	public void setPosition(int x, int y)
	{
		storePosition(x, y);
		
		Movie2 parent = getParent();
		
		if (parent != null)
			this.actor.setPosition(x, ViewUtils.mirrorOffset(y, this.getHeight(), parent.getHeight()));
	}
	
	/**
	 * Without a parent, or with a scale of exactly 1 and 1, the actor's current scale is left as
	 * it is.
	 */
	public void setScale(float x, float y)
	{
		if (getParent() != null && (x !=1 || y !=1)) {
			this.actor.setOrigin(Align.topLeft);
			this.actor.setScale(x, y);
		}
	}
	
	protected void storePosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;
	}
	
	protected void storeSize(int width, int height)
	{
		this.sizeW = width;
		this.sizeH = height;
	}
	
	public int getPosX()
	{
		return posX;
	}
	
	public int getPosY()
	{
		return posY;
	}
	
	public int getHeight()
	{
		return this.sizeH;
	}
	
	public void setVisible(boolean visible)
	{
		this.actor.setVisible(visible);
	}
	
	public MovieElement asElement()
	{
		return this;
	}
	
	public void enableClick()
	{
		addClickListener(true);
	}
	
	/**
	 * Only one listener is ever attached. The hit test uses the actor-local click point, and with
	 * bubbleFlagCheck set only hits on descendants count, since the condition reduces to
	 * !bubbleFlagCheck || hit != actor.
	 */
	public void addClickListener(final boolean bubbleFlagCheck)
	{
		if(this.clickListener == null)
		{
			this.clickListener = new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					Actor firstLevelHit = MovieElement.this.actor.hit(x, y, true);
					
					// With bubbleFlagCheck set, hits on the element's own actor are ignored
					if(firstLevelHit != null && (!bubbleFlagCheck || bubbleFlagCheck && firstLevelHit != MovieElement.this.actor))
					{
						ClickEvent clickEvent = Pools.obtain(ClickEvent.class);
						
						clickEvent.target = MovieElement.this.asElement();
						MovieElement.this.actor.fire(clickEvent);
						Pools.free(clickEvent);
					}
				}
			};
			
			this.addListener(this.clickListener);
		}
	}
	
	/**
	 * Clearing the field lets a later enableClick attach a fresh listener.
	 */
	public void disableClick()
	{
		if(this.clickListener != null)
		{
			this.removeListener(this.clickListener);
			this.clickListener = null;
		}
	}
	
	public void addListener(EventListener listener)
	{
		this.actor.addListener(listener);
	}
	
	public void removeListener(EventListener listener)
	{
		this.actor.removeListener(listener);
	}
}
