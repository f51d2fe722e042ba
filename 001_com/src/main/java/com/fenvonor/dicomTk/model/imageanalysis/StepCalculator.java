package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Calculate the number of steps to use when displaying
 * series or volume. The calculation takes into account
 * the applications display area vs the virtual display area.
 *
 */
public class StepCalculator {

    private static final int minSteps = 1;
    private static final double pixelsPerStep = 400.0;
    private static int maxSteps = 5;

    /**
     * Calculates the maximum allowed step rate based on
     * the visible dimension and the display area.
     * @param dim the visible dimension of the screen
     * @param topLeft the top left corner of the display area
     * @param bottomRight the bottom right corner of the display area
     * @return the maximum steps in one step
     */
    public static int getStepCount(Dimension dim, Point2D topLeft, Point2D bottomRight) {
        return (int) getStepCountValue(dim, topLeft, bottomRight);
    }

    /**
     * Boosted raises the lower bound to 2 and doubles the upper bound.
     */
    public static int getStepCountBounded(Dimension dim, Point2D topLeft, Point2D bottomRight, boolean boosted) {
        double sd = FontSizer.getAverageDimension(dim);
        // A zero-sized area makes d2 zero, so scl is infinite and sd stays unscaled.
        int dw = (int) (bottomRight.getX() - topLeft.getX());
        int dh = (int) (bottomRight.getY() - topLeft.getY());
        Dimension d1 = new Dimension(dw, dh);
        double d2 = FontSizer.getAverageDimension(d1);

        double scl = sd / d2;
        // The display area is larger than the visible size, so sd is reduced by the ratio. For
        // visible 1000 and area 2000, sd becomes 500, giving round(1.25) = 1 step instead of
        // round(2.5) = 3.
        if (scl < 1.0) {
            sd = sd * scl;
        }

        int maxValue = (int) Math.round(sd / pixelsPerStep);
        int minbound = boosted? 2 : minSteps;
        int maxbound = boosted? 2*maxSteps : maxSteps;

        if (maxValue < minbound) {
            maxValue = minbound;
        } else if (maxValue > maxbound) {
            maxValue = maxbound;
        }

        return maxValue;
    }

    /**
     * Same as getStepCountBounded without boost. It returns a whole number clamped to
     * minSteps..maxSteps.
     */
    public static double getStepCountValue(Dimension dim, Point2D topLeft, Point2D bottomRight) {
        double sd = FontSizer.getAverageDimension(dim);
        int dw = (int) (bottomRight.getX() - topLeft.getX());
        int dh = (int) (bottomRight.getY() - topLeft.getY());
        Dimension d1 = new Dimension(dw, dh);
        double d2 = FontSizer.getAverageDimension(d1);

        double scl = sd / d2;
        if (scl < 1.0) {
            sd = sd * scl;
        }

        double maxValue = Math.round(sd / pixelsPerStep);
        if (maxValue < minSteps) {
            maxValue = minSteps;
        } else if (maxValue > maxSteps) {
            maxValue = maxSteps;
        }

        return maxValue;
    }

    public static final int getMaxStepsForResolution() {
        int n = minSteps;
        // Tiers are checked from highest down, so the first match wins. Two megapixels and below
        // both give minSteps.
        if (ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher()) {
            n = maxSteps;
        } else if (ScreenProperties.getBiggestMonitor().is4MegaPixelOrHigher()) {
            n = 4;
        } else if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher()) {
            n = 3;
        } else if (ScreenProperties.getBiggestMonitor().is2MegaPixelOrHigher()) {
            n = minSteps;
        }
        return n;
    }
}
