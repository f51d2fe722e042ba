package com.fenvonor.tools.awt;

import java.awt.Color;

/**
 * Helper class to calculate some features of colors.
 */
public class VisusColor extends Color
{
    /**
     * Minimum or maximum deviation per factor.
     */
    private static final double _FACTOR = 0.9;

    /**
     * Standard contructor
     */
    public VisusColor(int RGB)
    {
        super(RGB);
    }

    /**
     * Constructor with a copy of an instance of the super class.
     *
     * @param c Copy of the super class.
     */
    public VisusColor(Color c)
    {
        // Only the RGB part is copied. Color(int) makes the result opaque, so the alpha of c is
        // dropped.
        super(c.getRGB());
    }

    /**
     * Constructor with red, green and blue allowing full opacity.
     *
     * @param r Specifies the red component.
     * @param g Specifies the green component.
     * @param b Specifies the blue component.
     */
    public VisusColor(int r, int g, int b)
    {
        super(r, g, b, 255);
    }

    /**
     * Factor the input color element a bit brighter except the the input value is 0.
     *
     * @return Returns 0 or input/_FACTOR.
     */
    public VisusColor aBitBrighter()
    {
        int r = getRed();
        int g = getGreen();
        int b = getBlue();

        int i = 10;
        // Dividing zero by _FACTOR stays zero, so pure black is replaced by (10, 10, 10) to get
        // any brightening at all.
        if (r == 0 && g == 0 && b == 0)
        {
            return new VisusColor(i, i, i);
        }
        // Components from 1 to 9 are raised to 10 first, so that the division moves them by at
        // least one step: 10 / 0.9 = 11.1, which becomes 11. Zero components stay zero.
        if (r > 0 && r < i)
        {
            r = i;
        }
        if (g > 0 && g < i)
        {
            g = i;
        }
        if (b > 0 && b < i)
        {
            b = i;
        }

        // Example: (200, 5, 0) becomes (222, 11, 0). A value of 240 gives 266 and is capped at
        // 255. The result is always opaque.
        return new VisusColor(Math.min((int) (r / _FACTOR), 255), Math.min((int) (g / _FACTOR), 255), Math.min(
                (int) (b / _FACTOR), 255));
    }

    /**
     * Factor the input color element a bit darker.
     *
     * @return Returns input*_FACTOR.
     */
    public VisusColor aBitDarker()
    {
        // Truncation after multiplying: 100 becomes 90, and 1 becomes 0. Repeated darkening
        // therefore reaches black.
        return new VisusColor(Math.max((int) (getRed() * _FACTOR), 0), Math.max((int) (getGreen() * _FACTOR), 0),
                Math.max((int) (getBlue() * _FACTOR), 0));
    }

    /**
     * Get the 'signed' contrast to this color.
     *
     * @return Returns The contrast to this color.
     */
    public Color getContrast()
    {
        int sRed = getRed();
        int sGreen = getGreen();
        int sBlue = getBlue();

        // Each component is shifted by -127 modulo 256, which keeps it in 0..255. Examples: 200
        // becomes 73, 50 becomes 179, 0 becomes 129, and 127 becomes 0.
        sRed = (sRed - 127);
        if (sRed < 0)
            sRed += 256;
        sGreen = (sGreen - 127);
        if (sGreen < 0)
            sGreen += 256;
        sBlue = (sBlue - 127);
        if (sBlue < 0)
            sBlue += 256;

        return new Color(sRed, sGreen, sBlue);
    }

    /**
     * Get the brightness value of this color.
     *
     * @return The brightness value of this color.
     */
    public int getBrighness()
    {
        // Integer mean of the three components, so (255, 0, 0) gives 85. Alpha is not taken into
        // account.
        return ((getRed() + getGreen() + getBlue()) / 3);
    }
}
