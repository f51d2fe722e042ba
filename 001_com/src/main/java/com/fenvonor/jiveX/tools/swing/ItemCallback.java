/*
 * Single-method callback that hands one untyped object to its implementer.
 */
package com.fenvonor.jiveX.tools.swing;

public interface ItemCallback
{
   public void accept(Object object);
}
