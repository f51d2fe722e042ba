/*
 * Looks up enum constants by name without throwing on unknown names. Lookups go through
 * Enum.valueOf, and its IllegalArgumentException is read as "not found", which gives false, null
 * or the caller's default instead.
 */
package com.fenvonor.tools.lang;

/**
 * This class contains useful static methods for working with enums.
 * 
 */

public final class EnumUtils {

    /**
     * Static-only use.
     */
    private EnumUtils() {
    }

    public static <E extends Enum<E>> boolean isValidEnum(Class<E> enumClass, String enumName) {
        ObjectUtils.requireNonNull(enumClass);

        boolean validEnum = false;

        if (enumName != null) {
            try {
                Enum.valueOf(enumClass, enumName);
                validEnum = true;
            } catch (IllegalArgumentException e) {
                // Invalid value.
            }
        }

        return validEnum;
    }

    public static final <E extends Enum<E>> E enumOrNull(Class<E> enumClass, String enumName) {
        return enumOrDefault(enumClass, enumName, null);
    }

    public static final <E extends Enum<E>> E enumOrDefault(Class<E> enumClass, String enumName, E defaultValue) {
        return enumOrDefault(enumClass, enumName, defaultValue, false);
    }

    public static final <E extends Enum<E>> E enumOrDefault(Class<E> enumClass, String enumName, E defaultValue,
            boolean useUpperCase) {
        // A null enumClass fails fast with NullPointerException, while a null enumName skips the
        // lookup and yields defaultValue.
        ObjectUtils.requireNonNull(enumClass);

        Enum<E> value = defaultValue;

        if ((enumName != null)) {
            try {
                String enumValue = enumName;
                // With useUpperCase, "dark-red" becomes "DARK_RED" before lookup; otherwise the
                // name must match exactly, case included.
                if (useUpperCase)
                    enumValue = enumName.toUpperCase().replaceAll("-", "_");

                value = Enum.valueOf(enumClass, enumValue);
            } catch (IllegalArgumentException e) {
                // Invalid value.
            }
        }

        @SuppressWarnings("unchecked")
        E enumValue = (E) value;
        return enumValue;
    }

}
