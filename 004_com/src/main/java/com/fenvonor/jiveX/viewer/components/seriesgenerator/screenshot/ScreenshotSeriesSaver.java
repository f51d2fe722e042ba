/*
 * Saves screen-captured series and keeps the viewer in step with them. renderSeriesFor renders a
 * capture through the shared generator, then moves the sliders of each viewport showing that
 * series to the start of their current frame. Saving goes one of two ways: all collections held by
 * the generator at once, or one collection at a time. Either way, a capture event is sent, and the
 * saved series are hidden once it succeeds. The static savingAll and savingOne flags are set
 * before the save viewer action is sent and are cleared by the matching save method. finishSave
 * releases the busy state, unlocks and resets the generator, and cancels an active screenshot
 * tool.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ScreenshotHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ConnectionHelper;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.events.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent.ViewerAction;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent.ViewerQuery;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoundedRangeModel;

public class ScreenshotSeriesSaver {
	
	/**
	 * Only the viewer passed to the first getInstance call is kept; viewers passed on later calls
	 * are ignored.
	 */
	private static ScreenshotSeriesSaver instance;
	private ModelAccessor viewer;
	/**
	 * Both saving flags are static, so every instance sees them.
	 */
	private static boolean savingAll = false;
	private static boolean savingOne = false;
	/**
	 * This field is assigned only by saveMultipleSeries. hasSeries checks it for null, but
	 * getSeriesObjects does not, so getSeriesObjects needs a prior saveMultipleSeries call.
	 */
	private Vector<ImageCollection> series;

	public ScreenshotSeriesSaver(ModelAccessor viewer) {
		this.viewer = viewer;
	}
	
	public static ScreenshotSeriesSaver getInstance(ModelAccessor viewer) {
		if (instance == null) {
			instance = new ScreenshotSeriesSaver(viewer);
		}
		return instance;
	}

	public static boolean isSavingAll() {
		return savingAll;
	}

	public static void setSavingAll(boolean savingAll) {
		ScreenshotSeriesSaver.savingAll = savingAll;
	}

	public static boolean isSavingOne() {
		return savingOne;
	}

	public static void setSavingOne(boolean savingOne) {
		ScreenshotSeriesSaver.savingOne = savingOne;
	}

	public void renderSeriesFor(ImageViewportModel ivm) {
		// Snapping relies on the generator's current generator, which the render call just set.
		ScreenCaptureSeriesGenerator.getInstance().render(ivm, new ScreenshotOptions());
		snapSlidersToFrames();
	}


	public void saveAllScreenshots() {
		// The flag is raised before the viewer action is sent; saveMultipleSeries lowers it again
		// after the capture event is sent.
		setSavingAll(true);
		EventUtils.sendViewerAction(ViewerAction.SAVESCREENSHOTSERIES);
	}

	public void saveScreenshotSeries() {
		setSavingOne(true);
		EventUtils.sendViewerAction(ViewerAction.SAVESCREENSHOTSERIES);
	}

	private void snapSlidersToFrames() {

		// When the workspace model is disabled, the sliders are left where they are.
		if (viewer.getWorkspaceModel().isDisabled()) {
			return;
		}
		ImageViewerModel imageViewer = viewer.getMainAccessor().getWorkspaceCache().getImageViewer();
		int numViewports = imageViewer.getViewportCount();
		// The series UID comes from the first image of the current generator's collection; only
		// enabled viewports showing that series are adjusted.
		String seriesUid = ScreenCaptureSeriesGenerator.getInstance().getCurrentRenderer().getSettings().getFirst().seriesUid;
        for( int i = 0; i < numViewports; i++ )
        {
            if ((imageViewer.getViewport(i).isEnabled()) && 
            	(imageViewer.getViewport(i).getImageCollection().matchesSeriesUid(seriesUid))) {
        		BoundedRangeModel slider = imageViewer.getViewport(i).getSliderModel();
        		int value = slider.getValue();
        		int min = slider.getMinimum();
        		int extent = slider.getExtent();
        		// An extent of zero would mean dividing by zero, so those viewports are skipped.
        		if (extent > 0) {
        			// round the slider value down to the start of its frame
        			int finalVal = ((value - min) / extent) * extent + min;
        			imageViewer.getViewport(i).getViewportModel().refresh();
        			if (imageViewer.getViewport(i).getCurrentSeries() != null) {
    					// The series is fetched again from the series store and assigned before
    					// the new slider value is applied.
    					Series series = viewer.getMainAccessor().getImageList().getDicomDataModel().getSeriesStore().getSeries(seriesUid);
    					imageViewer.getViewport(i).setSeries(series);
        			}
        			imageViewer.getViewport(i).getSliderModel().setValue(finalVal);
        			// The updater runs last, so the redraw shows both the reassigned series and
        			// the snapped position.
        			imageViewer.getViewport(i).getViewportUpdater().update();
        		}
        	}
        }        
	}


	public void saveMultipleSeries() {
		if (canSave()) {
			HashMap<String, ImageCollection> seriesMap =  
					ScreenCaptureSeriesGenerator.getInstance().getSeries();
			// The vector is a snapshot of the map's values at this moment; it is kept in the field
			// for getSeriesObjects and hasSeries.
			series = new Vector<ImageCollection>(seriesMap.values());
			if (series.isEmpty()) {
				return;
			}
			final CaptureEvent captureEvent = new CaptureEvent(CaptureEvent.CaptureType.MANYSERIES);
			captureEvent.sendImmediately();
			captureEvent.setImageCollections(series);
			captureEvent.setConnectionName(ConnectionHelper.getConnectionName(viewer));
			captureEvent.setGenerateSeriesNumber(true);
			// If sending fails, only the flag is lowered; the series stay visible and the
			// generator is neither unlocked nor reset.
			if (!EventUtils.sendEventBoolean(captureEvent, false)) {
				setSavingAll(false);
				return;
			}
			// Every sent series is hidden before finishSave empties the generator's maps.
			ScreenCaptureSeriesGenerator.getInstance().setAllSeriesVisible(series, false);
			finishSave(viewer);
			setSavingAll(false);
		}
	}

	private void finishSave(ModelAccessor viewer) {
		viewer.getWorkspaceCache().setBusy(false);
		// Unlocking must come before reset, because reset does nothing while the generator is
		// locked.
		ScreenCaptureSeriesGenerator.getInstance().setLocked(false);
		ScreenCaptureSeriesGenerator.getInstance().reset();
		InteractiveTool vmt = viewer.getMainAccessor().getImageViewer().getCurrentMouseTool();
		// An active screenshot tool is cancelled once saving ends.
		if (vmt instanceof ScreenshotHandler) {
			((ScreenshotHandler)vmt).cancelScreenshot();
		}
	}
	
	public void saveSeries(ImageCollection col) {
		
		if (canSave()) {
			final CaptureEvent captureEvent = new CaptureEvent(CaptureEvent.CaptureType.ONESERIES);
			captureEvent.sendImmediately();
			captureEvent.setImageCollection(col);
			// The server comes from the first image, falling back to JIVEX_SERVER when that image
			// reports none.
			captureEvent.setJivexServer(resolveServer(col.getFirst()));
			captureEvent.setConnectionName(ConnectionHelper.getConnectionName(viewer));
			captureEvent.setGenerateSeriesNumber(true);
			if (!EventUtils.sendEventBoolean(captureEvent, false)) {
				setSavingOne(false);
				return;
			}
			ScreenCaptureSeriesGenerator.getInstance().setSeriesVisible(col, false);
			ScreenCaptureSeriesGenerator.getInstance().removeSeries(col);
			// finishSave runs only when this was the last stored series; earlier single saves
			// leave the generator locked and its other series in place.
			if (ScreenCaptureSeriesGenerator.getInstance().getSeries().isEmpty()) {
				finishSave(viewer);
			}
			setSavingOne(false);
		}
	}

	public boolean canSave() {
		// A user right of exactly "Read" may save only if the settings are already loaded. Any
		// other value, null included, may always save and also marks the settings as loaded.
		boolean doYouHave = true;
		String userRight = EventUtils.queryString(ViewerQuery.GETUSERRIGHTS);
		if (userRight == null) {
			userRight = "";
		}

		if ((userRight.equals("Read"))) {
			doYouHave = SeriesGeneratorSettings.isLoaded();
		} else {
			SeriesGeneratorSettings.setLoaded(true);
		}
		return doYouHave;
	}

	private String resolveServer(DicomImage image) {
		return (image.getServer() != null) ? image.getServer() : RemoteTCPConnection.JIVEX_SERVER;
	}
	
	/**
	 * Returns true at the first unsaved image; an empty collection returns false.
	 */
	public boolean hasUnsavedImages(ImageCollection col) {
		for (int i = 0; i < col.size(); i++) {
			if (!col.getImage(i).isSaved()) {
				return true;
			}
		}
		return false;
	}

	public Vector<Series> getSeriesObjects() {
		Vector<Series> seriesObjs = new Vector<Series>();
		// Each collection contributes the Series object of its first image, in vector order.
		for (ImageCollection imgCol : series) {
			seriesObjs.add(imgCol.getFirst().series);
		}
		return seriesObjs;
	}

	public boolean hasSeries() {
		if (series != null) {
			return !series.isEmpty();
		}
		return false;
	}

}
