/*
 * Identifies a handle by a number drawn from a counter shared by all instances, and equality and
 * hashing depend only on that number.
 */
package com.fenvonor.jiveX.html;

import java.io.Serializable;

public class HTMLDBHandle implements Serializable
{

	private static final long serialVersionUID = -8053757954866695670L;

	private static int counter = 0;

	private int code;
	
	
	public HTMLDBHandle()
	{
		// Increment and read happen under one class lock so two threads never get the same code;
		// the first handle in a JVM gets 1.
		synchronized ( HTMLDBHandle.class )
		{
			HTMLDBHandle.counter++;
			this.code = HTMLDBHandle.counter;
		}
	}
	
	
	
	@Override
	public int hashCode()
	{
		return code;
	}
	
	
	
	@Override
	public boolean equals( Object object )
	{
		if ( object instanceof HTMLDBHandle )
		{
			if ( ( (HTMLDBHandle) object ).hashCode() == this.hashCode() )
			{
				return true;
			}
			return false;
		}
		return false;
	}

}
