package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.Iterator;
import java.util.Vector;

/**
 * base class for tools that apply settings to images collected through the
 * function handler.
 */
public abstract class ToolBase {
	private ImageViewportModel viewState;
	private ImageViewerModel imageSet;
	private FunctionHandler lookup;

	public ToolBase(FunctionHandler lookup, ImageViewportModel state)
	{
		this.setLookup(lookup);
		this.setViewState(state);
		// imageSetOf is overridable and runs during construction, before any subclass fields are
		// assigned.
		this.setImageSet(imageSetOf(state));
	}

	/** return the collected images without the current one */
	public Vector<ImageState> collectAll()
	{
		return collect2(true);
	}

	// collect all images.
	// if isSibling is true, the current image is not added as target
	public Vector<ImageState> collect2(boolean isSibling) {
		Vector<ImageState> list = new Vector<ImageState>();
		int index = findIndex(getViewState());
		if (index < 0) {
			return list;
		}

		for (int sec = 0; sec < getImageSet().getSectionCount(); ++sec) {
			ViewingSectionModel useSec = getImageSet().getSection(sec);
			// The current viewport's own section is skipped; its images come from the time series
			// below.
			if (useSec != getViewState().getViewingSection()) {
				addInstances(list, useSec);
			}
		}

		// Series images may repeat ones already added from other sections, because the Vector
		// keeps duplicates.
		addFromSeries(list, getViewState().getDicomInformation());
		if (isSibling) {
			// Vector.remove drops only the first equal entry, so a duplicate of the current image
			// stays in the list.
			removeCurrent(list);
		}
		return list;
	}

	/** index of the viewport in the function handler */
	protected int findIndex(ImageViewportModel selectViewport) {
		int result = getLookup().indexOf(selectViewport);
		return result;
	}

	/** overridable */
	protected ImageViewerModel imageSetOf(ImageViewportModel view) {
		ImageViewerModel retval = view.getViewingSection().getImageViewer();
		return retval;
	}

	protected void removeCurrent(Vector<ImageState> list) {
		list.remove(getViewState().getImageState());
	}

	protected void redrawAll() {
		for (int sec = 0; sec < getImageSet().getSectionCount(); ++sec) {
			ViewingSectionModel useSec = getImageSet().getSection(sec);
			// Null sections are skipped when refreshing.
			if (useSec != null) {
				useSec.refreshViewports();
			}
		}
	}

	/**
	 * Adds nothing when the image does not belong to a loaded time series.
	 */
	private void addFromSeries(Vector<ImageState> list, DicomImage widget) {
		if (isTracked(widget)) {
			// every instance of this image's series
			Iterator iterator = TimeSeriesManager.getInstance()
					.findTimeSeries(widget).iterator();
			while (iterator.hasNext()) {
				// Each element of the series is cast to ImageCollection; any other element type
				// throws ClassCastException.
				for (DicomImage dimg : ((ImageCollection) iterator.next()).asList()) {
					list.add(dimg.getImageState());
				}
			}
		}
	}

	private boolean isTracked(DicomImage widget) {
		boolean result = TimeSeriesManager.getInstance().isLoaded(widget);
		return result;
	}

	// add the section's images whose series matches the current image's time series
	private void addInstances(Vector<ImageState> list, ViewingSectionModel section) {
		// Only the first unblocked viewport of each section is consulted.
		// The current image's time series must be uniform and hold the section's image as a time point.
		TimeSeries timeSeries = TimeSeriesManager.getInstance().findTimeSeries(getViewState().getDicomInformation());
		for (ImageState state : this.instancesOf(section)) {
			if ( timeSeries.hasUniformSeries() && timeSeries.indexOf(state.getSeries()) >= 0) {
				list.add(state);
			}
		}
	}

	// return the images of the section's viewport
	protected Vector<ImageState> instancesOf(ViewingSectionModel section) {
		ImageViewportModel view = section
				.getFirstUnblockedViewport();
		Vector<ImageState> retval = getLookup().getImageStates(view);
		return retval;
	}

	//
	// ------- getters setters ---------
	//

	protected ImageViewportModel getViewState() {
		return viewState;
	}

	protected void setViewState(ImageViewportModel viewState) {
		this.viewState = viewState;
	}

	protected ImageViewerModel getImageSet() {
		return imageSet;
	}

	protected void setImageSet(ImageViewerModel imageSet) {
		this.imageSet = imageSet;
	}

	protected FunctionHandler getLookup() {
		return lookup;
	}

	protected void setLookup(FunctionHandler lookup) {
		this.lookup = lookup;
	}
}
