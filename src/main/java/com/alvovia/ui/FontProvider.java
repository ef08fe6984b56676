/*
 * Font source for FontManager; getDefaultFont supplies the result when getFont returns null for an
 * id.
 */
package com.alvovia.ui;

import com.alvovia.ui.FontCache.FontContainer;

public interface FontProvider {
    
    FontContainer getFont(String id);
    FontContainer getDefaultFont();
    
}
