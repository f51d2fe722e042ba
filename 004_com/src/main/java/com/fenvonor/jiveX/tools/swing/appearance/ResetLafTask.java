/*
 * Runnable that only delegates to DialogTracker.resetLaf when run.
 */
package com.fenvonor.jiveX.tools.swing.appearance;

final class ResetLafTask
  implements Runnable
{
  @Override
  public void run()
  {
    DialogTracker.resetLaf();
  }
}
