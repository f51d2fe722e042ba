package com.fenvonor.tools.control.log;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

/**
 * management interface for logging
 */

public interface LogStateInterface extends Remote {
	/**
	 * 
	 *  Function supposed to return active log file data.
	 * 
	 * 
	 * @param noOfLastLines last N lines would be returned from Log File to be displayed on GUI to client.
	 * @return returns last N lines from active Log File to be displayed on GUI to client.
	 * @throws RemoteException if the remote call fails
	 */
	public String getCurrentLogData (int noOfLastLines) throws RemoteException;
	public byte[] getDataFromLogFile (String fileName) throws RemoteException;
	public String[] getAllPossiblePriorities() throws RemoteException;
	public String[] getLogFileList(String fileNamePattern) throws RemoteException;
	public Map<String, String> getLogLevel() throws RemoteException;
	/**
	 * Through RMI the map arrives as a serialized copy, so changes the implementation makes to it
	 * are not seen by the caller.
	 */
	public void setLogLevel(final Map<String, String> pLogLevelMap) throws RemoteException;
	public int getRecentEventCount (int jmxServiceEventThreshold) throws RemoteException;
	public void resetRecentEventCount () throws RemoteException;
	/**
	 * Like every method here, this declares RemoteException, which callers must handle when the
	 * call goes over RMI.
	 */
	public Set<String> getRegisteredCategoryNames() throws RemoteException;
}
