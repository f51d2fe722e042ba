package com.fenvonor.jiveX.viewer.tools.awt.table;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ListIterator;

/**
 * <p>
 * A rather quick and dirty implementation of TableLayout. Feel free to go over this class and make it nicer, please!
 * </p>
 */
public class TableLayout extends BaseTableLayout {

  public TableLayout(double[][] matrix) {
    super(matrix);
  }

  @Override
  protected void calculateSizes(Container target) {
    // Specs of 0 or >= 1 are pixel sizes, values between 0 and 1 are fractions, and the negative
    // constants FILL, PREFERRED and MINIMUM are special sizes. Order matters: pixel and preferred
    // sizes are taken first, fractions share what they leave, and FILL shares what remains after
    // that.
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
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 20.6 becomes 21.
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
          // Only cells lying entirely within this column count, so components spanning several
          // columns do not affect a PREFERRED or MINIMUM width. A null size counts as 0.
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

    // Clamped so fractions never become negative when fixed sizes already exceed the available
    // space.
    if (freeWidth < 0) {
      freeWidth = 0;
    }
    if (freeHeight < 0) {
      freeHeight = 0;
    }

    // assign needed width and height to columns
    for (int c = 0; c < columnCount; ++c) {
      if (columnSpecs[c] > 0 && columnSpecs[c] < 1) {
        // Fractions apply to the space left after pixel and preferred sizes, not to the whole
        // width: 0.5 of 200 free pixels gives 100.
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

    // Clamped so FILL columns get 0 instead of a negative size when the other columns overflow.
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
        // Integer division; it runs only when a FILL column exists, so widthCount is never zero
        // here. The remainder goes to the last FILL column below: 100 pixels over 3 columns gives
        // 33, 33, 34.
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
    // Holds one more entry than there are columns; the last entry is the right edge of the last
    // column, offset by the left inset.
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

    // Records the size these values were computed for.
    lastWidth = availableWidth;
    lastHeight = availableHeight;

  }

}
