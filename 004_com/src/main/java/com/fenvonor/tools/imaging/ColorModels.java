package com.fenvonor.tools.imaging;

import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * provides standard color models such as {@link #GRAY8_MODEL}
 */
public class ColorModels
{
    /**
     * color model for 8bit grayscale, translates directly the 8 bit value consisting of the rgb grayscale values
     */
    public static IndexColorModel GRAY8_MODEL = createGray8Model();

    /**
     * color model for 12bit color range, with the low 8 bits mapped to red and the higher bits mapped to green
     */
    public static IndexColorModel RAMP12_MODEL = createRamp12Model();

    /**
     * create new color model containing all 8 bit grayscale values
     *
     * @return color model containing 256 grayscale values
     * @see java.awt.image.IndexColorModel
     * @see #GRAY8_MODEL
     */
    public static IndexColorModel createGray8Model()
    {
        int lBits = 8;
        int lSize = 1 << lBits;

        byte[] lR = new byte[lSize];
        byte[] lG = new byte[lSize];
        byte[] lB = new byte[lSize];
        byte[] lA = new byte[lSize];

        for (int i = 0; i < lSize; ++i)
        {
            lR[i] = (byte) i;
            lG[i] = (byte) i;
            lB[i] = (byte) i;
            lA[i] = (byte) 0xff;
        }
        // Without an alpha array every entry is opaque, and index i maps to gray (i, i, i).
        return new IndexColorModel(lBits, lSize, lR, lG, lB);
    }

    /**
     * create new color model which maps every pixel of the 12 bit range to a color, the counter being incremented before
     * each entry: its low 8 bits give the red value, the higher bits the green value, blue is always 0
     *
     * @return color model containing 4096 color values
     * @see java.awt.image.IndexColorModel
     * @see #rampColor(int)
     */
    public static IndexColorModel createRamp12Model()
    {
        int lBits = 12;
        int lSize = 1 << lBits;
        byte[] lR = new byte[lSize];
        byte[] lG = new byte[lSize];
        byte[] lB = new byte[lSize];
        byte[] lA = new byte[lSize];
        int lRampCount = 0;  //low 8 bits of the ramp counter, used as red
        int lBlueCount = 0; //higher bits of the ramp counter, used as green
        // The counter is bumped before each entry, so entry i holds i + 1. Index 0 gives red 1,
        // green 0; index 255 gives red 0, green 1; index 4095 gives red 0, green 16.
        for (int i = 0; i < lSize; ++i)
        {
            //advance the ramp counter, carrying over into the green value
            lRampCount++;
            if (lRampCount == 256)
            {
                lRampCount = 0;
                lBlueCount++;
            }
            lR[i] = (byte) (lRampCount & 0xff);
            lG[i] = (byte) (lBlueCount & 0xff);
            lB[i] = (byte) (0);
            lA[i] = (byte) (0xff);
        }
        return new IndexColorModel(lBits, lSize, lR, lG, lB);
    }

    /**
     * create a grayscale color for a given index
     *
     * @param aIndex index to get color to
     * @return corresponding grayscale color
     */
    public static Color grayColor(int aIndex)
    {
        // Color rejects components outside 0..255, so aIndex must lie in that range.
        return new Color(aIndex, aIndex, aIndex);
    }

    /**
     * gets a specific ramp color based on the 12 bit index value (0..255,0..255)
     *
     * @param aIndex index of color ramp
     * @return corresponding color
     * @see #RAMP12_MODEL
     */
    public static Color rampColor(int aIndex)
    {
        // Index 300 gives red 44, green 1. aIndex must lie in 0..65535 so that both components fit
        // in 0..255.
        int r = aIndex % 256;
        int g = aIndex / 256;
        int b = 0;
        return new Color(r, g, b);
    }
}
