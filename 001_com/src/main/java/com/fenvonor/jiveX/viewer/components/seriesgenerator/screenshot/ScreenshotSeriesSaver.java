/*
 * Sends captured screenshot series to be stored, either a single collection or every collection
 * cached in the generator's seriesMap. Each save is a CaptureEvent sent through RequestSender
 * after a user-rights check. The static flags rightsGranted and manySeriesMode are set by the
 * action methods before a SAVESCREENSHOTSERIES command is sent, and the save methods clear them
 * once the request is answered. After a successful save the saved series are marked not visible.
 * When no cached series remains, the workspace busy state, the rendering flag and the screenshot
 * mode are reset. applyEditOptions regenerates the series from a viewport and realigns the
 * matching sliders.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.ViewportMouseHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.event.ClientCommandEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoundedRangeModel;

public class ScreenshotSeriesSaver {
    private final Logger logger = LoggerFactory.getInstance("jx.client.screenshot");
    private static ScreenshotSeriesSaver instance;
    /**
     * Static, so these flags are shared by every instance.
     */
    private static boolean rightsGranted = false;
    private static boolean manySeriesMode = false;
    private ModelAccessor viewer;
    /**
     * Filled by loadSeriesList; getDicomSeriesList reads it and needs that call to have happened
     * first.
     */
    private Vector<ImageCollection> seriesList;

    public ScreenshotSeriesSaver(ModelAccessor viewer) {
	this.viewer = viewer;
    }

    /**
     * Returns the first instance created; the viewer passed to later calls is ignored.
     */
    public static ScreenshotSeriesSaver getInstance(ModelAccessor viewer) {
	if (instance == null) {
	    instance = new ScreenshotSeriesSaver(viewer);
	}
	return instance;
    }

    public static boolean isRightsGranted() {
	return rightsGranted;
    }

    public static void setRightsGranted(boolean rightsGranted) {
	ScreenshotSeriesSaver.rightsGranted = rightsGranted;
    }

    public static boolean isManySeriesMode() {
	return manySeriesMode;
    }

    public static void setManySeriesMode(boolean manySeriesMode) {
	ScreenshotSeriesSaver.manySeriesMode = manySeriesMode;
    }
    
    public void applyEditOptions(ImageViewportModel i) {
	 // A fresh ScreenshotOptions is used each time, and synchronizeSliders then reads the
	 // collection of the generator just used.
	 ScreenshotSeriesGenerator.getInstance().generateSeries(i, new ScreenshotOptions());
	 synchronizeSliders();
    }

    public void saveSeriesAction() {
	// saveOneSeries clears this flag after its request is answered.
	setRightsGranted(true);
	RequestSender.send(ClientCommandEvent.ClientCommandType.SAVESCREENSHOTSERIES);

    }

    public void saveManySeriesAction() {
	setManySeriesMode(true);
	RequestSender.send(ClientCommandEvent.ClientCommandType.SAVESCREENSHOTSERIES);

    }
    
    private void synchronizeSliders() {
	// With no image viewers open there are no sliders to align.
	if (viewer.getWorkspaceModel().getImageViewerCount() == 0) {
	    return;
	}
	ImageViewerModel imageViewerModel = viewer.getMainAccessor().getCurrentImageView().getSeriesModel();
	int SectionCount = imageViewerModel.getSectionCount();
	String searchedSerieUID = ScreenshotSeriesGenerator.getInstance().getSeriesGenerator().getModel2().first().seriesUID;
	for (int i = 0; i < SectionCount; i++) {
	    // Only active sections that show the screenshot series are changed.
	    if (!imageViewerModel.getSection(i).isActive()
		    || !imageViewerModel.getSection(i).getImageCollection().isSameSeries(searchedSerieUID)) {
		continue;
	    }
	    BoundedRangeModel model = imageViewerModel.getSection(i).getScrollModel();
	    int value = model.getValue();
	    int min = model.getMinimum();
	    int ext = model.getExtent();
	    // Zero extent is skipped, which avoids dividing by zero. Example with min 0, extent 3 and
	    // value 7: 7 / 3 = 2, 2 * 3 = 6, 6 + 0 = 6, so the slider moves to 6.
	    if (ext > 0) {
		// snap the value to the start of its extent block
		value = (value - min) / ext * ext + min;
		// The synchronizer's cache of ordered series is cleared before the series is reset and
		// the new value is set.
		imageViewerModel.getEventHandler().clearCache();
		// The section's collection is swapped for the image list's Series with the same UID before
		// the snapped value is set.
		if (imageViewerModel.getSection(i).getImageCollection() != null) {
		    Series s = viewer.getMainAccessor().getImageList().getDicomDataModel().getSeries(searchedSerieUID);

		    imageViewerModel.getSection(i).setImageCollection(s);
		}

		imageViewerModel.getSection(i).getScrollModel().setValue(value);
		// Layout is redone after the new value so navigation matches the new position.
		imageViewerModel.getSection(i).getNavigationHelper().relayout();
	    }

	}
    }

    public void saveManySeries() {
	if (checkWriteRights()) {
	    loadSeriesList();
	    if (seriesList.isEmpty()) {
		return;
	    }

	    // The request gets copies made by cloneSeries, while seriesList keeps the cached
	    // collections.
	    Vector<ImageCollection> seriesListClone = cloneSeries(seriesList);
	    CaptureEvent saveRequest = new CaptureEvent(CaptureEvent.CaptureEventType.MANYSERIES);
	    saveRequest.sendImmediately();
	    saveRequest.setImageCollections(seriesListClone);
	    saveRequest.setConnectionName(SeriesGenerator2.getSessionName(viewer));
	    saveRequest.setGenerateSeriesNumber(true);
	    saveRequest.setImageCollectionsPrepared(true);
	    // If the request is refused, the mode flag is cleared and the series stay cached and
	    // visible.
	    if (!RequestSender.fireBooleanEvent(saveRequest, false)) {
		setManySeriesMode(false);
		return;
	    }
	    // The originals, not the clones, are marked not visible before the caches are reset.
	    ScreenshotSeriesGenerator.getInstance().setSeriesListSelection(seriesList, false);
	    resetAfterSave(viewer);
	    setManySeriesMode(false);
	}

    }

    void loadSeriesList() {
	HashMap<String, ImageCollection> customSeriesMap = ScreenshotSeriesGenerator.getInstance().getSeriesMap();
	// A snapshot of the map's values, in HashMap iteration order rather than the order the series
	// were added.
	seriesList = new Vector<>(customSeriesMap.values());
    }

    /**
     * Each image is copied and its DicomObject cloned. If cloning fails, the error is logged and
     * the copy keeps the DicomObject it got from copy(). The copy's DICOM information, not the
     * copy itself, is added without sorting, so the order follows the source.
     */
    protected Vector<ImageCollection> cloneSeries(Vector<ImageCollection> seriesList) {
	Vector<ImageCollection> cloneSeriesList = new Vector<>();
	for (ImageCollection sery : seriesList) {
	    ImageCollection cloneImages = new ImageCollection();
	    for (DicomImage dicomImg : sery.asList()) {
		DicomImage dicomImage = dicomImg.copy();
		try {
		    dicomImage.dicomObject = (DicomObject) dicomImage.dicomObject.clone();
		} catch (Exception e) {
		    logger.error("Could not clone dicomobject. " + e, e);
		}
		cloneImages.addImageNoSort(dicomImage.getImageStateModel().getDicomInformation());
	    }
	    cloneSeriesList.add(cloneImages);
	}

	return cloneSeriesList;

    }

    private void resetAfterSave(ModelAccessor viewer) {
	viewer.getWorkspaceLayout().setBusy(false);
	// The rendering flag must be false before clearSeriesCache, which otherwise keeps both caches.
	ScreenshotSeriesGenerator.getInstance().setRendering(false);
	ScreenshotSeriesGenerator.getInstance().clearSeriesCache();

	InteractiveTool interactiveTool = viewer.getMainAccessor().getViewport().getActiveHandler();
	if (interactiveTool instanceof ViewportMouseHandler) {
	    ((ViewportMouseHandler) interactiveTool).exitScreenshotMode();
	}

    }

    public void saveOneSeries(ImageCollection newseries) {
	if (checkWriteRights()) {
	    CaptureEvent saveRequest = new CaptureEvent(CaptureEvent.CaptureEventType.ONESERIES);
	    saveRequest.sendImmediately();
	    saveRequest.setImageCollection(newseries);
	    saveRequest.setConnectionName(getServerName(newseries.getImage(0)));
	    saveRequest.setConnectionName(SeriesGenerator2.getSessionName(viewer));
	    saveRequest.setGenerateSeriesNumber(true);
	    // If the request is refused, rightsGranted is cleared and the series stays cached.
	    if (!RequestSender.fireBooleanEvent(saveRequest, false)) {
		setRightsGranted(false);
		return;
	    }
	    ScreenshotSeriesGenerator.getInstance().setSeriesSelection(newseries, false);
	    ScreenshotSeriesGenerator.getInstance().removeSeries(newseries);
	    // The full reset happens only once the last cached series has been saved.
	    if (ScreenshotSeriesGenerator.getInstance().getSeriesMap().isEmpty()) {
		resetAfterSave(viewer);
	    }
	    setRightsGranted(false);
	}

    }

    /**
     * A null rights string is treated as empty. Exactly "Read" makes the result depend on
     * SeriesSettingsRegistry.isLoaded(). Any other value, including empty, returns true and marks
     * the registry loaded. For example, "Read" with the registry not yet loaded gives false.
     */
    public boolean checkWriteRights() {
	boolean enabled = true;
	String userRights = RequestSender.requestString(ViewerEvent.ViewerEventType.GETUSERRIGHTS);
	if (userRights == null) {
	    userRights = "";
	}
	if (userRights.equals("Read")) {
	    enabled = SeriesSettingsRegistry.isLoaded();
	} else {
	    enabled = true;
	    SeriesSettingsRegistry.setLoaded(true);
	}
	return enabled;
    }

    private String getServerName(DicomImage image) {
	String serverName = "";
	// Falls back to the RemoteTCPConnection.JIVEX_SERVER default when the image has no origin
	// server.
	serverName = (image.getImageStateModel().getDicomInformation().originJiveXServer != null)
		? image.getImageStateModel().getDicomInformation().originJiveXServer : RemoteTCPConnection.JIVEX_SERVER;
	return serverName;
    }

    public boolean hasUnsavedImages(ImageCollection seriesCollection) {
	// Stops at the first unsaved image; an empty collection gives false.
	for (int i = 0; i < seriesCollection.size(); i++) {
	    if (!seriesCollection.getImage(i).isSaved()) {
		return true;
	    }
	}
	return false;
    }

    public Vector<Series> getDicomSeriesList() {
	Vector<Series> series = new Vector<>();
	for (ImageCollection imageCollection : seriesList) {
	    // Each collection contributes the Series of its first image, so an empty collection in the
	    // list would fail here.
	    series.add(imageCollection.first().series);
	}
	return series;
    }
    
    public boolean hasSeries() {
	// Reloads from the generator's map on every call, so the answer reflects the current cache.
	loadSeriesList();
	if (seriesList != null) {
	    return !seriesList.isEmpty();
	}
	return false;
    }

}
