package com.fenvonor.tools.awt.image;

import java.util.Arrays;

/**
 * Converts 3-byte-pixel data based on an image into an other color-image-format. This image
 * conversion will be used to show RGB data in a color image using the compatible
 * java2d-imageformat.
 */
public final class PixelDataConverter
{

    /**
     * allowed color-channel-orders
     */
    private static final String[] CHANNEL_ORDER = { "RGB", "RBG", "GRB", "GBR", "BRG", "BGR" };

    /**
     * selectable color-channel-order
     */
    public static final String RGB = CHANNEL_ORDER[0];

    /**
     * selectable color-channel-order
     */
    public static final String RBG = CHANNEL_ORDER[1];

    /**
     * selectable color-channel-order
     */
    public static final String GRB = CHANNEL_ORDER[2];

    /**
     * selectable color-channel-order
     */
    public static final String GBR = CHANNEL_ORDER[3];

    /**
     * selectable color-channel-order
     */
    public static final String BRG = CHANNEL_ORDER[4];

    /**
     * selectable color-channel-order
     */
    public static final String BGR = CHANNEL_ORDER[5];

    /**
     * Constructor must be private, because class has only static functions
     */
    private PixelDataConverter()
    {

    }

    /**
     * Swaps color from 3 (RGB) bytes
     * 
     * @param swapRed byte for red in inputimage
     * @param swapGreen byte for green in inputimage
     * @param swapBlue byte for blue in inputimage
     * @param order the target color format: choose between RGB, RBG, GRB, GBR, BRG, BGR
     * @return the converted color in order ordered byte array
     */
    private static final byte[] swapColors(byte swapRed, byte swapGreen, byte swapBlue, String order)
    {
        return swapColors(new byte[] { swapRed, swapGreen, swapBlue }, order);
    }

    /**
     * Swaps colors from array in RGB order
     * 
     * @param rgbPixel the colors in RGB order
     * @param order the order to reorder image pixels
     * @return swapped color
     */
    private static final byte[] swapColors(byte[] rgbPixel, String order)
    {
        String orderName = order.toUpperCase();

        byte[] swap = new byte[rgbPixel.length];
        // Each letter's position in the order string is the output slot for that channel. For
        // "BRG", input {r, g, b} becomes {b, r, g}.
        swap[orderName.indexOf('R')] = rgbPixel[0];
        swap[orderName.indexOf('G')] = rgbPixel[1];
        swap[orderName.indexOf('B')] = rgbPixel[2];

        return swap;
    }

    /**
     * Swaps color for an image from scanline-orientation
     * 
     * @param rgbPixels the image pixel data in RGB order and one byte per color
     * @param order the target color format: choose between RGB, RBG, GRB, GBR, BRG, BGR
     * @return the pixel data with swapped color positions
     */
    public static final byte[] swapColorsInImage(byte[] rgbPixels, String order)
    {
        return swapColorsInImage(rgbPixels, order, false);
    }

    /**
     * Swaps color for an image from scanline-orientation
     * 
     * @param rgbPixels the image pixel data in RGB order and one byte per color
     * @param order the target color format: choose between RGB, RBG, GRB, GBR, BRG, BGR
     * @param isPlanar does the array contains planar pixel data?
     * @return the pixel data with swapped color positions
     */
    public static final byte[] swapColorsInImage(byte[] rgbPixels, String order, boolean isPlanar)
    {
        if (rgbPixels == null)
        {
            throw new NullPointerException("the source RGB pixel data array is null");
        }

        // The match is exact and case-sensitive, so lower-case names are rejected, and a null
        // order also ends here with IllegalArgumentException.
        if (!Arrays.asList(CHANNEL_ORDER).contains(order))
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("the channel order has to be one of ").append(Arrays.asList(CHANNEL_ORDER))
                    .append(" but not ").append(order);
            throw new IllegalArgumentException(buffer.toString());
        }

        // A fresh zero-filled array; any input byte that no branch copies stays 0 in the result.
        byte[] swapPixels = new byte[rgbPixels.length];

        if (!isPlanar)
        {
            // Stops before a trailing partial pixel. With 7 bytes, pixels start at 0 and 3, and
            // output byte 6 stays 0.
            for (int index = 0; index + 2 < rgbPixels.length; index += 3)
            {
                byte red = rgbPixels[index];
                byte green = rgbPixels[index + 1];
                byte blue = rgbPixels[index + 2];
                byte[] swapped = swapColors(red, green, blue, order);
                swapPixels[index] = swapped[0];
                swapPixels[index + 1] = swapped[1];
                swapPixels[index + 2] = swapped[2];
            }
        }
        else
        {
            // Planar data is three consecutive planes (R, G, B) of length/3 bytes each. Each plane
            // moves to the slot of its letter. For 12 bytes and "GBR", the R plane (bytes 0 to 3)
            // lands at offset 2*4 = 8, and any length % 3 tail stays 0.
            int length = rgbPixels.length / 3;

            String orderName = order.toUpperCase();
            int offset = 0;
            System.arraycopy(rgbPixels, offset, swapPixels, orderName.indexOf('R') * length, length);
            offset += length;
            System.arraycopy(rgbPixels, offset, swapPixels, orderName.indexOf('G') * length, length);
            offset += length;
            System.arraycopy(rgbPixels, offset, swapPixels, orderName.indexOf('B') * length, length);
        }
        return swapPixels;
    }

    /**
     * Swaps colors from an array with multiple images from scanline-orientation
     * 
     * @param images array with images in scanline-orientation inside
     * @param numberOfImages is the amount of images
     * @param order the target color format: choose between RGB, RBG, GRB, GBR, BRG, BGR
     * @return array with in "order" swapped color positions
     */
    public static final byte[] swapColorsInImages(byte[] images, int numberOfImages, String order)
    {
        return swapColorsInImages(images, numberOfImages, order, false);
    }

    /**
     * Swaps colors from an array with multiple images from scanline-orientation
     * 
     * @param images array with images in scanline-orientation inside
     * @param numberOfImages is the amount of images
     * @param order the target color format: choose between RGB, RBG, GRB, GBR, BRG, BGR
     * @param isPlanar does the array contains planar pixel data?
     * @return array with in "order" swapped color positions
     */
    public static final byte[] swapColorsInImages(byte[] images, int numberOfImages, String order, boolean isPlanar)
    {
        if (images == null)
        {
            throw new NullPointerException("the source RGB pixel data array is null");
        }

        if (!Arrays.asList(CHANNEL_ORDER).contains(order))
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("the channel order has to be one of ").append(Arrays.asList(CHANNEL_ORDER))
                    .append(" but not ").append(order);
            throw new IllegalArgumentException(buffer.toString());
        }

        byte[] swappedImages = null;

        // The order is validated before the count, so a bad order is reported first.
        if (numberOfImages < 1)
        {
            throw new IndexOutOfBoundsException("the number of images must be greater then 0");
        }

        if (numberOfImages == 1)
        {
            swappedImages = swapColorsInImage(images, order, isPlanar);
        }
        else
        {
            swappedImages = new byte[images.length];
            // Every image is taken as length/numberOfImages bytes. For 10 bytes and 3 images each
            // image is 3 bytes, and byte 9 stays 0.
            int length = images.length / numberOfImages;

            for (int index = 0; index < numberOfImages; ++index)
            {
                // Each image is copied out so that planar splitting uses that image's own three
                // planes, not planes of the whole buffer.
                byte[] rgbPixels = new byte[length];
                System.arraycopy(images, index * length, rgbPixels, 0, length);
                byte[] swapped = swapColorsInImage(rgbPixels, order, isPlanar);
                System.arraycopy(swapped, 0, swappedImages, index * length, length);
            }
        }
        return swappedImages;
    }
}
