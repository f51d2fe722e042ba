/*
 * Holds the commands of one menu group keyed by their sort number within the group. They are read
 * from the registry's factory menu, whose position strings start with the group digit. A current
 * map is edited and turned back into position strings by getMenu, while a default map starts as a
 * copy and is replaced by saveDefaults. resetToDefaults reloads the current map from the
 * registry's saved factory menu.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.SortedStringMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MenuGroupPositions
{
	// ~ Instance fields
	// -------------------------------------------------------------------------

	Map<Integer, String>	commandByPosition			= new HashMap<Integer, String>( );
	/**
	 * Holds its own copy, so edits to the current map do not reach it until saveDefaults.
	 */
	Map<Integer, String>	defaultCommandByPosition	= new HashMap<Integer, String>( );
	private int				group;

	// ~ Methods
	// ----------------------------------------------------------------

	public MenuGroupPositions( int group )
	{
		this.group = group;
		loadFromConfig( );
	}

	private void loadFromConfig( )
	{
		SortedStringMap configMenu = ContextMenuRegistry.getInstance( ).getFactory( );
		for ( String command : configMenu.getEntries( ).keySet( ) )
		{
			String pos = configMenu.getEntry( command );
			// The first character is the group and the rest is the sort number: position 312 gives
			// group 3, sort 12. Positions shorter than two characters or not numeric throw
			// NumberFormatException.
			if ( Integer.parseInt( pos.substring( 0, 1 ) ) == group )
			{
				Integer sortInGroup = Integer.parseInt( pos.substring( 1 ) );
				commandByPosition.put( sortInGroup, command );
				defaultCommandByPosition.put( sortInGroup, command );
			}
		}
	}

	public void putCommand( String command, int sortInGroup )
	{
		commandByPosition.put( sortInGroup, command );
	}

	public void setCommandByPosition( Map<Integer, String> commandMap )
	{
		// Stores the caller's map itself, so later changes to that map show here.
		commandByPosition = commandMap;
	}

	/**
	 * return the commands and their positions
	 * 
	 * @return the commands and their positions
	 */
	public Map<Integer, String> getCommandByPosition( )
	{
		return commandByPosition;
	}

	public void removeCommand( int position )
	{
		commandByPosition.remove( position );
	}

	public SortedStringMap getDefaultMenu( )
	{
		SortedStringMap sortedStringMap = new SortedStringMap( );
		fillMenu( sortedStringMap, defaultCommandByPosition.entrySet( ) );
		return sortedStringMap;
	}

	/**
	 * @return SortedStringMap
	 */
	public SortedStringMap getMenu( )
	{
		SortedStringMap sortedStringMap = new SortedStringMap( );
		fillMenu( sortedStringMap, commandByPosition.entrySet( ) );
		return sortedStringMap;
	}

	private void fillMenu( SortedStringMap sortedStringMap, Set<Entry<Integer, String>> entrySet )
	{
		for ( Entry<Integer, String> entry : entrySet )
		{
			Integer position = entry.getKey( );
			String command = entry.getValue( );
			if ( command != null )
			{
				// Rebuilds the position string: group 3 and position 12 give 312. Entries with a
				// null command are skipped.
				sortedStringMap.putEntry( command, group + String.valueOf( position ) );
			}
		}
	}

	public void saveDefaults( )
	{
		defaultCommandByPosition.clear( );
		for ( Entry<Integer, String> entry : commandByPosition.entrySet( ) )
		{
			defaultCommandByPosition.put( entry.getKey( ), entry.getValue( ) );
		}

	}

	public void resetToDefaults( )
	{
		// The default map is not changed, so it can differ from the reloaded entries.
		commandByPosition.clear( );
		SortedStringMap configMenu = ContextMenuRegistry.getInstance( ).getSavedFactory( );
		for ( String command : configMenu.getEntries( ).keySet( ) )
		{
			String pos = configMenu.getEntry( command );
			if ( Integer.parseInt( pos.substring( 0, 1 ) ) == group )
			{
				Integer sortInGroup = Integer.parseInt( pos.substring( 1 ) );
				commandByPosition.put( sortInGroup, command );
			}
		}
	}

	/**
	 * @return the group
	 */
	public int getGroup( )
	{
		return group;
	}

}
