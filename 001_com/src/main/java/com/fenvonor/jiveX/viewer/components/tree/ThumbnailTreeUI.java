/*
 * Paints a tree with no indentation, expand handles or connecting lines, and sizes each row to its
 * renderer's preferred size while it paints. resetDisplayProperties sets zero indents and null
 * icons through super, because the public setters below ignore later changes. Node-change events
 * from the model reach the base handler only while the tree is showing.
 */
package com.fenvonor.jiveX.viewer.components.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

public class ThumbnailTreeUI extends BasicTreeUI {

	private VisibleTreeModelHandler modelHandler;

	/**
	 * The overridden setters discard their values, so only these super calls can change indents
	 * and icons.
	 */
	public void resetDisplayProperties() {
		super.setLeftChildIndent(0);
		super.setRightChildIndent(0);
		super.setCollapsedIcon(null);
		super.setExpandedIcon(null);
	}

	/**
	 * Ignoring the value keeps the zero indent from resetDisplayProperties when a look and feel or
	 * a caller sets it again.
	 */
	@Override
	public void setLeftChildIndent(int newAmount) {
		// Do nothing.
	}

	@Override
	public void setRightChildIndent(int newAmount) {
		// Do nothing.
	}

	@Override
	public void setCollapsedIcon(Icon newG) {
		// Do nothing.
	}

	@Override
	public void setExpandedIcon(Icon newG) {
		// Do nothing.
	}

	/**
	 * Creating the handler lazily and reusing it means every call returns the same listener
	 * instance.
	 */
	@Override
	protected TreeModelListener createTreeModelListener() {
		if (modelHandler == null) {
			modelHandler = new VisibleTreeModelHandler();
		}
		return modelHandler;
	}

	@Override
	protected void drawDashedHorizontalLine(Graphics g, int y, int left,
			int right) {
		// Do nothing.
	}

	@Override
	protected void drawDashedVerticalLine(Graphics g, int x, int top, int bottom) {
		// Do nothing.
	}

	@Override
	protected void handleExpandControlClick(TreePath path, int mouseX,
			int mouseY) {
		// Do nothing.
	}

	@Override
	protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets,
			Rectangle bounds, TreePath path, int row, boolean isExpanded,
			boolean hasBeenExpanded, boolean isLeaf) {
		/*
		 * Don't paint the renderer if editing this row.
		 */
		if (editingComponent != null && editingRow == row) {
			// The editor component stands in for this row, so painting the renderer would draw
			// beneath it.
			return;
		}

		// Row -1 never matches, so without focus no row is rendered as the lead.
		int leadSelectionRow = -1;
		if (tree.hasFocus()) {
			leadSelectionRow = getLeadSelectionRow();
		}

		Component component;
		component = currentCellRenderer.getTreeCellRendererComponent(tree,
				path.getLastPathComponent(), tree.isRowSelected(row),
				isExpanded, isLeaf, row, (leadSelectionRow == row));

		// Bounds must be corrected before the paint call, so that the renderer pane uses the
		// renderer's own size.
		updateRowBounds(path, bounds, component.getPreferredSize());

		rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y,
				bounds.width, bounds.height, true);
	}

	protected void updateRowBounds(TreePath path, Rectangle bounds, Dimension newSize) {
		// When the cached bounds are 100x20 and the renderer wants 120x40, the bounds become
		// 120x40 and the layout is invalidated; equal sizes skip this, so repaints do not
		// relayout.
		if ((bounds.width != newSize.width)
				|| (bounds.height != newSize.height)) {
			bounds.width = newSize.width;
			bounds.height = newSize.height;

			// Clearing the cached bounds for the path makes the layout cache recompute the row
			// from its new size.
			treeState.invalidatePathBounds(path);

			// Mark preferred size dirty.
			updateCachedPreferredSize();
		}
	}

	class VisibleTreeModelHandler extends
			BasicTreeUI.TreeModelHandler {

		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			// Changes that arrive while the tree is hidden are dropped, so the base handler does
			// not refresh cached node sizes for them.
			if (tree.isShowing()) {
				super.treeNodesChanged(e);
			}
		}
	}
}
