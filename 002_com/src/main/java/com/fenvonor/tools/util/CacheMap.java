package com.fenvonor.tools.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of limited size: when a put exceeds the maximum size, the least recently used entry is
 * removed.
 */
public class CacheMap<K, V> extends LinkedHashMap<K, V>
{
	private static final long serialVersionUID = 1L;

	private final int maxSize;

	/**
	 * @param maxSize the maximum number of entries
	 */
	public CacheMap(int maxSize)
	{
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		return size() > maxSize;
	}
}
