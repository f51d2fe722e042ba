/*
 * Wraps a short array so its elements read as unsigned ints.
 */
package com.fenvonor.tools.util.arraywrap;

/**
 * package protected class PrimitiveIntegerArrayShort
 * 
 */
class PrimitiveIntegerArrayShort extends PrimitiveIntegerArrayRoot {
   private short array[] = new short[0];

   PrimitiveIntegerArrayShort(short array[], int min, int max) {
      super(min, max);
      this.array = array;
   }

   @Override
   public int get(int i) {
      // The mask makes reads unsigned, so a stored short of -1 returns 65535.
      return (array[i] & 0x0000FFFF);
   }

   @Override
   public void set(int i, int value) {
      // The cast keeps only the low sixteen bits, so 65536 is stored as 0.
      array[i] = (short) value;
   }

   @Override
   public int length() {
      return array.length;
   }

   @Override
   public PrimitiveIntegerArray allocate() {
      // Gives a zero-filled array of the same length, with min set to MAX_VALUE and max to
      // MIN_VALUE, as create(Object) does.
      return new PrimitiveIntegerArrayShort(new short[array.length],
         Integer.MAX_VALUE, Integer.MIN_VALUE);
   }

   @Override
   public Object array() {
      return array;
   }
}
