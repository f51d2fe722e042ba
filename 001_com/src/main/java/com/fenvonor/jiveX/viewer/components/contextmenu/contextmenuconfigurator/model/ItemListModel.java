/*
 * List model over menu entries with a text filter: addEntries fills both the full list and the
 * visible list, and filter rebuilds the visible list from the full one. A command entry stays
 * visible only when its resolved label matches the filter. Entries without a command are kept as
 * separators, and runs of them are collapsed before listeners are notified.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The list will display either all items from the factory context menu, or, if
 * a filter is active, only those items, that match the filter.
 * 
 * 
 */
public class ItemListModel extends AbstractListModel
{

	// ~ Instance fields
	// -------------------------------------------------------------------------

	private transient List<MenuEntry>	allEntries		= new ArrayList<MenuEntry>( );
	private transient List<MenuEntry>	visibleEntries	= new ArrayList<MenuEntry>( );

	// ~ Methods
	// ----------------------------------------------------------------

	public void addEntries( List<MenuEntry> entries )
	{
		// No change event is fired here, so the caller must refresh any view already showing the
		// model.
		for ( MenuEntry entry : entries )
		{
			allEntries.add( entry );
			visibleEntries.add( entry );
		}
	}

	public void filter( String filter )
	{
		// Wrapping the text in asterisks lets it match anywhere in the label; matching ignores
		// case.
		filter = "*" + filter + "*";
		visibleEntries.clear( );
		for ( MenuEntry entry : allEntries )
		{
			String command = entry.getCommand( );
			// separators are always included
			if ( command != null )
			{
				ResourceActionRegistry actionManager = ContextMenuRegistry.getInstance( ).getBuilder( ).getResourceForAction( command );
				// Commands with no registered resource are dropped from the visible list.
				if ( actionManager != null )
				{
					// Label lookup order: resource name, then tooltip, then the action's short
					// description, then the action's name. An entry whose label is still undefined
					// is hidden.
					String label = actionManager.getResourceManager( ).getName( command );
					if ( !StringTool.isDefined( label ) )
					{
						label = actionManager.getResourceManager( ).getTooltip( command );
					}
					label = resolveLabel( command, actionManager, label );
					addIfMatches( filter, entry, label );
				}
			}
			else
			{
				visibleEntries.add( entry );
			}
		}
		removeDuplicateSeparators( );
		fireContentsChanged( this, 0, visibleEntries.size( ) );
	}

	private void addIfMatches( String filter, MenuEntry entry, String label )
	{
		if ( StringTool.isDefined( label ) )
		{
			if ( StringTool.matchWildCardIgnoreCase( label, filter ) )
			{
				visibleEntries.add( entry );
			}
		}
	}

	private String resolveLabel( String command, ResourceActionRegistry actionManager, String label )
	{
		if ( !StringTool.isDefined( label ) )
		{
			BaseAction action = actionManager.getAction( command );
			if ( action != null )
			{
				label = action.getShortDescription( );
				if ( !StringTool.isDefined( label ) )
				{
					label = action.getName( );
				}
			}
		}
		return label;
	}

	private void removeDuplicateSeparators( )
	{
		List<MenuEntry> separatorsToRemove = new ArrayList<MenuEntry>( );
		int size = visibleEntries.size( );
		// Starts at 1 so each entry can be compared with the one before it, and leading and
		// trailing separators are kept. Example: separator, A, separator, separator, B drops the
		// fourth entry.
		for ( int i = 1; i < size; i++ )
		{
			MenuEntry current = visibleEntries.get( i );
			if ( current.getCommand( ) == null )
			{
				MenuEntry previous = visibleEntries.get( i - 1 );
				if ( previous.getCommand( ) == null )
				{
					separatorsToRemove.add( current );
				}
			}
		}
		for ( MenuEntry separator : separatorsToRemove )
		{
			visibleEntries.remove( separator );
		}
	}

	@Override
	public int getSize( )
	{
		return visibleEntries.size( );
	}

	@Override
	public Object getElementAt( int i )
	{
		return visibleEntries.get( i );
	}
}
