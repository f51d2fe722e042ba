package com.fenvonor.jiveX.viewer.components.imageviewport2;

import java.util.EventListener;

/**
 * Listener of an {@link ImageViewportModel} for changes of the image it shows.
 */
public interface ViewportChangeListener extends EventListener {

	/** A new image is shown. */
	void onChangeStart(ViewportChange change);

	/** The shown image is cleared. */
	void onChangeEnd(ViewportChange change);

	/** The shown image is locked or unlocked. */
	void onImageLoaded(ViewportChange change);

	/** The shown image is rebuilt. */
	void onImageChanged(ViewportChange change);
}
