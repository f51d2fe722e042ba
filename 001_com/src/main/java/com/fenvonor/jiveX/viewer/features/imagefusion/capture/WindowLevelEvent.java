/*
 * Carries window center and width for a fusion viewport with the command "CMD_IMAGEFUSION_WINDOW".
 * It extends ActionEvent directly rather than FusionViewEvent, so it keeps its own view field.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.ActionEvent;

public class WindowLevelEvent extends ActionEvent {

	private transient ImageViewportModel view;

	private double center;
	private double width;

	/**
	 * Center and width are stored unchecked; zero or negative widths pass through to listeners.
	 */
	public WindowLevelEvent(ImageViewportModel view, double center, double width) {

		super(view, 0, "CMD_IMAGEFUSION_WINDOW");
		this.center = center;
		this.width = width;
		this.view = view;
	}

	public ImageViewportModel getView() {

		return this.view;
	}


	public double getCenter() {
		return center;
	}

	public double getWidth() {
		return width;
	}
}
