/*
 * Runnable that resolves an RMI object URL with Naming.lookup and keeps it for getRemote();
 * failures go to RemoteServiceUserRMI.debugLog and are rethrown as RuntimeException.
 */
package com.fenvonor.rmi;

import java.rmi.Naming;
import java.rmi.Remote;

/**
 * 
 * Looks up a remote object by its RMI URL.
 */
 
class RemoteLookupTask implements Runnable 
{
	String url;
	Remote remote;
	
	RemoteLookupTask(String url)
	{
		this.url=url;
	}

	public Remote getRemote()
	{
		return remote;
	}
			
	public void run() 
	{
		try
		{
			remote = Naming.lookup(url);
		} 
		catch (Exception e)
		{
			RemoteServiceUserRMI.debugLog("Failed to lookup RMIServer",e);
			throw new RuntimeException("failed to lookup RMIServer - "+e,e);
		}
	}
}
