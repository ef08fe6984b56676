/*
 * Keeps every parsed Definition in one map keyed by definition name and fills it from package XML
 * files. importLibraries reads each listed file under data/xml/packages/<package>/. It hands each
 * file's root element to importDefinitionXml, which parses one Definition, sizes it and stores it.
 * After all files, an optional LayoutLoader applies its placements. Library placements inside
 * movie definitions name other definitions, so per-file imports skip checking them and
 * resolveReferences runs once after the whole list is loaded. getDefinition is the lookup used by
 * the movie classes.
 */
package com.alvovia.movie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.alvovia.layout.LayoutLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DefinitionLibrary
{
   /**
    * Keyed by getDefinitionName(); a later definition with the same name overwrites the earlier
    * one.
    */
   Map<String, Definition> definitions = new HashMap<String, Definition>();

   /**
    * Scans the library-type placements of every movie definition and looks each target up in the
    * map. Each missing target is counted and printed, and the result is true only when the count
    * is zero; for example, two missing targets give false after two messages.
    */
   boolean resolveReferences()
   {
      boolean result = false;
      int unresolved = 0;

      for (Map.Entry<String, Definition> elem : definitions.entrySet())
      {
         Definition def = elem.getValue();
         if (def.getType() == Definition.DefinitionType.eDefinitionMovie)
         {
            MovieDefinition movieDef = (MovieDefinition)def;
            for (int i = 0; i < movieDef.getInstanceCount(); i++)
            {
               MovieDefinition.Placement placement = movieDef.getPlacement(i);
               if (placement.type == MovieDefinition.Placement.PlacementType.eInstanceLibrary)
               {
                  Definition refDef = definitions.get(placement.target);
                  if (refDef == null)
                  {
                     unresolved++;
                     System.out.println("Unresolved external reference " + placement.target + " in clip " + movieDef.getDefinitionName());
                  }
               }
            }
         }
      }
      if (unresolved != 0)
      {
         System.out.println(unresolved + " unresoved references, import library failed.");
      }
      else
      {
         result = true;
      }
      return result;
   }

   public Definition getDefinition(String definitionName)
   {
      Definition result;

      // A null or empty name yields null without a message; an unknown name prints one and also
      // yields null.
      if (definitionName == null || definitionName.isEmpty())
      {
         result = null;
      }
      else
      {
         result = definitions.get(definitionName);
         if (result == null)
         {
            System.out.println("Cannot get definition " + definitionName + ", Definition doesn't exist");
            result = null;
         }
      }

      return result;
   }

   /**
    * Expects the root element to carry Width and Height attributes and a Definition child. Returns
    * true once the definition is stored and, if resolve is set, once all references resolve.
    */
   boolean importDefinitionXml(XmlReader.Element info, boolean resolve, boolean lenient, TextureAtlas atlas)
   {
      boolean result = false;

      XmlReader.Element definitionNode = info.getChildByName("Definition");
      if (definitionNode == null)
      {
         System.out.println("No definition in " + info);
      }
      else
      {
         String widthSz = info.getAttribute("Width", null);
         String heightSz = info.getAttribute("Height", null);

         // A missing Width or Height reaches parseInt as null and throws NumberFormatException,
         // which is not caught here.
         int width = Integer.parseInt(widthSz);
         int height = Integer.parseInt(heightSz);

         Definition def = Definition.parseDefinition(definitionNode, info, atlas);
         if (def == null)
         {
            System.out.println("Null definition of "+ info);
         }
         else
         {
            def.setSize(width, height);
            // A duplicate is only reported; the put below still replaces the stored definition.
            if (definitions.containsKey(def.getDefinitionName()) == true)
            {
               System.out.println("!!! dublicate definition name: " + def.getDefinitionName());
            }
            definitions.put(def.getDefinitionName(), def);

            // When resolution fails, the definition stays in the map even though false is
            // returned.
            if (resolve && !resolveReferences())
            {
               System.out.println("Unresolved references, import library failed.");
            }
            else
            {
               result = true;
            }
         }
      }

      return result;
   }

   boolean importLibraryList(String packageName, XmlReader.Element node, boolean resolve, TextureAtlas atlas, LayoutLoader loader)
   {
      // Same as importLibraries with lenient set to false.
      return importLibraries(packageName, node, resolve, false, atlas, loader);
   }

   /**
    * Imports each listed file in order. It stops at the first missing attribute, failed import or
    * unreadable file and returns false; definitions already imported stay in the library.
    */
   boolean importLibraries(String packageName, XmlReader.Element node, boolean resolve, boolean lenient, TextureAtlas atlas, LayoutLoader loader)
   {
      boolean result = false;

      if (node != null)
      {
         int libFiles = node.getChildCount();

         for (int i = 0; i < libFiles; i++)
         {
            String fileName = node.getChild(i).getAttribute("file", null);
            if (fileName == null)
            {
               System.out.println("Library file attribute in library list is missing.");
               return result;
            }

            // Lists may use backslash separators; they are converted for the host file system
            // before the path is built.
            fileName = fileName.replace('\\', File.separatorChar);

            FileHandle f = Gdx.files.internal("data" + File.separator + "xml" + File.separator + "packages" +
               File.separator + packageName + File.separator + fileName);

            XmlReader xmlReader = new XmlReader();

            try
            {
               // resolve is false here so a file may reference definitions from files later in the
               // list; the check runs once after the loop.
               boolean imported = importDefinitionXml(xmlReader.parse(f), false, lenient, atlas);
               if (!imported)
               {
                  System.out.println("Was not able to import library " + fileName);
                  return result;
               }

               // Coordinates are loaded only for handles whose name() starts with "__coords_".
               if (loader != null && f.name().startsWith("__coords_"))
               {
                  loader.loadCoords(f);
               }
            }
            catch (SerializationException e)
            {
               System.out.println("No library file for library " + fileName);
               return result;
            }
         }

         if (loader != null)
         {
            // Runs only after every listed file has been imported, so the library it receives
            // holds all of their definitions.
            loader.applyPlacements(this);
         }
      }
      // A null node imports nothing and counts as success.
      if (node != null)
      {
         if (resolve)
         {
            if (!resolveReferences())
            {
               System.out.println("Unresolved references, import library list failed.");
            }
            else
            {
               result = true;
            }
         }
         else
         {
            result = true;
         }
      }
      else
      {
         result = true;
      }

      return result;
   }
}
