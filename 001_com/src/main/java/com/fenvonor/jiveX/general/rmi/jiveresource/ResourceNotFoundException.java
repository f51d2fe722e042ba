package com.fenvonor.jiveX.general.rmi.jiveresource;

import java.rmi.RemoteException;

/**
 * Thrown if a jive remote resource could not be found.
 */
public class ResourceNotFoundException extends RemoteException {

	private static final long serialVersionUID = -5633072999426192906L;

	/**
	 * Leaves the message null. As a RemoteException subclass it is also caught by RemoteException
	 * handlers.
	 */
	public ResourceNotFoundException(){
		
	}
	
	public ResourceNotFoundException(String message){
		super(message);
	}
	
	
	public ResourceNotFoundException(String message, Throwable cause){
		super(message,cause);
	}
	
	
}
