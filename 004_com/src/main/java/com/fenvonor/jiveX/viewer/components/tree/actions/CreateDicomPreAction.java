/*
 * Forwards the series UID stored under seriesuid on the clicked JMenuItem to
 * handler.addImageToViewer. The source must be a JMenuItem, or the cast throws ClassCastException.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class CreateDicomPreAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   CreateDicomPreAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }


   @Override
   public void actionPerformed(ActionEvent e)
   {
      this.owner.handler.addImageToViewer((String) ((JMenuItem) e.getSource()).getClientProperty("seriesuid"));
   }
}
