/*
 * Collects double samples with a unit label and works out order statistics, averages and spread
 * measures. add appends to a list and updates a running sum. Any statistic that needs order sorts
 * the list in place, only once per batch of additions, guarded by the sorted flag.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoubleStats {
    private String unit = "";
    private double sum = 0;
    private List<Double> numbers = new ArrayList<>();
    private boolean sorted = false;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void add(double number) {
        numbers.add(number);
        sorted = false;
        sum += number;
    }

    public boolean hasSamples() {
        return !numbers.isEmpty();
    }

    public int getNumberOfSamples() {
        return numbers.size();
    }

    /**
     * Unordered pairs n(n-1)/2; for 4 samples, 6.
     */
    public int getNumberOfPairs() {
        return getNumberOfSamples() * (getNumberOfSamples() - 1) / 2;
    }

    public double getMin() {
        // With no samples, min is +infinity and max is -infinity, so the first real value always
        // replaces them in comparisons.
        return hasSamples() ? getSorted(0) : Double.POSITIVE_INFINITY;
    }

    public double getMax() {
        return hasSamples() ? getSorted(getNumberOfSamples() - 1) : Double.NEGATIVE_INFINITY;
    }

    public double getMedian() {
        if (hasSamples()) {
            // For an even count the two middle values are averaged. With 4 samples, index is 1 and
            // sorted[1] and sorted[2] are used.
            int index = (getNumberOfSamples() - 1) / 2;
            if (getNumberOfSamples() % 2 == 0)
                return (getSorted(index) + getSorted(index + 1)) / 2;
            else
                return getSorted(index);
        } else
            return 0;
    }

    public double getQuantile(double fac) {
        // Index rounds down and is clamped to the list. For 5 samples and fac 0.25 it is 1. An
        // empty list returns 0 without reading the list.
        int index = Math.max(0, Math.min(getNumberOfSamples() - 1, (int) (fac * (getNumberOfSamples() - 1))));
        return hasSamples() ? getSorted(index) : 0;
    }

    public double getSorted(int index) {
        sort();
        return numbers.get(index);
    }

    public double getSum() {
        return sum;
    }

    public double getAverage() {
        return hasSamples() ? sum / getNumberOfSamples() : 0;
    }

    public double getGeometricAverage() {
        // The exponent of the mean natural log, which is the nth root of the product.
        double lnSum = 0;
        for (double d : numbers) {
            lnSum += Math.log(d);
        }
        return hasSamples() ? Math.exp(lnSum / getNumberOfSamples()) : 0;
    }

    public double getStandardDeviation() {
        if (getNumberOfSamples() > 1) {
            double sum = 0, avg = getAverage();
            for (double d : numbers) {
                double diff = d - avg;
                sum += diff * diff;
            }
            // Sample deviation with divisor n-1; one sample or none gives 0.
            double variance = Math.max(0.0, sum / (getNumberOfSamples() - 1));
            return Math.sqrt(variance);
        } else
            return 0.0;
    }

    public double getMeanDifference() {
        sort();
        double distanceSum = 0;
        // On sorted values, sum of (i - (n-1-i)) * x_i equals the sum of all pairwise absolute
        // differences. For example, [1,2,4] gives -2 + 0 + 8 = 6, and 6 over 3 pairs gives 2.
        for (int i = 0; i < getNumberOfSamples(); i++) {
            int below = i;
            int above = getNumberOfSamples() - i - 1;
            int factor = below - above;
            distanceSum += factor * numbers.get(i);
        }
        return getNumberOfSamples() > 1 ? distanceSum / getNumberOfPairs() : 0.0;
    }

    public double getSimilarityMeanQuotient() {
        sort();
        double sum = 0;
        for (int i = 0; i < getNumberOfSamples(); i++) {
            int below = i;
            int above = getNumberOfSamples() - i - 1;
            // Reversed factor, so the result is the geometric mean of the smaller/larger ratio
            // over all pairs. [1,2,4] gives 4^(-2/3), about 0.397; fewer than two samples give
            // 1.0.
            int factor = above - below;
            sum += factor * Math.log(numbers.get(i));
        }
        return getNumberOfSamples() > 1 ? Math.exp(sum / getNumberOfPairs()) : 1.0;
    }

    private void sort() {
        if (!sorted) {
            Collections.sort(numbers);
            sorted = true;
        }
    }

    @Override
    public String toString() {
        if (hasSamples()) {
            return "N=" + getNumberOfSamples()
                    + ",\nMin=" + getMin() + unit + ", Q1/4=" + getQuantile(0.25) + unit + ", Median=" + getMedian()
                    + unit + ", Q3/4=" + getQuantile(0.75) + unit + ", Max=" + getMax() + unit
                    + "\nAvg=" + getAverage() + unit + ", GeomAvg=" + getGeometricAverage() + unit
                    + ",\nMeanDiff=" + getMeanDifference() + unit
                    + ", StdDev=" + getStandardDeviation() + unit;
        } else {
            return "N=0";
        }
    }
}
