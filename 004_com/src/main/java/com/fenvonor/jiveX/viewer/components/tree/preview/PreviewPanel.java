package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.format.ColumnFormatter;
import com.fenvonor.jiveX.viewer.components.tree.format.ThumbnailCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Objects;

import javax.swing.JPanel;

public abstract class PreviewPanel extends JPanel {
	
	/**
	 * These caches are static and shared by every preview. Subclasses change their width and line
	 * count before layout and painting.
	 */
	protected static transient ColumnFormatter imageCache = new ColumnFormatter(120);
	protected static transient ThumbnailCache sharedRenderer = new ThumbnailCache();
	
	protected ThumbnailTree tree = null;					// Tree to show the preview for
	/**
	 * Null until a subclass runs computeLayout; indexAt and getBoundsForIndex need it set.
	 */
	protected transient NodeGrid layout = null;
	protected Anchor anchor = Anchor.LEFT_BOUND;
	
	public PreviewPanel(final ThumbnailTree tree, final Anchor anchor) {
		super();
		this.tree = Objects.requireNonNull(tree, "Tree reference may not be null");
		this.anchor = Objects.requireNonNull(anchor, "Anchor type reference may not be null");
		
		this.setBackground(Color.BLACK);
		this.setMinimumSize(new Dimension(0, 0));
		this.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
	}
	
	/**
	 * Compute and remember the layout of child items.
	 * Called from derived classes from their constructor; must supply a valid layout object afterwards.
	 */
	protected abstract void computeLayout();
	
	public ThumbnailTree getTree() {
		return tree;
	}
	
	public Anchor getAnchor() {
		return anchor;
	}
	
	/**
	 * @param relX X position inside component
	 * @param relY Y position inside component
	 * @return The index of the item at the given position
	 */
	public int indexAt(final int relX, final int relY) {
		if (Anchor.RIGHT_BOUND.equals(this.anchor)) {
			// Mirrors the grid index. With 5 cells, layout index 0 maps to 4 and 4 maps to 0.
			return layout.getColumns() * layout.getRows() - layout.indexAt(relX, relY) - 1;
		}
		return layout.indexAt(relX, relY);
	}
	
	/**
	 * @param index Index of an item inside this container
	 * @return A rectangle describing its location; may be off-screen! Coordinates are relative to the origin of the component
	 */
	public Rectangle getBoundsForIndex(final int index) {
		if (Anchor.RIGHT_BOUND.equals(this.anchor)) {
			final Rectangle bounds = new Rectangle(0, 0, 0, layout.getCellHeight());
			// For a right-bound panel with 5 cells 100 px wide, index 0 gets x=400. y is always 0,
			// so this assumes one row.
			bounds.x = (layout.getColumns() * layout.getRows() - index - 1) * layout.getCellWidth();
			bounds.width = layout.getCellWidth();
			return bounds;
		}
		final Rectangle bounds = new Rectangle(0, 0, 0, layout.getCellHeight());
		bounds.x = index * layout.getCellWidth();
		bounds.width = layout.getCellWidth();
		return bounds;
	}
	
	public abstract Component componentAt(int index);
	
	public abstract Object getItem(int index);
	
	/**
	 * @return Increment of one scroll step
	 */
	public abstract int getItemCount();
}
