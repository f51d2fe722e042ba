/*
 * Callback registered on an ExtendedSelector to receive ConnectionChangedEvent notices.
 */
package com.fenvonor.jiveX.tools.net;

public interface ConnectionChangeListener
{
	public void connectionChanged(ConnectionChangedEvent e);
}
