/*
 * Decodes JPEG bytes into a BufferedImage, first through ImageIO and, when that yields nothing,
 * through an ImageIcon redrawn onto a new image. The ImageIO path logs its failures at debug level
 * and returns null, so the caller only sees an error once both paths have failed. toBufferedImage
 * stands on its own and copies any RenderedImage into a BufferedImage. All methods are static and
 * share one class-wide logger.
 */
package com.fenvonor.imageio.jpeg2;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Class for decoding JpegData to BufferedImage.
 *
 * 
 */
public class JpegDecoder {
    public static final String LOGGER_NAME = "jx.gui.codec.jpegencoder";
    private static Logger logger = LoggerFactory.getInstance(LOGGER_NAME);

    /**
     * Create java.awt.image.BufferedImage from jpeg data.
     * 
     * @param jpgData the jpeg compressed data like you get them from {@link JpegEncoder#encode(BufferedImage, float)}
     * @return a java.awt.image.BufferedImage object or {@code null} if failed.
     */
    public static BufferedImage decode(byte[] jpgData) {
        // ImageIO.read returns null when no registered reader accepts the bytes, and this helper
        // also returns null after catching a failure, so both cases fall through to the ImageIcon
        // attempt.
        BufferedImage result = decodeWithImageIo(jpgData);
        try {
            if (result == null)
                result = decodeWithImageIcon(jpgData);
            if (result == null) {
                logger.error("Exception while decoding JPEG data to Buffered Image.");
            }
        } catch (RuntimeException ex) {
            logger.error("Failed to decode JPEG image data. (" + ex + ")", ex);
        }
        return result;
    }

    private static BufferedImage decodeWithImageIo(byte[] jpgData) {
        ByteArrayInputStream r = new ByteArrayInputStream(jpgData);
        try {
            logger.debug("decoding jpeg using ImageIO");
            return ImageIO.read(r);
        } catch (IOException ex) {
            // use debug instead of error here since we use fallback method
            logger.debug("failed to decode jpeg using ImageIO:" + ex, ex);
        } catch (UnsatisfiedLinkError noImageIoEncoder) {
            logger.debug("library missing - failed to decode jpeg using ImageIO:" + noImageIoEncoder, noImageIoEncoder);
        } finally {
            // The stream is closed on success and on failure alike.
            FileAccess.closeInputStreamQuietly(r);
        }
        return null;
    }

    private static BufferedImage decodeWithImageIcon(byte[] jpgData) {
        logger.debug("decoding jpeg using ImageIcon");
        Image img = new ImageIcon(jpgData).getImage();
        // If the icon could not load the data, its width and height are -1, and this constructor
        // throws IllegalArgumentException, which decode catches.
        BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics bg = bi.createGraphics();
        try {
            bg.drawImage(img, 0, 0, null);
        } finally {
            bg.dispose();
            bg = null;
        }
        return bi;
    }

    /**
     * A BufferedImage is returned as the same instance; anything else is copied pixel by pixel.
     */
    public static BufferedImage toBufferedImage(RenderedImage ren) {
        if (ren instanceof BufferedImage)
            return (BufferedImage) ren;
        ColorModel cm = ren.getColorModel();
        WritableRaster raster =
                cm.createCompatibleWritableRaster(ren.getWidth(), ren.getHeight());

        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        String[] keys = ren.getPropertyNames();
        // getPropertyNames can return null when the image has no properties, so the loop is
        // skipped in that case.
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                properties.put(keys[i], ren.getProperty(keys[i]));
            }
        }
        BufferedImage ret  =
                new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), properties);
        // The pixels are copied only after ret is built; this works because ret wraps this same
        // raster, so the copy lands in the returned image.
        ren.copyData(raster);
        return ret;
    }
}
