package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.tools.util.set.MatrixDim;

import java.util.Iterator;
import java.util.Set;

/**
 * This class supports functions converting between layouts and {@link MatrixDim}.
 * 
 */
public class LayoutMatrixUtils {

    /**
     * Determines the matrix of cells.
     * @param layout Layout
     * @return new {@code MatrixDim} from this {@code Layout}.
     */
    public static MatrixDim toMatrixDim(Layout layout) {
        int cols = 0;
        int rows = 0;
        int cellCount = layout.getCellCount();

        // Editable layouts round an odd cell count up to even before spreading it over the major
        // count. Example: COLUMN, 5 cells, major 2 gives 6 cells, so 3 rows and 2 columns. A major
        // count of 0 makes the double division infinite, and the cast turns that into
        // Integer.MAX_VALUE.
        if (! layout.isReadOnly()) {
            if (layout.getDirection() == LayoutDirection.COLUMN) {
                cols = layout.getMajorCount();
                if (cellCount % 2 > 0) {
                    cellCount += 1;
                }
                rows = (int)Math.ceil((double)cellCount / cols);
            } else {
                rows = layout.getMajorCount();
                if (cellCount % 2 > 0) {
                    cellCount += 1;
                }
                cols = (int)Math.ceil((double)cellCount / rows);
            }
        } else {
            // Read-only layouts use the minor count of the first major line only.
            if (layout.getDirection() == LayoutDirection.COLUMN) {
                cols = layout.getMajorCount();
                rows = layout.getMinorCount(0);
            } else {
                rows = layout.getMajorCount();
                cols = layout.getMinorCount(0);
            }
        }
        return new MatrixDim(rows, cols);
    }

    /**
     * Find the layout dimension which is closest and equal to or greater the layout
     * from the set of layout mappings from area.
     * @param set Set
     * @param layout Layout
     * @return MatrixDim
     */
    public static MatrixDim findClosestDim(Set set, Layout layout) {
        // An exact match, meaning equal size and equal to a ColumnLayout of that dim, returns at
        // once. Otherwise the smallest larger dim wins. While no larger dim has been seen, the
        // largest smaller one is kept. Example: 5 cells with sizes 4, 6, 9 gives 6. A dim of equal
        // size that is not equal is never chosen, and an empty set gives null.
        int theDim = layout.getCellCount();
        int currentCell = 0;
        // MIN_VALUE means nothing has been chosen yet. A negative value means only smaller dims
        // have been seen so far.
        int smallest = Integer.MIN_VALUE;
        MatrixDim smallestDim = null;

        for (Iterator it = set.iterator(); it.hasNext();) {
            MatrixDim currentDim = (MatrixDim) it.next();
            currentCell = currentDim.getSize();
            int cellDiff = currentCell - theDim;
            boolean useThisLayoutMapping = false;
            ColumnLayout someLayout = new ColumnLayout(currentDim);

            if ((cellDiff == 0) && (layout.equals(someLayout))) {
                /* we got it immediately! */
                smallest = Integer.MIN_VALUE;
                smallestDim = currentDim;
                break;
            }

            if (smallest < 0) {
                if (cellDiff < 0) {
                    useThisLayoutMapping = (cellDiff > smallest);
                } else if (cellDiff > 0) {
                    /* a bigger dimension gathered! */
                    useThisLayoutMapping = true;
                }
            } else {
                if (cellDiff > 0) {
                    if (smallest > cellDiff) {
                        useThisLayoutMapping = true;
                    }
                }
            }

            if (useThisLayoutMapping) {
                smallest = cellDiff;
                smallestDim = currentDim;
            }
        }
        return smallestDim;
    }

    public static Layout createLayout(int cols, int rows) {
        // The parameters come as cols, rows, but MatrixDim takes rows first.
        return layoutFromDim(new MatrixDim(rows, cols));
    }

    public static Layout layoutFromDim(MatrixDim dim) {
        return new ColumnLayout(dim);
    }

}
