/*
 * Turns a byte array of JPEG data into a BufferedImage by trying four decoders in a fixed order:
 * ImageIO, the com.sun JPEGCodec, ByteSource with ImageFactory, and finally an ImageIcon drawn
 * into an ARGB image. A decoder signals failure by returning null, which moves decode on to the
 * next one. The ImageIO step is skipped while the system property named by
 * PROPERTY_DONT_USE_IMAGEIO is true. A native link failure sets that property, so later calls in
 * the same JVM skip ImageIO. Each stream-based step wraps the buffer in its own
 * ByteArrayInputStream and closes it quietly.
 */
package com.fenvonor.imageio.jpeg;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.fenvonor.imageio.codec.ByteSource;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageFactory;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Decodes <code>BufferedImages</code> from JPEG, using ImageIO, the classic
 * JPEG codecs or an <code>ImageIcon</code>.
 */
public class JpegDecoder {

    /**
     * name of the logger.
     */
    public static final String LOGGER_NAME = "jx.gui.codec.jpegencoder";

/**
 * Read with Boolean.getBoolean, so only the value "true", in any letter case, disables ImageIO.
 * decodeWithImageIO also sets it itself after an UnsatisfiedLinkError.
 */
public static final String PROPERTY_DONT_USE_IMAGEIO = "jx.codec.dontUseImageIOForJPEG";

    private static Logger logger = LoggerFactory.getInstance(LOGGER_NAME);

    /**
     * Decodes a Jpeg, trying ImageIO, the classic codecs and an ImageIcon in turn.
     *
     * @param buf
     *            Buffer containing a Jpeg image
     * @return Decoded Image, or <code>null</code> if failed
     */
    public static BufferedImage decode(final byte[] buf) {
      // Sits outside the try because decodeWithImageIO catches its own failures and declares no
      // checked exception.
      BufferedImage result = decodeWithImageIO(buf);
      try {
        if (result == null) {
          result = decodeWithClassicJpegCodec(buf);
        }
        
        if (result == null) {
          result = decodeWithClassicDecoder(buf);
        }
        
        if (result == null) {
          // last resort
          result = decodeWithImageIcon(buf);
        }
    
        if (result == null) {
          logger.error("Exception while decoding JPEG data to Buffered Image.");
        }
      } catch (DecodingException ex) {
        // Only decodeWithClassicDecoder declares DecodingException, so reaching here skips the
        // ImageIcon fallback and returns null.
        logger.error("Failed to decode JPEG image data. (" + ex + ")", ex);
      }
  
      return result;
    }



    /**
     * Copies an Image to a ARGB buffer using an ImageIcon.
     */
    private static BufferedImage decodeWithImageIcon(final byte[] buf) {
        logger.debug("decoding jpeg using ImageIcon");
        final Image img = new ImageIcon(buf).getImage();
        // The null observer works because ImageIcon has already waited for loading, so the sizes
        // are known here.
        final BufferedImage target = new BufferedImage(img.getWidth(null),
                img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        final Graphics g = target.createGraphics();
        try {
            g.drawImage(img, 0, 0, null);
        } finally {
            g.dispose();
        }
        return target;
    }

    /**
     * Decodes using the ImageIO framework. Return <code>null</code> if failed.
     * Handles the {@link #PROPERTY_DONT_USE_IMAGEIO} property.
     */
    private static BufferedImage decodeWithImageIO(final byte[] buf) {
        // Checked on every call, so a property set at runtime takes effect for the next image.
        if (Boolean.getBoolean(PROPERTY_DONT_USE_IMAGEIO)) {
            logger.debug(
                "ImageIO not used because of property "
                + PROPERTY_DONT_USE_IMAGEIO);
            return null;
        }
        
        final ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        try {
            logger.debug("decoding jpeg using ImageIO");
            // ImageIO.read also returns null when no registered reader accepts the data, which
            // likewise sends decode on to the next decoder.
            return ImageIO.read(bis);
        } catch (IOException ioe) {
            logger.debug("failed to decode jpeg using ImageIO:" + ioe, ioe);
            return null;
        } catch (UnsatisfiedLinkError ule) {
            logger.debug("library missing - failed to decode jpeg using ImageIO:" + ule, ule);
            // disable if this was a linker error
            System.setProperty(PROPERTY_DONT_USE_IMAGEIO, "true");
            // Unlike an IOException, this failure affects every later decode and encode that
            // checks the same property.
            return null;
        } finally {
            // Runs on every path, including the error returns, so no stream is left open whichever
            // branch exits.
            FileAccess.closeInputStreamQuietly(bis);
        }
    }



    /**
     * Decode using <code>com.sun.image.codec.jpeg.JPEGCodec</code>.
     */
    private static BufferedImage decodeWithClassicJpegCodec(final byte[] imageData)
        throws ImageFormatException {
        logger.debug("decoding jpeg using oldAcmeJPEGCodec");
        final ByteArrayInputStream bis = new ByteArrayInputStream(imageData);
        try {
            final JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(
                    bis);

            return decoder.decodeAsBufferedImage();
        } catch (final IOException io_ex) {
            // An IOException yields null so the next decoder is tried. ImageFormatException does
            // the same.
            logger.error("Cant create JPEG image data.", io_ex);
            // ImageFormatException must be caught separately, since this method throws it to no
            // caller in practice and decode cannot catch it.
            return null;
        } catch (final ImageFormatException if_ex) {
            logger.error("Cant create JPEG image data.", if_ex);
            return null;
        } finally {
            FileAccess.closeInputStreamQuietly(bis);
        }
    }

    /**
     * Delegate to the classic jpeg decoder.
     */
    private static BufferedImage decodeWithClassicDecoder(final byte[] buf)
        throws DecodingException {
        logger.debug("decoding jpeg using old classicJPEGDecoder");
        final ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                
        try {
            final ByteSource bs = new ByteSource(bis);
            bs.decode();
            
            // Reads width, height and pixels only after decode() has consumed the stream.
            return ImageFactory.createFromInts(bs.getInts
                (true), bs.getWidth(), bs
                .getHeight(), null);
        } catch (final IOException io_ex) {
            // Only IOException becomes null here; a DecodingException propagates to decode, which
            // then stops trying decoders.
            logger.error("Cant read JPEG image data.", io_ex);
            return null;
        } finally {
            FileAccess.closeInputStreamQuietly(bis);
        }
    }


}
