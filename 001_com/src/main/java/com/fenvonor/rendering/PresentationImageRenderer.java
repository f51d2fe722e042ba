package com.fenvonor.rendering;

import com.fenvonor.rendering.settings.RenderSettings;

import java.awt.Graphics;

public class PresentationImageRenderer extends AnnotatedImageRenderer {

	public PresentationImageRenderer(BufferType bufferType) {
		super(bufferType);
	}
	
	/**
	 * Paints the annotations of the render context's image state if forcePaint
	 * is set, then paints the overlay image on top.
	 * @param g The Graphics context to paint onto
	 * @param forcePaint Whether the annotations are painted
	 * @param renderSettings The render settings
	 * @param renderContext The render context holding the image state, options and size
	 */
	public void paint(Graphics g, boolean forcePaint, RenderSettings renderSettings, RenderContext renderContext) {
// paint the annotations (distances...)...
		if ( forcePaint )
			drawAnnotationsFull( g, renderContext.imageState, renderContext.imageState.getSeries(), renderContext.options, renderContext.size, renderContext.highQuality, true );

		// paint the overlay image over the main image...			
		paintOverlayImage(g, renderContext);
	}
	
}
