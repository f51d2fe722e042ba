// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

/**
 * A named value of a registry key.
 */
public abstract class RegistryValue
{
	private final String name;

	protected RegistryValue(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return the data as bytes
	 */
	public abstract byte[] getByteData();
}
