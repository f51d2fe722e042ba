package com.fenvonor.rmi;

import java.util.ArrayList;
import java.util.List;

/**
 * this class contains all available RemoteConsoleEventTypes's. 
 *
 */
public class RemoteConsoleEventTypes {
	/**
	 * will be fired if a service has been deployed or removed
	 */
	public final static String SERVICE_CHANGED = "SERVICE";
	
	/**
	 * will be fired if there has been a change in the server-database-users 
	 */
	public final static String USER_CHANGED = "USER";
	
	/**
	 * will be fired if there has been a change in the server-database-groups
	 */
	public final static String GROUP_CHANGED = "GROUP";

	/**
	 * will be fired if there has been a change in the log-settings (filter)
	 */
	public final static String LOG_CHANGED = "LOG";
	
	/**
	 * will be fired if the server has been shutdown
	 */
	public final static String SERVER_CLOSED = "SERVER_CLOSED";
	
	/**
	 * will be fired if the computerID has been changed on the server
	 */
	public final static String COMPUTER_ID_CHANGED = "COMPUTER_ID";
	
	/**
	 * will be fired if the database-id has been changed on the server
	 */
	public final static String DATABASE_ID_CHANGED = "DATABASE_ID";
	
	/**
	 * will be fired if a service was calling.
	 */
	public final static String SERVICE_ACTION_PERFORMED = "SERVICE_ACTION_PERFORMED";
	
	/**
	 * List containing all available event-types
	 */
	public final static List<String> VALID_VALUES = new ArrayList<String>();
	//fill list
	static {
		// Every new type constant must also be added here, or isValid rejects it.
		VALID_VALUES.add(SERVICE_CHANGED);
		VALID_VALUES.add(LOG_CHANGED);
		VALID_VALUES.add(USER_CHANGED);
		VALID_VALUES.add(GROUP_CHANGED);
		VALID_VALUES.add(SERVER_CLOSED);
		VALID_VALUES.add(COMPUTER_ID_CHANGED);
		VALID_VALUES.add(DATABASE_ID_CHANGED);
		VALID_VALUES.add(SERVICE_ACTION_PERFORMED);
	}
	
	/**
	 * @param type event type
	 * @return returns true if type is an event type
	 */
	public static final boolean isValid(String type) {
		// Exact, case-sensitive string match; null returns false, because the list never holds
		// null.
		return VALID_VALUES.contains(type);
		
	}
}
