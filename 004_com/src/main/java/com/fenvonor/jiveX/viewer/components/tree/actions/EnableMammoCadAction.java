/*
 * Calls handler.setSeriesSelected with true for the value under the clicked JMenuItem's
 * instanceuid client property. A missing property reaches the handler as null.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class EnableMammoCadAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   EnableMammoCadAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setSeriesSelected((String)((JMenuItem) e.getSource()).getClientProperty("instanceuid"), true);
   }
}
