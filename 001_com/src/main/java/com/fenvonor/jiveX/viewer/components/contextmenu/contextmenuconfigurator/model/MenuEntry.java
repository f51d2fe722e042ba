/*
 * One factory menu entry: a command with its label, where a null command marks a separator.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

/**
 * Represents a single menu entry from the factory menu (ContextMenuRegistry).
 * 
 * 
 */
public class MenuEntry
{

	// ~ Instance fields
	// -------------------------------------------------------------------------

	private String	command;
	private String	label;

	// ~ Methods
	// ----------------------------------------------------------------

	public MenuEntry( String command, String label )
	{
		this.command = command;
		this.label = label;
	}

	public String getCommand( )
	{
		return command;
	}

	public String getLabel( )
	{
		return label;
	}

	@Override
	public String toString( )
	{
		// Separators print their label; all other entries print their command.
		if ( command == null )
		{
			return label;
		}
		return command;
	}
}
