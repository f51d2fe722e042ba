/*
 * Lets a component free its resources when PageModel.dispose reaches it.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.document;

public abstract interface Disposable
{
  public abstract void dispose();
}
