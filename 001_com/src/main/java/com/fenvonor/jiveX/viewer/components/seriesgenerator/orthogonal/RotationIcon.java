/*
 * Paints a fixed-size toggle button as a black disc crossed by a line through its center at the
 * set angle, or by two gray diagonals forming an X when the angle equals NO_ANGLE. setColor and
 * setAngle store their value and repaint, and paint reads both fields on each redraw.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JToggleButton;

public class RotationIcon extends JToggleButton {

	/**
	 * Sentinel compared with exact equality in paint; passing it to setAngle shows the gray X
	 * instead of a colored line.
	 */
	public static final double NO_ANGLE = -9999.99;

	private Dimension size = null;
	private Color color;
	private int diameter;

	private double angle = 0.0;
	private final BasicStroke stroke = new BasicStroke(1.75f);

	private final int inset = 5;

	public RotationIcon(Color color, int diameter) {
		this.color = color;
		this.diameter = diameter;
		size = new Dimension(diameter, diameter);
	}

	@Override
	public Dimension getSize() {
		return size;
	}

	@Override
	public Dimension getSize(Dimension rv) {
		rv.width = size.width;
		rv.height = size.height;
		return size;
	}

	@Override
	public Dimension getPreferredSize() {
		return size;
	}

	public void setColor(Color c) {
		color = c;
		repaint();
	}

	public void setAngle(double a) {
		angle = a;
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Color oldColor = g.getColor();

		g.setColor(Color.BLACK);
		// With diameter 30 this fills a 24-pixel disc from 3 to 27, centered on 15, the same
		// center drawHand uses.
		g.fillOval(3, 3, diameter - 10 + 4, diameter - 10 + 4);

		if (angle != NO_ANGLE) {
			// A translucent color is replaced by its opaque equivalent and kept in the field, so
			// later paints also use the opaque color.
			if (color.getAlpha() != 255) {
				color = new Color(color.getRed(), color.getGreen(), color.getBlue());
			}
			drawHand(g, color, angle);
		} else {
			drawHand(g, Color.GRAY, PI / 4);
			drawHand(g, Color.GRAY, PI / 4 * 3);
		}

		g.setColor(oldColor);
	}

	private void drawHand(Graphics g, Color c, double angle) {
		Graphics2D g2 = (Graphics2D) g;
		Stroke originalStroke = g2.getStroke();
		g2.setStroke(stroke);

		g.setColor(c);

		int ci = diameter / 2;
		int r = diameter / 2 - inset;
		// The line runs from the point at angle to the opposite point, so for diameter 30 and
		// angle 0 it goes from (25,15) to (5,15).
		g.drawLine(
				ci + (int) (r * cos(angle)),
				ci + (int) (r * sin(angle)),
				ci + (int) (r * cos(angle - PI)),
				ci + (int) (r * sin(angle - PI)));

		g2.setStroke(originalStroke);
	}
}
