/*
 * Renders one image file, fixed at construction, at any requested size regardless of the key:
 * getIconImage loads baseIconPath, scales it to width by height and returns the result. It accepts
 * the proposed size and scale mode, lists no URLs, and uses the path as its specifier.
 */
package com.fenvonor.tools.util.resource;

import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class VisusCustomActionIconSource implements DynamicIconSource {

	private String baseIconPath = null;
	
	public VisusCustomActionIconSource(String iconPath) {
		this.baseIconPath = iconPath;
		
	}
	
	/* (non-Javadoc)
	 * @see de.pixopia.cezanne.lib.icon.DynamicIconSource#adjustScaleMode(java.lang.Object, float, java.awt.Dimension, java.awt.Dimension, de.pixopia.cezanne.lib.icon.DynamicIconSource.ScaleMode)
	 */
	@Override
	public ScaleMode adjustScaleMode(Object key, float scale, Dimension normalSize, Dimension scaledSize,
			ScaleMode proposedScaleMode) {
		return proposedScaleMode;
	}

	/* (non-Javadoc)
	 * @see de.pixopia.cezanne.lib.icon.DynamicIconSource#adjustScaledSize(java.lang.Object, float, java.awt.Dimension, java.awt.Dimension)
	 */
	@Override
	public Dimension adjustScaledSize(Object key, float scale, Dimension normalSize,
			Dimension proposedScaledSize) {

		return proposedScaledSize;
	}

	/* (non-Javadoc)
	 * @see de.pixopia.cezanne.lib.icon.DynamicIconSource#getIconImage(java.lang.Object, int, int)
	 */
	@Override
	public Image getIconImage(Object key, int width, int height) {
		// A zero or negative width or height gives null without loading the file.
		if (width > 0 && height > 0) {
			ImageIcon icon = new ImageIcon(baseIconPath);
			Image iconImage = icon.getImage();

			Image scaledIconImage = iconImage.getScaledInstance(width, height, 4); //Scale the image
			// Wrapping the scaled instance in an ImageIcon waits for it to load through the icon's
			// MediaTracker before getImage returns it.
			ImageIcon scaledIcon = new ImageIcon(scaledIconImage);
			return scaledIcon.getImage();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see de.pixopia.cezanne.lib.icon.DynamicIconSource#getIconLocations(java.lang.Object)
	 */
	@Override
	public Iterable<URL> getIconLocations(Object key) {
		// Returns null, not an empty list, so callers must check before iterating.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.pixopia.cezanne.lib.icon.DynamicIconSource#getSpecifier()
	 */
	@Override
	public Object getSpecifier() {
		return baseIconPath;
	}

}
