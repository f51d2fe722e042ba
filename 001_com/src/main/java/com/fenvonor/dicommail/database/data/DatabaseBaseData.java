package com.fenvonor.dicommail.database.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all data objects persisted in database.
 *
 * @param <T> Type of data object
 *
 */
public class DatabaseBaseData<T extends DatabaseBaseData<?>> implements Serializable {

	/** Serial version UID. */
	private static final long serialVersionUID = -4857163972824272819L;

	/** Data key-value collection. */
	protected Map<String, Object> data = new HashMap<String, Object>();

	/**
	 * Initialize data.
	 */
	public DatabaseBaseData() {
		// Delegates to the copy constructor with null, so a new instance starts with an empty map.
		this(null);
	}

	/**
	 * Initialize data with an existing instance.
	 *
	 * @param data Existing instance
	 */
	public DatabaseBaseData(final T data) {
		super();

		if (data != null) {
			// Copies the entries into this instance's own map, so later puts on either object do
			// not affect the other. The values are shared, not cloned, so a stored byte array is
			// the same array in both.
			this.data.putAll(data.data);
		}
	}

	/**
	 * Returns a boolean value related on given key.
	 *
	 * @param key The DB key.
	 * @param defaultValue The default value.
	 * @return The value.
	 */
	protected final boolean getBooleanValue(
		final DatabaseColumn key, final boolean defaultValue) {
		/* Variables declaration */
		Object value = null;

		/* Check if key exists */
		value = this.data.get(key.toString());

		/* If value does exists, and in valid format, return */
		if (value instanceof Boolean) {
			// Only an exact Boolean counts. A missing key, a stored null or a value of another
			// type, such as the String "true", yields defaultValue. The long and integer getters
			// follow the same rule, so an Integer stored under a long column reads as the default.
			return (boolean) value;
		}

		/* In other cases, return default value */
		return defaultValue;
	}

	/**
	 * Returns a byte array value related on given key.
	 *
	 * @param key The DB key.
	 * @return The value.
	 */
	protected final byte[] getByteArrayValue(
		final DatabaseColumn key) {
		/* Variables declaration */
		Object value = null;

		/* Check if key exists */
		value = this.data.get(key.toString());

		/* If value does exists, and in valid format, return */
		if (value instanceof byte[]) {
			// Returns the stored array itself, so changes made by the caller change this object's
			// data.
			return (byte[]) value;
		}

		/* In other cases, return default value */
		return null;
	}

	/**
	 * Returns a long value related on given key.
	 *
	 * @param key The DB key.
	 * @return The value.
	 */
	protected final long getLongValue(
		final DatabaseColumn key) {
		/* Return default long value ins case of error */
		return getLongValue(key, 0);
	}

	/**
	 * Returns a long value related on given key.
	 *
	 * @param key The DB key.
	 * @param defaultValue The default value.
	 * @return The value.
	 */
	protected final long getLongValue(
		final DatabaseColumn key, final long defaultValue) {
		/* Variables declaration */
		long value = 0;

		/* Check if key exists and in a valid format */
		value = getLongValue(key.toString(), defaultValue);

		/* Return value (if exists), or the default value */
		return value;
	}

	/**
	 * Returns a long value related on given key.
	 *
	 * @param key The DB key.
	 * @param defaultValue The default value.
	 * @return The value.
	 */
	protected final long getLongValue(
		final String key, final long defaultValue) {
		/* Variables declaration */
		Object value = null;

		/* Check if key does exists, and in a valid format */
		value = this.data.get(key);

		/* Return value (if exists), or the default value */
		return (value instanceof Long) ? (long) value : defaultValue;
	}

	/**
	 * Returns a integer value related on given key.
	 *
	 * @param key The DB key.
	 * @return The value.
	 */
	protected final int getIntegerValue(
		final DatabaseColumn key) {
		/* Return default integer value in case of error */
		return getIntegerValue(key, 0);
	}

	/**
	 * Returns a integer value related on given key.
	 *
	 * @param key The DB key.
	 * @param defaultValue The default value.
	 * @return The value.
	 */
	protected final int getIntegerValue(
		final DatabaseColumn key, final int defaultValue) {
		/* Variables declaration */
		int value = 0;

		/* Check if key exists and in a valid format */
		value = getIntegerValue(key.toString(), defaultValue);

		/* Return value (if exists), or the default value */
		return value;
	}

	/**
	 * Returns a integer value related on given key.
	 *
	 * @param key The DB key.
	 * @param defaultValue The default value.
	 * @return The value.
	 */
	protected final int getIntegerValue(
		final String key, final int defaultValue) {
		/* Variables declaration */
		Object value = null;

		/* Check if key does exists, and in a valid format */
		value = this.data.get(key);

		/* Return value (if exists), or the default value */
		return (value instanceof Integer) ? (int) value : defaultValue;
	}

	/**
	 * Returns the raw value stored under given key.
	 *
	 * @param key The DB key.
	 * @return The value, or null if not set.
	 */
	public Object getValue(
		final String key) {
		// Returns null both for a missing key and for a key stored with null.
		return this.data.get(key);
	}

}
