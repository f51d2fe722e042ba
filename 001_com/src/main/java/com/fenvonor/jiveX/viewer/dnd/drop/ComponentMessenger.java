package com.fenvonor.jiveX.viewer.dnd.drop;

import com.fenvonor.jiveX.tools.swing.AppOptionPane;

import java.awt.Component;

/**
 * Shows notices parented to the given component so the dialog appears over it.
 */
class ComponentMessenger
{
   private Component component;

   protected ComponentMessenger(Component component)
   {
      this.component = component;
   }

   protected void showMessage(String message)
   {
      AppOptionPane.showNotice(component, message, "", 0);
   }
}
