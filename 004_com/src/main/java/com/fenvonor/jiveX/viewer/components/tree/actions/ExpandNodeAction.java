/*
 * Expands a single tree node. It takes the tree index and path from the clicked JMenuItem's
 * tntindex and treepath client properties and passes them to handler.expandNode.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

class ExpandNodeAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   ExpandNodeAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner;}


   @Override
   public void actionPerformed(ActionEvent e)
   {
      JMenuItem item = (JMenuItem)e.getSource();
      // tntindex is required, because a null value fails when unboxed.
      final int tntidx = ((Integer)item.getClientProperty("tntindex")).intValue();
      TreePath tpath = (TreePath)item.getClientProperty("treepath");
      this.owner.handler.expandNode(tntidx,tpath);
   }
}
