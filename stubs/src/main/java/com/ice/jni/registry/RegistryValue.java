// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

/**
 * A named value of a registry key.
 */
public abstract class RegistryValue
{
	public static final int REG_NONE = 0;
	public static final int REG_SZ = 1;
	public static final int REG_BINARY = 3;
	public static final int REG_DWORD = 4;
	public static final int REG_MULTI_SZ = 7;

	private final RegistryKey key;
	private final String name;
	private final int type;

	protected RegistryValue(RegistryKey key, String name, int type)
	{
		this.key = key;
		this.name = name;
		this.type = type;
	}

	public RegistryKey getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * @return the data as bytes
	 */
	public abstract byte[] getByteData();
}
