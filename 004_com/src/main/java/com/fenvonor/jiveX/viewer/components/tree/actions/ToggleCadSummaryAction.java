/*
 * Calls handler.toggleOverlay on each event regardless of its source. ThumbnailTreeActions2 keeps
 * this action in the keyboard-only registry.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ToggleCadSummaryAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ToggleCadSummaryAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner;}


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.toggleOverlay();
   }
}
