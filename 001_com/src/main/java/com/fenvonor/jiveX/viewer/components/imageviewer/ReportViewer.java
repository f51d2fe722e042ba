package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * The report view of an image viewer while it follows the viewer's images: refreshing it brings
 * the viewer's sections up to date with the report.
 */
public class ReportViewer {

	private final ImageViewerModel viewer;

	public ReportViewer(ImageViewerModel viewer) {
		this.viewer = viewer;
	}

	/**
	 * @param states
	 *            re-read the image states of the shown series
	 * @param viewports
	 *            refresh the viewports of every section
	 */
	public void refresh(boolean states, boolean viewports) {
		for (ViewingSectionModel section : viewer.getSections()) {
			if (states && section.getImageStateModelManager() != null) {
				section.getImageStateModelManager().refreshSeriesStates();
			}
			if (viewports) {
				section.refreshViewports();
			}
		}
	}
}
