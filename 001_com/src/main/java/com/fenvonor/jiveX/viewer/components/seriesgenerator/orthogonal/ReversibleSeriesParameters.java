/*
 * Series parameters with a reversed flag, which makes OrthogonalSeriesGenerator walk the points
 * from last to first.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal;

public class ReversibleSeriesParameters extends SeriesParameters {
    private boolean reversed = false;

    public boolean getReversed() {
      return reversed;
    }

    public void setReversed(boolean state) {
      reversed = state;
    }
}
