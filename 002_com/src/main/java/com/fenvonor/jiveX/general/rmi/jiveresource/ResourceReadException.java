package com.fenvonor.jiveX.general.rmi.jiveresource;

import java.rmi.RemoteException;

/**
 * Signals, that a JiveResource object could not be read from a JiveResourceProvider.
 * 
 *
 */
public class ResourceReadException extends RemoteException {

	
	/**
	 * Keep this value stable so that both RMI ends can deserialize the exception.
	 */
	private static final long serialVersionUID = -960956771324171292L;

	
	/**
	 * Extends RemoteException, so it can be declared on remote interface methods and crosses RMI
	 * with the call.
	 */
	public ResourceReadException()
	{
		super();
	}
	
	/**
	 * Constructs an ResourceReadException with the specified detail message.
	 * 
	 * @param msg
	 */
	public ResourceReadException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Constructs an ResourceReadException with a detail message and a reference to the root cause. 
	 * 
	 * @param msg
	 * @param t
	 */
	public ResourceReadException(String msg, Throwable t)
	{
		super(msg, t);
	}
	
}
