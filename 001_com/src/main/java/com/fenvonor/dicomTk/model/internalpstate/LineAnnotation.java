package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Distance measurement: a straight line between two points with a label showing its length, in
 * millimetres when the image has a pixel spacing and in pixels otherwise. Subclasses change the
 * unit ({@link ChDistanceAnnotation}) or measure along a polyline ({@link PolylineDistanceAnnotation}).
 * <p>
 * The points are held as x, y pairs in {@link #points}: image coordinates of the viewport in
 * relative display, fractions of the display otherwise.
 */
public class LineAnnotation extends AbstractGraphicObject implements GraphicInteraction {

	/** unit shown behind the value, e.g. "mm" */
	protected String unitLabel = "mm";
	/** the millimetres are multiplied by this factor, e.g. 3 for Charriere */
	protected double scaleFactor = 1.0;
	/** false: the value is shown without its unit */
	protected boolean showUnit = true;

	/** screen locations of the points of the last paint, null before the first paint */
	protected int[] screenXs = null;
	protected int[] screenYs = null;

	/** offset of the label from its standard position, in screen pixels */
	protected double labelOffsetX = 0;
	protected double labelOffsetY = 0;
	/** the label offsets when the current hit test took place, the start of a label drag */
	protected double savedOffsetX = 0;
	protected double savedOffsetY = 0;
	/** true if the last hit test hit the label */
	protected boolean labelHit = false;
	/** tolerance in screen pixels within which the line is hit */
	protected int ringGap = 5;

	/** true while no pixel spacing is known: the length is given in pixels */
	protected boolean pixelUnits = false;
	/** the measured length in the unit shown, NaN before the first measurement */
	protected double measurement = Double.NaN;

	private boolean arcVisible = false;
	// a line that is part of another graphic draws no bounding rectangle of its own
	private boolean grouped = false;
	// a line shorter than LengthMeasure.minStraightLength on screen is drawn as two arrow heads
	// pointing at its end points: leg end, end point, leg end
	private boolean arrowless = true;
	private double[] leadCoords = new double[6];
	private double[] arrowCoords = new double[6];
	private PolyShape leadGraphic = createHead(leadCoords);
	private PolyShape arrowShape = createHead(arrowCoords);
	private boolean filled = false;
	private double[] initialPoints = null;
	/** false: the measurement label is not drawn (a line that is part of another measurement) */
	private boolean labelShown = true;
	/** the graphic this line is part of and measures for, null for a line of its own */
	private AbstractGraphicObject owner = null;

	/** screen bounds of the label of the last paint */
	private int labelX;
	private int labelY;
	private int labelWidth;
	private int labelHeight;

	public LineAnnotation() {
		super();
		setNameFrom(AnnotationType.DISTANCE);
		points = new double[4];
		boundObject = new TextLabel();
		boundObject.setText("0 mm");
	}

	@Override
	public void paint(Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2, VisibleImageState state,
			boolean drawBoundingRect, boolean drawHandles) {
		// points hold at least one x, y pair per end of the line
		if (points == null || points.length < 4) {
			return;
		}
		drawOrder = d.width;
		handleSize = d.height;
		allocateBuffers();

		Point2D.Double[] pts = getPoints();
		for (int i = 0; i < pts.length && i < screenXs.length; i++) {
			Point2D.Double p = GeometryUtil.mapPoint(new Point2D.Double(pts[i].x, pts[i].y), state.getViewport(), d,
					state.getLayout(), relativeDisplay);
			screenXs[i] = (int) Math.rint(p.x);
			screenYs[i] = (int) Math.rint(p.y);
		}
		mapCoordinates(screenXs, screenYs);
		updatePoints(g, d, p1, p2, state, isSelected());

		updateMeasurements(state.getViewport());
		arrowless = isPolyline() || pixelUnits
				|| Math.hypot(screenXs[1] - screenXs[0], screenYs[1] - screenYs[0]) >= LengthMeasure.minStraightLength;
		if (arrowless) {
			drawLines(g);
		} else {
			updateHeads(state);
			leadGraphic.draw(g, d, p1, p2, state, false);
			arrowShape.draw(g, d, p1, p2, state, false);
		}

		if (drawHandles) {
			drawHandles(g, screenXs, screenYs);
		}

		String text = getMeasurementText(state);
		boundObject.setText(text);
		FontMetrics fm = g.getFontMetrics();
		Dimension textSize = new Dimension(fm.stringWidth(text), fm.getHeight());
		Point2D.Double pos = getLabelPosition(textSize);
		labelX = (int) pos.x;
		labelY = (int) pos.y;
		labelWidth = textSize.width;
		labelHeight = textSize.height;
		if (labelShown) {
			g.drawString(text, labelX, labelY + fm.getAscent());
		}

		if (drawBoundingRect && !grouped) {
			int[] box = bounds();
			drawBoundingRect(g, box[0], box[1], box[2], box[3]);
		}
	}

	private int[] bounds() {
		int[] box = { labelX, labelY, labelX + labelWidth, labelY + labelHeight };
		for (int i = 0; i < screenXs.length; i++) {
			box[0] = Math.min(box[0], screenXs[i]);
			box[1] = Math.min(box[1], screenYs[i]);
			box[2] = Math.max(box[2], screenXs[i]);
			box[3] = Math.max(box[3], screenYs[i]);
		}
		return box;
	}

	/**
	 * Called on every paint after the screen locations are known; the straight line needs no
	 * further points.
	 */
	protected void updatePoints(Graphics g, Dimension displaySize, Point2D.Double viewPort, Point2D.Double origin,
			VisibleImageState state, boolean selected) {
		// the straight line is drawn from the screen locations alone
	}

	/**
	 * Draws the line; its handles only while it is selected.
	 */
	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2, VisibleImageState state,
			boolean drawBoundingRect) {
		paint(g, d, p1, p2, state, drawBoundingRect, isSelected());
	}

	public void setLabelShown(boolean labelShown) {
		this.labelShown = labelShown;
	}

	public void setOwner(AbstractGraphicObject owner) {
		this.owner = owner;
	}

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}

	private static PolyShape createHead(double[] coords) {
		PolyShape head = new PolyShape();
		head.setLocked(false);
		head.setRelativeDisplay(true);
		head.setPoints2(coords);
		return head;
	}

	/**
	 * Places the two arrow heads on the end points, each with legs of LengthMeasure.arrowSize
	 * screen pixels (longer below zoom 1) at 40 degrees to the line.
	 */
	private void updateHeads(VisibleImageState state) {
		PixelDataState view = state.getViewport();
		leadCoords[2] = points[0];
		leadCoords[3] = points[1];
		arrowCoords[2] = points[2];
		arrowCoords[3] = points[3];
		double angle = GeometryUtil.atan2Positive((points[2] - points[0]) * view.getViewSpacingX(),
				(points[3] - points[1]) * view.getViewSpacingY());
		double legAngle = 40.0 / 180.0 * Math.PI;
		double zoom = state.getLayout().getZoom();
		double legLength = zoom < 1.0 ? LengthMeasure.arrowSize / zoom : LengthMeasure.arrowSize;
		setLegs(arrowCoords, angle, legAngle, legLength);
		setLegs(leadCoords, angle - Math.PI, legAngle, legLength);
		leadGraphic.clearSize();
		arrowShape.clearSize();
	}

	private static void setLegs(double[] head, double angle, double legAngle, double legLength) {
		head[0] = head[2] + legLength * Math.cos(angle - legAngle);
		head[1] = head[3] + legLength * Math.sin(angle - legAngle);
		head[4] = head[2] + legLength * Math.cos(angle + legAngle);
		head[5] = head[3] + legLength * Math.sin(angle + legAngle);
	}

	/**
	 * @return true while the line is drawn as a plain line, false while it is drawn as two arrow
	 *         heads (see {@link #getLeadGraphic()} and {@link #getArrowShape()})
	 */
	public boolean isArrowless() {
		return arrowless;
	}

	/**
	 * @return the arrow head at the first end point
	 */
	public PolyShape getLeadGraphic() {
		return leadGraphic;
	}

	/**
	 * @return the arrow head at the second end point
	 */
	public PolyShape getArrowShape() {
		return arrowShape;
	}

	/**
	 * Draws the line between the first two screen locations.
	 */
	protected void drawLines(Graphics g) {
		g.drawLine(screenXs[0], screenYs[0], screenXs[1], screenYs[1]);
	}

	/**
	 * @return the points of the line as x, y pairs
	 */
	protected Point2D.Double[] getPoints() {
		return new Point2D.Double[] { new Point2D.Double(points[0], points[1]), new Point2D.Double(points[2], points[3]) };
	}

	/**
	 * @return true if the measurement runs along more than one segment
	 */
	protected boolean isPolyline() {
		return false;
	}

	/**
	 * Makes the screen buffers as long as the number of points.
	 */
	protected void allocateBuffers() {
		int n = isPolyline() ? points.length / 2 : 2;
		if (screenXs == null || screenXs.length != n) {
			screenXs = new int[n];
			screenYs = new int[n];
		}
	}

	/**
	 * The length of the line as shown in its label, e.g. "12.5 mm", or "34.0 pixel" when the image
	 * has no pixel spacing.
	 */
	public String getMeasurementText(VisibleImageState state) {
		PixelDataState pixelDataState = state.getViewport();
		updateMeasurements(pixelDataState);
		updateLabel(pixelDataState);
		DecimalFormat format = createFormat();
		double dx = points[2] - points[0];
		double dy = points[3] - points[1];
		double dxn = pixelDataState.scaleByZoomX(dx);
		double dyn = pixelDataState.scaleByZoomY(dy);
		double measure = roundValue(Math.sqrt(dxn * dxn + dyn * dyn));
		return formatMeasurement(format, measure, "");
	}

	/**
	 * Pixel units are used while the image has no pixel spacing.
	 */
	protected void updateMeasurements(PixelDataState pixelDataState) {
		pixelUnits = !pixelDataState.hasZoom();
	}

	/**
	 * The text of the bound label follows the unit: "pixel" while no spacing is known.
	 */
	protected void updateLabel(PixelDataState pixelDataState) {
		if (pixelUnits) {
			boundObject.setText("0 pixel");
		}
	}

	protected DecimalFormat createFormat() {
		DecimalFormat format = new DecimalFormat("###0.0");
		format.setMinimumIntegerDigits(1);
		return format;
	}

	/**
	 * Rounds to the one decimal that is shown, e.g. 12.46 to 12.5.
	 */
	protected double roundValue(double value) {
		return Math.round(value * 10.0) / 10.0;
	}

	/**
	 * Formats the measured length (mm, or pixels) in the unit of this annotation.
	 *
	 * @param unitText the unit to show; empty for the unit of this annotation
	 */
	protected String formatMeasurement(DecimalFormat format, double measure, String unitText) {
		String unit;
		if (pixelUnits) {
			measurement = measure;
			unit = "pixel";
		} else {
			measurement = measure * scaleFactor;
			unit = unitText.isEmpty() ? unitLabel : unitText;
		}
		String text = format.format(measurement);
		if (showUnit || pixelUnits) {
			text += " " + unit;
		}
		return text;
	}

	/**
	 * The label stands beside the middle of the line, moved by the label offset.
	 *
	 * @param textSize the size of the label text
	 */
	protected Point2D.Double getLabelPosition(Dimension textSize) {
		Point2D.Double point = new Point2D.Double((screenXs[0] + screenXs[1]) / 2.0 + 10.0,
				(screenYs[0] + screenYs[1]) / 2.0 - textSize.height);
		point.x += labelOffsetX;
		point.y += labelOffsetY;
		return point;
	}

	/**
	 * Brings the hit tolerance up to date before a hit test.
	 */
	protected void prepareHitTest() {
		ringGap = Math.max(handleTolerance, hitTolerance);
		CursorPosition.setLabel(labelX, labelY, labelWidth, labelHeight);
	}

	@Override
	public boolean hitTest(double x, double y) {
		if (screenXs == null) {
			return false;
		}
		prepareHitTest();
		savedOffsetX = labelOffsetX;
		savedOffsetY = labelOffsetY;

		CursorPosition.set(x, y);
		labelHit = CursorPosition.isNear(x, y);
		if (labelHit) {
			return true;
		}
		return GeometryUtil.hitTestPolyline(x, y, screenXs, screenYs, ringGap);
	}

	@Override
	public int getHandleAt(double x, double y) {
		if (screenXs == null) {
			return -1;
		}
		return findHandleAt(x, y, screenXs, screenYs);
	}

	/**
	 * Moves the whole line, or only its label when the label was hit.
	 */
	@Override
	public void move(Point p1, Point p2, DisplayAreaState area, PixelDataState vs) {
		if (isFixed() || !isMovable()) {
			return;
		}
		if (labelHit) {
			labelOffsetX = savedOffsetX + (p2.x - p1.x);
			labelOffsetY = savedOffsetY + (p2.y - p1.y);
			return;
		}
		updateCache(p1.x, p1.y);
		moveBy(p1, p2, new Dimension(drawOrder, handleSize), area, 0, points.length, vs);
		markModified();
	}

	/**
	 * Moves one end of the line.
	 *
	 * @param index the index of the x value of the point in {@link #points}
	 */
	@Override
	public void moveHandle(int index, Point p1, Point p2, DisplayAreaState area, PixelDataState vs) {
		if (isFixed() || !isMovable()) {
			return;
		}
		updateCache(p1.x, p1.y);
		Point2D.Double delta = computeDelta(p1, p2, area, vs);
		if (relativeDisplay) {
			points[index] = previousPoints[index] + delta.x;
			points[index + 1] = previousPoints[index + 1] + delta.y;
		} else {
			points[index] = previousPoints[index] + delta.x / drawOrder;
			points[index + 1] = previousPoints[index + 1] + delta.y / handleSize;
		}
		markModified();
	}

	/**
	 * @return the end point nearest to the last cursor position
	 */
	protected Point2D.Double getNearestPoint() {
		Point2D.Double first = new Point2D.Double(points[0], points[1]);
		Point2D.Double second = new Point2D.Double(points[2], points[3]);
		Point2D.Double cursor = new Point2D.Double(CursorPosition.getX(), CursorPosition.getY());
		Point2D.Double firstOnScreen = new Point2D.Double(screenXs[0], screenYs[0]);
		Point2D.Double secondOnScreen = new Point2D.Double(screenXs[1], screenYs[1]);
		return GeometryUtil.distance(firstOnScreen, cursor) <= GeometryUtil.distance(secondOnScreen, cursor) ? first : second;
	}

	@Override
	protected void reset() {
		super.reset();
		onReset();
	}

	/**
	 * Called on reset: the label goes back to its standard position.
	 */
	protected void onReset() {
		labelOffsetX = 0;
		labelOffsetY = 0;
	}

	@Override
	public Point2D.Double getPoint(int i) {
		return new Point2D.Double(points[2 * i], points[2 * i + 1]);
	}

	@Override
	public void setPoint(int i, Point2D.Double p) {
		points[2 * i] = p.x;
		points[2 * i + 1] = p.y;
	}

	@Override
	public int getHandleCount() {
		return points.length / 2;
	}

	@Override
	public boolean isDrawable() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	/**
	 * @return the points before the image transformation was applied to them, null if none was
	 */
	public double[] getInitialPoints() {
		return initialPoints;
	}

	public void setInitialPoints(double[] initialPoints) {
		this.initialPoints = initialPoints;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	/**
	 * @return true if an angle arc is shown at the line (goniometry)
	 */
	public boolean isArcVisible() {
		return arcVisible;
	}

	public void setArcVisible(boolean arcVisible) {
		this.arcVisible = arcVisible;
	}

	@Override
	public Object clone() {
		LineAnnotation copy = (LineAnnotation) super.clone();
		if (copy != null) {
			copy.screenXs = null;
			copy.screenYs = null;
			copy.initialPoints = initialPoints == null ? null : initialPoints.clone();
			copy.leadCoords = leadCoords.clone();
			copy.arrowCoords = arrowCoords.clone();
			copy.leadGraphic = createHead(copy.leadCoords);
			copy.arrowShape = createHead(copy.arrowCoords);
			if (boundObject != null) {
				copy.boundObject = (TextLabel) boundObject.clone();
			}
		}
		return copy;
	}
}
