/*
 * Builds a movie timeline definition from XML and turns it into runtime elements. parse reads
 * length and fps from the definition node and Width and Height from the file root, then the frame
 * labels, then each Instance into a Placement holding its kind, timing, layout flags, text
 * settings and one decoded FrameState per timeline frame. createElement makes the empty Movie2
 * container sized to the file, createInstance builds the child element for one Placement, and
 * applyFrame copies a FrameState onto an element. Placements are addressed by list index, which
 * createInstance stores in the element's instanceIndex for applyFrame to use later.
 */
package com.alvovia.movie;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.alvovia.ui.FontCache;
import com.alvovia.ui.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieDefinition extends Definition
{
	/**
	 * One child instance on the timeline: target holds either a library definition name or the
	 * literal text to show, alongside its lifetime frames, registration offset, layout flags and
	 * text settings.
	 */
	public static class Placement
	{
		double		textScale;
		double		textOffset;
		int			textSpacing;
		
		String 		userData;
		
		public enum PlacementType
		{
			eInstanceLibrary,
			eInstanceText
		}
		
		PlacementType 		type;
		String 				target;
		String				instanceName;
		int					depth;
		int					createFrame;
		int					removeFrame;
		float				regX;
		float				regY;
	
		boolean				fitX;
		boolean				fitY;
		int					alignX;
		int					alignY;
		boolean				touchDisabled;
		boolean				hidden;
		// Text data
		int					textSize;
		int					textColor;
		boolean				bold;
		String				fontFace;
		String				fontId;
		int					justify;
		boolean				textWrap;
		int					verticalDirection;
		int					textWidth;
		int					textHeight;

		
		/**
		 * Pose of a placement on one timeline frame: translation, scale whose sign on x marks a
		 * flip, rotation in radians wrapped into [0, 2π), alpha from 0 to 1, a color value or -1
		 * when absent, and whether the frame is tweened.
		 */
		public static class FrameState
		{
			float			x;
			float			y;
			float			scaleX;
			float			scaleY;
			float			rotation;
			float			alpha;
			int				color;
			boolean			tweened;
		}
		
		/**
		 * Holds exactly frameCount entries filled from timeline frame 0; applyFrame reads entry
		 * frameIndex − createFrame.
		 */
		FrameState frames[] = null;

		/**
		 * parse calls this on every stored placement when a definition is rejected.
		 */
		protected void release()
		{
			if (frames != null)
				frames = null;
		}

		/**
		 * Position of the Instance element among the definition's Instance children; because any
		 * failure clears the whole list, it always equals the placement's list index.
		 */
		int index = 0;
	
		protected Placement() {}
	}
	
	public Movie 			rootMovie	= null;
	
	/**
	 * Timeline length in frames and playback rate, taken from the definition's length and fps
	 * attributes.
	 */
	protected int frameCount = 0;
	protected int frameRate = 0;
	
	/**
	 * Placements in XML order; the list index is what createInstance receives and what elements
	 * later carry as instanceIndex.
	 */
	protected List<Placement> instances = new ArrayList<Placement>();
	/**
	 * Label names keyed by frame number; a later label on the same frame replaces an earlier one.
	 */
	protected Map<Integer, String> frameLabels = new HashMap<Integer, String>();
	
	/**
	 * Size of the file root, applied to every container that createElement builds.
	 */
	int				width = 0;
	int 			height = 0;

	public Movie getRootMovie()
	{
		return null;
	}

	/**
	 * Returns false after printing the first invalid label or instance, and any placements already
	 * stored are released and cleared, so a rejected definition holds none. Numeric attributes go
	 * through Integer.parseInt and Float.parseFloat, whose NumberFormatException is not caught
	 * here.
	 */
	@Override
	protected boolean parse(Element defNode, Element fileRoot, TextureAtlas atlas)
	{
		String length = defNode.getAttribute("length", null);
		String fps = defNode.getAttribute("fps", null);
		
		if (length ==null || fps ==null) {
			System.out.println("Definition '" + getName() +
					"' missing length or fps");
			return false;
		}
		
		// Width and Height come from the file root rather than the definition node, so all
		// definitions in one file share a size; getAttribute without a default throws
		// GdxRuntimeException if either is absent, and that is not caught here.
		width = Integer.parseInt(fileRoot.getAttribute("Width"));
		height = Integer.parseInt(fileRoot.getAttribute("Height"));
		frameCount = Integer.parseInt(length);
		frameRate = Integer.parseInt(fps);
		
		boolean bad =false;
		
		// A label lacking either attribute, or with an empty value, rejects the whole definition.
		Array<Element> labels = defNode.getChildrenByName("Label");
		for (int i =0, n =labels.size; i <n; ++i) {
			Element label =labels.get(i);
			
			String name = label.getAttribute("name", null);
			String frameNum = label.getAttribute("frame", null);
			
			if (name == null || frameNum == null || name.isEmpty() || frameNum.isEmpty()) {
				bad =true;
				break;
			}
			
			frameLabels.put(Integer.parseInt(frameNum), name);
		}

		if (bad) {
			System.out.println("Definition '" + getName() +
					"' has invalid label definition");
			return false;
		}
		
		Array<Element> instances = defNode.getChildrenByName("Instance");
		for (int i = 0, n = instances.size; i < n; i++) {
			Element xmlInst = instances.get(i);
			Placement pl = new Placement();
			
			String type = "";
			String depth = "";
			String create = "";
			String death = "";
			String regx = "";
			String regy = "";
			
			
			// Required attributes
			try {
				// getAttribute without a default throws GdxRuntimeException when the attribute is
				// absent, which ends the loop and rejects the definition.
				type = xmlInst.getAttribute("type");
				pl.instanceName = xmlInst.getAttribute("instancename");
				depth = xmlInst.getAttribute("depth");
				create = xmlInst.getAttribute("create");
				death = xmlInst.getAttribute("death");
				regx = xmlInst.getAttribute("regx");
				regy = xmlInst.getAttribute("regy");
			} catch (GdxRuntimeException ge) {
				System.out.println("Instance " + xmlInst + " in definition " +
						 getName() + " is missing key attributes. " + ge);
				bad =true;
				break;
			}
			
			// Optional attributes
			String temp = xmlInst.getAttribute("alignx", null);
			// Each optional attribute falls back to 0 or false; booleans use Boolean.parseBoolean,
			// so any text other than a case-insensitive "true", including "1", reads as false.
			if (temp !=null)
				pl.alignX =Integer.parseInt(temp);
			else
				pl.alignX =0;
			
			temp =xmlInst.getAttribute("aligny", null);
			if (temp !=null)
				pl.alignY =Integer.parseInt(temp);
			else
				pl.alignY =0;
			
			temp =xmlInst.getAttribute("fitx", null);
			if (temp !=null)
				pl.fitX =Boolean.parseBoolean(temp);
			else
				pl.fitX =false;
			
			temp =xmlInst.getAttribute("fity", null);
			if (temp !=null)
				pl.fitY =Boolean.parseBoolean(temp);
			else
				pl.fitY =false;

			temp =xmlInst.getAttribute("ntouchable", null);
			if (temp !=null)
				pl.touchDisabled =Boolean.parseBoolean(temp);
			else
				pl.touchDisabled =false;
			
			temp =xmlInst.getAttribute("nvisible", null);
			if(temp !=null)
				pl.hidden =Boolean.parseBoolean(temp);
			else
				pl.hidden =false;
			
			// The type match ignores case, so "Library" and "TEXT" are accepted; any other value
			// rejects the definition.
			if (type.equalsIgnoreCase("library"))
				pl.type = Placement.PlacementType.eInstanceLibrary;
			else if (type.equalsIgnoreCase("text"))
				pl.type = Placement.PlacementType.eInstanceText;
			else {
				System.out.println("Unknown instance type in definition");
				bad =true;
				break;
			}
			
			pl.depth = Integer.parseInt(depth);
			pl.createFrame = Integer.parseInt(create);
			pl.removeFrame = Integer.parseInt(death);
			pl.regX = Float.parseFloat(regx);
			pl.regY = Float.parseFloat(regy);
			
			// Store the XML file definition index for lookup later
			pl.index = i;
			
			// Check for user data
			pl.userData = xmlInst.getAttribute("userdata", null);
			
			// Only the definition name is kept; the lookup happens later in createInstance through
			// the factory's library.
			if (pl.type == Placement.PlacementType.eInstanceLibrary) {
				pl.target = xmlInst.getAttribute("definition", null);
				if (pl.target ==null) {
					System.out.println("Invalid instance referencing the library - " +
							"cannot get definition");
					bad =true;
					break;
				}
			} else if (pl.type == Placement.PlacementType.eInstanceText) {
				String size, color, align, tw, th;
				try {
					pl.target = xmlInst.getAttribute("text");
					pl.fontFace = xmlInst.getAttribute("face");
					pl.fontId = xmlInst.getAttribute("id");
					size = xmlInst.getAttribute("size");
					color = xmlInst.getAttribute("color");
					align = xmlInst.getAttribute("align");
					tw = xmlInst.getAttribute("width");
					th = xmlInst.getAttribute("height");
				} catch (GdxRuntimeException ge) {
					System.out.println("Invalid instance referencing text (" +
							pl.instanceName + ")");
					bad =true;
					break;
				}
				
				// color is parsed as hex after skipping its first two characters, so for example
				// 0xFF8000 yields 16744448, later read as an RGB888 value.
				pl.textColor = Integer.parseInt(color.substring(2), 16);
				
				String bold = xmlInst.getAttribute("bold", null);
				if (bold !=null)
					pl.bold =Integer.parseInt(bold) !=0 ?true:false;
				else
					pl.bold =false;
				
				String wrap =xmlInst.getAttribute("textWrap", null);
				if (wrap !=null)
					pl.textWrap =Boolean.parseBoolean(wrap);
				else
					pl.textWrap =false;
				
				String extendDirect =xmlInst.getAttribute("textExtendVertDirect", null);
				if (extendDirect !=null) {
					int direct =Integer.parseInt(extendDirect);

					// -1 maps to Align.bottom and 1 to Align.top; 0, any other number or an absent
					// attribute gives Align.center.
					switch (direct) {
					case -1:
						pl.verticalDirection =Align.bottom;//Bottom to top
						break;
					case 0:
						pl.verticalDirection =Align.center;//Center
						break;
					case 1:
						pl.verticalDirection =Align.top;//Top to bottom
						break;
					default:
						pl.verticalDirection =Align.center;//Center(default)
						break;
					}
				} else
					pl.verticalDirection =Align.center;//Center(default)
				
				pl.textHeight =Integer.parseInt(th);
				pl.textWidth =Integer.parseInt(tw);
				// size may be fractional but is truncated, so 12.7 becomes 12.
				pl.textSize = (int)Float.parseFloat(size);
				// Matching is exact and case-sensitive; center, left and right become justify 0,
				// -1 and 1, and createInstance maps these back to Align values.
				if (align.equals("center"))
					pl.justify = 0;
				else if (align.equals("left"))
					pl.justify = -1;
				else if (align.equals("right"))
					pl.justify = 1;
				else
				{
					System.out.println("Invalid justify text in instance " + pl.instanceName);
					bad = true;
					break;
				}
				
				// valign is only checked against center, top and bottom; the value itself is not
				// stored.
				String valign = xmlInst.getAttribute("valign", null);
				if (valign != null)
				{
					if (!valign.equals("center") && !valign.equals("top") && !valign.equals("bottom"))
					{
						System.out.println("Invalid vertical justify text in instance " + pl.instanceName);
						bad = true;
						break;
					}
				}

				pl.textScale = 1.0;
				pl.textSpacing = 0;
				pl.textOffset = 0.0;
			}
			//  Get frame details
			Array<Element> frames = xmlInst.getChildrenByName("Frame");
			// Every placement gets frameCount states regardless of createFrame and removeFrame.
			pl.frames = new Placement.FrameState[frameCount];
			for (int j = 0; j < frameCount; j++)
				pl.frames[j] = new Placement.FrameState();
			int total = frames.size;
			int frameIndex = -1;
			int remainLen = 0;
			int f;
			// Run-length expansion: each Frame element covers its length attribute in timeline
			// frames, defaulting to 1, and after the last Frame element runs out it is reused one
			// frame at a time until frameCount is filled. Example: frameCount 5 with Frames of
			// length 2 and 1 fills timeline frames 0 to 4 from elements 0, 0, 1, 1, 1.
			for (f = 0; f < frameCount; f++)
			{	
				if (remainLen == 0)
				{
					if (frameIndex == total - 1)
						remainLen = 1;
					else
					{
						frameIndex++;	
						if (frameIndex >= total)
							System.out.println("Instance " + pl.instanceName + " in " + getName() + 
									" doesn't have enough frames (export error?)");
						
						String frameLength = frames.get(frameIndex).getAttribute("length", null);
						if (frameLength!=null)
							remainLen = Integer.parseInt(frameLength);
						else remainLen = 1;
							
					}

				}
				
				// alpha is stored as a percentage in the XML, so 50 becomes 0.5.
				pl.frames[f].alpha = Integer.parseInt(frames.
						get(frameIndex).getAttribute("alpha", null))/100.0f;
				String temp2 =frames.get(frameIndex).getAttribute("color", null);
				if (temp2 !=null)
					pl.frames[f].color = Integer.parseInt(temp2);
				else
					pl.frames[f].color = -1;
				
				Matrix3 trans = new Matrix3();
				
				trans.idt();
				String t = frames.get(frameIndex).getAttribute("transform", null);
				// transform holds six space-separated numbers a b c d tx ty, placed at value
				// indices 0, 3, 1, 4, 2, 5; only those indices are read below, so x is tx and y is
				// ty.
				String tt[] = t.split(" ");
				trans.getValues()[0] =Float.parseFloat(tt[0]);
				trans.getValues()[3] =Float.parseFloat(tt[1]);
				trans.getValues()[1] =Float.parseFloat(tt[2]);
				trans.getValues()[4] =Float.parseFloat(tt[3]);
				trans.getValues()[2] =Float.parseFloat(tt[4]);
				trans.getValues()[5] =Float.parseFloat(tt[5]);
				
				// Snap
				if (trans.getValues()[0] == 1.0 ||
						trans.getValues()[4] == 1.0)
				{
					// Snapping happens only when one diagonal value is exactly 1; for example a =
					// 1 with d = 0.995 makes d 1, while a = 0.995 with d = 0.995 stays as it is.
					trans.getValues()[0] = MovieDefinition.snapNearOne(trans.getValues()[0]);
					trans.getValues()[4] = MovieDefinition.snapNearOne(trans.getValues()[4]);
				}
				
				if (pl.type == Placement.PlacementType.eInstanceText)
				{
				}

				pl.frames[f].x = trans.getValues()[2];
				pl.frames[f].y = trans.getValues()[5];

				// Each scale is the length of its column: a = 0, b = 2 gives scaleX 2.
				pl.frames[f].scaleX =(float)Math.sqrt(trans.getValues()[0] *trans.getValues()[0] +
											trans.getValues()[3] *trans.getValues()[3]);
				pl.frames[f].scaleY =(float)Math.sqrt(trans.getValues()[1] *trans.getValues()[1] +
											trans.getValues()[4] *trans.getValues()[4]);

				// A negative determinant means the transform mirrors, and that sign is put on
				// scaleX alone.
				float det =trans.getValues()[0] *trans.getValues()[4] -
								 trans.getValues()[1] *trans.getValues()[3];

				if (det < 0) //Flipped?
					pl.frames[f].scaleX *= -1.0f;
				
				// Rotation comes from acos of the normalized a, with the sign of b picking the
				// half-turn. For a = 0, b = 1, scaleX 1, the first branch gives 2π − π/2, which is
				// negated to −3π/2 and wrapped to π/2; b = −1 instead ends at 3π/2.
				float sinValue = trans.getValues()[3];
				if (det < 0)
					sinValue *= -1;
				if (sinValue >= 0)
					pl.frames[f].rotation =(float)(Math.PI *2 -Math.acos(trans.getValues()[0] /pl.frames[f].scaleX));
				else if (sinValue < 0) pl.frames[f].rotation =(float)Math.acos(trans.getValues()[0] /pl.frames[f].scaleX);
				pl.frames[f].rotation *=-1;
				
				while (pl.frames[f].rotation < 0)
					pl.frames[f].rotation += Math.PI * 2;
				
				// The count drops after the frame is written, so a Frame element of length 3 fills
				// three consecutive timeline frames.
				remainLen--;
				
				// isTween defaults to "0", so frames without it are not tweened; any nonzero
				// integer marks one as tweened.
				String istweened = frames.get(frameIndex).getAttribute("isTween", "0");
				pl.frames[f].tweened =Integer.parseInt(istweened) !=0 ?true:false;
				
			}

			if (f != frameCount) {
				pl.release();
				bad = true;
				break;
			}

			// Store the Placement data
			this.instances.add(pl);
		}
		
		if (bad) {
			for (Placement p : this.instances)
				p.release();
			this.instances.clear();
			return false;
		}
		
		return true;
	}
	
	/**
	 * The check runs in double; an exact 1 returns unchanged, 1.004 becomes 1, and 0.98 is
	 * returned unchanged.
	 */
	static float snapNearOne(float val)
	{
		// If the value is within 0.01 of 1 then force it to 1 (or -1 for non-positive values)
		double diff = Math.abs(val - 1.0);
		
		if (diff != 0 && diff < 0.01)
		{
			if (val > 0)
				return 1;
			else return -1;
		}
		else return val;
	}

	/**
	 * A null element is ignored. The pose is copied into the element's fields, position and scale
	 * are also pushed to the actor, with position truncated toward zero (10.7 becomes 10), and
	 * rotation and alpha are stored only.
	 */
	void applyFrame(int frameIndex, MovieElement e)
	{
		if(e != null)
		{
			Placement pl = this.instances.get(e.instanceIndex);
			// frameIndex is a timeline frame, so it must lie between createFrame and createFrame +
			// frameCount − 1 or the array access throws.
			Placement.FrameState frame = pl.frames[frameIndex - pl.createFrame];

			e.x = frame.x;
			e.y = frame.y;
			e.setPosition((int)frame.x, (int)frame.y);
			e.scaleX = frame.scaleX;
			e.scaleY = frame.scaleY;
			e.setScale(frame.scaleX, frame.scaleY);
			e.rotation = frame.rotation;
			e.alpha = frame.alpha;
		}
	}
	
	/**
	 * Library placements look up their definition by name and return null if it is absent; text
	 * placements get a TextClip built from the font registered under fontId and placed at the
	 * first frame's position.
	 */
	public MovieElement createInstance(int index)
	{
		Placement pl =instances.get(index);
	
		MovieElement e = null;
		if (pl.type ==Placement.PlacementType.eInstanceLibrary) {
			Definition child =MovieFactory.getInstance().getLibrary().
					getDefinition(pl.target);
			if (child ==null) {
				System.out.println("Invalidated library xml that somehow passed validation!");
				return null;
			}
		
			// Fields set after createElement override what init reset, in particular
			// instanceIndex, which init sets to -1.
			e =child.createElement(pl.instanceName, null);
			e.instanceIndex =index;
			e.offsetX =pl.regX;
			e.offsetY =pl.regY;
			e.setFitting(pl.alignX, pl.alignY, pl.fitX, pl.fitY);
			e.disableTouch(pl.touchDisabled);
			e.hideWhen(pl.hidden);
		} else if (pl.type ==Placement.PlacementType.eInstanceText) {
			FontCache.FontContainer fdef = FontManager.get().getFont(pl.fontId);
			
			// Alignment bits: 1 for centered, 8 for left, 16 for right
			int align = Align.center;
			if (pl.justify ==-1) align = Align.left;
			else if (pl.justify ==1) align = Align.right;

			// rgb888ToColor fills only red, green and blue, so alpha stays at the 1 given here.
			Color color = new Color(0,0,0,1);
			Color.rgb888ToColor(color, pl.textColor);
			TextClip textClip = new TextClip(fdef.font, pl.target, align, color);
			textClip.init(pl.instanceName);
			
			textClip.setFitting(pl.alignX, pl.alignY, pl.fitX, pl.fitY);
			textClip.instanceIndex =index;
			textClip.setSize(pl.textWidth, pl.textHeight); 
			textClip.setPosition((int)pl.frames[0].x, (int)pl.frames[0].y);
			// Left-aligned text is offset by the font's width, while centered and right-aligned
			// text is offset by its negative; the vertical offset is always the font height.
			textClip.setOffsetX(((align==Align.left) ? fdef.width:-fdef.width));
			textClip.setOffsetY(fdef.height);
			
			textClip.setWrap(pl.textWrap);
			textClip.setAlignment(pl.verticalDirection);
			
			e =textClip;
		}
		
		return e;
	}
	
	public int getFrameCount()
	{
		return frameCount;
	}
	
	public Placement getPlacement(int i)
	{
		return this.instances.get(i);
	}

	/**
	 * Only the empty container is made here, sized to the file and tagged with this definition's
	 * name; placements are turned into elements separately through createInstance.
	 */
	@Override
	public MovieElement createElement(String name, Class libraryClass) 
	{
		Movie2 e =new Movie2();

		e.init(name);
		e.setSize(width, height);
		e.definitionName =this.getName(); // assign definition

		if(rootMovie != null)
			e.listener =this.getRootMovie();
		
		return e;
	}

	/**
	 * Counts only placements accepted by the last successful parse.
	 */
	int getInstanceCount()
	{
		return instances.size();
	}
}
