/*
 * Coordinates the configurator dialog's state: per-group menu positions keyed by integer, the
 * configuration list model and the favorites flag. Reads merge every group's current or default
 * menu into one SortedStringMap, while save, commit and reset calls fan out to the parts.
 * setFavorites and setConfigurationList must be called before any method that uses them, or those
 * calls fail with a NullPointerException. Listeners learn of favorite changes and of a reset to
 * standard through property change events.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.SortedStringMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.ConfiguratorConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ConfiguratorController
{
	// ~ Instance fields
	// -------------------------------------------------------------------------

	private ConfigurationListModel				configurationList;
	/**
	 * Iteration order over this HashMap is unspecified, so groups are merged in no fixed order.
	 */
	private Map<Integer, MenuGroupPositions>	itemsByPosition	= new HashMap<Integer, MenuGroupPositions>( );
	private FavoriteState						favorites;

	private PropertyChangeSupport				propertyChangeSupport;

	// ~ Methods
	// ----------------------------------------------------------------

	public ConfiguratorController( )
	{
		propertyChangeSupport = new PropertyChangeSupport( this );
	}

	public void putItem( Integer position, MenuGroupPositions value )
	{
		itemsByPosition.put( position, value );
	}

	public void setFavorites( FavoriteState favorites )
	{
		this.favorites = favorites;
	}

	public void setConfigurationList( ConfigurationListModel configurationModel )
	{
		configurationList = configurationModel;
	}

	/**
	 * @return SortedStringMap
	 */
	public SortedStringMap getCurrentMenu( )
	{
		SortedStringMap currentMenu = new SortedStringMap( );
		for ( MenuGroupPositions value : itemsByPosition.values( ) )
		{
			currentMenu.mergeFrom( value.getMenu( ) );
		}
		return currentMenu;
	}

	/**
	 * @return SortedStringMap
	 */
	public SortedStringMap getDefaultMenu( )
	{
		SortedStringMap defaultMenu = new SortedStringMap( );
		for ( MenuGroupPositions value : itemsByPosition.values( ) )
		{
			defaultMenu.mergeFrom( value.getDefaultMenu( ) );
		}
		return defaultMenu;
	}

	public boolean isFavorite( )
	{
		return favorites.isFavorite( );
	}

	public boolean isSavedFavorite( )
	{
		return favorites.isSavedFavorite( );
	}

	public void setFavorite( boolean state )
	{
		favorites.setFavorite( state );
		// The old value is !state and the new value is state, so the two always differ and the
		// event is always delivered.
		propertyChangeSupport.firePropertyChange( new PropertyChangeEvent( this, ConfiguratorConstants.FAVORITES_CHANGED, !state, state ) );
	}

	public void saveDefaults( )
	{
		for ( MenuGroupPositions itemsByPosition2 : itemsByPosition.values( ) )
		{
			itemsByPosition2.saveDefaults( );
		}
	}

	public void saveFavorites( )
	{
		favorites.saveFavorite( );
	}

	/**
	 * @return ActionEntries
	 */
	public ActionEntries getConfiguredMenu( )
	{
		return configurationList.getAppliedMenu( );
	}

	/**
	 * @return ActionEntries
	 */
	public ActionEntries getDefaultConfiguredMenu( )
	{
		return configurationList.getSavedMenu( );
	}

	public void commitChanges( )
	{
		configurationList.commitChanges( );
	}

	public void resetToStandard( )
	{
		// Groups reload first, then the list selections and the favorite flag. Listeners are
		// notified only after all three are reset.
		for ( Entry<Integer, MenuGroupPositions> item : itemsByPosition.entrySet( ) )
		{
			MenuGroupPositions groupPositions = item.getValue( );
			groupPositions.resetToDefaults( );
		}
		configurationList.resetToStandard( );
		favorites.resetToStandard( );
		// notify listeners that the standard configuration was applied
		propertyChangeSupport.firePropertyChange( new PropertyChangeEvent( this, ConfiguratorConstants.PROPERTY_APPLY_STANDARD, null, null ) );
	}

	public void addListener( PropertyChangeListener propertyChangeListener )
	{
		propertyChangeSupport.addPropertyChangeListener( propertyChangeListener );
	}

	public void removeListeners( )
	{
		// getPropertyChangeListeners returns an array, so removing listeners while looping over it
		// is allowed.
		for ( PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners( ) )
		{
			propertyChangeSupport.removePropertyChangeListener( listener );
		}
	}
}
