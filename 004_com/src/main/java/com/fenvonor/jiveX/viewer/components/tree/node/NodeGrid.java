package com.fenvonor.jiveX.viewer.components.tree.node;

import java.awt.Point;

/**
 * A grid for tree node components.
 */
public class NodeGrid {
  
  private int     columns    = 1;
  private int     rows       = 1;
  private int     cellWidth  = 1;
  private int     cellHeight = 1;
  /**
   * No method here assigns origin, so it stays at (0,0) unless changed through the Point that
   * getOrigin returns. That Point is the grid's own instance.
   */
  private Point   origin     = new Point(0, 0);

  private static final String INIT_ERROR_FORMAT      = "Could not initialize grid sized (%d,%d) spaced (%d,%d) at (%d,%d).";
  private static final String POSITION_ERROR_FORMAT = "Could not access position (%d,%d).";
  private static final String CELL_ERROR_FORMAT     = "Could not access cell (%d,%d) in grid limited to (%d,%d).";
  private static final String INDEX_ERROR_FORMAT    = "Could not access cell at index %d.";
  
  /**
   * Creates a new NodeGrid object with requested number of columns and rows.
   * 
   * @param columns number of grid columns.
   * @param rows    number of grid rows.
   */
  private NodeGrid(int columns, int rows) {
    super();
    
    // Zero or negative columns or rows are rejected. The message shows the default cell size of 1
    // and the origin at this point.
    if(isInvalid(columns, rows)) 
      throw new IllegalArgumentException(String.format(INIT_ERROR_FORMAT, columns, rows, cellWidth, cellHeight, origin.x, origin.y));  
    
    this.columns = columns;
    this.rows    = rows;
  }
  
  /**
   * Creates a new NodeGrid object with requested number of columns and rows. Cells will be
   * created arranged at the origin with the provide cell dimensions.
   * 
   * @param columns    number of grid columns.
   * @param rows       number of grid rows.
   * @param cellWidth  width of a single cell.
   * @param cellHeight height of a single cell.
   */
  public NodeGrid(int columns, int rows, int cellWidth, int cellHeight) {
    this(columns, rows);
    
    // The cell size is validated only after the column and row counts have passed.
    if(isInvalid(cellWidth, cellHeight)) 
      throw new IllegalArgumentException(String.format(INIT_ERROR_FORMAT, columns, rows, cellWidth, cellHeight, origin.x, origin.y));  
    
    this.cellWidth  = cellWidth;
    this.cellHeight = cellHeight;
  }

  /**
   * @return some details for this grid including cell layout, cell size, origin and total dimensions.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("NodeGrid");
    // The layout, cells and dimensions are all printed as width x height.
    sb.append(" layout=").append(columns).append("x").append(rows);
    sb.append(" cells=").append(cellWidth).append("x").append(cellHeight);
    sb.append(" origin=").append(origin.x).append(",").append(origin.y);
    sb.append(" dimensions=").append(getTotalWidth()).append("x").append(getTotalHeight());
    return sb.toString();
  }

  /**
   * @return number of columns in this grid.
   */
  public int getColumns() {
    return columns;
  }

  /**
   * @return number of rows in this grid.
   */
  public int getRows() {
    return rows;
  }

  /**
   * @return width of a single grid cell.
   */
  public int getCellWidth() {
    return cellWidth;
  }

  /**
   * @return height of a single grid cell.
   */
  public int getCellHeight() {
    return cellHeight;
  }

  /**
   * @return the grid origin in parent coordinate system.
   */
  public Point getOrigin() {
    return origin;
  }

  /**
   * @return the total width of the grid.
   */
  public int getTotalWidth() {
    return getColumns() * getCellWidth();
  }

  /**
   * @return the total height of the grid.
   */
  public int getTotalHeight() {
    return getRows() * getCellHeight();
  }

  /**
   * Returns true, if the given coordinates belong to a grid cell.
   * 
   * @param column grid column of requested cell.
   * @param row grid row of requested cell.
   * @return result of the bounds test.
   */
  public boolean isCellInside(int column, int row) {
    // Column coordinate test
    if(column < 0 || column >= getColumns())
      return false;

    // Row coordinate test
    if(row < 0 || row >= getRows())
      return false;
    
    return true;
  }
  
  /**
   * Argument tolerant test that an index is in this grid's bounds.
   * 
   * @param index index to test.
   * @return {@code true} or {@code false} depending on index validity.
   */
  public boolean isIndexValid(int index) {
    // Valid indices run from 0 to columns * rows - 1. For example, a 4 x 3 grid accepts 0 to 11.
    return index >= 0 && index < getColumns() * getRows();
  }

  /**
   * Converts a cell into a list coordinate, e.g. 2, 1 becomes 6 in a grid layout of 4
   * columns.
   * 
   * @param column target column in grid.
   * @param row target row in grid.
   * @return the index of a cell at requested grid coordinates.
   */
  public int toIndex(int column, int row) {
    if(!isCellInside(column, row))
      throw new IndexOutOfBoundsException(String.format(CELL_ERROR_FORMAT, column, row, columns, rows));
    
    // Cells are numbered row by row. For example, (2,1) with 4 columns gives 1 * 4 + 2 = 6.
    return row * getColumns() + column; 
  }

  /**
   * Returns the column that is described by the given list coordinate, e.g. 3 for index
   * 7 in a grid layout of 4 columns.
   * 
   * @param index index in list.
   * @return the column of a cell at requested list coordinates.
   */
  public int columnOf(int index) {
    // Index 0 returns before validation, so it is accepted for any grid. Negative or too large
    // indices throw.
    int col = 0;
    
    // First column is an exceptional case
    if(index == 0)
      return col;

    // Found invalid target location
    if(!isIndexValid(index))
        throw new IndexOutOfBoundsException(String.format(INDEX_ERROR_FORMAT, index));
    
    // For example, index 7 with 4 columns gives 7 % 4 = 3.
    col = index % getColumns();
    return col;
  }

  /**
   * Returns the row that is described by the given list coordinate, e.g. 1 for index
   * 7 in a grid layout of 4 columns.
   * 
   * @param index index in list.
   * @return the row of a cell at requested list coordinates.
   */
  public int rowOf(int index) {
    int row = 0;
    
    // First row is an exceptional case
    if(index == 0)
      return row;

    // Found invalid target location
    if(!isIndexValid(index))
        throw new IndexOutOfBoundsException(String.format(INDEX_ERROR_FORMAT, index));
    
    // For example, index 7 with 4 columns gives 7 / 4 = 1.
    row = index / getColumns();
    return row;
  }
  
  /**
   * Returns the index of a cell located at coordinates. This is the counterpart of the
   * {@link #toIndex(int, int)} method for coordinates.
   * 
   * @param x x coordinate of targeted location.
   * @param y coordinate of targeted location.
   * @return an index.
   */
  public int indexAt(int x, int y) {
    // The position is validated twice, once in columnAt and once in rowAt.
    return toIndex(columnAt(x, y), rowAt(x, y));
  }
  
  /**
   * Returns the row of a cell located at coordinates.
   * 
   * @param x x coordinate of targeted location.
   * @param y coordinate of targeted location.
   * @return a matching row number.
   */
  public int rowAt(int x, int y) {
    // Translate requested coordinates to grid coordinates
    int gridX = x - getOrigin().x;
    int gridY = y - getOrigin().y;

    // Position is out of bounds of the grid
    if(hasNegative(gridX, gridY))
      throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));

    // A zero remaining size is rejected too, so the right and bottom edges are exclusive. For
    // example, 4 columns of width 10 at origin 0 accept x from 0 to 39, and 40 throws.
    if(isInvalid(getTotalWidth() - gridX, getTotalHeight() - gridY))
      throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));

    // Calculate target grid cell
    return gridY / getCellHeight();
  }

  /**
   * Returns the column of a cell located at coordinates.
   * 
   * @param x x coordinate of targeted location.
   * @param y coordinate of targeted location.
   * @return a matching column number.
   */
  public int columnAt(int x, int y) {
    // Translate requested coordinates to grid coordinates
    int gridX = x - getOrigin().x;
    int gridY = y - getOrigin().y;

    // Position is out of bounds of the grid
    if(hasNegative(gridX, gridY))
      throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));

    // Same bounds rule as rowAt: points before the origin or at or beyond the total size throw.
    if(isInvalid(getTotalWidth() - gridX, getTotalHeight() - gridY))
      throw new IllegalArgumentException(String.format(POSITION_ERROR_FORMAT, x, y));

    // Calculate target grid cell
    return gridX / getCellWidth();
  }

  /**
   * Tests, if provide values contain a zero value.
   * 
   * @param a number of values to test.
   * @return result of the zero value test.
   */
  private boolean hasZero(int... a) {
    for(int i : a) {
      if(i == 0)
        return true;
    }

    return false;
  }

  /**
   * Tests, if provide values contain a negative value.
   * 
   * @param a number of values to test.
   * @return result of the negative value test.
   */
  private boolean hasNegative(int... a) {
    for(int i : a) {
      if(i < 0)
        return true;
    }

    return false;
  }

  /**
   * Returns true, if the provided values contain a zero, a negative value or both.
   * 
   * @param a number of values to test.
   * @return true, if provided values are invalid.
   */
  private boolean isInvalid(int... a) {
    // Zero and negative values are both invalid for sizes and counts.
    return hasZero(a) || hasNegative(a);
  }
  
}
