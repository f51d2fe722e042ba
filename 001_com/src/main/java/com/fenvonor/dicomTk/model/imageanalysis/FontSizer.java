package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * Derives overlay font sizes from the screen and image dimensions. All sizing state is static and
 * shared, and it is rewritten by setScreenSize and by every constructor call.
 */
public class FontSizer {
    private static final double aspectRatio = 1.55;
    private static final double fontScale = 0.029;
    /**
     * The property must hold a plain integer. A non-numeric value makes parseInt throw during
     * class initialization.
     */
    private static int fontSizeModifier = Integer.parseInt(System.getProperty("com.fenvonor.jiveX.viewer.generalFontSizeModifier", "0"));

    private static int extraFontSizeOffset = 0;
    private static int fontSizeOffset = 0;

    private static int baseFontSize = 22;
    private static int maxFontSize = 48;
    private static int minFontSize = 10;
    private static final String defaultFontFamily = Font.SANS_SERIF;
    private static String fontFamily = defaultFontFamily;
    private static int smallFontSize = 20;
    private static int fontSizeThreshold = 250;

    private static final double sizeUnitRatio = 0.017361111111111112;

    /**
     * Indexed by point size, so getFont accepts only sizes 0 to 255.
     */
    private static Font fontCache[] = new Font[256];
    private static int megapixelFontSize = 12;

    /**
     * The maximum height for the overlay area
     */
    public static final int MAX_OVERLAY_HEIGHT = 180;
    /**
     * The minimum height for the overlay area
     */
    public static final int MIN_OVERLAY_HEIGHT = 30;
    /**
     * The preferred height for the overlay area
     */
    public static final int PREFERRED_OVERLAY_HEIGHT = 80;

    /**
     * Dummy object used to synchronize calls on
     */
    private static final FontSizer lock = new FontSizer();

    /**
     * System property that overrides the resolution based overlay font size.
     * Must be an integer value like "24"
     */
    public static final String MIN_OVERLAY_FONT_SIZE_PROPERTY = "jx.gui.MinimumOverlayFontSize";

    /**
     * The static lock field is built with this constructor, so loading the class already
     * initializes the sizes from the monitors. Each further instance recomputes the shared values.
     */
    public FontSizer() {
        initFromMonitors();
    }

    /**
     * @return the font size chosen from the screen resolution
     */
    public static int getMegapixelFontSize() {
        return megapixelFontSize;
    }

    /**
     * Uses the mean side, as initFromMonitorSize does. Example for 1920x1080: the mean side is
     * 1500, small is 26, base is 14, threshold is (int)(14 / 0.029 * 0.88) = 424, and max is
     * (int)(0.0145 * 1920) = 27. The threshold uses base before the minimum clamp.
     */
    public static void setScreenSize(int width, int height) {
        int sum = (width + height) / 2;
        smallFontSize = (int) (sum * sizeUnitRatio);
        baseFontSize = (int) (sum * 0.009548611111111112);

        fontSizeThreshold = (int) (baseFontSize / fontScale * 0.88);


        double maxRatio = 0.0145;

        maxFontSize = (int) (maxRatio * Math.max(width, height));

        if (baseFontSize < minFontSize)
            baseFontSize = minFontSize;

        // Reset first so a smaller screen does not keep the tier of an earlier call. The checks
        // run in ascending order, so the last match wins; 1920x1080 gives 20.
        megapixelFontSize = 12;

        if (width * height >= 1920 * 1000)
            megapixelFontSize = 20;
        if (width * height >= 2048 * 1536)
            megapixelFontSize = 26;
        if (width * height >= 2560 * 2048)
            megapixelFontSize = 32;
    }

    /**
     * Creates the FontSizer from the current screen resolution
     */
    private void initFromMonitors() {
        final Monitor[] monitors = ScreenProperties.getMonitors();
        int sumScreenSize = 0;
        // With no monitors, the division below divides by zero.
        for (int i = 0; i < monitors.length; i++) {
            sumScreenSize = sumScreenSize + monitors[i].getWidth() + monitors[i].getHeight();
        }
        // Passes the mean side length, as setScreenSize uses. A single 1920x1080 monitor gives
        // 1500 here.
        initFromMonitorSize(sumScreenSize / (monitors.length * 2));
    }

    private void initFromMonitorSize(int screenSize) {
        String minValue = System.getProperty(MIN_OVERLAY_FONT_SIZE_PROPERTY);

        smallFontSize = (int) (screenSize * sizeUnitRatio);
        baseFontSize = (int) (screenSize * 0.009548611111111112);

        fontSizeThreshold = (int) (baseFontSize / fontScale * 0.88);
        Rectangle r = ScreenProperties.getBiggestMonitor().getScreenRect();

        double maxRatio = 0.0145;
        // Screens below two megapixels get a larger maximum relative to their size.
        if (!ScreenProperties.getBiggestMonitor().is2MegaPixelOrHigher())
            maxRatio = 0.017;

        // Below two megapixels, megapixelFontSize keeps its previous value.
        try {
            if (ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher())
                megapixelFontSize = 32;
            else if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher())
                megapixelFontSize = 26;
            else if (ScreenProperties.getBiggestMonitor().is2MegaPixelOrHigher())
                megapixelFontSize = 20;

            // optional override of the font size from a system property
            if (minValue != null) {
                // Only unsigned digit strings are accepted. Digits too large for an int throw, and
                // the catch below ignores them.
                if (minValue.matches("[0-9]+"))
                    megapixelFontSize = Integer.valueOf(minValue);
            }
        } catch (NumberFormatException e) {
        }

        // Taken from the biggest monitor, not from the averaged size used above.
        maxFontSize = (int) (maxRatio * Math.max(r.width, r.height));

        if (baseFontSize < minFontSize)
            baseFontSize = minFontSize;
    }


    /** Returns a font for the given size - caching fonts is a good idea to reduce number of font instances **/
    public static Font getFont(int size) {
        Font f = fontCache[size];
        if (f == null) {
            f = new Font(fontFamily, Font.PLAIN, size);
            fontCache[size] = f;
        }
        return f;
    }

    /**
     * Calculate font size depending on image size, possibly within ranges
     *
     * @param imageSize used to calculate font size
     * @return the fontsize in its range defined by the constants in this class.
     */
    public static int getFontSize(Dimension imageSize) {
        // The lower bound is the image-scaled size, so small images are not forced up to base
        // size.
        return getFontSizeInRange(imageSize, getScaledFontSize(imageSize), maxFontSize);
    }

    /**
     * Calculate font size depending on image size, in a range, with the given minimum size
     *
     * @param imageSize    used to calculate font size
     * @param minFontSize  minimum size
     * @return the fontsize in its range defined by the constants in this class.
     */
    public static int getFontSizeFromMinimum(Dimension imageSize, int minFontSize) {
        return getFontSizeInRange(imageSize, minFontSize, maxFontSize);
    }

    /**
     * Calculate font size depending on image size, in a range
     * @param imageSize used to calculate font size
     * @param min lower limit
     * @param max upper limit
     * @return a fontsize
     */
    public static int getFontSizeInRange(Dimension imageSize, int min, int max) {
        // For a 512x512 image: 512 * 0.029 = 14.8, truncated to 14.
        int s = (int) (getAverageDimension(imageSize) * fontScale);

        if (s < min)
            s = min;
        if (s > max)
            s = max;

        // The offsets are added after the max clamp, so the result can exceed max. Only the
        // minFontSize floor is applied afterwards.
        s += (fontSizeModifier + extraFontSizeOffset); // Apply the global font size modifier

        if (s < minFontSize)
            s = minFontSize;

        return s;
    }

    /**
     * Calculate the alternative font size depending on image size
     * @param imageSize used to calculate font size
     * @return a fontsize
     */
    public static int getAltFontSize(Dimension imageSize) {
        return getAltFontSizeWithMaximum(imageSize, maxFontSize);
    }

    /**
     * Same as getFontSizeInRange, except it adds fontSizeOffset instead of extraFontSizeOffset.
     */
    public static int getAltFontSizeWithMaximum(Dimension imageSize, int maxSize) {
        int s = (int) (getAverageDimension(imageSize) * fontScale);
        int minSize = getScaledFontSize(imageSize);

        if (s < minSize)
            s = minSize;
        if (s > maxSize)
            s = maxSize;

        s += (fontSizeModifier + fontSizeOffset); // Apply the global font size modifier

        if (s < minFontSize)
            s = minFontSize;

        return s;
    }

    /**
     * Caps the longer side at 1.55 times the shorter before averaging. For 500x2000 the height
     * becomes 775, so the result is 637.5. Square sizes are unchanged.
     */
    static double getAverageDimension(Dimension dim) {
        double width = 0, height = 0;

        if (dim.width < dim.height) {
            width = dim.getWidth();
            height = dim.getHeight();
            height = Math.min(width * aspectRatio, height);
        } else {
            width = dim.getWidth();
            height = dim.getHeight();
            width = Math.min(height * aspectRatio, width);
        }

        double d = (width + height) / 2;
        return d;
    }

    public static int getSmallFontSize() {
        return smallFontSize;
    }

    public static String getDefaultFontFamily() {
        return defaultFontFamily;
    }

    public static String getFontFamily() {
        return fontFamily;
    }

    public static boolean setFontFamily(String fontFamily) {
        // If the family is not installed, it returns false and changes nothing.
        boolean isInstalled = FontUtil.fontExists(fontFamily);

        if (isInstalled) {
            synchronized (lock) {
                // Clearing the cache makes getFont build fonts of the new family. Setting the same
                // family keeps the cache and still returns true.
                if (!FontSizer.fontFamily.equals(fontFamily)) {
                    FontSizer.fontFamily = fontFamily;
                    // force reload of fonts
                    for (int i = 0; i < fontCache.length; i++)
                        fontCache[i] = null;
                }
            }
            return true;
        }
        return false;
    }

    public static int getExtraFontSizeOffset() {
        return extraFontSizeOffset;
    }

    public static void setExtraFontSizeOffset(int extraFontSizeOffset) {
        synchronized (lock) {
            FontSizer.extraFontSizeOffset = extraFontSizeOffset;
        }
    }

    public static int getFontSizeOffset() {
        return fontSizeOffset;
    }

    public static void setFontSizeOffset(int fontSizeOffset) {
        synchronized (lock) {
            FontSizer.fontSizeOffset = fontSizeOffset;
        }
    }

    public static int getBaseFontSize() {
        return baseFontSize;
    }

    public static int getDefaultOverlayFontSize() {
        return 20;
    }

    public static int getMaxFontSize() {
        return maxFontSize;
    }

    /**
     * At or above the threshold, the base size is returned. Below it, the size shrinks linearly.
     * With base 28 and threshold 849, a 512 image gives 512 / (849 / 28.0) = 16.
     */
    public static int getScaledFontSize(Dimension imageSize) {
        double d = getAverageDimension(imageSize);
        int fontSize = baseFontSize;
        if ((int) d < fontSizeThreshold) {
            // This local shadows the static fontScale constant.
            double fontScale = fontSizeThreshold; // below the threshold the font shrinks proportionally to the image
            fontScale /= baseFontSize;
            fontSize = (int) (d / fontScale);
        }

        if (fontSize < minFontSize)
            fontSize = minFontSize;

        return fontSize;
    }

    public static void setBaseFontSize(int baseFontSize) {
        if (baseFontSize < FontSizer.minFontSize)
            return; // ignore values below the minimum font size
        synchronized (lock) {
            FontSizer.baseFontSize = baseFontSize;
        }
    }

    public static void setMaxFontSize(int maxFontSize) {
        synchronized (lock) {
            // Values not above the base font size are ignored.
            if (maxFontSize > FontSizer.baseFontSize)
                FontSizer.maxFontSize = maxFontSize;
        }
    }
}
