package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Paints the value label bound to a measurement (e.g. "12.5 mm") at a screen point: one line per
 * line of its text, the first line's top at the point.
 */
public final class MeasurementPainter {

	private MeasurementPainter() {
	}

	/**
	 * @param g     the graphics to paint on, in its current color and font
	 * @param label the label of the measurement; nothing is painted without label or text
	 * @param p     the screen point the label is attached to
	 */
	public static void paint(Graphics g, TextLabel label, Point2D.Double p) {
		if (label == null || label.getText() == null || p == null) {
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		int x = (int) Math.rint(p.x);
		int y = (int) Math.rint(p.y) + fm.getAscent();
		for (String line : label.getText().split("\\r?\\n")) {
			g.drawString(line, x, y);
			y += fm.getHeight();
		}
	}
}
