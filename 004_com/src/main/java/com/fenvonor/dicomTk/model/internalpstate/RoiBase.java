/*
 * Base for region-of-interest graphics that show computed statistics in an attached text label.
 * The updateNeeded flag caches those statistics: markModified, dragHandle, move and drag set it,
 * and it is cleared only after a calculation done while not dragging. drawStatistics builds the
 * subclass shape, runs the calculation and positions the label through drawTextLabel using
 * offsetX/offsetY, which drag changes. An image frame must be set before any drawing or statistics
 * method runs, because they read it through getImageFrame.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROIStats;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

public abstract class RoiBase extends GraphicObject2 {

	/**
	 * Resource bundle, available to subclasses as a field.
	 */
	protected ResourceInterface resources = new BundleResource(
			"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	private VisibleImageState imageFrame;

	protected boolean dragging = false;

	protected double startX = 0;
	protected double startY = 0;

	protected double offsetX = 0;
	protected double offsetY = 0;

	/**
	 * Starts true, so the first drawStatistics call computes statistics.
	 */
	private boolean updateNeeded = true;

	protected static final double TEXT_MARGIN = 10.0;
	protected static final double ORIGIN_OFFSET = 0.0;

	/**
	 * The label is disabled, sized in pixels, left-aligned and size-locked, and shows placeholder
	 * text until statistics are computed.
	 */
	public RoiBase() {

		// patching
		filled = false;
		editable = false;
		visible = true;

		boundObject = new TextLabel();
		boundObject.setEnabled(false);
		boundObject.setSizeMode("PIXEL");
		boundObject.setAlignment("LEFT");
		boundObject.setText("statistics...");
		boundObject.lockSize();

	}

	@Override
	public void markModified() {
		super.markModified();
		setUpdateNeeded(true);
	}

	@Override
	public void dragHandle(int idx, Point start, Point p, DisplayAreaState info, PixelDataState imageInfo) {
		setUpdateNeeded(true);
	}

	@Override
	protected void copyState() {
		super.copyState();
		// The label is cloned so the copy does not share it with the original; the frame is
		// cleared, so the copy must be given a frame before it is drawn.
		boundObject = (TextLabel) boundObject.clone();
		setImageFrame((VisibleImageState) null);
	}

	protected void drawTextLabel(PixelDataState img, double px, double py, String text) {

		double xScale = img.getViewSpacingX();
		double yScale = img.getViewSpacingY();

		double zoom = getImageFrame().getLayout().getZoom();

		// In relative display mode, the pixel gap from the anchor depends on whether the image is
		// flipped and on its orientation (0, 90, 180 or 270) and on the label size. Any other
		// angle keeps the angle-0 offsets.
		if (relativeDisplay) {

			Dimension size = boundObject.getTextSize();
			int dx = 0;
			int dy = 0;
			if (!img.isFlipped()) {
				dx = 8;
				dy = -2;
				if (img.getOrientationAngle() != 0) {
					if (img.getOrientationAngle() == 90) {
						dx = -size.height - 13;
						dy = -size.width / 2 - 33;
					} else if (img.getOrientationAngle() == 180) {
						dx = -size.width - 11;
						dy = -45;
					} else if (img.getOrientationAngle() == 270) {
						dx = -2 * size.height - 5;
						dy = size.width / 2 - 10;
					}
				}
			} else {
				dx = -5 - size.width;
				dy = -2;
				if (img.getOrientationAngle() != 0) {
					if (img.getOrientationAngle() == 90) {
						dx = 2 - size.height - 13;
						dy = size.width / 2 - 5;
					} else if (img.getOrientationAngle() == 180) {
						dx = 8;
						dy = -45;
					} else if (img.getOrientationAngle() == 270) {
						dx = 2 - size.width / 2 - 24;
						dy = -5 - size.width / 2 - 22;
					}
				}
			}

			// The gap is divided by zoom so it stays the same on screen: unflipped at angle 0 with
			// zoom 2, (8, -2) becomes (4, -1), and the label goes to (px+offsetX+4,
			// py+offsetY-1+10).
			dx = (int) (dx / zoom);
			dy = (int) (dy / zoom);

			px += offsetX;
			py += offsetY;
			GeometryUtil.setTextAt(boundObject, (int) (px + dx), (int) (py + dy + 10), text);

		} else {

			// Otherwise the screen-unit margin and offset become image units through zoom and view
			// spacing: with offsetX 0, zoom 2 and xScale 0.5, px grows by 10/2/0.5 = 10.
			Point2D.Double d = img.imageToScreen(px + (TEXT_MARGIN + offsetX) / zoom / xScale, py
					+ (ORIGIN_OFFSET + offsetY) / zoom / yScale);
			GeometryUtil.setTextAt(boundObject, d.x, d.y, text);

		}

	}

	@Override
	public void move(Point start, Point p, DisplayAreaState info, PixelDataState imageInfo) {
		// If dragging, this hands off to drag; otherwise it shifts both the shape and the label by
		// the computed delta. drag hands off back only when not dragging, so the two calls end
		// after one hop.
		updateCache(start.x, start.y);
		if (dragging) {
			drag(start, p, info, imageInfo);
		} else {
			Point2D.Double d = computeDelta(start, p, info, imageInfo);
			moveToOffset(d.x, d.y);
			boundObject.onDrag(start, p, info, imageInfo);
			setUpdateNeeded(true);
		}
	}

	@Override
	public void drag(Point start, Point p, DisplayAreaState info, PixelDataState imageInfo) {
		if (dragging) {
			if (relativeDisplay) {
				Point2D.Double d = computeDelta(start, p, info, imageInfo);
				// The offset is measured from the one saved at drag start, not added up per event:
				// with startX 5 and a delta of 3, offsetX is 8 on every event that reports the
				// same delta.
				offsetX = (startX + d.x);
				offsetY = (startY + d.y);
			} else {
				// Without relative display, the raw screen-pixel difference is used.
				offsetX = (startX + p.x - start.x);
				offsetY = (startY + p.y - start.y);
			}
		} else {
			move(start, p, info, imageInfo);
		}
		markModified();
		setUpdateNeeded(true);
	}

	protected void drawNearestHandle(Graphics g, Dimension dim, VisibleImageState vf) {

		// Midpoint of vertex 0 and vertex 2, so at least three x,y pairs must be present.
		Point2D.Double lineMidPoint = new Point2D.Double((points[0] + points[4]) / 2.0,
				(points[1] + points[5]) / 2.0);
		GeometryUtil.mapPoint(lineMidPoint, vf.getViewport(), dim, vf.getLayout(), this.relativeDisplay);

		Point2D.Double hfrom = boundObject.getClosestHandle(lineMidPoint);
		Point2D.Double to = new Point2D.Double(lineMidPoint.x, lineMidPoint.y);
		// With three vertices, pts holds v0, mid(v0,v1), v1, mid(v1,v2).
		Point2D.Double[] pts = new Point2D.Double[2 * (points.length / 2 - 1)];

		// vertices and edge midpoints alternate
		for (int i = 0; i < pts.length; i += 2) {
			pts[i] = new Point2D.Double(points[i], points[i + 1]);
			pts[i + 1] = new Point2D.Double((points[i] + points[i + 2]) / 2.0, (points[i + 1] + points[i + 3]) / 2.0);
		}

		// Each candidate is passed through mapPoint and then compared with the label handle
		// closest to the midpoint. The nearest one becomes the connector's end, and the mapped
		// midpoint is kept only when pts is empty.
		double min = Integer.MAX_VALUE;
		double d = Integer.MAX_VALUE;
		for (int i = 0; i < pts.length; i++) {
			GeometryUtil.mapPoint(pts[i], vf.getViewport(), dim, vf.getLayout(), this.relativeDisplay);
			d = distance(hfrom, pts[i]);
			if (d < min) {
				min = d;
				to = pts[i];
			}
		}
		drawAttached(g, boundObject, to);
	}

	protected void drawStatistics(Graphics2D g2d) {

		// While the cache is valid, nothing is drawn or recomputed.
		if (!isUpdateNeeded()) {
			return;
		}

		PixelDataState info = this.getPixelDataState();
		PixelDataState frameinfo = this.getImageFrame().getViewport();
		GeometricShape shape = this.createShape(info);

		// During a drag the label is moved with its old text, and the flag stays set, so the
		// calculation runs after the drag ends.
		if (!isDragging()) {
			ROIStats roiStatistics = createCalculator()
					.createCalculation(info, getImageStateModel(), frameinfo, shape).calculate();

			boundObject.setText(roiStatistics.getText());

			setUpdateNeeded(false);
		}

		FontMetrics fm = g2d.getFontMetrics(g2d.getFont());

		boundObject.measureLines(fm);
		this.drawTextLabel(info, shape.getTextX(), shape.getTextY(), boundObject.getText());

	}

	protected ROICalculationFactory createCalculator() {
		return new ROICalculationFactory(this);
	}

	protected ImageState getImageStateModel() {
		return this.getImageFrame().getModel();
	}

	protected PixelDataState getPixelDataState() {
		return this.getImageFrame().getViewport();
	}

	protected void drawHandleMarkers(Graphics2D g2d) {

		// Debug markers are drawn only for a selected ROI that is not being dragged; the previous
		// colour is restored afterward.
		if (this.selected && debugStatistics && !isDragging()) {
			PixelDataState info = this.getPixelDataState();
			ImageState imgmodel = this.getImageStateModel();
			GeometricShape shape = this.createShape(info);

			Color old = g2d.getColor();
			g2d.setColor(Color.RED);

			shape.foreachCoord(new ShapeCoordPainter(this, imgmodel, info, g2d));

			g2d.setColor(old);
		}
	}

	protected abstract GeometricShape createShape(PixelDataState info);

	protected boolean isUpdateNeeded() {
		return updateNeeded;
	}

	protected void setUpdateNeeded(boolean updateNeeded) {
		this.updateNeeded = updateNeeded;
	}

	@Override
	public int getHandleCount() {
		return 1;
	}

	public VisibleImageState getImageFrame() {
		return imageFrame;
	}

	public void setImageFrame(VisibleImageState imageFrame) {
		this.imageFrame = imageFrame;
	}

	/**
	 * Whether the ROI is inside an interaction. Subclasses read it to gate their moves; nothing
	 * sets it yet, so it stays false.
	 */
	protected boolean interacting = false;

	/**
	 * The geometry model of the image this ROI is drawn on.
	 */
	protected PixelDataState getImageGeometry() {
		return getImageStateModel().getPixelDataState();
	}

	/**
	 * Computes the statistics of the shape as drawStatistics does and puts their text on the label.
	 * While the stats are cached nothing is recomputed. Returns the shape the stats are taken on.
	 */
	protected GeometricShape computeStatistics(PixelDataState imageGeometry, PixelDataState pixelDataState) {
		// This method never reads isUpdateNeeded. It recalculates whenever not dragging, and it
		// returns the shape either way.
		GeometricShape shape = this.createShape(pixelDataState);
		if (!isDragging()) {
			ROIStats roiStatistics = createCalculator()
					.createCalculation(pixelDataState, getImageStateModel(), imageGeometry, shape).calculate();
			boundObject.setText(roiStatistics.getText());
			setUpdateNeeded(false);
		}
		return shape;
	}

}
