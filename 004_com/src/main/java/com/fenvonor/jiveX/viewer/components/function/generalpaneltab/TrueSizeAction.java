package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.rendering.ViewerSettings;

import java.awt.event.ActionEvent;

/**
 * Shows the focused image at true size.
 */
class TrueSizeAction extends ActionBase
{
   final ZoomPanel2 zoomPanel;

   TrueSizeAction(ZoomPanel2 zoomPanel, final String s)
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
      // Type 8 only goes ahead when the target images are zoomed.
      zoomPanel.zoomController.zoom(8);
   }

   /**
    * Returns <code>true</code> if this <code>Action</code> is available in the current situation.
    *
    * @return available status
    */
   @Override
   public boolean isAvailable()
   {
      // Only available once a screen pixel size in millimetres is known, that is, when it is not
      // NaN.
      return !Double.isNaN(ViewerSettings.screenPixelSizeMM);
   }
}
