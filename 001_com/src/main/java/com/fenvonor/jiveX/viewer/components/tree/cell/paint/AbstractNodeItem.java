/*
 * Base painter for one series node: it keeps the tree view and series it paints, and decides
 * whether a series model needs a new painter by comparing image counts.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePainter;
import com.fenvonor.jiveX.viewer.components.tree.node.model.TextNodeModel;

import java.awt.image.BufferedImage;

abstract class AbstractNodeItem implements NodePainter {

	protected ThumbnailTreeView treeView = null;
	protected Series node = null;
	protected TextNodeModel attributes = null;
	protected BufferedImage thumbnail = null;
	protected NodeGrid state = null;

	/**
	 * Only the view and the series are set here; the attributes, thumbnail and grid state fields
	 * start as null.
	 */
	public AbstractNodeItem(ThumbnailTreeView treeView, Series node) {
		super();
		this.treeView = treeView;
		this.node = node;
	}

	/**
	 * Any model that is not a Series makes the cast throw ClassCastException.
	 */
	@Override
	public boolean accepts(Object model) {
		// accepted when the image count differs from the painted node
		return ((Series)model).getNumberOfDicomImages() != this.node.getNumberOfDicomImages();
	}
}
