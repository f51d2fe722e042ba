package com.fenvonor.jiveX.viewer.features.spineLabelling;

import javax.vecmath.Point3d;

/**
 * Coordinate point with a label. This is especially useful if text-coordinate points have to be assigned in various 
 * different datastructures.
 *
 */
public class SpineLabelPoint{
	/**
	 * selected is not part of equals or hashCode, so two points differing only in selection are
	 * equal.
	 */
	private Point3d point;
	private String text;
	private boolean selected;

	/**
	 * Copy constructor
	 * @param source Source object
	 */
	public SpineLabelPoint(SpineLabelPoint source) {
		// The coordinates are copied into a new Point3d, so the copy does not share them with the
		// source. selected is not copied and starts false. A null source point throws a
		// NullPointerException.
		this.point = new Point3d(source.getPoint());
		this.text = source.getText();
	}
	
	/**
	 * Create a label point.
	 * @param point Coordinates
	 * @param text Label
	 */
	public SpineLabelPoint(Point3d point, String text) {
		// The point reference is kept as given, so later changes to that Point3d show up here.
		this.point = point;
		this.text = text;
	}
	/**
	 * Get coordinates.
	 * @return Coordinates
	 */
	public Point3d getPoint() {
		return point;
	}
	/**
	 * Set coordinates.
	 * @param point x,y,z coordinates
	 */
	public void setPoint(Point3d point) {
		this.point = point;
	}
	/**
	 * Get label.
	 * @return Label
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set label.
	 * @param text Label
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The hash covers text and point only. Mutating the point while it is in a hash-based
	 * collection loses it there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((point == null) ? 0 : point.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpineLabelPoint other = (SpineLabelPoint) obj;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (point == null) {
			if (other.point != null)
				return false;
		} else if (!point.equals(other.point))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "[SpineLabelpoint] " + this.text + " @" + this.point;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
