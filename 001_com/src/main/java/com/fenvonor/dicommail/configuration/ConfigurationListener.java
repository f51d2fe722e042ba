/*
 * Defines the callback for configuration change notifications, plus four shared EventObject
 * constants that name the kinds of change; implementers compare a received event against these
 * constants to decide how to react.
 */
package com.fenvonor.dicommail.configuration;

import java.util.EventObject;

public interface ConfigurationListener {
    public static final EventObject serviceChangedEvent = new EventObject( "ServiceChangedEvent" );
    public static final EventObject serverChangedEvent = new EventObject( "ServerChangedEvent" );
    public static final EventObject accountsChangedEvent = new EventObject( "AccountsChangedEvent" );
    public static final EventObject contactsChangedEvent = new EventObject( "ContactsChangedEvent" );

    public void onEvent( EventObject event ) throws DicomMailConfigurationException;
}
