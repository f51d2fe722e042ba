/*
 * Calls handler.setSeriesDisplayMode with the clicked JMenuItem's seriesuid and mode 2.
 * SortAscendingAction passes 1 for the same property.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class SortDescendingAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   SortDescendingAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setSeriesDisplayMode((String)((JMenuItem)e.getSource()).getClientProperty("seriesuid"), 2);
   }
}
