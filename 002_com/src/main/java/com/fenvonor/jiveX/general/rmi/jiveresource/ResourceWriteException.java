package com.fenvonor.jiveX.general.rmi.jiveresource;

import java.rmi.RemoteException;

/**
 * Signals, that a JiveResource object could not be written to a JiveResourceProvider.
 * 
 *
 */
public class ResourceWriteException extends RemoteException {

	/**
	 * Keep this value stable so that both RMI ends can deserialize the exception.
	 */
	private static final long serialVersionUID = 4623646136997233387L;

	/**
	 * Extends RemoteException, so it can be declared on remote interface methods and crosses RMI
	 * with the call.
	 */
	public ResourceWriteException()
	{
		super();
	}
	
	/**
	 * Constructs an ResourceWriteException with the specified detail message.
	 * 
	 * @param msg
	 */
	public ResourceWriteException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Constructs an ResourceWriteException with a detail message and a reference to the root cause. 
	 * 
	 * @param msg
	 * @param t
	 */
	public ResourceWriteException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
