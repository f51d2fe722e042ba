package com.fenvonor.rendering;

import java.awt.image.BufferedImage;

/**
 * Renders the image described by a RenderContext into a BufferedImage.
 */
public interface ImageRenderer {

	/**
	 * Renders the current image as a BufferedImage.
	 */
	public BufferedImage render(RenderContext renderContext) throws Exception ;
	
	/**
	 * Render a preview image to the interal buffer.
	 */
	public BufferedImage renderPreview(RenderContext renderContext) throws Exception ;

	/**
	 * Drops what the renderer holds of its last rendering (its buffers), e.g. before another
	 * renderer takes its place.
	 */
	public void reset();
	
}
