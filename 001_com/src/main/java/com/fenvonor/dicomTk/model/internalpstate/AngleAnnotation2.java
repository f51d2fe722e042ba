package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * An annotation that draws a line between two points 
 * and shows the value of the enclosed angle in a
 * text field in that corner of the angle.
 *
 */
public class AngleAnnotation2 extends AbstractTransformableObject {

	// save the screen coordinates 
	private int[] xPoints = null;
	private int[] yPoints = null;

	private boolean labelHit = false;

	// label offsets at the time of the last hit test
	private double dragStartOffsetX = 0;
	private double dragStartOffsetY = 0;

	/** The offset of the label in pixel coordinates. */
	private double labelOffsetX = 0;

	/** The offset of the label in pixel coordinates. */
	private double labelOffsetY = 0;

	/** The anchor position of the label on the arc in pixel coordinates. */
	private double labelX = 0;

	/** The anchor position of the label on the arc in pixel coordinates. */
	private double labelY = 0;

	/** Flag indicating the outer angle is shown instead of the inner one */
	private boolean showOuterAngle = false;

	/** The start angle in radian */
	private double startAngle = 0;

	/** The end angle in radian */
	private double endAngle = 0;

	/** The arc radius in pixel */
	private double arcRadius = 0;

	/** The arc (if created) */
	private Arc2D arc = null;

	/** If false, the bound label is not drawn. */
	private boolean arcVisible = true;

	/**
	 * Create the annotation with a text label to display
	 * the angle value.
	 */
	public AngleAnnotation2() {
		// The annotation is neither editable nor resizable; its one exposed point is the label
		// offset (see getPoint and getHandleCount).
		setNameFrom(AnnotationType.ANGLE);
		editable = false;
		resizable = false;

		boundObject = new TextLabel();
		boundObject.setSizeRelative(true);
		boundObject.setEnabled(false);
		boundObject.setAlignment("LEFT");
		boundObject.setText("0 deg");
		boundObject.lockSize();
		// The label maps its position through this annotation.
		boundObject.setListener(this);
	}

	/** 
	 * Reset the cached screen data of this object and
	 * use a copy of the label.
	 */
	@Override
	protected void resetState2() {
		super.resetState2();
		xPoints = null;
		yPoints = null;

		// After a state reset this object works on a fresh copy of the label rather than the label
		// instance the field held before.
		boundObject = (TextLabel) boundObject.clone();
	}

	/**
	 * Draws the annotation on the given graphics context.
	 * @param graphics graphics context on which to draw.
	 * @param imageSize size of the image on which to draw, in pixels.
	 * @param visibleImage image on which to draw.
	 */
	@Override
	public void draw(Graphics graphics, Dimension imageSize, Point2D.Double preferredSize, Point2D.Double displaySize, VisibleImageState visibleImage, boolean drawAll) {

		DicomImage image = visibleImage.getModel().getSeries();

		// At most three points (six coordinates) are drawn: first leg end, vertex, second leg end.
		if (points.length > 6) {
			return;
		}

		PixelDataState pixelImage = visibleImage.getViewport();

		// drawOrder and handleSize hold the image width and height of this draw; move rebuilds the
		// image size from them.
		this.drawOrder = imageSize.width;
		this.handleSize = imageSize.height;

		int size = points.length;
		boolean screenPointsReset = (xPoints == null || xPoints.length != size / 2);
		if (screenPointsReset) {
			xPoints = new int[size / 2];
			yPoints = new int[size / 2];
		}

		// Screen points are reprojected when freshly allocated or when rotation, flip, image size
		// or reference points differ from what storeState recorded at the last draw.
		boolean mappingHasChanged = (screenPointsReset || (this.imageRotation != pixelImage.getOrientationAngle()) ||
				(this.imageFlipped != pixelImage.isFlipped()) ||
				!this.imageSize.equals(imageSize) ||
				!this.referencePoint1.equals(preferredSize) ||
				!this.referencePoint2.equals(displaySize));
		if (mappingHasChanged) {
			// update screen points for drawing and hit test
			int[] ret = projectToScreen(xPoints, yPoints, visibleImage.getLayout(), pixelImage);
			hitTolerance = ret[0];
			stateFlags = ret[1];
			counter = ret[2];
			maxIndex = ret[3];
		}
		if (size == 4) {
			// 4 points -> just two points
			graphics.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
		} else {
			graphics.drawPolyline(xPoints, yPoints, xPoints.length);
		}

		// Must follow the projection so the next draw can detect whether the mapping changed.
		storeState(imageSize, preferredSize, displaySize, pixelImage);

		// draw handles only if shown
		this.boundObject.setVisible(this.active);
		if (this.active && !isFixed()) {
			drawBoundingRect(graphics, hitTolerance, stateFlags, counter, maxIndex);
			drawHandles(graphics, xPoints, yPoints);
		}

		applyModel(image);

		// Copies, so later reprojection into xPoints and yPoints does not alter screenX and
		// screenY.
		screenX = xPoints.clone();
		screenY = yPoints.clone();
		drawContent(graphics, imageSize, preferredSize, displaySize, visibleImage, drawAll, pixelImage);
	}

	/**
	 * Draws the label and the arc of the angle.
	 */
	private void drawContent(Graphics graphics, Dimension imageSize, Point2D.Double preferredSize, Point2D.Double displaySize, VisibleImageState visibleImage, boolean drawAll, PixelDataState pixelImage) {
		synchronized (this) {
			final double zoomFactor = visibleImage.getLayout().getZoom();
			boundObject.layoutText((Graphics2D) graphics, imageSize, zoomFactor, visibleImage, drawAll);

			// Must run before drawArc, which uses startAngle, endAngle and arcRadius set here; it
			// needs the graphics for the label font metrics.
			updateLabel(pixelImage, zoomFactor, (Graphics2D) graphics);

			// When the third point equals the first, there is no angle yet, so neither the arc nor
			// the bound label is drawn.
			if (points.length >= 6 && (points[0] != points[4] || points[1] != points[5])) {
				if (arcVisible) {
					boundObject.draw(graphics, imageSize, preferredSize, displaySize, visibleImage, drawAll);
				}

				final Graphics2D g2 = (Graphics2D) graphics;

				Stroke savedStroke = g2.getStroke();

				// The arc is drawn at half the current line width; only a BasicStroke exposes its
				// width, other strokes are used as they are.
				if (savedStroke instanceof BasicStroke) {
					BasicStroke bs = (BasicStroke) savedStroke;
					g2.setStroke(new BasicStroke((float) (bs.getLineWidth() / 2.0), bs.getEndCap(), bs.getLineJoin()));
				}

				if (showAngleCurves) {
					drawArc(visibleImage.getViewport(), zoomFactor, (Graphics2D) graphics);
				}

				// Restored so that later drawing on this graphics keeps the original stroke.
				g2.setStroke(savedStroke);
			}

			if (this.isModified()) {
				Point2D.Double offset = new Point2D.Double(this.labelX, this.labelY);
				GeometryUtil.mapPoint(offset, visibleImage.getViewport(), imageSize, visibleImage.getLayout(), relativeDisplay);

				if (this.arcVisible) {
					drawAttached(graphics, this.boundObject, offset);
				}

			}
		}
	}

	/**
	 * Draws the arc between the two legs of the angle.
	 */
	private void drawArc(PixelDataState pixelImage, double zoomFactor, Graphics2D g) {
		// Arc centred on the vertex, which is screen point 1.
		final double diameter = 2 * arcRadius * zoomFactor;
		final double x = xPoints[1] - diameter / 2.0;
		final double y = yPoints[1] - diameter / 2.0;

		// Arc2D counts degrees counter-clockwise with y up; 360 minus the angle and a negative
		// range account for the downward screen y axis. Example: start 0 and end 90 degrees give
		// startEc 270 and endSc 90; the inner case then starts at 360 with a range of -90.
		final double startDegree = this.startAngle * 180.0 / Math.PI;
		final double endDegree = this.endAngle * 180.0 / Math.PI;
		final double startE = startDegree - endDegree;
		final double startEc = startE < 0 ? startE + 360 : startE;

		final double endS = endDegree - startDegree;
		final double endSc = endS < 0 ? endS + 360 : endS;

		double degreeStart = 0;
		double degreeRange = 0;
		if (this.showOuterAngle) {
			if (startEc > 180) {
				degreeStart = 360 - endDegree;
				degreeRange = -startEc;
			} else {
				degreeStart = 360 - startDegree;
				degreeRange = -endSc;
			}
		} else {
			if (startEc < 180) {
				degreeStart = 360 - endDegree;
				degreeRange = -startEc;
			} else {
				degreeStart = 360 - startDegree;
				degreeRange = -endSc;
			}
		}

		arc = new Arc2D.Double(x, y, diameter, diameter, degreeStart, degreeRange, Arc2D.OPEN);
		g.draw(arc);
		// Set after drawing so the open arc is drawn but contains() in hitTest tests the whole pie
		// wedge.
		arc.setArcType(Arc2D.PIE);
	}

	/**
	 * Update the text label with the angle value.
	 * And position it on the bisector of the angle.
	 */
	private synchronized void updateLabel(PixelDataState pixelImage, double zoomFactor, Graphics2D g) {
		if (points.length < 6) {
			return;
		}
		double h1 = points[2] - points[0];
		double v1 = points[3] - points[1];

		double h2 = points[4] - points[2];
		double v2 = points[5] - points[3];

		//Calculate angle of both vectors with coordinate origin as reference
		double scaleX = pixelImage.getSpacingX();
		double scaleY = pixelImage.getSpacingY();
		double h1Scale = h1 * scaleX;
		double h2Scale = h2 * scaleX;
		double v1Scale = v1 * scaleY;
		double v2Scale = v2 * scaleY;

		double a1 = GeometryUtil.atan2Positive(h1Scale, v1Scale);
		double a2 = GeometryUtil.atan2Positive(h2Scale, v2Scale);

		double deg = GeometryUtil.angleDifference(a1, a2);

		if (this.showOuterAngle) {
			deg = 360 - deg;
		}

		Double value = Double.valueOf(deg);

		// set the text in the text component
		DecimalFormat degForm = new DecimalFormat();
		degForm.setMaximumFractionDigits(1);
		degForm.setMinimumFractionDigits(1);

		String valueText = degForm.format(value.doubleValue()) + " deg";
		boundObject.setText(valueText);

		// make the text box big enough to hold the text
		FontMetrics fms = g.getFontMetrics(g.getFont());
		boundObject.measureLines(fms);
		Dimension dim = boundObject.getTextSize();
		double intx = dim.width / 2;
		double inty = dim.height / 2;
		// Half the label diagonal, divided by zoom so the label keeps its screen distance from the
		// arc at every zoom.
		double d = Math.sqrt(intx * intx + inty * inty);
		d = d / zoomFactor;

		//Calculate baseAngle to begin from [0;2pi]
		double baseAngle = a1 - Math.PI;
		if (baseAngle < 0) {
			baseAngle += 2 * Math.PI;
		}

		//place the text component on the bisector of this angle
		double currADiff = adjustLabelAngle(baseAngle, a2, (baseAngle + a2) / 2.0);
		this.startAngle = baseAngle;
		this.endAngle = a2;

		// the outer angle gets the label on the opposite side
		if (showOuterAngle) {
			currADiff += Math.PI;
		}

		// calculate arc radius
		double startEdgeLength = Math.sqrt((points[0] - points[2]) * (points[0] - points[2]) + (points[1] - points[3]) * (points[1] - points[3]));
		double fivePercOffset = startEdgeLength * 0.15;
		double startRadius = fivePercOffset;

		double endEdgeLength = Math.sqrt((points[4] - points[2]) * (points[4] - points[2]) + (points[5] - points[3]) * (points[5] - points[3]));
		fivePercOffset = endEdgeLength * 0.15;
		double endRadius = fivePercOffset;

		final double radius = (startRadius + endRadius) / 2.0;
		this.arcRadius = radius;

		// set label anchor and text positions
		double hx = points[2] + radius / scaleX * Math.cos(currADiff);
		double vy = points[3] + radius / scaleY * Math.sin(currADiff);
		this.labelX = hx;
		this.labelY = vy;

		// The label centre sits 1.2 radii plus half its diagonal out from the vertex, then the
		// user drag offset is added.
		d = (1.2 * radius + d);
		hx = points[2] + d / scaleX * Math.cos(currADiff);
		vy = points[3] + d / scaleY * Math.sin(currADiff);

		double[] offset = pixelImage.orientVector(intx, inty);
		double offsetX = offset[0];
		double offsetY = offset[1];

		hx += labelOffsetX - offsetX / scaleX / zoomFactor;
		vy += labelOffsetY - offsetY / scaleY / zoomFactor;

		GeometryUtil.setTextAt(boundObject, hx, vy, valueText);
	}

	/**
	 * Turns the label angle by PI if the two angles are more than PI apart.
	 */
	private double adjustLabelAngle(double baseAngle, double a2, double currADiff) {
		// Example: baseAngle 350 degrees and a2 10 degrees average to 180 degrees; adding PI gives
		// 360, which lies between the legs.
		if (baseAngle - Math.PI > a2 || a2 - Math.PI > baseAngle) {
			currADiff += Math.PI;
		}
		return currADiff;
	}

	/**
	 * Tests whether the point hits a handle, a line,
	 * the label or the arc.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		clearCache();
		if (xPoints == null) return false;

		// Records the offsets at hit time so a following label drag adds its delta to these
		// starting values.
		labelHit = boundObject.hitTest(x, y);
		dragStartOffsetX = labelOffsetX;
		dragStartOffsetY = labelOffsetY;

		// Uses the arc from the last draw; before any arc is drawn it cannot be hit.
		boolean arcHit = (arc != null && arc.contains(x, y));

		int handleAt = findHandleAt(x, y, xPoints, yPoints);
		boolean found = (handleAt >= 0) ||
				GeometryUtil.hitTestPolyline(x, y, xPoints, yPoints, hitTolerance)
				|| labelHit
				|| arcHit;
		return found;
	}

	/** determine drag point */
	@Override
	public int getHandleAt(double x, double y) {
		clearCache();
		if (xPoints == null) return -1;

		return findHandleAt(x, y, xPoints, yPoints);
	}

	/**
	 * Move the label if it was hit, otherwise the whole angle.
	 */
	@Override
	public void move(Point viewPosition, Point lastPosition, DisplayAreaState layout, PixelDataState image) {
		updateCache(viewPosition.x, viewPosition.y);

		// No endless recursion: move calls dragLabel only when labelHit is true, and dragLabel
		// calls move only when it is false.
		if (labelHit) {
			dragLabel(viewPosition, lastPosition, layout, image);
			return;
		}

		Dimension imageSize = new Dimension(drawOrder, handleSize);

		moveBy(viewPosition, lastPosition, imageSize, layout, 0, points.length, image);
		boundObject.move(viewPosition, lastPosition, layout, image);
	}

	/**
	 * Drag the label if it was hit, otherwise move the whole angle.
	 */
	public void dragLabel(Point viewPosition, Point lastPosition, DisplayAreaState layout, PixelDataState image) {
		if (labelHit) {
			Point2D.Double delta = computeDelta(viewPosition, lastPosition, layout, image);
			labelOffsetX = dragStartOffsetX + delta.x;
			labelOffsetY = dragStartOffsetY + delta.y;
		} else {
			move(viewPosition, lastPosition, layout, image);
		}
		markModified();
	}

	@Override
	public void moveHandle(int pos, Point mousePosition, Point screenPosition, DisplayAreaState layout, PixelDataState image) {
		updateCache(mousePosition.x, mousePosition.y);
		Point2D.Double logicalPos = layout.screenToImagePoint(image, screenPosition);
		Point2D.Double pnt = image.imageToScreen(logicalPos);
		points[pos] = pnt.x;
		points[pos + 1] = pnt.y;
	}

	/**
	 * @return Returns the showOuterAngle.
	 */
	public boolean isShowOuterAngle() {
		return showOuterAngle;
	}

	/**
	 * @param showOuterAngle The showOuterAngle to set.
	 */
	public void setShowOuterAngle(boolean showOuterAngle) {
		this.showOuterAngle = showOuterAngle;
	}

	/**
	 * Get the label offset.
	 */
	@Override
	public Point2D.Double getPoint(int i) {
		// The index is ignored; the only point is the label offset.
		return new Point2D.Double(labelOffsetX, labelOffsetY);
	}

	/**
	 * Set the label offset to the passed point.
	 */
	@Override
	public void setPoint(int i, Point2D.Double pnt) {
		labelOffsetX = pnt.x;
		labelOffsetY = pnt.y;
	}

	/**
	 * Get the number of points that define the annotation.
	 */
	@Override
	public int getHandleCount() {
		return 1;
	}

	/**
	 * Append the showOuterAngle attribute as XML
	 * data to the StringBuilder.
	 */
	@Override
	public void appendTo(StringBuilder sb) {
		// The attribute is only written when true; its absence means the inner angle.
		if (showOuterAngle) {
			sb.append(" showOuterAngle=\"");
			sb.append("" + showOuterAngle);
			sb.append("\"");
		}
	}

	@Override
	public String getToolName() {
		return getBoundObject().getName();
	}

	public void setArcVisible(boolean b) {
		arcVisible = b;
	}

	/**
	 * Toggles between the inner and the outer angle.
	 */
	@Override
	public void handleMouseEvent(MouseEvent me) {
		// Every event passed here flips between inner and outer angle, whatever its type.
		this.setShowOuterAngle(!this.isShowOuterAngle());
	}
}
