/*
 * Chooses a rows-by-columns grid for image series. calculateMatrix tries every column count and
 * keeps the one with the largest smallest cell side. calculateDicomMatrix groups series by image
 * orientation and series UID and makes each group a column, ordered by descending position sum. It
 * then rewrites the input list row by row, padding gaps with empty collections. It falls back to
 * calculateMatrix when tags are missing, positions repeat, reading fails, or one group exceeds 10
 * rows.
 */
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

public class ImageMatrixCalculator {
	/**
	 * Returns MatrixDim(rows, cols), taken from the rectangle's y and x.
	 */
	public static MatrixDim calculateMatrix(int numberOfSeries, Dimension matrixDimension, boolean preferEven) {
		int maxSize = 0;
		Rectangle bestMatrix = null;

		// One series with an even preference is sized as two series with no parity rule; e.g.
		// 1000x500 gives 1 column by 2 rows with min side 250, or 2 columns by 1 row with min side
		// 500, so 1x2.
		if (numberOfSeries == 1 && preferEven) {
			numberOfSeries = 2;
			preferEven = false;
		}
		for (int i = 1; i <= numberOfSeries; i++) {
			int rows;
			int cols = i;
			// Rows are the ceiling of series over columns, e.g. 5 series in 2 columns gives 3
			// rows.
			rows = numberOfSeries / cols;

			if (numberOfSeries % cols != 0) {
				rows += 1;
			}

			// The Rectangle only holds numbers: x is columns, y is rows, width and height are the
			// cell size after integer division.
			Rectangle nRect = new Rectangle(cols, rows, matrixDimension.width / cols, matrixDimension.height / rows);

			int cSize = Math.min(nRect.width, nRect.height);

			// When 2 or more series remain, 2 columns is always tried and, for non-negative
			// dimensions, its size of at least 0 beats -1, so an even count wins.
			if (preferEven && cols % 2 == 1) {
				
				// this is an odd number of columns which is not wanted 
				// therefore the current size gets an especially low value 
				
				cSize = -1;	
			}

			// Strict comparison, so a tie keeps the smaller column count.
			if (bestMatrix == null || cSize > maxSize) {
				maxSize = cSize;
				bestMatrix = new Rectangle(nRect);
			}
		}

		// Only reached when numberOfSeries is 0 or less and the loop never runs.
		if (bestMatrix == null) {
			return new MatrixDim(1, 1);
		}

		return new MatrixDim(bestMatrix.y, bestMatrix.x);
	}

	/**
	 * The list must hold ImageCollection objects; on success it is cleared and refilled in grid
	 * order.
	 */
	public static MatrixDim calculateDicomMatrix(List collections, Dimension matrixDimension, boolean preferEven) {
		int numberOfSeries = collections.size();
		Hashtable<String, Vector<ImageCollection>> seriesClassificationTable = new Hashtable<String, Vector<ImageCollection>>();
		Hashtable<ImageCollection, Double> positionSumTable = new Hashtable<ImageCollection, Double>();

		for (int i = 0; i < numberOfSeries; i++) {
			ImageCollection currSeries = (ImageCollection) collections.get(i);
			// The first image stands for the whole series.
			DicomImage image = currSeries.getImage(0);

			// Needs both standard orientation and position tags or both ACR-NEMA ones; otherwise
			// returns a plain grid with the list unchanged.
			if (!(image.dicomObject.existsDicomElement(DicomTagNames.TAG_imageOrientationPatient) && image.dicomObject
					.existsDicomElement(DicomTagNames.TAG_imagePositionPatient))
					&& !(image.dicomObject.existsDicomElement(DicomTagNames.TAG_acrnema_imageOrientation_patient) && image.dicomObject
							.existsDicomElement(DicomTagNames.TAG_acrnema_imagePosition_patient))) {
				return calculateMatrix(numberOfSeries, matrixDimension, preferEven);
			} else {
				DicomElement elem;

				try {
					String series = image.dicomObject.getSeriesModule().getSeriesInstanceUID();
					boolean dicomTags = image.dicomObject.existsDicomElement(DicomTagNames.TAG_imageOrientationPatient) && image.dicomObject
							.existsDicomElement(DicomTagNames.TAG_imagePositionPatient);
					// Standard tags are used when both are present, else the ACR-NEMA pair.
					String imageOrientationDump = image.dicomObject.getDicomElement(dicomTags ? DicomTagNames.TAG_imageOrientationPatient
							: DicomTagNames.TAG_acrnema_imageOrientation_patient).valueDump();
					// Series share a column only with the same orientation text and the same
					// series UID hash.
					String classifier = imageOrientationDump + " : " + series.hashCode();

					elem = image.dicomObject.getDicomElement(dicomTags ? DicomTagNames.TAG_imagePositionPatient
							: DicomTagNames.TAG_acrnema_imagePosition_patient);
					// Adds the three position coordinates into one sort key.
					double sum = elem.getValueAsDouble(0) + elem.getValueAsDouble(1) + elem.getValueAsDouble(2);

					positionSumTable.put(currSeries, Double.valueOf(sum));

					if (seriesClassificationTable.containsKey(classifier)) {
						Vector<ImageCollection> currVector = seriesClassificationTable.get(classifier);
						boolean isInserted = false;
						int size = currVector.size();

						// Inserts before the first smaller sum to keep descending order; e.g. 10,
						// 5 plus 7 gives 10, 7, 5. An equal sum makes the order unclear, so a
						// plain grid is used.
						for (int j = 0; j < size; j++) {
							ImageCollection otherSeries = currVector.elementAt(j);
							double otherSum = positionSumTable.get(otherSeries).doubleValue();
							double diff = sum - otherSum;

							if (diff > 0.0D) {
								currVector.add(j, currSeries);
								isInserted = true;
								break;
							}
							if (diff == 0.0D) {
								return calculateMatrix(numberOfSeries, matrixDimension, preferEven);
							}
						}

						if (!isInserted)
							currVector.add(currSeries);
					} else {
						Vector<ImageCollection> newVector = new Vector<ImageCollection>();

						newVector.add(currSeries);
						seriesClassificationTable.put(classifier, newVector);
					}
				} catch (Exception exception) {
					return calculateMatrix(numberOfSeries, matrixDimension, preferEven);
				}
			}
		}

		int numberOfCols = 0;
		int numberOfRows = 0;
		// Hashtable key order is unspecified, so column order need not follow input order.
		Enumeration<String> seriesClassificationIndices = seriesClassificationTable.keys();
		Vector<Vector<ImageCollection>> classifiedSeries = new Vector<Vector<ImageCollection>>();

		while (seriesClassificationIndices.hasMoreElements()) {
			numberOfCols++;

			Vector<ImageCollection> currVector = seriesClassificationTable.get(seriesClassificationIndices.nextElement());

			classifiedSeries.add(currVector);
			if (currVector.size() > numberOfRows) {
				numberOfRows = currVector.size();
			}
		}

		// A single group of more than 10 series gets a plain grid instead of one tall column.
		if (numberOfCols == 1 && numberOfRows > 10) {
			return calculateMatrix(numberOfSeries, matrixDimension, preferEven);
		}
		// The extra column is filled with empty collections below.
		if (preferEven && numberOfCols % 2 != 0) {
			numberOfCols++;
		}

		// Refills row by row, so row i, column j lands at i times columns plus j, with empty
		// collections for short columns.
		collections.clear();
		for (int i = 0; i < numberOfRows; i++) {
			for (int j = 0; j < numberOfCols; j++) {
				if (j >= classifiedSeries.size()) {
					collections.add(new ImageCollection());
					continue;
				}
				Vector<ImageCollection> currSeries = classifiedSeries.get(j);
				if (i >= currSeries.size()) {
					collections.add(new ImageCollection());
				} else {
					collections.add(currSeries.get(i));
				}
			}
		}
		return new MatrixDim(numberOfRows, numberOfCols);
	}
}
