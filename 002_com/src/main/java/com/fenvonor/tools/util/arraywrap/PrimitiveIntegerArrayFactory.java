package com.fenvonor.tools.util.arraywrap;

public class PrimitiveIntegerArrayFactory {
   private PrimitiveIntegerArrayFactory() {
   }

   /**
    * convenience method, see create(Object, int, int)
    */
   public static PrimitiveIntegerArray create(Object array) {
      // min gets MAX_VALUE and max gets MIN_VALUE, an inverted pair used when no range is known,
      // the same one allocate() passes.
      return create(array, Integer.MAX_VALUE, Integer.MIN_VALUE);
   }

   /**
    * Use as entry point to create PrimitiveIntegerArray
    * 
    * @param array
    *           of primitive datatype like byte, short, int
    * @param min
    *           known min value in array.
    * @param max
    *           known max value in array.
    */
   public static PrimitiveIntegerArray create(Object array, int min, int max) {
      // Dispatch is by runtime array type. Any other type, including null, long[] or char[],
      // throws IllegalArgumentException.
      if (array instanceof byte[])
         return new PrimitiveIntegerArrayByte((byte[]) array, min, max);
      else if (array instanceof short[])
         return new PrimitiveIntegerArrayShort((short[]) array, min, max);
      else if (array instanceof int[])
         return new PrimitiveIntegerArrayInt((int[]) array, min, max);
      else throw new IllegalArgumentException("Invalid array");
   }
}
