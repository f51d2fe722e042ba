package com.fenvonor.jiveX.tools.net;

import java.util.List;

/**
 * Extended version of the {@link Selector} interface.
 */
public interface ExtendedSelector extends Selector
{
	/**
	 * Return the default jive tcp connection.
	 * @return connection
	 */
	public RemoteTCPConnection getDefaultJiveTCPConnection();

	public boolean isRedirectedLoadRequestsEnabled();

	public void resetPrioList();

	public List<String> getConnectionNamePriorityList();

	public boolean isCheckImageCountOnRedirection();

	/**
	 * Is the selector used by the local IHE Server
	 * 
	 * @return
	 */
	public boolean isLocalDatabase();

	public boolean hasConnection(String name);

	/*
	 * ConnectionChangeListener
	 */

	public void addConnectionChangeListener(ConnectionChangeListener changeListener);

	/**
	 * Counterpart to addConnectionChangeListener. Only registered listeners receive the events
	 * given to fireConnectionChanged.
	 */
	public void removeConnectionChangeListener(ConnectionChangeListener changeListener);

	/**
	 * Notify all registered listeners, that the connection changes
	 * @param connectionChangedEvent
	 */
	public void fireConnectionChanged(ConnectionChangedEvent connectionChangedEvent);
}
