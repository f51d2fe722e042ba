/*
 * Gives an int view over byte, short or int arrays, carrying known min and max values.
 */
package com.fenvonor.tools.util.arraywrap;

public interface PrimitiveIntegerArray {

   public int get(int i);

   public void set(int i, int value);

   public int length();

   public int min();

   public int max();

   public PrimitiveIntegerArray allocate();

   public Object array();
}
