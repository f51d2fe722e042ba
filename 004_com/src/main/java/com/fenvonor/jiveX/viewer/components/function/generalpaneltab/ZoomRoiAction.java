/*
 * Command action that calls ZoomController.zoom with type 7. The controller handles it first, by
 * deactivating the function target and returning the current tool to its default mode.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ZoomRoiAction extends ActionBase
{
   final ZoomPanel2 zoomPanel;

   ZoomRoiAction(ZoomPanel2 zoomPanel, final String s)
   {
      super(s);
      this.zoomPanel = zoomPanel;
   }

   /**
    * Action performed.
    *
    * @param e action event
    */
   @Override
   public void actionPerformed(final ActionEvent e)
   {
      zoomPanel.zoomController.zoom(7);
   }
}
