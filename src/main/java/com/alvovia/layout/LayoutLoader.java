/*
 * Parses an XML layout file into a map of named integer coordinates, then shifts chosen entries by
 * positions taken from a definition library. loadCoords reads each Instance child of the root's
 * Definition element, keyed by its instancename, and takes the fifth and sixth space-separated
 * fields of its Frame transform as offsets. applyPlacements is meant to run after loading; it
 * touches only keys containing "_rb" that have not been moved yet, so a second call does not shift
 * an entry again.
 */
package com.alvovia.layout;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.alvovia.movie.Definition;
import com.alvovia.movie.DefinitionLibrary;

import java.util.HashMap;
import java.util.Map;

public class LayoutLoader {
    /**
     * Keyed by instance name; a later Instance with the same name replaces the earlier entry.
     */
    private Map<String, UiCoordEntry> entries = new HashMap<>();

    public void loadCoords(FileHandle data) {
        try {
            XmlReader reader = new XmlReader();
            XmlReader.Element root = reader.parse(data);
            XmlReader.Element definition = root.getChildByName("Definition");
            int numDef = definition.getChildCount();
            for (int i = 0; i < numDef; ++i) {
                XmlReader.Element child = definition.getChild(i);
                String defType = child.getName();
                if (defType.equals("Instance")) {
                    String key = child.getAttribute("instancename");
                    XmlReader.Element frame = child.getChildByName("Frame");
                    String transform = frame.getAttribute("transform");
                    // Example: transform "1 0 0 1 120 45" gives offX 120 and offY 45; a
                    // non-integer field such as "120.5" throws, which ends the whole loop and
                    // keeps only entries added so far.
                    String[] components = transform.split(" ");
                    int offX = Integer.parseInt(components[4]);
                    int offY = Integer.parseInt(components[5]);
                    this.entries.put(key, new UiCoordEntry(offX, offY));
                }
            }
        } catch (SerializationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void applyPlacements(DefinitionLibrary dl) {
        for (Map.Entry<String, UiCoordEntry> e : entries.entrySet()) {
            if (!e.getValue().isMoved() && e.getKey().contains("_rb")) {
                Definition def = dl.getDefinition(e.getKey());
                if (def != null) {
                    // Adds the definition's position to the stored offset and sets the moved flag.
                    e.getValue().offset(def.getX(), def.getY());
                }
            }
        }
    }
}
