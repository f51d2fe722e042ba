package com.fenvonor.tools.counter;

import java.util.Map;

/**
 * This interface allows the counter source to be loaded/stored
 * to/from an arbitrary location (file, database, etc.)
 *
 */
public interface CounterStore {

	/**
	 * Called once while CounterManager is built; the returned map seeds the shared counter table.
	 */
	public Map<String,Counter> load() throws Exception;
	public void save(Counter counter);
	public void remove(Counter counter);
	public void saveValue(String id, long value);
	public int getMaxLength();
}
