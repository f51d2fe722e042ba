/*
 * Asks the handler to jump to the last entry of the tree identified by the source's tntindex
 * client property.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

class JumpToLastAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   JumpToLastAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent event)
   {
      // Only getClientProperty is needed, so the source can be any JComponent, not only a menu
      // item.
      JComponent item = (JComponent)event.getSource();
      final int tntidx = ((Integer) item.getClientProperty("tntindex")).intValue();
      this.owner.handler.dispatchJumpToLast(tntidx);
   }
}
