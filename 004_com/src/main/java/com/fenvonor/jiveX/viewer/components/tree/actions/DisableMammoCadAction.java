/*
 * Calls handler.setSeriesSelected with false, passing the value stored under instanceuid on the
 * clicked JMenuItem. The paired EnableMammoCadAction passes true for the same property.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class DisableMammoCadAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   DisableMammoCadAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setSeriesSelected((String)((JMenuItem) e.getSource()).getClientProperty("instanceuid"), false);
   }
}
