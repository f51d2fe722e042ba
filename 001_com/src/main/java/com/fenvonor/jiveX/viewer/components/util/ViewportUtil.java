package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Helpers that carry a viewport's display changes over to other image states.
 */
public final class ViewportUtil {

	private ViewportUtil() {
	}

	/**
	 * Centres the state's displayed area, at its present zoom, on the image point under the given
	 * screen point, then repaints the workspace's active image viewer.
	 */
	public static void applyTransform(ImageState state, WorkspaceModel workspace, Point center) {
		if (state != null) {
			DisplayAreaState area = state.getDisplayArea();
			Point2D.Double imageCenter = area.screenToImagePoint(state.getPixelDataState(), center);
			area.zoomCenteredAt(area.getZoom(), imageCenter);
		}
		ImageViewerModel viewer = workspace.getActiveImageViewer();
		if (viewer != null) {
			viewer.refreshAll();
		}
	}
}
