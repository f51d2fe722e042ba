/*
 * Holds the settings a rotation series is generated with; the rotation generators cast their
 * output options to this type.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;

public class RotationParameters extends SeriesOutputOptions {

	private double totalAngle;
	/**
	 * A double, so the per-frame step totalAngle / frameCount keeps its fraction.
	 */
	private double frameCount;
	private double rotationAngle;
	/**
	 * Generators sleep 1000 / framesPerSecond milliseconds per frame, so this must be positive.
	 */
	private int framesPerSecond;
	/**
	 * In the curved generator 0 selects horizontal and 1 vertical; the oblique generator turns
	 * about Y only for 1.
	 */
	private int axis;
	private boolean keepViewState;

	public RotationParameters() {
	}


	public double getTotalAngle() {
		return totalAngle;
	}

	public void setTotalAngle(double totalAngle) {
		this.totalAngle = totalAngle;
	}

	public double getFrameCount() {
		return frameCount;
	}

	public void setFrameCount(double frameCount) {
		this.frameCount = frameCount;
	}

	public double getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(double rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public int getFramesPerSecond() {
		return framesPerSecond;
	}

	public void setFramesPerSecond(int framesPerSecond) {
		this.framesPerSecond = framesPerSecond;
	}

	public int getAxis() {
		return axis;
	}

	public void setAxis(int axis) {
		this.axis = axis;
	}

	public boolean isKeepViewState() {
		return keepViewState;
	}

	public void setKeepViewState(boolean b) {
		keepViewState = b;
	}
}
