/*
 * A RemoteException subtype for failed resource writes, declared by
 * JiveResourceInterface.setResource; its constructors pass an optional message and cause to the
 * superclass.
 */
package com.fenvonor.jiveX.general.rmi.jiveresource;

import java.rmi.RemoteException;

/**
 * Thrown if a JiveRemoteResource could not be stored/written.
 */
public class ResourceWriteException extends RemoteException {



	private static final long serialVersionUID = 4623646136997233387L;

	public ResourceWriteException(){
		
	}
	
	public ResourceWriteException(String message){
		super(message);
	}
	
	
	public ResourceWriteException(String message, Throwable cause){
		super(message,cause);
	}
	
	
}
