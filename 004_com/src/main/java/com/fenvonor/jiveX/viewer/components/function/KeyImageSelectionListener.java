/*
 * Forwards list selection changes to the key image panel and refreshes its details once a change
 * settles, ignoring adjusting events along the way.
 */
package com.fenvonor.jiveX.viewer.components.function;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class KeyImageSelectionListener implements ListSelectionListener {

   final KeyImagePanel keyImagePanel;
   
   KeyImageSelectionListener(final KeyImagePanel keyImagePanel) {
      this.keyImagePanel = keyImagePanel;
   }
   
   /**
    * Updates key object doc information on selection change
    */
   @Override
   public void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting()) {
         keyImagePanel.updateDetails();
      }
   }

}
