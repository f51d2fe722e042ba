/*
 * Holds a group of CurveSeries and puts their values on one shared normalized scale for drawing.
 * Curves are added through addCurve. normalize then copies each curve's values, subtracts its
 * first value, or turns them into percents of it, depending on the mode. It also records the
 * overall normalized min and max and sets the baseline for that mode. getNormalizedValues,
 * normalizeValue, getNormalizedRange, getTickSpacing and getBaseline all read what the last
 * normalize stored, so normalize must run again after the curves change; reset empties the curves
 * and sets the ranges and baseline back to NaN.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CurveGroup extends ElementList {
    
    /**
     * ABSOLUTE keeps the values, ABSOLUTE_DIFFERENCES subtracts each curve's first value, and
     * PERCENTAGE gives the change from the first value in percent.
     */
    public enum NormalizationMode {
        ABSOLUTE,
        ABSOLUTE_DIFFERENCES,
        PERCENTAGE
    }
    
    /**
     * One array per curve, in the same order as the elements; filled only by normalize.
     */
    private List<double[]> normalizedSeries = new ArrayList<>();
    
    /**
     * NaN before the first normalize and after reset.
     */
    private double rangeMax = Double.NaN;
    private double rangeMin = Double.NaN;
    private double[] firstValues = null;
    
    private double normalizedMax = Double.NaN;
    private double normalizedMin = Double.NaN;
    
    private double baseline = Double.NaN;

    public CurveGroup() {
        
    }
    
    public void addCurve(CurveSeries series) {
        super.add(series);
    }
    
    public void reset() {
        this.clear();
        this.normalizedSeries.clear();
        this.resetRanges();
    }
    
    /**
     * Rebuilds everything on each call. A curve with null or empty values gets an empty array, so
     * index i here still matches element i.
     */
    public void normalize(NormalizationMode mode) {
        this.computeRawRange();
        this.normalizedSeries.clear();
        
        for (int i=0; i<this.size(); i++) {
            CurveSeries series = (CurveSeries)this.get(i);
            double[] values = normalizeValues(series.getValues(), mode);
            this.normalizedSeries.add(values);
        }
        // The normalized range must exist before the baseline is set, because ABSOLUTE takes its
        // minimum.
        this.computeNormalizedRange();
        this.updateBaseline(mode);
    }
    
    private void updateBaseline(NormalizationMode mode) {
        switch (mode) {
            case ABSOLUTE:
                // In ABSOLUTE the curves keep their raw values, so the lowest of them is the
                // floor.
                this.baseline = this.normalizedMin;
                break;
            case PERCENTAGE:
            case ABSOLUTE_DIFFERENCES:
            default: 
                // The other modes count from each curve's first value, which becomes 0.
                this.baseline = 0.0;
                break;
        }
    }
    
    private void computeNormalizedRange() {
        // With no curves, or only empty ones, min stays at Double.MAX_VALUE and max at
        // -Double.MAX_VALUE.
        this.normalizedMin = Double.MAX_VALUE;
        this.normalizedMax = -Double.MAX_VALUE;
        
        for (double[] series : this.normalizedSeries) {
            for (int i=0; i<series.length; i++) {
                double value = series[i];
                if (value < this.normalizedMin) {
                    this.normalizedMin = value;
                }
                if (value > this.normalizedMax) {
                    this.normalizedMax = value;
                }
            }
        }
    }
    
    /**
     * Takes the smallest min and largest max of the curves' own ranges, which may be ranges passed
     * in at construction rather than ranges found in the data. It then stores each curve's first
     * value, leaving 0.0 for an empty curve.
     */
    private void computeRawRange() {
        List<ValueRange> ranges = this.stream().map(element -> (CurveSeries)element)
            .map(curve -> new ValueRange(curve.getMin(), curve.getMax()))
            .collect(Collectors.toList());
        
        this.rangeMin = Double.MAX_VALUE;
        this.rangeMax = -Double.MAX_VALUE;
        ranges.stream().forEach(r -> { 
            if (r.getMin() < this.rangeMin) {
                this.rangeMin = r.getMin(); 
            }
            if (r.getMax() > this.rangeMax) {
                this.rangeMax = r.getMax();
            } 
        });
        
        this.firstValues = new double[this.size()];
        for (int i=0; i<this.size(); i++) {
            CurveSeries curve = (CurveSeries)this.get(i);
            double[] values = curve.getValues();
            if (values.length > 0) {
                this.firstValues[i] = values[0];
            }
        }
    }
    
    private void resetRanges() {
        this.rangeMax = Double.NaN;
        this.rangeMin = Double.NaN;
        this.normalizedMax = Double.NaN;
        this.normalizedMin = Double.NaN;
        this.baseline = Double.NaN;
    }
    
    /**
     * Looks the curve up by identity, since neither ChartElement nor CurveSeries overrides equals.
     * A curve not in the group gives index -1, and List.get then throws IndexOutOfBoundsException;
     * a curve added after the last normalize has no entry yet.
     */
    public double[] getNormalizedValues(CurveSeries curve) {
        double[] values;
        int index = this.indexOf(curve);
        values = this.normalizedSeries.get(index);
        return values;
    }
    
    private double[] normalizeValues(double[] values, NormalizationMode mode) {
        double[] normalized;
        
        if (values != null && values.length > 0) {
            switch (mode) {
                case ABSOLUTE:
                    // A copy, so the normalized array and the series' own array stay separate.
                    normalized = Arrays.copyOf(values, values.length);
                    break;
                case PERCENTAGE:
                    normalized = this.toPercentage(values);
                    break;
                case ABSOLUTE_DIFFERENCES:
                    normalized = this.toAbsoluteDifferences(values);
                    break;
                default: 
                    normalized = Arrays.copyOf(values, values.length);
                    break;
            }
        } else {
            normalized = new double[0];
        }
        
        return normalized;
    }
    
    /**
     * Values [50, 60, 45] give [0, 20, -10]. When the first value is 0.0, every entry becomes 0
     * instead of dividing by zero.
     */
    private double[] toPercentage(double[] values) {
        double[] result = new double[values.length];

        double first = values[0];
        for (int i=0; i<result.length; i++) {
            double value = values[i];
            double difference = value - first;
            boolean divisorIsZero = 0 == Double.compare(0.0, first);
            double r;
            if (!divisorIsZero) {
                r = 100*difference/first;
            } else {
                r = 0.0;
            }
            result[i] = r;
        }
        
        return result;
    }
    
    /**
     * Values [50, 60, 45] give [0, 10, -5].
     */
    private double[] toAbsoluteDifferences(double[] values) {
        double[] result = new double[values.length];
        double first = values[0];
        
        for (int i=0; i<result.length; i++) {
            result[i] = values[i]-first;
        }
        
        return result;
    }
    
    /**
     * Maps a value into 0..1 across the normalized range: with min -10 and max 20, the value 5
     * gives 0.5. A flat range gives 0, and values outside the range land outside 0..1.
     */
    public double normalizeValue(double value) {
        double min = this.normalizedMin;
        double max = this.normalizedMax;
        
        double result;
        boolean divisorIsZero = 0 == Double.compare(0.0, (max-min));
        if (!divisorIsZero) {
            result = (value-min) / (max-min);
        } else {
            result = 0.0;
        }
        
        return result;
    }
    
    public ValueRange getNormalizedRange() {
        return new ValueRange(this.normalizedMin, this.normalizedMax);
    }

    /**
     * The distance of the value ticks over the normalized range: the largest power of ten from
     * 10^4 down to 10^-4 that divides the range into more than 3 steps (the step the legend's
     * difference ticks take), 1 when none does. A range of 250 gives 10. Valid after normalize.
     */
    public double getTickSpacing() {
        double span = Math.abs(this.normalizedMax - this.normalizedMin);
        double spacing = 1;
        for (int s = 4; s >= -4; s--) {
            double p = Math.pow(10, s);
            // The test is strictly greater than 3, so a span of exactly 30 fails at 10 and settles
            // on 1. A zero or NaN span matches no power and keeps 1.
            if (span / p > 3) {
                spacing = p;
                break;
            }
        }
        return spacing;
    }

    /**
     * Gets the baseline property.
     *
     * @return baseline (double)
     */
    public double getBaseline() {
        return baseline;
    }
    
}
