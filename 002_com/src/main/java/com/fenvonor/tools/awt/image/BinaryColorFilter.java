package com.fenvonor.tools.awt.image;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * the purpose of this class is to be a filter to convert a binary image file to a correct color
 * image
 * 
 */
public class BinaryColorFilter extends RGBImageFilter
{
    /**
     * color for background in old image
     */
    private int originalBackGround;

    /**
     * color for background in new image
     */
    private int newBackGround;

    /**
     * color for foreground in old image
     */
    private int originalForeGround;

    /**
     * color for foreground in new image
     */
    private int newForeGround;

    /**
     * Constructor of Filter
     * 
     * @param originalBackGroundParam the background color of the original Image
     * @param newBackGroundParam the background color of the target Image
     * @param originalForeGroundParam the foreground color of the original Image
     * @param newForeGroundParam the foreground color of the target Image
     */
    public BinaryColorFilter(Color originalBackGroundParam, Color newBackGroundParam,
            Color originalForeGroundParam, Color newForeGroundParam)
    {
        super();
        // Lets RGBImageFilter filter the color map entries of an indexed image instead of every
        // pixel. This is valid only because filterRGB ignores x and y.
        this.canFilterIndexColorModel = true;
        originalBackGround = originalBackGroundParam.getRGB();
        originalForeGround = originalForeGroundParam.getRGB();
        newBackGround = newBackGroundParam.getRGB();
        newForeGround = newForeGroundParam.getRGB();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
     */
    @Override
    public int filterRGB(int x, int y, int rgb)
    {
        // Compares the full ARGB value from Color.getRGB, so alpha must match too. If both
        // original colors are equal, the background mapping wins.
        if (rgb == originalBackGround)
        {
            return newBackGround;
        }
        else if (rgb == originalForeGround)
        {
            return newForeGround;
        }
        // Pixels matching neither original color pass through unchanged.
        return rgb;
    }

}
