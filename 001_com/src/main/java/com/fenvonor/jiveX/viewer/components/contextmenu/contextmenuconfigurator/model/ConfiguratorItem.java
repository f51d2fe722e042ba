package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfigItem;

/**
 * Representation of a context menu item (or a separator) and its selection
 * state. Allaws a custom rendering of the corresponding list cell.
 * 
 * 
 */
public abstract class ConfiguratorItem implements ConfigItem
{
	// ~ Instance fields
	// -------------------------------------------------------------------------

	private String		name;
	/**
	 * A placeholder is selected by the list models when a command before it is selected, not by
	 * the user directly.
	 */
	private boolean		selected;

	// ~ Methods
	// ----------------------------------------------------------------

	public ConfiguratorItem( String name, boolean selected )
	{
		// The name is the command key written into the applied menu for selected items.
		this.name = name;
		this.selected = selected;
	}

	public String getName( )
	{
		return name;
	}

	public boolean isSelected( )
	{
		return selected;
	}

	public void setSelected( boolean selected )
	{
		this.selected = selected;
	}

	/**
	 * If this function returns true this item is not selectable and can not
	 * change its selection state.
	 * 
	 * @return true if the component is a placeholder for a separator
	 */
	public abstract boolean isPlaceholder( );
}
