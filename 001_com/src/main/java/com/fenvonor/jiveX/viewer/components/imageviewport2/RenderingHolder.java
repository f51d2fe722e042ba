package com.fenvonor.jiveX.viewer.components.imageviewport2;

import com.fenvonor.rendering.ImageRenderer;

/**
 * Holder of the renderer that draws a viewport's image.
 */
public interface RenderingHolder {

	/** The renderer set last, or null. */
	ImageRenderer getRendering();

	/** Sets the renderer. */
	void setRendering(ImageRenderer render);

	/** The series the renderer shows. */
	SeriesInfo getSeriesInfo();
}
