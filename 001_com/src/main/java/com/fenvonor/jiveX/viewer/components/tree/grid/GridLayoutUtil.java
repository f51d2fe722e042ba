package com.fenvonor.jiveX.viewer.components.tree.grid;

public class GridLayoutUtil {

    private static final String CREATE_ERROR_FORMAT = "Could not create grid for %d elements, spaced %d, available space %d.";
    private static final String WIDTH_ERROR_FORMAT  = "Could not calculate width for %d elements with minimal width %d, maximal width %d, available space %d.";

    private GridLayoutUtil() {
        throw new UnsupportedOperationException("Not instantiable class.");
    }

    /**
     * Create a new node grid wrapper for the given number of elements. The number of columns is derived from the available
     * width and the cell size, limited to at least one and at most the number of elements.
     * @param elements            Number of elements to create a grid for
     * @param availableWidth      Available space for the grid in pixel
     * @param cellDimension       Size of a cell in the grid matrix in pixels
     * @return new node grid wrapper for the given number of elements
     */
    public static NodeGrid createGrid(int elements, int availableWidth, int cellDimension) {
        if (elements <= 0 || availableWidth <= 0 || cellDimension <= 0) {
            throw new IllegalArgumentException(String.format(CREATE_ERROR_FORMAT, elements, cellDimension, availableWidth));
        }

        // With 7 elements, width 250 and cell size 64, this gives 3 columns and 3 rows, and the
        // last row holds one element.
        int maxColumns = availableWidth / cellDimension;
        // At least one column, even when the cell is wider than the available width.
        maxColumns = (maxColumns <= 0) ? 1 : maxColumns;
        // No more columns than elements, so a small set never leaves empty columns.
        maxColumns = (maxColumns > elements) ? elements : maxColumns;
        int maxRows = (elements / maxColumns) + ((elements % maxColumns) != 0 ? 1 : 0);

        return new NodeGrid(maxColumns, maxRows, cellDimension, cellDimension);
    }

    /**
     * Calculate and return the best cell width for the given settings. This method picks the cell width, which makes the best
     * use of the available space for this grid.
     * @return Width in the given range (minWidth,maxWidth) which leaves the least unused space of the available width
     */
    public static int calculateWidth(int elements, int availableWidth, int minWidth, int maxWidth) {
        if (elements <= 0 || availableWidth <= 0 || minWidth <= 0 || maxWidth <= 0) {
            throw new IllegalArgumentException(String.format(WIDTH_ERROR_FORMAT, elements, minWidth, maxWidth, availableWidth));
        }

        // Elements is at least 1 after the check above, so this branch handles exactly one
        // element.
        if (elements <= 1) {
            return clamp(availableWidth, minWidth, maxWidth);
        }
        if ((elements * maxWidth) <= availableWidth) {
            return maxWidth;
        }
        // The element count plays no part in the search below.
        return findBestWidth(availableWidth, minWidth, maxWidth);
    }

    // ------------------------ Private ------------------------
    private static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        else if (value < min) {
            return min;
        }
        return value;
    }

    private static int findBestWidth(int availableWidth, int minWidth, int maxWidth) {
        // Returns minWidth even when that exceeds the available width.
        if (availableWidth <= minWidth) {
            return minWidth;
        }

        int bestUnused = Integer.MAX_VALUE;
        int bestWidth = minWidth;
        int rangeMin = Math.max(availableWidth / maxWidth, 1);
        int rangeMax = Math.max(availableWidth / minWidth, 1);

        // Tries each column count between the two bounds and keeps the width with the least
        // leftover. With 250, min 60 and max 100: 2 columns leave 50, 3 columns of 83 leave 1, 4
        // of 62 leave 2, so 83 wins. Ties keep the earlier, wider result.
        for (int columns = rangeMin, width = 0, unused = 0; columns <= rangeMax; columns++) {
            width = Math.min(maxWidth, (availableWidth / columns));
            unused = availableWidth - (columns * width);

            if (unused < bestUnused) {
                bestUnused = unused;
                bestWidth = width;
            }
        }
        return bestWidth;
    }

}
