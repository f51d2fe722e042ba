/*
 * Command action that calls the panel's ZoomController.zoom with type 6, which resets each target
 * image's scale and pan before the controller dispatches the zoom.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class FitToScreenAction extends ActionBase
{
   final ZoomPanel2 zoomPanel;

   FitToScreenAction(ZoomPanel2 zoomPanel, final String s)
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
      zoomPanel.zoomController.zoom(6);
   }
}
