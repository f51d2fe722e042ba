package com.fenvonor.tools.imaging;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Utility class to create image objects.
 */
public class ImageFactory
{
    /**
     * default red/green/blue color masks for dynamic integer images
     */
    static final int RGB_MASKS[] = { 0x00FF0000, 0x0000FF00, 0x000000FF };

    /**
     * default alpha-red/green/blue color masks for dynamic integer images
     */
    static final int ARGB_MASKS[] = { 0xFF000000, 0x00FF0000, 0x0000FF00, 0x000000FF };

    /**
     * create a {@link BufferedImage} to be filled with the given byte array data 8 bits per pixel
     *
     * @param aData       the data to create the image with
     * @param aWidth      width of the image
     * @param aHeight     height of the image
     * @param aProperties properties of the image
     * @return buffered image filled with the given data
     */
    public static BufferedImage createFromBytes(byte[] aData, int aWidth, int aHeight, Hashtable aProperties)
    {
        // The buffer spans the whole array, but the raster reads one byte per pixel, row after row
        // with no padding. So aData must hold at least aWidth * aHeight bytes, and any extra bytes
        // are ignored.
        DataBufferByte lDataBuffer = new DataBufferByte(aData, aData.length, 0);

        //create a gray component color model without alpha
        ColorSpace lColorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        int[] lBitsPerComponent = { 8 };
        // Gray with 8 bits and no alpha: byte value 0 is black and 255 is white, read as unsigned.
        ColorModel lColorModel = new ComponentColorModel(lColorSpace, lBitsPerComponent, false, true, Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE);

        // The compatible sample model stores one byte per pixel with a row stride of aWidth.
        SampleModel lSampleModel = lColorModel.createCompatibleSampleModel(aWidth, aHeight);
        WritableRaster lRaster = Raster.createWritableRaster(lSampleModel, lDataBuffer, new Point(0, 0));
        // A null properties table is replaced by an empty one. The image wraps aData, so later
        // writes to the array show in the image.
        return new BufferedImage(lColorModel, lRaster, lColorModel.isAlphaPremultiplied(), (aProperties != null ? aProperties
                : new Hashtable()));
    }

    /**
     * create a {@link BufferedImage} to be filled with the given byte array data 8 bits per pixel, using
     * {@link ColorModels#GRAY8_MODEL}
     *
     * @param aData       the data to create the image with
     * @param aWidth      width of the image
     * @param aHeight     height of the image
     * @param aProperties properties of the image
     * @return buffered image filled with the given data
     * @see ColorModels#GRAY8_MODEL
     */
    public static BufferedImage createIndexedFromBytes(byte[] aData, int aWidth, int aHeight, Hashtable aProperties)
    {
        // Only the first aWidth * aHeight bytes are used. Pixel (x, y) sits at y * aWidth + x, so
        // (2, 1) in a 4-wide image is at index 6.
        DataBufferByte lDataBuffer = new DataBufferByte(aData, aHeight * aWidth, 0);
        //create interleaved image with given byte buffer and given indexed color model
        WritableRaster lRaster = Raster.createInterleavedRaster(lDataBuffer, aWidth, aHeight, aWidth, 1, new int[] { 0 }, null);
        // Each byte is an index into the 256-entry gray palette, so index i shows as gray (i, i,
        // i).
        return new BufferedImage(ColorModels.GRAY8_MODEL, lRaster, ColorModels.GRAY8_MODEL.isAlphaPremultiplied(), (aProperties != null ? aProperties
                : new Hashtable()));
    }

    /**
     * create a {@link BufferedImage} to be filled with the given short array data and {@link ColorModels#RAMP12_MODEL}
     *
     * @param aData       the data to create the image with
     * @param aWidth      width of the image
     * @param aHeight     height of the image
     * @param aProperties properties of the image
     * @return buffered image filled with the given data
     * @see ColorModels#RAMP12_MODEL
     */
    public static BufferedImage createFromShorts(short aData[], int aWidth, int aHeight, Hashtable aProperties)
    {
        // Same layout as the byte variant, but with 16-bit samples that index the 4096-entry ramp
        // palette. Values should therefore stay within 0..4095.
        DataBufferUShort lDataBuffer = new DataBufferUShort(aData, aHeight * aWidth, 0);
        WritableRaster lRaster = Raster.createInterleavedRaster(lDataBuffer, aWidth, aHeight, aWidth, 1, new int[] { 0 }, null);
        return new BufferedImage(ColorModels.RAMP12_MODEL, lRaster, ColorModels.RAMP12_MODEL.isAlphaPremultiplied(), (aProperties != null ? aProperties
                : new Hashtable()));
    }

    /**
     * create an empty grayscale image with a 12 bit pixel depth
     *
     * @param aWidth      width of the image
     * @param aHeight     height of the image
     * @param aProperties image properties
     * @return image instance
     */
    public static BufferedImage createGray12Image(int aWidth, int aHeight, Hashtable aProperties)
    {
        ColorSpace lColorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        // Twelve significant bits stored in a 16-bit sample: values run from 0 to 4095, and 4095
        // is white.
        int[] lBitsPerComponent = { 12 };
        ColorModel lColorModel = new ComponentColorModel(lColorSpace, lBitsPerComponent, false, true, Transparency.OPAQUE,
                DataBuffer.TYPE_USHORT);

        // The raster gets its own zero-filled buffer, so the image starts black.
        WritableRaster lRaster = lColorModel.createCompatibleWritableRaster(aWidth, aHeight);
        return new BufferedImage(lColorModel, lRaster, lColorModel.isAlphaPremultiplied(), (aProperties != null ? aProperties
                : new Hashtable()));
    }

    /**
     * create image from given integer array with default dynamic color model
     *
     * @param aData       data to create image from
     * @param aWidth      width of image
     * @param aHeight     height of image
     * @param aProperties image properties
     * @return image instance
     */
    public static BufferedImage createFromInts(int aData[], int aWidth, int aHeight, Hashtable aProperties)
    {
        // Each int holds one pixel, and only aWidth * aHeight entries are read.
        DataBufferInt lDataBuffer = new DataBufferInt(aData, aHeight * aWidth, 0);
        boolean lIsAlphaPremultiplied = false;
        // The flag is fixed to false, so the sample model always uses the three RGB masks and
        // ignores the top byte.
        WritableRaster lRaster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, aWidth, aHeight,
                (lIsAlphaPremultiplied ? ARGB_MASKS : RGB_MASKS)), lDataBuffer, null);
        // This is a 24-bit model with the same masks: 0x00FF8000 decodes to red 255, green 128,
        // blue 0.
        DirectColorModel lDirectColorModel = new DirectColorModel(24, RGB_MASKS[0], RGB_MASKS[1], RGB_MASKS[2], 0);
        return new BufferedImage(lDirectColorModel, lRaster, !lIsAlphaPremultiplied, (aProperties != null ? aProperties
                : new Hashtable()));
    }

    /**
     * create an image compatible with the most compatible monitor
     *
     * @param aWidth  width of destination image
     * @param aHeight height of destination image
     * @return compatible image object, null if no configuration could be found
     */
    public static BufferedImage createImage(int aWidth, int aHeight)
    {
        // -1 selects the default transparency of the configuration.
        return createCompatibleImage(null, aWidth, aHeight, -1);
    }

    /**
     * Attempts to create an image compatible with the given graphics configuration (fast blit for drawing on screen).
     * <p/>
     * If the input image is a {@code BufferedImage} having the color model of the configuration, it is returned unchanged.
     * Otherwise a compatible image is created and the input image is drawn into it.
     *
     * @param aImage         image to be converted.
     * @param aConfiguration graphics configuration to use, null to use the one of the most compatible monitor
     * @return image suitable to be displayed on the screen with a simple blit, null if the image is null or if no
     *         configuration could be found and the image is no {@code BufferedImage}.
     */
    public static BufferedImage toCompatibleImage(Image aImage, GraphicsConfiguration aConfiguration)
    {
        if (aImage == null)
            return null;

        // Without a configuration, the default configuration of the most compatible monitor is
        // looked up. Each step of that lookup may yield null.
        if (aConfiguration == null)
        {
            //get preferable configuration
            Monitor lMonitor = ScreenProperties.getMostCompatibleMonitor(true);
            GraphicsDevice lGraphicsDevice = null;
            if (lMonitor != null)
                lGraphicsDevice = lMonitor.getGraphicsDevice();
            if (lGraphicsDevice != null)
                aConfiguration = lGraphicsDevice.getDefaultConfiguration();

            // If no configuration is found, a BufferedImage is returned unchanged and any other
            // image yields null.
            if (aConfiguration != null) //configuration found on most compatible monitor
            {
                //if exist configuration, use it

                if (aImage instanceof BufferedImage)
                {
                    BufferedImage lBufferedImage = (BufferedImage) aImage;
                    // Equal color models mean the image can be blitted as is, so the same instance
                    // is returned, not a copy.
                    if (lBufferedImage.getColorModel().equals(aConfiguration.getColorModel()))
                        return lBufferedImage;
                }

                // getWidth(null) and getHeight(null) give -1 while an image's size is not yet
                // known, so a non-buffered image must be fully loaded first.
                BufferedImage lCompatibleImage = createCompatibleImage(aConfiguration, aImage.getWidth(null), aImage.getHeight(null),
                        -1);
                Graphics lCompatibleGraphics = lCompatibleImage.getGraphics();
                try
                {
                    // With a null observer, only what is loaded at this moment is drawn.
                    lCompatibleGraphics.drawImage(aImage, 0, 0, null);
                }
                finally
                {
                    // Dispose runs in finally so the graphics context is released even if drawing
                    // throws.
                    lCompatibleGraphics.dispose();
                }
                return lCompatibleImage;
            }
            else
                return aImage instanceof BufferedImage ? (BufferedImage) aImage : null;
        }
        else
        {
            //if exist configuration, use it
            if (aImage instanceof BufferedImage)
            {
                BufferedImage lBufferedImage = (BufferedImage) aImage;
                if (lBufferedImage.getColorModel().equals(aConfiguration.getColorModel()))
                    return lBufferedImage;
            }
            // Same conversion as above, using the configuration passed in.
            BufferedImage lCompatibleImage = createCompatibleImage(aConfiguration, aImage.getWidth(null), aImage.getHeight(null),
                    -1);
            Graphics lCompatibleGraphics = lCompatibleImage.getGraphics();
            try
            {
                lCompatibleGraphics.drawImage(aImage, 0, 0, null);
            }
            finally
            {
                lCompatibleGraphics.dispose();
            }
            return lCompatibleImage;
        }
    }

    /**
     * create an image compatible with the graphics configuration of the monitor at the given screen position
     *
     * @param aPoint  a point to select the monitor whose graphics configuration is used
     * @param aWidth  width of the image
     * @param aHeight height of the image
     * @return compatible image, null if no monitor or graphics device was found
     */
    public static BufferedImage createImageOnMonitor(Point aPoint, int aWidth, int aHeight)
    {
        // aPoint must not be null. A point outside every monitor yields null.
        Monitor lMonitor = ScreenProperties.getMonitorAtScreenPosition(aPoint.x, aPoint.y);
        if (lMonitor == null)
            return null;
        GraphicsDevice lGraphicsDevice = lMonitor.getGraphicsDevice();
        if (lGraphicsDevice == null)
            return null;
        GraphicsConfiguration lConfiguration = lGraphicsDevice.getDefaultConfiguration();
        return createCompatibleImage(lConfiguration, aWidth, aHeight, -1);
    }

    /**
     * create an image compatible with the given graphics configuration
     *
     * @param aGraphicsConfiguration graphics configuration to work with, null to get from most compatible monitor
     * @param aWidth                 width of the image
     * @param aHeight                height of the image
     * @param aTransparency          transparency attribute, negative to use the default
     * @return compatible image, null if no configuration could be found
     */
    private static BufferedImage createCompatibleImage(GraphicsConfiguration aGraphicsConfiguration, int aWidth, int aHeight, int aTransparency)
    {
        BufferedImage lCompatibleImage = null;

        if (aGraphicsConfiguration == null)
        {
            //get selected screen
            Monitor lMonitor = ScreenProperties.getMostCompatibleMonitor(true);
            if (lMonitor == null)
                return null;

            GraphicsDevice lGraphicsDevice = lMonitor.getGraphicsDevice();
            if (lGraphicsDevice == null)
                return null;

            GraphicsConfiguration lConfiguration = lGraphicsDevice.getDefaultConfiguration();
            if (lConfiguration == null)
                return lCompatibleImage; //null here
            else
                aGraphicsConfiguration = lConfiguration;
        }

        // On Apple systems the image is built from the configuration's color model, so
        // aTransparency is ignored and no properties are attached.
        if (OSVersion.isApple())
        {
            //under mac os x, create the image directly from the color model of the configuration
            ColorModel lColorModel = aGraphicsConfiguration.getColorModel();
            WritableRaster lRaster = lColorModel.createCompatibleWritableRaster(aWidth, aHeight);
            lCompatibleImage = new BufferedImage(lColorModel, lRaster, lColorModel.isAlphaPremultiplied(), null);
        }
        else
        {
            // A negative transparency leaves the choice to the configuration's default.
            if (aTransparency < 0)
                lCompatibleImage = aGraphicsConfiguration.createCompatibleImage(aWidth, aHeight);
            else
                lCompatibleImage = aGraphicsConfiguration.createCompatibleImage(aWidth, aHeight, aTransparency);
        }
        return lCompatibleImage;
    }
}
