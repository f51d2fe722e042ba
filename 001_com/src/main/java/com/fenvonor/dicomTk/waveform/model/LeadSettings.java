package com.fenvonor.dicomTk.waveform.model;

import java.awt.Point;

/**
 * Display settings of one lead: its x and y offsets and the offset and position of its label. The
 * linked waveforms of a waveform layer take them over from the leads of the primary waveform.
 */
public class LeadSettings {

	private float offsetX;
	private float offsetY;
	private Point labelOffset;
	private Point labelPosition;

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public Point getLabelOffset() {
		return labelOffset;
	}

	public void setLabelOffset(Point labelOffset) {
		this.labelOffset = labelOffset;
	}

	public Point getLabelPosition() {
		return labelPosition;
	}

	public void setLabelPosition(Point labelPosition) {
		this.labelPosition = labelPosition;
	}

	/**
	 * A copy with its own points.
	 */
	public LeadSettings copy() {
		LeadSettings copy = new LeadSettings();
		copy.offsetX = offsetX;
		copy.offsetY = offsetY;
		copy.labelOffset = (labelOffset == null) ? null : new Point(labelOffset);
		copy.labelPosition = (labelPosition == null) ? null : new Point(labelPosition);
		return copy;
	}
}
