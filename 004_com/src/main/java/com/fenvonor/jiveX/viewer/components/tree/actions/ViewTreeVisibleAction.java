/*
 * Shows or hides the thumbnail tree by passing this action's own selected state, not the source's,
 * to handler.setThumbnailTreeVisible. Exceptions are logged with the action id and not rethrown.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class ViewTreeVisibleAction extends ResourceAction
{
   final ThumbnailTreeActions2 owner;

   ViewTreeVisibleAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         this.owner.handler.setThumbnailTreeVisible(this.isSelected());
      }
      catch(Exception exc)
      {
         ThumbnailTreeActions2.LOGGER.error(this.getActionId() + " failed:" + exc,exc);
      }
   }
}
