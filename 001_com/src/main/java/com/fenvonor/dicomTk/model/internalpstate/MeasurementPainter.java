package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Paints the auxiliary line that attaches the value label of a measurement (e.g. "12.5 mm") to a
 * screen point of its graphic: from the label's nearest handle to the point. The label paints its
 * text itself.
 */
public final class MeasurementPainter {

	private MeasurementPainter() {
	}

	/**
	 * @param g     the graphics to paint on, in its current color and stroke
	 * @param label the label of the measurement; nothing is painted without label or point
	 * @param p     the screen point the label is attached to
	 */
	public static void paint(Graphics g, TextLabel label, Point2D.Double p) {
		if (label == null || p == null) {
			return;
		}
		DrawingUtilities.paintAuxillaryAnchorLine(g, label.getClosestHandle(p), p);
	}
}
