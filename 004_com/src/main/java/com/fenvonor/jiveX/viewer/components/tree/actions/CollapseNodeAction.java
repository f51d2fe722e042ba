/*
 * Collapses one tree node. The clicked JMenuItem must carry an Integer tntindex and a TreePath
 * treepath, which go unchanged to handler.collapseNode.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

class CollapseNodeAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   CollapseNodeAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner;}

   @Override
   public void actionPerformed(ActionEvent e)
   {
      JMenuItem item = (JMenuItem)e.getSource();
      final int tntidx = ((Integer)item.getClientProperty("tntindex")).intValue();
      // A missing treepath property passes the cast as null and reaches the handler as null.
      TreePath tpath = (TreePath)item.getClientProperty("treepath");
      this.owner.handler.collapseNode(tntidx,tpath);
   }
}
