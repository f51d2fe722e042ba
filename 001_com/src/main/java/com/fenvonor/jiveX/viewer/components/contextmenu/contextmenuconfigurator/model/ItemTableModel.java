/*
 * Table model over a configurator item list shared with the caller: column 0 is the selection
 * checkbox and column 1 is the item itself. Placeholder rows return the item in both columns and
 * cannot be edited.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Custom TabelModel to present the configuration list. Can take a List of
 * ConfiguratorItems as entries.
 * 
 * 
 */
public class ItemTableModel extends AbstractTableModel
{

	// ~ Instance fields
	// -------------------------------------------------------------------------

	private List<ConfiguratorItem>	items;

	// ~ Methods
	// ----------------------------------------------------------------

	public ItemTableModel( List<ConfiguratorItem> items )
	{
		this.items = items;
	}

	@Override
	public int getRowCount( )
	{
		return items.size( );
	}

	@Override
	public int getColumnCount( )
	{
		return 2;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		ConfiguratorItem item = items.get( rowIndex );
		// Placeholders have no checkbox value, so the item is returned even for column 0.
		if ( item.isPlaceholder( ) )
		{
			return item;
		}
		if ( columnIndex == 0 )
		{
			return item.isSelected( );
		}
		else
		{
			return item;
		}
	}

	@Override
	public Class<?> getColumnClass( int columnIndex )
	{
		if ( columnIndex == 0 )
		{
			return Boolean.class;
		}
		else
		{
			return ResourceItem.class;
		}
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		if ( columnIndex == 0 )
		{
			ConfiguratorItem item = items.get( rowIndex );
			return !item.isPlaceholder( );
		}
		else
		{
			// Always false here, so only the checkbox column of a real command is editable.
			return columnIndex == 0;
		}
	}

	@Override
	public void setValueAt( Object value, int rowIndex, int columnIndex )
	{
		if ( columnIndex == 0 )
		{

			// selecting an item also selects the next placeholder
			ConfiguratorItem item = items.get( rowIndex );
			// No table change event is fired here, so the view is not told of this change.
			item.setSelected( (Boolean) value );
			if ( (Boolean) value )
			{
				// Checking row 2 selects the first placeholder after row 2; unchecking leaves
				// placeholders selected.
				for ( int placeHolderIndex = rowIndex + 1; placeHolderIndex < items.size( ); placeHolderIndex++ )
				{
					ConfiguratorItem configuratorItem = items.get( placeHolderIndex );
					if ( configuratorItem.isPlaceholder( ) )
					{
						configuratorItem.setSelected( true );
						break;
					}
				}
			}
		}
		else
		{
			return;
		}

	}

	public ConfiguratorItem getItem( int index )
	{
		return items.get( index );
	}
}
