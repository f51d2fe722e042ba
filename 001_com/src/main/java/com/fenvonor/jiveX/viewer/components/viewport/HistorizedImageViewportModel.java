package com.fenvonor.jiveX.viewer.components.viewport;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * An image viewport model kept in the history of a viewing section, so that a section that gets
 * new images can take over what the viewport showed before.
 */
public class HistorizedImageViewportModel {

	private final ImageViewportModel viewportModel;

	public HistorizedImageViewportModel(ImageViewportModel viewportModel) {
		this.viewportModel = viewportModel;
	}

	public ImageViewportModel getViewportModel() {
		return viewportModel;
	}
}
