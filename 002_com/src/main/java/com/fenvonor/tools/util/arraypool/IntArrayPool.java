/*
 * Reuses int arrays through ArrayPool: getIntArray returns a pooled array of the requested length,
 * or allocates one when none matches.
 */
package com.fenvonor.tools.util.arraypool;

public class IntArrayPool extends ArrayPool {

   public int[] getIntArray(int length) {
      Object array = this.getArray(length);
      if (array == null) {
         return new int[length];
      } else {
         return (int[]) array;
      }
   }

   public void putIntArray(int[] array) {
      this.putArray(array, array.length);
   }

}
