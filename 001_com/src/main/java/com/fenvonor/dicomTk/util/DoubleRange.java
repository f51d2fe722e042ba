package com.fenvonor.dicomTk.util;

/**
 * Provides a simple namespace for a range of double values, given by a minimum and a maximum.
 */
public class DoubleRange {

   private double minimum, maximum;
   private String description;

   /**
    * The validity criteria is a fully functional range definition that excludes any NaN and Infinity values.
    * 
    * @param minimum lower bound of the range
    * @param maximum upper bound of the range
    * @throws IllegalArgumentException if either minimum or maximum is not a correct number
    * @throws IllegalArgumentException if minimum > maximum
    */
   public DoubleRange(double minimum, double maximum) {
      // Rejects NaN and both infinities, so the comparison below and getRange() work on finite
      // numbers.
      if ((Double.isNaN(minimum)) || (minimum == Double.NEGATIVE_INFINITY)
         || (minimum == Double.POSITIVE_INFINITY)) {
         throw new IllegalArgumentException("Minimum must be a valid number");
      }
      if ((Double.isNaN(maximum)) || (maximum == Double.NEGATIVE_INFINITY)
         || (maximum == Double.POSITIVE_INFINITY)) {
         throw new IllegalArgumentException("Maximum must be a valid number");
      }
      // Equal bounds are accepted and give a range of 0.
      if (minimum > maximum) {
         throw new IllegalArgumentException("Maximum must be greater or equal than minimum (" + minimum + ">" + maximum
            + ")");
      }

      this.minimum = minimum;
      this.maximum = maximum;
      // There are no setters, so this text stays in step with the bounds.
      description = "Range " + minimum + " ... " + maximum;
   }

   public double getMinimum() {
      return minimum;
   }

   public double getMaximum() {
      return maximum;
   }

   public double getRange() {
      // Never negative, e.g. -1.5 to 2.5 gives 4.0. Bounds near opposite Double.MAX_VALUE can
      // still overflow to Infinity.
      return maximum - minimum;
   }

   @Override
   public String toString() {
      return description;
   }
}
