/*
 * Converts between data indexes, their values and x positions from 0 to 1.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

public interface DataMapping {  
    public double valueAt(int index);
    public int indexAt(double position);
    public double snap(double position);
    public double positionAt(int index);
}
