package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

/**
 * menu entry with label and command for GUI 
 *
 */
public class MenuEntry
{
	private String label;
	private String command;


	public MenuEntry( String label, String command )
	{
		this.label = label;
		this.command = command;
	}


	public String getLabel()
	{
		return label;
	}


	/**
	 * @return the command
	 */
	public String getCommand()
	{
		return command;
	}


	@Override
	public String toString()
	{
		// With no label, lists that render entries through toString show the command key instead.
		if( label == null )
		{
			return command;
		}
		return label;
	}

}
