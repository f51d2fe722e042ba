package com.fenvonor.jiveX.tools.swing.plaf.metal;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

/**
 * Icon factory that only overrides the check menu item icon of the Metal
 * icon factory.
 * 
 */

public class VisusMetalIconFactory extends MetalIconFactory implements
		Serializable {
	// MenuItem
	private static Icon checkMenuItemIcon;

	/**
	 * Returns the icon used by <code>JCheckBoxMenuItems</code> in the
	 * Metal Look and Feel.
	 */
	public static Icon getCheckMenuItemIcon() {
		// One instance is created on the first call and returned on every later call.
		if (checkMenuItemIcon == null) {
			checkMenuItemIcon = new VisusMetalCheckMenuItemIcon();
		}
		return checkMenuItemIcon;
	} // end getCheckMenuItemIcon()

}// end VisusMetalIconFactory()
