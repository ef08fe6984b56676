/*
 * Holds one lazily created factory with the shared DefinitionLibrary and builds Movie2 instances
 * from named definitions. Every createMovie overload ends in the five-argument form. That form
 * instantiates the definition and jumps it to the requested frame so its placed children exist. It
 * then shifts those children by the offsets through moveChildren.
 */
package com.alvovia.movie;

public class MovieFactory
{
   private static MovieFactory instance;
   private DefinitionLibrary library;

   private MovieFactory()
   {
      library = new DefinitionLibrary();
   }

   public static MovieFactory getInstance()
   {
      // Created on first use; later calls return the same factory and therefore the same library.
      if (instance == null)
      {
         instance = new MovieFactory();
      }
      return instance;
   }

   public DefinitionLibrary getLibrary()
   {
      return library;
   }

   /**
    * The instance name defaults to the definition name and the frame to 0.
    */
   public static Movie2 createMovie(String definitionName, float offsetX, float offsetY)
   {
      return createMovie(definitionName, definitionName, offsetX, offsetY);
   }

   public static Movie2 createMovie(String definitionName, String instanceName, float offsetX, float offsetY)
   {
      return createMovie(definitionName, instanceName, 0, offsetX, offsetY);
   }

   public static Movie2 createMovie(String definitionName, int frameNumber)
   {
      return createMovie(definitionName, definitionName, frameNumber, 0, 0);
   }

   public static Movie2 createMovie(String definitionName, String instanceName, int frameNumber, float offsetX, float offsetY)
   {
      Movie2 result = null;

      Definition def = MovieFactory.getInstance().getLibrary().getDefinition(definitionName);
      if (def == null)
      {
         System.out.println("while createMovie cannot find definitionName: " + definitionName);
      }
      else
      {
         // A definition that cannot be found, instantiated or cast to Movie2 prints a message and
         // yields null.
         MovieElement element = def.instantiate(instanceName);
         if (element == null)
         {
            System.out.println("while createMovie cannot instantiate definitionName: " + def + " instanceName:" + instanceName);
         }
         else if (!(element instanceof Movie2))
         {
            System.out.println("while createMovie cannot cast to movie definitionName: " + def + " instanceName:" + instanceName);
         }
         else
         {
            result = (Movie2)element;
            // setFrame must come before moveChildren, since the placed children only exist once a
            // frame has been applied.
            result.setFrame(frameNumber);
            moveChildren(result, offsetX, offsetY, true);
         }
      }

      return result;
   }

   public static void moveChildren(Movie2 movie, float offsetX, float offsetY, boolean recursive)
   {
      if (movie != null) {
         // Zero on both axes skips the walk entirely.
         if (offsetX != 0 || offsetY != 0) {
            for (MovieElement child : movie.getChildren()) {
               try {
                  // Text and other children get the same alignment call. Only movie children are
                  // walked into, and only when recursive is set, so the offset reaches every
                  // level. A child that throws is reported and the loop goes on with the next one.
                  if (child.getType() == MovieElement.ElementType.eInstanceText) {
                     child.applyAlignment(offsetX, offsetY);
                  } else {
                     child.applyAlignment(offsetX, offsetY);
                     if (recursive == true && child.getType() == MovieElement.ElementType.eInstanceMovie &&
                        child instanceof Movie2) {
                        MovieFactory.moveChildren((Movie2) child, offsetX, offsetY, recursive);
                     }
                  }
               }
               catch (Exception ex) {
                  ex.printStackTrace();
                  System.out.println("movie:" + movie + " child:" + child);
               }
            }
         }
      }
   }
}
