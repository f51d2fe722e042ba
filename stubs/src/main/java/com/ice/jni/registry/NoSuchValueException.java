// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

public class NoSuchValueException extends RegistryException
{
	private static final long serialVersionUID = 1L;

	public NoSuchValueException(String message)
	{
		super(message);
	}
}
