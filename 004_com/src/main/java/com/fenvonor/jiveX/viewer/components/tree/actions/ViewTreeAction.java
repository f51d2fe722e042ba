/*
 * Registered as CMD_VIEW_THUMBNAILTREE in the workspace registry. Its actionPerformed body is
 * empty and never touches the handler.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ViewTreeAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ViewTreeAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }

   @Override
   public void actionPerformed(ActionEvent event)
   {
   }
}
