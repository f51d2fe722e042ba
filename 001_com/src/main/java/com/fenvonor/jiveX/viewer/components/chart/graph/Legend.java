package com.fenvonor.jiveX.viewer.components.chart.graph;

import java.util.Optional;

/**
 * Axis legend settings. Bounds, step and offset start at -1 and keep that value until they are
 * set.
 */
public class Legend extends ChartElement {
    
    public static final String LEGEND_KEY = "ID_LEGEND";
    
    public enum LegendPosition {
        HORIZONTAL_TOP,
        HORIZONTAL_BOTTOM,
        VERTICAL_LEFT,
        VERTICAL_RIGHT
    }
    
    public enum LegendValueMode {
        INDEXES,
        RELATIVE,
        DIFFERENCES_ABSOLUTE,
        ABSOLUTE,
        PERCENTAGE
    }
    
    private LegendPosition position = LegendPosition.HORIZONTAL_TOP;
    private LegendValueMode valueMode = LegendValueMode.INDEXES;
    private double lowerBound = -1;
    private double upperBound = -1;
    private double step = -1;
    private double offset = -1;
    private double spacing = 0.1;
    private boolean showLabels = false;
    private double profileSize;
    private double baseValue;
    /**
     * Title and unit of the axis, null until set.
     */
    private String title;
    private String unit;
    /**
     * Empty until setSource is called. Nothing here clears it again.
     */
    private Optional<TimestampSource> source = Optional.empty();

    public Legend(int id) {
        super(id);
    }
    
    /**
     * Gets the position property.
     *
     * @return position (LegendPosition)
     */
    public LegendPosition getPosition() {
        return position;
    }

    /**
     * Sets the position property.
     *
     * @param position (LegendPosition)
     */
    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /**
     * Gets the lowerBound property.
     *
     * @return lowerBound (double)
     */
    public double getLowerBound() {
        return lowerBound;
    }

    /**
     * Sets the lowerBound property.
     *
     * @param lowerBound (double)
     */
    public void setLowerBound(double lowerBound) {
        this.lowerBound = lowerBound;
    }

    /**
     * Gets the upperBound property.
     *
     * @return upperBound (double)
     */
    public double getUpperBound() {
        return upperBound;
    }

    /**
     * Sets the upperBound property.
     *
     * @param upperBound (double)
     */
    public void setUpperBound(double upperBound) {
        this.upperBound = upperBound;
    }

    /**
     * Gets the step property.
     *
     * @return step (double)
     */
    public double getStep() {
        return step;
    }

    /**
     * Sets the step property.
     *
     * @param step (double)
     */
    public void setStep(double step) {
        this.step = step;
    }

    /**
     * Gets the spacing property.
     *
     * @return spacing (double)
     */
    public double getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing property.
     *
     * @param spacing (double)
     */
    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }
    
    /**
     * Gets the showLabels property.
     *
     * @return showLabels (boolean)
     */
    public boolean isShowLabels() {
        return showLabels;
    }

    /**
     * Sets the showLabels property.
     *
     * @param showLabels (boolean)
     */
    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    /**
     * Gets the valueMode property.
     *
     * @return valueMode (LegendValueMode)
     */
    public LegendValueMode getValueMode() {
        return valueMode;
    }

    /**
     * Sets the valueMode property.
     *
     * @param mode (LegendValueMode)
     */
    public void setValueMode(LegendValueMode mode) {
        this.valueMode = mode;
    }

    /**
     * Gets the offset property.
     *
     * @return offset (double)
     */
    public double getOffset() {
        return offset;
    }

    /**
     * Sets the offset property.
     *
     * @param offset (double)
     */
    public void setOffset(double offset) {
        this.offset = offset;
    }

    /**
     * Gets the source property.
     *
     * @return source (Optional<TimestampSource>)
     */
    public Optional<TimestampSource> getSource() {
        return source;
    }

    /**
     * Sets the source property.
     *
     * @param source (TimestampSource)
     */
    public void setSource(TimestampSource source) {
        // Optional.of rejects null, so a null source throws NullPointerException.
        this.source = Optional.of(source);
    }
    
    /**
     * Gets the profileSize property: the extent the axis covers (the number of slots of an index
     * axis, the value range of a value axis). The legend is drawn only while it is positive.
     *
     * @return profileSize (double)
     */
    public double getProfileSize() {
        return profileSize;
    }

    /**
     * Sets the profileSize property, the span of the axis.
     *
     * @param span (double)
     */
    public void setSpan(double span) {
        this.profileSize = span;
    }

    /**
     * Sets the title property, the name of the axis.
     *
     * @param title (String)
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the unit property, the unit of the axis values.
     *
     * @param unit (String)
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Gets the baseValue property: the value the difference and percentage ticks count from.
     *
     * @return baseValue (double)
     */
    public double getBaseValue() {
        return baseValue;
    }

}
