/*
 * Holds two remote connections for one named service, one to the login server and one to the
 * selected server, and forwards each message with its callback to one of them. Both connections
 * are built through the injected factory from the ConnectionManager, network settings and version
 * kept in fields. updateConnections closes and rebuilds both from new settings, while a
 * connection-changed database event rebuilds only the selected one from the stored settings. The
 * sending, updating and event methods are synchronized on the instance, so a send cannot run while
 * a connection is being swapped.
 */
package com.fenvonor.jiveX.client.requestservice;

import com.fenvonor.jiveX.client.callback.MessageCallback;
import com.fenvonor.jiveX.client.connection.RemoteConnectionHandler;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.tools.events.EventBus;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.DatabaseEvent;
import com.fenvonor.jiveX.tools.net.ConnectionManager;
import com.fenvonor.jiveX.tools.net.UuidRegistry;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;

public class RequestService implements NamedPropertyListener
{
	/**
	 * Suffixes appended to the service name to name each connection; for service name DICOM_SEND
	 * the login connection is named DICOM_SEND-RequestService-Login-Server-Connection.
	 */
	static final String LOGIN_CONNECTION_SUFFIX = "-RequestService-Login-Server-Connection";
	static final String SELECTED_CONNECTION_SUFFIX = "-RequestService-Selected-Server-Connection";

	EventBus eventBus = EventBus.getInstance();
	private Logger logger;

	private String serviceName;
	private ConnectionFactory connectionFactory;

	private RemoteConnectionHandler loginConnection;
	private RemoteConnectionHandler selectedConnection;

	private ConnectionManager serverConfig;
	private UuidRegistry networkSettings;
	private VisusVersionString version;

	/**
	 * Builds both connections at once, so serverConfig must supply both getConnection and
	 * getSelectedConnection; the logger name lower-cases the service name, so USER_SERVICE logs as
	 * jx.requestservice.user_service.
	 */
	RequestService(String name, ConnectionManager serverConfig, UuidRegistry networkSettings, VisusVersionString version, ConnectionFactory connectionFactory)
	{
		this.connectionFactory = connectionFactory;
		this.serviceName = name;
		logger = LoggerFactory.getInstance("jx.requestservice." + name.toLowerCase());

		this.networkSettings = networkSettings;
		this.serverConfig = serverConfig;
		this.version = version;

		loginConnection = connectionFactory.createConnection(name + LOGIN_CONNECTION_SUFFIX, serverConfig.getConnection().getHost(), 
				serverConfig.getConnection().getPort(), version, networkSettings, true);
		logger.debug("Created login server connection. Host: {}, Port {}.", serverConfig.getConnection().getHost(), serverConfig.getConnection().getPort());
		
		selectedConnection = connectionFactory.createConnection(name + SELECTED_CONNECTION_SUFFIX, serverConfig.getSelectedConnection().getHost(), 
				serverConfig.getSelectedConnection().getPort(), version, networkSettings, true);
		logger.debug("Created seleceted server connection. Host: {}, Port {}.", serverConfig.getSelectedConnection().getHost(), serverConfig.getSelectedConnection().getPort());
	}
	
	/**
	* Sends a {@link JiveMessage} to the selected server.
	* 
	* @param message the JiveX message to send.
	* @param callback callback method for the response.
	* 
	* @see JiveMessage
	*/
	public synchronized void sendToSelectedServer(JiveMessage message, MessageCallback callback)
	{
		logger.debug("Sending message to selected server: {}{}", message, callback);
		selectedConnection.send(message, callback);
	}
	
	/**
	* Sends a {@link JiveMessage} to the login server.
	* 
	* @param message the JiveX message to send.
	* @param callback callback method for the response.
	* 
	* @see JiveMessage
	*/
	public synchronized void sendToLoginServer(JiveMessage message, MessageCallback callback)
	{
		logger.debug("Sending message to login server: {}{}", message, callback);
		loginConnection.send(message, callback);
	}
	
	/**
	 * Stores the new settings before rebuilding so that a later connection-changed event rebuilds
	 * from them; the login connection is rebuilt first, then the selected one.
	 */
	public synchronized void updateConnections(ConnectionManager serverConfig, UuidRegistry networkSettings, VisusVersionString version)
	{
		this.serverConfig = serverConfig;
		this.networkSettings = networkSettings;
		this.version = version;
		updateLoginConnection(serverConfig, networkSettings, version);
		updateSelectedConnection(serverConfig, networkSettings, version);
	}

	/**
	 * Closes the old connection before the field is replaced, so a message sent afterwards goes to
	 * the new host and port.
	 */
	private synchronized void updateSelectedConnection(ConnectionManager serverConfig, UuidRegistry networkSettings, VisusVersionString version)
	{
		selectedConnection.close();
		selectedConnection = connectionFactory.createConnection(serviceName + SELECTED_CONNECTION_SUFFIX, serverConfig.getSelectedConnection().getHost(), 
				serverConfig.getSelectedConnection().getPort(), version, networkSettings, true);
		logger.debug("Updated seleceted server connection. New host: {}, new port {}.", serverConfig.getSelectedConnection().getHost(), serverConfig.getSelectedConnection().getPort());
	}

	/**
	 * Not synchronized itself; its only caller, updateConnections, already holds the instance
	 * lock.
	 */
	private void updateLoginConnection(ConnectionManager serverConfig, UuidRegistry networkSettings, VisusVersionString version)
	{
		loginConnection.close();
		loginConnection = connectionFactory.createConnection(serviceName + LOGIN_CONNECTION_SUFFIX, serverConfig.getConnection().getHost(), 
				serverConfig.getConnection().getPort(), version, networkSettings, true);
		logger.debug("Updated login server connection. New host: {}, new port {}.", serverConfig.getConnection().getHost(), serverConfig.getConnection().getPort());
	}

	@Override
	public String getName()
	{
		// For service name DICOM_SEND this gives DICOM_SEND-RequestService.
		return serviceName + "-RequestService";
	}

	/**
	 * Subscribes this service to StudyManager events on the shared event bus so propertyChange can
	 * react to connection changes; RequestServiceFactory calls it right after construction.
	 */
	public void register()
	{
		eventBus.register(RVEventGroup.StudyManager, this);
	}
	
	@Override
	public synchronized void propertyChange(PropertyChangeEvent evt)
	{
		// Any other event leaves both connections untouched.
		if(isConnectionChanged(evt))
		{
			logger.debug("Selected connection changed. Updating selected server connection:");
			// The rebuild uses the configuration fields set in the constructor. updateConnections
			// replaces these fields with the latest configuration.
			updateSelectedConnection(serverConfig, networkSettings, version);
		}
	}

	/**
	 * True only for a DatabaseEvent of type CONNECTION_CHANGED that concerns the Jive database;
	 * the instanceof test comes first so the casts run only on DatabaseEvent objects.
	 */
	private boolean isConnectionChanged(PropertyChangeEvent evt)
	{
		return evt instanceof DatabaseEvent && DatabaseEvent.DatabaseEventType.CONNECTION_CHANGED.equals(((DatabaseEvent)evt).getType()) && ((DatabaseEvent)evt).isJiveDatabase();
	}
}
