package com.fenvonor.tools.util.arraypool;

public class DoubleArrayPool extends ArrayPool {

   /**
    * Reference-giving array
    * (must not release!)
    *
    * @return a pooled array of the given length or a new one
    */
   public double[] getDoubleArray(int length) {
      // Null means nothing of this length is pooled, so a new zeroed array is made. A pooled array
      // keeps its previous values.
      Object array = this.getArray(length);
      if (array == null) {
         return new double[length];
      } else {
         return (double[]) array;
      }
   }

   public void putDoubleArray(double[] array) {
      // Putting a different length than last time discards the pooled arrays.
      this.putArray(array, array.length);
   }

}
