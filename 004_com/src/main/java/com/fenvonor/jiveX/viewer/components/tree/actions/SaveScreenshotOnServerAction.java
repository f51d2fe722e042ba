/*
 * Calls handler.runSeriesGenerator without reading the event. ThumbnailTreeActions2 registers this
 * action already disabled.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SaveScreenshotOnServerAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   SaveScreenshotOnServerAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.runSeriesGenerator();
   }
}
