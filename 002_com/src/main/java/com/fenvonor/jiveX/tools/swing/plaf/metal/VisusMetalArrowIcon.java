package com.fenvonor.jiveX.tools.swing.plaf.metal;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Creates an Icon for use with menu items.
 * 
 */
public class VisusMetalArrowIcon implements Icon, UIResource, Serializable {

	/**
	 * Static, so the font found on the first size request is shared by all instances and is not
	 * looked up again.
	 */
	private static UIDefaults defs;
	private static Font temp;

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int iW = getIconWidth();
		int iH = getIconHeight();

		g.translate(x, y);
		g.setColor(c.getForeground());

		// Left to right, the lines shrink from left to right, so the triangle points right;
		// otherwise it is mirrored to point left.
		if (c.getComponentOrientation().isLeftToRight()) {
			for (int i = iW; i > 0; i--)
				g.drawLine(i, i, i, iH - i);
		} else {
			for (int i = 0; i < iW; i++)
				g.drawLine(i, iW + i, i, iW - i);
		}

		g.translate(-x, -y);
	}

	@Override
	public int getIconWidth() {
		// get a default font for the icon size
		if (temp == null) {
			// get a font, because one hasn't been passed in
			getSomeUIFont();
		}// end if
		// Width is a third of the font size and height two thirds, e.g. a 12 point font gives a 4
		// by 8 icon.
		return temp.getSize() / 3;
	}

	@Override
	public int getIconHeight() {
		// get a default font for the icon size
		if (temp == null) {
			// get a font, because one hasn't been passed in
			getSomeUIFont();
		}// end if
		return temp.getSize() * 2 / 3;
	}

	/**
	 * get a font is stored in the defaults, use the default system font as a
	 * last ditch
	 */
	private void getSomeUIFont() {
		// Fallback order: menu font, then label font, then a fresh label's font.
		defs = UIManager.getDefaults();

		temp = (Font) (defs.get("Menu.font")); // for submenu
		if (temp == null) {
			temp = (Font) (defs.get("Label.font"));
		}
		if (temp == null) {
			temp = (new JLabel("A")).getFont();
		}
	}// end getSomeUIFont()
}// end VisusMetalArrowIcon
