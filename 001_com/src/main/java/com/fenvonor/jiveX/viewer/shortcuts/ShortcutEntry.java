/*
 * Base row of the shortcut table, holding a name that ShortcutManager matches rows by, a label and
 * icon, the current and default keystrokes, and a locked flag that makes ShortcutManager skip the
 * row when applying keystrokes.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ShortcutEntry
{
   protected String name = null;
 
   protected String label = null;
 
   protected KeyStroke keyStroke = null;
 
   protected KeyStroke defaultKeyStroke = null;
   private Icon icon = null;
   private boolean locked = false;
 
   public String getName()
   {
      return name;
   }
 
   public void setName(String name) {
      this.name = name;
   }
 
   public String getLabel() {
      return label;
   }
 
   public void setLabel(String label) {
      this.label = label;
   }
 
   public KeyStroke getKeyStroke() {
      return keyStroke;
   }
 
   public KeyStroke getDefaultKeyStroke() {
      return defaultKeyStroke;
   }
 
   /**
    * The first non-null keystroke set here becomes the default, and later calls leave it
    * unchanged.
    */
   public void setKeyStroke(KeyStroke keyStroke) {
      this.keyStroke = keyStroke;
      if (defaultKeyStroke == null)
         defaultKeyStroke = keyStroke;
   }
 
   public Icon getIcon()
   {
      return icon;
   }
 
   public void setIcon(Icon icon) {
      this.icon = icon;
   }
 
   public boolean isLocked() {
      return locked;
   }
 
   public void setLocked(boolean locked) {
      this.locked = locked;
   }
 
   /**
    * Example: a default of ctrl A with a current keystroke of null gives true, while a row that
    * never got a non-null keystroke has no default and gives false.
    */
   public boolean isCustomized() {
      return (defaultKeyStroke != null) && (!defaultKeyStroke.equals(keyStroke));
   }
}
