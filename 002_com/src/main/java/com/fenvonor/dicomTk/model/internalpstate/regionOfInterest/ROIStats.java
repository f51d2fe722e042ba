package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

/**
 * The result of a region of interest calculation: the pixel statistics of the region, its area
 * (with the pixel spacing and with the alternative pixel spacing) and the display text built
 * from them.
 */
public class ROIStats {

	private double min;
	private double max;
	private double median;
	private double avg;
	private double stdDev;
	private double area;
	private double altArea;
	private String text;

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMedian() {
		return median;
	}

	public void setMedian(double median) {
		this.median = median;
	}

	public double getAvg() {
		return avg;
	}

	public void setAvg(double avg) {
		this.avg = avg;
	}

	public double getStdDev() {
		return stdDev;
	}

	public void setStdDev(double stdDev) {
		this.stdDev = stdDev;
	}

	/**
	 * @return the area of the region with the pixel spacing of the image
	 */
	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	/**
	 * @return the area of the region with the alternative (e.g. corrected) pixel spacing
	 */
	public double getAltArea() {
		return altArea;
	}

	public void setAltArea(double altArea) {
		this.altArea = altArea;
	}

	/**
	 * @return the display text of the result
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
