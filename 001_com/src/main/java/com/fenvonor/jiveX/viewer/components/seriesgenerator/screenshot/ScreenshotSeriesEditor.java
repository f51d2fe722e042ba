/*
 * Applies or discards the edits made in the screenshot series dialog, and deletes screenshots.
 * Each action takes the series under edit from the static ScreenshotSeriesState.getCurrentSeries.
 * It takes the per-row comments, the description and the selections from the state returned by the
 * dialog's commitAndGetController. Confirmed edits are written into each image's DICOM data and
 * pushed into the viewer's image list. The series is then registered again with the
 * ScreenshotSeriesGenerator singleton. Deletion asks the user first, then removes either the whole
 * series or only the selected images.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.LongText;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;

public class ScreenshotSeriesEditor {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.screenshotserieseditor");
    private MainAccessor viewer;
    private ImageCollection series;
    private IconResourceManager seriesResources;
    private IconResourceManager viewerResources;

    public ScreenshotSeriesEditor(MainAccessor viewer) {
	this.viewer = viewer;
	seriesResources = ResourceCache.getBundle(ResourcePath.VB_SERIES_GENERATOR);
	viewerResources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
    }

    public void confirmEdit() {
	series = ScreenshotSeriesState.getCurrentSeries();
	// addSeries keys its map by the first image's series UID, so this call replaces any entry for
	// the same series; it is repeated after the loop once the edits are applied.
	ScreenshotSeriesGenerator.getInstance().addSeries(series);
	ScreenshotSeriesDialog dialog = ScreenshotSeriesDialog.getInstance(viewer);
	// The comments and description used below are read from the state this returns, so it must
	// come before the loop.
	ScreenshotSeriesState controller = dialog.commitAndGetController();

	HashMap<Integer, String> comments = controller.getComments();

	for (int i = 0; i < series.size(); i++) {
	    try {

		DicomImage dicomImage = series.getImage(i);

		// Only a present, non-empty comment is written; a missing or empty entry leaves the
		// image's existing comment as it is.
		if ((comments.get(i) != null) && !comments.get(i).isEmpty()) {
		    LongText imageCommentsElement = new LongText(BaseDicomTagNames.TAG_imageComments, comments.get(i));
		    dicomImage.dicomObject.getImageModule().insertDicomElement(imageCommentsElement);
		}

		if (!controller.getSeriesDescription().equals(dicomImage.dicomObject.getSeriesModule().getSeriesDescription())) {
		    // The DICOM series module and the image's cached seriesDescription field are both set,
		    // so the two stay in agreement.
		    dicomImage.dicomObject.getSeriesModule().setSeriesDescription(controller.getSeriesDescription());
		    dicomImage.seriesDescription = controller.getSeriesDescription();
		}

		// An image is replaced in the viewer's list only when that list already holds one with the
		// same SOP instance UID.
		DicomImage actualImage = viewer.getImageList().getImageMap().get(dicomImage.getSopInstanceUid());
		if (actualImage != null) {
		    viewer.getImageList().replaceImage(dicomImage);
		}
	    } catch (InvalidDataException e) {
		logger.error(e, e);
	    }
	}

	viewer.getCurrentImageView().refreshViews();
	viewer.getCurrentImageView().repaint();
	ScreenshotSeriesGenerator.getInstance().addSeries(series);

	ScreenshotSeriesDialog.getInstance(viewer).setVisible(false);

    }

    public void cancelEdit() {
	ScreenshotSeriesDialog.getInstance(viewer).setVisible(false);

    }

    /**
     * When the state's count equals the series size, the whole series is removed. For example,
     * count 4 on a 4-image series removes the series, while count 2 removes only the images whose
     * selection is true.
     */
    public void deleteScreenshot() {
	ScreenshotSeriesDialog dialog = ScreenshotSeriesDialog.getInstance(viewer);
	ScreenshotSeriesState controller = dialog.commitAndGetController();
	series = ScreenshotSeriesState.getCurrentSeries();
	
	
	if (controller.getCount() == series.size()) {
	    // A dialog result of 1 is taken as "no", and the method returns with nothing changed.
	    if (VisusOptionPane.showYesNoDialog((Component) null, (Object) seriesResources.getResourceString("MSG_DELETE_SCREENSHOT_SERIES"),
		    viewerResources.getResourceString("warning"), true) == 1) {
		return;
	    }
	    // The generator's busy flag is held while the series is removed and the dialog is hidden.
	    ScreenshotSeriesGenerator.getInstance().setBusy(true);
	    viewer.getImageList().removeSeries(series.first().studyUID, series.first().seriesUID);
	    ScreenshotSeriesDialog.getInstance(viewer).setVisible(false);
	    ScreenshotSeriesGenerator.getInstance().setBusy(false);
	} else {
	    if (VisusOptionPane.showYesNoDialog((Component) null, (Object) seriesResources.getResourceString("MSG_DELETE_SCREENSHOT_FROM_SERIES"),
		    viewerResources.getResourceString("warning"), true) == 1) {
		return;
	    }

	    HashMap<Integer, Boolean> selections = controller.getSelections();

	    for (int i = series.size() - 1; i >= 0; i--) {
		// The Boolean is unboxed, so the selection map needs an entry for every index from 0 to
		// size - 1.
		if (selections.get(i)) {
		    viewer.getImageList().removeImage(series.getImage(i));
		}
	    }
	    ScreenshotSeriesGenerator.getInstance().addSeries(series);
	    // Tells the state's registered listeners that the image list changed after the images were
	    // removed.
	    controller.getChangeSupport().firePropertyChange(new PropertyChangeEvent(this, "UPDATE_IMAGE_TABLE", null, null));


	}
    }
}
