/*
 * Holds the small sort-arrow icon for one header direction, loaded from the client resource set in
 * the constructor. NONE leaves the icon null, and a null direction throws NullPointerException at
 * the switch.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import javax.swing.Icon;

public class VisusJTableArrowIcon
{

	public static enum DIRECTION {NONE, ASCENDING, DESCENDING}

	private Icon icon;

	public VisusJTableArrowIcon(DIRECTION direction)
	{
		icon = null;
		switch (direction)
		{
			case ASCENDING:
				icon = ResourceManager.getResources(ModelViewAccessGroups.JIVEX_CLIENT).getSmallIcon("CMD_TABLE_HEADER_SORT_ICON_ASCENDING");
				break;
			case DESCENDING:
				icon = ResourceManager.getResources(ModelViewAccessGroups.JIVEX_CLIENT).getSmallIcon("CMD_TABLE_HEADER_SORT_ICON_DESCENDING");
				break;
			default:
				icon = null;
		}
	}

	public Icon getIcon()
	{
		return this.icon;
	}
}
