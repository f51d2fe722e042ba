/*
 * Accumulates one int hash by folding in the hash of each appended value, taken from HashCodes, so
 * call order matters. Each step multiplies the running code by 37 and adds the new hash, starting
 * from a positive seed.
 */
package com.fenvonor.tools.lang;

/**
 * Producer of hash codes by primary / object values and their combinations.
 */
public final class HashCodeBuilder implements Cloneable, Comparable<HashCodeBuilder> {


  private static final int DEFAULT_SEED = 23;
  private static final int PRIME_NUMBER = 37;

  private int hashCode;


  public HashCodeBuilder() {
    this(DEFAULT_SEED);
  }

  public HashCodeBuilder(final int seed) {
    // A seed of zero or less falls back to 23.
    hashCode = (seed > 0)? seed : DEFAULT_SEED;
  }


  public final int toHashCode() {
    return hashCode;
  }


  /**
   * Each append returns this builder, so calls can be chained, e.g. new
   * HashCodeBuilder().append(a).append(b).toHashCode().
   */
  public final HashCodeBuilder append(final boolean value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final byte value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final char value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final short value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final int value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final float value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final long value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final double value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final Object value) {
    appendHash(HashCodes.hashCode(value));
    return this;
  }
  public final HashCodeBuilder append(final Object... values) {
    // The whole array is hashed as one value by ObjectUtils.hashOf and folded in as a single step.
    appendHash(HashCodes.hashCode(values));
    return this;
  }


  private final void appendHash(final int hash) {
    // Overflow wraps around in int arithmetic. Starting from 23, append(true) gives 37*23+1231 =
    // 2082, and then append(5) gives 37*2082+5 = 77039.
    hashCode = (PRIME_NUMBER * hashCode + hash);
  }


  @Override
  public final int hashCode() {
    // Depends only on the accumulated code, so builders equal by value report the same hash code.
    return hashCode;
  }

  @Override
  public final boolean equals(final Object object) {
    if (this == object) {
      return true;
    } else if (!(object instanceof HashCodeBuilder)) {
      return false;
    } else {
      final HashCodeBuilder another = (HashCodeBuilder) object;
      // Builders fed different values compare equal whenever their accumulated codes coincide.
      return (hashCode == another.hashCode);
    }
  }

  @Override
  protected final HashCodeBuilder clone() {
    try {
      // A field-by-field copy; the copy then accumulates independently from the same code.
      return (HashCodeBuilder) super.clone();
    } catch (final CloneNotSupportedException ignore) {
      throw new AssertionError();  // impossible
    }
  }

  @Override
  public final String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.
      append(getClass().getSimpleName()).append(": hash-code = ").append(hashCode);
    return builder.toString();
  }

  @Override
  public final int compareTo(final HashCodeBuilder another) {
    // Orders by the numeric value of the codes.
    return (another == null)? 1
      : Integer.compare(hashCode, another.hashCode);
  }


}
