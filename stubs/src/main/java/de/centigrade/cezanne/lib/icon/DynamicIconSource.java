// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: icons drawn with java.awt.
package de.centigrade.cezanne.lib.icon;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

/**
 * Supplies the images of a {@link DynamicIconFactory}: either an image drawn for the requested size,
 * or the locations of image files of several sizes from which the factory picks and scales one.
 */
public interface DynamicIconSource
{
	/** How an image of another size is fitted into the requested size. */
	enum ScaleMode
	{
		/** stretched to the requested size */
		SCALE,
		/** scaled with its aspect ratio kept and centred, the rest transparent */
		PAD,
		/** scaled with its aspect ratio kept into a centred square of the smaller side */
		SQUARE_CENTERED,
		/** not scaled, centred */
		ORIGINAL
	}

	ScaleMode adjustScaleMode(Object key, float scale, Dimension normalSize, Dimension scaledSize, ScaleMode proposedScaleMode);

	Dimension adjustScaledSize(Object key, float scale, Dimension normalSize, Dimension proposedScaledSize);

	/** @return an image of the given size, or null to use {@link #getIconLocations(Object)} */
	Image getIconImage(Object key, int width, int height);

	/** @return image files of the icon, may be null */
	Iterable<URL> getIconLocations(Object key);

	/** @return what tells this source apart from others */
	Object getSpecifier();
}
