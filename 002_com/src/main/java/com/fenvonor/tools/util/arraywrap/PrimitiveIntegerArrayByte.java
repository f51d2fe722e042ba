/*
 * Wraps a byte array so its elements read as unsigned ints.
 */
package com.fenvonor.tools.util.arraywrap;

/**
 * package protected class PrimitiveIntegerArrayByte
 * 
 */
class PrimitiveIntegerArrayByte extends PrimitiveIntegerArrayRoot {
   private byte array[] = new byte[0];

   PrimitiveIntegerArrayByte(byte array[], int min, int max) {
      super(min, max);
      this.array = array;
   }

   @Override
   public int get(int i) {
      // The mask makes reads unsigned, so a stored byte of -1 returns 255.
      return (array[i] & 0x000000FF);
   }

   @Override
   public void set(int i, int value) {
      // The cast keeps only the low eight bits, so 256 is stored as 0 and 255 reads back as 255.
      array[i] = (byte) value;
   }

   @Override
   public int length() {
      return array.length;
   }

   @Override
   public PrimitiveIntegerArray allocate() {
      // Gives a zero-filled array of the same length, with min set to MAX_VALUE and max to
      // MIN_VALUE, as create(Object) does.
      return new PrimitiveIntegerArrayByte(new byte[array.length],
         Integer.MAX_VALUE, Integer.MIN_VALUE);
   }

   @Override
   public Object array() {
      return array;
   }
}
