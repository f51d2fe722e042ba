/*
 * Hands the clicked JMenuItem's studyuid client property to handler.showStudy. Unlike
 * ViewAllImagesAction, it does not check the source type, so any other source throws
 * ClassCastException.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class ViewAllSeriesAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ViewAllSeriesAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.showStudy((String)((JMenuItem) e.getSource()).getClientProperty("studyuid"));
   }
}
