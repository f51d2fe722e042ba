/*
 * Base for the configurator's rows, holding a command key and a changeable visible flag.
 * Subclasses such as LabelItem and SeparatorItem supply the view, index and lock state.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.MenuItemView;

/**
 * abstract item shown in the configurator, representing a command key.
 *
 */
public abstract class ConfigItem implements MenuItemView
{
	private String key;
	private boolean visible;

	/**
	 * SeparatorItem returns true unconditionally, while LabelItem returns true only for an
	 * undefined key.
	 */
	public abstract boolean isLocked();


	public ConfigItem( String key, boolean visible )
	{
		this.key = key;
		this.visible = visible;
	}


	public String getKey()
	{
		return key;
	}


	public boolean isVisible()
	{
		return visible;
	}


	public void setVisible( boolean b )
	{
		visible = b;
	}

}
