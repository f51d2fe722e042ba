package com.fenvonor.tools.lang;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

/**
 * Useful object operations.
 *
 * @deprecated This class is deprecated. Please refer to
 *             {@link java.util.Objects} for an equivalent version
 *             of those methods. 
 */
@Deprecated
public final class ObjectHelper {

   /**
    * Internal constant for null hash-code.
    */
   private static final int NULL_HASH = 0;
   
   /**
    * Private constructor to disable instances.
    */
   private ObjectHelper() {
      
      throw new AssertionError("No " + getClass() + " instances allowed");
   }
   
   /**
    * Check two objects for "equals".
    * @param o1 Object 1.
    * @param o2 Object 2.
    * @return TRUE when both objects are <b>null</b>, refer to same object or are equal.
    */
   public static final boolean equal(Object o1, Object o2) {

      // The reference test covers both-null and same-instance. Otherwise o1's equals decides, so
      // the argument order matters for asymmetric equals.
      return (o1 == o2) || ((o1 != null) && o1.equals(o2));
   }

   /**
    * Get hash-code of an Object.
    * @param o The object.
    * @return The hash-code of the object or 0 (zero) if the object is null.
    */
   public static final int hash(Object o) {

      // Null hashes to 0, as in Objects.hashCode.
      return (o != null) ? o.hashCode(): NULL_HASH;
   }
   
   /**
    * Get hash-code of an Object array.
    * @param x The object array.
    * @return The hash-code of the array.
    */
   public static final int hash(Object... x) {

      // Arrays.hashCode returns 0 for a null array and 1 for an empty one. Elements are hashed
      // shallowly, so nested arrays hash by identity.
      return Arrays.hashCode(x);
   }
   
   /**
    * Convert an object to a string.
    * @param o The object.
    * @return The string of the object or "null" if the object is null.
    */
   public static final String stringOf(Object o) {

      // String.valueOf returns the text "null" for null.
      return String.valueOf(o);
   }
   
   public static final String stringOrDefault(Object o, String def) {

      // Unlike stringOf, null yields def, which may itself be null.
      return (o != null)? stringOf(o) :def;
   }

   @SuppressWarnings("unchecked")
   public static final <T> int compare(T a, T b, Comparator<? super T> c) {

      // Nulls sort first, and the comparator is never called with null.
      if (a == b) {
         return 0;
      } else if (a == null) {
         return -1;
      } else if (b == null) {
         return 1;
      }
      return c.compare(a, b);
   }
   public static <T> int compare(T a, T b) {

      if (a == b) {
         return 0;
      } else if (a == null) {
         return -1;
      } else if (b == null) {
         return 1;
      }
      // A non-Comparable a throws ClassCastException at this cast.
      return ((Comparable<T>)a).compareTo(b);
   }
   
   /**
    * Check if reference is null and raise NullPointerException.
    * @param object The reference to check.
    * @return <B>object</B> if not null otherwise NullPointerException thrown.
    */
   @Deprecated
   public static final <T> T requireNonNull(T object) {
      
      return Objects.requireNonNull(object);
   }

   /**
    * Check if reference is null and raise NullPointerException with message.
    * @param object The reference to check.
    * @param message  Detailed message of NullPointerException.
    * @return <B>object</B> if not null otherwise NullPointerException thrown.
    */
   @Deprecated
   public static final <T> T requireNonNull(T object, String message) {

      return Objects.requireNonNull(object, message);
   }
}
