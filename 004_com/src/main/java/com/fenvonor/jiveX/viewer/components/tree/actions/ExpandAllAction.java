/*
 * Expands everything below a tree path. The clicked JMenuItem supplies an Integer tntindex and a
 * TreePath treepath, and both are forwarded to handler.expandAll.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

class ExpandAllAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ExpandAllAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner;}


   @Override
   public void actionPerformed(ActionEvent e)
   {
      JMenuItem item = (JMenuItem)e.getSource();
      // Without a tntindex property, the Integer unboxing throws NullPointerException.
      final int tntidx = ((Integer)item.getClientProperty("tntindex")).intValue();
      TreePath tpath = (TreePath)item.getClientProperty("treepath");
      this.owner.handler.expandAll(tntidx,tpath);
   }
}
