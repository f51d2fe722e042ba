/*
 * Wraps a Swing component so that messages can be shown as untitled notice dialogs over it.
 */
package com.fenvonor.jiveX.viewer.dnd.drop;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;

import java.awt.Component;

class ComponentMessenger
{
   private Component component;

   protected ComponentMessenger(Component component)
   {
      this.component = component;
   }

   protected void showMessage(String message)
   {
      VisusOptionPane.showNotice(component, message, "", 0);
   }
}
