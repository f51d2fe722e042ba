/*
 * Callback that receives ConnectionChangedEvent notifications.
 */
package com.fenvonor.jiveX.tools.net;

public interface ConnectionEventHandler {

	void connectionChanged(ConnectionChangedEvent connectionChangedEvent);
}
