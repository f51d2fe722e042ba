package com.fenvonor.imageio;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.DicomInformationCreator;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.codec.Bitmap;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Static helpers that wrap raw pixel arrays as BufferedImages, scale or pad images to square edge
 * lengths, and draw placeholder images.
 */
public class BufferedImageHelper {
    private static final Logger logger = LoggerFactory.getInstance(BufferedImageHelper.class.getSimpleName());

    /**
     * Uses the whole array from index 0 and an empty property table.
     */
    public static BufferedImage embedRGBArray(int[] rgb_array, int width, int height, boolean hasAlpha) {
        return embedRGBArray(rgb_array, 0, width, height, hasAlpha, null);
    } // embedRGBArray()


    /**
     * Wraps rgb_array without copying: DataBufferInt keeps the array, so pixels written to the
     * image show up in the array and vice versa. Each int holds one pixel.
     */
    public static BufferedImage embedRGBArray(
            int[] rgb_array,
            int offset, int width, int height,
            boolean hasAlpha,
            Hashtable properties) {
        // Needs at least width*height ints after offset; e.g. length 100 and offset 10 leave room
        // for 90 pixels, so 10x9 passes and 10x10 throws.
        if (rgb_array.length - offset < width * height) {
            throw new IllegalArgumentException(
                    "offset(" + offset + "), array.length(" + rgb_array.length + "), " +
                            "width (" + width + "), height (" + height + ") mismatch");
        } // if

        // Only reachable when width*height is zero or less, since otherwise the first check
        // already rejects an offset at or past the end.
        if (offset >= rgb_array.length) {
            throw new IllegalArgumentException(
                    "offset(" + offset + ") > array.length(" + rgb_array.length + ")");
        } // if

        DataBuffer data_buffer =
                new DataBufferInt(rgb_array, rgb_array.length, offset);
        // The masks must match how the ints are packed; the four-mask variant gives the raster an
        // alpha band in the top byte.
        SampleModel sample_model = new SinglePixelPackedSampleModel(
                DataBuffer.TYPE_INT, width, height,
                hasAlpha ? ARGB_BAND_MASK : RGB_BAND_MASK);

        WritableRaster writable_raster
                = Raster.createWritableRaster(sample_model, data_buffer, null);

        ColorModel color_model = new DirectColorModel(hasAlpha ? 32 : 24, // 24 out of 32 bits are used without alpha
                0x00ff0000, // Red
                0x0000ff00, // Green
                0x000000ff, // Blue
                hasAlpha ? 0xff000000 : 0x00000000); // Alpha

        return new BufferedImage(color_model, writable_raster, !hasAlpha,
                properties != null ? properties : new Hashtable());
    } // embedRGBArray()

    /**
     * Creates a <code>BufferedImage</code> with the given short array as the image data buffer
     *
     * @param short_array        short array containing the image raw data
     * @param short_array_offset offset in which the data start
     * @param width              image width in px
     * @param height             image height in px
     * @param properties         <code>Hashtable</code> containing the image properties
     * @param gray_bits          number of gray bits per pixel
     * @return <code>BufferedImage</code> containing the image data provided and having image properties set
     */
    public static BufferedImage embedGrayArray(short[] short_array, int short_array_offset,
                                               int width, int height,
                                               Hashtable properties, int gray_bits) {
        return embedGrayArray(short_array, short_array_offset, width, height, properties, gray_bits, false);
    } // embedGrayArray()

    /**
     * Creates a <code>BufferedImage</code> with the given short array as the image data buffer
     *
     * @param short_array        short array containing the image raw data
     * @param short_array_offset offset in which the data start
     * @param width              image width in px
     * @param height             image height in px
     * @param properties         <code>Hashtable</code> containing the image properties
     * @param gray_bits          number of gray bits per pixel
     * @param signed             whether the short values are signed
     * @return <code>BufferedImage</code> containing the image data provided and having image properties set
     */
    public static BufferedImage embedGrayArray(short[] short_array, int short_array_offset,
                                               int width, int height,
                                               Hashtable properties, int gray_bits, boolean signed) {
        // Same size rule as embedRGBArray: width*height samples must follow the offset, and the
        // offset must lie inside the array.
        if (short_array.length - short_array_offset < width * height
                || short_array_offset >= short_array.length) {
            throw new IllegalArgumentException
                    ("ushort_array.length/offset/width/height mismatch");
        }

        DataBuffer data_buffer = null;
        // Signed data needs TYPE_SHORT so values below zero are kept; TYPE_USHORT reads the same
        // bits as 0..65535, e.g. 0xFFFF is -1 signed but 65535 unsigned. Both buffers wrap
        // short_array without copying.
        if (signed)
            data_buffer = new DataBufferShort(short_array, short_array.length - short_array_offset, short_array_offset);
        else
            data_buffer = new DataBufferUShort(short_array, short_array.length - short_array_offset, short_array_offset);

        int data_buffer_type = signed ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;

        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        // For unsigned data, gray_bits sets the white level to 2^gray_bits - 1, e.g. 12 maps
        // 0..4095 to black..white.
        int[] nBits = {gray_bits};
        ColorModel color_model = new ComponentColorModel(
                cs, nBits, false, true, Transparency.OPAQUE, data_buffer_type);


        // The sample model comes from the color model: one band of data_buffer_type per pixel,
        // scanline stride equal to width.
        SampleModel sample_model = color_model.createCompatibleSampleModel(width, height);

        WritableRaster writable_raster = Raster.createWritableRaster(
                sample_model,
                data_buffer,
                new Point(0, 0));

        return new BufferedImage(color_model, writable_raster, true,
                properties != null ? properties : new Hashtable());
    } // embedGrayArray()


    /**
     * Creates a <code>BufferedImage</code> with the given byte array as the image data buffer
     *
     * @param ubyte_array        byte array containing the image raw data
     * @param ubyte_array_offset offset in which the data start
     * @param width              image width in px
     * @param height             image height in px
     * @param properties         <code>Hashtable</code> containing the image properties
     * @param gray_bits          number of gray bits per pixel
     * @return <code>BufferedImage</code> containing the image data provided and having image properties set
     */
    public static BufferedImage embedGrayArray(byte[] ubyte_array,
                                               int ubyte_array_offset, int width, int height,
                                               Hashtable properties, int gray_bits) {
        // Same size rule as the short variants; the byte array is wrapped without copying.
        if (ubyte_array.length - ubyte_array_offset < width * height || ubyte_array_offset >= ubyte_array.length) {
            throw new IllegalArgumentException
                    ("byte_array.length/offset/width/height mismatch");
        } // if

        DataBuffer data_buffer =
                new DataBufferByte(ubyte_array, ubyte_array.length - ubyte_array_offset, ubyte_array_offset);

        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        int[] nBits = {gray_bits};
        ColorModel color_model = new ComponentColorModel(
                cs, nBits, false, true, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

        SampleModel sample_model = color_model.createCompatibleSampleModel(width, height);

        WritableRaster writable_raster = Raster.createWritableRaster(
                sample_model,
                data_buffer,
                new Point(0, 0));

        return new BufferedImage(color_model, writable_raster, true,
                properties != null ? properties : new Hashtable());
    } // embedGrayArray()


    /**
     * Masks for embedRGBArray, in red, green, blue order, with alpha last in the four-band
     * variant, the band order DirectColorModel expects.
     */
    private static final int[] RGB_BAND_MASK
            = {0x00ff0000, 0x0000ff00, 0x000000ff};

    private static final int[] ARGB_BAND_MASK
            = {0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000};


    /**
     * ORIGINAL keeps the fitted size; SQUARE_ORIGINAL pads to a square with the image at the top
     * or left; SQUARE_CENTERED pads and centers it.
     */
    public enum ScaleMode {
        ORIGINAL, SQUARE_ORIGINAL, SQUARE_CENTERED
    }

    /**
     * Scale the given BufferedImage to a new edge length, with original aspect ration.
     * In order to scale it to a square edge length it is calles the respective scaleMode-method.
     *
     * @param clippedScaledImageEdgeLength The new edge length of the scaled image
     * @param imageToScale                 The image to be scaled
     * @param scaleMode                    the mode of aspect ration (original or square) scaling
     * @return BufferedImage The scaled image
     */
    public static BufferedImage getScaledRectangleImage(int clippedScaledImageEdgeLength,
                                                        BufferedImage imageToScale,
                                                        ScaleMode scaleMode) {
        BufferedImage returnImage = null;
        Image scaledImage;

        // First the shorter side is scaled to the edge length; the branches below then fit the
        // longer side to the edge.
        returnImage = getScaledImage(clippedScaledImageEdgeLength, imageToScale);

        // determine graphics object parameters
        boolean isCenterImage = scaleMode == ScaleMode.SQUARE_CENTERED;

        // width greater than height: scale to clipScale size in width
        if (returnImage.getWidth() > clippedScaledImageEdgeLength) {
            // Here the height already equals the edge, so saveWidth stays the width and saveHeight
            // becomes the edge. Example: a 400x200 source with edge 100 is scaled to 200x100, then
            // factor 100/200 = 0.5 gives 100x50.
            int saveWidth = returnImage.getWidth() + (clippedScaledImageEdgeLength - returnImage.getHeight());
            int saveHeight = returnImage.getHeight() + (clippedScaledImageEdgeLength - returnImage.getHeight());
            double scaleDownFactor = ((double) saveHeight) / saveWidth;
            // The compound assignment truncates back to int, so fractional sizes round down.
            saveHeight *= scaleDownFactor;
            saveWidth *= scaleDownFactor;
            scaledImage = returnImage.getScaledInstance(saveWidth, saveHeight, Image.SCALE_REPLICATE);

            switch (scaleMode) {
                case SQUARE_ORIGINAL:
                case SQUARE_CENTERED:
                    returnImage = new BufferedImage(clippedScaledImageEdgeLength, clippedScaledImageEdgeLength, BufferedImage.TYPE_INT_ARGB);
                    break;
                case ORIGINAL:
                    returnImage = new BufferedImage(saveWidth, saveHeight, BufferedImage.TYPE_INT_ARGB);
                    break;
            }
            returnImage.getGraphics().setColor(Color.BLACK);
            int top = 0;
            // Continuing the example, centered mode draws at top = 50 - 25 = 25; otherwise top
            // stays 0. The unused part of the square stays transparent.
            if (isCenterImage && saveHeight < clippedScaledImageEdgeLength) {
                top = clippedScaledImageEdgeLength / 2 - saveHeight / 2;
            }
            returnImage.getGraphics().drawImage(scaledImage, 0, top, null);

            // width smaller than height: scale to clipScale size in height
        } else if (returnImage.getHeight() > clippedScaledImageEdgeLength) {
            // Mirror of the case above with width and height swapped: the width is the edge, and
            // the height is fitted to it.
            int saveWidth = returnImage.getWidth() + (clippedScaledImageEdgeLength - returnImage.getWidth());
            int saveHeight = returnImage.getHeight() + (clippedScaledImageEdgeLength - returnImage.getWidth());
            double scaleDownFactor = ((double) saveWidth) / saveHeight;
            saveHeight *= scaleDownFactor;
            saveWidth *= scaleDownFactor;
            scaledImage = returnImage.getScaledInstance(saveWidth, saveHeight, Image.SCALE_REPLICATE);

            switch (scaleMode) {
                case SQUARE_ORIGINAL:
                case SQUARE_CENTERED:
                    returnImage = new BufferedImage(clippedScaledImageEdgeLength, clippedScaledImageEdgeLength, BufferedImage.TYPE_INT_ARGB);
                    break;
                case ORIGINAL:
                    returnImage = new BufferedImage(saveWidth, saveHeight, BufferedImage.TYPE_INT_ARGB);
                    break;
            }
            returnImage.getGraphics().setColor(Color.BLACK);
            int left = 0;
            if (isCenterImage && saveWidth < clippedScaledImageEdgeLength) {
                left = clippedScaledImageEdgeLength / 2 - saveWidth / 2;
            }
            returnImage.getGraphics().drawImage(scaledImage, left, 0, null);

            // neither dimension exceeds clipScale
        } else {
            // width < clipScale: stored to the center of a clipScale * clipScale sized
            // graphics object
            if (returnImage.getWidth() < clippedScaledImageEdgeLength) {
                // Only a width below the edge gets padding here. An input that is exactly edge x
                // edge reaches neither inner branch and is returned as getScaledImage made it,
                // without padding.
                scaledImage = returnImage;
                int top = returnImage.getWidth();
                returnImage = new BufferedImage(
                        clippedScaledImageEdgeLength, clippedScaledImageEdgeLength,
                        BufferedImage.TYPE_INT_ARGB);
                returnImage.getGraphics().setColor(Color.BLACK);
                // top holds the width here. The x offset centers the narrower image, e.g. edge 100
                // and width 80 give x = 50 - 40 = 10.
                returnImage.getGraphics().drawImage(scaledImage, clippedScaledImageEdgeLength / 2 - top / 2, 0, null);
                // height < clipScale: stored to the center of a clipScale * clipScale sized
                // graphics object
            } else if (returnImage.getHeight() < clippedScaledImageEdgeLength) {
                scaledImage = returnImage;
                int top = returnImage.getHeight();
                returnImage = new BufferedImage(clippedScaledImageEdgeLength,
                        clippedScaledImageEdgeLength,
                        BufferedImage.TYPE_INT_ARGB);
                returnImage.getGraphics().setColor(Color.BLACK);
                returnImage.getGraphics().drawImage(scaledImage, 0, clippedScaledImageEdgeLength / 2 - top / 2, null);
            }
        }
        // hand back
        return returnImage;
    } // getScaledRectangleImage()

    /**
     * Scale the given BufferedImage to a new edge length, with original aspect ration
     *
     * @param clippedScaledImageEdgeLength The new edge length of the scaled image
     * @param imageToScale                 The image to be scaled
     * @return BufferedImage The scaled image
     */
    public static BufferedImage getClippedScaledImage(int clippedScaledImageEdgeLength,
                                                      BufferedImage imageToScale) {
        BufferedImage returnImage = null;
        Image scaledImage;

        // After the shorter side is scaled to the edge, the longer side is cropped around its
        // center to give an edge x edge square.
        returnImage = BufferedImageHelper.getScaledImage(clippedScaledImageEdgeLength, imageToScale);

        // width > clipScale: clipped to the center of a clipScale * clipScale sized
        // graphics object
        if (returnImage.getWidth() > clippedScaledImageEdgeLength) {
            scaledImage = returnImage;
            int top = returnImage.getWidth();
            returnImage = new BufferedImage(
                    clippedScaledImageEdgeLength, clippedScaledImageEdgeLength,
                    BufferedImage.TYPE_INT_ARGB);
            // A negative x shifts the image left so its middle lands in the square, e.g. width 200
            // and edge 100 give x = -50. Square results are returned unchanged.
            returnImage.getGraphics().drawImage(scaledImage, (clippedScaledImageEdgeLength - top) / 2, 0, null);
            // height > clipScale: clipped to the center of a clipScale * clipScale sized
            // graphics object
        } else if (returnImage.getHeight() > clippedScaledImageEdgeLength) {
            scaledImage = returnImage;
            int top = returnImage.getHeight();
            returnImage = new BufferedImage(clippedScaledImageEdgeLength,
                    clippedScaledImageEdgeLength,
                    BufferedImage.TYPE_INT_ARGB);
            returnImage.getGraphics().drawImage(scaledImage, 0, (clippedScaledImageEdgeLength - top) / 2, null);
        }
        // hand back
        return returnImage;
    } // getClippedScaledImage()

    /**
     * Scale the given BufferedImage to a new edge length, with original aspect ration
     *
     * @param imageEdgeLength The edge length of the image
     * @param imageToReturn   The image to be scaled
     * @return BufferedImage The scaled image
     */
    public static BufferedImage getScaledImage(
            int imageEdgeLength,
            BufferedImage imageToReturn) {
        // The shorter side becomes imageEdgeLength and the longer side keeps the aspect ratio; a
        // square input becomes edge x edge. Example: 400x200 with edge 100 gives factor 0.5 and
        // width 200.
        int width = imageEdgeLength;
        int height = imageEdgeLength;

        // determine dimensions: the shorter side gets the edge length
        if (imageToReturn.getWidth() > imageToReturn.getHeight()) {
            // Returns the same instance, not a copy, when the shorter side already equals the
            // edge.
            if (imageEdgeLength == imageToReturn.getHeight()) {
                return imageToReturn;
            }
            double factor = ((double) imageToReturn.getHeight()) / imageToReturn.getWidth();
            // The cast truncates, so non-integral ratios lose up to one pixel.
            width = (int) (width / factor);

        } else if (imageToReturn.getHeight() > imageToReturn.getWidth()) {
            if (imageEdgeLength == imageToReturn.getWidth()) {
                return imageToReturn;
            }
            double factor = ((double) imageToReturn.getWidth()) / imageToReturn.getHeight();
            height = (int) (height / factor);
        }

        // scale down
        Image scaledImage = imageToReturn.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);

        // make available the BufferedImage return value
        BufferedImage returnImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        // fill Graphics canvas
        Graphics2D g2 = (Graphics2D) returnImage.getGraphics();
        g2.setColor(Color.BLACK);
        g2.setBackground(Color.BLACK);
        g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(
                RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        // Drawing onto a new TYPE_INT_RGB image makes the result a BufferedImage without an alpha
        // channel.
        g2.drawImage(scaledImage, 0, 0, null);
        // Releases the graphics context; nothing may be drawn through g2 after this.
        g2.dispose();

        // hand back
        return returnImage;
    } // getScaledImage()


    /**
     * Generate a default image having the provided size. Can be configured to show text fields.
     *
     * @param text
     * @param width
     * @param height
     * @return <code>BufferedImage</code> standard image
     * @throws Exception
     */
    public static BufferedImage getDefaultImage(String[] text, int width, int height) throws Exception {
        // Light gray card with a dark frame, a polygon shape and centered text lines.
        BufferedImage returnValue = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        Graphics2D g = returnValue.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(1, 1, width - 3, height - 3);
        g.setColor(Color.DARK_GRAY.brighter().brighter());
        // The shape is laid out on a 24-unit grid, and both axes scale by width/24. For width 240,
        // the point (7, 12) lands at (70, 120). If the height is below the width, the lower part
        // is clipped.
        double fac = ((double) width) / 24.0;
        Polygon p = new Polygon();
        p.addPoint((int) (0.0 * fac), (int) (19.0 * fac));
        p.addPoint((int) (7.0 * fac), (int) (12.0 * fac));
        p.addPoint((int) (7.0 * fac), (int) (6.0 * fac));
        p.addPoint((int) (11.0 * fac), (int) (2.0 * fac));
        p.addPoint((int) (17.0 * fac), (int) (2.0 * fac));
        p.addPoint((int) (17.0 * fac), (int) (3.0 * fac));
        p.addPoint((int) (12.0 * fac), (int) (8.0 * fac));
        p.addPoint((int) (15.0 * fac), (int) (11.0 * fac));
        p.addPoint((int) (16.0 * fac), (int) (11.0 * fac));
        p.addPoint((int) (20.0 * fac), (int) (7.0 * fac));
        p.addPoint((int) (21.0 * fac), (int) (7.0 * fac));
        p.addPoint((int) (21.0 * fac), (int) (13.0 * fac));
        p.addPoint((int) (17.0 * fac), (int) (17.0 * fac));
        p.addPoint((int) (12.0 * fac), (int) (17.0 * fac));
        p.addPoint((int) (5.0 * fac), (int) (24.0 * fac));
        p.addPoint((int) (0.0 * fac), (int) (24.0 * fac));
        g.fillPolygon(p);
        g.setColor(Color.DARK_GRAY);
        g.drawPolygon(p);
        // Four nested rectangles thicken the frame along the outer pixels; the right and bottom
        // edges of the last one lie outside the image and are clipped.
        g.drawRect(1, 1, width - 3, height - 3);
        g.drawRect(0, 0, width - 2, height - 2);
        g.drawRect(0, 0, width - 1, height - 1);
        g.drawRect(0, 0, width, height);
        g.setColor(Color.BLACK);

        // dynamically resize the font depending on the number of lines and their lengths
        g.setFont(g.getFont().deriveFont(Font.BOLD, ((float) height) / 5));
        // The starting font size is a fifth of the height, e.g. 32 for height 160; insertTextLines
        // shrinks it while lines are too wide.
        insertTextLines(g, width, height, text);


        return returnValue;
    } // getDefaultImage()

    /**
     * Generate a default image having the size for Voxar (160x160), which shows texts, if this option has been
     * provided by <code>text</code>-field.
     *
     * @param dicomObj
     * @param text
     * @return <code>Bitmap</code> standard image data
     */
    public static Bitmap getVoxarImage(DicomObject dicomObj, String[] text) {
        // Draws the same placeholder as getDefaultImage at a fixed 160x160.
        Bitmap voxarImage = null;
        BufferedImage bi = null;
        int width = 160;
        int height = 160;


        bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);


        Graphics2D g = bi.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(1, 1, width - 3, height - 3);
        g.setColor(Color.DARK_GRAY.brighter().brighter());
        double fac = ((double) width) / 24.0;
        Polygon p = new Polygon();
        // These points are the 24-unit grid of getDefaultImage scaled by 160/24 and truncated,
        // e.g. 19 becomes 126 and 7 becomes 46.
        p.addPoint(0, 126);
        p.addPoint(46, 80);
        p.addPoint(46, 40);
        p.addPoint(73, 13);
        p.addPoint(113, 13);
        p.addPoint(113, 20);
        p.addPoint(80, 53);
        p.addPoint(100, 73);
        p.addPoint(106, 73);
        p.addPoint(133, 46);
        p.addPoint(140, 46);
        p.addPoint(140, 86);
        p.addPoint(113, 113);
        p.addPoint(80, 113);
        p.addPoint(33, 160);
        p.addPoint(0, 160);
        g.fillPolygon(p);
        g.setColor(Color.DARK_GRAY);
        g.drawPolygon(p);
        g.drawRect(1, 1, width - 3, height - 3);
        g.drawRect(0, 0, width - 2, height - 2);
        g.drawRect(0, 0, width - 1, height - 1);
        g.drawRect(0, 0, width, height);
        g.setColor(Color.BLACK);

        // dynamically resize the font depending on the number of lines and their lengths
        g.setFont(g.getFont().deriveFont(Font.BOLD, ((float) height) / 5));
        insertTextLines(g, width, height, text);

        // aq is indexed [channel][row][column], because i is passed as y to getRGB(j, i). Sizing
        // rows by width and columns by height only works because both are 160.
        int[][][] aq = new int[3][width][height];
        for (int i = 0; i < width; i++) for (int j = 0; j < height; j++) {
            aq[0][i][j] = new Color(bi.getRGB(j, i)).getRed();
            aq[1][i][j] = new Color(bi.getRGB(j, i)).getGreen();
            aq[2][i][j] = new Color(bi.getRGB(j, i)).getBlue();
        }

        // On failure the error is logged and null is returned.
        try {
            voxarImage = new Bitmap(width, height, 8, 1, aq);
        } catch (Exception e) {
            logger.error("Failed to create voxar image.", e);
        }


        return voxarImage;
    } // getVoxarImage()


    /**
     * Inserts the text into a default image. Text lines will be inside the given <code>Graphics2D</code> image
     * and will be scale-fitted, if needed.
     *
     * @param g    <code>Graphics2D</code> source image, upon which the text will be drawn
     * @param w    width of <code>g</code>
     * @param h    height of <code>g</code>
     * @param text <code>String[]</code> containing the lines that will be drawn onto it
     */
    public static void insertTextLines(Graphics2D g, int w, int h, String[] text) {
        // text must not be null; an empty array draws nothing.
        boolean ok;
        int x, y, width, height;
        // ok is never set to false, so the body runs once; per-line retries come from the i--
        // below.
        do {
            ok = true;
            for (int i = 0; i < text.length; i++) {
                width = g.getFontMetrics().stringWidth(text[i]);
                // Lines must fit within w - 4, which leaves 2 px on each side.
                if (width > (w - 4)) {
                    Font currentFont = g.getFont();
                    // The font shrinks 1 pt at a time down to 6 pt. A line still too wide at that
                    // size is drawn anyway, centered with a negative x. The reduced font also
                    // stays in effect for all following lines.
                    if (currentFont.getSize() > 6) {
                        // shrink the font and measure the same line again
                        g.setFont(currentFont.deriveFont(currentFont.getSize2D() - 1f));
                        // i-- together with continue measures the same line again at the smaller
                        // font.
                        i--;
                        continue;
                    } else
                        ok = true;
                }
                height = g.getFontMetrics().getAscent();
                x = (w - width) / 2;
                // Lines are spaced h/(n+1) apart, starting at the second slot. For example, h 160
                // with 3 lines puts baselines at 80, 120 and 160, minus half the ascent. The
                // integer division happens first.
                y = h / (text.length + 1) * (i + 2) - height / 2;
                g.drawString(text[i], x, y);
            }
        } while (!ok);
    } // insertTextLines()

    /**
     * Generate a default image having the given size, which shows the AdobePDF symbol
     *
     * @param height
     * @param width
     * @return BufferedImage encapsulated pdf-icon
     */
    public static BufferedImage getDefaultPDFImage(int height, int width) {
        // Note the argument order: height comes before width.
        BufferedImage returnValue = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = returnValue.createGraphics();
        g.setColor(Color.WHITE); // background color
        g.fillRect(0, 0, width - 1, height - 1);
        // The icon call takes the same height-then-width order.
        DicomInformationCreator.drawIconOntoGraphics2D("/com/fenvonor/resources/dicomTk/pdf_symbol.gif", height, width, g);
        return returnValue;
    } // getDefaultPDFImage()

    /**
     * Creates a buffered image using the short values of a DICOM object.
     *
     * @param dicomInformation Input DICOM information.
     * @return The buffered image. May be null if unavailable.
     */
    public static BufferedImage getBufferedImageFromShortData(DicomInformation dicomInformation) {

        // Get the image state model (holding the pixel state)
        ImageStateModel imageStateModel = dicomInformation.getOriginalImageStateModel();
        // Get the image pixel data (holding the short values)
        PixelDataState pixelDataState = imageStateModel.getPixelDataState();
        int width = pixelDataState.getImageWidth();
        int height = pixelDataState.getImageHeight();
        PixelData pixelData = pixelDataState.getData();
        // Is the data short?
        if (pixelData instanceof PixelDataShort) {
            PixelDataShort pixels = (PixelDataShort) pixelData;
            short[] shorts = pixels.getData();
            // Pixel values are stretched so the image's own minimum shows as black and its maximum
            // as white before they are packed as gray RGB.
            byte[] bytes = scaleShiftToFullByteRange(shorts);

            // May still return null if width*height differs from the pixel count.
            return getBufferedImageWithRGBValues(width, height, bytes);

        } else {
            logger.warn("Found non-short or null pixel data, for which no PNG can be created.");
            // Null covers both non-short data and missing pixel data.
            return null;
        }
    }

    /**
     * Computes the minimum and maximum of the given shorts and returns an array
     * of shorts with the two values.
     *
     * @param shortPixels Input shorts.
     * @return Array of shorts: Minimum first, maximum second.
     */
    static short[] computeShortMinMaxValues(short[] shortPixels) {
        // Null or empty input returns null; callers must check before indexing.
        if ((shortPixels == null) || (shortPixels.length == 0)) {
            logger.error("Invalid short input pixels, aborting min/max computation.");
            return null;
        }

        //Find maximum and minimum
        final short SHORT_MAX_WHITE = Short.MAX_VALUE;
        final short SHORT_MAX_BLACK = Short.MIN_VALUE;
        // Starting min at the largest short and max at the smallest lets the first element replace
        // both; a one-element array yields [v, v].
        short min = SHORT_MAX_WHITE;
        short max = SHORT_MAX_BLACK;

        for (int i = 0; i < shortPixels.length; i++) {
            // Current orthogonal value
            short current = shortPixels[i];
            if (current < min) {
                min = current;
            }
            if (current > max) {
                max = current;
            }
        }
        short[] minMaxValues = new short[2];
        minMaxValues[0] = min;
        minMaxValues[1] = max;
        return minMaxValues;
    }

    /**
     * Creates a buffered image with completely stuffed byte values.
     *
     * @param width  Image width.
     * @param height Image height.
     * @param bytes  Byte values.
     * @return Buffered image.
     */
    static BufferedImage getBufferedImageWithRGBValues(int width, int height, byte[] bytes) {
        // Zero sizes, or null or empty bytes, give null instead of an image.
        if ((width == 0) || (height == 0) || (bytes == null) || (bytes.length == 0)) {
            logger.error("Invalid input dimensions or values, aborting buffer filling.");
            return null;
        }
        // Exactly one byte per pixel, stored row by row; e.g. 4x3 needs 12 bytes.
        if (width * height != bytes.length) {
            logger.error("Unequal byte array length and image dimensions, aborting buffer filling.");
            return null;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        // Integer RGB format: 24 Bit
        // 0x00RRGGBB
        // 0xFF --> 255
        int alphaValue = 0x01000000;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Transform byte value to integer (unsigned)
                int byteValue = bytes[y * width + x] & 0xFF;
                // The same byte in red, green and blue gives a gray pixel, e.g. 0x80 becomes
                // 0x808080. The alpha byte has no effect on a TYPE_INT_RGB image.
                int rgb = alphaValue | (byteValue << 16 & 0x00FF0000) | (byteValue << 8 & 0x0000FF00) | (byteValue << 0 & 0x000000FF);
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    /**
     * Scales-shifts the given shorts to full byte (0..255) range using the minimum and maximum values.
     *
     * @param shortPixels Input shorts.
     * @return Full 8 Bit byte range.
     */
    static byte[] scaleShiftToFullByteRange(short[] shortPixels) {
        // Null or empty input returns null, and getBufferedImageWithRGBValues then also returns
        // null.
        if ((shortPixels == null) || (shortPixels.length == 0)) {
            logger.error("Invalid short pixel array, aborting scale-shift operation.");
            return null;
        }
        byte[] byteValues = new byte[shortPixels.length];
        // Because the input is non-empty, a non-null min/max pair is guaranteed here.
        short[] minMaxValues = BufferedImageHelper.computeShortMinMaxValues(shortPixels);
        short min = minMaxValues[0];
        short max = minMaxValues[1];

        // The original intervals
        double originalRange = (double) max - (double) min;
        // The new interval we map to
        final double BYTE_RANGE_MAX = 255d;
        // Original range of 0 (simple minimum = maximum value) maps every value to 0
        double originalRangeReciproke = Double.compare(originalRange, 0d) == 0 ? 0d : 1d / originalRange;

        double byteRange = BYTE_RANGE_MAX; // Now map [min,max] to the whole range

        // Example: min -100 and max 300 give a range of 400; a pixel of 100 maps to 200/400*255 =
        // 127.5, stored as 127. Constant input maps every pixel to 0.
        for (int i = 0; i < shortPixels.length; i++) {

            // Compute the scaled-shifted value
            double scaleShiftedValue =
                    ((((double) shortPixels[i]) - min) * originalRangeReciproke)
                            * byteRange;
            // Java does not implement unsigned bytes (0..255) but only signed ones (-128..127)
            byteValues[i] = (byte) scaleShiftedValue;
        }
        // The cast goes through int, so 255 becomes byte -1; readers must mask with 0xFF to get
        // 255 back.
        return byteValues;
    }

} // class BufferedImageHelper
