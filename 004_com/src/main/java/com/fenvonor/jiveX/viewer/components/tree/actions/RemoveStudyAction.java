/*
 * Reads the studyuid client property from the clicked JMenuItem and hands it to
 * handler.displaySeries. An absent property arrives there as null.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class RemoveStudyAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   RemoveStudyAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.displaySeries((String)((JMenuItem) e.getSource()).getClientProperty("studyuid"));
   }
}
