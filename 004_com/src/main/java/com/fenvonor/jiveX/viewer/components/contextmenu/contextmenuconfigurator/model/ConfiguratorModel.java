/*
 * Holds the configurator's state: slot groups keyed by index, a FavoriteState and a
 * ContextMenuConfigModel profile, all passed in through setters before use. Settings are gathered
 * by merging the CommandMap of each MenuSlotMap. Restore and favorite changes update those objects
 * and then notify property-change listeners under the names in ConfiguratorConstants.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.config.CommandMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.ConfiguratorConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * data model for configuration of context menu.
 *
 */
public class ConfiguratorModel
{
	private ContextMenuConfigModel profile;
	private Map<Integer, MenuSlotMap> itemsBySlot;
	{
		itemsBySlot = new HashMap<Integer, MenuSlotMap>();
	}
	private FavoriteState favoriteState;
	private PropertyChangeSupport changeSupport;
	{
		changeSupport = new PropertyChangeSupport( this );
	}


	public void putItem( Integer index, MenuSlotMap item )
	{
		itemsBySlot.put( index, item );
	}


	public void setFavoriteState( FavoriteState state )
	{
		this.favoriteState = state;
	}


	public void setProfile( ContextMenuConfigModel profile )
	{
		this.profile = profile;
	}


	/**
	 * retrieves the item settings as currently set
	 */
	public CommandMap collectActiveSettings()
	{
		CommandMap map = new CommandMap();
		for( MenuSlotMap slot : itemsBySlot.values() )
		{
			map.mergeMissing( slot.toActiveSettings() );
		}

		return map;
	}


	public CommandMap collectDefaultSettings()
	{
		CommandMap map = new CommandMap();
		for( MenuSlotMap slot : itemsBySlot.values() )
		{
			map.mergeMissing( slot.toDefaultSettings() );
		}

		return map;
	}


	public boolean isFavorite()
	{
		// favoriteState stays null until setFavoriteState is called, so this method and the other
		// favorite methods need that call first.
		return favoriteState.isFavorite();
	}


	public boolean isSavedFavorite()
	{
		return favoriteState.isSavedFavorite();
	}


	public void setFavorite( boolean b )
	{
		// The old value is taken as the opposite of b, so old and new always differ and
		// PropertyChangeSupport fires even if the state already equalled b.
		PropertyChangeEvent event = new PropertyChangeEvent( this, ConfiguratorConstants.FAVORITES_CHANGED_EVENT, Boolean
				.valueOf( !b ), Boolean.valueOf( b ) );
		favoriteState.setFavorite( b );
		changeSupport.firePropertyChange( event );
	}


	public void refreshItems()
	{
		// Copies each slot's active positions into its defaults, so a later collectDefaultSettings
		// reports the current layout.
		for( MenuSlotMap item : itemsBySlot.values() )
		{
			item.resetToDefaults();
		}

	}


	public void saveFavoriteState()
	{
		favoriteState.saveFavorite();
	}


	public MenuActionList getActiveMenu()
	{
		return profile.buildConfiguration();
	}


	public MenuActionList getDefaultMenu()
	{
		return profile.buildSavedConfiguration();
	}


	public void reloadProfile()
	{
		profile.commit();
	}


	public void restoreDefaults()
	{
		for( Entry<Integer, MenuSlotMap> e : itemsBySlot.entrySet() )
		{
			// Slots reload from the saved factory first, then the profile and favorite flag are
			// reset, and listeners are notified only after all three have changed.
			e.getValue().reloadActive();
		}
		profile.resetToUserDefined();
		favoriteState.resetFavorite();
		// Two null values still fire, since PropertyChangeSupport only skips events whose old and
		// new values are non-null and equal.
		changeSupport.firePropertyChange( new PropertyChangeEvent( this, ConfiguratorConstants.PROPERTY_APPLY_STANDARD, null, null ) );
	}


	public void addChangeListener( PropertyChangeListener listener )
	{
		changeSupport.addPropertyChangeListener( listener );
	}


	public void removeChangeListeners()
	{
		// getPropertyChangeListeners returns an array, so removing listeners inside this loop does
		// not disturb the iteration.
		for( PropertyChangeListener l : changeSupport.getPropertyChangeListeners() )
		{
			changeSupport.removePropertyChangeListener( l );
		}
	}

}
