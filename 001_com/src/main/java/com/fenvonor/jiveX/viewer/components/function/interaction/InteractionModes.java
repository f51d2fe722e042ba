package com.fenvonor.jiveX.viewer.components.function.interaction;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * The interaction modes of a viewer: the viewport that moves images (with the images it moves)
 * while such a mode is on.
 */
public class InteractionModes {

	private ImageViewportModel moverViewport;

	private ImageCollection moverImages;

	/**
	 * Makes the viewport the one that moves the given images.
	 */
	public void setViewportMover(ImageViewportModel viewport, ImageCollection images) {
		this.moverViewport = viewport;
		this.moverImages = images;
	}

	/**
	 * Ends every interaction mode.
	 */
	public void reset() {
		this.moverViewport = null;
		this.moverImages = null;
	}
}
