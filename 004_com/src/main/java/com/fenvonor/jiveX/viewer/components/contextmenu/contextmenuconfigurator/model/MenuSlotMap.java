/*
 * Holds one group's slot layout as two maps from position to command key. The active map is edited
 * by setSlot, removeSlot and reloadActive, and the default map is copied from it by
 * resetToDefaults. Both maps start from the registry's menu factory, whose position strings hold
 * the group as the first digit and the slot after it; the settings methods rebuild strings in the
 * same form.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.CommandMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Representation of a menu slot group, which maps positions to the command keys of that group
 *
 */
public class MenuSlotMap
{
	/**
	 * Package-visible and returned live by getActiveSlots, so edits made from outside change this
	 * map directly.
	 */
	Map<Integer, String> activeSlots = new HashMap<Integer, String>();
	Map<Integer, String> defaultSlots = new HashMap<Integer, String>();
	private int group;


	public MenuSlotMap( int i )
	{
		this.group = i;
		loadDefaults();
	}


	private void loadDefaults()
	{
		CommandMap menuFactory = ContextMenuRegistry.getInstance().getMenuFactory();
		for( String key : menuFactory.getSortedValues().keySet() )
		{
			String buttonPosition = menuFactory.createMenuItem( key );

			// Only the first character is read as the group, so "210" gives group 2 and position
			// 10; a non-digit there throws NumberFormatException.
			int tempGroup = Integer.parseInt( buttonPosition.substring( 0, 1 ) );

			if( tempGroup == group )
			{
				int position = Integer.parseInt( buttonPosition.substring( 1 ) );
				// A later key with the same position overwrites the earlier one.
				activeSlots.put( position, key );
				defaultSlots.put( position, key );
			}
		}
	}


	public void setSlot( String commandKey, int position )
	{
		activeSlots.put( position, commandKey );
	}


	public void setActiveSlots( Map<Integer, String> slots )
	{
		// Keeps the caller's map itself, so later setSlot and removeSlot calls also change that
		// map.
		this.activeSlots = slots;
	}


	public Map<Integer, String> getActiveSlots()
	{
		return activeSlots;
	}


	public void removeSlot( int position )
	{
		activeSlots.remove( position );
	}


	/**
	 * collects default settings for the slot
	 */
	public CommandMap toDefaultSettings()
	{
		CommandMap map = new CommandMap();
		fillSettings( map, defaultSlots.entrySet() );
		return map;
	}


	/**
	 * collects the current settings for the slot
	 */
	public CommandMap toActiveSettings()
	{
		CommandMap map = new CommandMap();
		fillSettings( map, activeSlots.entrySet() );
		return map;
	}


	private void fillSettings( CommandMap map, Set<Entry<Integer, String>> entrySet )
	{
		for( Entry<Integer, String> slot : entrySet )
		{
			int position = slot.getKey().intValue();
			String commandKey = slot.getValue();
			if( commandKey != null )
			{
				// Rebuilds the position string, so group 2 and position 10 give "210", the reverse
				// of the parsing in loadDefaults.
				map.put( commandKey, String.valueOf( group ) + String.valueOf( position ) );
			}
		}
	}


	public void resetToDefaults()
	{
		defaultSlots.clear();
		for( Entry<Integer, String> slot : activeSlots.entrySet() )
		{
			defaultSlots.put( slot.getKey(), slot.getValue() );
		}
	}


	public void reloadActive()
	{
		activeSlots.clear();
		// Only activeSlots is rebuilt here, from the saved factory; defaultSlots keeps its
		// content.
		CommandMap menuFactory = ContextMenuRegistry.getInstance().getSavedFactory();
		for( String key : menuFactory.getSortedValues().keySet() )
		{
			String buttonPosition = menuFactory.createMenuItem( key );

			int tempGroup = Integer.parseInt( buttonPosition.substring( 0, 1 ) );

			if( tempGroup == group )
			{
				int position = Integer.parseInt( buttonPosition.substring( 1 ) );
				activeSlots.put( position, key );
			}
		}

	}


	public int getGroup()
	{
		return group;
	}

}
