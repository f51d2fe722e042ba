/*
 * Sets an image flag by sending the seriesuid and instanceuid client properties of the clicked
 * JMenuItem to handler.setImageFlag with true. DisableBreastSrAction makes the same call with
 * false.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class EnableBreastSrAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   EnableBreastSrAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setImageFlag(
            (String)((JMenuItem) e.getSource()).getClientProperty("seriesuid"),
            (String)((JMenuItem) e.getSource()).getClientProperty("instanceuid"),
            true
      );
   }
}
