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

/**
 * The class <code>BufferedImageToPNG</code> is a converter.
 * It creates a PNGImage from a BufferedImage.<br><br>
 */
@SuppressWarnings("squid:S1118")
public class BufferedImageToPNG {

  /**
   * Initialized once in the static block below and shared by all calls; every method here is
   * static.
   */
  private static Logger logger;
  
  static {
    logger = LoggerFactory.getInstance(BufferedImageToPNG.class.getSimpleName());
  }
  
  /**
   * creates a byte array containing the png image based on the parameters provided in the png image.
   *
   * @param bufferedImage valid buffered image
   * @return byte array
   * @throws IOException        the IO exception
   * @throws UnsatisfiedLinkError ImageIO could not be used, Reason ImageWriter for "png" not found.
   */
  public static byte[] createPNG(BufferedImage bufferedImage) throws IOException, UnsatisfiedLinkError {
    // The guard skips building the message string when debug logging is off.
    if (logger.debugIsEnabled()) {
      logger.debug("creating PNG...");
    }
    // This is only the starting capacity of the stream; ByteArrayOutputStream grows as the PNG is
    // written.
    int sizeExpected = getExpectedImageSize(bufferedImage);
    ByteArrayOutputStream out = new ByteArrayOutputStream(sizeExpected);
    // Only the first registered PNG writer is used; any others are ignored.
    Iterator<ImageWriter> imageWriterIterator = ImageIO.getImageWritersByFormatName("png"); //NON-NLS
    if (!imageWriterIterator.hasNext()) {
      // UnsatisfiedLinkError is an Error, not an Exception, so callers that catch only Exception
      // will not see it.
      throw new UnsatisfiedLinkError("ImageIO: ImageWriter for \"png\" not found"); //NON-NLS
    }
    ImageWriter writer = imageWriterIterator.next();
    ImageOutputStream ios = ImageIO.createImageOutputStream(out);
    try {
    writer.setOutput(ios);
    logger.debug("using ImageWriter: " + writer);
    ImageWriteParam iwparam = writer.getDefaultWriteParam();

    logger.debug("using ImageWriteParam: " + iwparam);
    logger.debug("canWriteCompressed = " + iwparam.canWriteCompressed());

    // PNG is lossless, so the compression setting changes only output size and speed, never pixel
    // values.
    if (iwparam.canWriteCompressed()) {
      iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      float quality = 0F;
      iwparam.setCompressionQuality(quality);
      logger.debug("PNG compression set to: " + quality);
    }

    // No stream metadata, thumbnails or image metadata are passed; the file holds only the pixels.
    writer.write(null, new IIOImage(bufferedImage, null, null), iwparam);

    // The image stream must be flushed before toByteArray, or buffered bytes may be missing from
    // the result.
    ios.flush();
    } finally {
      ios.close();
      writer.dispose();
    }
    out.flush();
    byte array[] = out.toByteArray();
    // An empty result means the writer produced nothing, so it is reported as an IOException.
    if (array.length == 0) {
      throw new IOException("ImageIO.write result:empty");
    }
    if (logger.debugIsEnabled()) {
      logger.debug("PNG size: " + array.length);
    }
    return array;
  }

  /**
   * Get the expected image size.<br><br>
   * set to 1/3 of pixels to allocate!.
   *
   * @param image the valid image.
   * @return expected Size.
   */
  private static int getExpectedImageSize(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    int expectedSize = width * height;

    if (logger.debugIsEnabled()) {
      logger.debug("calculating expected image size - width: " + width + " - height: " + height);
    }
    return Math.min(1024, expectedSize / 3);
  }
}
