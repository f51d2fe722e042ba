// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

/** Base of decoders: keeps the stream and the parameters; a subclass decodes the pages. */
public abstract class ImageDecoderImpl implements ImageDecoder
{
	protected SeekableStream input;
	protected ImageDecodeParam param;

	public ImageDecoderImpl(SeekableStream input, ImageDecodeParam param)
	{
		this.input = input;
		this.param = param;
	}

	public RenderedImage decodeAsRenderedImage() throws IOException
	{
		return decodeAsRenderedImage(0);
	}

	public abstract RenderedImage decodeAsRenderedImage(int page) throws IOException;

	public Raster decodeAsRaster() throws IOException
	{
		return decodeAsRaster(0);
	}

	public Raster decodeAsRaster(int page) throws IOException
	{
		RenderedImage image = decodeAsRenderedImage(page);
		return image == null ? null : image.getData();
	}
}
