/*
 * Holds the dialog's edit state for the screenshot series: per-row comments and selections keyed
 * by row index, a series description, a counter, and a PropertyChangeSupport for listeners. The
 * series being edited and the anchor point are static, so all instances share them.
 * setCurrentSeries must run before a state is built or a table is filled. ScreenshotSeriesEditor
 * reads the comments, description, selections and count to apply edits or delete images.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ScreenshotSeriesState {
    private static ImageCollection currentSeries;
    private String seriesDescription;
    private HashMap<Integer, String> comments;
    private HashMap<Integer, Boolean> selections;
    private int count = 0;
    private MainAccessor viewer;
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private static Point anchorPoint;


    /**
     * Each construction registers the editor actions again. The description is copied from the
     * current series' first image only when a non-empty series is set; otherwise it stays null.
     */
    public ScreenshotSeriesState(MainAccessor viewer) {
	this.viewer = viewer;
	ScreenshotSeriesEditorActions.getInstance(viewer).registerActions();
	comments = new HashMap<>();
	selections = new HashMap<>();
	if (currentSeries != null && currentSeries.hasImages()) {
	    this.seriesDescription = currentSeries.first().seriesDescription;
	}

    }

    public void populateTable(JTable table) {
	DefaultTableModel model = (DefaultTableModel) table.getModel();
	// One row per image. Column 0 holds the preview icon and column 1 holds the existing image
	// comment, or "" if there is none.
	model.setRowCount(currentSeries.size());
	for (int i = 0; i < currentSeries.size(); i++) {
	    DicomImage image = currentSeries.getImage(i);
	    // Images whose series is not flagged complete are loaded first so that a preview is
	    // available.
	    if (!image.getSeries().isVisusNoPixelComplete()) {
		viewer.getImageList().loadImage(image, true, true, false);
	    }
	    model.setValueAt(new ImageIcon(image.getImageStateModel().getDicomInformation().getDicomPreview().image), i, 0);
	    // The row height and column width are set for every row, so the last image's preview size
	    // is the one that remains.
	    table.setRowHeight(image.getImageStateModel().getDicomInformation().getDicomPreview().image.getHeight(null));
	    table.getColumnModel().getColumn(0).setPreferredWidth(image.getImageStateModel().getDicomInformation().getDicomPreview().image.getWidth(null));
	    if (image.dicomObject.existsDicomElement(BaseDicomTagNames.TAG_imageComments)) {
		model.setValueAt(image.dicomObject.getValueAsString(BaseDicomTagNames.TAG_imageComments), i, 1);
	    } else {
		model.setValueAt("", i, 1);
	    }
	}
    }

    public static ImageCollection getCurrentSeries() {
	return currentSeries;
    }

    public static void setCurrentSeries(ImageCollection currentSeries) {
	ScreenshotSeriesState.currentSeries = currentSeries;
    }

    public String getSeriesDescription() {
	return seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
	this.seriesDescription = seriesDescription;
    }

    public HashMap<Integer, String> getComments() {
	return comments;
    }

    public void setComments(HashMap<Integer, String> comments) {
	this.comments = comments;
    }
    
    public HashMap<Integer, Boolean> getSelections() {
	return selections;
    }
    
    public void setSelections(HashMap<Integer, Boolean> selections) {
	this.selections = selections;
    }

    /**
     * Resets only the per-row data and the counter; the description and the static series and
     * anchor are kept.
     */
    public void clearAll() {
	comments.clear();
	selections.clear();
	count = 0;
    }

    /**
     * Applies the same value to every active section that shows the current series, then redoes
     * its layout.
     */
    public void setSliderValue(int value) {
	ImageViewerModel imageViewerModel = viewer.getCurrentImageView().getSeriesModel();
	int sectionCount = imageViewerModel.getSectionCount();
	for (int i = 0; i < sectionCount; i++) {
	    if (!imageViewerModel.getSection(i).isActive()
		    || !imageViewerModel.getSection(i).getImageCollection().isSameSeries(ScreenshotSeriesState.currentSeries)) {
		continue;
	    }
	    imageViewerModel.getSection(i).getScrollModel().setValue(value);
	    imageViewerModel.getSection(i).getNavigationHelper().relayout();
	}

    }

    public void addChangeListener(PropertyChangeListener listener) {
	this.changeSupport.addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
	this.changeSupport.removePropertyChangeListener(listener);
    }

    public PropertyChangeSupport getChangeSupport() {
	return changeSupport;
    }

    public static Point getAnchorPoint() {
	return anchorPoint;
    }

    public static void setAnchorPoint(Point anchorPoint) {
	ScreenshotSeriesState.anchorPoint = anchorPoint;
    }

    public int getCount() {
	return count;
    }

    /**
     * The editor compares this count with the series size to choose between deleting the whole
     * series and deleting only the selected images.
     */
    public void incrementCount() {
	this.count++;
    }

}
