/*
 * Draws and edits a two-point length measurement on an image, with a text label giving its length.
 * draw turns the image-space points into the screen arrays xs/ys and draws either a plain line or,
 * for short lines, two filled arrowheads. It then places the label with drawLabel, which builds
 * the text with formatLabel. formatLabel also records the value for getDistance and chooses
 * between line and arrowhead mode, so a choice made during one draw takes effect on the next draw.
 * hitTest must run before move or drag, because it records whether the label was hit and saves the
 * label offset that a drag builds on. Subclasses change the unit, scale and decimal display
 * through the protected fields.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import javax.vecmath.Vector2d;

public class DistanceMeasure extends GraphicObject2 {

	/**
	 * Bundle that supplies the localized "dicomcorrected" word used in formatLabel.
	 */
	ResourceInterface resources = new BundleResource(
			"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	/**
	 * Below this length, a screen or image vector is treated as zero, so it is never normalized or
	 * divided by.
	 */
	private static final double EPSILON = 1.0E-4;
	public static final int NO_HANDLE = 0;
	public static final double HIT_RADIUS = 80.0D;
	public static final double LABEL_OFFSET = 5.0D;
	/**
	 * Screen length in pixels below which formatLabel switches from a plain line to two
	 * arrowheads.
	 */
	public static final int DEFAULT_ARROW_SIZE = 30;
	/**
	 * Screen coordinates of the start and end point, filled by projectToScreen in draw. They stay
	 * null until the first draw, so hitTest and getHandleAt report no hit before that.
	 */
	protected int[] xs = null;
	protected int[] ys = null;
	private int handleWidth;
	private int handleHeight;
	private boolean straightLine = true;
	private PolylineAnnotation startHead = null;
	private PolylineAnnotation endHead = null;
	/**
	 * Six values each as x,y pairs: the barb, the tip (indices 2 and 3, an end point of the line)
	 * and the other barb, all written in place by updateHeadPoints.
	 */
	private double[] startHeadPoints;
	private double[] endHeadPoints;
	private double zoomScale;
	private boolean labelHit = false;
	private double dragStartOffsetX = 0.0D, dragStartOffsetY = 0.0D;
	/**
	 * Label displacement. In the inside mode of drawLabel it is added in screen pixels; in the
	 * outside mode it is added to the image-space end point.
	 */
	private double labelOffsetX = 0.0D, labelOffsetY = 0.0D;
	/**
	 * Starts as NaN and is reset to NaN when the measure is out of bounds, so getDistance returns
	 * NaN until a valid length is formatted.
	 */
	private double lastDistance = 0.0D / 0.0;

	private boolean handlesHidden = false;
	protected String unit = "mm";
	protected double unitScale = 1.0D;
	protected boolean showDecimal = true;
	protected boolean labelVisible = true;
	/** the label is placed beside the end point instead of across the middle of the line */
	protected boolean labelOutside = false;

	/**
	 * Sets up an open, unfilled shape with a frozen left-aligned label reading "0 mm". Both head
	 * polylines are given the arrays that updateHeadPoints later fills.
	 */
	public DistanceMeasure() {
		setName("DISTANCE");
		this.closed = false;
		this.filled = false;
		this.labelEnabled = true;
		this.linkedObject = new TextAnnotation();
		this.linkedObject.setLeaderVisible(false);
		this.linkedObject.setImageSpace(true);
		this.linkedObject.setAlignment("LEFT");
		this.linkedObject.setText("0 mm");
		this.linkedObject.freeze();
		this.startHeadPoints = new double[6];
		this.endHeadPoints = new double[6];
		this.startHead = new PolylineAnnotation();
		this.startHead.setClosed(false);
		this.startHead.setFilled(true);
		this.startHead.setPoints(this.startHeadPoints);
		this.endHead = new PolylineAnnotation();
		this.endHead.setClosed(false);
		this.endHead.setFilled(true);
		this.endHead.setPoints(this.endHeadPoints);
	}

	/**
	 * After the superclass copy, this gives the copy its own heads, label and head arrays. The
	 * head arrays are re-attached so the copy's arrowheads never share storage with this object.
	 * xs/ys are cleared so the copy projects its points again on its first draw.
	 */
	@Override
	protected void copyState() {
		super.copyState();
		this.xs = null;
		this.ys = null;
		this.startHead = ((PolylineAnnotation) this.startHead.clone());
		this.endHead = ((PolylineAnnotation) this.endHead.clone());
		this.linkedObject = ((TextAnnotation) this.linkedObject.clone());
		this.startHeadPoints = this.startHeadPoints.clone();
		this.startHead.setPoints(this.startHeadPoints);
		this.endHeadPoints = this.endHeadPoints.clone();
		this.endHead.setPoints(this.endHeadPoints);
	}

	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double r, Point2D.Double a,
			VisibleImageState imageState, boolean selected) {

		// Make automatic icon visible if the corresponding object is calibrated.
		DicomImage image = imageState.getModel().getSeries();
		// The label icon is switched on only here, for a calibrated multi-frame image or for
		// imager pixel spacing used without a magnification factor. It is never switched off in
		// this method.
		if (image != null && image.getDicomObject() != null) {
			boolean isCalibrated = false;
			if (image.multiFrame) {
				isCalibrated = image.isCalibrated();
			}

			boolean imagerPixelSpacingUsedWithoutMagnificationFactor = image.getDicomObject().getImageModule()
					.isImagerPixelSpacingUsedWithoutMagnificationFactor();

			if (labelEnabled && (isCalibrated || imagerPixelSpacingUsedWithoutMagnificationFactor))
				linkedObject.setIconVisible(true);
		}

		// Only a two-point measure (four coordinates) is drawn; anything longer draws nothing at
		// all.
		if (this.points.length > 4)
			return;
		PixelDataState info = imageState.getViewport();
		this.drawOrder = d.width;
		this.handleSize = d.height;
		this.zoomScale = imageState.getLayout().getZoom();
		if ((this.xs == null) || (this.xs.length != 2)) {
			this.xs = new int[2];
			this.ys = new int[2];
		}
		// The projection to the screen is redone only when rotation, flip, area size or either
		// reference point differs from what storeState saved last time. If storeState were
		// skipped, the projection would run on every draw.
		if ((this.imageRotation != info.getOrientationAngle())
				|| (this.imageFlipped != info.isFlipped())
				|| (!this.imageSize.equals(d))
				|| (!this.referencePoint1.equals(r))
				|| (!this.referencePoint2.equals(a))) {
			// The four values returned are kept for drawBoundingRect when the handles are shown.
			int[] handleInfo = projectToScreen(this.xs, this.ys, imageState.getLayout(), info);
			this.hitTolerance = handleInfo[0];
			this.stateFlags = handleInfo[1];
			this.handleWidth = handleInfo[2];
			this.handleHeight = handleInfo[3];
			if (!this.straightLine)
				updateHeadPoints(info);
		}
		if (this.straightLine)
			g.drawLine(this.xs[0], this.ys[0], this.xs[1], this.ys[1]);
		else {
			this.startHead.draw(g, d, r, a, imageState, selected);
			this.endHead.draw(g, d, r, a, imageState, selected);
		}
		storeState(d, r, a, info);
		if ((this.handlesVisible) && (!isLocked())) {
			if (!this.handlesHidden) {
				drawBoundingRect(g, this.hitTolerance, this.stateFlags, this.handleWidth, this.handleHeight);
			}
			drawHandles(g, this.xs, this.ys);
		}
		if (this.labelVisible) {
			drawLabel(imageState, (Graphics2D) g, d, selected);
			this.linkedObject.setActive((this.handlesVisible) && (!isLocked()));
			this.linkedObject.draw(g, d, r, a, imageState, selected);
			// The linked object is drawn at the midpoint of the two image points, mapped to
			// display coordinates.
			if (hasLinkedObject()) {
				Point2D.Double pos = new Point2D.Double(
						(this.points[0] + this.points[2]) / 2.0,
						(this.points[1] + this.points[3]) / 2.0);
				GeometryUtil.mapPoint(pos, imageState.getViewport(), d, imageState.getLayout(),
						this.relativeDisplay);
				drawGraphic(g, this.linkedObject, pos);
			}
		}
	}

	/**
	 * Sets the label text and position. In outside mode it goes beside the end point; otherwise it
	 * is pushed off the middle of the line, perpendicular to it.
	 */
	private void drawLabel(VisibleImageState imageState, Graphics2D g, Dimension d,
			boolean selected) {

		String textLabel = formatLabel(imageState);
		if (this.labelOutside) {
			// Fixed nudges in image space; without a straight line they clear the arrowhead at the
			// end point, shifting up or down when the line rises or falls by more than 2.
			double labelX = this.points[2] - 7.0D;
			double labelY = this.points[3] - 4.0D;
			if (!this.straightLine) {
				labelX += 5.0D;
				if (this.points[3] - this.points[1] > 2.0D)
					labelY += 5.0D;
				else if (this.points[1] - this.points[3] > 2.0D)
					labelY -= 5.0D;
			}
			labelX += this.labelOffsetX;
			labelY += this.labelOffsetY;
			positionText(this.linkedObject, labelX + 7.0D, labelY + 15.0D, textLabel);
		} else {
			double centerX = (this.xs[0] + this.xs[1]) / 2.0D;
			double centerY = (this.ys[0] + this.ys[1]) / 2.0D;
			this.linkedObject.setText(textLabel);

			this.linkedObject.prepareFont(g, d, imageState.getLayout().getZoom(), imageState, selected);
			Dimension size = this.linkedObject.getTextSize();
			double dx = size.width / 2.0D;
			double dy = size.height / 2.0D;
			// This vector is perpendicular to the screen line. It is scaled by the larger distance
			// from the line to the two right-hand corners of the text, plus 15, so the text box
			// clears the line. Example: line (0,0)-(100,0) and a 40x20 text give dx=20, dy=10 and
			// a distance of 10, so the vector becomes (0,25) and the label starts at (30+offsetX,
			// 15+offsetY).
			Vector2d vec = new Vector2d(this.ys[0] - this.ys[1], this.xs[1] - this.xs[0]);
			if (vec.length() < EPSILON) {
				// For a zero-length line there is no direction, so the label drops straight below
				// the point.
				vec.set(0.0D, dy + 15.0D);
			} else {
				vec.normalize();
				Line2D.Double line = new Line2D.Double(this.xs[0], this.ys[0], this.xs[1],
						this.ys[1]);
				double dist = Math.max(line.ptLineDist(centerX + dx, centerY - dy),
						line.ptLineDist(centerX + dx, centerY + dy));
				vec.scale(dist + 15.0D);
			}
			double labelX = centerX + (vec.x + this.labelOffsetX - dx);
			double labelY = centerY + (vec.y + this.labelOffsetY - dy);
			PixelDataState info = imageState.getViewport();
			// The screen position goes to image space and back, so the view's clipping test uses
			// the viewport mapping.
			Point2D.Double dispPoint = info.imageToScreen(imageState.getLayout()
					.screenToImageXY(info, labelX, labelY));
			// A frozen measure whose label falls outside the view switches to outside mode for
			// good and lays the label out again. The flag is already set on the second call, so
			// the recursion stops after one level.
			if ((!info.isInsideView((int) dispPoint.x, (int) dispPoint.y))
					&& (isFrozen())) {
				this.labelOutside = true;
				drawLabel(imageState, g, d, selected);
			} else
				positionText(this.linkedObject, dispPoint.x, dispPoint.y, textLabel);
		}
	}

	/**
	 * Builds the label text from the end-point delta, scaled by the viewport (the shown length)
	 * and by the model's pixel data state (the corrected length). The two differ only for digital
	 * X-ray, and then the text reads "corrected value (dicomcorrected: shown value)". Along the
	 * way it updates the bounds flags, the line/arrowhead mode and lastDistance.
	 */
	public String formatLabel(VisibleImageState imageState) {
		double originalDx = this.points[2] - this.points[0];
		double originalDy = this.points[3] - this.points[1];

		PixelDataState info = imageState.getViewport();
		PixelDataState dcmState = imageState.getModel().getPixelDataState();
		double dcmDx = dcmState.scaleByZoomX(originalDx);
		double dcmDy = dcmState.scaleByZoomY(originalDy);
		double distCorrected = Math.sqrt(dcmDx * dcmDx + dcmDy * dcmDy);

		double dx = info.scaleByZoomX(originalDx);
		double dy = info.scaleByZoomY(originalDy);
		updateOutOfBounds(info);
		updateTooSmall(info);

		Waveform wave = imageState.getModel().getWaveform();
		boolean timelineMode = wave != null;

		if ((this.xs != null) && (this.xs.length == 2)) {
			double dxPixel = this.xs[1] - this.xs[0];
			double dyPixel = this.ys[1] - this.ys[0];
			double pixelDistance = Math.sqrt(dxPixel * dxPixel + dyPixel * dyPixel);
			// Example: screen points 20 pixels apart are under 30, so the next draw uses
			// arrowheads. Out-of-bounds measures always keep the straight line.
			if ((pixelDistance >= DEFAULT_ARROW_SIZE) || (this.outOfBounds))
				this.straightLine = true;
			else {
				this.straightLine = false;
			}

		}

		double distance = Math.sqrt(dx * dx + dy * dy);
		double distanceWC = distCorrected;
		// CH subclass example: a 4 mm length with scale 3 reads 12 CH.
		if (this.unitScale != 1.0D) {
			distance *= this.unitScale;
			distanceWC *= this.unitScale;
		}
		// When the length is flagged too small, it is multiplied by 1000 and labeled in µm, so
		// 0.05 becomes 50 µm.
		if (this.tooSmall) {
			distance *= 1000.0D;
			distanceWC *= 1000.0D;
		}
		DecimalFormat df = null;
		if (this.showDecimal)
			df = new DecimalFormat("###0.0");
		else {
			df = new DecimalFormat("###0");
		}

		df.setMinimumIntegerDigits(1);
		String text = "";
		if (!isDigitalXray(imageState))
			distanceWC = distance;

		if (distance != distanceWC) {
			if (this.tooSmall)
				text = text + df.format(distanceWC) + " µm \n";
			else
				text = text + df.format(distanceWC) + " " + this.unit;

			text = text + "\n(" + this.resources.getResourceString("dicomcorrected") + ": ";
		}

		// Waveform stuff
		double xFactor = 0, yFactor = 0;
		double pixelHeight = 0;
		double pixelWidth = 0;

		// For a waveform, the x and y deltas are divided by the default channel's two spacings and
		// shown as seconds and millivolts, with three decimals.
		if (timelineMode && wave != null) {
			MeasurementKey param = wave.getProcessingSettings().getDefaultSignalType();
			ChannelState state = wave.getMeasurementSet().getChannels().get(param);

			double spacingX = state.getSpacing().getSpacing();
			double spacingY = state.getAltSpacing().getSpacing();

			xFactor = spacingX;
			yFactor = spacingY;

		}

		if (timelineMode) {

			pixelWidth = Math.abs(dx) / xFactor;
			pixelHeight = Math.abs(dy) / yFactor;

			DecimalFormat df2 = new DecimalFormat("###0.000");
			df2.setMinimumIntegerDigits(1);
			text = text + df2.format(pixelWidth) + " sec. / " + df2.format(pixelHeight) + " mV";

		} else {
			if (this.outOfBounds) {

				// An out-of-bounds measure is shown in raw scaled units labeled "pixel", and
				// getDistance then returns NaN.
				this.lastDistance = 0.0 / 0.0; // NaN
				text = text + df.format(distance) + " pixel";

			} else {
				if (this.tooSmall)
					text = text + df.format(distance) + " µm";
				else {
					text = text + df.format(distance) + " " + this.unit;
				}

				this.lastDistance = distance;
			}

			// Close brace when correction was done in DICOM-specific units
			if (distance != distanceWC) {
				text = text + ")";
			}
		}

		return text;

	}

	public double getDistance() {
		// Absolute value of the last formatted length; NaN stays NaN.
		return this.lastDistance > 0.0D ? this.lastDistance : -this.lastDistance;
	}

	/**
	 * Places the arrowhead barbs at ±40° of the line angle. The angle is taken from spacing-scaled
	 * deltas, so it follows the physical direction. The start head uses the reversed angle. Barb
	 * length is 5 physical units divided by spacing; below zoom 1 it becomes 5/zoom, so zoom 0.5
	 * gives 10.
	 */
	private void updateHeadPoints(PixelDataState info) {
		this.startHeadPoints[2] = this.points[0];
		this.startHeadPoints[3] = this.points[1];
		this.endHeadPoints[2] = this.points[2];
		this.endHeadPoints[3] = this.points[3];
		double dx = this.points[2] - this.points[0];
		double dy = this.points[3] - this.points[1];
		double xScale = info.getSpacingX();
		double yScale = info.getSpacingY();
		double angle = polarAngle(dx * xScale, dy * yScale);
		double headSizeDegrees = 40.0D;
		double length = 5.0D;
		if (this.zoomScale < 1.0D)
			length = 5.0D / this.zoomScale;
		double leftAngle = angle - headSizeDegrees / 180.0D * 3.141592653589793D;
		double rightAngle = angle + headSizeDegrees / 180.0D * 3.141592653589793D;
		this.endHeadPoints[0] = (this.endHeadPoints[2] + length / xScale * Math.cos(leftAngle));
		this.endHeadPoints[1] = (this.endHeadPoints[3] + length / yScale * Math.sin(leftAngle));
		this.endHeadPoints[4] = (this.endHeadPoints[2] + length / xScale * Math.cos(rightAngle));
		this.endHeadPoints[5] = (this.endHeadPoints[3] + length / yScale * Math.sin(rightAngle));
		leftAngle = angle - headSizeDegrees / 180.0D * 3.141592653589793D - 3.141592653589793D;
		rightAngle = angle + headSizeDegrees / 180.0D * 3.141592653589793D - 3.141592653589793D;
		this.startHeadPoints[0] = (this.startHeadPoints[2] + length / xScale * Math.cos(leftAngle));
		this.startHeadPoints[1] = (this.startHeadPoints[3] + length / yScale * Math.sin(leftAngle));
		this.startHeadPoints[4] = (this.startHeadPoints[2] + length / xScale * Math.cos(rightAngle));
		this.startHeadPoints[5] = (this.startHeadPoints[3] + length / yScale * Math.sin(rightAngle));
	}

	@Override
	public boolean hitTest(double x, double y) {
		// Resets the drag cache and records whether the label was hit. It also saves the current
		// label offset, which drag adds its deltas to. Checks run in order: handles, line,
		// arrowheads, then the label.
		clearCache();
		if (this.xs == null)
			return false;
		this.labelHit = this.linkedObject.hitTest(x, y);
		this.dragStartOffsetX = this.labelOffsetX;
		this.dragStartOffsetY = this.labelOffsetY;
		if (findHandleIndex(x, y, this.xs, this.ys) >= 0)
			return true;
		if (isNearPolyline(x, y, this.xs, this.ys))
			return true;
		if ((!this.straightLine)
				&& ((this.startHead.hitTest(x, y)) || (this.endHead.hitTest(x, y))))
			return true;
		return this.labelHit;
	}

	@Override
	public int getHandleAt(double x, double y) {
		clearCache();
		if (this.xs == null)
			return -1;
		return findHandleIndex(x, y, this.xs, this.ys);
	}

	/**
	 * A label hit moves only the label. Otherwise the whole measure is shifted by the image-space
	 * delta and the label follows it.
	 */
	@Override
	public void move(Point viewPoint, Point p, DisplayAreaState dragContext,
			PixelDataState info) {
		updateCache(viewPoint.x, viewPoint.y);
		if ((isFrozen()) || (!isEditable()))
			return;
		if (this.labelHit) {
			drag(viewPoint, p, dragContext, info);
		} else {
			if (isEditable()) {
				Point2D.Double dxy = computeDelta(viewPoint, p, dragContext, info);
				moveToOffset(dxy.x, dxy.y);
				this.linkedObject.dragTo(viewPoint, p, dragContext, info);
			}
		}
	}

	/**
	 * In outside mode the label delta is taken in image space; otherwise it is the raw screen
	 * delta from where the drag began. If the label was not hit, move takes the shape branch, so
	 * move and drag do not call each other in a loop.
	 */
	@Override
	public void drag(Point viewPoint, Point p, DisplayAreaState dragContext,
			PixelDataState info) {
		if (this.labelHit) {
			if (this.labelOutside) {
				Point2D.Double dxy = computeDelta(viewPoint, p, dragContext, info);
				this.labelOffsetX = (this.dragStartOffsetX + dxy.x);
				this.labelOffsetY = (this.dragStartOffsetY + dxy.y);
			} else {
				this.labelOffsetX = (this.dragStartOffsetX + p.x - viewPoint.x);
				this.labelOffsetY = (this.dragStartOffsetY + p.y - viewPoint.y);
			}
		} else if (isEditable())
			move(viewPoint, p, dragContext, info);
		reset();
	}

	/**
	 * index is the x slot in points (0 for the start, 2 for the end), and its y sits at index+1.
	 * In inside mode the label keeps its place relative to the line. The offset along the line is
	 * kept as a fraction of the length, and the offset across it is kept in absolute terms.
	 * Example: line (0,0)-(100,0) with offset (50,10) gives 0.5 and -10. Moving the end to (0,200)
	 * gives offset (-10,100). Both vectors must be longer than EPSILON, otherwise the offset is
	 * left unchanged.
	 */
	@Override
	public void moveHandle(int index, Point p1, Point p2, DisplayAreaState context, PixelDataState info) {
		if ((isFrozen()) || (!isMovable()))
			return;
		if (isHandleSelected(index))
			return;
		updateCache(p1.x, p1.y);
		if (this.labelOutside) {
			Point2D.Double pd = info.imageToScreen(context.screenToImagePoint(info, p2));
			this.points[index] = pd.x;
			this.points[(index + 1)] = pd.y;
		} else {
			Vector2d v1 = new Vector2d(this.points[2] - this.points[0], this.points[3]
					- this.points[1]);
			double distance = v1.length();
			v1.normalize();
			Vector2d ortho = new Vector2d(v1.y, -v1.x);
			Vector2d deltaLabelOffset = new Vector2d(this.labelOffsetX, this.labelOffsetY);
			double oldOffsetParallel = v1.dot(deltaLabelOffset) / distance;
			double oldOffsetOrthogonal = ortho.dot(deltaLabelOffset);
			Point2D.Double pd = info.imageToScreen(context.screenToImagePoint(info, p2));
			this.points[index] = pd.x;
			this.points[(index + 1)] = pd.y;
			if (distance > EPSILON) {
				Vector2d v2 = new Vector2d(this.points[2] - this.points[0], this.points[3]
						- this.points[1]);
				double newDistance = v2.length();
				if (newDistance > EPSILON) {
					v2.normalize();
					Vector2d ortho2 = new Vector2d(v2.y, -v2.x);
					oldOffsetParallel *= newDistance;
					this.labelOffsetX = (v2.x * oldOffsetParallel + ortho2.x
							* oldOffsetOrthogonal);
					this.labelOffsetY = (v2.y * oldOffsetParallel + ortho2.y
							* oldOffsetOrthogonal);
				}
			}
		}
	}

	/**
	 * Every index yields the label offset, matching the single handle reported by getHandleCount.
	 */
	@Override
	public Point2D.Double getPoint(int index) {
		return new Point2D.Double(this.labelOffsetX, this.labelOffsetY);
	}

	@Override
	public void setPoint(int index, Point2D.Double p) {
		this.labelOffsetX = p.x;
		this.labelOffsetY = p.y;
	}

	@Override
	public int getHandleCount() {
		return 1;
	}

	/**
	 * The head polylines are refreshed too, so arrowheads follow any change to the shape.
	 */
	@Override
	public void reset() {
		super.reset();
		this.startHead.refresh();
		this.endHead.refresh();
	}

	public boolean isStraightLine() {
		return this.straightLine;
	}

	public PolylineAnnotation getStartHead() {
		return this.startHead;
	}

	public PolylineAnnotation getEndHead() {
		return this.endHead;
	}

	public boolean isLabelHit() {
		return this.labelHit;
	}

	int[] getXs() {
		return this.xs;
	}

	int[] getYs() {
		return this.ys;
	}

	/**
	 * The highlight reaches both arrowheads as well as the line.
	 */
	@Override
	public void setHighlighted(boolean flag) {
		this.startHead.setHighlighted(flag);
		this.endHead.setHighlighted(flag);
		super.setHighlighted(flag);
	}

	public boolean isHandlesHidden() {
		return this.handlesHidden;
	}

	public void setHandlesHidden(boolean handlesHidden) {
		this.handlesHidden = handlesHidden;
	}

	protected void setLabelVisible(boolean flag) {
		this.labelVisible = flag;
	}

	@Override
	public String toString() {
		return "distance";
	}

}
