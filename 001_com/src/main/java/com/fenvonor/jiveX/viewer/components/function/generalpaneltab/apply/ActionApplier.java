package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.ResetSettings;
import com.fenvonor.jiveX.viewer.components.function.ViewSynchronizer;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * resets time series and copies transforms and display state according to the
 * reset options.
 */
public class ActionApplier extends ToolBase {
	private ViewSynchronizer actions;
	private ResetSettings options;

	/** constructor. Options are reset options */
	public ActionApplier(FunctionHandler lookup, ImageViewportModel state,
			ViewSynchronizer helper, ResetSettings options) {
		super(lookup, state);
		this.actions = helper;
		this.options = options;
	}

	/** implements apply options */
	public void apply() {
		// Modified series are restored and their reset events dispatched before any settings are
		// copied.
		resetGroups();
		applyActions();
	}

	// restores the modified time series of the viewer and signals the reset
	private void resetGroups() {
		if (getViewState() != null) {
			// Several images can share one series; distinct ensures each modified series is
			// restored and signalled once.
			List<TimeSeries> list = getViewState().getViewingSection().getViewerModel().getImageList()
					.getAllPatients().stream()
					.filter(f -> TimeSeriesManager.getInstance().isLoaded(f))
					.map(t -> TimeSeriesManager.getInstance().findTimeSeries(t))
					.filter(TimeSeries::isModified).distinct()
					.collect(Collectors.toList());
			if (list != null && !list.isEmpty()) {
				// restore each series
				list.forEach(TimeSeries::restore);
				// signal the restore
				list.stream().forEach(series -> {
					// signal that a series needs to be reset
					TimeNavigationEvent event = new TimeNavigationEvent(
							TimeNavigationEvent.EventType.RESET);
					// Assumes the series is not empty and that its first element is a
					// TimeSeriesCollection; otherwise get or the cast throws. The source is that
					// first time point's image collection.
					event.setSource(series.get(0));
					// The event carries the series count as its series index and starts at index
					// 0.
					event.setSeriesIndex(series.getCount());
					event.setIndex(0);
					event.setReturnValue(series);
					EventRegistry.dispatch(event);
				});
			}
		}
	}

	/** applies the selected reset options to every collected image */
	private void applyActions() {
		// collect2(false) keeps the current image, so it is reset as well.
		Vector<ImageState> list = collect2(false);
		for (ImageState instance : list) {
			// Each image takes its settings from the image state of its own series, and only for
			// the options that are enabled.
			ImageState seriesParent = instance.getSeries().getImageState();
			if (options.isResetWindowLevel()) {
				actions.copyDisplayState(instance, seriesParent);
			}
			if (options.isResetPan()) {
				actions.copyViewTransform(instance, seriesParent, getViewState());
			}
			if (options.isResetZoom()) {
				actions.alignViewCenter(instance, seriesParent, getViewState());
			}
		}
	}
}
