/*
 * Encodes a BufferedImage as PNG bytes in memory using the first ImageIO writer registered for
 * "png", which writes through an ImageOutputStream wrapped around a ByteArrayOutputStream. The
 * stream is closed and the writer disposed in a finally block. Only after that are the bytes
 * copied out, so a failed write propagates its exception instead of returning partial output.
 */
package com.fenvonor.imageio.png;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class BufferedImageToPng {

	private static Logger logger = LoggerFactory.getInstance("BufferedImageToPNG");

	/**
	 * Converts a <code>BufferedImage</code> into a byte array containing this image in PNG format
	 * @param image		<code>BufferedImage</code> to convert
	 * @return			byte array containing this image in PNG format
	 * @throws IOException
	 * @throws UnsatisfiedLinkError
	 */
	public static byte[] encode(BufferedImage image) throws IOException, UnsatisfiedLinkError {
		if (logger.debugIsEnabled())
			logger.debug("creating PNG...");

		// The capacity is only a starting size, since the buffer grows as the writer appends. A
		// small estimate costs reallocations, not data.
		ByteArrayOutputStream byteOS = new ByteArrayOutputStream(expectedSize(image));

		Iterator<ImageWriter> imageWriters = ImageIO.getImageWritersByFormatName("png");
		// UnsatisfiedLinkError is an Error rather than an Exception, so callers that catch only
		// IOException will not handle a missing PNG writer.
		if (imageWriters.hasNext() == false)
			throw new UnsatisfiedLinkError("ImageIO: ImageWriter for \"png\" not found");
		ImageWriter imageWriter = imageWriters.next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(byteOS);
		try {
		imageWriter.setOutput(ios);
		logger.debug("using ImageWriter: " + imageWriter);

		ImageWriteParam imageWriteParam = imageWriter.getDefaultWriteParam();
		logger.debug("using ImageWriteParam: " + imageWriteParam);
		logger.debug("canWriteCompressed = " + imageWriteParam.canWriteCompressed());
		// The compression settings are applied only when the default parameters report compression
		// support; otherwise the writer's defaults stay in effect.
		if(imageWriteParam.canWriteCompressed()){
			imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			float compression = 0.0f;
			imageWriteParam.setCompressionQuality(compression);
			logger.debug("PNG compression set to: " + compression);
		}

		imageWriter.write(null, new IIOImage(image, null, null), imageWriteParam);
		ios.flush();
		} finally {
			// This runs even when the write throws, so the stream and writer are released on every
			// path.
			ios.close();
			imageWriter.dispose();
		}
		byteOS.flush();
		byte[] pngData = byteOS.toByteArray();

		// An empty array means the writer produced nothing, which is reported as an IOException
		// instead of being returned.
		if (pngData.length == 0)
			throw new IOException("ImageIO.write result:empty");
		if (logger.debugIsEnabled())
			logger.debug("PNG size: " + pngData.length);

		return pngData;
	}

	/**
	 * Estimates the initial capacity of the output buffer, at most 1024 bytes.
	 */
	private static int expectedSize(BufferedImage image){
		final int width = image.getWidth();
		final int height = image.getHeight();
		if(logger.debugIsEnabled())
			logger.debug("calculating expected image size - width: " + width + " - height: " + height);
		// For example, a 100x60 image gives 6000 / 3 = 2000, which is capped to 1024, while a
		// 30x30 image gives 300.
		final int size = width*height/3;
		return Math.min(1024, size);	
	}

}
