/*
 * Lazily created process-wide singleton whose only state is a FontCache supplied through
 * setSource.
 */
package com.alvovia.movie;

import com.alvovia.ui.FontCache;

public class MovieRegistry
{
	private static MovieRegistry instance;
	
	FontCache source;
	
	private MovieRegistry()
	{
		
	}
	
	public void setSource(FontCache source)
	{
		this.source = source;		
	}
	
	public static MovieRegistry getInstance()
	{
		if (instance == null)
			instance = new MovieRegistry();
		
		return instance;
	}
}
