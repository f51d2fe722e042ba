/*
 * Sizes overlay text for annotations and presentation-state labels from the screen and viewport
 * dimensions, and caches Font objects by point size. The limits are static: they are computed once
 * when the class loads and creates theInstance, whose constructor reads the connected monitors,
 * and setMonitor can later recompute them for a given size. The size getters scale the viewport's
 * average side by 0.029, clamp it, add the user modifiers and enforce a floor of 10. The setters
 * synchronize on theInstance, and all of this state is shared process-wide.
 */
package com.fenvonor.dicomTk.model.util;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

public class OverlayFont {

    private static final double maxAspectRatio = 1.55;
    private static final double annotationFontMultiplier = 0.029;
    /**
     * Read once when the class loads; a property value that is not an integer makes
     * Integer.parseInt throw during class initialisation.
     */
    private static int generalFontModifier = Integer.parseInt(System.getProperty("com.fenvonor.jiveX.viewer.generalFontSizeModifier", "0"));
    private static int fontModifier = 0;
    private static int pStateFontModifier = 0;

    private static int minFontSize = 22;
    private static int maxFontSize = 48;
    private static int absoluteMinFontSize = 10;
    private static final String defaultFontName = "SansSerif";
    private static String fontName = defaultFontName;
    private static int fixedPStateFontSize = 20;

    private static int viewportSizeThreshold = 250;

    private static final double screenSizeMultiplier = 0.017361111111111112;
    /**
     * Font cache indexed by point size; getFont throws ArrayIndexOutOfBoundsException for sizes
     * outside 0 to 255.
     */
    private static Font[] fonts = new Font[256];
    private static int minAnnotationFontSize = 12;

    public static final int MAX_PRINT_FONTSIZE = 180;
    public static final int MIN_PRINT_ANNOT_FONTSIZE = 30;
    public static final int MAX_PRINT_ANNOT_FONTSIZE = 80;

    public static int getMinAnnotationFontSize() {
        return minAnnotationFontSize;
    }

    /**
     * Must stay below the other static fields. Static initialisers run in textual order, so if it
     * moved up, the field initialisers would overwrite the values init() computes.
     */
    private static final OverlayFont theInstance = new OverlayFont();
    public static final String PROP_OVERLAY_FONT_SIZE = "jx.gui.MinimumOverlayFontSize";

    /**
     * Recomputes the limits from one given screen size, using the mean side as init() does. For
     * 1920x1080 the mean side is 1500, which gives fixedPStateFontSize 26, minFontSize 14,
     * viewportSizeThreshold 424 and maxFontSize 27. With 2,073,600 pixels,
     * minAnnotationFontSize becomes 20.
     */
    static public void setMonitor(int srcWidth, int srcHeight) {
        int previousSum = (srcWidth + srcHeight) / 2;

        fixedPStateFontSize = (int) (previousSum * screenSizeMultiplier);
        minFontSize = (int) (previousSum * 0.009548611111111112);
        viewportSizeThreshold = (int) (minFontSize / annotationFontMultiplier * 0.88);

        double maxFontSizeMultiplier = 0.0145;
        maxFontSize = (int) (maxFontSizeMultiplier * Math.max(srcWidth, srcHeight));

        if (minFontSize < absoluteMinFontSize) {
            minFontSize = absoluteMinFontSize;
        }

        // Reset to 12 first, so a smaller screen falls back from a higher value set by an earlier
        // call.
        minAnnotationFontSize = 12;
        int numberOfPixels = srcWidth * srcHeight;
        if (numberOfPixels >= 5 * 1024 * 1024) {
            minAnnotationFontSize = 32;
        } else if (numberOfPixels >= 3 * 1024 * 1024) {
            minAnnotationFontSize = 26;
        } else if (numberOfPixels >= 1920 * 1000) {
            minAnnotationFontSize = 20;
        }
    }

    public OverlayFont() {
        init();
    }

    /**
     * Averages one side over all monitors: the sum of every width and height divided by twice the
     * monitor count. For 1920x1080 plus 1280x1024 this is 5304 / 4 = 1326.
     */
    private void init() {

        Monitor[] monitors = ScreenProperties.getMonitors();
        int previousSum = 0;
        for (int i = 0; i < monitors.length; ++i) {
            previousSum += monitors[i].getWidth();
            previousSum += monitors[i].getHeight();
        }
        previousSum /= monitors.length * 2;

        init(previousSum);

    }

    /**
     * Uses the same formulas as setMonitor, except that the maximum comes from the biggest monitor
     * and the factor rises to 0.017 below 2 megapixels. It does not reset minAnnotationFontSize,
     * so smaller screens keep the field's initial 12.
     */
    private void init(int previousSum) {
        String size = System.getProperty(PROP_OVERLAY_FONT_SIZE);
        fixedPStateFontSize = (int) (previousSum * screenSizeMultiplier);
        minFontSize = (int) (previousSum * 0.009548611111111112);
        viewportSizeThreshold = (int) (minFontSize / annotationFontMultiplier * 0.88);

        Rectangle maxRes = ScreenProperties.getBiggestMonitor().getScreenRect();

        double maxFontSizeMultiplier = 0.0145;
        if (!ScreenProperties.getBiggestMonitor().is2MegaPixelOrHigher()) {
            maxFontSizeMultiplier = 0.017;
        }
        if (ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher()) {
            minAnnotationFontSize = 32;
        } else if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher()) {
            minAnnotationFontSize = 26;
        } else if (ScreenProperties.getBiggestMonitor().is2MegaPixelOrHigher()) {
            minAnnotationFontSize = 20;
        }
        // An all-digit property overrides the screen-based minimum. A number too large for an int
        // throws NumberFormatException, which is swallowed, and the computed value stays.
        if ((size != null) && size.matches("[0-9]+")) {
            try {
                minAnnotationFontSize = Integer.valueOf(size);
            } catch (NumberFormatException nfe) {
            }
        }
        maxFontSize = (int) (maxFontSizeMultiplier * Math.max(maxRes.width, maxRes.height));

        if (minFontSize < absoluteMinFontSize) {
            minFontSize = absoluteMinFontSize;
        }

    }

    /**
     * Creates fonts lazily in the current fontName. setFontName clears the cache so that fonts in
     * the old face are not returned.
     */
    public static Font getFont(int desiredSize) {
        Font f = fonts[desiredSize];
        if (f == null) {
            f = new Font(fontName, Font.PLAIN, desiredSize);
            fonts[desiredSize] = f;
        }
        return f;
    }

    public static int getAnnotationFontSize(Dimension viewPortDim) {
        return getAnnotationFontSize(viewPortDim, getMinFontSizeEx(viewPortDim), maxFontSize);
    }

    public static int getAnnotationFontSize(Dimension viewPortDim, int _minFontSize) {
        return getAnnotationFontSize(viewPortDim, _minFontSize, maxFontSize);
    }

    /**
     * For an 800x600 viewport the average side is 700, and 700 * 0.029 = 20.3 becomes 20, which is
     * then clamped to the given bounds. The modifiers are added after clamping, so they can push
     * the result past _maxFontSize; only the floor of 10 is applied last.
     */
    public static int getAnnotationFontSize(Dimension viewPortDim, int _minFontSize, int _maxFontSize) {
        int fontSize;

        fontSize = (int) (averageViewportSize(viewPortDim) * annotationFontMultiplier);

        if (fontSize < _minFontSize) {
            fontSize = _minFontSize;
        }
        if (fontSize > _maxFontSize) {
            fontSize = _maxFontSize;
        }

        fontSize += generalFontModifier;
        fontSize += fontModifier;

        if (fontSize < absoluteMinFontSize) {
            fontSize = absoluteMinFontSize;
        }

        return fontSize;
    }

    public static int getPStateFontSize(Dimension viewPortDim) {
        return getPStateFontSize(viewPortDim, maxFontSize);
    }

    /**
     * Same as the annotation size, but the lower bound always comes from getMinFontSizeEx and
     * pStateFontModifier is added. The parameter shadows the static maxFontSize.
     */
    public static int getPStateFontSize(Dimension viewPortDim, int maxFontSize) {
        int fontSize;

        fontSize = (int) (averageViewportSize(viewPortDim) * annotationFontMultiplier);

        int _minFontSize = getMinFontSizeEx(viewPortDim);

        if (fontSize < _minFontSize) {
            fontSize = _minFontSize;
        }
        if (fontSize > maxFontSize) {
            fontSize = maxFontSize;
        }

        fontSize += generalFontModifier;
        fontSize += pStateFontModifier;

        if (fontSize < absoluteMinFontSize) {
            fontSize = absoluteMinFontSize;
        }

        return fontSize;
    }

    /**
     * Caps the longer side at 1.55 times the shorter side before averaging, so a long, narrow
     * viewport does not give oversized text. For 400x1000 the height is capped at 620, and the
     * average is 510.
     */
    static double averageViewportSize(Dimension vpDim) {
        double dSrcWidth = 0;
        double dScrHeight = 0;
        if (vpDim.width < vpDim.height) {
            dSrcWidth = vpDim.getWidth();
            dScrHeight = Math.min(dSrcWidth * maxAspectRatio, vpDim.getHeight());
        } else {
            dScrHeight = vpDim.getHeight();
            dSrcWidth = Math.min(dScrHeight * maxAspectRatio, vpDim.getWidth());
        }
        return (dSrcWidth + dScrHeight) / 2.0;
    }

    public static int getPStateFixedFontSize() {
        return fixedPStateFontSize;
    }

    public static String getDefaultFontName() {
        return defaultFontName;
    }

    public static String getFontName() {
        return fontName;
    }

    /**
     * Returns true whenever the font exists, even if it is already the current one; the cache is
     * emptied only when the name actually changes.
     */
    public static boolean setFontName(String newFont) {
        if (FontUtil.fontExists(newFont)) {
            synchronized (theInstance) {
                if (!fontName.equals(newFont)) {
                    fontName = newFont;
                    for (int i = 0; i < fonts.length; ++i) {
                        fonts[i] = null;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static int getFontSizeModifier() {
        return fontModifier;
    }

    public static void setFontSizeModifier(int modifier) {
        synchronized (theInstance) {
            fontModifier = modifier;
        }
    }

    public static int getPStateFontSizeModifier() {
        return pStateFontModifier;
    }

    public static void setPStateFontSizeModifier(int modifier) {
        synchronized (theInstance) {
            pStateFontModifier = modifier;
        }
    }

    public static int getMinFontSize() {
        return minFontSize;
    }

    public static int getOutlineExtraDrawThreshold() {
        return 20;
    }

    public static int getMaxFontSize() {
        return maxFontSize;
    }

    /**
     * Below viewportSizeThreshold the minimum shrinks in proportion, which works out to avs *
     * minFontSize / threshold. With min 14, threshold 424 and avs 300 this gives 9, which is
     * raised to the floor of 10.
     */
    public static int getMinFontSizeEx(Dimension vpDim) {
        double avs = averageViewportSize(vpDim);
        int result = minFontSize;
        if ((int) avs < viewportSizeThreshold) {
            double divider = (double) viewportSizeThreshold / (double) minFontSize;
            result = (int) (avs / divider);
        }
        if (result < absoluteMinFontSize) {
            result = absoluteMinFontSize;
        }
        return result;
    }

    /**
     * Values below absoluteMinFontSize (10) are ignored without any signal to the caller.
     */
    public static void setMinFontSize(int size) {
        if (size < absoluteMinFontSize) {
            return;
        }
        synchronized (theInstance) {
            minFontSize = size;
        }
    }

    public static void setMaxFontSize(int size) {
        synchronized (theInstance) {
            // The new value is stored only while the current maximum is above the current minimum;
            // size itself is not compared with either.
            if (maxFontSize > minFontSize) {
                maxFontSize = size;
            }
        }
    }
}
