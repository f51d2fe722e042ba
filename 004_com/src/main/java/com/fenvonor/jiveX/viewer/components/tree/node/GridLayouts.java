package com.fenvonor.jiveX.viewer.components.tree.node;

/**
 * Utility methods to compute grid layouts that cover the specified available space.
 */
public class GridLayouts {
  
  private static final String GRID_ERROR_FORMAT  = "Could not create grid for %d elements, spaced %d, available space %d.";
  private static final String WIDTH_ERROR_FORMAT = "Could not calculate width for %d elements with minimal width %d, maximal width %d, available space %d.";

  /**
   * May not be instantiated.
   */
  private GridLayouts() {
    // This also stops instantiation through reflection.
    throw new UnsupportedOperationException("Not instantiable class.");
  }
  
  /**
   * Best fitting grid for the given number of elements at the requested cell dimensions.
   * 
   * @param elements       total number of elements to display.
   * @param availableSpace available space in which each element is arranged.
   * @param spacing        cell dimensions to use. 
   * @return the best fitting grid for arranging elements in available space at given spacing.
   */
  public static NodeGrid createGrid(int elements, int availableSpace, int spacing) {
    // Argument epsilon
    if(elements <= 0 || availableSpace <= 0 || spacing <= 0)
      throw new IllegalArgumentException(String.format(GRID_ERROR_FORMAT, elements, spacing, availableSpace));
      
    // Use integer division to calculate appropriate column count
    int columns = availableSpace / spacing;
    // The column count is how many cells of the spacing fit, with at least one. For example, space
    // 250 and spacing 100 give 2 columns.
    if(columns <= 0)
      columns = 1;

    // No more columns than elements
    if(columns > elements)
      columns = elements;
    
    // Use division and optional alignment to determine row count
    int rows = elements / columns;
    // The row count is rounded up. For example, 5 elements in 2 columns give 3 rows, and the last
    // row is only partly filled.
    if(elements % columns != 0)
        rows++;

    // Cells are square, spacing by spacing.
    return new NodeGrid(columns, rows, spacing, spacing);
  }

  /**
   * Tries to find the best fitting cell width for the requested elements within the provided
   * width range.
   * 
   * @param elements       number of elements to cover.
   * @param availableSpace available space.
   * @param minWidth       minimal allowed width.
   * @param maxWidth       maximal allowed width.
   * @return the best fitting width for given requirements.
   */
  public static int calculateWidth(int elements, int availableSpace, int minWidth, int maxWidth) {
    // Argument epsilon
    if(elements <= 0 || availableSpace <= 0 || minWidth <= 0 || maxWidth <= 0)
      throw new IllegalArgumentException(String.format(WIDTH_ERROR_FORMAT, elements, minWidth, maxWidth, availableSpace));
    
    // A single element uses the available space clamped to the width range
    if(elements <= 1)
      return clampWidth(availableSpace, minWidth, maxWidth);

    // All elements fit at maximal width
    if(elements * maxWidth <= availableSpace)
      return maxWidth;

    // From here on, the element count no longer affects the result; only the space and the width
    // range do.
    return bestFittingWidth(availableSpace, minWidth, maxWidth);
  }
  
  /**
   * Correctly clamps a value between two other values.
   * 
   * @param i   an integer value.
   * @param min minimal value.
   * @param max maximal value.
   * @return a corrected value.
   */
  private static int clampWidth(int i, int min, int max) {
    if(i > max)
      return max;
      
    if(i < min)
      return min;
    
    return i;
  }
  
  /**
   * Returns the best fitting result for given range of elements.
   * 
   * @param available available space.
   * @param minWidth  minimal distance.
   * @param maxWidth  maximal distance.
   * @return the best fitting width.
   */
  private static int bestFittingWidth(int available, int minWidth, int maxWidth) {
    // No more than minimal width is available
    if(available <= minWidth) 
      return minWidth;
    
    // Compare the remaining space for all column counts between maximal and minimal width
    // and select the width that leaves the least remainder.
    int result     = minWidth;
    int difference = Integer.MAX_VALUE;
    
    // Column counts are tried from the count that fits at maximal width to the count that fits at
    // minimal width. For example, 250 with widths 40 to 100 tries 2 to 6.
    int columnFrom = Math.max(available / maxWidth, 1);
    int columnTo   = Math.max(available / minWidth, 1);
    int columns    = 0;
    int delta      = 0;
    
    for(int cell = columnFrom; cell <= columnTo; cell++) {
      // Reset cell dimensions to uniform square, maximal width 
      columns = available / cell;
      // The width for the current column count is available / cell, capped at maxWidth.
      if(columns > maxWidth)
        columns = maxWidth;
      
      // Calculate total difference for potential result
      delta = available - cell * columns;
      // With a strict comparison, the first and widest width wins on a tie. For 250: 2 gives 100
      // with remainder 50, 3 gives 83 with 1, 4 gives 62 with 2, 5 gives 50 with 0, so the result
      // is 50.
      if(delta < difference) {
        difference = delta;
        result     = columns;
      }
    }
    
    return result;
  }
  
}
