package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * This class represents a length measurement between two points.
 * Short lines are drawn as two arrows instead of a straight line.
 */
public class LengthMeasure extends AbstractTransformableObject {
	//Minimum pixels of straight appearance
	static public final int minStraightLength = 25;
	//Length of the arrows
	static public final double defaultArrowLength = 80.0;
	// Size of the arrowheads
	static public final double arrowSize = 5.0;

	// Cache for the screen points
	private int xPoints[] = null, yPoints[] = null;

	/** Whether this is drawn as a straight line (otherwise as two arrows) */
	private boolean straight = true;

	// Arrows
	private PolyShape leftArm = null;
	/**
	 * Both arms are used only when the measurement is drawn as arrows (straight is false).
	 */
	private PolyShape rightArm = null;

	// Coordinates for the arms
	private double[] leftArmCoords, rightArmCoords;

	// Zoomfactor (cache)
	private double zoom;

	// If the label is currently being dragged
	private boolean dragging = false;

	// Label offset when dragging was started
	private double dragStartX = 0.0, dragStartY = 0.0;

	// Offset how much the label was moved (if it was moved)
	private double offsetX = 0.0, offsetY = 0.0;

	/**
	 * One decimal place, so 12.34 is shown as "12.3".
	 */
	private DecimalFormat format = new DecimalFormat("###0.0");
	
	/**
	 * NaN until the first label update, and NaN again whenever the measurement is clipped.
	 */
	private double length=Double.NaN;

	/** Contructor */
	public LengthMeasure() {

		// Call the contstructor of AbstractTransformableObject
		super();
		
		// Set name
		setNameFrom(AnnotationType.MAMILLADISTANCE);

		// Set default formatter for the distance label
		format.setMinimumIntegerDigits(1);

		// Do not allow to change points!
		editable = false;

		/* no resize */
		resizable = false;

		// Goes to the superclass because this class overrides setFlag with an empty body.
		super.setMovable(false);
		
		/* no bounding box  */
		super.setDeletable(false);

		/* Select handle 1 */
		addSelectedHandle(0);

		// Create the TextLabel object and bind to this object
		boundObject = new TextLabel();

		// Make sure the label doesn't ask
		boundObject.setEnabled(false);

		// Make sure the label doesn't create a bounding box
		boundObject.setSizeRelative(true);

		// Set the TextLabel to the correct anchor position
		boundObject.setAlignment("LEFT");
		boundObject.setText("0 mm");

		// Make sure the TextLabel knows its owner
		boundObject.setListener(this);

		// Create coordinate arrays for the arms
		leftArmCoords = new double[6];
		// Layout: indices 0-1 are one arm end, 2-3 are the arrow tip, 4-5 are the other arm end.
		rightArmCoords = new double[6];

		// Some almost-final-settings for the arms
		leftArm = new PolyShape();
		leftArm.setLocked(false);
		leftArm.setRelativeDisplay(true);
		leftArm.setPoints(leftArmCoords);

		rightArm = new PolyShape();
		rightArm.setLocked(false);
		rightArm.setRelativeDisplay(true);
		rightArm.setPoints(rightArmCoords);
	}

	/**
	 * Copy the state of this object. Used from clone().
	 * Note that this is a little bit unpleasent to use, because
	 * the clone() has already created a new object instance;
	 * however, that shouldn't be a problem as long as we
	 * catch all class-members here.
	 */
	protected void copyState() {
		// Call the original
		super.copyState();

		// Prevent redundancy
		xPoints = null;
		// The copy rebuilds its screen cache on its own first draw.
		yPoints = null;

		// The arms and the label are cloned so that the copy never draws or moves the original's
		// parts.
		leftArm = (PolyShape)leftArm.clone();
		rightArm = (PolyShape)rightArm.clone();

		boundObject = (TextLabel)boundObject.clone();

		// The coordinate arrays are cloned and then handed to the cloned arms, so the copy's arms
		// get the copy's arrays.
		leftArmCoords = leftArmCoords.clone();
		leftArm.setPoints(leftArmCoords);
		rightArmCoords = rightArmCoords.clone();
		rightArm.setPoints(rightArmCoords);
	}

	/**
	 * Implementation for AbstractTransformableObject
	 *
	 * @param g         Graphics object
	 * @param ds        Original size (of the image)
	 * @param refPoint1 Reference point 1, original coordinates
	 * @param refPoint2 Reference point 2, original coordinates
	 * @param def       Default settings
	 * @param accurate  If false, faster precalculated image should be used
	 */
	public void draw(Graphics g, Dimension ds, Point2D.Double refPoint1, Point2D.Double refPoint2, VisibleImageState def, boolean accurate) {
		applyModel(def.getModel().getSeries());
		
		// Only two points (four values) are drawn; more values return early.
		if (points.length > 4) return;

		PixelDataState view = def.getViewport();
		
		drawOrder = ds.width;
		handleSize = ds.height;

		// Update zoom cache
		zoom = def.getLayout().getZoom();
		
		// Update text-label, in order to ensure we have the correct position
		updateLabel(def);

		// Allocate the screen point cache
		if (xPoints == null || xPoints.length != 2) {
			xPoints = new int[2];
			yPoints = new int[2];
		}


		// Update pixel-coordinates (if necessary) : only on size or reference change
		if ((imageRotation != view.getOrientationAngle() || imageFlipped != view.isFlipped()) ||
				!imageSize.equals(ds) || !referencePoint1.equals(refPoint1) || !referencePoint2.equals(refPoint2))
		{
			// Update the cache
			projectToScreen(xPoints, yPoints, def.getLayout(), view);

			// straight was set inside updateLabel from the screen points of the previous draw,
			// before this refresh. On the first draw it is still true.
			if (!straight)
				updateArms(view); // updateArms requires that updateStraight has been executed
		}

		// Draw line
		if (straight) {
			g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
		} else {
			// Draw the two arms
			leftArm.draw(g, ds, refPoint1, refPoint2, def, accurate);
			rightArm.draw(g, ds, refPoint1, refPoint2, def, accurate);
		}

		// Remember the display state used for this drawing
		storeState(ds, refPoint1, refPoint2, view);

		// The handles are drawn after the line, and the label is drawn last so it sits on top.
		drawHandles(g);

		// update cache for multiple elements
		screenX = xPoints.clone();
		// Clones are used so that later writes to the cache leave screenX and screenY unchanged.
		screenY = yPoints.clone();
		
		// Update and draw textlabel
		boundObject.setHighlighted(highlighted);
		boundObject.draw(g, ds, refPoint1, refPoint2, def, accurate);
	}
	
	/* draw handles if needed */
	private void drawHandles(Graphics g) {
		if (!highlighted || isFixed()) return;
		
		// Set color
		Color color = g.getColor();
		g.setColor(Color.gray);

		for (int i=0; i < xPoints.length; i++) {
			// Handles marked as selected get no square.
			if (isHandleSelected(i)) continue;
			
			g.setColor(Color.black);
			// A 7x7 black square spanning x-4..x+2, with a 5x5 white square inside it, leaves a
			// 1-pixel black frame.
			g.fillRect(xPoints[i]-4, yPoints[i]-4, 7, 7);

			g.setColor(Color.white);
			g.fillRect(xPoints[i]-3, yPoints[i]-3, 5, 5);
			}		
		
		//Restore color
		g.setColor(color);
		}	

	
	
	/**
	 * Update the distance and textlabel
	 * @param def original drawing state
	 */
	public void updateLabel(VisibleImageState def) {
		double deltaX = points[2] - points[0];
		double deltaY = points[3] - points[1];
		PixelDataState view = def.getViewport();
		// The viewport scales both deltas before Pythagoras; scaled deltas of 3 and 4 give 5.
		deltaX = view.scaleByZoomX(deltaX);
		deltaY = view.scaleByZoomY(deltaY);
		updateClipped(view);
		updateOutsideView(view);
		// Must run after updateClipped, because the straight decision depends on clipped.
		updateStraight();

		// Calculation of the distance (pythagoras)
		double value = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Reported in µm, hence the factor: 0.25 becomes 250.0 µm.
		if (outsideView) value *= 1000;

		// Avoid issues with rounding errors ... 0.1 * 4 will be 0.40000000002 ..
		value += 0.005555;

		// Because of the added 0.005555, 0.4499999 becomes 0.4555549 and is shown as "0.5".
		Double distance = value;
		
		//Update value depending on clipping/flipping
		String text;
		if (clipped) {
			length=Double.NaN;
			text = format.format(distance) + " pixel";
			} else if (outsideView) {
			// The stored length includes the 0.005555 bias and, outside the view, the factor of
			// 1000.
			length=value;
			text = format.format(distance.doubleValue()) + " µm";
		} else {
			length=value;
			text = format.format(distance.doubleValue()) + " mm";
		}

		// Position textlabel in a way that it is away from the cursor
		double x = points[2] - 7;
		double y = points[3] - 4;
		// In arrow mode the label moves a further 5 to the right. It also moves 5 down or up when
		// the second point lies more than 2 units below or above the first.
		if (!straight) {
			x += arrowSize;
			if (points[3] - points[1] > 2) {
				y += arrowSize;
			}
			else {
				if (points[1] - points[3] > 2) {
					y -= arrowSize;
				}
			}
		}
		// Adds the offset left by dragging the label.
		x += offsetX;
		y += offsetY;
		GeometryUtil.setTextAt(boundObject, x + 7, y + 15, text);
	}

	/* check if the measurement is a single straight line */
	private void updateStraight() {
		// Without screen points, straight keeps its previous value.
		if (xPoints == null || xPoints.length != 2) return;
		double dx = xPoints[1] - xPoints[0];
		double dy = yPoints[1] - yPoints[0];

		// The test uses screen pixels: deltas 15 and 20 give exactly 25, which is still straight.
		// Clipped measurements are always straight.
		if (Math.sqrt(dx * dx + dy * dy) < minStraightLength && !clipped)
			straight = false;
		else
			straight = true;
	}
	
	
	/**
	 * Return currently displayed length
	 * @return absolute length
	 */
	public double getLength() {
		// Gives the absolute value. NaN fails the test, and its negation is NaN again.
		return length>0?length:-length;
	}

	
	/** Update the arms */
	private void updateArms(PixelDataState view) {
		// Update reference point; and only this one.
		leftArmCoords[2] = points[0];
		// The arrow tips sit on the two measured points.
		leftArmCoords[3] = points[1];
		rightArmCoords[2] = points[2];
		rightArmCoords[3] = points[3];

		// Prepare angle calculation
		double dx = points[2] - points[0];
		double dy = points[3] - points[1];

		// Angle (in rad)
		double angle = GeometryUtil.atan2Positive(dx * view.getViewSpacingX(), dy * view.getViewSpacingY());

		// Arms are defined by an orientation angle and the length of the arms.
		// Here we create an arrowhead like ^. Left arm to right arm define the angle, so
		// the angle of the arrowhead is twice the armAngle here.
		double armAngle = 40;
		double armLength = arrowSize;
		// Arms grow below zoom 1: at zoom 0.5 they are 10 instead of 5.
		if (zoom < 1.0) armLength = arrowSize / zoom;

		// Right arm
		double angle1 = angle - armAngle / 180 * Math.PI;
		double angle2 = angle + armAngle / 180 * Math.PI;

		rightArmCoords[0] = rightArmCoords[2] + (armLength * Math.cos(angle1));
		rightArmCoords[1] = rightArmCoords[3] + (armLength * Math.sin(angle1));
		rightArmCoords[4] = rightArmCoords[2] + (armLength * Math.cos(angle2));
		rightArmCoords[5] = rightArmCoords[3] + (armLength * Math.sin(angle2));

		// Left arm, rotated by 180°
		angle1 = angle - armAngle / 180 * Math.PI - Math.PI;
		// The same head rotated by π, so the two heads point in opposite directions.
		angle2 = angle + armAngle / 180 * Math.PI - Math.PI;

		leftArmCoords[0] = leftArmCoords[2] + (armLength * Math.cos(angle1));
		leftArmCoords[1] = leftArmCoords[3] + (armLength * Math.sin(angle1));
		leftArmCoords[4] = leftArmCoords[2] + (armLength * Math.cos(angle2));
		leftArmCoords[5] = leftArmCoords[3] + (armLength * Math.sin(angle2));
	}

	public boolean hitTest(double x, double y) {
		clearCache();
		if (xPoints == null ) {
			return false;
			}
		
		/* hit test on the text */
		dragging = boundObject.hitTest(x, y);
		
		// Remember start position
		dragStartX = offsetX;
		// The offset at press time is kept; dragPoint adds the delta since the press to it.
		dragStartY = offsetY;

		//Search for a point
		int index = findHandleAt(x, y, xPoints, yPoints);
		
		// A selected handle does not count as a hit.
		if (index >= 0 && !isHandleSelected(index)) return true;

		// Search for a valid point on a line
		if (GeometryUtil.hitTestPolyline(x, y, xPoints, yPoints, hitTolerance))	return true;

		return dragging;
		}
	
	
	/** Checks on which point, if any, a press at the given location would drop a hit. */
	public int hitIndex(double xCoord, double yCoord) {
		clearCache();
		if (xPoints == null) return -1;
		int i = findHandleAt(xCoord, yCoord, xPoints, yPoints);
		// Either branch yields -1 when no handle was found.
		return isHandleSelected(i)?-1:i;
	}

	// Translate / Drag
	public void translate(Point finalPos, Point startPos, DisplayAreaState view, PixelDataState viewportPanelState) {
		updateCache(finalPos.x,finalPos.y);
		
		// A label drag takes precedence over moving the measurement.
		if (dragging) {
			dragPoint(finalPos, startPos, view, viewportPanelState);
			return;
			}

		// Only a selected measurement moves.
		if (!isSelected()) return;

		Point2D.Double scaling = computeDelta(finalPos, startPos, view, viewportPanelState);

		// The points and the label are shifted by the same delta.
		this.moveToOffset(scaling.x, scaling.y);
		boundObject.onDrag(finalPos, startPos, view, viewportPanelState);
	}

	// Drag a point by mouse
	public void dragPoint(Point finalPos, Point startPos, DisplayAreaState view, PixelDataState viewportPanelState) {

		if (dragging) {
			Point2D.Double scaling = computeDelta(finalPos, startPos, view, viewportPanelState);
			// The result is the offset at press time plus the delta from startPos to finalPos.
			offsetX = dragStartX + scaling.x;
			offsetY = dragStartY + scaling.y;
		} else if (isSelected()) translate(finalPos, startPos, view, viewportPanelState);

		// clear size because size might be changed
		clearSize();

	}

	public void movePoint(int index, Point finalPos, Point startPos, DisplayAreaState view, PixelDataState viewportPanelState) {
		// A selected handle stays fixed.
		if (isHandleSelected(index)) return;
		updateCache(finalPos.x,finalPos.y);
		
		// convert the screen position to image coordinates (zoom=1.0, rotation=0)
		Point2D.Double rawPnt=viewportPanelState.imageToScreen(view.screenToImagePoint(viewportPanelState, startPos));

		// index addresses the x value in points, and the y value follows it.
		points[index]   = rawPnt.x;
		points[index+1] = rawPnt.y;
	}



	public Point2D.Double getPoint(int k) {
		// Every k maps to the label offset, not to a measured point.
		return new Point2D.Double(offsetX, offsetY);
	}

	public void setPoint(int k, Point2D.Double point) {
		offsetX = point.x;
		offsetY = point.y;
	}

	/**
	 * Has no effect, so the flag stays as the constructor set it through super.
	 */
	public void setFlag(boolean flag) {
	}
	
	/** clear currently stored size */
	public void clearSize() {
		// The arms keep their own size, so they are cleared together with it.
		super.clearSize();
		leftArm.clearSize();
		rightArm.clearSize();
		}

	/** Only one modifieable handle. */
	public int getHandleCount() {
		return 1;
	}

	public boolean isStraight() {
		return straight;
	}

	public PolyShape getLeftArm() {
		return leftArm;
	}

	public PolyShape getRightArm() {
		return rightArm;
	}

	public boolean isDragging() {
		return dragging;
	}

	// USE WITH CARE!
	int[] getXPoints() {
		// Returns the live cache; writes to it show up on the next draw unless the cache is
		// recomputed.
		return xPoints;
	}

	// USE WITH CARE!
	int[] getYPoints() {
		return yPoints;
	}
}
