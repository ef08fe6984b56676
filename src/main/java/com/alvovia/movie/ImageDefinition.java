package com.alvovia.movie;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * An image symbol: &lt;Definition name=".." type="image" image="atlas region"/&gt;, shown at the
 * library file's size.
 */
public class ImageDefinition extends Definition
{
	private TextureRegion region;

	/**
	 * Fails when the image attribute is missing or the atlas has no such region.
	 */
	@Override
	protected boolean parse(Element defNode, Element fileRoot, TextureAtlas atlas)
	{
		String image = defNode.getAttribute("image", null);
		if (image != null && atlas != null)
			region = atlas.findRegion(image);

		if (region == null) {
			System.out.println("Definition '" + getName() + "' has no image region " + image);
			return false;
		}
		return true;
	}

	@Override
	public MovieElement createElement(String name, Class libraryClass)
	{
		ImageClip e = new ImageClip(region);

		e.init(name);
		e.setSize(sizeW, sizeH);
		e.definitionName = this.getName();

		return e;
	}
}
