package com.fenvonor.tools.control.log;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Set;

/**
 * Remote interface for querying and changing the log state.
 */
public interface LogStateInterface extends Remote {

	/**
	 * Return the last lines in the current log
	 * @param maxLines maximum number of lines to return
	 */
	public String getCurrentLogData(int maxLines) throws RemoteException;


	/**
	 * Download an existing log file from the server
	 * @param filename name of the log file
	 * @throws RemoteException
	 */
	public byte[] getDataFromLogFile(String filename) throws RemoteException;

	/**
	 * Return the list of categories with the currently set level
	 */
	public Hashtable<String,String> getCategories() throws RemoteException;

	/**
	 * As an RMI Remote interface every method must declare RemoteException. Returned arrays,
	 * tables and sets travel by serialization, so the caller gets its own copy and changing it has
	 * no effect on the server.
	 */
	public String[] getAllPossiblePriorities() throws RemoteException;

	/**
	 * Return an element that corresponds to the priorities set
	 */
	public ConfigurationElement getConfigElem() throws RemoteException;

	/**
	 * Return the list of log files with the given extension from which the data can be downloaded.
	 */
	public String[] getLogFileList(String extension) throws RemoteException;


	/**
	 * Change the priorities, according to the given configuration object
	 * @param conf configuration with the new priorities
	 */
	public void changePriority(ConfigurationElement conf) throws RemoteException;


	/**
	 * Return the number of recent events.
	 */
	public int getRecentEventCount(int maxSizeEventList) throws RemoteException;


	public void resetRecentEventCount() throws RemoteException;


	/**
	 * Return the names of the registered categories.
	 *
	 * @throws RemoteException
	 */
	public Set<String> getRegisteredCategoryNames() throws RemoteException;

}
