package com.fenvonor.jiveX.viewer.components.chart.graph;

/**
 * Raster settings: enabled by default with threshold 0.1. Min, max and scale stay at -1 until set.
 */
public class RasterElement extends ChartElement {
    
    public static final String RASTER_KEY = "ID_RASTER";
    
    private boolean enabled = true;
    private double threshold = 0.1;
    private double minValue = -1;
    private double maxValue = -1;
    private double scale = -1;

    public RasterElement(int id) {
        super(id);
    }

    /**
     * Gets the enabled property.
     *
     * @return enabled (boolean)
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled property.
     *
     * @param enabled (boolean)
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the threshold property.
     *
     * @return threshold (double)
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * Sets the threshold property.
     *
     * @param threshold (double)
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Gets the minValue property.
     *
     * @return minValue (double)
     */
    public double getMinValue() {
        return minValue;
    }

    /**
     * Sets the minValue property.
     *
     * @param minValue (double)
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    /**
     * Gets the maxValue property.
     *
     * @return maxValue (double)
     */
    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the maxValue property.
     *
     * @param maxValue (double)
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Gets the scale property.
     *
     * @return scale (double)
     */
    public double getScale() {
        return scale;
    }

    /**
     * Sets the scale property.
     *
     * @param scale (double)
     */
    public void setScale(double scale) {
        this.scale = scale;
    }
    
}
