/*
 * Maps primitive and object values to int hash codes, which HashCodeBuilder folds into its running
 * code.
 */
package com.fenvonor.tools.lang;

/**
 * Producer of hash codes by primary / object values and their combinations.
 */
public final class HashCodes {


  private static final int TRUE_HASHCODE = 1231;
  private static final int FALSE_HASHCODE = 1237;


  private HashCodes() {
    // Throws even when reached through reflection, so no instance can exist.
    throw new AssertionError("No " + String.valueOf(getClass()) + " instances allowed");
  }


  public static final int hashCode(final boolean value) {
    return value ? TRUE_HASHCODE : FALSE_HASHCODE;
  }
  public static final int hashCode(final byte value) {
    return value;
  }
  public static final int hashCode(final short value) {
    return value;
  }
  public static final int hashCode(final char value) {
    return value;
  }
  public static final int hashCode(final int value) {
    return value;
  }
  public static final int hashCode(final float value) {
    // Uses the raw bit pattern, so every NaN gets the same code.
    return Float.floatToIntBits(value);
  }
  public static final int hashCode(final long value) {
    // Folds the high 32 bits into the low ones with a sign-extending shift, then truncates; 1L<<32
    // gives 1.
    return (int)(value ^ (value >> 32));
  }
  public static final int hashCode(final double value) {
    // Applies the long fold to the raw bits.
    return hashCode(Double.doubleToLongBits(value));
  }
  public static final int hashCode(final Object value) {
    return ObjectUtils.hashOf(value);
  }
  public static final int hashCode(final Object... values) {
    return ObjectUtils.hashOf(values);
  }

}
