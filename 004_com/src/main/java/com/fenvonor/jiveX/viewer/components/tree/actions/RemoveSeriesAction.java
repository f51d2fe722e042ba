/*
 * Passes the clicked JMenuItem's seriesuid client property to handler.displayImage. The source
 * must be a JMenuItem, or the cast throws ClassCastException.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class RemoveSeriesAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   RemoveSeriesAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.displayImage((String) ((JMenuItem) e.getSource()).getClientProperty("seriesuid"));
   }
}
