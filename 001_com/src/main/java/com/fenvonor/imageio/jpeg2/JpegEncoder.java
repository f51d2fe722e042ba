/*
 * Encodes a BufferedImage as JPEG bytes through the first ImageIO JPEG writer, at an explicit
 * quality. createJpeg first passes the image to prepareImage, which may redraw it as TYPE_INT_RGB,
 * and then calls writeJpeg. It retries once when the failure carries the "CAUGHT SSE2" marker. Any
 * other IOException or UnsatisfiedLinkError is logged, and encode then returns null.
 * isSse2Available checks for SSE2 once, stores the answer in the static sse2Cache, and is
 * synchronized so that concurrent callers share that single check.
 */
package com.fenvonor.imageio.jpeg2;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

/**
 * Class for creating JPEG image data from BufferedImage.
 *
 * 
 */
public class JpegEncoder {

  /**
   * Default quality for jpeg-encoding (ratio between 0 and 1).
   */
  public static final float DEFAULT_QUALITY = 0.75f;

  /**
   * Create jpeg compressed data from java.awt.imageio.BufferedImage.
   *
   * @param raw the image to be encoded
   * @param quality the quality ratio for jpeg compression (use {@value #DEFAULT_QUALITY} for the fallback-default).
 * @return the jpeg coded data or {@code null}
   */
  public static byte[] encode(BufferedImage raw, float quality) {
    return createJpeg(raw, quality);
  }

  private static BufferedImage prepareImage(BufferedImage raw) {
    // With the default shrink size of 80, a 64x64 image counts as small and qualifies, while a
    // 100x50 image does not unless jx.sse2copy.allSizes is set.
    int shrinkSize = Integer.getInteger("jx.sse2copy.shrinksize", 80).intValue();
    boolean sse2 = Boolean.getBoolean("jx.sse2copy.allSizes")
        || (raw.getWidth() <= shrinkSize && raw.getHeight() <= shrinkSize);
    boolean vmVersionSupportsSse2 = isSse2Available()
        || Boolean.getBoolean("jx.sse2copy.doSSE2");
    if (raw.getType() == BufferedImage.TYPE_INT_RGB) {
      return raw;
    }
    // Redrawing needs three things: it must not be disabled, the size rule must pass, and SSE2
    // must be detected or forced by jx.sse2copy.doSSE2.
    if (Boolean.getBoolean("jx.sse2copy.disabled") || !sse2
        || !vmVersionSupportsSse2) {
      return raw;
    }
    // redraw the image as TYPE_INT_RGB

    int w = raw.getWidth();
    int h = raw.getHeight();

    // TYPE_INT_RGB has no alpha channel, so any transparency in raw is dropped by this redraw.
    BufferedImage raw1 = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics g1 = raw1.createGraphics();
    try {
      g1.drawImage(raw, 0, 0, null);
    } finally {
      g1.dispose();
    }
    return raw1;
  }

  private static byte[] createJpeg(BufferedImage raw, float quality) {
    byte[] buf = null;
    logger.debug("create jpeg using ImageIO");
    BufferedImage raw1 = prepareImage(raw);
    try {
      try {
        buf = writeJpeg(raw1, quality);
      } catch (IIOException iioEx) {
        // The message is concatenated with "" so that a null message becomes "null" instead of
        // throwing. If the retry below fails, it goes to the outer catches.
        if (!(iioEx.getCause() instanceof RuntimeException)
            || !(iioEx.getCause().getMessage() + "")
                .contains("CAUGHT SSE2")) {
          throw iioEx;
        }
        logger
            .warn("clib jpeg sse2 encoding error caught - retry. " + iioEx,
                iioEx);
        buf = writeJpeg(raw1, quality);
      }
    } catch (IOException iex) {
      // In both of these failure cases buf stays null, and that null is what encode returns.
      log("Failed to create JPEG:" + iex, iex);
    } catch (UnsatisfiedLinkError uex) {
      log("ImageIO.JPEG Encoding disabled:" + uex, uex);
    }
    return buf;
  }

  private static byte[] writeJpeg(BufferedImage raw1, float quality)
      throws IOException, UnsatisfiedLinkError {
    ByteArrayOutputStream memImageStream =
        new ByteArrayOutputStream(estimateBufferSize(raw1));

    Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpeg");
    if (!iter.hasNext()) {
      throw new UnsatisfiedLinkError(
          "ImageIO: ImageWriter for \"jpeg\" not found");
    }
    ImageWriter writer = iter.next();
    if (writer == null) {
      throw new UnsatisfiedLinkError("ImageWriter was null!");
    }
    ImageOutputStream out = ImageIO.createImageOutputStream(memImageStream);
    if (out == null) {
      throw new UnsatisfiedLinkError(
          "ImageIO failed to create ImageOutputStream for stream class: "
              + memImageStream.getClass());
    }
    try {
      writer.setOutput(out);
      ImageWriteParam iwparm = new JPEGImageWriteParam(null);
      iwparm.setCompressionMode(ImageWriteParam.MODE_EXPLICIT); // without
      // MODE_EXPLICIT no quality
      // level is recognized
      iwparm.setCompressionQuality(quality);
      // The image is written without stream metadata, image metadata or thumbnails.
      writer.write(null, new IIOImage(raw1, null, null), iwparm);
      out.flush();
    } finally {
      // The writer and the stream are released even when write throws.
      writer.dispose();
      out.close();
    }

    memImageStream.flush();
    byte array[] = memImageStream.toByteArray();
    // Empty output is turned into an IOException, so createJpeg returns null rather than a
    // zero-length array.
    if (array.length == 0) {
      throw new IOException("ImageIO.write result:empty");
    }
    return array;
  }

  /**
   * At debug level the stack trace is logged as well; at info level only the message is logged;
   * otherwise nothing is logged.
   */
  private static void log(String msg, Throwable ex) {
    if (logger.debugIsEnabled())
      logger.debug(msg, ex);
    else if (logger.infoIsEnabled())
      logger.info(msg);
  }

  /**
   * This is only the starting capacity of the ByteArrayOutputStream, which grows as needed. For
   * 640x480 the product/3 gives 102400, which is capped to 1024; for 30x30 it gives 300.
   */
  private static int estimateBufferSize(BufferedImage raw) {
    int w = raw.getWidth();
    int h = raw.getHeight();
    return Math.min(1024, w * h / 3);
  }

  /**
   * A null value means the check has not run yet.
   */
  private static Boolean sse2Cache = null;

  private static synchronized boolean isSse2Available() {
    if (sse2Cache != null) {
      return sse2Cache.booleanValue();
    }
    // The cache is set to FALSE before probing, so any failure below leaves the answer false and
    // it is never probed again.
    sse2Cache = Boolean.FALSE;
    if (OSVersion.isWindows()) {
      try {
        Class<?> clazz = JpegEncoder.class.getClassLoader().loadClass("com.sun.medialib.codec.jiio.Util");
        clazz.newInstance();
      } catch (ClassNotFoundException e) {
          log("ImageIO com.sun.medialib.codec.jiio not in classpath", e);
      } catch (Throwable e) {
          logger.warn("Failed to detect SSE2:" + e, e);
      }
      // TRUE only when a library name in LibLoader's list, after lowercasing, ends with
      // clib_jiio_sse2.dll; on systems other than Windows the answer stays false.
      Iterator<?> it = LibLoader.getLoadedLibraries();
      while (it.hasNext()) {
        String o = it.next().toString().toLowerCase();
        if (o.endsWith("clib_jiio_sse2.dll")) {
          sse2Cache = Boolean.TRUE;
          break;
        }
      }
    }
    return sse2Cache;
  }

  /**
   * This uses the same logger name as JpegDecoder.LOGGER_NAME, so both classes log to one logger.
   */
  private static Logger               logger      = LoggerFactory.getInstance("jx.gui.codec.jpegencoder");
}
