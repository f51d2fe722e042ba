package com.fenvonor.tools.lang;

public final class EnumUtils {

  /**
   * Only static methods, so no instances are made.
   */
  private EnumUtils() {}
  
  /**
   * True only when name equals a constant's name() exactly, case included. A null name gives
   * false, and Enum.valueOf's IllegalArgumentException is swallowed.
   */
  public static <E extends Enum<E>> boolean isEnumConstant(final Class<E> enumClass, final String name) {
    ObjectHelper.requireNonNull(enumClass);
    boolean b = false;
    if(name != null) {
      try  {
        Enum.valueOf(enumClass, name);
        b = true;
      }
      catch (final IllegalArgumentException iae) {}
    }
    return b;
  }
  
  /**
       * Returns the enum constant with the specified key{@link Enum#name()}.
       * @param enumType the Class object of the enum type
       * @param key      the key of the constant to return.
       * @return the enum constant with the specified name, <code>null</code> if key is <code>null</code>
       *         or if there is no enum constant with the given key
       */
  public final static <E extends Enum<E>> E parseEnum(final Class<E> enumType, final String key) {
    return parseEnumOrDefault(enumType, key, null);
  }

  public final static <E extends Enum<E>> E parseEnumOrDefault(final Class<E> enumType,
      final String key, final E defaultValue) {
    // Exact match only; an unknown key or a null key gives defaultValue.
    return parseEnumNormalized(enumType, key, defaultValue, false);
  }

  public final static <E extends Enum<E>> E parseEnumNormalized(final Class<E> enumType, final String key,
      final E defaultValue, final boolean normalize) {
    ObjectHelper.requireNonNull(enumType);
    E val = defaultValue;
    if(key != null) {
      try {
        final String normKey;
        if(normalize)
          normKey = key.toUpperCase().replaceAll("-", "_"); // upper-case and map '-' to '_'
        else normKey = key;
        // An unknown name leaves val at defaultValue.
        val = Enum.valueOf(enumType, normKey);
      }
      catch (IllegalArgumentException iae) {}
    }
    return val;
  }

}
