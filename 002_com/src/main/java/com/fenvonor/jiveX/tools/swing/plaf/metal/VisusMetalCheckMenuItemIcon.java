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
 * This is the implementation of the <code>Icon</code> interface used by
 * <code>JCheckBoxMenuItem</code>s according to the Java Look and Feel
 * specification.
 * 
 * 
 */
public class VisusMetalCheckMenuItemIcon implements Icon, UIResource,
		Serializable {
	/**
	 * Static, so every instance reads and writes the same font.
	 */
	private static UIDefaults defs;
	private static Font temp = null;

	public VisusMetalCheckMenuItemIcon() {
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		JMenuItem b = (JMenuItem) c;
		ButtonModel model = b.getModel();
		// Painting replaces the shared font with this item's font, so later size queries follow
		// the last painted item, not the defaults.
		temp = b.getFont();// added to calculate the size of the font and icon
		int cS = getIconWidth();
		boolean isEnabled = model.isEnabled();

		g.translate(x, y);

		if (isEnabled) {
			if (model.isArmed() || (c instanceof JMenu && model.isSelected())) {
				g.setColor(MetalLookAndFeel.getMenuSelectedForeground());
			} else {
				g.setColor(b.getForeground());
			}
		} else {
			g.setColor(MetalLookAndFeel.getMenuDisabledForeground());
		}
		// The stroke is cS / 5 pixels thick, e.g. cS of 10 gives two lines for each arm of the
		// check.
		for (int i = 0; i < (cS) / 5; i++) {
			g.drawLine(2 + i, 2, 2 + i, cS - 3);
		}
		for (int i = 0; i < (cS) / 5; i++) {
			g.drawLine(((cS) / 5) + 2, cS - 4 - i, cS - i, 0);
		}
		g.translate(-x, -y);
	}

	/**
	 * returns the width calculated by looking at the font as we don't have
	 * access to an incoming font
	 */
	public int getIconWidth() {
		if (temp == null) {// we don't have access to the font needed to
							// calculate the size, so we use the menu item
							// font of the UI defaults
			defs = UIManager.getDefaults();
			temp = (Font) (defs.get("MenuItem.font"));
		}

		// Icon edge is the font size minus a sixth, e.g. 12 - 2 = 10.
		int w = temp.getSize() - (temp.getSize() / 6);

		return w;

	}// end getIconWidth()

	/**
	 * Get the specified Icon height.
	 * 
	 * @return as square as the Font size is traditionally the height of the
	 *         font plus some padding
	 */
	public int getIconHeight() {
		// get an icon width from our widths
		int h = getIconWidth();
		// Height equals width, so the icon is always square.
		return h;
	} // end getIconHeight()

}// end VisusMetalCheckMenuItemIcon()
