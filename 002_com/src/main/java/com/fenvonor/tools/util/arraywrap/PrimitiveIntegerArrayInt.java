/*
 * Wraps an int array as a PrimitiveIntegerArray: reads and writes go straight to the array, and
 * the value range is kept by the base class.
 */
package com.fenvonor.tools.util.arraywrap;

/**
 * package protected class PrimitiveIntegerArrayInt
 * 
 */
class PrimitiveIntegerArrayInt extends PrimitiveIntegerArrayRoot {
   /**
    * Replaced by the constructor.
    */
   private int array[] = new int[0];

   PrimitiveIntegerArrayInt(int array[], int min, int max) {
      super(min, max);
      // The given array is kept without copying, so the caller and this object share its contents.
      this.array = array;
   }

   @Override
   public int get(int i) {
      return array[i];
   }

   @Override
   public void set(int i, int value) {
      array[i] = value;
   }

   @Override
   public int length() {
      return array.length;
   }

   @Override
   public PrimitiveIntegerArray allocate() {
      // New zero-filled array of the same length; MAX_VALUE above MIN_VALUE marks the range as
      // unknown, so it is computed on first request.
      return new PrimitiveIntegerArrayInt(new int[array.length],
         Integer.MAX_VALUE, Integer.MIN_VALUE);
   }

   @Override
   public Object array() {
      return array;
   }
}
