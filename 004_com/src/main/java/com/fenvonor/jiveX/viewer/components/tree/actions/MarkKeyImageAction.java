/*
 * Calls handler.setStudyEnabled with true, passing the string stored under seriesuid on the
 * clicked JMenuItem. UnmarkKeyImageAction makes the same call with false.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class MarkKeyImageAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   MarkKeyImageAction(ThumbnailTreeActions2 owner, String id)
   {
      super(id);
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setStudyEnabled((String)((JMenuItem)e.getSource()).getClientProperty("seriesuid"),true);
   }
}
