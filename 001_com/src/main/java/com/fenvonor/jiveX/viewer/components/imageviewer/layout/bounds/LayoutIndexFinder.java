package com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds;

import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutIndexCalculationException;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.tools.util.Pair;

/**
 * Maps a flat viewport index to the position of an outer cell and one of its children.
 */
public class LayoutIndexFinder {

    /**
     * Column layouts scan child positions 0 to MAX_SEARCH inclusive.
     */
    private static final int MAX_SEARCH = 1000;

    /**
     * Find first index (row) and second index (col-cell) for provided layoutIndex
     * in layout.
     *
     * @param layout Layout with columns or rows
     * @param index  current index
     * @return first (row-index) and second (cell-index)
     * @throws LayoutIndexCalculationException if the index is not found
     */
    public Pair<Integer, Integer> findIndex(Layout layout, int index) throws LayoutIndexCalculationException {
        var items = layout.getCells();
        // An empty layout, or one with neither direction, raises IllegalArgumentException rather
        // than LayoutIndexCalculationException.
        if (items.isEmpty()) {
            throw new IllegalArgumentException();
        } else if (isColumnLayout(layout)) {
            return findIndexInColumns(layout, index);
        } else if (isRowLayout(layout)) {
            return findIndexInRows(layout, index);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static boolean isColumnLayout(final Layout layout) {
        return LayoutDirection.COLUMN == layout.getDirection();
    }

    public static boolean isRowLayout(final Layout layout) {
        return LayoutDirection.ROW == layout.getDirection();
    }

    /**
     * Finds the outer cell and its child cell for the given index.
     *
     * @param layout layout with columns or rows
     * @param index  current index
     */
    public Pair<LayoutCell, LayoutCell> findCell(final Layout layout, int index) throws LayoutIndexCalculationException {

        var idx = this.findIndex(layout, index);
        var firstIndex = idx.getFirst();
        var secondIndex = idx.getSecond();
        LayoutCell cellFirst = layout.getCells().get(firstIndex);
        LayoutCell cellSecond = cellFirst.getChildren().get(secondIndex);
        return Pair.of(cellFirst, cellSecond);
    }

    /**
     * Rounds to X digits after comma
     *
     * @param f      float to round
     * @param pl     places, e.g. pl = 2 leads to x.xx
     * @param margin lowest allowed result
     * @return rounded float
     */
    public float roundTo(final float f, final int pl, final float margin) {
        // For example, f 0.126 with pl 2 gives p 100, Math.round(12.6) 13 and result 0.13. With
        // margin 0.2 the result is 0.2.
        final int p = (int) Math.pow(10, pl);
        float result = (float) Math.round(f * p) / p;
        if (result < margin) {
            result = margin;
        }
        return result;
    }


    /**
     * Returns row and cell for current index.
     *
     * @param layout layout with rows
     * @param index  current index
     * @return row-index and cell-index
     */
    private Pair<Integer, Integer> findIndexInRows(Layout layout, int index) throws LayoutIndexCalculationException {
        int r = 0;
        int c = 0;

        int selected = 0;
        var rows = layout.getCells();

        // Rows are counted in order, each left to right. For example, rows of 2 and 3 cells map
        // index 3 to (1, 1).
        for (int a = 0; a < rows.size(); a++) {
            LayoutCell row = rows.get(a);
            for (int b = 0; b < row.getChildren().size(); b++) {

                if (index == selected) {
                    return Pair.of(a, b);
                }

                selected++;
            }
        }

        // An index at or beyond the total cell count ends here.
        throw new LayoutIndexCalculationException();

    }

    /**
     * Returns column and cell for current viewport index.
     *
     * @param layout layout with columns
     * @param index  current index
     * @return column-index and cell-index
     */
    private Pair<Integer, Integer> findIndexInColumns(Layout layout, int index) throws LayoutIndexCalculationException {
        int r = 0;
        int c = 0;
        int selected = 0;

        /* Contains nested rows */
        var columns = layout.getCells();

        // Columns are counted across at each child depth. For example, columns of 2 and 3 cells
        // give 0→(0,0), 1→(1,0), 2→(0,1), 3→(1,1), 4→(1,2).
        for (int b = 0; b <= MAX_SEARCH; b++) {

            for (int a = 0; a < columns.size(); a++) {
                LayoutCell column = columns.get(a);

                if (column.getChildren().size() - 1 >= b) {
                    selected++;
                }

                if (index == (selected - 1)) {
                    return Pair.of(a, b);
                }

            }

        }

        // Reached when the index is not found within MAX_SEARCH depths.
        throw new LayoutIndexCalculationException();

    }

}
