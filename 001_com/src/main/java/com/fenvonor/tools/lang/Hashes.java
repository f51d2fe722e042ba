package com.fenvonor.tools.lang;

/**
 * Calculation of hash-code for the eight primitive types (suitable for POJos).
 *
 */
public final class Hashes {

   /**
    * Hash-code for boolean TRUE.
    */
   private static final int TRUE_HASH  = 1231;

   /**
    * Hash-code for boolean FALSE.
    */
   private static final int FALSE_HASH = 1237;

   /**
    * Private constructor to disable instances.
    */
   private Hashes() {

      // Throwing here also stops instances from being created through reflection.
      throw new AssertionError("No " + getClass() + " instances allowed");
   }

   /**
    * Hash-code of a boolean value (could be part of object attribute).
    * @param x The boolean
    * @return The hash-code
    */
   public static final int hash(boolean x) {

      // These are the same constants Boolean.hashCode uses, so the result matches the boxed value.
      return x ? TRUE_HASH : FALSE_HASH;
   }

   /**
    * Hash-code of a byte value (could be part of object attribute).
    * @param x The byte
    * @return The hash-code
    */
   public static final int hash(byte x) {

      // byte, short and char widen unchanged, for example (byte)-1 gives -1 and 'A' gives 65. This
      // matches the boxed hashCode values.
      return x;
   }
   
   /**
    * Hash-code of a short value (could be part of object attribute).
    * @param x The short
    * @return The hash-code
    */
   public static final int hash(short x) {

      return x;
   }
   
   /**
    * Hash-code of a char value (could be part of object attribute).
    * @param x The char
    * @return The hash-code
    */
   public static final int hash(char x) {

      return x;
   }
   
   /**
    * Hash-code of an int value (could be part of object attribute).
    * @param x The int
    * @return The hash-code
    */
   public static final int hash(int x) {

      return x;
   }
   
   /**
    * Hash-code of a float value (could be part of object attribute).
    * @param x The float
    * @return The hash-code
    */
   public static final int hash(float x) {

      // All NaNs collapse to one bit pattern and hash alike, while 0.0f and -0.0f hash
      // differently.
      return Float.floatToIntBits(x);
   }
   
   /**
    * Hash-code of a long value (could be part of object attribute).
    * @param x The long
    * @return The hash-code
    */
   public static final int hash(long x) {

      // The int cast keeps the low word XOR the high word, so >> and >>> give the same result. For
      // example, (1L << 32) | 5 gives 4.
      return (int)(x ^ (x >> 32));
   }
   
   /**
    * Hash-code of a double value (could be part of object attribute).
    * @param x The double
    * @return The hash-code
    */
   public static final int hash(double x) {

      // NaNs are canonicalised first, then the 64 bits are folded as for long, matching
      // Double.hashCode.
      return hash(Double.doubleToLongBits(x));
   }
   
   /**
    * Hash-code of an object (could be part of object attribute).
    * @param o The object
    * @return The hash-code
    */
   public static final int hash(Object o) {

      return ObjectHelper.hash(o);
   }
   
   /**
    * Hash-code of an object-array (could be part of object attribute).
    * @param x The object array
    * @return The hash-code
    */
   public static final int hash(Object... x) {

      return ObjectHelper.hash(x);
   }
}
