/*
 * Base for fusion viewport events: it keeps the viewport as both event source and typed field,
 * using id 0 and the given command string.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.ActionEvent;

public abstract class FusionViewEvent extends ActionEvent {

	private transient ImageViewportModel view;

	public FusionViewEvent(ImageViewportModel view, String s) {

		super(view, 0, s);
		this.view = view;
	}

	public ImageViewportModel getView() {
		return this.view;
	}
}
