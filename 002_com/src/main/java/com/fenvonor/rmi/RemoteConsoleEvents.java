package com.fenvonor.rmi;

/**
 * this class contains predefined RemoteConsoleEvent instances. 
 *
 */
public abstract class RemoteConsoleEvents {

	/**
	 * will be fired if there has been a change in the log-settings
	 */
	public static final RemoteConsoleEvent LOG_CHANGED_EVENT = new RemoteConsoleEvent(RemoteConsoleEventTypes.LOG_CHANGED);
	
	/**
	 * will be fired if the server has been shutdown
	 */
	public static final RemoteConsoleEvent SERVER_CLOSED_EVENT = new RemoteConsoleEvent(RemoteConsoleEventTypes.SERVER_CLOSED);
}
