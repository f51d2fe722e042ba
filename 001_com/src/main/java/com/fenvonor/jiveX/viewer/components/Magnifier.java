package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * The magnifier of one viewer: whether it is shown, the viewport model it magnifies and the
 * (patient coordinate) location it is placed at; null while it is not placed.
 */
public class Magnifier {

	private boolean visible = false;

	private ImageViewportModel viewportModel = null;

	private double[] location = null;

	public boolean isVisible() {
		return visible;
	}

	public ImageViewportModel getViewportModel() {
		return viewportModel;
	}

	/**
	 * Places the magnifier; null removes the location.
	 */
	public void setLocation(double[] location) {
		this.location = location == null ? null : location.clone();
	}
}
