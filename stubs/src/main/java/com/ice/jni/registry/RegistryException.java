// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

public class RegistryException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RegistryException()
	{
		super();
	}

	public RegistryException(String message)
	{
		super(message);
	}
}
