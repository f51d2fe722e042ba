package com.fenvonor.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines a remote listener for rmi events.
 * <br>
 * 
 */
public interface RMIListener extends Remote {

  /**
   * 
   * event for an added, removed or changed service.
   */
  public static final String SERVICE_CHANGED_EVENT = "SERVICE";

  /**
   * 
   * event for an added, removed or changed user.
   */
  public static final String USER_CHANGED_EVENT = "USER";

  /**
   * 
   * event for an added, removed or changed group.
   */
  public static final String GROUP_CHANGED_EVENT = "GROUP";
  
  /**
   * 
   * event for a closing server.
   */
  public static final String SERVER_CLOSE_EVENT = "SERVER_CLOSE";
  
  /**
   * interface method called to distribute an rmi event.
   * 
   * @param event
   *            event string
   * @throws java.rmi.RemoteException
   *             caused by rmi transport
   */
	public void handleRMIEvent(String event) throws RemoteException;
	
  /**
   * The owner of the rmi listener.
   * 
   * @return The owner name or null.
   * @throws java.rmi.RemoteException Thrown during rmi transport or if owner not available.
   */
	public String getOwner() throws RemoteException;
}
