package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

/**
 * The studies of one viewer as its parts ask them: the series currently looked at.
 */
public class StudyModel {

	private final MainAccessor viewer;

	public StudyModel(MainAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * The series of the image in the workspace's focused viewport; an empty collection while no
	 * viewport with an image is focused.
	 */
	public ImageCollection getCurrentSeries() {
		WorkspaceModel workspace = viewer.getViewerContext().getWorkspaceModel();
		ImageViewportModel focused = workspace == null ? null : workspace.getActiveElement();
		DicomImage image = focused == null ? null : focused.getDicomInformation();
		if (image == null || image.getSeries() == null) {
			return new ImageCollection();
		}
		return image.getSeries();
	}
}
