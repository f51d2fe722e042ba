/*
 * Session IDs keyed by connection and user name: JiveTCPConnection reads one before login and
 * updates it from the login reply.
 */
package com.fenvonor.jiveX.tools.net;

import java.util.UUID;

public interface JiveServerSessionManager
{
	UUID getSessionID( String connectionName, String userName );

	void updateSessionID( String connectionName, String userName, UUID sessionID );
	
	void removeSessionID(String connectionName, String userName);
}
