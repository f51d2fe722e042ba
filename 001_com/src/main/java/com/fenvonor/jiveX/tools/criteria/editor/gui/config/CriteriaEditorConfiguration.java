/*
 * Holds the criteria editor settings as a string-keyed map of values, offers typed getters that
 * convert whatever object is stored, and notifies registered PropertyChangeListeners when a value
 * is set. load replaces every value with the attributes of a ConfigurationElement while per-key
 * events are muted, then fires one CONFIGURATION_CHANGED event. store writes the current values
 * back as attributes of that element. Change detection compares the hash of the element, refilled
 * with the current values, against a hash that discardChanges records; load records it right after
 * clearing the values.
 */
package com.fenvonor.jiveX.tools.criteria.editor.gui.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.config.Configurable;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CriteriaEditorConfiguration implements Configurable {

    private static final Logger logger = LoggerFactory.getInstance( CriteriaEditorConfiguration.class.getName() );


    /** Enable the criteria editor? */
    public static final String ENABLED = "enabled";

    /** Key of the timeout value, see getTimeout(). */
    public static final String TIMEOUT = "timeout";

    // Composite criteria
    /** Show the edit button? */
    public static final String COMPOSITES_EDITABLE = "criteria.editor.composites.editable";
    /** Show the button for all operations? */
    public static final String COMPOSITES_ALL = "criteria.editor.composites.all";
    /** Show the button for insert operations? */
    public static final String COMPOSITES_INSERT = "criteria.editor.composites.insert";
    /** Show the button for update operations? */
    public static final String COMPOSITES_UPDATE = "criteria.editor.composites.update";
    /** Show the button for delete operations? */
    public static final String COMPOSITES_DELETE = "criteria.editor.composites.delete";

    // Atomic criteria
    /** Show the edit button? */
    public static final String ATOMICS_EDITABLE = "criteria.editor.atomics.editable";
    /** Show the button for all operations? */
    public static final String ATOMICS_ALL = "criteria.editor.atomics.all";
    /** Show the button for insert operations? */
    public static final String ATOMICS_INSERT = "criteria.editor.atomics.insert";
    /** Show the button for update operations? */
    public static final String ATOMICS_UPDATE = "criteria.editor.atomics.update";
    /** Show the button for delete operations? */
    public static final String ATOMICS_DELETE = "criteria.editor.atomics.delete";

    /**
     * Name given to an element created when none is held yet, and the child name findEditorElement
     * looks up under a root.
     */
    public static final String ELEMENT_NAME = "CriteriaEditor";

    /**
     * Property name of the single event fired at the end of load, sent instead of one event per
     * loaded key.
     */
    public static final String EVENT_CONFIGURATION_CHANGED = "CONFIGURATION_CHANGED";

    /**
     * Kept in registration order; addListener rejects entries already present, so each listener is
     * notified once per event.
     */
    private final List< PropertyChangeListener > listeners;
    private final Map< String, Boolean > booleans = new HashMap< String, Boolean >();
    /**
     * Keyed by attribute name; values from load are strings, while values set by callers may be
     * any non-null object.
     */
    private final Map< String, Object  > values   = new HashMap< String, Object  >();

    /**
     * Element last loaded, stored or lazily created; store and the hash checks write attributes
     * into this same instance.
     */
    private ConfigurationElement configuration;

    /**
     * True only while load copies attributes, which makes fireChange return early.
     */
    private boolean loading;
    /**
     * Baseline recorded by discardChanges; hasChanges reports true whenever the current element
     * hash differs from it.
     */
    private int configHash;


    public CriteriaEditorConfiguration() {
        super();
        this.listeners = new ArrayList< PropertyChangeListener >();
    }


    /**
     * A null value removes the key without any event; any other value replaces the previous one
     * and fires an event named by the key.
     */
    public void setValue( final String key, final Object value ) {
        if ( value == null ) {
            this.values.remove( key );
            return;
        }
        this.values.put( key, value );
        fireChange( key );
    }


    public boolean hasValue( final String key ) {
        return this.values.containsKey( key );
    }


    /**
     * Non-string values come back through toString, so an Integer 30 returns "30"; an absent key
     * gives null.
     */
    public String getString( final String key ) {
        if ( this.values.containsKey( key ) ) {
            final Object value = this.values.get( key );
            if ( value instanceof String ) {
                return (String)value;
            }
            return value != null ? value.toString() : null;
        }
        return null;
    }


    public boolean getBoolean( final String key ) {
        if ( this.values.containsKey( key ) ) {
            final Object value = this.values.get( key );
            if ( value instanceof Boolean ) {
                return ((Boolean) value ).booleanValue();
            }
            // Non-Boolean values are parsed from text: "true" in any letter case gives true, while
            // anything else, such as "yes", gives false.
            return value == null ? false : Boolean.valueOf( value.toString() );
        }
        return false;
    }


    public int getInt( final String key ) {
        if ( this.values.containsKey( key ) ) {
            final Object value = this.values.get( key );
            if ( value instanceof Integer ) {
                return (Integer)value;
            }
            // Non-Integer values are parsed from text, so "30" gives 30, but text such as "30s"
            // throws NumberFormatException; an absent key gives 0.
            return value == null ? 0 : Integer.valueOf( value.toString() );
        }
        return 0;
    }


    /**
     * Reads the separate booleans map rather than values, and gives false for an absent key.
     */
    public boolean getFlag( final String key ) {
        return this.booleans.containsKey( key ) ? this.booleans.get( key ) : false;
    }


    /**
     * Returns true only when the listener was not yet registered, as judged by equals.
     */
    public boolean addListener( final PropertyChangeListener listener ) {
        if ( !this.listeners.contains( listener ) ) {
            return this.listeners.add( listener );
        }
        return false;
    }


    public boolean removeListener( final PropertyChangeListener listener ) {
        if ( this.listeners.contains( listener ) ) {
            return this.listeners.remove( listener );
        }
        return false;
    }


    /**
     * The event carries null old and new values, so listeners read the current value through the
     * getters, using the property name.
     */
    private void fireChange( final String name ) {
        if ( this.loading ) {
            return;
        }
        if ( logger.debugIsEnabled() ) {
            logger.debug( "Fire property change event:" + name );
        }
        final PropertyChangeEvent evt = new PropertyChangeEvent( this, name, null, null );
        // The size is read on every pass, so a listener added during notification is called for
        // this same event.
        for ( int i = 0; i < this.listeners.size(); i++ ) {
            this.listeners.get( i ).propertyChange( evt );
        }
    }


    /**
     * With a null element a new one is built, which callers other than store and getConfiguration
     * do not keep; otherwise attributes are added to the given element in place, each written
     * through String.valueOf, so Integer 30 becomes "30".
     */
    private ConfigurationElement fillElement( ConfigurationElement element ) {
        if ( element == null ) {
            element = new ConfigurationElement( ELEMENT_NAME );
        }
        for ( final String name: this.values.keySet() ) {
            element.addAttribute( name, String.valueOf( this.values.get( name ) ) );
        }
        return element;
    }


    @Override
    public void load( final ConfigurationElement element ) throws ConfigurationException {
        if ( element == null ) {
            return;
        }
        // Set before the setValue loop so that no per-key events fire, and cleared before the
        // final event so that it is not suppressed.
        this.loading = true;
        // Debug Information
        if ( logger.debugIsEnabled() ) {
            logger.debug( "  read configuration:\n" + RootElement.getXMLString( element, false ) );
        }
        // ***** Loading of the general parameters *************************************************************************
        this.configuration = element;
        // Cleared first so that keys missing from the new element do not survive from an earlier
        // load.
        this.values.clear();
        // Runs with the values empty, so the baseline is the hash of the element exactly as it was
        // loaded.
        discardChanges();
        for ( final String key : this.configuration.getAttributeNames() ) {
            setValue( key, this.configuration.getStringValue( key ) );
        }
        this.loading = false;
        fireChange( EVENT_CONFIGURATION_CHANGED );
    }


    @Override
    public void store() throws ConfigurationException {
        if ( logger.debugIsEnabled() ) {
            logger.debug( "  create configuration." );
        }
        // ***** Creating the general parameters ***************************************************************************
        this.configuration = fillElement( this.configuration );
    }


    @Override
    public ConfigurationElement getConfiguration() throws ConfigurationException {
        // Created lazily and kept, so later store calls write into this same element.
        if ( this.configuration == null ) {
            this.configuration = new ConfigurationElement( ELEMENT_NAME );
        }
        return this.configuration;
    }


    @Override
    public boolean hasChanges(){
        if ( logger.debugIsEnabled() ) {
            logger.debug( "  check config hash." );
        }
        // This writes the current values into the held element itself, not into a copy.
        final ConfigurationElement element = fillElement( this.configuration );
        return this.configHash != element.hashCode();
    }


    @Override
    public void discardChanges(){
        if ( logger.debugIsEnabled() ) {
            logger.debug( "  reset config hash." );
        }
        final ConfigurationElement element = fillElement( this.configuration );
        this.configHash = element.hashCode();
    }


    public ConfigurationElement findEditorElement( final ConfigurationElement root ) {
        // Returns null when the root is null or has no CriteriaEditor child.
        return root != null && root.isExisting( ELEMENT_NAME ) ? root.getChild( ELEMENT_NAME ) : null;
    }


    public int getTimeout() {
        // Gives 0 when no timeout is set, and throws when the stored text is not an integer.
        return getInt( TIMEOUT );
    }

}
