package com.fenvonor.jiveX.tools.swing.views;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Painting help for components that paint themselves directly (for example image views): keeps
 * them from painting over the popup menus that are open above them.
 */
public final class ComponentPainter
{
	private ComponentPainter()
	{
	}

	/**
	 * Clips out the regions of all open popup menus from the Graphics object of the component. A
	 * null graphics, component or clip leaves the graphics unchanged.
	 *
	 * @param g Graphics context on which popups should be clipped out.
	 * @param c Component for which popups on it should be clipped out.
	 */
	public static void paint(Graphics g, Component c)
	{
		if (g == null || c == null || g.getClip() == null || !c.isShowing())
		{
			return;
		}
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		Area clipArea = null;
		for (MenuElement element : path)
		{
			if (element instanceof JPopupMenu && ((JPopupMenu) element).isShowing())
			{
				JPopupMenu popup = (JPopupMenu) element;
				Point origin = popup.getLocationOnScreen();
				SwingUtilities.convertPointFromScreen(origin, c);
				Rectangle r = new Rectangle(origin.x, origin.y, popup.getWidth(), popup.getHeight());
				if (clipArea == null)
				{
					clipArea = new Area(g.getClip());
				}
				clipArea.subtract(new Area(r));
			}
		}
		if (clipArea != null)
		{
			g.setClip(clipArea);
		}
	}
}
