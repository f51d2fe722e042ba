package com.fenvonor.jiveX.viewer.components.imageviewport2;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesNavigation;

/**
 * Actions on the viewports of a viewer. Each call acts on the viewport that is active in the
 * viewer's workspace at that moment.
 */
public class ViewingSectionActions {

	private final ModelAccessor viewer;

	public ViewingSectionActions(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Loads the time point with the given index into the active viewport.
	 * 
	 * @param index
	 *            index of the time point in the time series of the viewport's image
	 */
	public void setFunctionMode(int index) {
		TimeSeriesNavigation.loadTimePointIndex(index, viewer.getWorkspaceModel().getActiveElement());
	}
}
