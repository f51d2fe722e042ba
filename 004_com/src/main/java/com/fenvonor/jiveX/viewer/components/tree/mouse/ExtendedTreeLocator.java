package com.fenvonor.jiveX.viewer.components.tree.mouse;

import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPanel;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

/**
 * Locator that also accepts events of the preview panel showing the tree's
 * series images.
 */
public class ExtendedTreeLocator extends TreeComponentLocator {
	@Override
	public boolean isOverTree(MouseEvent e) {
		// Events over either a plain tree or a preview panel count as over the tree.
		boolean tree = super.isOverTree(e);
		boolean preview = (e != null) && (e.getComponent() instanceof PreviewPanel)
				&& (e.getComponent().contains(e.getPoint()));
		return tree || preview;
	}

	@Override
	public JTree getTree(MouseEvent e) {
		// Preview panel events yield the panel's tree; any other source uses the base class lookup.
		return ((e != null) && (e.getComponent() instanceof PreviewPanel)) ? ((PreviewPanel) e
				.getComponent()).getTree()
				: super.getTree(e);
	}

	@Override
	public int getRow(MouseEvent e) {
		// The row is the preview panel's index at the point; any other source uses the base class
		// lookup.
		return ((e != null) && (e.getComponent() instanceof PreviewPanel)) ? ((PreviewPanel) e
				.getComponent()).indexAt(e.getX(), e.getY()) : super.getRow(e);
	}
}
