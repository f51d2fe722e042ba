/*
 * Calls handler.openTreeOptionsDialog. Any exception is caught and logged with the action id
 * through the shared ThumbnailTreeActions2 logger, so it does not propagate further.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class SettingsAction extends ResourceAction
{
   final ThumbnailTreeActions2 owner;

   SettingsAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         this.owner.handler.openTreeOptionsDialog();
      }
      catch(Exception exc)
      {
         ThumbnailTreeActions2.LOGGER.error(this.getActionId() + " failed:" + exc,exc);
      }
   }
}
