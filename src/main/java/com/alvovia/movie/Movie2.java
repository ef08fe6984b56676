/*
 * Runs one timeline-driven clip: a scene2d Group whose children are the clips placed by its
 * MovieDefinition, looked up by definitionName in the shared library. setFrame moves the playhead,
 * and advanceFrame first removes placed children whose frame range no longer covers it. It then
 * uses applyFrame to create placements that just entered their range, and finally has the
 * definition apply the frame's state to every placed child. Nested movies advance themselves when
 * attached, so one setFrame builds the whole tree. addChild and detachChild keep the children list
 * and the Group in step, and a removed child is marked dirty.
 */
package com.alvovia.movie;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Movie2 extends MovieElement
{
   public Movie listener;
   float timeOffset;
   boolean paused;
   boolean playing;
   boolean idle;
   boolean autoUpdate;
   int currentFrame;
   int lastFrame;
   float speed;
   boolean looping;
   boolean reversed;
   boolean muted;
   /**
    * Cleared whenever the listener is set to null.
    */
   Queue<Object> pendingEvents = new LinkedList<Object>();
   boolean frozen;
   List<MovieElement> children = new ArrayList<MovieElement>();

   @Override
   public void init(String name)
   {
      super.init(name);

      type = ElementType.eInstanceMovie;
      clipped = false;
      layer = 0;
      hasFrames = true;
      // -1 means no frame has been applied yet, so the first advanceFrame creates every placement
      // active at currentFrame.
      lastFrame = -1;
      currentFrame = 0;
      timeOffset = 0;
      speed = 1;
      looping = false;
      reversed = false;
      muted = false;
      frozen = false;
      listener = null;
      paused = false;
      playing = false;
      idle = true;
      autoUpdate = true;
   }

   /////////////////////////////////////////////////////////////////////////////////////////////////////
   // Destroy contents

   void destroy()
   {
      // Detaches the listener, dropping its pending events, then does the same for nested movies;
      // other children and the children list itself are left as they are.
      setListener(null);

      for (int i = 0; i < children.size(); i++)
      {
         MovieElement child = children.get(i);
         Movie2 movie2 = (child instanceof Movie2) ? (Movie2)child : null;
         if (movie2 == null)
         {
            continue;
         }
         movie2.destroy();
      }
   }

   /////////////////////////////////////////////////////////////////////////////////////////////////////

   public MovieElement getChild(int index)
   {
      return children.get(index);
   }

   public List<MovieElement> getChildren()
   {
      return children;
   }

   /**
    * Checks direct children first, then searches each nested movie in list order. A direct child
    * therefore wins over a deeper clip of the same name, and the first match found is returned, or
    * null if none.
    */
   public MovieElement findChild(String name)
   {
      MovieElement result = null;

      for (int i = 0; i < children.size(); i++)
      {
         MovieElement pInstance = children.get(i);
         if (pInstance.name.equals(name) == true)
         {
            return pInstance;
         }
      }

      for (int i = 0; i < children.size(); i++)
      {
         MovieElement pInstance = children.get(i);
         Movie2 pMovie = (pInstance instanceof Movie2) ? (Movie2)pInstance : null;
         if (pMovie != null)
         {
            result = pMovie.findChild(name);
            if (result != null)
            {
               break;
            }
         }
      }

      return result;
   }

   /**
    * Returns null when the first match for the name is not a movie, even if a movie of that name
    * exists deeper.
    */
   public Movie2 findMovie(String name)
   {
      MovieElement result = findChild(name);

      if (result != null && result instanceof Movie2)
         return (Movie2)result;

      return null;
   }

   public TextClip findText(String name)
   {
      MovieElement result = findChild(name);

      if (result != null && result instanceof TextClip)
         return (TextClip)result;

      return null;
   }

   /**
    * Looks only at direct children.
    */
   boolean hasChild(String name)
   {
      boolean exists = false;

      for (int i = 0; i < children.size(); i++)
      {
         MovieElement pInstance = children.get(i);
         if (pInstance.getName().equals(name) == true)
         {
            exists = true;
            break;
         }
      }

      return exists;
   }

   /**
    * Frozen movies refuse. Otherwise the frame is applied at once; setting the frame that was
    * already applied repeats only the removal pass, because lastFrame already equals it.
    */
   public void setFrame(int frame)
   {
      if (isFrozen() == true)
      {
         System.out.println("SetFrame cannot be called on frozen movies");
         return;
      }

      currentFrame = frame;

      advanceFrame();
   }

   public MovieDefinition getTimeline()
   {
      return (MovieDefinition)MovieFactory.getInstance().getLibrary().getDefinition(this.definitionName);
   }

   /////////////////////////////////////////////////////////////////////////////////////////////////////
   // Create the placed clips that enter the timeline at the current frame

   boolean applyFrame()
   {
      // True when at least one entering placement produced an instance, including one dropped
      // because its name was already attached.
      boolean applyFrameSuccessful = false;

      MovieDefinition pDef = (MovieDefinition)MovieFactory.getInstance().getLibrary().getDefinition(this.definitionName);
      if (pDef != null)
      {
         for (int i = 0, count = pDef.getInstanceCount(); i < count; i++)
         {
            MovieDefinition.Placement placement = pDef.getPlacement(i);
            // Creates a placement only on entry: active now, in [createFrame, removeFrame), but
            // not active at lastFrame. With createFrame 3 and removeFrame 8, going from -1 to 5
            // creates it, going from 5 to 6 does not, and going from 9 back to 4 does.
            if (currentFrame >= placement.createFrame && currentFrame < placement.removeFrame &&
               (lastFrame < placement.createFrame || lastFrame >= placement.removeFrame))
            {
               MovieElement pInstance = pDef.createInstance(i);
               if (pInstance != null)
               {
                  pInstance.parent = this;

                  // The fresh instance is dropped when a child of that name is already attached,
                  // so names act as unique keys among children.
                  if (hasChild(pInstance.getName()) == true)
                  {
                     applyFrameSuccessful = true;
                     continue;
                  }

                  Movie2 pMovie = null;
                  if (pInstance instanceof Movie2)
                  {
                     pMovie = (Movie2)pInstance;
                  }
                  // The listener hears of the attach before the child joins the Group.
                  if (pMovie != null && pMovie.listener != null)
                  {
                     pMovie.listener.onAttach(pMovie);
                  }

                  this.addChild(pInstance);

                  if (pMovie != null)
                  {
                     // Builds the nested movie's own children for its current frame right after it
                     // is attached.
                     pMovie.advanceFrame();
                  }
                  applyFrameSuccessful = true;
               }
            }
         }
      }

      return applyFrameSuccessful;
   }

   ///////////////////////////////////////////

   void advanceFrame()
   {
      // A dirty movie, such as one removed from its parent, skips both passes below.
      MovieDefinition pDef = (MovieDefinition)MovieFactory.getInstance().getLibrary().getDefinition(this.definitionName);

      // Remove placed clips in this frame
      if (isDirty() == false)
      {
         // Walks backwards because removeChild shifts later entries down. Only instanced children,
         // whose instanceIndex points into the definition, are tested against their placement's
         // frame range.
         for (int i = children.size() - 1; i >= 0; i--)
         {
            MovieElement pInstance = children.get(i);

            if (pInstance.isInstanced())
            {
               MovieDefinition.Placement placement = pDef.getPlacement(pInstance.instanceIndex);
               if (currentFrame < placement.createFrame || currentFrame >= placement.removeFrame)
               {
                  removeChild(pInstance);
               }
            }
         }
      }

      // Create new placed clips
      if (isDirty() == false && lastFrame != currentFrame)
      {
         // Runs only when the playhead actually moved. lastFrame is updated after applyFrame
         // because applyFrame compares against the previous value.
         applyFrame();
         lastFrame = currentFrame;

         if (autoUpdate)
         {
         }

         // Apply the current frame's timeline state to the placed children
         for (int i = 0; i < children.size(); i++)
         {
            MovieElement pInstance = children.get(i);

            if (pInstance.isInstanced())
            {
               MovieDefinition def = (MovieDefinition)MovieFactory.getInstance().getLibrary().getDefinition(this.definitionName);
               // Every placed child, new or kept, gets the state for lastFrame, which now equals
               // currentFrame.
               def.applyFrame(lastFrame, pInstance);
            }
         }
      }
   }

   /////////////////////////////////////////////////////////////////////////////////////////////////////

   void removeChildByName(String childName)
   {
      // Removes only the first child with the name; a child whose isActive() is false is refused
      // with a message and left in place.
      for (int i = 0; i < children.size();)
      {
         MovieElement pInstance = children.get(i);

         if (pInstance.getName().equals(childName) == false)
         {
            i++;
            continue;
         }

         if (pInstance.isActive() == false)
         {
            System.out.println("Cannot delete '" + childName + "': Clip is timeline controlled and parent is not frozen");
         }
         else
         {
            this.removeChild(pInstance);
         }

         return;
      }

      System.out.println("Cannot delete '" + childName + "': Clip doesn't exist");
   }

   /////////////////////////////////////////////////////////////////////////////////////////////////////

   void setListener(Movie listener)
   {
      // Any call, even with null, marks the movie as no longer idle.
      idle = false;
      this.listener = listener;
      if (listener == null)
      {
         // throw away any events, there is no need for them anymore
         pendingEvents.clear();
      }
   }

   ///////////////////////////////////////////

   void removeChild(MovieElement child)
   {
      if (null == child)
      {
         return;
      }

      // The child is marked dirty before detaching, so a removed movie's advanceFrame does nothing
      // from then on.
      child.markDirty();

      detachChild(child);
   }

   ///////////////////////////////////////////

   boolean isFrozen()
   {
      return frozen;
   }

   /**
    * Keeps the children list and the Group's actors in the same order; actor is the Group created
    * in the constructor.
    */
   private void addChild(MovieElement value)
   {
      children.add(value);
      Group addTo = (Group)actor;
      addTo.addActor(value.actor);
   }

   private void detachChild(MovieElement value)
   {
      // Removes the last entry identical to value by reference; the actor is removed from the
      // Group even when no entry matched.
      for (int i = children.size() - 1; i >= 0; i--)
      {
         if (children.get(i) == value)
         {
            children.remove(i);
            break;
         }
      }
      Group removeFrom = (Group)actor;
      removeFrom.removeActor(value.actor);
   }

   public Movie2()
   {
      super();

      // addChild and detachChild cast actor to Group, so it must stay a Group.
      actor = new Group();
   }
}
