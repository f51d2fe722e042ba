/*
 * Lays out a container's children in a fixed grid with the given numbers of columns and rows. Each
 * column takes its widest preferred width and each row its tallest preferred height. Every layout
 * or size call rebuilds the cell array from the container's current children, so the add and
 * remove callbacks need no bookkeeping. Child i goes to column i % columns and row i / columns,
 * filling each row before the next. Laying out stretches each child to fill its whole cell, and
 * the columns are mirrored for right-to-left containers.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * A grid layout whose columns take the width of their widest cell and whose
 * rows take the height of their tallest cell.
 *
 */
public class ColumnFirstGridLayout implements LayoutManager, Serializable {

    /**
     * the number of rows in this layout
     */
    int rows;
    /**
     * the number of columns in this layout
     */
    int columns;
    /**
     * the horizontal gap between the cells
     */
    int horizontalGap;
    /**
     * the vertical gap between the cells
     */
    int verticalGap;
    /**
     * the padding
     */
    int pad;
    /**
     * the cells
     */
    Component[][] cells;

    /**
     * Creates a layout with the given number of columns and rows.
     */
    public ColumnFirstGridLayout(int columns, int rows) {
        // For rows and columns these defaults are replaced just below; both gaps keep 2 pixels.
        this.rows = 2;
        this.columns = 2;
        this.horizontalGap = 2;
        this.verticalGap = 2;
        this.pad = 0;
        this.rows = rows;
        this.columns = columns;
        // Indexed [column][row]; replaced by each layout or size call.
        cells = new Component[columns][rows];
    }

    /**
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    @Override
    public void layoutContainer(Container parent) {
        fillCells(parent);

        final int[] rowHeight = new int[rows];
        final int[] columnWidth = new int[columns];

        int row, col;

        // Get the dimensions of rows/cols
        for (row = 0; row < rows; row++) {
            rowHeight[row] = rowHeight(row);
        }
        for (col = 0; col < columns; col++) {
            columnWidth[col] = columnWidth(col);
        }

        final Insets insets = parent.getInsets();

        // Left to right, column 0 starts at the left inset, and each later column moves right by
        // the previous width plus the gap.
        if (parent.getComponentOrientation().isLeftToRight()) {
            int xPos = insets.left;
            for (col = 0; col < columns; col++) {
                int yPos = insets.top;
                int colW = columnWidth[col];
                for (row = 0; row < rows; row++) {
                    if (cells[col][row] != null) {
                        cells[col][row].setBounds(xPos, yPos, colW, rowHeight[row]);
                    }
                    yPos += rowHeight[row] + verticalGap;
                }
                xPos += colW + horizontalGap;
            }
        } else {
            // Right to left, column 0 sits against the right inset and later columns step
            // leftwards. Example: width 200, right inset 0, column widths 50 and 30, gap 2: column
            // 0 starts at x 150 and column 1 at x 118.
            int xPos = parent.getWidth() - insets.right;
            for (col = 0; col < columns; col++) {
                int yPos = insets.top;
                int colW = columnWidth[col];
                xPos -= colW;
                for (row = 0; row < rows; row++) {
                    if (cells[col][row] != null) {
                        cells[col][row].setBounds(xPos, yPos, colW, rowHeight[row]);
                    }
                    yPos += rowHeight[row] + verticalGap;
                }
                xPos -= horizontalGap;
            }
        }
    }

    /**
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        fillCells(parent);

        int row, col;
        final Insets insets = parent.getInsets();
        int height = 0;
        int width = 0;

        for (row = 0; row < rows; row++) {
            height += rowHeight(row);
        }
        // Gaps fall only between rows, hence rows - 1. Example: three rows of height 20 with gap 2
        // give 64, plus the top and bottom insets.
        height += (rows - 1) * verticalGap + insets.top + insets.bottom;

        for (col = 0; col < columns; col++) {
            width += columnWidth(col);
        }
        width += (columns - 1) * horizontalGap + insets.right + insets.left;

        return new Dimension(width, height);

    }

    /**
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Minimum and preferred size are the same sum of column widths, row heights, gaps and
        // insets.
        return minimumLayoutSize(parent);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // haben wir nicht
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // haben wir nicht
    }

    private void fillCells(Container parent) {
        Component[] comps = parent.getComponents();
        cells = new Component[columns][rows];

        // The container must hold no more than columns * rows children, or the row index runs past
        // the array. Example with 3 columns: child 4 goes to column 1, row 1.
        for (int i = 0; i < comps.length; i++) {
            int col = 0;
            int row = 0;

            if (i != 0) {

                col = i % columns;
                row = (i - col) / columns;
            }

            cells[col][row] = comps[i];
        }
    }

    private int rowHeight(int row) {
        // Starting at 1 keeps an empty row 1 pixel tall instead of 0; columnWidth does the same
        // for empty columns.
        int height = 1;

        for (int i = 0; i < columns; i++) {
            int cellHeight = cells[i][row] == null ? 0 : cells[i][row].getPreferredSize().height;

            if (cellHeight > height) {
                height = cellHeight;
            }
        }

        return height;
    }

    private int columnWidth(int col) {
        int width = 1;

        for (int i = 0; i < this.rows; i++) {
            int cellWidth = cells[col][i] == null ? 0 : cells[col][i].getPreferredSize().width;

            if (cellWidth > width) {
                width = cellWidth;
            }
        }

        return width;
    }

}
