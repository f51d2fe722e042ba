package com.fenvonor.jiveX.tools.criteria.editor.gui.settings;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.configuration.ConfigurationHandler;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps criteria editor settings in a key/value map and writes them into a ConfigurationElement
 * named CriteriaEditor. Registered PropertyChangeListeners are notified when a value is set.
 */
public class CriteriaEditorSettings implements ConfigurationHandler
{
	private static final Logger logger = LoggerFactory.getInstance( CriteriaEditorSettings.class.getName() );

	//
	// general properties
	//

	public static final String ENABLED = "enabled";
	/** Key of the timeout value. */
	public static final String TIMEOUT = "timeout";

	//
	// criteria editor properties
	//

	// 0. composites: if composite criteria are used as given criteria, all other
	// values can be ignored
	public static final String COMPOSITES_EDITABLE = "criteria.editor.composites.editable";
	// a. composites can be added, deleted and updated
	public static final String COMPOSITES_ALL = "criteria.editor.composites.all";
	// b. composites can only be added
	public static final String COMPOSITES_INSERT = "criteria.editor.composites.insert";
	// c. composites can only be updated
	public static final String COMPOSITES_UPDATE = "criteria.editor.composites.update";
	// d. composites can only be deleted
	public static final String COMPOSITES_DELETE = "criteria.editor.composites.delete";

	// 0. atomics: if atomic criteria are used as given criteria, all other values
	// can be ignored
	public static final String ATOMICS_EDITABLE = "criteria.editor.atomics.editable";
	// a. atomics can be added, deleted and updated
	public static final String ATOMICS_ALL = "criteria.editor.atomics.all";
	// b. atomics can only be added
	public static final String ATOMICS_INSERT = "criteria.editor.atomics.insert";
	// c. atomics can only be updated
	public static final String ATOMICS_UPDATE = "criteria.editor.atomics.update";
	// d. atomics can only be deleted
	public static final String ATOMICS_DELETE = "criteria.editor.atomics.delete";

	public static final String ROOT_ELEMENT_NAME = "CriteriaEditor";
	public static final String CONFIGURATION_CHANGED_EVENT = "CONFIGURATION_CHANGED";

	/** Here are all the registered listeners stored. */
	private final List< PropertyChangeListener > listeners;
	private final Map< String, Boolean > booleanValues = new HashMap< String, Boolean >();
	private final Map< String, Object > values = new HashMap< String, Object >();
	/** This is the saved configuration element. */
	private ConfigurationElement configuration;
	/** suppress property change events if configuration is set */
	private boolean suppressEvents;
	/** This hash is the actual values in the ConfigurationElement-Format. */
	private int configHash;

	/**
	 * The standard constructor.
	 */
	public CriteriaEditorSettings()
	{
		listeners = new ArrayList< PropertyChangeListener >();
	}

	/**
	 * A null value removes the key without firing an event. Any other value replaces the old one
	 * and fires an event named after the key. fillConfiguration only adds attributes, so a removed
	 * key stays in an element that already holds it.
	 */
	public void setValue( String key, Object value )
	{
		if( value == null )
		{
			values.remove( key );
			return;
		}
		values.put( key, value );
		firePropertyChange( key );
	}

	public boolean hasValue( String key )
	{
		return values.containsKey( key );
	}

	/**
	 * A non-String value is returned through toString. A missing key or a null value gives null.
	 */
	public String getStringValue( String key )
	{
		if( values.containsKey( key ) )
		{
			Object obj = values.get( key );
			if( obj instanceof String )
			{
				return ( String ) obj;
			}
			else if( obj != null )
			{
				return obj.toString();
			}
		}
		return null;
	}

	/**
	 * A non-Boolean value is parsed with Boolean.valueOf, so only text equal to "true" (ignoring
	 * case) gives true. A missing key gives false.
	 */
	public boolean getBooleanValue( String key )
	{
		if( values.containsKey( key ) )
		{
			Object obj = values.get( key );
			if( obj instanceof Boolean )
			{
				return ( ( Boolean ) obj ).booleanValue();
			}
			else if( obj != null )
			{
				return ( Boolean.valueOf( obj.toString() ) ).booleanValue();
			}
		}
		return false;
	}

	/**
	 * A non-Integer value is parsed from its text. For example "30" gives 30, while "abc" throws
	 * NumberFormatException. A missing key gives 0.
	 */
	public int getIntValue( String key )
	{
		if( values.containsKey( key ) )
		{
			Object obj = values.get( key );
			if( obj instanceof Integer )
			{
				return ( ( Integer ) obj ).intValue();
			}
			else if( obj != null )
			{
				return ( Integer.valueOf( obj.toString() ) ).intValue();
			}
		}
		return 0;
	}

	/**
	 * Reads the separate booleanValues map, not the values set through setValue. An absent key
	 * gives false.
	 */
	public boolean getBooleanFlag( String key )
	{
		return ( booleanValues.containsKey( key ) ? booleanValues.get( key ).booleanValue() : false );
	}

	/**
	 * This method is used to add a java.beans.PropertyChangeListener to the
	 * previously spezified listeners list.
	 * 
	 * @param listener
	 *            The java.beans.PropertyChangeListener to be added.
	 * @return true if the listener was added, false otherwise (e.g. if it was
	 *         already present).
	 */
	public boolean addPropertyChangeListener( PropertyChangeListener listener )
	{
		// Duplicates are detected with equals, so a listener added twice is still called only once
		// per event.
		if( !listeners.contains( listener ) )
		{
			return listeners.add( listener );
		}
		return false;
	}

	public boolean removePropertyChangeListener( PropertyChangeListener listener )
	{
		if( listeners.contains( listener ) )
		{
			return listeners.remove( listener );
		}
		return false;
	}

	/**
	 * This method is used to calls the property changed event.
	 * 
	 * @param key
	 *            The key of the property which is changed.
	 */
	private void firePropertyChange( final String key )
	{
		// While setConfiguration loads keys, per-key events are dropped. A single
		// CONFIGURATION_CHANGED event follows instead.
		if( suppressEvents )
			return;
		if( logger.debugIsEnabled() )
		{
			logger.debug( "Fire property change event:" + key );
		}
		// Old and new values are both null. Listeners learn only which key changed and must read
		// the value themselves.
		PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent( this, key, null, null );
		// Indexes the live list, so a listener added during dispatch is also called in this pass.
		for( int i = 0; i < listeners.size(); i++ )
		{
			PropertyChangeListener propertyChangeListener = listeners.get( i );
			propertyChangeListener.propertyChange( propertyChangeEvent );
		}
	}

	/**
	 * Writes every current value as a string attribute into the given element, creating a
	 * CriteriaEditor element if none is given. The given element is changed in place, and no
	 * attribute is ever removed.
	 */
	private ConfigurationElement fillConfiguration( ConfigurationElement configuration )
	{
		if( configuration == null )
		{
			configuration = new ConfigurationElement( ROOT_ELEMENT_NAME );
		}
		Set< String > keys = this.values.keySet();
		for( String key : keys )
		{
			configuration.addAttribute( key, String.valueOf( this.values.get( key ) ) );
		}
		return configuration;
	}

	@Override
	public void setConfiguration( ConfigurationElement configurationElement ) throws ConfigurationException
	{
		if( configurationElement == null )
		{
			return;
		}

		// Events stay suppressed until every key has been loaded, so listeners see one
		// CONFIGURATION_CHANGED instead of one event per key.
		suppressEvents = true;
		if( logger.debugIsEnabled() )
		{
			logger.debug( "  read configuration:\n" + RootElement.getXMLString( configurationElement, false ) );
		}
		// if the configuration was the same before, it is now resetted!
		configuration = configurationElement;
		// Values of an earlier configuration are dropped first, so reset does not write them into
		// this element before it takes the hash.
		this.values.clear();
		this.reset();
		// read the configuration
		for( String key : configuration.getAttributeNames() )
		{
			this.setValue( key, configuration.getStringValue( key ) );
		}
		suppressEvents = false;
		this.firePropertyChange( CONFIGURATION_CHANGED_EVENT );
	}

	@Override
	public void apply() throws ConfigurationException
	{
		if( logger.debugIsEnabled() )
		{
			logger.debug( "  create configuration." );
		}
		// Writes the current values into the stored element, creating one on first use. No event
		// is fired.
		configuration = fillConfiguration( configuration );
	}

	@Override
	public ConfigurationElement getConfiguration() throws ConfigurationException
	{
		// Until an element is set or created, this returns an empty CriteriaEditor element. Values
		// set later appear in it only after apply, reset or isModified has filled it.
		if( configuration == null )
		{
			configuration = new ConfigurationElement( ROOT_ELEMENT_NAME );
		}
		return configuration;
	}

	@Override
	public boolean isModified()
	{
		if( logger.debugIsEnabled() )
		{
			logger.debug( "  check config hash." );
		}
		ConfigurationElement tmp = fillConfiguration( configuration );
		// Filling changes the stored element itself, so this check also writes the current values
		// into it. The result compares that element's hashCode with the one taken at reset.
		return configHash != tmp.hashCode();
	}

	@Override
	public void reset()
	{
		if( logger.debugIsEnabled() )
		{
			logger.debug( "  reset config hash." );
		}
		configHash = fillConfiguration( configuration ).hashCode();
	}

	public ConfigurationElement getChildElement( ConfigurationElement configSubtree )
	{
		// Looks for a child with the same name as ROOT_ELEMENT_NAME. A null subtree gives null.
		if( configSubtree != null && configSubtree.isExisting( "CriteriaEditor" ) )
		{
			return configSubtree.getChild( "CriteriaEditor" );
		}
		return null;
	}

	/**
	 * @return the configured timeout value.
	 */
	public int getTimeout()
	{
		// Returns 0 when no timeout is set. A non-numeric value throws NumberFormatException.
		return getIntValue( TIMEOUT );
	}
}
