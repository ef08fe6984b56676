package com.alvovia.movie;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * A named symbol of a movie library, read from the Definition element of a library file: a movie
 * (type="movie", a timeline) or an image (type="image", an atlas region).
 */
public abstract class Definition
{
	public enum DefinitionType
	{
		eDefinitionMovie,
		eDefinitionImage
	}

	private String name;
	private DefinitionType type;
	private int x;
	private int y;
	int sizeW;
	int sizeH;

	/**
	 * Returns null, after logging, for an unknown type or a definition that does not parse.
	 */
	public static Definition parseDefinition(Element defNode, Element fileRoot, TextureAtlas atlas)
	{
		String typeName = defNode.getAttribute("type", null);
		Definition def;
		if ("movie".equals(typeName))
		{
			def = new MovieDefinition();
			def.type = DefinitionType.eDefinitionMovie;
		}
		else if ("image".equals(typeName))
		{
			def = new ImageDefinition();
			def.type = DefinitionType.eDefinitionImage;
		}
		else
		{
			System.out.println("Unknown definition type '" + typeName + "' in " + fileRoot);
			return null;
		}
		def.name = defNode.getAttribute("name", null);
		def.x = defNode.getIntAttribute("x", 0);
		def.y = defNode.getIntAttribute("y", 0);

		return def.parse(defNode, fileRoot, atlas) ? def : null;
	}

	protected abstract boolean parse(Element defNode, Element fileRoot, TextureAtlas atlas);

	public abstract MovieElement createElement(String name, Class libraryClass);

	public MovieElement instantiate(String instanceName)
	{
		return createElement(instanceName, null);
	}

	public String getName()
	{
		return name;
	}

	public String getDefinitionName()
	{
		return name;
	}

	public DefinitionType getType()
	{
		return type;
	}

	/**
	 * The size given by the library file's Width and Height.
	 */
	public void setSize(int width, int height)
	{
		sizeW = width;
		sizeH = height;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
