/*
 * Pairs an ImageIcon with a path string; both public fields start as null.
 */
package com.fenvonor.jiveX.tools.ck.resourcecache;

import javax.swing.ImageIcon;

public class IconEntry
{
	public ImageIcon icon = null;
	public String path = null;

	public IconEntry()
	{
	}

	public IconEntry(ImageIcon aIcon, String aPath)
	{
		icon = aIcon;
		path = aPath;
	}
}
