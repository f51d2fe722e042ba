/*
 * Calls handler.selectSeries with a series UID taken from the clicked item's seriesuid client
 * property.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class ViewAllImagesAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ViewAllImagesAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Any source that is not a JMenuItem sends null instead, so the handler must accept a null
      // series.
      if (e.getSource() instanceof JMenuItem)
      {
         this.owner.handler.selectSeries((String)((JMenuItem) e.getSource()).getClientProperty("seriesuid"));
      }
      else this.owner.handler.selectSeries((String)null);
   }
}
