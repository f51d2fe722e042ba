package com.fenvonor.tools.util.arraywrap;

/**
 * package protected base of the PrimitiveIntegerArray implementations: keeps the known value range.
 * A range given as min &gt; max (e.g. MAX_VALUE, MIN_VALUE) means "unknown"; it is then computed
 * from the values on first request.
 */
abstract class PrimitiveIntegerArrayRoot implements PrimitiveIntegerArray {
   private int min;
   private int max;

   PrimitiveIntegerArrayRoot(int min, int max) {
      this.min = min;
      this.max = max;
   }

   @Override
   public int min() {
      if (min > max)
         computeRange();
      return min;
   }

   @Override
   public int max() {
      if (min > max)
         computeRange();
      return max;
   }

   private void computeRange() {
      int lo = Integer.MAX_VALUE;
      int hi = Integer.MIN_VALUE;
      for (int i = 0, n = length(); i < n; i++) {
         int v = get(i);
         if (v < lo)
            lo = v;
         if (v > hi)
            hi = v;
      }
      // an empty array keeps the unknown range
      min = lo;
      max = hi;
   }
}
