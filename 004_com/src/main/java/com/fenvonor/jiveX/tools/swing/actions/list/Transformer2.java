/*
 * Converts a T into any object; TransformedList displays that result in each cell.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

public abstract interface Transformer2<T>
{
  public abstract Object transform(T paramT);
}
