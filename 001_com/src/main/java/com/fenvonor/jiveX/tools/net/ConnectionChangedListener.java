/*
 * Callback that receives a ConnectionChangedEvent describing the changed connection.
 */
package com.fenvonor.jiveX.tools.net;

public interface ConnectionChangedListener 
{
	public void onConnectionChanged(ConnectionChangedEvent event);
}
