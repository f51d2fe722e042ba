/*
 * Tree UI that lays out the thumbnail tree without indentation, expand handles, connecting lines
 * or expand-control clicks, and paints each row at its renderer's preferred size. configureIndents
 * sets the indents to zero and the icons to null through the superclass setters. It has to,
 * because the public setters are overridden to do nothing and so ignore every later request.
 */
package com.fenvonor.jiveX.viewer.components.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * The implementation of the UI-specific functionality for the
 * {@code ThumbnailTree} has to provide some code to -- for example --omit
 * indents and handles for the nodes.
 * 
 * @see javax.swing.plaf.basic.BasicTreeUI
 */
public class ThumbnailTreeUI extends BasicTreeUI {
    /**
     * Sets the according indents required for generating the thumbnail tree.
     */
    public void configureIndents() {
        super.setLeftChildIndent(0);
        super.setRightChildIndent(0);
        super.setCollapsedIcon(null);
        super.setExpandedIcon(null);
    }

    @Override
    public void setLeftChildIndent(int newAmount) {
    }

    @Override
    public void setRightChildIndent(int newAmount) {
    }

    @Override
    public void setCollapsedIcon(Icon newG) {
    }

    @Override
    public void setExpandedIcon(Icon newG) {
    }

    @Override
    protected void drawDashedHorizontalLine(Graphics g, int y, int x1, int x2) {
        return;
    }

    @Override
    protected void drawDashedVerticalLine(Graphics g, int x, int y1, int y2) {
        return;
    }

    @Override
    protected void handleExpandControlClick(TreePath path, int mouseX, int mouseY) {
        return;
    }
    
    /**
     * Skips the row being edited and passes the lead-selection flag only while the tree has focus.
     * It then lets updatePathBounds correct the row size before painting.
     */
    @Override
    protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets,
        Rectangle bounds, TreePath path, int row, boolean isExpanded,
        boolean hasBeenExpanded, boolean isLeaf) {

      Component component;

      if(editingComponent != null && editingRow == row)
          return;

      int leadRow = -1;

      if(tree.hasFocus()) {
        leadRow = getLeadSelectionRow();
      }

      component = currentCellRenderer.
          getTreeCellRendererComponent(tree, path.getLastPathComponent(),
                            tree.isRowSelected(row), isExpanded, isLeaf, row,
                            (leadRow == row));

      Dimension prefSize = component.getPreferredSize();

      updatePathBounds(path, bounds, prefSize);

      rendererPane.paintComponent(g, component, tree,
                                  bounds.x, bounds.y, bounds.width, bounds.height,
                                  true);
  }
    
    /**
     * When the renderer's preferred size differs from the cached row bounds, the bounds are
     * overwritten in place so this paint uses the new size. The layout cache entry for the path
     * and the cached preferred tree size are invalidated so later layout matches.
     */
    protected void updatePathBounds(TreePath path, Rectangle bounds, Dimension prefSize) {
      if (bounds.width != prefSize.width || bounds.height != prefSize.height) {
          bounds.width = prefSize.width;
          bounds.height = prefSize.height;
          treeState.invalidatePathBounds(path);
          updateCachedPreferredSize();
      }
    }
}
