/*
 * Holds a min and a max, either given directly or found by scanning an array.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

public class ValueRange {
    
    private double min;
    private double max;

    public ValueRange(double[] values) {
        this.computeRange(values);
    }
    
    /**
     * A null array leaves both at 0.0; an empty one leaves min at Double.MAX_VALUE and max at
     * -Double.MAX_VALUE, so min exceeds max.
     */
    private void computeRange(double[] values) {
        if (values != null) {
            this.min = Double.MAX_VALUE;
            this.max = -Double.MAX_VALUE;
            for (int i=0; i<values.length; i++) {
                double value = values[i];
                if (value < this.min) {
                    this.min = value;
                }
                if (value > this.max) {
                    this.max = value;
                }
            }
        }
    }

    /**
     * Taken as given; nothing checks that min is below max.
     */
    public ValueRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Gets the min property.
     *
     * @return min (double)
     */
    public double getMin() {
        return min;
    }

    /**
     * Gets the max property.
     *
     * @return max (double)
     */
    public double getMax() {
        return max;
    }
    
}
