/*
 * Calls handler.setStudyEnabled with false for the seriesuid stored on the clicked JMenuItem. It
 * is the counterpart of MarkKeyImageAction, which passes true.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class UnmarkKeyImageAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   UnmarkKeyImageAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setStudyEnabled((String)((JMenuItem)e.getSource()).getClientProperty("seriesuid"),false);
   }
}
