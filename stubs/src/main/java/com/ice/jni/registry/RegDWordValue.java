// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

public class RegDWordValue extends RegistryValue
{
	private int data;

	public RegDWordValue(RegistryKey key, String name, int data)
	{
		super(name);
		this.data = data;
	}

	public int getData()
	{
		return data;
	}

	@Override
	public byte[] getByteData()
	{
		// little endian, as stored by Windows
		return new byte[] { (byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24) };
	}
}
