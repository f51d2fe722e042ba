/*
 * Asks the handler to jump to the first entry of the tree whose index is stored under tntindex on
 * the event source.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

class JumpToFirstAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   JumpToFirstAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent event)
   {
      // The cast is to JComponent rather than JMenuItem, so any Swing component carrying tntindex
      // can fire this action.
      JComponent item = (JComponent)event.getSource();
      final int tntidx = ((Integer) item.getClientProperty("tntindex")).intValue();
      this.owner.handler.dispatchJumpToFirst(tntidx);
   }
}
