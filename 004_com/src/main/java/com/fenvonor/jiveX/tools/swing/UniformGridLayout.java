package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Layout manager for an optimized grid.<br/>
 * An optimized grid differs from a normal grid in the behaviour of its
 * cells. Elements in an optimized grid have equal width/height, depending on the
 * biggest entry in a grid row/column.<br/>
 */
public class UniformGridLayout implements LayoutManager, Serializable {

	/** Amount of columns. */
	int columns = 2;
	/** Amount of rows. */
	int rows = 2;
	/** Vertical gap. */
	int verticalGap = 2;
	/** Horizontal gap. */
	int horizontalGap = 2;
	/** Padding; currently unused. */
	int padding = 0;
	/** Cache for the comonents. */
	Component[][] cells;

	/**
	 * Cells without a component stay empty and take no space beyond the minimum of 1.
	 */
	public UniformGridLayout(int rows, int columns) {
		this.columns = columns;
		this.rows = rows;
		this.cells = new Component[rows][columns];
	}

	/**
	 * Lays out the container
	 * 
	 * @param parent
	 *            the component to be laid out
	 * @see #minimumLayoutSize
	 */
	public void layoutContainer(Container parent) {
		// measure amount of cells
		measureCells(parent);

		// Here "rows" run side by side horizontally: r advances x and c advances y. cellWidths is
		// per r, cellHeights per c.
		int[] cellHeights = new int[columns];
		int[] cellWidths = new int[rows];
		// search boundaries of columns
		for (int i = 0; i < columns; i++) {
			cellHeights[i] = rowHeight(i);
		}
		for (int i = 0; i < rows; i++) {
			cellWidths[i] = columnWidth(i);
		}

		Insets insets = parent.getInsets();

		if (parent.getComponentOrientation().isLeftToRight()) {
			int xpos = insets.left;
			for (int r = 0; r < rows; r++) {
				int ypos = insets.top;
				for (int c = 0; c < columns; c++) {
					Component component = cells[r][c];
					if (component != null)
						component.setBounds(xpos, ypos, cellWidths[r],
								cellHeights[c]);

					// horizontalGap separates cells vertically, and verticalGap separates them
					// horizontally.
					ypos += cellHeights[c] + horizontalGap;
				}
				xpos += cellWidths[r] + verticalGap;
			}
		} else {
			// Right-to-left starts at the right inner edge, and strip 0 ends up rightmost.
			int xpos = parent.getWidth() - insets.right;
			for (int r = 0; r < rows; r++) {
				int ypos = insets.top;
				xpos -= cellWidths[r];
				for (int c = 0; c < columns; c++) {
					Component child = cells[r][c];
					if (child != null)
						child.setBounds(xpos, ypos, cellWidths[r], cellHeights[c]);

					ypos += cellHeights[c] + horizontalGap;
				}
				xpos -= verticalGap;
			}
		}
	}

	/**
	 * Determines the minimum size of the <code>parent</code> container using
	 * this grid layout: the sum of the preferred cell sizes plus the gaps
	 * between the cells and the insets of the container.
	 * 
	 * @param parent
	 *            the container in which to do the layout
	 * @return the minimum dimensions needed to lay out the subcomponents of the
	 *         specified container
	 * @see java.awt.Container#doLayout
	 */
	public Dimension minimumLayoutSize(Container parent) {
		// measure amount of cells
		measureCells(parent);

		Insets insets = parent.getInsets();
		int height = 0;
		int width = 0;
		// search boundaries of columns
		for (int i = 0; i < columns; i++) {
			height += rowHeight(i);
		}
		for (int i = 0; i < rows; i++) {
			width += columnWidth(i);
		}

		// add padding for each cell in columns
		height += horizontalGap * ((columns - 1)) + insets.top + insets.bottom;
		// Example: two strips of width 50 and 70 with gap 2 and no insets give 50+70+2 = 122.
		width += verticalGap * ((rows - 1)) + insets.right + insets.left;

		return new Dimension(width, height);
	}

	/**
	 * Determines the preferred size of the <code>parent</code> container using
	 * this manager.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return minimumLayoutSize(parent);
	}

	/** Adds the specified component to the layout. */
	public void addLayoutComponent(String name, Component comp) {
	}

	/** Removes the specified component from the layout. */
	public void removeLayoutComponent(Component comp) {
	}

	/** Measures the field and caches the components. */
	private void measureCells(Container parent) {
		Component[] childrens = parent.getComponents();
		cells = new Component[rows][columns];
		for (int i = 0; i < childrens.length; i++) {
			int row = 0;
			int column = 0;
			if (i != 0) {
				// Children fill along r first. With rows = 2, child 0 goes to [0][0], child 1 to
				// [1][0] and child 2 to [0][1].
				row = i % rows;
				column = (i - row) / rows;
			}
			cells[row][column] = childrens[i];
		}
	}

	/**
	 * The widest preferred width among the cells of strip `column`, at least 1.
	 */
	private int columnWidth(int column) {
		int width = 1; // minimum width if empty.
		for (int c = 0; c < columns; c++) {
			int widthCandidate = cells[column][c] == null ? 0 : cells[column][c].getPreferredSize().width;
			if (widthCandidate > width) {
				width = widthCandidate;
			}
		}
		return width;
	}

	/**
	 * The tallest preferred height among the cells at index `row` across all strips, at least 1.
	 */
	private int rowHeight(int row) {
		int height = 1; // minimum height if empty.
		for (int r = 0; r < rows; r++) {
			int heightCandidate = cells[r][row] == null ? 0 : cells[r][row].getPreferredSize().height;
			if (heightCandidate > height) {
				height = heightCandidate;
			}
		}
		return height;
	}
}
