package com.fenvonor.jiveX.tools.appinfo;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * A tree that shows all of its nodes expanded from the start.
 */
public class ExpandTree extends JTree {

  private static final long serialVersionUID = 1L;

  public ExpandTree(TreeNode root) {
    super(root);
    // The row count grows while rows are expanded, so the loop also reaches the new rows.
    for (int row = 0; row < getRowCount(); row++) {
      expandRow(row);
    }
  }

}
