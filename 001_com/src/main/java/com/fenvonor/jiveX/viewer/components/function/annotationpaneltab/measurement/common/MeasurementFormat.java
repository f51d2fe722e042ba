package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common;

import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.text.DecimalFormat;

/**
 * A helper class holding the format and units of measurements.
 */
public class MeasurementFormat {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * With at least one integer digit, 0.25 formats as "0.2" (half-even rounding), 0.04 as "0.0"
     * and 1234.56 as "1234.6", with no grouping.
     */
    private static final String DECIMAL_PATTERN = "###0.0";
    private static final int MIN_INTEGER_DIGITS = 1;

    private DecimalFormat decimalFormat;

    public static final String UNIT_PIXEL = "pixel";
    public static final String UNIT_MM = "mm";
    public static final String UNIT_MICROMETRE = "\u00B5m";

    public static final int UNDEFINED_VALUE = -1;

    public static final int MIN_THRESHOLD = 200;

    /**
     * This is static, so setPanelColor changes the color for every instance at once.
     */
    private static Color panelColor = Palette.ORANGE_LIGHT;
    
    
    /**
     * Each instance owns its DecimalFormat, which is not synchronized, so an instance should not
     * be shared across threads.
     */
    public MeasurementFormat() {
        initFormatter();
    }

    /**
     * Create the decimal formatter.
     */
    private void initFormatter() {
        this.decimalFormat = new DecimalFormat(DECIMAL_PATTERN);
        decimalFormat.setMinimumIntegerDigits(MIN_INTEGER_DIGITS);
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public static void setPanelColor(Color panelColor) {
        MeasurementFormat.panelColor = panelColor;
    }
    
    public static Color getPanelColor() {
        return MeasurementFormat.panelColor;
    }

    /**
     * Check if the given value reaches the minimum threshold.
     *
     * @param ms value to check
     * @return true if the value is above or equal to the minimum threshold
     */
    public boolean isAboveThreshold(Long ms) {
        // 200 passes and 199 fails. A null argument throws NullPointerException when it is
        // unboxed.
        return ms >= MIN_THRESHOLD;
    }

}
