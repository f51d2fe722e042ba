package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * Simple map-like holder with ordered keys
 */
public class CommandMap {

	private Map<String, String> values;

	/*
	 * Default constructor
	 */
	public CommandMap() {
		// LinkedHashMap keeps commands in insertion order until a sort replaces it.
		this.values = new LinkedHashMap<String, String>();
	}

	/*
	 * Adds command
	 */
	public void put(String command, String description) {
		values.put(command, description);
	}

	/*
	 * Gets sorted by value commands
	 */
	public Map<String, String> getSortedValues() {
		// Replaces the stored map with a value-sorted copy, so later puts are appended after the
		// sorted entries.
		values = sortByValue(values);
		return values;
	}

	/*
	 * Sorts input map by value
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(
			Map<K, V> map) {
		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
		// Stable sort: commands with equal descriptions keep their prior relative order.
		Collections.sort(list, new ValueComparator());

		Map<K, V> result = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/*
	 * Gets copy of this holder
	 */
	public CommandMap copy() {
		CommandMap copy = new CommandMap();
		// The copy is a HashMap, so it keeps no order until getSortedValues re-sorts it.
		copy.values = new HashMap<String, String>();
		copy.values.putAll(this.values);
		return copy;
	}

	/*
	 * Gets value, returns null if does not exist
	 */
	public String get(String key) {
		return values.get(key);
	}

	/*
	 * Merges this command map with input, only keys that not exists will be
	 * merged
	 */
	public void mergeMissing(CommandMap map) {
		// This also re-sorts the other map in place; keys already here keep their own
		// descriptions.
		final Map<String, String> otherValues = new HashMap<String, String>(map.getSortedValues());
		otherValues.keySet().removeAll(values.keySet());
		values.putAll(otherValues);
	}
	
	public boolean isEmpty()
	{
		return values.isEmpty();
	}
}
