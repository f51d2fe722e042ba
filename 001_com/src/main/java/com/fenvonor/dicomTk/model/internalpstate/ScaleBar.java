package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Fixed marker centred on the first point: a square of the given size in millimetres, four cross
 * ticks and the size label above it. It cannot be hit, moved or resized.
 */
public class ScaleBar extends AbstractGraphicObject {

	private int sizeMm;
	private PolyShape square;
	private PolyShape[] ticks;

	public ScaleBar() {
		setNameFrom(AnnotationType.REGION_OF_INTEREST);
		resizable = false;
		editable = false;
		movable = false;
		// a marker of the registration, not written to the presentation state
		setPersistent(false);

		boundObject = new TextLabel();
		boundObject.setEnabled(false);
		boundObject.setAlignment("LEFT");
		boundObject.setText("0 mm");
		boundObject.lockSize();
	}

	/**
	 * Sets the edge length of the square; the shapes are rebuilt at the next draw.
	 */
	public void setSizeMm(int sizeMm) {
		this.sizeMm = sizeMm;
		square = null;
		ticks = null;
	}

	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2, VisibleImageState vis,
			boolean fullQuality) {
		// Only the centre point in points[0] and points[1] is used.
		if (points == null || points.length < 2) {
			return;
		}
		PixelDataState pds = vis.getViewport();
		if (square == null) {
			createSquare(pds);
			placeLabel((Graphics2D) g, d, vis, fullQuality);
		}
		if (ticks == null) {
			createTicks(pds);
		}
		square.draw(g, d, p1, p2, vis, fullQuality);
		for (PolyShape tick : ticks) {
			tick.draw(g, d, p1, p2, vis, fullQuality);
		}
		boundObject.draw(g, d, p1, p2, vis, fullQuality);
	}

	private void createSquare(PixelDataState pds) {
		// Millimetres are converted to image pixels per axis. Example: 10 mm with spacing 0.5
		// gives 5 mm / 0.5 = 10 pixels from the centre.
		double halfMm = sizeMm / 2.0d;
		double offsetX = halfMm / pds.getSpacingX();
		double offsetY = halfMm / pds.getSpacingY();
		double left = points[0] - offsetX;
		double right = points[0] + offsetX;
		double top = points[1] - offsetY;
		double bottom = points[1] + offsetY;
		// five points, the first repeated at the end to close the square
		square = createShape(new double[] { left, top, right, top, right, bottom, left, bottom, left, top });
	}

	private void createTicks(PixelDataState pds) {
		// Ticks run from one eighth to one quarter of the size away from the centre, leaving a gap
		// there. Example: 16 mm gives 2 to 4 mm.
		double start = sizeMm / 8.0d;
		double end = sizeMm / 4.0d;
		double sx = pds.getSpacingX();
		double sy = pds.getSpacingY();
		double x = points[0];
		double y = points[1];
		ticks = new PolyShape[] {
				createShape(new double[] { x, y + start / sy, x, y + end / sy }),
				createShape(new double[] { x, y - start / sy, x, y - end / sy }),
				createShape(new double[] { x + start / sx, y, x + end / sx, y }),
				createShape(new double[] { x - start / sx, y, x - end / sx, y }) };
	}

	private PolyShape createShape(double[] coords) {
		PolyShape shape = new PolyShape();
		shape.setRelativeDisplay(relativeDisplay);
		shape.setPoints2(coords);
		return shape;
	}

	/**
	 * Centres the size label over the top edge of the square.
	 */
	private void placeLabel(Graphics2D g2, Dimension d, VisibleImageState vis, boolean fullQuality) {
		String text = sizeMm + " mm";
		boundObject.setText(text);
		double zoom = vis.getLayout().getZoom();
		boundObject.layoutText(g2, d, zoom, vis, fullQuality);
		Dimension textSize = boundObject.getTextSize();
		// Screen text size divided by zoom gives image pixels. Example: 40 px wide at zoom 2
		// shifts left by 10.
		double textOffsetX = -textSize.width / zoom / 2;
		double textOffsetY = -textSize.height / zoom;
		GeometryUtil.setTextAt(boundObject, points[0] + textOffsetX, square.getPoints2()[1] + textOffsetY, text);
	}

	@Override
	public boolean hitTest(double x, double y) {
		// The marker is never selected by clicking.
		return false;
	}

	@Override
	public void drag(Point p1, Point p2, DisplayAreaState area, PixelDataState vs) {
		// fixed in place
	}
}
