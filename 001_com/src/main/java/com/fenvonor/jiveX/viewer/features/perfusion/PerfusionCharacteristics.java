package com.fenvonor.jiveX.viewer.features.perfusion;

/**
 * DTO for perfusion characteristics.
 */
public class PerfusionCharacteristics {
    /**
     * Every field starts at -1, so an unset value stays recognisable. The analyzer relies on this
     * when it returns early.
     */
    private double timeToPeak = -1;
    /** Peak intensity */
    private double peakEnhancement = -1;
    private double washIn = -1;
    private double washOut = -1;
    private double areaUnderCurve = -1;

    /**
     * Time To Peak
     * 
     * @return Time (s) of maximum intensity after the first time point.
     */
    public double getTimeToPeak() {
        return timeToPeak;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setTimeToPeak(double timeToPeak) {
        this.timeToPeak = timeToPeak;
    }

    /**
     * Peak Enhancement: Maximum intensity
     * 
     * @return (double) PE of the given perfusion curve
     */
    public double getPeakEnhancement() {
        return peakEnhancement;
    }

    public void setPeakEnhancement(double peakEnhancement) {
        this.peakEnhancement = peakEnhancement;
    }

    /**
     * Wash In Index The wash in index is the measurement of the heightening portion of the
     * time/intensity curve - steepness of slope.
     * 
     * @return The wash in index per second.
     */
    public double getWashIn() {
        return washIn;
    }

    public void setWashIn(double washIn) {
        this.washIn = washIn;
    }

    /**
     * Wash Out Index The wash out index measures the reduction in contrast uptake in a tissue over
     * time: steepness of slope after the peak.
     * 
     * @return The wash out index per second.
     */
    public double getWashOut() {
        return washOut;
    }

    /**
     * The analyzer stores only the magnitude here, so a value set there is never negative.
     */
    public void setWashOut(double washOut) {
        this.washOut = washOut;
    }

    /**
     * Area Under the Curve in the "AU" arbitrary unit.
     * 
     * @return The area under the curve.
     */
    public double getAreaUnderCurve() {
        return areaUnderCurve;
    }

    /**
     * As with wash out, the analyzer stores the absolute value of the sum.
     */
    public void setAreaUnderCurve(double areaUnderCurve) {
        this.areaUnderCurve = areaUnderCurve;
    }

}
