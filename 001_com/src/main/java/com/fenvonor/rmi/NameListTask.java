/*
 * Runnable that lists the names bound in the RMI registry at a URL; run() stores them for
 * getNames() and rethrows any failure as RuntimeException.
 */
package com.fenvonor.rmi;

import java.rmi.Naming;

/**
 * 
 * Utility class for the Ping
 */

class NameListTask implements Runnable 
{
	private String url;
	private String[] names;
	
	NameListTask(String url) 
	{
		this.url=url;
	}
		
	public String[] getNames() 
	{
		return names;
	}
	
	public void run() 
	{
		try
		{
			names = Naming.list(url);
		} 
		catch (Exception e)
		{
			throw new RuntimeException("failed to list bound objects at "+url+"-"+e,e);
		}
	}
}
