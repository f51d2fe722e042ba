/*
 * Stores the samples and display bounds of one lead behind the LeadBounds interface: sample values
 * with their secondary, minimum and maximum values, scales, baseline, threshold, start and end
 * points, and a set of numeric arrays and point lists. Only code in this package can create
 * instances, because the constructor is package-private, and a new instance starts hidden.
 * Primitive arrays are copied on every get and set, so callers never share them with the object.
 * Double arrays, Point objects and point lists are stored and returned as given. clone copies
 * every instance field into a new object, while equals and hashCode leave out the fields from min
 * through controlPoints.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/*
 * convenience class to store internally waveform data structures: the bounds (LeadBounds) of a lead
 */
public class WaveformData implements LeadBounds, WaveformResourceKeys, WaveformDisplayConstants, Cloneable {

	/**
	 * Shared by all instances and used only to report a failed clone.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	private Double[] values;

	private Double[] secondaryValues;

	/**
	 * The scales are also read and written through getScaleX/setScaleX and getScaleY/setScaleY,
	 * which delegate here.
	 */
	private float xScale;

	private float yScale;

	private Double[] minValues;

	private Double[] maxValues;

	private float baseline;

	private float threshold;

	/**
	 * A new lead stays hidden until setVisible(true) is called.
	 */
	private boolean visible = false;

	/**
	 * The start and end points begin as Points at (0, 0), not null. Their setters store the
	 * caller's Point itself and also accept null.
	 */
	private Point startPoint = new Point();

	private Point endPoint = new Point();

	// array fields are copied defensively on get and set
	private float[] amplitudes = null;
	private int[] indices = null;
	private float[] timestamps = null;
	/**
	 * Unlike the primitive arrays, the point lists are stored and returned by reference. A caller
	 * that changes a list after passing it in also changes this lead.
	 */
	private List<Point2D.Double> pointsA;

	private int[] flags = null;
	private float[] levels = null;
	private List<Point2D.Double> pointsB;

	// The bounds of the scaled samples and the LeadBounds values that are none of the above; they
	// start at 0, off or null. The clone copies them.
	private float min;
	private float max;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int index;
	private Double[] xCoords;
	private Double[] yCoords;
	private Double[] xMeasured;
	private Double[] yMeasured;
	private float rotation;
	private float alpha;
	private boolean closed;
	private float[] xPoints;
	private float[] yPoints;
	private int[] xIndices;
	private int[] yIndices;
	private float[] weights;
	private List<Point2D.Double> points;
	private List<Point2D.Double> controlPoints;

	/**
	 * hidden constructor
	 */
	WaveformData() {
	}

	/**
	 * Requires setAmplitudes to have been called with a non-null array, or this throws
	 * NullPointerException. The timestamp, flag and level counts need the same.
	 */
	@Override
	public int getAmplitudeCount() {
		return amplitudes.length;
	}

	/**
	 * Counts the indices when they are set, else the values, else returns 0. With 5 indices and 10
	 * values it returns 5; with only 10 values it returns 10.
	 */
	@Override
	public int getSampleCount() {
		if (indices != null)
			return indices.length;
		if (values != null)
			return values.length;
		return 0;
	}

	@Override
	public int getTimestampCount() {
		return timestamps.length;
	}

	@Override
	public int getFlagCount() {
		return flags.length;
	}

	@Override
	public int getLevelCount() {
		return levels.length;
	}

	/**
	 * Returns the stored array itself, so a caller writing into it changes this lead. The other
	 * Double[] getters work the same way.
	 */
	@Override
	public Double[] getValues() {
		return values;
	}
	@Override
	public Double[] getSecondaryValues() {
		return secondaryValues;
	}

	@Override
	public float getXScale() {
		return xScale;
	}

	@Override
	public float getYScale() {
		return yScale;
	}

	@Override
	public boolean getVisible() {
		return visible;
	}

	@Override
	public Point getStartPoint() {
		return startPoint;
	}

	@Override
	public Point getEndPoint() {
		return endPoint;
	}

	/**
	 * Returns a fresh copy, or null when no amplitudes were set. Editing the returned array leaves
	 * the stored data unchanged.
	 */
	@Override
	public float[] getAmplitudes() {
		if (amplitudes != null) {
			float[] data = new float[amplitudes.length];
			System.arraycopy(amplitudes, 0, data, 0, amplitudes.length);
			return data;
		}
		return null;
	}

	@Override
	public int[] getIndices() {
		if (indices != null) {
			int[] data = new int[indices.length];
			System.arraycopy(indices, 0, data, 0, indices.length);
			return data;
		}
		return null;
	}

	@Override
	public float[] getTimestamps() {
		if (timestamps != null) {
			float[] data = new float[timestamps.length];
			System.arraycopy(timestamps, 0, data, 0, timestamps.length);
			return data;
		}
		return null;
	}

	@Override
	public int[] getFlags() {
		if (flags != null) {
			int[] data = new int[flags.length];
			System.arraycopy(flags, 0, data, 0, flags.length);
			return data;
		}
		return null;
	}

	@Override
	public float[] getLevels() {
		if (levels != null) {
			float[] data = new float[levels.length];
			System.arraycopy(levels, 0, data, 0, levels.length);
			return data;
		}
		return null;
	}

	@Override
	public void setVisible(boolean flag) {
		visible = flag;
	}

	/**
	 * Stores the reference as given. Passing null clears the values, and getSampleCount then falls
	 * back to 0 unless indices are set.
	 */
	@Override
	public void setValues(Double[] values) {
		this.values = values;
	}
	@Override
	public void setSecondaryValues(Double[] values) {
		this.secondaryValues = values;
	}

	@Override
	public void setXScale(float xScale) {
		this.xScale = xScale;
	}

	@Override
	public void setYScale(float yScale) {
		this.yScale = yScale;
	}

	@Override
	public void setStartPoint(Point p) {
		startPoint = p;
	}

	@Override
	public void setEndPoint(Point p) {
		endPoint = p;
	}

	/**
	 * A null argument is ignored and the previous array is kept, so once set, amplitudes cannot go
	 * back to null. Indices, timestamps, flags and levels behave the same way.
	 */
	@Override
	public void setAmplitudes(float[] src) {
		if (src != null) {
			float[] data = new float[src.length];
			System.arraycopy(src, 0, data, 0, src.length);
			amplitudes = data;
		}
	}

	@Override
	public void setIndices(int[] src) {
		if (src != null) {
			int[] data = new int[src.length];
			System.arraycopy(src, 0, data, 0, src.length);
			indices = data;
		}
	}

	@Override
	public void setTimestamps(float[] src) {
		if (src != null) {
			float[] data = new float[src.length];
			System.arraycopy(src, 0, data, 0, src.length);
			timestamps = data;
		}
	}

	@Override
	public void setFlags(int[] src) {
		if (src != null) {
			int[] data = new int[src.length];
			System.arraycopy(src, 0, data, 0, src.length);
			flags = data;
		}
	}

	@Override
	public void setLevels(float[] src) {
		if (src != null) {
			float[] data = new float[src.length];
			System.arraycopy(src, 0, data, 0, src.length);
			levels = data;
		}
	}

	
	@Override
	public Double[] getMinValues() {
		return minValues;
	}
	@Override
	public Double[] getMaxValues() {
		return maxValues;
	}
	@Override
	public float getBaseline(){
		return baseline;
	}
	@Override
	public float getThreshold(){
		return threshold;
	}
	@Override
	public void setMinValues(Double[] values) {
		this.minValues = values;
	}
	@Override
	public void setMaxValues(Double[] values) {
		this.maxValues = values;
	}
	@Override
	public void setBaseline(float base){
		baseline = base;
	}
	@Override
	public void setThreshold(float t){
		threshold = t;
	}
	
	

	/**
	 * Builds the copy field by field on a new instance. If cloning is refused, it logs the error
	 * and returns null instead of throwing, so callers must handle a null result.
	 */
	@Override
	public LeadBounds clone() {
		try {
			super.clone();
			WaveformData clone = new WaveformData();

			// When a source array is null the setter ignores it, so the clone's field stays null,
			// as in any new instance.
			clone.setAmplitudes(copyFloats(getAmplitudes()));
			clone.setVisible(visible);
			// A null start point is skipped, which leaves the clone with its own Point at (0, 0)
			// rather than null. The end point is handled the same way.
			if (startPoint != null) {
				clone.setStartPoint((Point) startPoint.clone());
			}

			clone.setFlags(copyInts(getFlags()));
			clone.setLevels(copyFloats(getLevels()));
			if (endPoint != null) {
				clone.setEndPoint((Point) endPoint.clone());
			}

			clone.setYScale(yScale);
			clone.setXScale(xScale);
			clone.setIndices(copyInts(getIndices()));
			clone.setTimestamps(copyFloats(getTimestamps()));

			// The Double arrays become new arrays holding the same Double objects. Since Double is
			// immutable, writing into one lead's array never changes the other's.
			if (getValues() != null) {
				clone.setValues(getValues().clone());
			}

			if (getSecondaryValues() != null) {
				clone.setSecondaryValues(getSecondaryValues().clone());
			}

			// The point lists become new lists of the same Point2D.Double objects. Adding to one
			// list does not affect the other, but moving a shared point changes both leads.
			if (pointsA != null) {
				clone.setPointsA(pointsA.stream().collect(Collectors.toList()));
			}
			
			clone.setThreshold(threshold);
			clone.setBaseline(baseline);
			
			if(minValues != null){
				clone.setMinValues(minValues.clone());
			}
			
			if(maxValues != null){
				clone.setMaxValues(maxValues.clone());
			}
			if (pointsB != null) {
				clone.setPointsB(pointsB.stream().collect(Collectors.toList()));
			}
			// left, top, right, bottom and index have only getters, so the bounds fields are
			// assigned directly on the new instance.
			clone.min = min;
			clone.max = max;
			clone.left = left;
			clone.top = top;
			clone.right = right;
			clone.bottom = bottom;
			clone.index = index;
			clone.xCoords = (xCoords == null) ? null : xCoords.clone();
			clone.yCoords = (yCoords == null) ? null : yCoords.clone();
			clone.xMeasured = (xMeasured == null) ? null : xMeasured.clone();
			clone.yMeasured = (yMeasured == null) ? null : yMeasured.clone();
			clone.rotation = rotation;
			clone.alpha = alpha;
			clone.closed = closed;
			// copyFloats and copyInts turn null into null, so arrays that were never set stay
			// unset in the clone.
			clone.xPoints = copyFloats(xPoints);
			clone.yPoints = copyFloats(yPoints);
			clone.xIndices = copyInts(xIndices);
			clone.yIndices = copyInts(yIndices);
			clone.weights = copyFloats(weights);
			if (points != null) {
				clone.points = points.stream().collect(Collectors.toList());
			}
			if (controlPoints != null) {
				clone.controlPoints = controlPoints.stream().collect(Collectors.toList());
			}

			return clone;
		} catch (CloneNotSupportedException ex) {
			logger.error("Cloning of data model class not supported.", ex);
		}
		return null;
	}

	/**
	 * The x scale of the bounds (scale X) is the lead's x scale.
	 */
	@Override
	public float getScaleX() {
		return getXScale();
	}

	@Override
	public void setScaleX(float scaleX) {
		setXScale(scaleX);
	}

	/**
	 * The y scale of the bounds (scale Y) is the lead's y scale.
	 */
	@Override
	public float getScaleY() {
		return getYScale();
	}

	@Override
	public void setScaleY(float scaleY) {
		setYScale(scaleY);
	}

	@Override
	public float getMin() {
		return min;
	}

	@Override
	public void setMin(float min) {
		this.min = min;
	}

	@Override
	public float getMax() {
		return max;
	}

	@Override
	public void setMax(float max) {
		this.max = max;
	}

	@Override
	public int getLeft() {
		return left;
	}

	@Override
	public int getTop() {
		return top;
	}

	@Override
	public int getRight() {
		return right;
	}

	@Override
	public int getBottom() {
		return bottom;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public Double[] getXCoords() {
		return xCoords;
	}

	@Override
	public void setXCoords(Double[] xCoords) {
		this.xCoords = xCoords;
	}

	@Override
	public Double[] getYCoords() {
		return yCoords;
	}

	@Override
	public void setYCoords(Double[] yCoords) {
		this.yCoords = yCoords;
	}

	@Override
	public Double[] getXMeasured() {
		return xMeasured;
	}

	@Override
	public void setXMeasured(Double[] xMeasured) {
		this.xMeasured = xMeasured;
	}

	@Override
	public Double[] getYMeasured() {
		return yMeasured;
	}

	@Override
	public void setYMeasured(Double[] yMeasured) {
		this.yMeasured = yMeasured;
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	@Override
	public float[] getXPoints() {
		return copyFloats(xPoints);
	}

	/**
	 * Unlike setAmplitudes, this accepts null and clears the field, because copyFloats passes null
	 * through. The y points, both index arrays and the weights behave alike.
	 */
	@Override
	public void setXPoints(float[] xPoints) {
		this.xPoints = copyFloats(xPoints);
	}

	@Override
	public float[] getYPoints() {
		return copyFloats(yPoints);
	}

	@Override
	public void setYPoints(float[] yPoints) {
		this.yPoints = copyFloats(yPoints);
	}

	@Override
	public int[] getXIndices() {
		return copyInts(xIndices);
	}

	@Override
	public void setXIndices(int[] xIndices) {
		this.xIndices = copyInts(xIndices);
	}

	@Override
	public int[] getYIndices() {
		return copyInts(yIndices);
	}

	@Override
	public void setYIndices(int[] yIndices) {
		this.yIndices = copyInts(yIndices);
	}

	@Override
	public float[] getWeights() {
		return copyFloats(weights);
	}

	@Override
	public void setWeights(float[] weights) {
		this.weights = copyFloats(weights);
	}

	/**
	 * Returns the stored list itself, like the control points and both other point lists.
	 */
	@Override
	public List<Point2D.Double> getPoints() {
		return points;
	}

	@Override
	public void setPoints(List<Point2D.Double> points) {
		this.points = points;
	}

	@Override
	public List<Point2D.Double> getControlPoints() {
		return controlPoints;
	}

	@Override
	public void setControlPoints(List<Point2D.Double> controlPoints) {
		this.controlPoints = controlPoints;
	}

	/**
	 * Returns a new array of the same length and elements, or null for null. A zero-length source
	 * gives a new zero-length array.
	 */
	private float[] copyFloats(float[] source) {
		if (source != null) {
			float[] data = new float[source.length];
			System.arraycopy(source, 0, data, 0, source.length);
			return data;
		}
		return null;
	}

	private int[] copyInts(int[] source) {
		if (source != null) {
			int[] data = new int[source.length];
			System.arraycopy(source, 0, data, 0, source.length);
			return data;
		}
		return null;
	}

	@Override
	public List<Point2D.Double> getPointsA() {
		return pointsA;
	}

	@Override
	public void setPointsA(List<Point2D.Double> points) {
		pointsA = points;
	}

	@Override
	public List<Point2D.Double> getPointsB() {
		return pointsB;
	}

	@Override
	public void setPointsB(List<Point2D.Double> points) {
		pointsB = points;
	}

	/**
	 * Combines exactly the fields that equals compares, so equal leads get equal hashes. Booleans
	 * add 1231 or 1237 as Boolean.hashCode does, floats add their floatToIntBits value, and null
	 * arrays, points or lists add 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(amplitudes);
		result = prime * result + (visible ? 1231 : 1237);
		result = prime * result + ((startPoint == null) ? 0 : startPoint.hashCode());
		result = prime * result + Arrays.hashCode(flags);
		result = prime * result + Arrays.hashCode(levels);
		result = prime * result + ((endPoint == null) ? 0 : endPoint.hashCode());
		result = prime * result + Float.floatToIntBits(yScale);
		result = prime * result + Float.floatToIntBits(xScale);
		result = prime * result + Arrays.hashCode(indices);
		result = prime * result + Arrays.hashCode(timestamps);
		result = prime * result + Arrays.hashCode(values);
		result = prime * result + Arrays.hashCode(secondaryValues);

		result = prime * result + ((pointsA == null) ? 0 : pointsA.hashCode());
		result = prime * result + ((pointsB == null) ? 0 : pointsB.hashCode());
		result = prime * result + Float.floatToIntBits(threshold);
		result = prime * result + Float.floatToIntBits(baseline);
		result = prime * result + Arrays.hashCode(minValues);
		result = prime * result + Arrays.hashCode(maxValues);

		return result;
	}

	/**
	 * Requires the exact same class, not just any LeadBounds. Arrays are compared element by
	 * element with Arrays.equals, so a lead and its clone compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		WaveformData other = (WaveformData) obj;
		if (!Arrays.equals(amplitudes, other.amplitudes)) {
			return false;
		}
		if (visible != other.visible) {
			return false;
		}
		if (startPoint == null) {
			if (other.startPoint != null) {
				return false;
			}
		} else if (!startPoint.equals(other.startPoint)) {
			return false;
		}
		if (!Arrays.equals(flags, other.flags)) {
			return false;
		}
		if (!Arrays.equals(levels, other.levels)) {
			return false;
		}
		if (endPoint == null) {
			if (other.endPoint != null) {
				return false;
			}
		} else if (!endPoint.equals(other.endPoint)) {
			return false;
		}
		// Comparing floatToIntBits makes NaN equal to NaN but 0.0f unequal to -0.0f. For example,
		// a yScale of 0.0f and one of -0.0f make two leads unequal, where == would call them the
		// same.
		if (Float.floatToIntBits(yScale) != Float.floatToIntBits(other.yScale)) {
			return false;
		}
		if (Float.floatToIntBits(xScale) != Float.floatToIntBits(other.xScale)) {
			return false;
		}
		if (!Arrays.equals(indices, other.indices)) {
			return false;
		}
		if (!Arrays.equals(timestamps, other.timestamps)) {
			return false;
		}
		if (!Arrays.equals(values, other.values)) {
			return false;
		}
		if (!Arrays.equals(secondaryValues, other.secondaryValues)) {
			return false;
		}
		// Lists compare element by element, and Point2D.Double compares by coordinates. Two lists
		// holding equal points in the same order therefore match, even when the point objects
		// differ.
		if (pointsA == null) {
			if (other.pointsA != null) {
				return false;
			}
		} else if (!pointsA.equals(other.pointsA)) {
			return false;
		}
		if (pointsB == null) {
			if (other.pointsB != null) {
				return false;
			}
		} else if (!pointsB.equals(other.pointsB)) {
			return false;
		}
		if (Float.floatToIntBits(threshold) != Float.floatToIntBits(other.threshold)){
			return false;
		}
		if (Float.floatToIntBits(baseline) != Float.floatToIntBits(other.baseline)){
			return false;
		}
		if(!Arrays.equals(minValues, other.minValues)){
			return false;
		}
		if(!Arrays.equals(maxValues, other.maxValues)){
			return false;
		}
		
		return true;
	}

}
