package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationEvent.EventType;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The {@link TimeSeriesNavigation} loads the time points of a time series into
 * the image viewports and removes time points from a time series.
 * 
 */
public class TimeSeriesNavigation {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.timenavigation");

	/**
	 * Utility class, not to be instantiated.
	 */
	private TimeSeriesNavigation() {
	}

	/**
	 * Removes the time point of the given image from its time series and loads
	 * another time point into the viewports showing the removed one.
	 * 
	 * @param image
	 *            the time information that should be removed
	 * @param panel
	 *            the viewer that contains the viewports
	 */
	public static void navigateToTimePoints(final DicomImage image, ImageViewerModel panel) {

		// Images outside any stored series are left untouched.
		if (!TimeSeriesManager.getInstance().isLoaded(image)) {
			return;
		}

		TimeSeries series = TimeSeriesManager.getInstance().findTimeSeries(image);
		int timePointIndex = series.indexOf(image);
		TimeSeriesCollection collection = series.getItem(image);
		int timePoints = series.getCount();

		// Collected before removal, because matching viewports by time point index only works
		// while the series still lists the removed point.
		List<ImageViewportModel> viewports = panel.getSections()	.stream()
																			.flatMap(section -> section.getViewportModels()
																										.stream())
																			.filter(ImageViewportModel::hasImageState)
																			.filter(model -> model.getDicomInformation()	.getSeries() != null)
																			.filter(model -> TimeSeriesManager	.getInstance()
																												.isSameSeries(image,
																														model.getDicomInformation()))
																			.filter(model -> timePointIndex == series.indexOf(model.getDicomInformation()))
																			.collect(Collectors.toList());

		// With two or fewer points the whole series is dropped below, so no viewport is switched.
		// With 4 points, removing index 3 loads index 2 and removing index 1 loads index 2.
		if (timePoints > 2) {
			// use the previous time point if the last one is removed, otherwise the next one
			int newTimePoint = timePointIndex == timePoints - 1 ? timePointIndex - 1 : timePointIndex + 1;
			TimeSeriesCollection nextCollection = series.get(newTimePoint);
			viewports.stream().forEach(viewport -> {
				DicomImage sameImage = viewport.getDicomInformation();
				// Slot of the shown image in its current collection, reused in the target point.
				int indexOfImage = viewport.getViewingSection().getImageCollection().getIndexOf(sameImage.getImageStateModel().getDicomInformation());
				loadTimePoint(viewport, nextCollection, indexOfImage, newTimePoint);
			});
		}

		// Clearing the keys detaches the removed point's images, so isLoaded reports false for
		// them.
		series.removeImage(image);
		collection.asList().forEach(item -> item.setSeriesKey(null));

		// A single remaining point cannot be navigated, so the series is removed instead.
		if (series.size() > 1) {
			TimeNavigationEvent event = new TimeNavigationEvent(EventType.NUMBER_OF_TIME_POINTS_CHANGED);
			event.setSeriesIndex(series.getCount());
			event.setSource(image);
			event.setIndex(timePointIndex);
			event.setReturnValue(series);
			EventRegistry.dispatch(event);

			// the time point indices are correct here, because the series has been updated beforehand
			viewports.stream().forEach(viewport -> {
				int timePoint = series.indexOf(viewport.getDicomInformation());
				final TimeNavigationEvent indexChanged = new TimeNavigationEvent(EventType.INDEX_CHANGED);
				indexChanged.setTimePointCount(timePoint);
				indexChanged.setSource(viewport);
				EventRegistry.dispatch(indexChanged);
			});
		} else {
			// removeTimeSeries sends its own SERIES_REMOVED to the function panel group; the next
			// line dispatches another one without a group.
			TimeSeriesManager.getInstance().removeTimeSeries(image);
			EventRegistry.dispatch(new TimeNavigationEvent(EventType.SERIES_REMOVED));
		}

		// apply the changes to the thumbnail model
		EventRegistry.dispatch(new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REBUILD_ALL));
	}

	/**
	 * Loads the given collection into the viewport, resets its image states and
	 * shows the image with the given index.
	 * 
	 * @param viewport
	 *            the viewport to which the indices should be applied
	 * @param nextCollection
	 *            the next time collection to be shown
	 * @param indexOfImage
	 *            the index of one image to be shown
	 * @param newTimePoint
	 *            the index of the loaded time point
	 */
	private static void loadTimePoint(final ImageViewportModel viewport, ImageCollection nextCollection,
			final int indexOfImage, final int newTimePoint) {
		// The table is taken before the collection swap and reset, so images of the new point
		// start from stored or default states.
		ImageStateTable table = viewport.getViewingSection().getImageStateModelManager();
		viewport.getViewingSection().setImageCollection(nextCollection);
		table.resetStates();
		setTimePointImage(viewport, indexOfImage, table, nextCollection);
		TimeNavigationEvent event = new TimeNavigationEvent(EventType.INDEX_CHANGED);
		event.setTimePointCount(newTimePoint);
		event.setSource(viewport);
		EventRegistry.dispatch(event);
	}

	/**
	 * Loads the given time point into the viewport, if available.
	 * 
	 * @param nextIndex
	 *            the next index in the time series
	 * @param viewport
	 *            the viewport to load the time point into, usually the
	 *            currently displayed viewport
	 */
	public static void loadTimePointIndex(final int nextIndex, final ImageViewportModel viewport) {

		if (viewport == null || !viewport.hasImageState()) {
			logger.warn("Could not load time point " + nextIndex + ": viewport is NULL or empty.");
			return;
		}
		// uses only the active and representative image of the viewport
		DicomImage image = viewport.getDicomInformation();
		TimeSeriesManager manager = TimeSeriesManager.getInstance();
		TimeSeries series = manager.findTimeSeries(image);
		int oldTimePoint = manager.getTimePointIndex(image);
		// Slot of the shown image within its current point, reused in the target point.
		int index = series.get(oldTimePoint).getIndexOf(image.getImageStateModel().getDicomInformation());

		if (nextIndex == oldTimePoint) {
			logger.debug("Time point " + nextIndex + " is already loaded in viewport " + viewport);
			return;

		} else if (nextIndex >= 0 && nextIndex < series.size()) {
			loadTimePoint(viewport, series.get(nextIndex), index, nextIndex);
		} else {
			logger.warn("Invalid next time point index " + nextIndex + " for viewport " + viewport);
		}
	}

	/**
	 * Tries to set an image to a time point according to the index. If the
	 * index does not exist, it logs a warning message.
	 * 
	 * @param imageIndex
	 *            the index at which the to-be-displayed image is located in the
	 *            image collection
	 * @param collection
	 *            the image collection which contains the image
	 */
	private static void setTimePointImage(final ImageViewportModel viewport, final int imageIndex,
			final ImageStateTable stateTable, final ImageCollection collection) {

		if (imageIndex >= 0 && imageIndex < collection.size()) {
			DicomImage nextImage = collection.getImage(imageIndex);

			// Falls back to the image's default state when the table holds none for it.
			if (stateTable.getState(nextImage) != null) {
				viewport.setDicomInformation(nextImage, stateTable.getState(nextImage));
			} else {
				viewport.setDicomInformation(nextImage, nextImage.getBaseState());
			}
			// Keeps the scroll position in step with the shown image.
			viewport.getViewingSection().getScrollModel().setValue(imageIndex);
		} else {
			logger.warn("Next time point loaded, but could not set image with index " + imageIndex);
		}
	}

	/**
	 * Changes the time point of the viewport by increasing or decreasing its
	 * time point according to the given boolean value.
	 * 
	 * @param forward
	 *            whether the next or previous time point should be loaded
	 * @param currentViewport
	 *            to which the change should be applied
	 */
	public static void loadAdjacentTimePoint(boolean forward, final ImageViewportModel currentViewport) {
		ImageViewportModel viewport = currentViewport;
		DicomImage image = viewport.getDicomInformation();
		int index = TimeSeriesManager.getInstance().getTimePointIndex(image);
		// No bounds check here; loadTimePointIndex rejects -1 and size().
		int value = forward ? index + 1 /* forward */ : index - 1 /* backward */;
		loadTimePointIndex(value, viewport);
	}
}
