// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

/** Writes an image to the output stream it was created for. */
public interface ImageEncoder
{
	void encode(RenderedImage im) throws IOException;

	void encode(Raster ras, ColorModel cm) throws IOException;
}
