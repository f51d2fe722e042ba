package com.fenvonor.imageio.jpeg;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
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
 * Encodes images as JPEG.
 *
 * <p>
 * ImageIO is tried first. If that fails or is disabled, the classic
 * <code>com.sun.image.codec.jpeg.JPEGCodec</code> is used. If the ImageIO
 * native library cannot be linked, the system property
 * <code>jx.codec.dontUseImageIOForJPEG</code> is set, so that ImageIO is no
 * longer used for JPEG in subsequent calls.
 * </p>
 * <p>
 * Before encoding with ImageIO, an image may be copied to
 * <code>BufferedImage.TYPE_INT_RGB</code> when SSE2 support is detected or
 * forced. This is controlled by the <code>jx.sse2copy.*</code> system
 * properties.
 * </p>
 */
public class JpegEncoder {

    /**
     * Shares its name with JpegDecoder.LOGGER_NAME, so both classes log under one category.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.gui.codec.jpegencoder");

    /**
     * Default jpeg quality.
     */
    public static final float DEFAULT_QUALITY = .75f;

    /**
     * Encode an image as a jpeg using the given quality. Smaller quality values cause more
     * detail removal and make the jpeg smaller.
     *
     * <p><i>Jpeg encoding mechanism:</i></p>
     * <ol>
     * <li>try to create the image using ImageIO</li>
     *
     * <li><p> if that fails:</p>
     * <p>use <code>com.sun.image.codec.jpeg.JPEGCodec</code>.</p>
     * </li>
     * </ol>
     *
     * @param image   the image to turn into a jpeg
     * @param quality from 0 to 1. 0 = maximum detail removal, 1 = no (almost no)
     *                detail removal
     * @return null if encoding failed, the jpegdata otherwise.
     * @see ImageIO
     */
    public static byte[] encode(final BufferedImage image, final float quality) {
        // first step:
        byte[] result = encodeWithImageIO(image, quality);
        // An empty array counts as an ImageIO failure, so the classic codec is tried as well.
        if (result != null && result.length != 0) {
            return result;
        } else {
            // 2nd step
            result = encodeWithClassicCodec(image, quality);
            // This may be null, or an empty array if the classic encoder wrote nothing.
            return result;
        }
    }


    /**
     * Returns <code>image</code>, or a copy of it with <code>BufferedImage.TYPE_INT_RGB</code>
     * if the SSE2 copy applies.
     */
    private static BufferedImage toIntRgb(final BufferedImage image) {
        final int w = image.getWidth();
        final int h = image.getHeight();
        final int minShrinkSize = Integer.getInteger("jx.sse2copy.shrinksize", 80);
        final boolean bigImageOk = Boolean.getBoolean("jx.sse2copy.allSizes");
        // Only small images qualify unless jx.sse2copy.allSizes is set. With the default limit of
        // 80, a 60x80 image qualifies and a 100x50 one does not.
        final boolean sizeOk = bigImageOk || (w <= minShrinkSize && h <= minShrinkSize);
        // detectSse2 is evaluated on every call, before the disabled property is checked, so its
        // first run happens even when the copy is turned off. Its result is cached.
        final boolean allow = detectSse2() || Boolean.getBoolean("jx.sse2copy.doSSE2");
        if (image.getType() == BufferedImage.TYPE_INT_RGB
            || Boolean.getBoolean("jx.sse2copy.disabled")
            || !sizeOk || !allow) {
            return image;
        }

        // Drawing into TYPE_INT_RGB drops any alpha channel. The source image is left unchanged.
        final BufferedImage j = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        final Graphics g = j.createGraphics();
        try {
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return j;
    }

    /**
     * Trys to encode the image using ImageIO. Returns null on failure.
     */
    private static byte[] encodeWithImageIO(final BufferedImage image,
        final float quality) {

        // The same property is set below after a link error, and JpegDecoder reads it too, so once
        // it is set ImageIO is skipped for both encoding and decoding.
        if (Boolean.getBoolean("jx.codec.dontUseImageIOForJPEG")) {
            logger.debug("(ImageIO not used for decoding because of property jx.codec.dontUseImageIOForJPEG)");
            return null;
        }

        logger.debug("create jpeg using ImageIO");
        final BufferedImage j = toIntRgb(image);
        byte[] result = null;
        try {
            try {
                result = writeWithImageIO(j, quality);
            } catch (final IIOException iioe) {
                // find out if this is a clib error
                final boolean isClibSseError = iioe.getCause() instanceof RuntimeException && ("" + iioe.getCause().getMessage()).indexOf("CAUGHT SSE2") != -1;
                // Concatenating with "" turns a null cause message into "null" instead of
                // throwing. Only this error gets a single retry. A second failure reaches the
                // IOException handler below, because IIOException is an IOException.
                if (isClibSseError) {
                    logger.warn("clib jpeg sse2 encoding error caught - retry. " + iioe,
                        iioe);
                    result = writeWithImageIO(j, quality);
                } else {
                    // Other IIOExceptions are logged below and produce null.
                    throw iioe;
                }
            }
        } catch (final IOException ioe) {
            // Null is returned afterwards, so encode falls back to the classic codec.
            logError("Failed to create JPEG:" + ioe, ioe);
        } catch (final UnsatisfiedLinkError ule) {
            // This also covers the UnsatisfiedLinkErrors that writeWithImageIO raises when no
            // writer or output stream is available. This code never clears the property again.
            final String msg = "ImageIO.JPEG Encoding disabled:" + ule;
            logError(msg, ule);
            // disable if this was a linker error
            System.setProperty("jx.codec.dontUseImageIOForJPEG", "true");
        }
        return result;
    }




    /**
     * Writes with the first registered JPEG ImageWriter. A missing writer or output stream is
     * reported as UnsatisfiedLinkError, so the caller turns ImageIO off for later calls. An empty
     * result is reported as IOException.
     */
    private static byte[] writeWithImageIO(
        final BufferedImage image, final float quality) throws IOException, UnsatisfiedLinkError{
        final ByteArrayOutputStream dest = new ByteArrayOutputStream(
            bufferSize(image));
        final Iterator writers = ImageIO.getImageWritersByFormatName(
            "jpeg");

        if (!writers.hasNext()) {
            throw new UnsatisfiedLinkError(
                "ImageIO: ImageWriter for \"jpeg\" not found");
        }

        final ImageWriter w = (ImageWriter) writers.next();
        if (w == null) {
            throw new UnsatisfiedLinkError("ImageWriter was null!");
        }
        final ImageOutputStream myos = ImageIO.createImageOutputStream(dest);
        if (myos == null) {
            throw new UnsatisfiedLinkError(
                "ImageIO failed to create ImageOutputStream for stream class: "
                    + dest.getClass());
        }
        try {
            w.setOutput(myos);

            // Quality must lie in 0..1. setCompressionQuality rejects other values with
            // IllegalArgumentException, which the callers do not catch.
            final ImageWriteParam p = new JPEGImageWriteParam(null);

            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionQuality(quality);

            w.write(null, new IIOImage(image, null, null), p);
            // Flushing the image stream pushes its buffered bytes into dest before they are copied
            // out.
            myos.flush();
        } finally {
            w.dispose();
            myos.close();
        }
        dest.flush();
        final byte[] result = dest.toByteArray();
        if (result.length == 0) {
            throw new IOException("ImageIO.write result:empty");
        }
        return result;
    }

    /**
     * Logs with the stack trace at debug level, otherwise only the message at info level.
     */
    private static void logError(final String msg, final Throwable thr) {
        if (logger.debugIsEnabled()) {
            logger.debug(msg, thr);
        } else if (logger.infoIsEnabled()) {
            logger.info(msg);
        }

    }

    /**
     * Encodes the image using the classic jpeg codec.
     */
    private static byte[] encodeWithClassicCodec(final BufferedImage image, final float quality) {
        logger.debug("create jpeg using classic ACME jpeg codec");
        byte[] result = null;
        try {
            final ByteArrayOutputStream dest = new ByteArrayOutputStream(
                bufferSize(image));

            try {
                final JPEGImageEncoder encoder =
                    JPEGCodec.createJPEGEncoder(dest);
                final JPEGEncodeParam param =
                    encoder.getDefaultJPEGEncodeParam(image);
                // Passing true forces baseline-compatible quantization tables.
                param.setQuality(quality, true);
                encoder.encode(image, param);
                dest.flush();

                result = dest.toByteArray();
                if (result.length == 0) {
                    // The empty array is still returned, not null.
                    logger.warn("failed to create JPG image");
                }
            } finally {
                dest.close();
            }
        } catch (final Exception imgencoder_ex) {
            // An exception before toByteArray leaves result null. One thrown by close keeps the
            // bytes already copied.
            logger.warn("failed to create JPEG image:" + imgencoder_ex,
                imgencoder_ex);
        }

        return result;
    }

    /**
     * Initial capacity of the destination stream.
     */
    private static int bufferSize(final BufferedImage img) {
        final int w = img.getWidth();
        // This only sets the initial capacity, and the stream grows as needed. For example, 40x30
        // gives 400, and 300x200 gives 20000, which is capped to 1024.
        return Math.min(1024, img.getHeight() * w / 3);
    }

    /**
     * Cached result of {@link #detectSse2()}.
     */
    private static Boolean sse2Available = null;

    /**
     * Detects whether the SSE2 variant of the ImageIO JPEG native library is in use.
     *
     * @return <code>true</code> if on Windows a loaded library ends with
     *         <code>clib_jiio_sse2.dll</code>.
     */
    private static synchronized boolean detectSse2() {
        // The result is cached for the life of the class. The method is synchronized so concurrent
        // first calls detect only once.
        if (sse2Available != null) {
            return sse2Available.booleanValue();
        }
        // Set before detection so that non-Windows systems get false.
        sse2Available = Boolean.FALSE;
        if (OSVersion.isWindows()) {
            try {
                final String utilClassName =
                    "com.sun.medialib.codec.jiio.Util";
                final Class utilClass = JpegEncoder.class.getClassLoader().loadClass(
                    utilClassName);
                // Instantiating runs the class's initialization before the loaded libraries are
                // scanned. Failures here are only logged, and the scan still runs.
                utilClass.newInstance();
            } catch (final ClassNotFoundException e) {
                logError("ImageIO com.sun.medialib.codec.jiio not in classpath", e);
            } catch (final Throwable cannotDetect) {
                logger.warn("Failed to detect SSE2:" + cannotDetect, cannotDetect);
            }
            final Iterator iter = LibLoader.getLoadedLibraries();
            while (iter.hasNext()) {
                // Lower-cased so the file name matches regardless of case.
                final String dllpath = iter.next().toString().toLowerCase();
                if (dllpath.endsWith("clib_jiio_sse2.dll")) {
                    sse2Available = Boolean.TRUE;
                    break;
                }
            }
        }
        return sse2Available.booleanValue();
    }

}
