/*
 * Decodes one JPEG frame by trying up to three decoders in turn: the JRE's com.sun.imageio JPEG
 * reader, the CLib JPEG reader from JAI Image I/O, and a pure-Java JPEGFile/Bitmap path that takes
 * its geometry from the image module. Each attempt writes a BufferedImage or a raw DataBuffer into
 * a shared DecodeResult, or records its failure there instead of throwing. The next attempt runs
 * only while the result is still empty. The two ImageIO readers are looked up once, cached in
 * static fields and reused under one static lock. If no attempt yields an image, the recorded
 * failures are folded into the thrown exception.
 */
package com.fenvonor.dicomTk.codec.apple;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.imageio.codec.Bitmap;
import com.fenvonor.imageio.codec.JPEGFile;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.stream.ImageInputStream;

public class JPEGCodecDecodeFrameOSX {

    /**
     * logging instance 
     */
    private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.codec.jpeg.osx");
    /**
     * Cached reader created once from the registered provider; it stays null if the lookup or
     * creation failed.
     */
    private static ImageReader appleJREJPEGImageReader = null;
    private static ImageReader appleCLibJPEGImageReader = null;
    /**
     * Set on the first lookup, so a missing provider is not searched for again on later frames.
     */
    private static boolean appleJREJPEGIRChecked = false;
    private static boolean appleCLibJPEGIRChecked = false;
    /**
     * Lock under which all decoding attempts are serialized.
     */
    private static Object syncJAI = new Object();

    /**
     * Non-static inner class, so an instance of the outer class is needed to create it; it holds
     * the output of whichever decoder succeeded.
     */
    public class DecodeResult {

        public BufferedImage bufferedImage = null;
        public DataBuffer buffer = null;
        /**
         * Throwables collected from failed decoding attempts, most recent first.
         */
        private List throwables = new ArrayList();

        boolean containsImage() {

            // Success means either a full BufferedImage from an ImageIO reader or a bare
            // DataBuffer from the pure-Java path.
            return bufferedImage != null || buffer != null;
        }

        Throwable[] getThrowables() {

            return (Throwable[]) throwables.toArray(new Throwable[throwables.size()]);
        }

        void pushThrowable(Throwable t) {

            throwables.add(0, t);
        }
    }
    //~--- methods ------------------------------------------------------------

    /**
     * Decodes a JPEG frame, trying the available decoders one after another.
     */
    public DecodeResult decodeFrameOSX(byte[] sourceByteArray, TransferSyntax ts, ImageModule imageModule) throws UnsupportedEncodingException {

        DecodeResult result = new DecodeResult();

        // Both cached readers are shared static state, so the lock is held across all three
        // attempts to keep each setInput and read pair from interleaving with another thread's.
        synchronized (syncJAI) {
            if (logger.debugIsEnabled()) {
                logger.debug("JPEG decode, decodeFrameOSX(), 1. try");
            }

            // 1. try Apple's com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi
            decodeFrameOSX_sun_imageio_plugins_JPEGImageReaderSpi(sourceByteArray, result);
            // 2. try Apple's com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi
            if (!result.containsImage()) {
                if (logger.debugIsEnabled()) {
                    logger.debug("JPEG decode, decodeFrameOSX(), 2. try");
                }

                decodeFrameOSX_sun_media_imageio_plugins_jpeg_CLibJPEGImageReaderSpi(sourceByteArray, result);
                // 3. try visus standard decoder JPEGFile
                if (!result.containsImage()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("JPEG decode, decodeFrameOSX(), 3. try (JPEGFile)");
                    }

                    decodeFrameOSX_visus_pure_java(sourceByteArray, imageModule, result);
                }
            }
        }

        if (!result.containsImage()) {
            Throwable[] t = result.getThrowables();

            // With recorded failures, the message lists each toString inside parentheses, e.g. two
            // failures A and B give "( A B )". The full stack traces go into the message of the
            // attached cause.
            if (t.length != 0) {
                String msg = "";
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(bos, true);

                for (int n = 0; n != t.length; n++) {
                    msg += " " + t[n].toString() + "";
                    t[n].printStackTrace(ps);
                    ps.println();
                    ps.println();
                }

                msg = "(" + msg + " )";

                UnsupportedEncodingException ex = new UnsupportedEncodingException("No Java JPEG ImageReader available for decoding " + ts.getTransferSyntaxString() + " " + msg);
                Throwable cause = new UnsupportedEncodingException(bos.toString());

                ex.initCause(cause);

                throw ex;
            }
            // Reached when the result is empty but no decoder recorded a failure.
            throw new UnsupportedEncodingException("No Java JPEG ImageReader available for decoding " + ts.getTransferSyntaxString());
        }

        return result;
    } // decodeFrameOSX

    private static void decodeFrameOSX_visus_pure_java(byte[] sourceByteArray, ImageModule imageModule, DecodeResult result) {

        try {
            if (logger.debugIsEnabled()) {
                logger.debug("decoding JPEG with visus standard decoder classes (pure java)");
            }

            boolean isRGB = imageModule.isRGBImage();
            int height = imageModule.getImageHeight();
            int width = imageModule.getImageWidth();
            int stored = imageModule.getBitsStoredAsInt();
            // Defaults to interleaved samples unless a system property asks for the DICOM planar
            // configuration to decide.
            boolean isInterleaved = true;

            if (Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag") || Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy")) {
                if (logger.debugIsEnabled()) {
                    logger.debug("determining planar configuration by DICOM tag");
                }

                // The legacy property inverts the mapping, so a planar configuration of true is
                // read as interleaved.
                if (Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy")) {
                    isInterleaved = imageModule.isPlanarConfiguration();
                } else {
                    isInterleaved = !imageModule.isPlanarConfiguration();
                }
            } else {
                if (logger.debugIsEnabled()) {
                    logger.debug("setting planar configuration to interleaved");
                }

                // Without either property, the image module is rewritten to say interleaved, to
                // match the samples requested below.
                imageModule.setPlanarConfiguration(false);
            }

            // Sizes come from the image module, not from the JPEG stream; the last argument is 1
            // for RGB images and 0 otherwise.
            Bitmap bitmap = new Bitmap(width, height, stored, isRGB ? 1 : 0);

            bitmap.free();
            bitmap.convert(new JPEGFile(sourceByteArray));

            // Up to 8 stored bits gives a byte buffer (e.g. 8 bits gives DataBufferByte), while 12
            // or 16 stored bits give unsigned shorts.
            if (stored <= 8) {
                byte[] bytes = bitmap.getBytes(isInterleaved);
                result.buffer = new DataBufferByte(bytes, bytes.length);
            } else {
                short[] shorts = bitmap.getShorts(isInterleaved);
                result.buffer = new DataBufferUShort(shorts, shorts.length);
            }
        } catch (Throwable t) {
            // ThreadDeath is rethrown so that a thread stop still takes effect; every other
            // Throwable, Errors included, is recorded for the final message.
            if (t instanceof ThreadDeath) {
                throw (ThreadDeath) t;
            }

            result.pushThrowable(t);
        }
    } // decodeFrameOSX_visus_pure_java

    private static void decodeFrameOSX_sun_imageio_plugins_JPEGImageReaderSpi(byte[] sourceByteArray, DecodeResult result) {

        try {

            // 1. try Apple's com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi
            if (!appleJREJPEGIRChecked && (appleJREJPEGImageReader == null)) {
                appleJREJPEGIRChecked = true;

                ImageReaderSpi irs = (ImageReaderSpi) getSpiByClassName("com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi");

                if (irs == null) {
                    String msg = "no SpiByClassName detected for com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi.";

                    // Thrown only to reach the catch below, so that the missing provider is
                    // recorded and logged.
                    throw new Exception(msg);
                }

                appleJREJPEGImageReader = irs.createReaderInstance();
            }

            if (appleJREJPEGImageReader != null) {

                ByteArraySeekableStream seekIs = new ByteArraySeekableStream(sourceByteArray);

                try {
                    ImageInputStream iis = ImageIO.createImageInputStream(seekIs);

                    if (iis == null) {
                        throw new NullPointerException("ImageIO.createImageInputStream failed.");
                    }

                    try {
                        // The cached reader is reused for every frame, so each call replaces the
                        // previous input; the lock in decodeFrameOSX keeps these calls serialized.
                        appleJREJPEGImageReader.setInput(iis);
                        result.bufferedImage = appleJREJPEGImageReader.read(0);
                    } finally {
                        iis.close();
                    }
                } finally {
                    seekIs.close();
                }
            }
        } catch (Throwable t) {
            if (t instanceof ThreadDeath) {
                throw (ThreadDeath) t;
            }

            result.pushThrowable(t);

            // A warning is logged only when the reader was never created; read failures of an
            // existing reader are only recorded.
            if (appleJREJPEGImageReader == null) {
                logger.warn("createReaderInstance failed for 'com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi':" + t, t);
            }
        }
    } // decodeFrameOSX_sun_imageio_plugins_JPEGImageReaderSpi

    private static void decodeFrameOSX_sun_media_imageio_plugins_jpeg_CLibJPEGImageReaderSpi(byte[] sourceByteArray, DecodeResult result) {

        try {

            // 2. try Apple's com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi
            if (!appleCLibJPEGIRChecked && (appleCLibJPEGImageReader == null)) {
                appleCLibJPEGIRChecked = true;

                ImageReaderSpi irs = (ImageReaderSpi) getSpiByClassName("com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi");

                // Unlike the first decoder, a missing CLib provider records no failure, and the
                // step is skipped silently.
                if (irs != null) {
                    appleCLibJPEGImageReader = irs.createReaderInstance();
                }
            }

            if (appleCLibJPEGImageReader != null) {

                ByteArraySeekableStream seekIs = new ByteArraySeekableStream(sourceByteArray);

                try {
                    ImageInputStream iis = ImageIO.createImageInputStream(seekIs);

                    if (iis == null) {
                        throw new NullPointerException("ImageIO.createImageInputStream failed for clib.");
                    }

                    try {
                        appleCLibJPEGImageReader.setInput(iis);
                        result.bufferedImage = appleCLibJPEGImageReader.read(0);
                    } finally {
                        iis.close();
                    }
                } finally {
                    seekIs.close();
                }
            }
        } catch (Throwable t) {
            if (t instanceof ThreadDeath) {
                throw (ThreadDeath) t;
            }

            result.pushThrowable(t);

            if (appleCLibJPEGImageReader == null) {
                logger.warn("createReaderInstance failed for 'com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi':" + t, t);
            }
        }
    } // decodeFrameOSX_sun_media_imageio_plugins_jpeg_CLibJPEGImageReaderSpi

    /**
     * Looks up the registered service provider of the given class name, or null if unavailable.
     */
    private static ImageReaderWriterSpi getSpiByClassName(String className) {

        try {
            Class clazz = Class.forName(className);

            // Returns the provider registered for exactly that class; an unknown class name ends
            // in the catch and yields null.
            return (ImageReaderWriterSpi) IIORegistry.getDefaultInstance().getServiceProviderByClass(clazz);
        } catch (Exception exception) {
            return null;
        }
    }
}
