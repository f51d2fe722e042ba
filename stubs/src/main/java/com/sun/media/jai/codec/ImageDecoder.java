// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

/** Reads an image from the stream it was created for. */
public interface ImageDecoder
{
	RenderedImage decodeAsRenderedImage() throws IOException;

	RenderedImage decodeAsRenderedImage(int page) throws IOException;

	Raster decodeAsRaster() throws IOException;

	Raster decodeAsRaster(int page) throws IOException;
}
