/*
 * Measures the three angles formed by three line segments and draws each as an arc with a text
 * label. The segments are twelve coordinates in the inherited points array, one row of four (x0,
 * y0, x1, y1) per line. On draw, loadPoints copies the flat points into the per-line rows.
 * computeGeometry then pairs each line with the next one (0 with 1, 1 with 2, 2 with 0) and fills
 * arcStates and the label texts, and all angles except the pivot from findPivotIndex are rendered.
 * hitTest records what lies under the pointer and the current label offsets, which move, dragTo
 * and moveHandle then act on before copying the rows back into points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.core.lang.ArrayUtils;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D.Double;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class ThreeAngleGraphic extends AbstractTransformableObject {

	private static final int ANGLE_COUNT = 3;
	private static final boolean ENABLE_ARC = true;
	private static final boolean ENABLE_LABEL = true;
	/**
	 * Line i is bound by setPoints2 to row i of points2, and drawAll binds it again before each
	 * draw.
	 */
	private PolyShape[] lines;
	private double[][] points2;
	private TextLabel[] labels;
	/**
	 * With hitTolerance and stateFlags as the smallest screen x and y, these hold the largest,
	 * forming the box that draw outlines.
	 */
	private int maxX;
	private int maxY;
	private boolean[] lineHovered;
	private boolean[] labelHovered;
	private boolean[] arcHovered;
	/**
	 * Label offsets captured by hitTest; dragTo sets each offset from this base plus the pointer
	 * delta, not from the previous result.
	 */
	private double[] dragStartX;
	private double[] dragStartY;
	/**
	 * Offsets added to each text position in computeGeometry, read and written through getPoint
	 * and setPoint.
	 */
	private double[] labelOffsetX;
	private double[] labelOffsetY;
	/**
	 * The middle point of each arc before mapping, also used by drawLabel as the anchor of the
	 * attached label.
	 */
	private double[] labelX;
	private double[] labelY;
	private CircleAnnotation2 arcCalculator;
	/**
	 * Last drawn arc per angle, kept as a pie shape for hitTest; null for the pivot angle and
	 * before the first draw.
	 */
	private Arc2D[] arcShapes;
	private ArcPoints[] arcStates;

	/**
	 * Construct the three-angle graphic.
	 */
	public ThreeAngleGraphic() {
		setNameFrom(AnnotationType.THREEANGLE);
		this.editable = false;
		this.resizable = false;
		this.arcCalculator = new CircleAnnotation2();
		this.arcShapes = new Arc2D[3];
		this.arcStates = new ArcPoints[3];
		this.lineHovered = new boolean[3];
		this.labelHovered = new boolean[3];
		this.arcHovered = new boolean[3];
		this.points2 = new double[3][];
		this.lines = new PolyShape[3];
		this.labels = new TextLabel[3];
		this.dragStartX = new double[3];
		this.dragStartY = new double[3];
		this.labelOffsetX = new double[3];
		this.labelOffsetY = new double[3];
		this.labelX = new double[3];
		this.labelY = new double[3];

		// Each line gets its own four-element row, and each label starts disabled, sized in
		// pixels, with this graphic as its listener.
		for (int i = 0; i < 3; ++i) {
			this.points2[i] = new double[4];
			this.lines[i] = new PolyShape();
			this.lines[i].setLocked(false);
			this.lines[i].setRelativeDisplay(true);
			this.lines[i].setPoints2(this.points2[i]);

			this.labels[i] = new TextLabel();
			this.labels[i].setEnabled(false);
			this.labels[i].setSizeMode("PIXEL");
			this.labels[i].setAlignment("LEFT");
			this.labels[i].setText("0 deg");
			this.labels[i].setListener(this);

			this.arcStates[i] = new ArcPoints();
			this.lineHovered[i] = false;
			this.labelHovered[i] = false;
			this.arcHovered[i] = false;
			this.dragStartX[i] = 0.0;
			this.dragStartY[i] = 0.0;
			this.labelOffsetX[i] = 0.0;
			this.labelOffsetY[i] = 0.0;
		}

	}

	/**
	 * Create a deep copy of this graphic.
	 */
	@Override
	protected void copyState() {
		// Each array field is replaced by a new array, so later edits here do not reach arrays
		// held by whatever shared the old ones.
		super.copyState();
		double[][] copyPoints = new double[3][];
		PolyShape[] copyLines = new PolyShape[3];
		TextLabel[] copyLabels = new TextLabel[3];
		// Fresh arrays start all false, so the copy begins with nothing hovered.
		this.lineHovered = new boolean[3];
		this.labelHovered = new boolean[3];
		this.arcHovered = new boolean[3];
		this.dragStartX = this.dragStartX.clone();
		this.dragStartY = this.dragStartY.clone();
		this.labelX = this.labelX.clone();
		this.labelY = this.labelY.clone();
		double[] copyLabelOffsetX = new double[3];
		double[] copyLabelOffsetY = new double[3];
		// Emptied, so hitTest on the copy finds no arcs until the next draw.
		this.arcShapes = new Arc2D[3];
		ArcPoints[] copyArcStates = new ArcPoints[3];

		for (int i = 0; i < 3; ++i) {
			copyLines[i] = (PolyShape) this.lines[i].clone();
			copyPoints[i] = this.points2[i].clone();
			// The cloned line is bound to its own copied row so its points are not written into
			// the old row.
			copyLines[i].setPoints2(copyPoints[i]);
			copyLabels[i] = (TextLabel) this.labels[i].clone();
			this.lineHovered[i] = false;
			this.labelHovered[i] = false;
			copyArcStates[i] = this.arcStates[i].copy();
			copyLabelOffsetX[i] = this.labelOffsetX[i];
			copyLabelOffsetY[i] = this.labelOffsetY[i];
		}

		this.lines = copyLines;
		this.labels = copyLabels;
		this.points2 = copyPoints;
		this.labelOffsetX = copyLabelOffsetX;
		this.labelOffsetY = copyLabelOffsetY;
		this.arcStates = copyArcStates;
		this.arcCalculator = new CircleAnnotation2();
	}

	/**
	 * Draw the three-angle graphic in the provided graphics context.
	 */
	@Override
	public void draw(Graphics g, Dimension d, Double p1, Double p2, VisibleImageState vi, boolean selected) {
		setNameFrom(AnnotationType.THREEANGLE);
		// Only a full set of twelve coordinates is drawn; otherwise nothing is drawn and no state
		// is updated.
		if (this.points.length != 12) {
			return;
		}

		PixelDataState ps = vi.getViewport();
		loadPoints();
		storeState(d, p1, p2, ps);
		Color originalColor = g.getColor();
		if (this.selected && !isFixed()) {
			// Sentinels that updateBounds narrows to the real minimum and maximum screen
			// coordinates.
			this.hitTolerance = 100000;
			this.stateFlags = 100000;
			this.maxX = -100000;
			this.maxY = -100000;
			g.setColor(java.awt.Color.white);
			updateBounds(vi, ps);
			int width = this.maxX - this.hitTolerance;
			int height = this.maxY - this.stateFlags;
			g.setColor(java.awt.Color.gray);
			// The box is padded by one pixel on each side: a minimum x of 10 and maximum of 50
			// give a rectangle at 9 with width 42.
			g.drawRect(this.hitTolerance - 1, this.stateFlags - 1, width + 2, height + 2);
			g.setColor(originalColor);
		}

		drawAll(g, d, p1, p2, vi, selected);
		// The lines have been drawn by now, so their xPoints and yPoints are read next and joined
		// in line order into screenX and screenY.
		int vertexIndex = computeGeometry(ps, d, vi);
		this.screenX = this.lines[0].xPoints.clone();
		this.screenY = this.lines[0].yPoints.clone();

		for (int i = 1; i < 3; ++i) {
			this.screenX = ArrayUtils.addAll(this.screenX, this.lines[i].xPoints);
			this.screenY = ArrayUtils.addAll(this.screenY, this.lines[i].yPoints);
		}

		if (this.points[4] != this.points[6] || this.points[5] != this.points[7]) {
			highlightIfEqual(g, vertexIndex, 0);
			drawAngle(g, d, p1, p2, vi, selected, vertexIndex, 0);
			drawArc(0, vertexIndex, (Graphics2D) g);
			g.setColor(originalColor);
		}

		if (this.points[8] != this.points[10] || this.points[9] != this.points[11]) {
			highlightIfEqual(g, vertexIndex, 1);
			drawAngle(g, d, p1, p2, vi, selected, vertexIndex, 1);
			drawArc(1, vertexIndex, (Graphics2D) g);
			g.setColor(originalColor);
			highlightIfEqual(g, vertexIndex, 2);
			drawAngle(g, d, p1, p2, vi, selected, vertexIndex, 2);
			drawArc(2, vertexIndex, (Graphics2D) g);
			g.setColor(originalColor);
		}

	}

	/**
	 * Draw the arc between two segments.
	 */
	private void drawArc(int arcIndex, int vertexIndex, Graphics2D g) {
		// The pivot angle gets no arc.
		if (arcIndex != vertexIndex) {
			// Twice the circle radius, the width and height of the bounding box whose corner is
			// the center minus the radius.
			double radius = 2.0 * this.arcStates[arcIndex].radius;
			double x = this.arcStates[arcIndex].center.x - radius / 2.0;
			double y = this.arcStates[arcIndex].center.y - radius / 2.0;
			Double center = new Double(this.arcStates[arcIndex].center.x, this.arcStates[arcIndex].center.y);
			Double corner = new Double(x, y);
			Double start = new Double(this.arcStates[arcIndex].start.x, this.arcStates[arcIndex].start.y);
			Double end = new Double(this.arcStates[arcIndex].end.x, this.arcStates[arcIndex].end.y);
			// Each end's angle around the center is negated and converted to degrees before
			// normalizing.
			double startAngle = this.normalizeAngle(-GeometryUtil.atan2Positive(start.x - center.x, start.y - center.y) * 180.0 / Math.PI);
			double endAngle = this.normalizeAngle(-GeometryUtil.atan2Positive(end.x - center.x, end.y - center.y) * 180.0 / Math.PI);
			double sweepCW = this.normalizeAngle(endAngle - startAngle);
			double sweepCCW = this.normalizeAngle(startAngle - endAngle);
			// The shorter of the two sweeps is drawn, starting from whichever end gives it: start
			// 10 and end 350 give sweeps 340 and 20, so the arc starts at 350 and spans 20.
			double extent = Math.min(sweepCW, sweepCCW);
			double startDrawAngle = sweepCW < sweepCCW ? startAngle : endAngle;
			Stroke originalStroke = g.getStroke();
			// A basic stroke is halved in width for the arc, and the original stroke is restored
			// afterwards.
			if (originalStroke instanceof BasicStroke) {
				BasicStroke bs = (BasicStroke) originalStroke;
				float lineWidth = (float) ((double) bs.getLineWidth() / 2.0);
				g.setStroke(new BasicStroke(lineWidth, bs.getEndCap(), bs.getLineJoin()));
			}

			this.arcShapes[arcIndex] = new Arc2D.Double(corner.x, corner.y, radius, radius, startDrawAngle, extent, 0);
			g.draw(this.arcShapes[arcIndex]);
			// Drawn as open (type 0) and then stored as a pie (type 2), so hitTest's contains
			// covers the whole wedge.
			this.arcShapes[arcIndex].setArcType(2);
			g.setStroke(originalStroke);
		} else {
			// The ignored angle has no arc, so no stale shape stays for hitTest.
			this.arcShapes[arcIndex] = null;
		}
	}

	/**
	 * Shift a negative angle into the non-negative range.
	 */
	private double normalizeAngle(double angle) {
		// Only negative inputs change; an angle of 360 or more is returned as given.
		while (angle < 0.0) {
			angle += 360.0;
		}

		return angle;
	}

	/**
	 * Draw the angle label for the given segment.
	 */
	private void drawAngle(Graphics g, Dimension d, Double p1, Double p2, VisibleImageState vi, boolean selected, int vertexIndex, int segmentIndex) {
		// The pivot angle gets no label.
		if (vertexIndex != segmentIndex) {
			this.labels[segmentIndex].setSelected(this.selected);
			this.labels[segmentIndex].draw(g, d, p1, p2, vi, selected);
			drawLabel(segmentIndex, g, d, vi);
		}
	}

	/**
	 * Apply a highlight color when the shared vertex index matches.
	 */
	private void highlightIfEqual(Graphics g, int vertexIndex, int segmentIndex) {
		// Only the pivot index turns the color red; the caller restores the original color after
		// each angle.
		if (vertexIndex == segmentIndex) {
			g.setColor(java.awt.Color.red);
		}
	}

	/**
	 * Draw all three line segments.
	 */
	private void drawAll(Graphics g, Dimension d, Double p1, Double p2, VisibleImageState vi, boolean selected) {
		for (int i = 0; i < 3; ++i) {
			this.lines[i].setPoints2(this.points2[i]);
			this.lines[i].draw(g, d, p1, p2, vi, selected);
		}

		// Outlines are drawn only for a selected graphic that is not fixed, after all three lines.
		if (this.selected && !this.isFixed()) {
			for (int i = 0; i < 3; ++i) {
				this.lines[i].drawOutline(g);
			}
		}

	}

	/**
	 * Load point coordinates from the annotation points array.
	 */
	private void loadPoints() {
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				// Row i takes points[4i] to points[4i+3]; move, dragTo and moveHandle copy in the
				// other direction.
				this.points2[i][j] = this.points[j + i * 4];
			}
		}

	}

	/**
	 * Update the bounding box for all line points.
	 */
	private void updateBounds(VisibleImageState vi, PixelDataState ps) {
		for (int i = 0; i < 12; i += 2) {
			// Each endpoint goes through screenToImage and then imageToScreen before it is
			// truncated to int and compared.
			Double image = ps.screenToImage(this.points[i], this.points[i + 1]);
			Double screen = vi.getLayout().imageToScreen(ps, image);
			int sx = (int) screen.x;
			int sy = (int) screen.y;
			if (sx < this.hitTolerance) {
				this.hitTolerance = sx;
			}

			if (sy < this.stateFlags) {
				this.stateFlags = sy;
			}

			if (sx > this.maxX) {
				this.maxX = sx;
			}

			if (sy > this.maxY) {
				this.maxY = sy;
			}
		}

	}

	@Override
	protected void applyModel(DicomImage dm) {
		// Labels show the warning icon only for a valid image with calibrated pixel spacing
		// while calibrated units are in use.
		if (dm != null && this.usesCalibratedUnits() && dm.isValid()
				&& dm.isCalibrated()) {
			// Icons are only ever turned on here; when the condition fails their previous
			// visibility stays.
			for (int i = 0; i < this.labels.length; ++i) {
				this.labels[i].setIconVisible(true);
			}
		}

	}

	/**
	 * Draw the measurement label for the given angle.
	 */
	private void drawLabel(int vertexIndex, Graphics g, Dimension d, VisibleImageState vi) {
		// The attached label is drawn only for a modified graphic, at labelX and labelY for the
		// given angle.
		if (this.isModified()) {
			Double point = new Double(this.labelX[vertexIndex], this.labelY[vertexIndex]);
			GeometryUtil.mapPoint(point, vi.getViewport(), d, vi.getLayout(), this.relativeDisplay);
			this.drawAttached(g, this.labels[vertexIndex], point);
		}

	}

	/**
	 * Compute the arcs and label positions of the three angles and return the
	 * index of the angle whose lines do not meet.
	 */
	private synchronized int computeGeometry(PixelDataState ps, Dimension d, VisibleImageState vi) {
		double spacingX = ps.getSpacingX();
		double spacingY = ps.getSpacingY();
		// The pivot is found before the loop; all three angles are still computed, and draw skips
		// the pivot.
		int vertexIndex = this.findPivotIndex();

		for (int i = 0; i < 3; ++i) {
			PolyShape first = this.lines[i];
			PolyShape second = this.getNextLine(i);
			// The four distances compare start-start, start-end, end-start and end-end of the two
			// lines; the smallest pair marks the ends where the lines meet.
			double dx0 = first.getPoints2()[0] - second.getPoints2()[0];
			double dy0 = first.getPoints2()[1] - second.getPoints2()[1];
			double dx1 = first.getPoints2()[0] - second.getPoints2()[2];
			double dy1 = first.getPoints2()[1] - second.getPoints2()[3];
			double dx2 = first.getPoints2()[2] - second.getPoints2()[0];
			double dy2 = first.getPoints2()[3] - second.getPoints2()[1];
			double dx3 = first.getPoints2()[2] - second.getPoints2()[2];
			double dy3 = first.getPoints2()[3] - second.getPoints2()[3];
			double[] distances = new double[4];
			distances[0] = Math.sqrt(dx0 * dx0 + dy0 * dy0);
			distances[1] = Math.sqrt(dx1 * dx1 + dy1 * dy1);
			distances[2] = Math.sqrt(dx2 * dx2 + dy2 * dy2);
			distances[3] = Math.sqrt(dx3 * dx3 + dy3 * dy3);
			int bestPair = this.indexOfMin(distances);
			double fx0;
			double fy0;
			double fx1;
			double fy1;
			// Pairs 0 and 1 use the first line's start as its near end; pairs 0 and 2 use the
			// second line's start.
			if (bestPair < 2) {
				fx0 = first.getPoints2()[0];
				fy0 = first.getPoints2()[1];
				fx1 = first.getPoints2()[2];
				fy1 = first.getPoints2()[3];
			} else {
				fx0 = first.getPoints2()[2];
				fy0 = first.getPoints2()[3];
				fx1 = first.getPoints2()[0];
				fy1 = first.getPoints2()[1];
			}

			double sx0;
			double sy0;
			double sx1;
			double sy1;
			if (bestPair != 0 && bestPair != 2) {
				sx0 = second.getPoints2()[2];
				sy0 = second.getPoints2()[3];
				sx1 = second.getPoints2()[0];
				sy1 = second.getPoints2()[1];
			} else {
				sx0 = second.getPoints2()[0];
				sy0 = second.getPoints2()[1];
				sx1 = second.getPoints2()[2];
				sy1 = second.getPoints2()[3];
			}

			double dirX;
			double dirY;
			// Both branches give the vector from near end to far end, so the measured angle lies
			// between the arms leaving the meeting point.
			if (first.getPoints2()[0] == fx0 && first.getPoints2()[1] == fy0) {
				dirX = first.getPoints2()[2] - first.getPoints2()[0];
				dirY = first.getPoints2()[3] - first.getPoints2()[1];
			} else {
				dirX = first.getPoints2()[0] - first.getPoints2()[2];
				dirY = first.getPoints2()[1] - first.getPoints2()[3];
			}

			double dirX2;
			double dirY2;
			if (second.getPoints2()[0] == sx0 && second.getPoints2()[1] == sy0) {
				dirX2 = second.getPoints2()[2] - second.getPoints2()[0];
				dirY2 = second.getPoints2()[3] - second.getPoints2()[1];
			} else {
				dirX2 = second.getPoints2()[0] - second.getPoints2()[2];
				dirY2 = second.getPoints2()[1] - second.getPoints2()[3];
			}

			// Directions are scaled by the pixel spacing so the angle is measured in physical
			// units when the two spacings differ.
			double angle = this.angleBetween(dirX * spacingX, dirY * spacingY, dirX2 * spacingX, dirY2 * spacingY);
			double startMidX = (fx0 + sx0) / 2.0;
			double startMidY = (fy0 + sy0) / 2.0;
			double endMidX = (fx1 + sx1) / 2.0;
			double endMidY = (fy1 + sy1) / 2.0;
			// The label direction runs from the midpoint of the near ends to the midpoint of the
			// far ends, at a third of the gap between the near ends.
			double labelAngle = GeometryUtil.atan2Positive((fx1 + sx1) / 2.0 - startMidX, (fy1 + sy1) / 2.0 - startMidY);
			double sharedDist = Math.sqrt((fx0 - sx0) * (fx0 - sx0) + (fy0 - sy0) * (fy0 - sy0));
			double labelRadius = sharedDist / 3.0;
			double len0 = Math.sqrt((fx1 - fx0) * (fx1 - fx0) + (fy1 - fy0) * (fy1 - fy0));
			// The arc's ends lie 0.075 of each line's length from its near end, so a 200-unit line
			// places its end 15 units out.
			double flen = 0.075 * len0;
			double fAngle = GeometryUtil.atan2Positive(fx1 - fx0, fy1 - fy0);
			double fArmX = fx0 + flen * Math.cos(fAngle);
			double fArmY = fy0 + flen * Math.sin(fAngle);
			double len1 = Math.sqrt((sx1 - sx0) * (sx1 - sx0) + (sy1 - sy0) * (sy1 - sy0));
			double slen = 0.075 * len1;
			double sAngle = GeometryUtil.atan2Positive(sx1 - sx0, sy1 - sy0);
			double sArmX = sx0 + slen * Math.cos(sAngle);
			double sArmY = sy0 + slen * Math.sin(sAngle);
			double centerX = (fArmX + sArmX) / 2.0;
			// The arc's middle point starts from the midpoint of the two arm points, with y moved
			// by 3.0.
			double centerY = (fArmY + sArmY) / 2.0 + 3.0;
			this.labelX[i] = centerX + labelRadius * Math.cos(labelAngle);
			this.labelY[i] = centerY + labelRadius * Math.sin(labelAngle);
			Double startCircle = new Double(fArmX, fArmY);
			Double centerCircle = new Double(this.labelX[i], this.labelY[i]);
			Double endCircle = new Double(sArmX, sArmY);
			// The three points go through GeometryUtil.mapPoint before arcCalculator fits the
			// circle through them, and drawArc reads the result from arcStates.
			GeometryUtil.mapPoint(startCircle, ps, d, vi.getLayout(), this.relativeDisplay);
			GeometryUtil.mapPoint(centerCircle, ps, d, vi.getLayout(), this.relativeDisplay);
			GeometryUtil.mapPoint(endCircle, ps, d, vi.getLayout(), this.relativeDisplay);
			this.arcCalculator.computeCircle(startCircle, centerCircle, endCircle);
			// The center is cloned so arcStates keeps its own point while arcCalculator is reused
			// for the next angle.
			this.arcStates[i].center = (Double) this.arcCalculator.getCenter().clone();
			this.arcStates[i].start = startCircle;
			this.arcStates[i].end = endCircle;
			this.arcStates[i].radius = this.arcCalculator.getRadius();
			// These locals shadow the labelX and labelY fields: they place the text, at the
			// midpoint of the two midpoints plus the user offset.
			double labelX = (startMidX + endMidX) / 2.0 + this.labelOffsetX[i];
			double labelY = (startMidY + endMidY) / 2.0 + this.labelOffsetY[i];
			DecimalFormat fmt = new DecimalFormat();
			// One decimal always, so 90 appears as "90.0 deg".
			fmt.setMaximumFractionDigits(1);
			fmt.setMinimumFractionDigits(1);
			GeometryUtil.setTextAt(this.labels[i], labelX, labelY, fmt.format(angle) + " deg");
		}

		return vertexIndex;
	}

	/**
	 * Get the next line in the triangle.
	 */
	private PolyShape getNextLine(int i) {
		PolyShape pl;
		if (i < 2) {
			pl = this.lines[i + 1];
		} else {
			pl = this.lines[0];
		}

		return pl;
	}

	/**
	 * Calculate the angle between two direction vectors.
	 */
	private double angleBetween(double x1, double y1, double x2, double y2) {
		double a1 = GeometryUtil.atan2Positive(x1, y1) * 180.0 / Math.PI;
		double a2 = GeometryUtil.atan2Positive(x2, y2) * 180.0 / Math.PI;
		double angle = a1 - a2;
		if (angle < 0.0) {
			angle += 360.0;
		}

		if (angle > 180.0) {
			angle = a2 - a1;
			if (angle < 0.0) {
				angle += 360.0;
			}
		}

		return angle;
	}

	/**
	 * Find the index of the minimum value in an array.
	 */
	private int indexOfMin(double[] values) {
		int minIndex = 0;

		// Strict comparison keeps the lowest index on ties: four equal distances give 0.
		for (int i = 1; i < 4; ++i) {
			if (values[i] < values[minIndex]) {
				minIndex = i;
			}
		}

		return minIndex;
	}

	/**
	 * Find the angle whose two lines share no nearest endpoints, or -1.
	 */
	private int findPivotIndex() {
		// counts[k] ends as one plus the number of endpoints whose nearest is k; segmentCounts
		// index i counts links between line i and the next line, matching the angle index.
		int[] counts = new int[6];
		int[] segmentCounts = new int[3];

		for (int i = 0; i < 6; ++i) {
			int nearest = this.nearestPoint(i, this.points[2 * i], this.points[2 * i + 1]);
			int seg1 = Math.min(i / 2, nearest / 2);
			int seg2 = Math.max(i / 2, nearest / 2);
			if (seg1 == 0 && seg2 == 1) {
				++segmentCounts[0];
			}

			if (seg1 == 0 && seg2 == 2) {
				++segmentCounts[2];
			}

			if (seg1 == 1 && seg2 == 2) {
				++segmentCounts[1];
			}

			++counts[i];
			++counts[nearest];
		}

		this.pruneCounts(counts, segmentCounts);

		for (int i = 0; i < 3; ++i) {
			if (segmentCounts[i] == 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Remove one conflict in the triangle adjacency counts.
	 */
	private void pruneCounts(int[] counts, int[] segmentCounts) {
		// All counts equal 2 only when each endpoint was the nearest of exactly one other
		// endpoint.
		boolean allTwo = true;

		for (int i = 0; i < 6; ++i) {
			if (counts[i] != 2) {
				allTwo = false;
			}
		}

		// If the links are not all mutual (not every count is 2) and every line pair is linked,
		// the pair with the fewest links is zeroed. On a tie the lowest index is chosen, and that
		// angle becomes the pivot.
		if (!allTwo && segmentCounts[0] != 0 && segmentCounts[1] != 0 && segmentCounts[2] != 0) {
			int minVal = Integer.MAX_VALUE;
			int minIndex = 0;

			for (int j = 0; j < 3; ++j) {
				// Example: [2,1,3] zeroes index 1.
				if (segmentCounts[j] < minVal) {
					minVal = segmentCounts[j];
					minIndex = j;
				}
			}

			segmentCounts[minIndex] = 0;
		}

	}

	/**
	 * Find the nearest endpoint that lies on a different line than the given index.
	 */
	private int nearestPoint(int idx, double x, double y) {
		// Returns -1 when no endpoint on another line lies closer than 9999.999; the first
		// endpoint reached wins ties.
		double minDist = 9999.999;
		int minIdx = -1;

		for (int i = 0; i < 6; ++i) {
			if (i / 2 != idx / 2) {
				double px = this.points[2 * i];
				double py = this.points[2 * i + 1];
				double dx = px - x;
				double dy = py - y;
				double dist = Math.sqrt(dx * dx + dy * dy);
				if (dist < minDist) {
					minDist = dist;
					minIdx = i;
				}
			}
		}

		return minIdx;
	}

	@Override
	public void clearSize() {
		super.clearSize();

		for (int i = 0; i < 3; ++i) {
			this.lines[i].clearSize();
		}

	}

	/**
	 * Test whether a given point hits any part of the graphic.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		boolean hitAny = false;

		// The non-short-circuit or tests every part, so all hover flags are refreshed, and the
		// label offsets are saved as the base for a following drag.
		for (int i = 0; i < 3; ++i) {
			this.lineHovered[i] = this.lines[i].hitTest(x, y);
			this.labelHovered[i] = this.labels[i].hitTest(x, y);
			this.arcHovered[i] = this.arcShapes[i] != null && this.arcShapes[i].contains(x, y);
			this.dragStartX[i] = this.labelOffsetX[i];
			this.dragStartY[i] = this.labelOffsetY[i];
			hitAny = hitAny | this.lineHovered[i] | this.labelHovered[i] | this.arcHovered[i];
		}

		return hitAny;
	}

	/**
	 * Return the handle index under the given point.
	 */
	@Override
	public int getHandleAt(double x, double y) {
		for (int i = 0; i < 3; ++i) {
			int handle = this.lines[i].getHandleAt(x, y);
			if (handle != -1) {
				return handle + 4 * i;
			}
		}

		return -1;
	}

	/**
	 * Move the graphic by the specified delta.
	 */
	@Override
	public void move(Point p1, Point p2, DisplayAreaState ds, PixelDataState ps) {
		// A hovered label turns the move into a label drag.
		for (int i = 0; i < 3; ++i) {
			if (this.labelHovered[i]) {
				this.dragTo(p1, p2, ds, ps);
				return;
			}
		}

		for (int i = 0; i < 3; ++i) {
			this.lines[i].move(p1, p2, ds, ps);
			this.labels[i].move(p1, p2, ds, ps);
		}

		// Line i fills points[4i] to points[4i+3] from its row.
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				this.points[j + i * 4] = this.points2[i][j];
			}
		}

		this.clearSize();
	}

	/**
	 * Drag the selected label or shape to a new position.
	 */
	public void dragTo(Point p1, Point p2, DisplayAreaState ds, PixelDataState ps) {
		boolean handled = false;

		// A hovered label only changes its offset, and a hovered line moves alone.
		for (int i = 0; i < 3; ++i) {
			if (this.labelHovered[i]) {
				Double delta = computeDelta(p1, p2, ds, ps);
				this.labelOffsetX[i] = this.dragStartX[i] + delta.x;
				this.labelOffsetY[i] = this.dragStartY[i] + delta.y;
				handled = true;
			} else if (this.lineHovered[i]) {
				this.lines[i].move(p1, p2, ds, ps);
				handled = true;
			}
		}

		// move calls dragTo only when a label is hovered, which sets handled here, so the two do
		// not call each other back and forth.
		if (!handled) {
			this.move(p1, p2, ds, ps);
		}

		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				this.points[j + i * 4] = this.points2[i][j];
			}
		}

		this.clearSize();
	}

	@Override
	public void moveHandle(int handle, Point p1, Point p2, DisplayAreaState ds, PixelDataState ps) {
		int hit = handle % 4;
		int grp = handle / 4;
		// Only one line's handle moves; the others keep their endpoints.
		this.lines[grp].moveHandle(hit, p1, p2, ds, ps);

		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				this.points[j + i * 4] = this.points2[i][j];
			}
		}

		this.clearSize();
	}

	public PolyShape getLine(int i) {
		return this.lines[i];
	}

	public TextLabel getLabel(int i) {
		return this.labels[i];
	}

	@Override
	public Double getPoint(int i) {
		// The indices 0 to 2 address the label offsets of the three angles, not line endpoints.
		return new Double(this.labelOffsetX[i], this.labelOffsetY[i]);
	}

	@Override
	public void setPoint(int i, Double p) {
		this.labelOffsetX[i] = p.x;
		this.labelOffsetY[i] = p.y;
	}

	@Override
	public boolean hasBoundObject() {
		// The constructor fills labels[0], so this is true for every constructed instance that
		// keeps its labels.
		return this.labels[0] != null;
	}

	@Override
	public List<TextLabel> getBoundObjects() {
		return Arrays.asList(this.labels);
	}

	@Override
	public int getHandleCount() {
		return 3;
	}

	@Override
	public String getTypeName() {
		// Joins the three label texts, such as "90.0 deg; 45.0 deg; 45.0 deg", or "0 deg" before
		// the first draw.
		return this.getLabel(0).getText() + "; " + this.getLabel(1).getText() + "; " + this.getLabel(2).getText();
	}

	/**
	 * Circle data for one angle's arc, in the coordinates drawArc draws in.
	 */
	static class ArcPoints {
		protected Double center;
		protected Double start;
		protected Double end;
		protected double radius;

		/**
		 * Null points stay null in the copy, and the rest are cloned.
		 */
		public ArcPoints copy() {
			ArcPoints ap = new ArcPoints();
			if (this.center != null) {
				ap.center = (Double) this.center.clone();
			}

			if (this.start != null) {
				ap.start = (Double) this.start.clone();
			}

			if (this.end != null) {
				ap.end = (Double) this.end.clone();
			}

			ap.radius = this.radius;
			return ap;
		}
	}
}
