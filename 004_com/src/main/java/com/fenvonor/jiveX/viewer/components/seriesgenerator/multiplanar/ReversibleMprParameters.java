/*
 * Adds a reverse flag, false by default, which ObliqueSeriesGenerator uses to walk the points
 * backwards.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

public class ReversibleMprParameters extends MprParameters {
    private boolean reverse;

    public ReversibleMprParameters() {
        reverse = false;
    }

    public boolean getReverse() {
        return reverse;
    }

    public void setReverse(boolean flag) {
        reverse = flag;
    }
}
