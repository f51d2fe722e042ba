package com.fenvonor.jiveX.viewer.components.matrixselection;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Chooses grid dimensions for viewer items; results are given rows first.
 */
public class MatrixDimCalculator {

  /**
   * Tries every column count from 1 to itemCount and keeps the grid whose smaller cell side is
   * largest. Example: 6 items in 1200x800 gives 2 rows by 3 columns with 400x400 cells.
   */
  public static MatrixDim computeMatrixDim(int itemCount, Dimension d,
      boolean baseOnMinimalDimension) {
    Rectangle best = null;
    int bestVal = 0;

    // A single item under the even-column rule is laid out as two items without the rule.
    if (itemCount == 1 && baseOnMinimalDimension) {
      itemCount = 2;
      baseOnMinimalDimension = false;
    }

    // With zero or fewer items the loop is skipped and 1x1 is returned.
    for (int cols = 1; cols <= itemCount; cols++) {
      // Rows are rounded up: 7 items in 3 columns need 3 rows.
      int rows = itemCount / cols;
      int mod = 0;
      mod = itemCount % cols;

      if (mod != 0) {
        rows++;
      }

      // Used as a tuple: x holds columns, y holds rows, and width and height hold the cell size.
      Rectangle rect =
          new Rectangle(cols, rows, d.width / cols, d.height / rows);

      int val = (rect.width >= rect.height ? rect.height : rect.width);

      // Odd column counts score -1, so any even count beats them.
      if (baseOnMinimalDimension) {
        if (cols % 2 == 1) {
          val = -1;
        }
      }

      if (best == null) {
        best = new Rectangle(rect);
        bestVal = val;
      } else {
        // Strictly greater, so ties keep the fewer columns.
        if (val > bestVal) {
          best = new Rectangle(rect);
          bestVal = val;
        }
      }
    }

    if (best == null) {
      return new MatrixDim(1, 1);
    }

    return new MatrixDim(best.y, best.x);
  }

  /**
   * Compute the series matrix. Takes sorting by slice position into account.
   *
   * @param container The items; rearranged into matrix order.
   * @param d The desired size of the matrix.
   * @param baseOnMinimalDimension Whether an even number of columns is required.
   *
   * @return The dimension of the matrix to display the series, rows first.
   */
  @SuppressWarnings("unchecked")
  public static MatrixDim computeSeriesMatrix(List container, Dimension d,
      boolean baseOnMinimalDimension) {
    // First move all series into separate containers according to their SUID
    // and orientation.
    Hashtable containers = new Hashtable();
    Hashtable positionValues = new Hashtable();
    // Every early return below happens before the list is cleared, so the fallback grid leaves the
    // items in their original order. An empty list yields 0 rows by 0 columns.
    int itemCount = container.size();

    // Sort items by orientation and slice position.
    for (int i = 0; i < itemCount; i++) {
      ImageCollection item = (ImageCollection) container.get(i);

      // Only the first image of each collection is examined.
      DicomImage image = item.getImage(0);
      Double position_patient;
      String series_instance_UID;
      Vector itemContainer;
      String key;

      // patient's position must be present, either as DICOM or as ACR-NEMA tags
      if (!((image.dicomObject
          .existsDicomElement(DicomTagNames.TAG_imageOrientationPatient)
          && image.dicomObject.existsDicomElement(DicomTagNames.TAG_imagePositionPatient))
          || (image.dicomObject
              .existsDicomElement(DicomTagNames.TAG_acrnema_imageOrientation_patient)
              && image.dicomObject
                  .existsDicomElement(DicomTagNames.TAG_acrnema_imagePosition_patient)))) {
        // patient's coordinate missing
        // no sorting and matrix calc
        return computeMatrixDim(itemCount, d, baseOnMinimalDimension);
      }

      // Any exception while reading the series or position tags falls back to the unsorted grid
      // for all items.
      try {

        // read patient's position
        series_instance_UID =
            image.dicomObject.getSeriesModule().getSeriesInstanceUID();

        boolean dicomTags =
            image.dicomObject.existsDicomElement(DicomTagNames.TAG_imageOrientationPatient)
                && image.dicomObject.existsDicomElement(DicomTagNames.TAG_imagePositionPatient);

        // Collections with the same orientation value and the same series UID hash share one
        // column.
        key =
            image.dicomObject.getDicomElement(dicomTags
                ? DicomTagNames.TAG_imageOrientationPatient
                : DicomTagNames.TAG_acrnema_imageOrientation_patient).valueDump()
                + " : " + series_instance_UID.hashCode();

        DicomElement imPatCoord =
            image.dicomObject.getDicomElement(dicomTags
                ? DicomTagNames.TAG_imagePositionPatient
                : DicomTagNames.TAG_acrnema_imagePosition_patient);
        // The position is reduced to x+y+z. Example: (10, -5, 30.5) gives 35.5.
        position_patient =
            imPatCoord.getValueAsDouble(0) + imPatCoord.getValueAsDouble(1)
                + imPatCoord.getValueAsDouble(2);

        positionValues.put(item, position_patient);

        if (containers.containsKey(key)) {
          itemContainer = (Vector) containers.get(key);

          boolean inserted = false;
          int len = itemContainer.size();

          // sort items by slice position
          for (int j = 0; j < len; j++) {
            // Every item already in a column was stored in positionValues first, so this lookup
            // finds a value.
            double pos =
                ((Double) positionValues
                    .get((ImageCollection) itemContainer.elementAt(j))).doubleValue();
            double delta = position_patient.doubleValue() - pos;

            // A new item goes in before the first smaller position, so each column stays in
            // descending order. An equal position abandons sorting altogether.
            if (delta > 0.0) {
              itemContainer.add(j, item);
              inserted = true;
              break;
            } else if (delta == 0.0) {
              // another slice already exists at that position
              // abort layout creation
              return computeMatrixDim(itemCount, d, baseOnMinimalDimension);
            }
          }

          // no smaller position found: append at end of container
          if (!inserted) {
            itemContainer.add(item);
          }
        } else {
          itemContainer = new Vector();
          itemContainer.add(item);
          containers.put(key, itemContainer);
        }
      } catch (Exception e) {
        // positions could not be read: no sorting
        return computeMatrixDim(itemCount, d, baseOnMinimalDimension);
      }

    } // for

    // Max length of column
    int maxLen = 0;
    // Number of columns
    int numCols = 0;
    // Get all needed data for the matrix
    Enumeration enumKeys = containers.keys();

    Vector conts = new Vector();

    // Hashtable key order is unspecified, so the column order of the series does not follow the
    // input order.
    while (enumKeys.hasMoreElements()) {
      numCols++;
      Vector cont = (Vector) containers.get(enumKeys.nextElement());
      conts.add(cont);

      if (cont.size() > maxLen) {
        maxLen = cont.size();
      }
    }

    // A single series of more than 10 slices gets the generic grid instead of one tall column.
    if ((numCols == 1) && // only 1 series
        (maxLen > 10) // and the layout exceeds 10 slices
    ) {
      // create auto layout
      return computeMatrixDim(itemCount, d, baseOnMinimalDimension);
    }

    if (baseOnMinimalDimension) {
      // use an even number of columns
      if (numCols % 2 != 0) {
        // The extra column is filled with empty ImageCollections.
        numCols++;
      }
    }

    // Layout all items into the container, mixing those from the several
    // containers
    container.clear();

    // Row i takes the i-th item of each column, and gaps become empty ImageCollections. Example:
    // columns of 3 and 2 give 6 entries, with the last one empty.
    for (int i = 0; i < maxLen; i++) {

      for (int j = 0; j < numCols; j++) {
        if (j >= conts.size()) {
          container.add(new ImageCollection());
        } else {
          Vector cont = (Vector) conts.get(j);

          if (i >= cont.size()) {
            container.add(new ImageCollection());
          } else {
            container.add(cont.get(i));
          }
        }
      }

    }

    // Rows are the longest column and columns are the series groups, including any padding column.
    return new MatrixDim(maxLen, numCols);
  }
}
