/*
 * Asks the handler to apply view mode PositionType.RIGHT. A failure is logged with the action id
 * and not rethrown, so no exception propagates out of actionPerformed.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.model.PositionType;

import java.awt.event.ActionEvent;

class ViewTreeRightAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ViewTreeRightAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         this.owner.handler.applyViewMode(PositionType.RIGHT);
      }
      catch(Exception exc)
      {
         // The exception text is added to the message, and the exception itself is passed along
         // for its stack trace.
         ThumbnailTreeActions2.LOGGER.error(this.getActionId() + " failed:" + exc,exc);
      }
   }
}
