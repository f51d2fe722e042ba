/*
 * Asks for free fields at a given level for a set of keys. Both values are final and set only in
 * the constructor.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Arrays;

public final class FreeFieldsRequestMessage implements JiveMessage {

	private static final long serialVersionUID = 8312962105870263L;
	
	private final String level;
	/**
	 * The array is stored and returned by reference, so its elements can still change after
	 * construction.
	 */
	private final String[] keys;

	public FreeFieldsRequestMessage(final String level, final String[] keys) {
		this.level = level;
		this.keys = keys;
	}

	public final String getLevel() {
		return level;
	}

	public final String[] getKeys() {
		return keys;
	}

	/**
	 * Lines are joined with the platform line separator. Arrays.toString prints "null" when keys
	 * is null.
	 */
	@Override
	public final String toString() {
		String separator = System.getProperty("line.separator");
		return new StringBuilder()
				.append(getClass().getSimpleName()+":")
				.append(separator)
				.append("Level: ")
				.append(level)
				.append(separator)
				.append("Keys: "+Arrays.toString(keys))
				.toString();
	}
	
}
