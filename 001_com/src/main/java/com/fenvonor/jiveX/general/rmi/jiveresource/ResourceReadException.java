package com.fenvonor.jiveX.general.rmi.jiveresource;

import java.rmi.RemoteException;

/**
 * Thrown if a JiveRemoteResource exists but could not be read/loaded.
 */
public class ResourceReadException extends RemoteException {

	private static final long serialVersionUID = -960956771324171292L;

	/**
	 * Leaves the message null. As a RemoteException subclass it is also caught by RemoteException
	 * handlers.
	 */
	public ResourceReadException(){
		
	}
	
	public ResourceReadException(String message){
		super(message);
	}
	
	
	public ResourceReadException(String message, Throwable cause){
		super(message,cause);
	}
	
	
}
