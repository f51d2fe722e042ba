package com.fenvonor.tools.lang;

/**
 * Tool for median calculation.
 *
 */
public abstract class Medians {

   /**
    * Calculate the median of a double array.
    * Pre-condition: double array already sorted in ascending order.
    * @param v The double array
    * @return median value
    */
   public static double median(double[] v) {

      // An empty array gives 0, which looks the same as a real median of 0.
      if (v.length==0) {
         return 0;
      }
      // With length 4, mid is 2 and the result averages v[1] and v[2]. With length 5 it returns
      // v[2]. An unsorted input gives a meaningless value.
      int mid = v.length/2;
      /*
      if the number of elements is even, then the median is
      the average of the two elements on either side of the middle
      */
      if(v.length % 2 == 0) {
         double prevDblProductionSpeed = v[mid-1];
         double nextDblProductionSpeed = v[mid];
         double medianProductionSpeed  = (prevDblProductionSpeed+nextDblProductionSpeed) / 2.0;
         return medianProductionSpeed;
      } else {   // odd number of elements
         return v[mid];
      }
   }
}
