/*
 * Builds the configurator's list of context menu items from a bundled default menu resource, then
 * marks the user's saved choices as selected. Two parallel lists are kept: items is edited by the
 * dialog and read by getAppliedMenu, while savedItems backs getSavedMenu until commitChanges
 * copies items over it. Selecting a command also selects the first placeholder after it.
 * resetToStandard restores selections from the registry's saved user-defined entries.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries.Row2;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConfigParser;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer.SeparatorMenuItem;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

public class ConfigurationListModel extends DefaultListModel
{
	private static final Logger	LOG	= LoggerFactory.getInstance( "com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.aa" );

	// ~ Instance fields
	// -------------------------------------------------------------------------

	private List<ConfiguratorItem>	items			= new ArrayList<ConfiguratorItem>( );
	/**
	 * Built with its own item objects, so edits to items leave it untouched until commitChanges.
	 * After that call both lists hold the same objects.
	 */
	private List<ConfiguratorItem>	savedItems		= new ArrayList<ConfiguratorItem>( );

	// ~ Methods
	// ----------------------------------------------------------------

	public ConfigurationListModel( )
	{
		// Order matters: selections can only be applied once both lists are filled.
		buildItems( );
		applyUserDefined( );
	}

	private void buildItems( )
	{
		List<String> commands = readDefaultCommands( );

		for ( String action : commands )
		{
			// Known actions become unselected ResourceItems. The two names below become
			// CustomCommandItems, which start selected and are placeholders. Any other name
			// becomes a separator row.
			if ( ResourceManager.findAction( action ) != null )
			{
				items.add( new ResourceItem( action, false ) );
				savedItems.add( new ResourceItem( action, false ) );
			}
			else if ( "CMD_CUSTOM".equals( action ) )
			{
				items.add( new CustomCommandItem( "CMD_CUSTOM" ) );
				savedItems.add( new CustomCommandItem( "CMD_CUSTOM" ) );
			}
			else if ( "CMD_APPLICATION_HOSTS".equals( action ) )
			{
				items.add( new CustomCommandItem( "CMD_APPLICATION_HOSTS" ) );
				savedItems.add( new CustomCommandItem( "CMD_APPLICATION_HOSTS" ) );
			}
			else
			{
				items.add( new SeparatorMenuItem( ) );
				savedItems.add( new SeparatorMenuItem( ) );
			}
		}
	}

	private void applyUserDefined( )
	{
		// Each registry row names a command in column 0. It is selected in both lists, so the
		// applied and saved menus start out equal.
		for ( Row2 row2 : ContextMenuRegistry.getInstance( ).getItems( ContextMenuType.DICOM_USER_DEFINED ) )
		{
			String item = row2.get( 0 );
			selectFirstMatch( item, items );
			selectFirstMatch( item, savedItems );
		}
	}

	private void selectFirstMatch( String item, List<ConfiguratorItem> listItems )
	{
		// index counts every element, placeholders included, so it is the list position passed to
		// selectNextPlaceholder.
		int index = 0;
		for ( ConfiguratorItem configItem : listItems )
		{
			if ( !configItem.isPlaceholder( ) )
			{
				// Only the first matching name is selected; a later duplicate of the same command
				// stays unselected.
				if ( configItem.getName( ).equals( item ) )
				{
					configItem.setSelected( true );
					selectNextPlaceholder( index, listItems );
					break;
				}
			}
			index++;
		}
	}

	/**
	 * Read the default context menu configuration and return the commands of
	 * its menu items.
	 * 
	 * @return list with the commands of the menu items.
	 */
	private List<String> readDefaultCommands( )
	{
		List<String> readActions = new ArrayList<String>( );
		// If the resource is missing, or reading or parsing fails, the result stays an empty list
		// and the model starts with no items.
		InputStream in = ConfigurationListModel.class.getClassLoader( ).getResourceAsStream( "com/fenvonor/jiveX/viewer/components/contextmenu/contextmenuconfigurator/gui/resources/defaultContextMenu.xml" );

		if ( in != null )
		{
			try
			{
				byte[] b = FileAccess.getByteArray( in );
				// Decodes with the platform default charset.
				String s = new String( b );
				RootElement root = RootElement.parseXMLString( s );
				ActionEntries actions = ContextMenuConfigParser.parseFavoriteActions( root );
				readActions = toCommandList( actions );
			}
			catch ( IOException e )
			{
				LOG.error( "Could not read default configuration for contextmenu in ContextMenuConfiguratorDialog", e );
			}
			catch ( ConfigurationException e )
			{
				LOG.error( "Could not read default configuration for contextmenu in ContextMenuConfiguratorDialog", e );
			}
		}
		return readActions;
	}

	private List<String> toCommandList( ActionEntries actions )
	{
		List<String> menuItems = new ArrayList<String>( );
		for ( Row2 rows2 : actions.getRows( ) )
		{
			menuItems.add( rows2.getAction( ) );
		}
		return menuItems;
	}

	/**
	 * @return List<ConfiguratorItem>
	 */
	public List<ConfiguratorItem> getItems( )
	{
		return items;
	}

	/**
	 * @return ActionEntries
	 */
	public ActionEntries getAppliedMenu( )
	{
		// Example: selected rows A, separator, separator, B, separator give A, separator,
		// separator, B after trailing removal, and A, separator, B after collapsing.
		ActionEntries resultEntries = new ActionEntries( );
		for ( ConfiguratorItem item : items )
		{
			if ( item.isSelected( ) )
			{
				resultEntries.addAction( item.getName( ) );
			}
		}
		ArrayList<Row2> rows = resultEntries.getRows( );
		removeTrailingSeparator( rows );
		removeDuplicateSeparators( rows );

		return resultEntries;
	}

	private void removeDuplicateSeparators( ArrayList<Row2> rows )
	{
		List<Row2> rowsToRemove = new ArrayList<Row2>( );
		boolean lastWasSeparator;
		lastWasSeparator = false;
		if ( !rows.isEmpty( ) )
		{
			for ( Row2 row : rows )
			{
				// lastWasSeparator stays true across a run, so every separator after the first in
				// a run is queued. Removal waits until after the loop so the list is not changed
				// while it is being iterated.
				if ( row.get( 0 ).equalsIgnoreCase( ".SEPARATOR" ) )
				{
					if ( lastWasSeparator )
					{
						rowsToRemove.add( row );
					}
					else
					{
						lastWasSeparator = true;
					}
				}
				else
				{
					lastWasSeparator = false;
				}
			}
		}
		if ( !rowsToRemove.isEmpty( ) )
		{
			for ( Row2 row : rowsToRemove )
			{
				rows.remove( row );
			}
		}
	}

	private void removeTrailingSeparator( ArrayList<Row2> rows )
	{
		if ( !rows.isEmpty( ) )
		{
			// Removes at most one row, and only when its first column equals .SEPARATOR exactly,
			// while duplicate detection ignores case.
			int lastSortInGroup = rows.size( );
			Row2 lastElement = rows.get( lastSortInGroup - 1 );
			String last = lastElement.get( 0 );
			if ( last.equals( ".SEPARATOR" ) )
			{
				rows.remove( lastSortInGroup - 1 );
			}
		}
	}

	/**
	 * @return ActionEntries
	 */
	public ActionEntries getSavedMenu( )
	{
		// Unlike getAppliedMenu, no separator cleanup is done here.
		ActionEntries resultEntries = new ActionEntries( );
		for ( ConfiguratorItem item : savedItems )
		{
			if ( item.isSelected( ) )
			{
				resultEntries.addAction( item.getName( ) );
			}
		}
		return resultEntries;
	}

	public void commitChanges( )
	{
		// Copies references, not item objects.
		savedItems.clear( );
		for ( ConfiguratorItem item : items )
		{
			savedItems.add( item );
		}
	}

	private void selectNextPlaceholder( int index, List<ConfiguratorItem> listItems )
	{
		// Searches only after index; if no placeholder follows, nothing else is selected.
		for ( int placeHolderIndex = index + 1; placeHolderIndex < listItems.size( ); placeHolderIndex++ )
		{
			ConfiguratorItem configuratorItem = listItems.get( placeHolderIndex );
			if ( configuratorItem.isPlaceholder( ) )
			{
				configuratorItem.setSelected( true );
				break;
			}
		}
	}

	public void resetToStandard( )
	{
		ContextMenuRegistry contextMenuRegistry = ContextMenuRegistry.getInstance( );
		List<Row2> savedUserDefinedItems = contextMenuRegistry.getSavedItems( ContextMenuType.DICOM_USER_DEFINED );
		// Placeholders keep their current selection. Only real commands are cleared before the
		// saved user-defined entries are reapplied, and each of those again selects its following
		// placeholder.
		for ( ConfiguratorItem item : items )
		{
			if ( !item.isPlaceholder( ) )
			{
				item.setSelected( false );
			}
		}
		for ( Row2 row2 : savedUserDefinedItems )
		{
			selectFirstMatch( row2.get( 0 ), items );
		}
	}
}
