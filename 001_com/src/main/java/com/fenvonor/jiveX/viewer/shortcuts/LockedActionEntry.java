/*
 * Action row that never records a default keystroke, so restoring defaults leaves it unbound and
 * any assigned keystroke counts as customized.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

import javax.swing.KeyStroke;

public class LockedActionEntry extends ActionEntry
{
   @Override
   public void setKeyStroke(KeyStroke keyStroke)
   {
      this.keyStroke = keyStroke;
   }

   @Override
   public KeyStroke getDefaultKeyStroke()
   {
      return null;
   }

   @Override
   public boolean isCustomized()
   {
      return keyStroke != null;
   }
}
