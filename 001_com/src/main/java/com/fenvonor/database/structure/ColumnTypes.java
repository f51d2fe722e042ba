package com.fenvonor.database.structure;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Translates between the JDBC type codes of <code>java.sql.Types</code> and their names, as they
 * stand in the structure files (e.g. "VARCHAR", "INTEGER").
 */
public final class ColumnTypes {

	/** Type code by name */
	private static final Map<String, Integer> CODES = new HashMap<String, Integer>();

	/** Type name by code */
	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

	static {
		// Every public int constant of java.sql.Types is a JDBC type.
		for (Field field : Types.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
				try {
					int code = field.getInt(null);
					CODES.put(field.getName(), code);
					NAMES.put(code, field.getName());
				} catch (IllegalAccessException e) {
					// public constants are always readable
				}
			}
		}
	}

	private ColumnTypes() {
	}

	/**
	 * Returns the name of a JDBC type code.
	 * @param type a constant of <code>java.sql.Types</code>
	 * @return the name of the type, e.g. "VARCHAR"
	 * @throws IllegalArgumentException if the code is no JDBC type
	 */
	public static String getName(int type) {
		String name = NAMES.get(type);
		if (name == null) {
			throw new IllegalArgumentException("unknown JDBC type " + type);
		}
		return name;
	}

	/**
	 * Returns the JDBC type code of a type name. Case does not matter.
	 * @param typeName the name of the type, e.g. "VARCHAR"
	 * @return the constant of <code>java.sql.Types</code>
	 * @throws IllegalArgumentException if the name is no JDBC type
	 */
	public static int getType(String typeName) {
		Integer code = (typeName == null) ? null : CODES.get(typeName.trim().toUpperCase());
		if (code == null) {
			throw new IllegalArgumentException("unknown JDBC type name " + typeName);
		}
		return code;
	}
}
