package com.fenvonor.tools.lang;

/**
 * Provides hash-code values (hash-code object building) in a delegating fashion.
 * 
 */

public final class HashCodeUtils {

    /**
     * These are the values Boolean.hashCode uses for true and false.
     */
    private static final int TRUE_HASH = 1231, FALSE_HASH = 1237;

    // No class instances allowed.
    private HashCodeUtils() {
        throw new AssertionError("No " + getClass() + " instances allowed");
    }

    /**
     * Returns the hash value for the given {@code boolean} value.
     * 
     * @param value the {@code boolean} input object
     * 
     * @return hash value for the given boolean input
     * 
     */
    public static final int hash(boolean value) {
        return value ? TRUE_HASH : FALSE_HASH;
    }

    /**
     * Returns the hash value for the given {@code byte} value.
     * 
     * @param value the {@code byte} input object
     * 
     * @return hash value for the given byte input
     * 
     */
    public static final int hash(byte value) {
        // Sign-extended, so byte -1 hashes to -1.
        return value;
    }

    /**
     * Returns the hash value for the given {@code short} value.
     * 
     * @param value the {@code short} input object
     * 
     * @return hash value for the given short input
     * 
     */
    public static final int hash(short value) {
        return value;
    }

    /**
     * Returns the hash value for the given {@code char} value.
     * 
     * @param value the {@code char} input object
     * 
     * @return hash value for the given char input
     * 
     */
    public static final int hash(char value) {
        return value;
    }

    /**
     * Returns the hash value for the given {@code int} value.
     * 
     * @param value the {@code int} input object
     * 
     * @return hash value for the given int input
     * 
     */
    public static final int hash(int value) {
        return value;
    }

    /**
     * Returns the hash value for the given {@code float} value.
     * 
     * @param value the {@code float} input object
     * 
     * @return hash value for the given float input
     * 
     */
    public static final int hash(float value) {
        // Uses the raw IEEE bits: 0.0f and -0.0f hash differently, and every NaN hashes the same
        // because floatToIntBits collapses NaNs.
        return Float.floatToIntBits(value);
    }

    /**
     * Returns the hash value for the given {@code long} value.
     * 
     * @param value the {@code long} input object
     * 
     * @return hash value for the given long input
     * 
     */
    public static final int hash(long value) {
        // Only the low 32 bits survive the cast, so the signed shift gives the same result as
        // Long.hashCode; e.g. 1L << 32 hashes to 1.
        return (int) (value ^ (value >> 32));
    }

    /**
     * Returns the hash value for the given {@code double} value.
     * 
     * @param value the {@code double} input object
     * 
     * @return hash value for the given double input
     * 
     */
    public static final int hash(double value) {
        // Same as Double.hashCode: the canonical long bits, folded as above.
        return hash(Double.doubleToLongBits(value));
    }

    /**
     * Returns a generic {@code hashCode} value for the given object.
     * 
     * @param value the object (or {@code null})
     * 
     * @return hash value for the given object input
     * 
     */
    public static final int hash(Object value) {
        return ObjectUtils.hashOf(value);
    }

    /**
     * Returns a generic {@code hashCode} value for the given varargs object.
     * 
     * @param values the object varargs (or {@code null})
     * 
     * @return hash value for the given object input
     * 
     */
    public static final int hash(Object... values) {
        // A null array gives 0; otherwise each element's hash is folded in as Arrays.hashCode
        // does, starting at 1 with a multiplier of 31.
        return ObjectUtils.hashOf(values);
    }

}
