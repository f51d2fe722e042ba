/*
 * Rearranges the viewer so that each section showing the active display's series is paired with a
 * matching series from the given study. It works out the current grid from the viewing-section
 * layout and marks which grid columns and rows hold that series. It then collects those sections'
 * series row by row, padding with empty collections so that the columns stay aligned. For each one
 * it looks up the study series whose first image gives the same origin study, original series UID
 * and frame key, and keeps the pair in a table. Finally it dispatches a ColumnLayout sized from
 * the used row count and twice the used column count, and fills the resulting sections either
 * interleaved or as two blocks.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

public class ArrangeBySeriesAction extends BaseAction
{

  private Study study = null;
  private ImageViewerModel viewer = null;
  private boolean interleave = false;

  public ArrangeBySeriesAction(String title, Study study,
    ImageViewerModel viewer, boolean interleave)
  {
    super(title);
    this.study = study;
    this.viewer = viewer;
    this.interleave = interleave;
  }

  @Override
  public void actionPerformed(ActionEvent ev)
  {
    // The reference series is the one holding the first image of the active display, and only
    // sections whose first image carries this UID take part in the rearrangement.
    final String seriesUid = viewer.getWorkspace().getActiveDisplayModel()
        .getImageCollection().getImage(0).seriesInstanceUid;
    int nrSections = viewer.getSectionCount();
    Layout vsLayout =
      ViewingSectionLayoutManager.getInstance().getCurrentLayout();

    int maxCols = 0;
    int maxRows = 0;
    // For column-direction layouts the row count is read and the column count is derived from it;
    // otherwise it is the reverse. For example, 6 cells in 2 rows gives 3 columns, and an uneven
    // division is truncated.
    if (vsLayout.getDirection() == LayoutDirection.COLUMN) {
      maxRows = vsLayout.getRowCount();
      maxCols = vsLayout.getCellCount() / maxRows;
    }
    else {
      maxCols = vsLayout.getColumnCount();
      maxRows = vsLayout.getCellCount() / maxCols;
    }
    MatrixDim mat = new MatrixDim(maxCols, maxRows);

    boolean[] usedCols = new boolean[mat.getCols()];
    boolean[] usedRows = new boolean[mat.getRows()];

    for (int k = 0; k < usedCols.length; ++k) {
      usedCols[k] = false;
    }

    for (int k = 0; k < usedRows.length; ++k) {
      usedRows[k] = false;
    }

    // Section index k maps to grid row k / cols and column k - row * cols. For example, with 3
    // columns, section 4 lies in row 1, column 1.
    for (int k = 0; k < nrSections; ++k) {
      ViewingSectionModel section = viewer.getSection(k);

      if (section.hasImages()) {
        DicomImage image = section.getImageCollection().getImage(0);
        if (image.seriesInstanceUid.equals(seriesUid)) {
          int row = k / mat.getCols();
          usedCols[k - row * mat.getCols()] = true;
          usedRows[row] = true;
        }
      }
    }

    int usedColCount = 0;
    int usedRowCount = 0;

    for (int k = 0; k < usedCols.length; ++k) {
      if (usedCols[k])
        usedColCount++;
    }

    for (int k = 0; k < usedRows.length; ++k) {
      if (usedRows[k])
        usedRowCount++;
    }

    // One Vector per grid row holds, in compacted column order, the series of that row's matching
    // sections; rows with no match are dropped later.
    Vector rows = new Vector();
    for (int k = 0; k < mat.getRows(); ++k) {
      rows.add(new Vector());
    }

    // Stays false unless at least one study series matches a section's first image, in which case
    // the action returns without dispatching a layout.
    boolean changed = false;

    // Maps a section's series to the study series matched to it; the fill loop looks up each
    // displayed entry here to find its partner.
    Hashtable ht = new Hashtable();

    // Collect information for the reference images
    for (int k = 0; k < nrSections; ++k) {
      ViewingSectionModel section = viewer.getSection(k);

      if (section.hasImages()) {
        DicomImage dcmImage = section.getImageCollection().getImage(0);
        // A study series matches when its first image yields the same concatenation of origin
        // study, original series UID and frame key.
        String firstId =
          dcmImage.originStudy + dcmImage.getOriginalSeriesUid() + dcmImage.getFrameKey();

        if (dcmImage.seriesInstanceUid.equals(seriesUid)) {
          // Find the series that matches the first image
          int nrSeries = study.getNumberOfSeries();
          // Every study series is compared, so if several match, the last one stored for this
          // section's series wins.
          for (int l = 0; l < nrSeries; ++l) {
            Series series = study.getSeries(l);
            DicomImage img = series.getImage(0);
            String seriesId = img.originStudy + img.getOriginalSeriesUid() + img.getFrameKey();
            if (firstId.equals(seriesId)) {
              changed = true;
              ht.put(dcmImage.getSeries(), series);
            }
          }

          int row = k / mat.getCols();
          int col = k - row * mat.getCols();

          // Not in the first column -> fill the used columns before it that the row has no entry
          // for yet with empty images
          if (col > 0) {
            // usedBefore counts the used columns to the left of this one, and padding the row to
            // that size puts the series at its compacted index. For example, with used columns {0,
            // 2}, a section at column 2 in an empty row gets one empty collection first and lands
            // at index 1.
            int usedBefore = 0;
            for (int l = 0; l < col; ++l) {
              if (usedCols[l]) {
                ++usedBefore;
              }
            }
            Vector reference = ((Vector) rows.get(row));
            while (reference.size() < usedBefore) {
              reference.add(new ImageCollection());
            }
          }
          Vector reference = ((Vector) rows.get(row));
          reference.add(dcmImage.getSeries());
        }
      }
    }

    if (!changed) {
      return;
    }

    // remove unused rows
    for (int k = usedRows.length - 1; k >= 0; --k) {
      if (!usedRows[k]) {
        rows.remove(k);
      }
    }

    // The new layout is announced before filling, and the loop below addresses sections 0 to 2 *
    // usedRowCount * usedColCount - 1 through viewer.getSection.
    EventRegistry.dispatch(new LayoutEvent(new ColumnLayout(usedRowCount, 2
      * usedColCount)));

    for (int k = 0; k < 2 * usedRowCount * usedColCount; ++k) {
      // Each new row has 2 * usedColCount cells. For example, with usedColCount 2, k = 5 gives row
      // 1, column 1.
      int row = k / (2 * usedColCount);
      int col = k - row * (2 * usedColCount);

      Vector contents = ((Vector) rows.get(row));

      ImageCollection collection = new ImageCollection();

      // Interleaved, even columns show the row's own series and odd columns show the study series
      // matched to the entry just left of it; for example, column 3 gives idx 1 and the partner of
      // entry 1.
      if (interleave) {
        int mod = col % 2;
        int idx = col / 2;

        if (mod == 0) {
          if (idx < contents.size())
            collection = (ImageCollection) (contents.get(idx));
        }
        else {
          // Use the series matched to the preceding entry
          if (idx < contents.size())
            collection = (ImageCollection) (contents.get(idx));
          // Padding entries and positions past the row's end have no entry in the table, so they
          // end up as an empty collection.
          ImageCollection series = (ImageCollection) ht.get(collection);
          if (series != null)
            collection = series;
          else
            collection = new ImageCollection();

        }
      }
      else {
        // Not interleaved, the first usedColCount columns show the row's own series and the rest
        // show their partners in the same order; for example, column 3 with usedColCount 2 shows
        // the partner of entry 1.
        if (col < usedColCount) {
          if (col < contents.size())
            collection = (ImageCollection) (contents.get(col));
        }
        else {
          // Use the series matched to the preceding entry
          int idx = col - usedColCount;
          if (idx < contents.size())
            collection = (ImageCollection) (contents.get(idx));
          ImageCollection series = (ImageCollection) ht.get(collection);
          if (series != null)
            collection = series;
          else
            collection = new ImageCollection();
        }
      }

      ViewingSectionModel section = viewer.getSection(k);
      // The section receives a new ImageCollection built from the chosen one, and it is flagged as
      // loading only when that collection gives it images.
      section.setImageCollection(new ImageCollection(collection));
      if (section.hasImages()) {
        section.setLoading(true);
      }
    }
  }
}
