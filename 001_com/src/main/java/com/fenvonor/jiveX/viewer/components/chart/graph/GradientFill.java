/*
 * Describes a gradient fill by its direction, on top of the colour, stroke, font and background
 * maps every ChartElement carries.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

public class GradientFill extends ChartElement {
    
    public static final String FIRST_COLOR_KEY = "ID_COLOR1";
    public static final String SECOND_COLOR_KEY = "ID_COLOR2";
    
    public enum GradientDirection {
        HORIZONTAL,
        VERTICAL,
        DIAGONAL
    }
    
    private GradientDirection direction;
    
    public GradientFill(GradientDirection direction) {
        // Every fill gets the id Integer.MIN_VALUE, so in a SortedElementList it sorts ahead of
        // any element with a larger id.
        super(Integer.MIN_VALUE);
        this.direction = direction;
    }

    /**
     * Gets the direction property.
     *
     * @return direction (GradientDirection)
     */
    public GradientDirection getDirection() {
        return direction;
    }

    /**
     * Sets the direction property.
     *
     * @param direction (GradientDirection)
     */
    public void setDirection(GradientDirection direction) {
        this.direction = direction;
    }
    
}
