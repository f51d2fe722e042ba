package com.fenvonor.rendering;

import java.awt.image.BufferedImage;

/**
 * Interface for Image rendering components.
 *
 * The rendering component is given a RenderRequest as input, which contains
 * all information needed to render an image. The image is rendered
 * completely and then returned.
 * 
 */
public interface ImageRenderer {
	
	/**
	 * Renders the complete image described by the request and returns it. Failures propagate as
	 * exceptions.
	 */
	BufferedImage render(RenderRequest req) throws Exception;

	BufferedImage renderThumbnail(RenderRequest req) throws Exception;

}
