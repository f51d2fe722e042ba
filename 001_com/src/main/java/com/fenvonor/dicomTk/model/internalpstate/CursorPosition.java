package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Rectangle;

/**
 * The cursor position of the last hit test and the label box of the annotation under test. A
 * measurement registers its label box before the hit test ({@link LineAnnotation#prepareHitTest()}),
 * so {@link #isNear(double, double)} tells whether the cursor is on that label. Hit tests run on
 * the event thread one at a time.
 */
public final class CursorPosition {

	/** the distance in screen pixels within which a point counts as on the label */
	private static final int TOLERANCE = 2;

	private static double x = 0;
	private static double y = 0;
	private static Rectangle label = new Rectangle();

	private CursorPosition() {
	}

	public static synchronized void set(double cx, double cy) {
		x = cx;
		y = cy;
	}

	public static synchronized double getX() {
		return x;
	}

	public static synchronized double getY() {
		return y;
	}

	/**
	 * Registers the label box (screen pixels) of the annotation about to be hit tested.
	 */
	public static synchronized void setLabel(int lx, int ly, int width, int height) {
		label = new Rectangle(lx, ly, width, height);
	}

	/**
	 * @return true if the point lies on the registered label box (within a small tolerance); an
	 *         empty box is never hit
	 */
	public static synchronized boolean isNear(double px, double py) {
		if (label.width <= 0 || label.height <= 0) {
			return false;
		}
		return px >= label.x - TOLERANCE && px <= label.x + label.width + TOLERANCE
				&& py >= label.y - TOLERANCE && py <= label.y + label.height + TOLERANCE;
	}
}
