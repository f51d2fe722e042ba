// Stand-in for the pixopia Cezanne look-and-feel toolkit (de.pixopia.*), which no registry serves: an icon that paints nothing.
package de.pixopia.cezanne;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon of a given size that paints nothing, e.g. to keep space free.
 */
public class EmptyIcon implements Icon
{
	private final int width;
	private final int height;

	public EmptyIcon(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// empty by purpose
	}

	@Override
	public int getIconWidth()
	{
		return width;
	}

	@Override
	public int getIconHeight()
	{
		return height;
	}
}
