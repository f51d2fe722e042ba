/*
 * Looks up enum constants by name so that a missing name never escapes as an exception; callers
 * get a boolean or a fallback value instead.
 */
package com.fenvonor.tools.lang;

public final class Enums {

	/**
	 * Not instantiable.
	 */
	private Enums() {}

	public static <E extends Enum<E>> boolean isValueOf(Class<E> enumType, String enumName)  {

		ObjectUtils.requireNonNull(enumType);

		boolean result = false;

		if (enumName != null) {
			try {
				// Called only for its exception: a name that is not an exact constant name leaves
				// result false.
				Enum.valueOf(enumType, enumName);
				result = true;
			} catch (IllegalArgumentException ex) {
			}
		}

		return result;
	}

	public static final <E extends Enum<E>> E valueOf(Class<E> enumType, String enumName)  {

		// Falls back to null when no constant matches.
		return Enums.valueOf(enumType, enumName, null);
	}

	public static final <E extends Enum<E>> E valueOf(Class<E> enumType, String enumName, E defaultValue)  {

		return Enums.valueOf(enumType, enumName, defaultValue, false);
	}

	public static final <E extends Enum<E>> E valueOf(Class<E> enumType, String enumName, E defaultValue,
			boolean ignoreCase)  {

		ObjectUtils.requireNonNull(enumType);

		// Returned unchanged when enumName is null or no constant matches.
		E returnValue = defaultValue;

		if (enumName != null) {
			try {
				final String name;
				if (ignoreCase) {
					// e.g. min-max is looked up as MIN_MAX.
					name = enumName.toUpperCase().replaceAll("-", "_");
				} else {
					name = enumName;
				}
				returnValue = Enum.valueOf(enumType, name);
			} catch (IllegalArgumentException ex) {
			}
		}

		return returnValue;
	}

}
