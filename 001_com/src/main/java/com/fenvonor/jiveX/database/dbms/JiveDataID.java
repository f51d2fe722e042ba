/*
 * Wraps a single long as an immutable Number used as an ID; conversions, ordering, equality and
 * hashing are all based on that long. Building it from a double, or from a string that is not an
 * integer, truncates toward zero, and the narrowing Number getters cast the long down.
 */
package com.fenvonor.jiveX.database.dbms;

import java.io.Serializable;

/**
 * An abstraction of internal Jive IDs, held as a long value.
 * 
 */
public final class JiveDataID
  extends Number implements Serializable, Comparable, Cloneable {

private static final long serialVersionUID = -4008314415339243356L;

/**
   * internal ID
   */
  private final long id_;

  public JiveDataID(final long idValue) {
    this.id_ = idValue;
  }

  /**
   * The cast truncates toward zero, e.g. 12.9 gives 12 and -12.9 gives -12.
   */
  public JiveDataID(final double idValue) {
    this((long)idValue);
  }

  public JiveDataID(final Number idValue) {
    this(idValue.longValue());
  }

  public JiveDataID(final String idString) throws NumberFormatException {
    // Integral strings are parsed exactly; other forms go through double, so "12.7" and "1e3"
    // are accepted and truncated toward zero.
    this(parseId(idString));
  }

  private static long parseId(final String idString) throws NumberFormatException {
    try {
      return Long.parseLong(idString);
    }
    catch (NumberFormatException e) {
      // This line is only reached when the text is not a plain long; if it fails too, the
      // NumberFormatException propagates.
      return (long)Double.parseDouble(idString);
    }
  }

  @Override
  public String toString() {
    return Long.toString(id_);
  }

  @Override
  public byte byteValue() {
    // Narrowing keeps only the low bits, e.g. an id of 300 gives a byteValue of 44.
    return (byte)id_;
  }

  @Override
  public short shortValue() {
    return (short)id_;
  }

  @Override
  public int intValue() {
    return (int)id_;
  }

  @Override
  public long longValue() {
    return id_;
  }

  @Override
  public float floatValue() {
    return (float)id_;
  }

  @Override
  public double doubleValue() {
    return id_;
  }

  /**
   * A null argument returns -1. Another JiveDataID compares by exact long value, any other Number
   * compares as double values, and anything else raises IllegalArgumentException.
   */
  @Override
  public final int compareTo(final Object o) {
    try {
      if (o == null) {
        return -1;
      }
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
    if (o instanceof JiveDataID) {
      final long l = ((JiveDataID)o).id_;
      try {
        if (this.id_ < l) {
          return -1;
        }
      }
      catch (IllegalArgumentException e) {
        throw e;
      }
      try {
        return (this.id_ == l ? 0 : 1);
      }
      catch (IllegalArgumentException e) {
        throw e;
      }
    }
    try {
      if (o instanceof Number) {
        return Double.compare(this.id_, ((Number)o).doubleValue());
      }
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
    throw new IllegalArgumentException("invalid argument:"+o+"/"+o.getClass().getName());
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return new JiveDataID(id_);
  }

  /**
   * Folds the high and low 32 bits of the long together, so equal IDs always hash alike.
   */
  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + (int) (id_ ^ id_ >>> 32);
    return result;
  }

  /**
   * Equal only to another JiveDataID holding the same long. A Long of the same value is not equal,
   * although compareTo returns 0 for it.
   */
  @Override
  public final boolean equals(final Object obj) {
    try {
      if (!(obj instanceof JiveDataID)) {
        return false;
      }
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
    final JiveDataID other = (JiveDataID) obj;
    try {
      if (id_ != other.id_) {
        return false;
      }
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
    return true;
  }

}
