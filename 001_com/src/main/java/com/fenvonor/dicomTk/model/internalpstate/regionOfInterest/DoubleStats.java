package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoubleStats {

	private String unit = "";
	private double sum = 0;
	private List<Double> numbers = new ArrayList<Double>();
	private boolean sorted = false;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void add(double v) {
		numbers.add(v);
		sorted = false; // must be sorted again on quantile
		sum += v;
	}

	public boolean hasSamples() {
		return !numbers.isEmpty();
	}

	public int getNumberOfSamples() {
		return numbers.size();
	}

	/**
	 * Equals n*(n-1)/2, so 4 samples give 6 pairs.
	 */
	public int getNumberOfPairs() {
		return getNumberOfSamples() * (getNumberOfSamples() - 1) / 2;
	}

	/**
	 * On an empty set min is +infinity and max is -infinity; ROICalculation relies on these to
	 * omit the statistics text.
	 */
	public double getMin() {
		return hasSamples() ? getSorted(0) : Double.POSITIVE_INFINITY;
	}

	public double getMax() {
		return hasSamples() ? getSorted(getNumberOfSamples() - 1) : Double.NEGATIVE_INFINITY;
	}

	public double getMedian() {
		if (hasSamples()) {
			int n = (getNumberOfSamples() - 1) / 2; // casts to floor(x.5)
			if (getNumberOfSamples() % 2 == 0) // average of 2 is median for even numbered length
				return (getSorted(n) + getSorted(n + 1)) / 2;
			else // take the middle
				return getSorted(n);
		}
		return 0.0;
	}

	/**
	 * Uses the sorted sample at index (int)((N-1)*percent), clamped to the valid range, without
	 * interpolation. With N=5 and 0.25 the index is 1; with N=4 and 0.75 it is (int)2.25 = 2.
	 */
	public double getQuantile(double percent /* 0-1*/) {
		int n = Math.max(0, Math.min(getNumberOfSamples() - 1, (int) ((getNumberOfSamples() - 1) * percent)));
		return hasSamples() ? getSorted(n) : 0.0;
	}

	/**
	 * Sorts the backing list in place, so insertion order is lost after the first call.
	 */
	public double getSorted(int i) {
		sort();
		return numbers.get(i);
	}

	public double getSum() {
		return sum;
	}

	public double getAverage() {
		return hasSamples() ? sum / (double) getNumberOfSamples() : 0.0;
	}

	/**
	 * Samples that are zero or negative make the log -infinity or NaN, so the result is 0 or NaN.
	 */
	public double getGeometricAverage() {
		double sum = 0.0;
		for (double d : numbers)
			sum += Math.log(d);
		return hasSamples() ? Math.exp(sum / (double) getNumberOfSamples()) : 0.0;
	}

	public double getStandardDeviation() {
		// unbiased sample std.dev with Bessel's correction
		double v = 0.0;
		// Fewer than two samples give 0.
		if (getNumberOfSamples() > 1) {
			double average = getAverage();
			for (double n : numbers) {
				double dist = (n - average);
				v += dist * dist;
			}
			v = Math.sqrt(Math.max(0.0, v / (getNumberOfSamples() - 1)));
		}
		return v;
	}

	/**
	 * Mean difference over all pairs of samples.
	 */
	public double getMeanDifference() {
		sort(); // must be sorted for next calculation
		double sum = 0.0; // sum over all differences with weights by their rank
		for (int i = 0; i < getNumberOfSamples(); ++i) {
			// Each sample counts positively against the i smaller ones and negatively against the
			// N-1-i larger ones. For 1,2,4 the weights are -2,0,2, the sum is 6, and dividing by 3
			// pairs gives 2.
			int weight = i - (getNumberOfSamples() - i - 1);
			sum += weight * numbers.get(i);
		}
		// normalise by the number of pairs
		return getNumberOfSamples() > 1 ? sum / (double) getNumberOfPairs() : 0.0;
	}

	/**
	 * Geometric mean of the quotients of all pairs of samples (smaller over larger).
	 */
	public double getSimilarityMeanQuotient() {
		sort(); // must be sorted for next calculation
		double sum = 0.0; // sum over all logarithms with weights by their rank
		for (int i = 0; i < getNumberOfSamples(); ++i) {
			// Weights are the negation of those in getMeanDifference, so the sum adds
			// log(smaller/larger) over all pairs. For 1,2,4 it is -2*ln4, and exp(-2*ln4/3) is
			// about 0.397. Samples must be positive. Fewer than two give 1.0.
			int weight = (getNumberOfSamples() - i - 1) - i;
			sum += weight * Math.log(numbers.get(i));
		}
		double geomAvg = getNumberOfSamples() > 1 ? Math.exp(sum / (double) getNumberOfPairs()) : 1.0;
		return geomAvg;
	}

	private void sort() {
		if (!sorted) {
			Collections.sort(numbers);
			sorted = true;
		}
	}

	@Override
	public String toString() {
		if (hasSamples())
			return "N=" + this.getNumberOfSamples() //
					+ ",\nMin=" + this.getMin() + this.unit //
					+ ", Q1/4=" + this.getQuantile(0.25) + this.unit //
					+ ", Median=" + this.getMedian() + this.unit //
					+ ", Q3/4=" + this.getQuantile(0.75) + this.unit //
					+ ", Max=" + this.getMax() + this.unit //
					+ "\nAvg=" + this.getAverage() + this.unit //
					+ ", GeomAvg=" + this.getGeometricAverage() + this.unit //
					+ ",\nMeanDiff=" + this.getMeanDifference() + this.unit //
					+ ", StdDev=" + this.getStandardDeviation() + this.unit; //
		return "N=0";
	}

}
