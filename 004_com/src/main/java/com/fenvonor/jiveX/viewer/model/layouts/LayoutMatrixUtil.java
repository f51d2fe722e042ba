package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.tools.util.set.MatrixDim;

import java.util.Set;

/**
 * Class to help the layout calculation. Simple non trivial check methods like "row-major" and "column-major" version
 * are put in here. So the user of the constructor does not touch the lower level of checks.
 * 
 */
public class LayoutMatrixUtil {

  /**
   * Returns the matrix dimensionc calculated from the specified layout definition. This is provided to be able to get
   * the matrix size from a row-major or column-major layout calculated by the image window count.
   * 
   * @param layout
   *          the layout to be used fro matrix dimension calculation.
   * @return Dimension of the matrix described by the layout.
   */
  public static MatrixDim getMatrixDim(Layout2 layout) {
    // Fixed layouts report their dimensions directly; with column orientation the X and Y roles
    // are swapped relative to row orientation.
    int dimX = 0;
    int dimY = 0;
    int windowCount = layout.getCellCount();
    if (layout.isFixed()) {
      if (layout.getOrientation() == LayoutOrientation.COLUMN) {
        dimY = layout.getColumnCount();
        dimX = layout.getRowCount(0);
      } else {
        dimX = layout.getColumnCount();
        dimY = layout.getRowCount(0);
      }
    } else if (layout.getOrientation() == LayoutOrientation.COLUMN) {
      // For a non-fixed column layout an odd cell count is rounded up to even before dividing,
      // e.g. 5 cells in 2 columns become 6, giving dimX = 3 and dimY = 2.
      int numberOfColumns = layout.getColumnCount();
      // if counter is not even we increase it by one.
      if ((windowCount % 2) > 0)
        windowCount++;

      dimY = numberOfColumns;
      dimX = (int) Math.ceil(windowCount / (double) numberOfColumns);
    } else {
      int numberOfRows = layout.getColumnCount();
      // if counter is not even we increase it by one.
      if ((windowCount % 2) > 0)
        windowCount++;

      dimX = numberOfRows;
      dimY = (int) Math.ceil(windowCount / (double) numberOfRows);
    }

    return new MatrixDim(dimX, dimY);
  }

  /**
   * <p>
   * Returns the matrix dimension matching best the specified layout. The matrix dimension will have at least the number
   * of cells the specified layout has or more. The matrix size will always match the specified layout. So if there is no
   * exact match but a larger matrix the larger of the supported matrix sizes will be returned.
   * </p>
   * <p>
   * So if there is a matrix dimension exactly matching the specified layout this dimension will be returned.
   * </p>
   * 
   * 
   * @param supportedLayoutDims
   *          Set of matrix dimensions supported by the grid.
   * @param layout
   *          The layout to be matched.
   * @return MatrixDim can be null if there is no layout matching the {@code layout}
   */
  public static MatrixDim findClosestMatrixDim(Set supportedLayoutDims, Layout2 layout) {
    // Picks an exact size match whose grid equals the layout; otherwise the smallest larger size;
    // if none is larger, the largest smaller one. MIN_VALUE marks that nothing is chosen yet.
    // Example: 5 cells with sizes 4, 6 and 9 gives 6; with sizes 2 and 4 gives 4.
    int imageNumber = layout.getCellCount();
    int sizeDiff = Integer.MIN_VALUE;
    MatrixDim nearestMatrixSize = null;
    for (MatrixDim matrixDim : (Set<MatrixDim>) supportedLayoutDims) {
      int newDiff = matrixDim.getSize() - imageNumber;
      boolean setFlag = false;
      MatrixLayout grid = new MatrixLayout(matrixDim);
      if ((newDiff == 0) && (layout.equals(grid)))
        return matrixDim;

      // Once a larger size is chosen, smaller ones can no longer replace it. A size equal to the
      // cell count whose grid differs from the layout is never chosen; an empty set yields null.
      if ((sizeDiff < 0) && (newDiff < 0)) {
        if (newDiff > sizeDiff)
          setFlag = true;
      }
      else if ((sizeDiff < 0) && (newDiff > 0)) {
        setFlag = true;
      }
      else if ((sizeDiff > 0) && (newDiff > 0) && (sizeDiff > newDiff))
        setFlag = true;

      if (setFlag) {
        sizeDiff = newDiff;
        nearestMatrixSize = matrixDim;
      }
    }
    return nearestMatrixSize;
  }

  /**
   * Returns a <code>Layout2</code>object defined by {@code width} columns and {@code height} rows.
   * 
   * @param width
   *          Number of columns used for this matrix layout.
   * @param height
   *          Number of rows used for this matrix layout.
   * @return Matrix layout object containing the passed width and height values.
   */
  public static Layout2 createLayout(int width, int height) {
    // MatrixDim receives height first, then width.
    return createLayout(new MatrixDim(height, width));
  }

  /**
   * Returns a <code>Layout2</code> object defined by the specified matrix dimension object containing rows and column
   * values.
   * 
   * @param dim
   *          specifying number of rows and columns of the matrix.
   * @return Matrix layout object based on the specified matrix dimension..
   */
  public static Layout2 createLayout(MatrixDim dim) {
    return new MatrixLayout(dim);
  }

}
