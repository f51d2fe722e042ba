package com.fenvonor.jiveX.viewer.components.tree.grid;

import java.awt.Point;
import java.util.Arrays;

/**
 * A grid of layoutWidth by layoutHeight cells, each cellWidth by cellHeight pixels, placed at
 * origin. Cell indices run row by row.
 */
public class NodeGrid {

    private static final String INIT_ERROR_FORMAT   = "Could not initialize grid sized (%d,%d) spaced (%d,%d) at (%d,%d).";
    private static final String POSITION_ERROR_FORMAT  = "Could not access position (%d,%d).";
    private static final String CELL_ERROR_FORMAT = "Could not access cell (%d,%d) in grid limited to (%d,%d).";
    private static final String INDEX_ERROR_FORMAT = "Could not access cell at index %d.";

    /**
     * Defaults of 1 keep the fields valid before the constructors assign them.
     */
    private int  layoutWidth   = 1;
    private int  layoutHeight  = 1;
    private int  cellWidth     = 1;
    private int  cellHeight    = 1;
    private Point origin      = new Point(0, 0);

    /**
     * At this point the cell size is still 1, so a failure message here reports spacing (1,1).
     */
    private NodeGrid(int layoutWidth, int layoutHeight) {
        if (isInvalid(layoutWidth, layoutHeight)) {
            throw new IllegalArgumentException(String.format(INIT_ERROR_FORMAT, layoutWidth, layoutHeight, cellWidth, cellHeight, origin.x, origin.y));
        }
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    /**
     * All four values must be strictly positive. Zero or negative values throw
     * IllegalArgumentException.
     */
    public NodeGrid(int layoutWidth, int layoutHeight, int cellWidth, int cellHeight) {
        this(layoutWidth, layoutHeight);
        if (isInvalid(cellWidth, cellHeight)) {
            throw new IllegalArgumentException(String.format(INIT_ERROR_FORMAT, layoutWidth, layoutHeight, cellWidth, cellHeight, origin.x, origin.y));
        }
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("NodeGrid");
        result.append(" layout=").append(layoutWidth).append("x").append(layoutHeight);
        result.append(" cells=").append(cellWidth).append("x").append(cellHeight);
        result.append(" origin=").append(origin.x).append(",").append(origin.y);
        result.append(" dimensions=").append(getTotalWidth()).append("x").append(getTotalHeight());
        return result.toString();
    }

    /**
     * @return Grid width in cells
     */
    public int getLayoutWidth() {
        return layoutWidth;
    }

    /**
     * @return Grid height in cells
     */
    public int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * @return Cell width in pixel
     */
    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * @return Cell height in pixel
     */
    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * @return Coordinates of the top left grid corner in screen pixel
     */
    public Point getOrigin() {
        return origin;
    }

    /**
     * @return Total grid width in pixel
     */
    public int getTotalWidth() {
        return getLayoutWidth() * getCellWidth();
    }

    /**
     * @return Total grid height in pixel
     */
    public int getTotalHeight() {
        return getLayoutHeight() * getCellHeight();
    }

    /**
     * Returns true if and only if this grid contains a cell with the given coordinates.
     * @param column Column index to check
     * @param row    Row index to check
     * @return True if and only if this grid contains a cell with the given coordinates
     */
    public boolean contains(final int column, final int row) {
        if ((column < 0) || (column >= getLayoutWidth())) {
            return false;
        }
        if (row < 0 || row >= getLayoutHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if and only if this grid contains a cell with the given index.
     * @param index Cell index to check
     * @return True if and only if this grid contains a cell with the given index
     */
    public boolean containsIndex(final int index) {
        // Valid indices run from 0 to width*height-1.
        return (index >= 0) && (index < (getLayoutWidth() * getLayoutHeight()));
    }

    /**
     * Returns Index of the cell with the given column and row index - see also {@link #contains(int,int)}.
     * @param column Column index of the cell to get the index for
     * @param row    Row index of the cell to get index for
     * @return Index of the cell with the given column and row index
     */
    public int toIndex(final int column, final int row) {
        if (contains(column, row)) {
            // Row-major order: with width 4, column 1 and row 2 give index 9.
            return (row * getLayoutWidth()) + column;
        }
        throw new IndexOutOfBoundsException(String.format(CELL_ERROR_FORMAT, column, row, layoutWidth, layoutHeight));
    }

    /** @return Column index of the given cell index */
    public int getColumn(final int index) {
        // Index 0 returns before the bounds check. Other indices must pass containsIndex. With
        // width 4, index 9 is column 1.
        if (index == 0) {
            return 0;
        }
        if (containsIndex(index)) {
            return (index % getLayoutWidth());
        }
        throw new IndexOutOfBoundsException(String.format(INDEX_ERROR_FORMAT, index));
    }

    /** @return Row index of the given cell index */
    public int getRow(final int index) {
        // With width 4, index 9 is row 2.
        if (index == 0) {
            return 0;
        }
        if (containsIndex(index)) {
            return (index / getLayoutWidth());
        }
        throw new IndexOutOfBoundsException(String.format(INDEX_ERROR_FORMAT, index));
    }

    /**
     * @return Cell index at the given position
     */
    public int indexAt(final int x, final int y) {
        // Both rowAt and columnAt check the position, so a point outside the grid throws
        // IllegalArgumentException before toIndex is reached.
        return toIndex(columnAt(x, y), rowAt(x, y));
    }

    /**
     * @return Row index at the given position
     */
    public int rowAt(final int x, final int y) {
        // Coordinates are taken relative to the origin and must lie within [0, total) on both
        // axes. A point exactly at the total width or height throws, because isInvalid also
        // rejects zero.
        int transX = x - getOrigin().x;
        int transY = y - getOrigin().y;
        if (anyNegative(transX, transY)) {
            throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));
        }
        if (isInvalid(getTotalWidth() - transX, getTotalHeight() - transY)) {
            throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));
        }

        // With cell height 50 and origin y 0, y=120 is row 2.
        return transY / this.getCellHeight();
    }

    /**
     * @return Column index at the given position
     */
    public int columnAt(final int x, final int y) {
        int transX = x - getOrigin().x;
        int transY = y - getOrigin().y;
        if (anyNegative(transX, transY)) {
            throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));
        }
        if (isInvalid(getTotalWidth() - transX, getTotalHeight() - transY)) {
            throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));
        }

        return transX / this.getCellWidth();
    }

    // -------------------------- Assertions for IllegalArgumentException --------------------------
    private boolean anyZero(int... values) {
        return Arrays.stream(values).anyMatch((value) -> (value == 0));
    }

    private boolean anyNegative(int... values) {
        return Arrays.stream(values).anyMatch((value) -> (value < 0));
    }

    /**
     * True when any value is zero or negative, so valid means every value is strictly positive.
     */
    private boolean isInvalid(int... values) {
        if (anyZero(values) || anyNegative(values)) {
            return true;
        }
        return false;
    }
}
