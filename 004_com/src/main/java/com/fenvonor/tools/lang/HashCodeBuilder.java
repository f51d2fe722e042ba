package com.fenvonor.tools.lang;

/**
 * A builder class for creating hash-code values using a delegating approach for the needed functionality.
 * 
 * @see java.lang.Comparable
 * @see java.lang.Cloneable
 * 
 */

public final class HashCodeBuilder implements Cloneable, Comparable<HashCodeBuilder> {

    /**
     * Each append computes total = 37 * total + hash, so order matters: starting at 23, appending
     * 1 then 2 gives 31526, while 2 then 1 gives 31562.
     */
    private static final int INITIAL_VALUE = 23, MULTIPLIER = 37;

    private int total;

    /**
     * Initializes a HashCodeBuilder with an initial hash-code of '23'.
     */
    public HashCodeBuilder() {
        this(INITIAL_VALUE);
    }

    /**
     * Initializes a HashCodeBuilder with the given initial hash-code.
     * 
     * @param initialValue initial hash-code, defaults to '23' if the value is
     *        less than or equal to zero
     * 
     */
    public HashCodeBuilder(int initialValue) {
        // Zero and negative seeds become 23, so new HashCodeBuilder(0) has the same total as new
        // HashCodeBuilder().
        this.total = initialValue > 0 ? initialValue : INITIAL_VALUE;
    }

    /**
     * Returns the accumulated value so far.
     * 
     * @return hash-code total
     * 
     */
    public final int getTotal() {
        return total;
    }

    /**
     * Returns the accumulated value after adding the given {@code boolean}
     * value.
     * 
     * @param value the given {@code boolean} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(boolean value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code byte} value.
     * 
     * @param value the given {@code byte} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(byte value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code char} value.
     * 
     * @param value the given {@code char} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(char value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code short} value.
     * 
     * @param value the given {@code short} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(short value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code int} value.
     * 
     * @param value the given {@code int} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(int value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code float} value.
     * 
     * @param value the given {@code float} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(float value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code long} value.
     * 
     * @param value the given {@code long} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(long value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code double} value.
     * 
     * @param value the given {@code double} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(double value) {
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code Object}
     * value.
     * 
     * @param value the given {@code Object} value to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(Object value) {
        // Null contributes 0, so appending null still multiplies the total by 37.
        combine(HashCodeUtils.hash(value));
        return this;
    }

    /**
     * Returns the accumulated value after adding the given {@code Object}
     * varargs.
     * 
     * @param values the given {@code Object} varargs to add
     * 
     * @return instance of this builder with the new hash-code total
     * 
     */
    public final HashCodeBuilder append(Object... values) {
        // The whole array is hashed as one value with Arrays.hashCode and combined once. Any
        // Object[] argument, such as a String[], resolves here rather than to append(Object).
        combine(HashCodeUtils.hash(values));
        return this;
    }

    private final void combine(int hashValue) {
        // int arithmetic wraps silently, so the total can become negative.
        total = MULTIPLIER * total + hashValue;
    }

    @Override
    public final int hashCode() {
        return total;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof HashCodeBuilder))
            return false;

        HashCodeBuilder other = (HashCodeBuilder) obj;
        // Only the running total is compared, so builders fed different values that reach the same
        // total are equal.
        return total == other.total;
    }

    @Override
    protected final HashCodeBuilder clone() {
        try {
            // A shallow copy is enough because the only state is the int total; the copy then
            // accumulates independently.
            return (HashCodeBuilder) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because this class implements Cloneable.
            throw new AssertionError();
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(": hash-code = ").append(total);
        return sb.toString();
    }

    @Override
    public final int compareTo(HashCodeBuilder other) {
        // Orders by total; a null value is treated as smaller than any builder.
        return other == null ? 1 : Integer.compare(total, other.total);
    }

}
