/*
 * Command action that calls the panel's ZoomController.zoom with type 5, which resets each target
 * image's scale and pan and puts its display area into original size mode.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ZoomOriginalAction extends ActionBase
{
   final ZoomPanel2 zoomPanel;

   ZoomOriginalAction(ZoomPanel2 zoomPanel, final String s)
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
      zoomPanel.zoomController.zoom(5);
   }
}
