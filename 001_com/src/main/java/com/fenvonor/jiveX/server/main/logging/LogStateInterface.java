package com.fenvonor.jiveX.server.main.logging;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Remote access to the logging state.
 */
public interface LogStateInterface extends Remote {

   /**
    * Returns the current log data fragment specified by the requested size
    * @param requestSize requested size
    * @return returns the current log data fragment
    */
   String getCurrentLogData(int requestSize) throws RemoteException;

   /**
    * Returns the complete content of the logfile with the passed filename
    * 
    * @param filename
    * @return byte array, containing the data
    * @throws RemoteException
    */
   byte[]getDataFromLogFile(String filename) throws RemoteException;

   /**
    * Returns the categories
    * @return hashtable containing the categories
    */
   Hashtable getCategories() throws RemoteException;

   /**
    * 
    * @return possible logging priorities
    * @throws RemoteException
    */
   String[] getAllPossiblePriorities() throws RemoteException;
   /**
    * Returns the actual config element
    * @return gets the ConfigurationElement
    */
   ConfigurationElement getConfigElem() throws RemoteException;
   
   /**
    * Returns a list of all log files
    * @param freeSpace	free space parameter
    * @return a string array containing all log files in the log files folder
    */
   String[] getLogFileList( String freeSpace ) throws RemoteException;

   /**
    * Gets the current settings for the definitions
    * @return definition vector
    */
   Vector getDefinitionVector() throws RemoteException;

   /**
    * Changes the priority of the definition contained in the passed
    * configelement
    * @param elem Configelement with priority and related definitions
    */
   public void changePriority(ConfigurationElement elem) throws RemoteException;
   
   /**
    * Returns the count of events that were logged in the last n minutes. 
    * @param minutesBack
    * @return the count of events that were logged in the last n minutes. 
    * @throws RemoteException
    */
   int getRecentEventCount(int minutesBack) throws RemoteException;
   
   /**
    * Resets the count of events that were logged in the last n minutes.
    * @throws RemoteException
    */
   void resetRecentEventCount() throws RemoteException;
   
   /**
    * Gets the categoriy names of all categories that have been created up to this point in a SET
    * @return Set containing the category names
    */
   public Set getRegisteredCategoryNames() throws RemoteException;

}
