/*
 * Calls handler.openSeriesGenerator without reading the event. ThumbnailTreeActions2 registers
 * this action disabled, in the workspace registry.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowScreenshotEditorAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ShowScreenshotEditorAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
       this.owner.handler.openSeriesGenerator();
   }
}
