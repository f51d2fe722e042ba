// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

import java.nio.charset.StandardCharsets;

public class RegStringValue extends RegistryValue
{
	private String data;

	public RegStringValue(RegistryKey key, String name, String data)
	{
		super(name);
		this.data = data;
	}

	public String getData()
	{
		return data;
	}

	@Override
	public byte[] getByteData()
	{
		return data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
	}
}
