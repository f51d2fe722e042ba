/*
 * A Runnable-style callback whose run method may throw any checked Exception.
 */
package com.fenvonor.jiveX.tools.swing.actions.keybindings;

public interface ThrowingRunnable
{
  public void run()
    throws Exception;
}
