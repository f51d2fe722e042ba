/*
 * Runnable that asks the VisusLafControl singleton to update all UIs.
 */
package com.fenvonor.jiveX.tools.swing.appearance;

import de.centigrade.visuslaf.support.VisusLafControl;

final class UpdateUisTask
  implements Runnable
{
  @Override
  public void run()
  {
    VisusLafControl.get().updateAllUIs();
  }
}
