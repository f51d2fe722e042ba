/*
 * Does the same for short arrays: putShortArray files each array under its own length, and
 * getShortArray allocates when nothing matches.
 */
package com.fenvonor.tools.util.arraypool;

public class ShortArrayPool extends ArrayPool {

   public short[] getShortArray(int length) {
      Object array = this.getArray(length);
      if (array == null) {
         return new short[length];
      } else {
         return (short[]) array;
      }
   }

   public void putShortArray(short[] array) {
      this.putArray(array, array.length);
   }

}
