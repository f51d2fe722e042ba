package com.fenvonor.imageio.jpegnew;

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
 * Encodes a BufferedImage to JPEG bytes through ImageIO. Failures are logged and returned as null,
 * never thrown.
 */
public class BufferedImageToJPEG {

    private static Logger logger = LoggerFactory
            .getInstance("jx.gui.codec.jpegencoder");

    public static final float DEFAULT_QUALITY = 0.75f;

    /**
     *
     * @param bufferedImage image to encode
     * @return jpeg bytes, or null if encoding failed
     */
    public static byte[] createJPEG(BufferedImage bufferedImage, float jpgQuality) {

        byte[] result = null;

        result = createJPEG_ImageIO(bufferedImage, jpgQuality);

        return result;
    }

    private static BufferedImage createJPEG_BugFix9170(BufferedImage bufferedImage) {

        // copy small non-RGB images into a TYPE_INT_RGB image when the SSE2 codec is in use

        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();

        // Defaults to 80 when the property is absent or not a valid integer.
        int shrinkSize = Integer.getInteger("jx.sse2copy.shrinksize", 80);
        boolean doSmall = Boolean.getBoolean("jx.sse2copy.allSizes") ||
                (width <= shrinkSize && height <= shrinkSize);

        boolean doSSE2 = isSSE2EnabledForImageIO_win() || Boolean.getBoolean("jx.sse2copy.doSSE2");

        // The copy is made only for non-TYPE_INT_RGB images with both sides within shrinkSize (or
        // any size with allSizes), while the SSE2 codec is detected or forced. The disabled
        // property turns the copy off.
        if (bufferedImage.getType() != BufferedImage.TYPE_INT_RGB &&
                !Boolean.getBoolean("jx.sse2copy.disabled") && doSmall &&
                doSSE2) {
            BufferedImage bi = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_RGB);

            // draw image into copy
            Graphics g = bi.createGraphics();

            try {
                g.drawImage(bufferedImage, 0, 0, null);
            } finally {
                g.dispose();
            }

            bufferedImage = bi;
        }

        return bufferedImage;
    }

    private static byte[] createJPEG_ImageIO(BufferedImage bufferedImage, float jpgQuality) {

        logger.debug("create jpeg using ImageIO");

        bufferedImage = createJPEG_BugFix9170(bufferedImage);
        byte[] result = null;

        try {

            // The retry below only happens when the cause is a RuntimeException whose message
            // contains "CAUGHT SSE2". The "" + prefix turns a null message into "null", so indexOf
            // never sees null.
            try {
                result = createJPEG_ImageIOBody(bufferedImage, jpgQuality);

            } catch (IIOException e) {
                // The native SSE2 codec may report an error as a RuntimeException cause
                // containing "CAUGHT SSE2"; in that case the encoding is retried once.

                if ((e.getCause() instanceof RuntimeException) &&
                        (("" + e.getCause().getMessage()).indexOf("CAUGHT SSE2") != -1)) {

                    logger.warn("clib jpeg sse2 encoding error caught - retry. " +
                            e, e);

                    // There is only one retry. A second failure goes to the outer IOException
                    // handler and the method returns null.
                    result = createJPEG_ImageIOBody(bufferedImage, jpgQuality);

                } else {

                    // other error case.

                    throw e;
                }
            }
        } catch (IOException e) {

            // This covers write failures and empty output. Missing writers or streams arrive as
            // UnsatisfiedLinkError. Both cases leave result null.
            logAsInfoAndDebug("Failed to create JPEG:" + e, e);

        } catch (UnsatisfiedLinkError e) {

            // no usable encoder available on the system

            logAsInfoAndDebug("ImageIO.JPEG Encoding disabled:" + e, e);

        }

        return result;
    }

    private static byte[] createJPEG_ImageIOBody(BufferedImage bufferedImage,
        float jpgQuality)
            throws IOException, UnsatisfiedLinkError {

        byte[] result;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(getExpectedJPEGSize(
                bufferedImage));

        // Get the ImageWriters for "jpeg"
        Iterator<ImageWriter> imageWriterIterator = ImageIO.getImageWritersByFormatName("jpeg");

        // if we didn't get any ImageWriters, bail
        if (!imageWriterIterator.hasNext()) {
            // Throw the UnsatisfiedLinkError because it means the
            // host does not have the requisite image libs loaded
            throw new UnsatisfiedLinkError(
                    "ImageIO: ImageWriter for \"jpeg\" not found");
        }

        // get the first ImageWriter
        ImageWriter writer = imageWriterIterator.next();

        if (writer == null) {
            throw new UnsatisfiedLinkError("ImageWriter was null!");
        }

        // create an ImageOutputStream for our ByteArrayOutputStream
        ImageOutputStream ios = ImageIO.createImageOutputStream(baos);

        if (ios == null) {
            throw new UnsatisfiedLinkError(
                    "ImageIO failed to create ImageOutputStream for stream class: " +
                            baos.getClass());
        }

        try {
        // set the output for the ImageWriter
        writer.setOutput(ios);

        // create the write params to tell the ImageWriter how to write the data
        ImageWriteParam iwparam = new JPEGImageWriteParam(null);

        // setCompressionQuality throws IllegalStateException unless the compression mode is
        // MODE_EXPLICIT, so this order is required.
        iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

        // quality ranges from 0.0 to 1.0
        iwparam.setCompressionQuality(jpgQuality);

        // call to the ImageWriter to write the image with the info in the
        // jpeg param object to the ImageOutputStream
        writer.write(null, new IIOImage(bufferedImage, null, null), iwparam);

        // Flushing pushes buffered bytes into baos before toByteArray reads them.
        ios.flush();
        } finally {
            // clean up the writer to reclaim memory
            writer.dispose();
            ios.close();
        }

        // flush the output stream
        baos.flush();

        // get the bytes we wrote to the stream
        result = baos.toByteArray();

        // An empty encoding is reported as an IOException, so callers get null rather than a
        // zero-length array.
        if (result.length == 0) {
            throw new IOException("ImageIO.write result:empty");
        }

        return result;
    }

    private static void logAsInfoAndDebug(String msg, Throwable e) {

        // The stack trace is logged only at debug level; at info level only the message is logged.
        if (logger.debugIsEnabled()) {
            logger.debug(msg, e);
        } else if (logger.infoIsEnabled()) {
            logger.info(msg);
        }
    }

    /*
     * Initial buffer size for the encoded JPEG: a third of the pixel count, at most 1024 bytes.
     */
    private static int getExpectedJPEGSize(BufferedImage bufferedImage) {

        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();

        // Worked numbers: 40x30 pixels gives 1200 / 3 = 400 bytes, while 100x100 gives 3333,
        // capped to 1024. The buffer still grows past this size as needed.
        int expectedSize = Math.min(1024, (height * width) / 3);

        return expectedSize;
    }

    private static Boolean checkSSE2Enabled_win_result = null;

    private static synchronized boolean isSSE2EnabledForImageIO_win() {

        if (checkSSE2Enabled_win_result != null) {
            return checkSSE2Enabled_win_result;
        }

        // False is cached before detection starts, so a failed or non-Windows check is never
        // repeated and later calls return false directly.
        checkSSE2Enabled_win_result = Boolean.FALSE;

        if (OSVersion.isWindows()) {

            // only detect under windows

            try {

                // Failure to load or instantiate is only logged. The library scan below still
                // runs.
                Class utilClass =
                        BufferedImageToJPEG.class.getClassLoader()
                        .loadClass("com.sun.medialib.codec.jiio.Util");

                // instantiate so the native codec libraries get loaded

                utilClass.newInstance();

            } catch (ClassNotFoundException e) {
                logAsInfoAndDebug("ImageIO com.sun.medialib.codec.jiio not in classpath",
                        e);

            } catch (Throwable t) {
                logger.warn("Failed to detect SSE2:" + t, t);
            }

            Iterator iterator = LibLoader.getLoadedLibraries();
            String libname;

            // search sse2 dll

            while (iterator.hasNext()) {
                // Lowercasing makes the DLL name match regardless of case.
                libname = iterator.next().toString().toLowerCase();

                if (libname.endsWith("clib_jiio_sse2.dll")) {

                    // sse2 version found

                    checkSSE2Enabled_win_result = Boolean.TRUE;

                    break;
                }
            }

            return checkSSE2Enabled_win_result.booleanValue();

        } else {

            return false;
        }
    }
}
