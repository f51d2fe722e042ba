/*
 * Collapses every node below a tree path. The action reads the tree index and path stored on the
 * clicked JMenuItem and hands both to the owner's handler.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

class CollapseAllAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   CollapseAllAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner;}

   @Override
   public void actionPerformed(ActionEvent e)
   {
      JMenuItem item = (JMenuItem)e.getSource();
      // If the item has no tntindex property, unboxing the Integer throws NullPointerException
      // before the handler is called.
      final int tntidx = ((Integer)item.getClientProperty("tntindex")).intValue();
      TreePath tpath = (TreePath)item.getClientProperty("treepath");
      this.owner.handler.collapseAll(tntidx,tpath);
   }
}
