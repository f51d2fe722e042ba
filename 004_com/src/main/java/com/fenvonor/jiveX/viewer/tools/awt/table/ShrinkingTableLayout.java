package com.fenvonor.jiveX.viewer.tools.awt.table;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ListIterator;

/**
 * Special table layout that allows for shrinking of the maximum rows and columns to fit into the parent in case the
 * size of the cells with absolute sizes (easy calculation of MAX...) has bigger dimensions than the cell of the parent.
 * 
 * 
 * 
 */
public class ShrinkingTableLayout extends BaseTableLayout {

  public ShrinkingTableLayout(double[][] matrix) {
    super(matrix);
  }

  @Override
  protected void calculateSizes(Container target) {
    // Same steps as TableLayout, except that after fractions are assigned the columns and rows are
    // shrunk to fit the available space, before FILL sizes are computed.
    int columnCount = columnSpecs.length;
    int rowCount = rowSpecs.length;
    columnWidths = new int[columnCount];
    rowHeights = new int[rowCount];

    Insets insets = target.getInsets();
    Dimension size = target.getSize();

    int availableWidth = size.width - insets.left - insets.right;
    int availableHeight = size.height - insets.top - insets.bottom;

    int fixedWidthLeft = availableWidth;
    int fixedHeightLeft = availableHeight;

    // compute width and height for the cells which have a fixed size
    // specified, so they are substracted from the remaining space
    for (int c = 0; c < columnCount; ++c) {
      if (columnSpecs[c] >= 1 || columnSpecs[c] == 0) {
        columnWidths[c] = (int) (columnSpecs[c] + 0.5);
        fixedWidthLeft -= columnWidths[c];
      }
    }
    for (int r = 0; r < rowCount; ++r) {
      if (rowSpecs[r] >= 1 || rowSpecs[r] == 0) {
        rowHeights[r] = (int) (rowSpecs[r] + 0.5);
        fixedHeightLeft -= rowHeights[r];
      }
    }

    // compute width and height for the cells which have a PREFERRED size
    // specified, so they are substracted from the remaining space
    for (int c = 0; c < columnCount; ++c) {
      if (columnSpecs[c] == PREFERRED || columnSpecs[c] == MINIMUM) {
        int colWidth = 0;

        // get PREFERRED/MINIMUM width of column
        // TODO: Fassade for Component
        for (ListIterator i = cells.listIterator(0); i.hasNext();) {
          BaseTableLayout.Cell cell = (BaseTableLayout.Cell) i.next();
          if (cell.startColumn == c && cell.endColumn == c) {
            Dimension dim = (columnSpecs[c] == PREFERRED) ? cell.component.getPreferredSize()
                : cell.component.getMinimumSize();
            int w = (dim == null) ? 0 : dim.width;
            if (colWidth < w) {
              colWidth = w;
            }
          }
        }
        columnWidths[c] = colWidth;
        fixedWidthLeft -= colWidth;
      }
    }

    for (int r = 0; r < rowCount; ++r) {
      if (rowSpecs[r] == PREFERRED || rowSpecs[r] == MINIMUM) {
        int rowHeight = 0;

        // get PREFERRED/MINIMUM height of row
        for (ListIterator i = cells.listIterator(0); i.hasNext();) {
          BaseTableLayout.Cell cell = (BaseTableLayout.Cell) i.next();
          if (cell.startRow == r && cell.endRow == r) {
            Dimension dim = (rowSpecs[r] == PREFERRED) ? cell.component.getPreferredSize()
                : cell.component.getMinimumSize();
            int h = (dim == null) ? 0 : dim.height;
            if (rowHeight < h) {
              rowHeight = h;
            }
          }
        }
        rowHeights[r] = rowHeight;
        fixedHeightLeft -= rowHeight;
      }
    }

    // calculate the amount of space not occupied by any cell
    int freeWidth = fixedWidthLeft;
    int freeHeight = fixedHeightLeft;

    if (freeWidth < 0) {
      freeWidth = 0;
    }
    if (freeHeight < 0) {
      freeHeight = 0;
    }

    // assign needed width and height to columns
    for (int c = 0; c < columnCount; ++c) {
      if (columnSpecs[c] > 0 && columnSpecs[c] < 1) {
        columnWidths[c] = (int) ((columnSpecs[c] * freeWidth) + 0.5);
        fixedWidthLeft -= columnWidths[c];
      }
    }
    for (int r = 0; r < rowCount; ++r) {
      if (rowSpecs[r] > 0 && rowSpecs[r] < 1) {
        rowHeights[r] = (int) ((rowSpecs[r] * freeHeight) + 0.5);
        fixedHeightLeft -= rowHeights[r];
      }
    }

    // Shrinking only happens when the assigned sizes exceed the available space, which is exactly
    // when fixedWidthLeft or fixedHeightLeft is negative; those are then clamped to 0 below, so
    // FILL cells get nothing.
    shrinkToFit(columnWidths, availableWidth);
    shrinkToFit(rowHeights, availableHeight);

    if (fixedWidthLeft < 0) {
      fixedWidthLeft = 0;
    }
    if (fixedHeightLeft < 0) {
      fixedHeightLeft = 0;
    }
    // ok, we have to split the remaining space among the remaining (filling) cells
    int widthCount = 0;
    int heightCount = 0;
    // count the columns and rows which have a FILL width and height
    for (int c = 0; c < columnCount; ++c) {
      if (columnSpecs[c] == FILL) {
        ++widthCount;
      }
    }
    for (int r = 0; r < rowCount; ++r) {
      if (rowSpecs[r] == FILL) {
        ++heightCount;
      }
    }
    // assign them the remaining width and height
    int newFixedWidthLeft = fixedWidthLeft;
    int newFixedHeightLeft = fixedHeightLeft;
    for (int c = 0; c < columnCount; ++c) {
      if (columnSpecs[c] == FILL) {
        columnWidths[c] = fixedWidthLeft / widthCount;
        newFixedWidthLeft -= columnWidths[c];
      }
    }
    for (int r = 0; r < rowCount; ++r) {
      if (rowSpecs[r] == FILL) {
        rowHeights[r] = fixedHeightLeft / heightCount;
        newFixedHeightLeft -= rowHeights[r];
      }
    }

    // ok, we ignored the rounding error up to now, which can be half
    // a point at maximum for each fill cell, so add the remaining
    // few points to the last fill row/column
    // the need for that could be probably have been detected by checking
    // whether (widthCount*(widthCount-1))/2*(widthPerColumn+0.5) >=
    // availableWidth
    for (int c = columnCount - 1; c >= 0; --c) {
      if (columnSpecs[c] == FILL) {
        columnWidths[c] += newFixedWidthLeft;
        break;
      }
    }
    for (int r = rowCount - 1; r >= 0; --r) {
      if (rowSpecs[r] == FILL) {
        rowHeights[r] += newFixedHeightLeft;
        break;
      }
    }

    // now, define starting pixel point of each column and each row
    columnStarts = new int[columnCount + 1];
    columnStarts[0] = insets.left;
    for (int i = 0; i < columnCount; ++i) {
      columnStarts[i + 1] = columnStarts[i] + columnWidths[i];
    }

    rowStarts = new int[rowCount + 1];
    rowStarts[0] = insets.top;
    for (int i = 0; i < rowCount; ++i) {
      rowStarts[i + 1] = rowStarts[i] + rowHeights[i];
    }

    // done :-) hopefully...
    layoutValid = false;

    lastWidth = availableWidth;
    lastHeight = availableHeight;

  }

  /**
   * Removes at most one pixel from each entry per call, going from the last entry to the first and
   * stopping once the sum fits. Example: [50, 60] in 108 becomes [49, 59]; an overflow larger than
   * the entry count is only partly removed, e.g. [50, 60] in 100 ends at a sum of 108. Also used
   * for row heights. Entries may drop below zero.
   */
  private void shrinkToFit(int[] columnWidths2, int width) {
    for (int i = columnWidths2.length - 1; i >= 0; i--) {
      if (sum(columnWidths2) > width) {
        columnWidths2[i] -= 1;
      }
    }
  }

  /**
   * Recomputed on every step of shrinkToFit, so each check sees the pixels already removed.
   */
  private int sum(int[] columnWidths2) {
    int sum = 0;
    for (int i = 0; i < columnWidths2.length; i++) {
      sum += columnWidths2[i];
    }
    return sum;
  }

}
