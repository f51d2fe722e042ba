/*
 * Returns one MenuItemIcon, created on first request and shared by every caller of getIcon.
 */
package com.fenvonor.jiveX.tools.swing.plaf.metal;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

public class MenuItemIconFactory extends MetalIconFactory implements Serializable
{
	private static Icon icon;
	
	public static Icon getIcon()
	{
		if (icon == null)
		{
			icon = new MenuItemIcon();
		}
		return icon;
	}
}
