/*
 * Asks the handler to apply view mode PositionType.LEFT. A failure is logged with the action id
 * and swallowed, so no exception propagates out of actionPerformed.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.model.PositionType;

import java.awt.event.ActionEvent;

class ViewTreeLeftAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ViewTreeLeftAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         this.owner.handler.applyViewMode(PositionType.LEFT);
      }
      catch(Exception exc)
      {
         // The exception appears both in the message text and as the logged throwable.
         ThumbnailTreeActions2.LOGGER.error(this.getActionId() + " failed:" + exc,exc);
      }
   }
}
