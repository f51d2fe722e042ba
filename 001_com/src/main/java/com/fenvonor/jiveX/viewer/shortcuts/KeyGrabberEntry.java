/*
 * Shortcut row for a keyboard-grabber resource key, applied through KeyboardShortcuts.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

public class KeyGrabberEntry extends ShortcutEntry
{
   @Override
   public String toString()
   {
      return "KEYBOARDGRABBER." + name + ", key=" + keyStroke;
   }
}
