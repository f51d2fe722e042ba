/*
 * Paints a check mark scaled to the menu font and coloured by the item's state. paintIcon stores
 * the painted item's font in a static field shared by all instances, so the reported size follows
 * the most recently painted item; before any painting, the "MenuItem.font" UI default is used.
 */
package com.fenvonor.jiveX.tools.swing.plaf.metal;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A check mark icon that matches Metal's menu style.
 */
public class MenuItemIcon
implements Icon, UIResource, Serializable
{
	private static UIDefaults uiDefaults;
	private static Font font = null;

	/**
	 * Draw the icon at the specified location.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int xPos, int yPos)
	{
		JMenuItem b = (JMenuItem) c;
		ButtonModel model = b.getModel();
		font = b.getFont();

		int w = getIconWidth();
		boolean paintCheck = model.isEnabled();

		g.translate(xPos, yPos);

		if (paintCheck)
		{
			if (model.isArmed() || (c instanceof JMenu && model.isSelected()))
			{
				g.setColor(MetalLookAndFeel.getMenuSelectedForeground());
			}
			else
			{
				g.setColor(b.getForeground());
			}
		}
		else
		{
			g.setColor(MetalLookAndFeel.getMenuDisabledForeground());
		}

		for (int i = 0; i < w / 5; ++i)
		{
			// With w = 10, w / 5 is 2, so two vertical strokes at x = 2 and 3 run from y = 2 to 7.
			g.drawLine(2 + i, 2, 2 + i, w - 3);
		}

		for (int i = 0; i < w / 5; ++i)
		{
			// For w = 10 the diagonals run from (4, 6) and (4, 5) up to (10, 0) and (9, 0).
			g.drawLine(w / 5 + 2, w - 4 - i, w - i, 0);
		}

		g.translate(-xPos, -yPos);
	}

	/**
	 * Returns the icon's width.
	 */
	@Override
	public int getIconWidth()
	{
		if (font == null)
		{
			uiDefaults = UIManager.getDefaults();
			font = (Font) uiDefaults.get("MenuItem.font");
		}
		int size = font.getSize();
		// A font size of 12 gives 12 - 2 = 10.
		size = size - (size / 6);

		return size;
	}

	/**
	 * Returns the icon's height.
	 */
	@Override
	public int getIconHeight()
	{
		return getIconWidth();
	}
}
