package com.fenvonor.jiveX.viewer.tools.awt.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;

/**
 * <p>
 * Base of the table layouts: columns and rows are given as size specs (pixels, fractions, or the
 * FILL, PREFERRED and MINIMUM constants), components are added with a "column,row" constraint.
 * Subclasses compute the column widths and row heights in {@link #calculateSizes(Container)}.
 * </p>
 */
public abstract class BaseTableLayout implements LayoutManager2, TableLayoutConstants {

  /** A component and the columns and rows it covers. */
  public static class Cell {
    public final Component component;
    public final int startColumn;
    public final int endColumn;
    public final int startRow;
    public final int endRow;

    public Cell(Component component, int column, int row) {
      this.component = component;
      this.startColumn = column;
      this.endColumn = column;
      this.startRow = row;
      this.endRow = row;
    }
  }

  /** Size specs; matrix[0] of the constructor holds the columns, matrix[1] the rows. */
  protected double[] columnSpecs;
  protected double[] rowSpecs;

  /** Computed by calculateSizes. The starts hold one entry more than there are columns or rows. */
  protected int[] columnWidths;
  protected int[] rowHeights;
  protected int[] columnStarts;
  protected int[] rowStarts;

  protected List<Cell> cells = new LinkedList<Cell>();

  /** False after new sizes were computed, until the cells have been placed with them. */
  protected boolean layoutValid = false;

  /** The inner size the current sizes were computed for; -1 forces a new computation. */
  protected int lastWidth = -1;
  protected int lastHeight = -1;

  /** Height in pixels of the separator row put between two rows of cells by the computeSizes methods. */
  public static final double SEPARATOR_SIZE = 2;

  /**
   * Size specs of a viewer layout's major cells: one column per major cell of a column layout,
   * one row per major cell of a row layout, each sized by its cell ratio; the other dimension
   * fills.
   *
   * @param layout the layout whose major cells are placed
   * @param separated true: a separator row of {@link #SEPARATOR_SIZE} lies between two rows, so
   *          the rows are at the even indices 0, 2, 4
   * @return the columns' specs in [0], the rows' in [1], for a TableLayout
   */
  public static double[][] computeSizes(Layout layout, boolean separated) {
    double[] ratios = new double[layout.getMajorCount()];
    for (int i = 0; i < ratios.length; i++) {
      ratios[i] = layout.getCellRatio(i);
    }
    return specs(ratios, layout.getDirection() == LayoutDirection.COLUMN, separated);
  }

  /**
   * Size specs of the minor cells inside one major cell: a column layout's major cell stacks its
   * cells in rows, a row layout's major cell puts them side by side in columns.
   *
   * @param layout the layout the major cell belongs to
   * @param ratios the minor cells' ratios
   * @param separated true: a separator row lies between two rows (see computeSizes(Layout, boolean))
   * @return the columns' specs in [0], the rows' in [1]
   */
  public static double[][] computeSizes(Layout layout, double[] ratios, boolean separated) {
    return specs(ratios, layout.getDirection() == LayoutDirection.ROW, separated);
  }

  /**
   * @return the values as an array, in the vector's order
   */
  public static double[] toDoubleArray(Vector<Double> values) {
    double[] array = new double[values.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = values.get(i).doubleValue();
    }
    return array;
  }

  /**
   * The ratios become the columns (inColumns) or the rows, the other dimension one FILL spec. A
   * ratio is a fraction of the free space; one that is not below 1 (a single cell) or not above 0
   * fills, since 1 would read as one pixel.
   */
  private static double[][] specs(double[] ratios, boolean inColumns, boolean separated) {
    double[] cells = new double[ratios.length];
    for (int i = 0; i < ratios.length; i++) {
      cells[i] = (ratios[i] > 0 && ratios[i] < 1) ? ratios[i] : FILL;
    }
    if (inColumns) {
      return new double[][] { cells, { FILL } };
    }
    if (separated && cells.length > 1) {
      double[] rows = new double[2 * cells.length - 1];
      for (int i = 0; i < cells.length; i++) {
        rows[2 * i] = cells[i];
        if (i > 0) {
          rows[2 * i - 1] = SEPARATOR_SIZE;
        }
      }
      cells = rows;
    }
    return new double[][] { { FILL }, cells };
  }

  public BaseTableLayout(double[][] matrix) {
    columnSpecs = matrix[0].clone();
    rowSpecs = matrix[1].clone();
  }

  /**
   * Computes columnWidths, rowHeights, columnStarts and rowStarts for the current size of the
   * target, and records that size in lastWidth and lastHeight.
   */
  protected abstract void calculateSizes(Container target);

  @Override
  public void addLayoutComponent(String name, Component comp) {
    addLayoutComponent(comp, name);
  }

  /**
   * @param constraints "column,row", for example "0,2"
   */
  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    if (!(constraints instanceof String)) {
      throw new IllegalArgumentException("TableLayout needs a \"column,row\" constraint, got " + constraints);
    }
    String[] parts = ((String) constraints).split(",");
    if (parts.length != 2) {
      throw new IllegalArgumentException("TableLayout needs a \"column,row\" constraint, got " + constraints);
    }
    int column = Integer.parseInt(parts[0].trim());
    int row = Integer.parseInt(parts[1].trim());
    removeLayoutComponent(comp);
    cells.add(new Cell(comp, column, row));
    lastWidth = -1;
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    for (Iterator<Cell> i = cells.iterator(); i.hasNext();) {
      if (i.next().component == comp) {
        i.remove();
        lastWidth = -1;
      }
    }
  }

  @Override
  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      Dimension size = target.getSize();
      int availableWidth = size.width - insets.left - insets.right;
      int availableHeight = size.height - insets.top - insets.bottom;
      if (columnStarts == null || rowStarts == null || availableWidth != lastWidth || availableHeight != lastHeight) {
        calculateSizes(target);
      }
      for (Cell cell : cells) {
        // Cells outside the specified columns or rows are not shown.
        if (cell.startColumn < 0 || cell.endColumn >= columnWidths.length || cell.startRow < 0
            || cell.endRow >= rowHeights.length) {
          cell.component.setBounds(0, 0, 0, 0);
          continue;
        }
        int x = columnStarts[cell.startColumn];
        int y = rowStarts[cell.startRow];
        cell.component.setBounds(x, y, columnStarts[cell.endColumn + 1] - x, rowStarts[cell.endRow + 1] - y);
      }
      layoutValid = true;
    }
  }

  @Override
  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container target) {
    return layoutSize(target, false);
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  @Override
  public void invalidateLayout(Container target) {
    lastWidth = -1;
  }

  /**
   * Pixel specs count as they are; every other column or row takes the largest preferred (or
   * minimum) size of the components lying in it alone.
   */
  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      int width = 0;
      for (int c = 0; c < columnSpecs.length; ++c) {
        width += specSize(columnSpecs[c], c, true, preferred);
      }
      int height = 0;
      for (int r = 0; r < rowSpecs.length; ++r) {
        height += specSize(rowSpecs[r], r, false, preferred);
      }
      Insets insets = target.getInsets();
      return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }
  }

  private int specSize(double spec, int index, boolean column, boolean preferred) {
    if (spec >= 1 || spec == 0) {
      return (int) (spec + 0.5);
    }
    boolean usePreferred = preferred ? spec != MINIMUM : spec == PREFERRED;
    int max = 0;
    for (Cell cell : cells) {
      boolean inside = column ? (cell.startColumn == index && cell.endColumn == index)
          : (cell.startRow == index && cell.endRow == index);
      if (inside) {
        Dimension dim = usePreferred ? cell.component.getPreferredSize() : cell.component.getMinimumSize();
        int s = (dim == null) ? 0 : (column ? dim.width : dim.height);
        if (s > max) {
          max = s;
        }
      }
    }
    return max;
  }
}
