// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A registry key: named sub keys and named values, names compared without regard to case as on
 * Windows. Sub key paths use backslashes ("Control Panel\\Mouse").
 */
public class RegistryKey
{
	public static final int ACCESS_READ = 1;
	public static final int ACCESS_WRITE = 2;

	private final RegistryKey parent;
	private final String name;
	private final Map<String, RegistryKey> subKeys = new TreeMap<String, RegistryKey>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, RegistryValue> values = new TreeMap<String, RegistryValue>(String.CASE_INSENSITIVE_ORDER);

	RegistryKey(RegistryKey parent, String name)
	{
		this.parent = parent;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getFullName()
	{
		return parent == null ? name : parent.getFullName() + "\\" + name;
	}

	public RegistryKey openSubKey(String subKey) throws NoSuchKeyException, RegistryException
	{
		return openSubKey(subKey, ACCESS_READ);
	}

	/**
	 * The access argument is ignored in this stub, so a key opened for reading still takes
	 * setValue, unlike the Windows registry, which refuses writes to a key opened without write
	 * access.
	 */
	public RegistryKey openSubKey(String subKey, int access) throws NoSuchKeyException, RegistryException
	{
		RegistryKey key = this;
		for (String part : split(subKey))
		{
			synchronized (key)
			{
				RegistryKey next = key.subKeys.get(part);
				if (next == null)
				{
					throw new NoSuchKeyException("No key " + getFullName() + "\\" + subKey);
				}
				key = next;
			}
		}
		return key;
	}

	public RegistryKey createSubKey(String subKey, String className) throws RegistryException
	{
		return createSubKey(subKey, className, ACCESS_WRITE);
	}

	/**
	 * The className and access arguments are ignored in this stub. Any missing key along the path
	 * is created in memory, and the last one is returned.
	 */
	public RegistryKey createSubKey(String subKey, String className, int access) throws RegistryException
	{
		RegistryKey key = this;
		for (String part : split(subKey))
		{
			synchronized (key)
			{
				RegistryKey next = key.subKeys.get(part);
				if (next == null)
				{
					next = new RegistryKey(key, part);
					key.subKeys.put(part, next);
				}
				key = next;
			}
		}
		return key;
	}

	public synchronized RegistryValue getValue(String valueName) throws NoSuchValueException, RegistryException
	{
		RegistryValue value = values.get(valueName == null ? "" : valueName);
		if (value == null)
		{
			throw new NoSuchValueException("No value '" + valueName + "' in " + getFullName());
		}
		return value;
	}

	/**
	 * @throws NoSuchValueException also if the value is not a string value
	 */
	public String getStringValue(String valueName) throws NoSuchValueException, RegistryException
	{
		RegistryValue value = getValue(valueName);
		if (!(value instanceof RegStringValue))
		{
			throw new NoSuchValueException("Value '" + valueName + "' in " + getFullName() + " is no string");
		}
		return ((RegStringValue) value).getData();
	}

	public String getDefaultValue() throws NoSuchValueException, RegistryException
	{
		return getStringValue("");
	}

	public synchronized void setValue(RegistryValue value) throws RegistryException
	{
		values.put(value.getName() == null ? "" : value.getName(), value);
	}

	public synchronized int getNumberSubkeys() throws RegistryException
	{
		return subKeys.size();
	}

	public synchronized int getNumberValues() throws RegistryException
	{
		return values.size();
	}

	public synchronized String regEnumKey(int index) throws RegistryException
	{
		if (index < 0 || index >= subKeys.size())
		{
			throw new RegistryException("No sub key #" + index + " in " + getFullName());
		}
		return new ArrayList<String>(subKeys.keySet()).get(index);
	}

	public synchronized String regEnumValue(int index) throws RegistryException
	{
		if (index < 0 || index >= values.size())
		{
			throw new RegistryException("No value #" + index + " in " + getFullName());
		}
		List<RegistryValue> list = new ArrayList<RegistryValue>(values.values());
		return list.get(index).getName();
	}

	public void flushKey() throws RegistryException
	{
		// kept in memory: nothing to write
	}

	public void closeKey() throws RegistryException
	{
		// keys stay available after closing, as on Windows when reopened
	}

	public void closeKeyFinalize()
	{
		// keys stay available after closing, as on Windows when reopened
	}

	@Override
	public String toString()
	{
		return getFullName();
	}

	private static String[] split(String path)
	{
		List<String> parts = new ArrayList<String>();
		if (path != null)
		{
			for (String part : path.split("\\\\"))
			{
				if (part.length() > 0)
				{
					parts.add(part);
				}
			}
		}
		return parts.toArray(new String[0]);
	}
}
