/*
 * Clears an image flag by reading the seriesuid and instanceuid client properties of the clicked
 * JMenuItem and calling handler.setImageFlag with false. EnableBreastSrAction makes the same call
 * with true.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class DisableBreastSrAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   DisableBreastSrAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.setImageFlag(
            (String)((JMenuItem) e.getSource()).getClientProperty("seriesuid"),
            (String)((JMenuItem) e.getSource()).getClientProperty("instanceuid"),
            false
      );
   }
}
