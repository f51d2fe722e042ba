package com.fenvonor.jiveX.viewer.components.cutline;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The model for a cutline.
 * This is responsible for computing the actual geometry
 * of the cutline based on user input.
 */
public class CutlineModel {

	/**Size of the highlight box */
	private Dimension size = new Dimension(150,150);
	
	/** Center of highlight box */
	private Point location = new Point(150,150);
	
	/** Length of one segment */
	private float length = -1;

	/** Number of length units per segment unit */
	private float unit = -1;
	
	/** Fixed length of the cutline */
	private float totalLength = -1;
	
	/** Length of the first side from the midpoint of
	 * the cutline */
	private float firstExtent = -1;
	
	/** Length of the second side from the midpoint of 
	 * the cutline */
	private float secondExtent = -1;
	
	/** 
	 * Number of orthogonal segments that are rendered
	 * for this cutline.
	 */
	private int segmentCount = -1;

	/** Index of this cutline
	 * relative to other consecutive cutlines in the controller */
	private int index = 0;
	
	/** Length lock */
	private boolean locked = false;

	/**
	 * Signals if the extents of this model have been set
	 */
	private boolean dirty = false;
	
	/**
	 * Visibility of the model.
	 */
	private boolean visible = false;
	
	/**
	 * Should be flipped or not
	 */
	private boolean flipped = false;
	
	
	/**
	 * Scale factor for the cutline
	 */
	private float scale = 0;
	
	/**
	 * The angle of this cutline
	 */
	private double angle = 0;
	
	/**
	 * @param index the index of this model relative
	 * to other cutlines
	 */
	public CutlineModel(int index) {
		this.index = index;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public float getLength() {
		return length;
	}
	
	/**
	 * @return The length divided by the unit.
	 */
	public float getLengthInUnits() {
		float l = length;
		// Float division: unit stays -1 until setUnit is called, which negates the result, and a
		// unit of 0 yields infinity or NaN. Length 10, unit 2 gives 5.
		float bounds = l / unit;
		return bounds;
	}
	
	/**
	 * @return The length in units multiplied
	 * by the current scale factor
	 */
	public float getLengthPixels() {
		// Scale starts at 0, so every pixel value is 0 until setScale is called.
		return getLengthInUnits() * scale;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/**
	 * @return The number of segments
	 * that are created for the cutline.
	 * See {@link #setSegmentCount(int)} for more info.
	 */
	public int getSegmentCount() {
		return segmentCount;
	}

	/**
	 * Sets the number of segments computed by this
	 * model for use in the view. Does not modify other state
	 * of the model.
	 * @param segmentCount The segment count
	 */
	public void setSegmentCount(int segmentCount) {
		this.segmentCount = segmentCount;
	}
	
	/**
	 * @return the fixed length of the cutline 
	 * if it has been set. Otherwise, 19 times
	 * the length in units
	 */
	public float getTotalLength() {
		// -1 means no fixed length. Any call to setExtents replaces it with the sum of the
		// extents. Without it, length 10 and unit 2 give 19 × 5 = 95.
		float n = totalLength!=-1?totalLength:
			19 * getLengthInUnits();
		return n;
	}
	
	/**
	 * @return the fixed length of the cutline if it has been set,
	 * otherwise 19 times the length in units. The result is multiplied
	 * by the current scale factor, so beware if you want to compare this
	 * to other lengths.
	 */
	public float getTotalLengthPixels() {
		float n = totalLength!=-1?totalLength:
			19 * getLengthInUnits();
		return n * scale;
	}
	
	/**
	 * Compound routine for setting the fixed length and segment count of the cutline
	 * @param segmentCount the fixed segment count of the cutline
	 * @param length the length of each segment
	 */
	public void setSegmentsAndLength(int segmentCount, float length) {
		setSegmentCount(segmentCount);
		setLength(length);
		// Splits count × length-in-units evenly between the two extents, e.g. count 4, length 10,
		// unit 2 gives total 20 and extents 10 and 10. setExtents then recomputes the segment
		// count, so the stored count becomes 20 / 5 + 1 = 5, not the 4 passed in.
		float total = (segmentCount) * getLengthInUnits();
		setExtents(total/2,total/2);
	}
	
	/**
	 * Sets both extents from the midpoint and derives the total
	 * length and segment count from them.
	 * @param newFirstExtent the new first extent
	 * @param newSecondExtent the new second extent
	 */
	private void setExtents(float newFirstExtent, float newSecondExtent) {
		// Goes only from false to true; nothing in this class resets it.
		if (!isDirty())
			dirty = true;
		float lengthHint = newFirstExtent + newSecondExtent;
		totalLength = lengthHint;
		this.firstExtent = newFirstExtent;
		this.secondExtent = newSecondExtent;
		// Must come after totalLength is assigned, because getTotalLength reads it.
		updateSegmentCount();
	}
	
	/**
	 * Sets the first line extent of the cutline
	 * @param newFirstExtent
	 */
	public void setFirstExtent(float newFirstExtent) {
		// The second extent is still -1 until it has been set, and it enters the total as such.
		setExtents(newFirstExtent, secondExtent);
	}
	
	/**
	 * Sets the second line extent of the cutline
	 * @param newSecondExtent
	 */
	public void setSecondExtent(float newSecondExtent) {
		setExtents(firstExtent, newSecondExtent);
	}

	/**
	 * Sets the number of length units per segment unit.
	 * @param unit
	 */
	public void setUnit(float unit) {
		this.unit = unit;
	}

	public Dimension getSize() {
		return size;
	}

	public Point getLocation() {
		return location;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns true if the models tag
	 * is flipped. Always returns the state of the
	 * flag unless the angle is exactly 360 degrees,
	 * in which case the inverted flag is returned.
	 * @return whether the tags are flipped
	 */
	public boolean isFlipped() {
		double ang = Math.toDegrees(angle);
		// Exact equality on the converted angle, so only a value that converts to exactly 360
		// inverts the flag; 0 and nearby angles return the plain flag.
		if (ang == 360)
			return !flipped;
		else
			return flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public int getIndex() {
		return index;
	}

	public float getFirstExtent() {
		return firstExtent;
	}

	public float getSecondExtent() {
		return secondExtent;
	}

	public float getFirstExtentPixels() {
		return getFirstExtent() * scale;
	}

	public float getSecondExtentPixels() {
		return getSecondExtent() * scale;
	}
	
	/**
	 * Updates the segment count based on the current extent
	 */
	public void updateSegmentCount() {
		// One more than the rounded ratio, e.g. total 20 and 5 units per segment give 4 + 1 = 5. A
		// NaN ratio rounds to 0, giving 1.
		int i = Math.round(getTotalLength() / getLengthInUnits());
		segmentCount = i + 1;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
