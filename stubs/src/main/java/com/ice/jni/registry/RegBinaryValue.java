// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

public class RegBinaryValue extends RegistryValue
{
	private byte[] data;

	public RegBinaryValue(RegistryKey key, String name, byte[] data)
	{
		super(name);
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}

	@Override
	public byte[] getByteData()
	{
		return data;
	}
}
