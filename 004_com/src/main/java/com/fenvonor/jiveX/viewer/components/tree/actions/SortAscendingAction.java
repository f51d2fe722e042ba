/*
 * Passes the seriesuid client property and mode 1 to handler.setSeriesDisplayMode.
 * SortDescendingAction sends 2 for the same property, and that number is the only difference
 * between the two classes.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class SortAscendingAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   SortAscendingAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setSeriesDisplayMode((String)((JMenuItem)e.getSource()).getClientProperty("seriesuid"), 1);
   }
}
