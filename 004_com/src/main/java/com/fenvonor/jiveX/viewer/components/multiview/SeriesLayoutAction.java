/*
 * Builds a side-by-side series layout in response to an action. It finds the viewports showing the
 * same series as the first image of the viewing section's display set and records which layout
 * rows and columns they occupy. It then pairs each such series with a series of the given Study
 * whose first image has the same patient, study and accession key. Next it dispatches a
 * MatrixLayout with the selected rows and twice the selected columns. Finally it fills the
 * viewports with the selected series and their matches, either in two halves or interleaved.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This action sets the current layout to the special series layout.
 */
@SuppressWarnings("serial")
public class SeriesLayoutAction extends ActionBase {

    /**
     * The Study whose series are searched for counterparts, despite the field name.
     */
    private Study series = null;

    private ImageViewerModel viewer = null;

    /**
     * Chooses between alternating columns (selected, match, selected, match) and two halves (all
     * selected, then all matches).
     */
    private boolean interleaved = false;

    public SeriesLayoutAction(String text, Study series, ImageViewerModel viewer,
            boolean interleaved) {
        super(text);
        this.series = series;
        this.viewer = viewer;
        this.interleaved = interleaved;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The reference series UID; only viewports whose first image carries this UID are selected
        // below.
        String seriesUID = viewer.getViewingSection().getDisplaySet()
                .getImageCollection().getImage(0).seriesUid;

        int nViewports = viewer.getViewportCount();

        Layout2 l = ViewingSectionLayoutManager.getInstance().getRegularLayout();
        int nC = 0, nR = 0;

        // In COLUMN orientation the column count is used as the row count; 6 cells with column
        // count 2 give nR 2 and nC 3, otherwise nC 2 and nR 3.
        if (l.getOrientation() == LayoutOrientation.COLUMN) {

            nR = l.getColumnCount();
            nC = l.getCellCount() / nR;
        } else {
            nC = l.getColumnCount();
            nR = l.getCellCount() / nC;
        }

        MatrixDim layoutMatrix = new MatrixDim(nC, nR);
        boolean[] sCol = new boolean[layoutMatrix.getCols()];
        boolean[] sRow = new boolean[layoutMatrix.getRows()];
        for (int i = 0; i < sCol.length; i++) {
            sCol[i] = false;
        }
        for (int i = 0; i < sRow.length; i++) {
            sRow[i] = false;
        }

        // get selected matrix
        for (int i = 0; i < nViewports; i++) {
            ViewingSectionModel vpm = viewer.getViewport(i);
            if (vpm.hasImages()) {
                String currSeriesUID = vpm.getImageCollection().getImage(
                        0).getSeriesUid();
                if (currSeriesUID.equals(seriesUID)) {
                    // Viewport indices are read row-major; with 3 columns, index 4 is row 1,
                    // column 1.
                    int row = i / layoutMatrix.getCols();
                    int col = i - row * layoutMatrix.getCols();
                    sCol[col] = true;
                    sRow[row] = true;

                }
            }
        }

        // The counts of marked columns and rows give the size of the new sub-matrix.
        int nSelectedCols = 0;
        int nSelectedRows = 0;

        for (int i = 0; i < sCol.length; i++) {
            if (sCol[i]) {
                nSelectedCols++;
            }
        }
        for (int i = 0; i < sRow.length; i++) {
            if (sRow[i]) {
                nSelectedRows++;
            }
        }

        // One vector per layout row, holding that row's selected series in order of their column.
        Vector xx = new Vector();
        for (int i = 0; i < layoutMatrix.getRows(); i++) {
            Vector x = new Vector();
            xx.add(x);
        }
        Hashtable ht = new Hashtable();

        // Set to 1 once any selected viewport matched a Study series; if none did, the action
        // returns before changing the layout.
        int something = 0;
        for (int i = 0; i < nViewports; i++) {
            ViewingSectionModel vpm = viewer.getViewport(i);
            if (vpm.hasImages()) {
                DicomImage image = vpm.getImageCollection().getImage(0);
                // The key is patient ID, study UID and accession number concatenated, and is
                // compared with the same key from each Study series' first image.
                String studyUID = image.patientId + image.studyUid
                        + image.accessionNumber;
                String currSeriesUID = image.getSeriesUid();
                if (currSeriesUID.equals(seriesUID)) {
                    int seriesCount = series.getNumberOfSeries();
                    for (int j = 0; j < seriesCount; j++) {
                        Series currSeries = series.getSeries(j);
                        DicomImage i2 = currSeries.getImage(0);
                        String aStudyUID = i2.patientId + i2.studyUid
                                + i2.accessionNumber;
                        if (studyUID.equals(aStudyUID)) {
                            // If several Study series share the key, the last one checked is kept
                            // as the counterpart.
                            ht.put(image.getSeries(), currSeries);
                            something = 1;
                        }
                    }
                    int row = i / layoutMatrix.getCols();
                    int col = i - row * layoutMatrix.getCols();

                    // Empty collections fill the selected columns to the left of this entry that
                    // the row has no entry for yet, which keeps the rows aligned.
                    if (col > 0) {
                        // pad with empty collections for the selected columns left of this one
                        int nSelectedLeft = 0;
                        for (int q = 0; q < col; q++) {
                            if (sCol[q]) {
                                nSelectedLeft++;
                            }
                        }
                        // Padding makes the list position equal the rank among selected columns;
                        // with selected columns 0 and 2 and an entry only at column 2, one empty
                        // collection is added first, so the series lands at index 1.
                        while (((Vector) xx.get(row)).size() < nSelectedLeft) {
                            ((Vector) xx.get(row))
                                    .add(new ImageCollection());
                        }
                    }

                    ((Vector) xx.get(row)).add(image.getSeries());
                }
            }
        }

        if (something == 0) {
            // no series fit, so do nothing
            return;
        }

        // Rows with no selected viewport are dropped, going from the end so earlier indices stay
        // valid; marks false, true, false leave only row 1, now at index 0.
        for (int i = sRow.length - 1; i >= 0; i--) {
            if (!sRow[i]) {
                xx.remove(i);

            }
        }
        // The layout is dispatched before filling; the loop below addresses viewports 0 to
        // 2*nSelectedRows*nSelectedCols-1.
        LayoutModeEvent layoutEvent = new LayoutModeEvent(new MatrixLayout(nSelectedRows, nSelectedCols * 2));
        EventRegistry.dispatch(layoutEvent);

        for (int i = 0; i < 2 * nSelectedRows * nSelectedCols; i++) {

            // With 2 selected columns each row has 4 cells, so i = 5 is row 1, column 1.
            int row = i / (2 * nSelectedCols);
            int col = i - row * (2 * nSelectedCols);

            Vector currSubRow = (Vector) xx.get(row);
            ImageCollection imageCollection = new ImageCollection();

            // Interleaved: an even column shows entry col/2 of the row, and an odd column shows
            // the counterpart of that same entry, so column 3 shows entry 1's match.
            if (interleaved) {
                int x = col % 2;
                int xx2 = col / 2;
                if (x == 0) {
                    if (xx2 < currSubRow.size()) {
                        imageCollection = (ImageCollection) currSubRow.get(xx2);
                    }
                } else {
                    if (xx2 < currSubRow.size()) {
                        imageCollection = (ImageCollection) currSubRow.get(xx2);
                    }
                    // A cell past the end of the row keeps a new empty collection, and a lookup
                    // that returns null also gives an empty collection.
                    ImageCollection s = (ImageCollection) ht.get(imageCollection);
                    if (s != null) {
                        imageCollection = s;
                    } else {
                        imageCollection = new ImageCollection();
                    }
                }
            } else {
                // Two halves: columns below nSelectedCols show the selected series, and the rest
                // show the counterpart of entry col - nSelectedCols.
                if (col < nSelectedCols) {
                    // left half: the selected series
                    if (col < currSubRow.size()) {
                        imageCollection = (ImageCollection) currSubRow.get(col);
                    }
                } else {
                    // right half: the matching series of the study

                    if (col - nSelectedCols < currSubRow.size()) {
                        imageCollection = (ImageCollection) currSubRow
                                .get(col - nSelectedCols);
                    }

                    ImageCollection s = (ImageCollection) ht.get(imageCollection);
                    if (s != null) {
                        imageCollection = s;
                    } else {
                        imageCollection = new ImageCollection();
                    }
                }
            }

            ViewingSectionModel currentViewport = viewer.getViewport(i);
            // Each viewport gets a new ImageCollection built from the chosen one, not the chosen
            // instance itself.
            ImageCollection copy = new ImageCollection(imageCollection);
            currentViewport.setImageCollection(copy);
            // Only viewports that now hold images are marked for refresh.
            if (currentViewport.hasImages()) {
                currentViewport.setNeedsRefresh(true);
            }
        }

    }
}
