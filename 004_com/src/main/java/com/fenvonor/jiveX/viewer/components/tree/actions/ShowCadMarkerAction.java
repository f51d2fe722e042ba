/*
 * Calls handler.toggleCinePlayback on every event, ignoring the source. ThumbnailTreeActions2
 * registers this action in the keyboard-only registry.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowCadMarkerAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ShowCadMarkerAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.toggleCinePlayback();
   }
}
