/*
 * Shortcut row for a hanging protocol, named by the protocol's alias; ShortcutManager writes its
 * keystroke back to that protocol's toolbar button shortcut text.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class HangingProtocolEntry extends ShortcutEntry
{
   private HangingProtocol hangingProtocol = null;
 
   public HangingProtocol getHangingProtocol() {
      return hangingProtocol;
   }
 
   public void setHangingProtocol(HangingProtocol hangingProtocol) {
      this.hangingProtocol = hangingProtocol;
   }
 
   @Override
   public String toString() {
      return "HANGINGPROTOCOL." + name + ", key=" + keyStroke;
   }
}
