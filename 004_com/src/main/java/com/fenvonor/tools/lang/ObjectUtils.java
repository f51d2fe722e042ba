package com.fenvonor.tools.lang;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Helper class for generic object utilities.
 * 
 */

public final class ObjectUtils {

    private static final int NULL_HASH = 0;

    // No class instances allowed.
    private ObjectUtils() {
        throw new AssertionError("No " + getClass() + " instances allowed");
    }

    /**
     * Returns {@code true} if the given objects are the same object, or if they
     * aren't {@code null} and if they are equal.
     * 
     * @param objectA the object to compare to {@code objectB}
     * @param objectB the object to compare to {@code objectA}
     * 
     * @return {@code true} if and only if the arguments are the same object or
     *         are equal to each other, else {@code false}
     * 
     */
    public static final boolean equals(Object objectA, Object objectB) {
        // If objectA is null and objectB is not, the result is false without calling
        // objectB.equals.
        return (objectA == objectB) ? true : (objectA != null) ? objectA.equals(objectB) : false;
    }

    /**
     * Returns a {@code null}-aware hash value: if the given object is {@code null}
     * returns a zero value, else it calls the {@code hashCode()} method of the
     * given object.
     * 
     * @param object the object to calculate the return value for
     * 
     * @return hash value of the given object; a zero value if the
     *         object is {@code null}
     * 
     */
    public static final int hashOf(Object object) {
        // Null hashes as 0, the same as Objects.hashCode.
        return (object != null) ? object.hashCode() : NULL_HASH;
    }

    /**
     * Returns a {@code null}-safe hash-code of a set of objects.
     * 
     * @return the combined hash-code of the given objects
     * 
     */
    public static final int hashOf(Object... objects) {
        // A null array gives 0 and null elements add 0. A single non-array argument resolves to
        // hashOf(Object), so hashOf(x) is x.hashCode() while hashOf(new Object[] {x}) is 31 +
        // x.hashCode().
        return Arrays.hashCode(objects);
    }

    /**
     * Returns the implicit {@code toString()} value of the given object.
     * 
     * @param object the object which {@code toString()} method is called
     * 
     * @return implicit {@code toString()} value of the given object
     * 
     */
    public static final String toString(Object object) {
        // Null yields the string "null", not null.
        return String.valueOf(object);
    }

    /**
     * Returns the implicit {@code toString()} value of the given object, 
     * or the given default value if the first is {@code null}.
     * 
     * @param object the object to implicitly {@code toString()} 
     * @param defaultValue the default value if the given object is {@code null}
     * 
     * @return the implicitly {@code toString()} given object or its default value if it's {@code null} 
     * 
     */
    public static final String toString(Object object, String defaultValue) {
        // Unlike toString(Object), a null object gives defaultValue rather than "null".
        return (object != null) ? toString(object) : defaultValue;
    }

    /**
     * Compares the two given objects with the {@code compare()} method of the
     * given {@code Comparator}.
     * 
     * The method works for null-objects, too. For non-null-objects, the
     * {@code compare()} method of the comparator is called.
     * 
     * @param objectA the first object to compare
     * @param objectB the second object to compare
     * @param comparator the comparator to use
     * 
     * @return -1 if {@code objectA} is smaller than {@code objectB}; 0 if
     *         {@code objectA} is equal to {@code objectB}; 1 if {@code objectA}
     *         is greater than {@code objectB}
     * 
     */
    public static final <T> int compare(T objectA, T objectB, Comparator<? super T> comparator) {
        // Null sorts before any non-null value. Identical references, including two nulls, give 0
        // without calling the comparator. Results from the comparator are passed through
        // unchanged, not limited to -1..1.
        return (objectA == objectB) ? 0 : //
                (objectA == null) ? -1 : //
                        (objectB == null) ? 1 : //
                                comparator.compare(objectA, objectB);
    }

    /**
     * Compares the two given objects with the {@code compareTo()} method of the given objects.
     * 
     * The method works for null-objects, too. For non-null-objects, the {@code compareTo()} method of the objects is
     * called.
     * 
     * @param objectA the first object to compare
     * @param objectB the second object to compare
     * 
     * @return -1 if {@code objectA} is smaller than {@code objectB}; 0 if {@code objectA} is equal to {@code objectB};
     *         1 if {@code objectA} is greater than {@code objectB}
     * 
     */
    @SuppressWarnings("unchecked")
    public static <T> int compareSafe(T objectA, T objectB) {
        // objectA must implement Comparable, otherwise the cast throws ClassCastException.
        return (objectA == objectB) ? 0 : //
                (objectA == null) ? -1 : //
                        (objectB == null) ? 1 : //
                                ((Comparable<Object>) objectA).compareTo(objectB);
    }

    /**
     * Returns the given, non-{@code null} object, or throws a
     * {@code NullPointerException}.
     * 
     * @param object the object to check for {@code null}
     * 
     * @return the non-{@code null} object
     * 
     */
    public static final <T> T requireNonNull(T object) {
        return requireNonNull(object, null);
    }

    /**
     * Returns the given, non-{@code null} object, or throws a
     * {@code NullPointerException}, using the given exception message.
     * 
     * @param object the object to check for {@code null}
     * @param message the exception message
     * 
     * @return the non-{@code null} object
     * 
     */
    public static final <T> T requireNonNull(T object, String message) {
        // A null message produces an exception with no message.
        if (object == null)
            throw new NullPointerException(message);

        return object;
    }

}
