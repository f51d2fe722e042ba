// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

import java.nio.charset.StandardCharsets;

public class RegMultiStringValue extends RegistryValue
{
	private String[] data;

	public RegMultiStringValue(RegistryKey key, String name, String[] data)
	{
		super(name);
		this.data = data;
	}

	public String[] getData()
	{
		return data;
	}

	@Override
	public byte[] getByteData()
	{
		StringBuilder sb = new StringBuilder();
		if (data != null)
		{
			for (String s : data)
			{
				sb.append(s).append('\0');
			}
		}
		sb.append('\0');
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
