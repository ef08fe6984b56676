/*
 * Loads animation library packages into the library owned by the MovieFactory singleton.
 * importLibraries passes each name and atlas pair through importPackage, which calls
 * importPackageChecked with import enabled; that method parses the package's libraries.xml and
 * hands the root element to the library. Reference resolution runs once, after every package in
 * the list has been tried. Failures are printed to standard output and reported as a false result
 * rather than thrown.
 */
package com.alvovia.movie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.alvovia.layout.LayoutLoader;
import com.alvovia.ui.Pair;

import java.util.List;

public class LibraryImporter
{
	public boolean importLibraries(List<Pair<String, TextureAtlas>> list, LayoutLoader layoutLoader)
	{
		boolean success = true;
		
		for (final Pair<String, TextureAtlas> item: list)
			success &= importPackage(item.first, false, item.second, layoutLoader);
		
		// This runs even when some imports failed, so references are checked against whatever did
		// load, and an unresolved one also turns the result false.
		if (!MovieFactory.getInstance().getLibrary().resolveReferences())
		{
			System.out.println("Unresolved references, import library list failed.");
			success = false;
		}
		
		return success;
	}

	public boolean importPackage(String packageName, boolean isPreload, TextureAtlas atlas, LayoutLoader layoutLoader)
	{
		return importPackageChecked(packageName, isPreload, false, atlas, layoutLoader);
	}

	/**
	 * With disableImport set, nothing is read and true is returned. Otherwise it reads
	 * data/xml/packages/<packageName>/libraries.xml, and a missing or unreadable file returns false.
	 */
	public boolean importPackageChecked(String packageName, boolean isPreload, boolean disableImport, TextureAtlas atlas, LayoutLoader layoutLoader)
	{
		boolean success = true;

		if (!disableImport)
		{
			FileHandle xmlFile = Gdx.files.internal("data/xml/packages/" + packageName + "/libraries.xml");
			XmlReader xml = new XmlReader();
			Element element = null;
			
			try
			{
				element = xml.parse(xmlFile);
			}
			catch (SerializationException e)
			{
				System.out.println("Error importing library, no package! package name: " + packageName);
				return false;
			}
			
			// The outcome rests entirely on importLibraryList; success was already true, so the
			// else branch only restates it.
			if (!MovieFactory.getInstance().getLibrary().importLibraryList(packageName, element, isPreload, atlas, layoutLoader))
			{
				success = false;
				System.out.println("Error importing library, something needs to be fixed! package name: " + packageName);
			}
			else
				success = true;
		}
		
		return success;
	}
}
