/*
 * Asks the handler to move to the previous entry of the tree named by the source component's
 * tntindex property.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

class JumpToPrevAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   JumpToPrevAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent event)
   {
      // Any JComponent works as the source, because the code only reads a client property from it.
      JComponent item = (JComponent)event.getSource();
      final int tntidx = ((Integer) item.getClientProperty("tntindex")).intValue();
      this.owner.handler.dispatchJumpToPrevious(tntidx);
   }
}
