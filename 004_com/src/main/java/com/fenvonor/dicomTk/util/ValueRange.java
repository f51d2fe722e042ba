package com.fenvonor.dicomTk.util;

/**
 * Simple Value Range Class
 */
public class ValueRange {
  /** Defined Minimum Value. */
  private double min;
  /** Defined Maximum Value. */
  private double max;
  /** Description of the Range. */
  private String description;

  /**
   * Default Constructor with min and max.
   * 
   * @param minimum must be lower than or equal to maximum.
   * @param maximum must be greater than or equal to minimum.
   */
  public ValueRange(double minimum, double maximum) {
    super();
    // check arguments
    if (Double.isNaN(minimum) || minimum == Double.NEGATIVE_INFINITY || minimum == Double.POSITIVE_INFINITY) {
      throw new IllegalArgumentException("Minimum must be a valid number");
    }
    if (Double.isNaN(maximum) || maximum == Double.NEGATIVE_INFINITY || maximum == Double.POSITIVE_INFINITY) {
      throw new IllegalArgumentException("Maximum must be a valid number");
    }
    if (minimum > maximum) {
      throw new IllegalArgumentException("Maximum must be greater or equal than minimum (" + minimum + ">" + maximum + ")");
    }

    this.min = minimum;
    this.max = maximum;
    // Built once from the constructor values. No setters exist, so it cannot go stale.
    description = "Range " + minimum + " ... " + maximum;
  }

  /**
   * @return the lower boundary of this range.
   */
  public double getMinimum() {
    return this.min;
  }

  /**
   * @return the upper boundary of this range.
   */
  public double getMaximum() {
    return this.max;
  }

  /**
   * @return the span of this range. 
   * This is the maximum minus the minimum.
   */
  public double getSpan() {
    return max - min;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return description;
  }

}
