/*
 * Asks the handler to move to the next entry of the tree named by the source component's tntindex
 * property.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

class JumpToNextAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   JumpToNextAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent event)
   {
      // A source without tntindex makes the unboxing throw NullPointerException before the handler
      // is called.
      JComponent item = (JComponent)event.getSource();
      final int tntidx = ((Integer) item.getClientProperty("tntindex")).intValue();
      this.owner.handler.dispatchJumpToNext(tntidx);
   }
}
