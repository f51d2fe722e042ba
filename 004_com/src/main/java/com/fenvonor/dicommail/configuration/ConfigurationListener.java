package com.fenvonor.dicommail.configuration;

import java.util.EventObject;

/**
 * The event constants are shared instances, so listeners can identify them with ==; each event's
 * source is only a name string.
 */
public interface ConfigurationListener {

    /** Event sent if the general settings have changed */
    public static final EventObject SERVICE_CHANGED_EVENT = new EventObject( "ServiceChangedEvent" );
    /** Event sent if server configuration has changed */
    public static final EventObject SERVER_CHANGED_EVENT = new EventObject( "ServerChangedEvent" );
    /** Event sent if account configuration has changed */
    public static final EventObject ACCOUNTS_CHANGED_EVENT = new EventObject( "AccountsChangedEvent" );
    /** Event sent if contact configuration has changed */
    public static final EventObject CONTACTS_CHANGED_EVENT = new EventObject( "ContactsChangedEvent" );

    /**
     * Handles a configuration change event.
     *
     * @param args  The event the listener is informed with.
     * @throws DicomMailConfigurationException if handling the event fails; it is passed on to the notifier.
     */
    void handleEvent( EventObject args ) throws DicomMailConfigurationException;

}
