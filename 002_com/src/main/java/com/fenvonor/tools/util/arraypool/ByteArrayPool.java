package com.fenvonor.tools.util.arraypool;

public class ByteArrayPool extends ArrayPool {

   /**
    * Reference-giving array
    * (must not release!)
    *
    * @return a pooled array of the given length or a new one
    */
   public byte[] getByteArray(int length) {
      // Null means nothing of this length is pooled. A fresh zeroed array is returned then, while
      // a pooled one keeps its old contents.
      Object array = this.getArray(length);
      if (array == null) {
         return new byte[length];
      } else {
         return (byte[]) array;
      }
   }

   public void putByteArray(byte[] array) {
      // A length different from the last put empties the pool.
      this.putArray(array, array.length);
   }

}
