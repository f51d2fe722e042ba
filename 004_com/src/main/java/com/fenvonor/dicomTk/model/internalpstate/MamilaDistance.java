package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * MamilaDistance implementation.  A point to point distance measurement.
 * Depending on its length on screen it is drawn either as a plain line or
 * with arrow heads at both ends.
 */
public class MamilaDistance extends GraphicObject2 {
	/**
	 * Measured in screen pixels: a line drawn shorter than this gets arrow heads instead of a
	 * plain line.
	 */
	public static final int SNAP_DISTANCE = 25;
	public static final double DEFAULT_SIZE = 80;
	/**
	 * Used both as the arrow arm length and as the extra label shift in arrow mode.
	 */
	public static final double DEFAULT_WIDTH = 5;
	
	/**
	 * Coordinate data in viewport screen coordinates
	 */
	private int[] endpointsX = null;
	private int[] endpointsY = null;
	
	private boolean isLinear = true;
	
	private PolylineAnnotation leftArc = null;
	private PolylineAnnotation rightArc = null;
	
	/**
	 * Polyline points in original coordinates
	 */
	private double[] leftArcPoints;
	private double[] rightArcPoints;
	
	private double scale;
	
	private boolean isDragging = false;
	
	private double dragStartOffsetX = 0;
	private double dragStartOffsetY = 0;
	
	private double labelOffsetX = 0;
	private double labelOffsetY = 0;
	
	private DecimalFormat formatter = new DecimalFormat("###0.0");
	
	/**
	 * Stays NaN while pixel units are shown, so getDistance has no physical value to report then.
	 */
	private double distanceValue = Double.NaN;

	public MamilaDistance() {
		setName("MAMILA_DISTANCE");
		formatter.setMinimumIntegerDigits(1);
		closed = false;
		resizable = false;
		// Goes through super because this class's own setDraggable does nothing.
		super.setMovable(false);
		super.setHandlesVisible(false);
		addSelectedHandle(0);

		linkedObject = new TextAnnotation();
		linkedObject.setLeaderVisible(false);
		linkedObject.setImageSpace(true);
		linkedObject.setAlignment("LEFT");
		linkedObject.setText("0 mm");

		// Three points each, as outer arm end, tip, outer arm end.
		leftArcPoints = new double[6];
		rightArcPoints = new double[6];
		
		leftArc = new PolylineAnnotation();
		leftArc.setEditable(false);
		leftArc.setMovable(true);
		leftArc.setPoints(leftArcPoints);
		
		rightArc = new PolylineAnnotation();
		rightArc.setEditable(false);
		rightArc.setMovable(true);
		rightArc.setPoints(rightArcPoints);
	}

	@Override
	protected void deepCopy() {
		super.deepCopy();
		// Nulling forces draw to allocate fresh screen arrays, so the copy never writes into the
		// original's.
		endpointsX = null;
		endpointsY = null;
		
		leftArc = (PolylineAnnotation) leftArc.clone();
		rightArc = (PolylineAnnotation) rightArc.clone();
		linkedObject = (TextAnnotation) linkedObject.clone();
		
		leftArcPoints = leftArcPoints.clone();
		leftArc.setPoints(leftArcPoints);
		rightArcPoints = rightArcPoints.clone();
		rightArc.setPoints(rightArcPoints);
	}
	
	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double offset, Point2D.Double zoom, VisibleImageState v, boolean inverted) {
		DicomImage dimage = v.getModel().getSeries();
		if (dimage != null && labelEnabled && dimage.getDicomObject() != null) {
			// active hidden objects on image-load
			if (dimage.isValid()) {
				linkedObject.setVisible(true);
			}
		}
		// Only a two-point line (four values) is drawn; longer arrays are skipped.
		if ( points.length > 4 ) {
			return;
		}
		PixelDataState ii = v.getViewport();
		drawOrder = d.width;
		handleSize = d.height;
		scale = v.getLayout().getZoom();

		// This runs before the endpoints below are recomputed, so the arrow/line choice uses the
		// previous screen coordinates; on the first draw it keeps the default.
		this.updateMeasurement(v);
			
		if( endpointsX==null || endpointsX.length!=2 ) {
			endpointsX = new int[2];
			endpointsY = new int[2];
		}
		
		// Screen endpoints and arrow heads are recomputed only when rotation, flip, size, origin
		// or zoom changed.
		if( imageRotation!=ii.getOrientationAngle() || imageFlipped != ii.isFlipped() || !imageSize.equals(d) ||
			!referencePoint1.equals(offset) || !referencePoint2.equals(zoom)) {
			
			projectToScreen(endpointsX, endpointsY, v.getLayout(), ii);
			
			// compute the arrow heads
			if( !isLinear ) {
				updateArcs(ii);	
			}
		}

		/*
		 * Draw either the plain line or the two arrow heads.
		 */
		if( isLinear ) {
			g.drawLine(endpointsX[0], endpointsY[0],
					   endpointsX[1], endpointsY[1]);
		} else {
			leftArc.draw(g, d, offset, zoom, v, inverted);
			rightArc.draw(g, d, offset, zoom, v, inverted);
		}
		
		
		storeState(d, offset, zoom, ii);

		if (selected && !isFrozen()) {
			Color color = g.getColor();
			g.setColor(Color.gray);
			for (int i = 0; i < endpointsX.length; i++) {
				if( !isHandleSelected(i) ) {
					g.setColor(Color.black);
					// A 7x7 black square with a 5x5 white one inside leaves a one-pixel border.
					g.fillRect(endpointsX[i] - 4, endpointsY[i] - 4, 7, 7);
					g.setColor(Color.white);
					g.fillRect(endpointsX[i] - 3, endpointsY[i] - 3, 5, 5);
				}
			}
			g.setColor(color);
		}

		linkedObject.setSelected(selected);
		linkedObject.draw(g, d, offset, zoom, v, inverted);
	}
	
	/**
	 * Updates the drawing mode and the distance label.
	 */
	public void updateMeasurement(VisibleImageState v) {
		double dx = (points[2]-points[0]);
		double dy = (points[3]-points[1]);
		PixelDataState ii = v.getViewport();
		dx = ii.scaleByZoomX(dx);
		dy = ii.scaleByZoomY(dy);

		updateOutOfBounds(ii);
		updateTooSmall(ii);
		
		/*
		 * A line shorter than the snap distance on screen is drawn with
		 * arrow heads, unless pixel units are used.
		 */
		if (endpointsX != null && endpointsX.length == 2) {
			// Example: endpoints 15 pixels apart horizontally and level give a distance of 15,
			// below 25, so arrow heads are used, unless pixel units are on.
			double screenLength = (endpointsX[1] - endpointsX[0]);
			double screenHeight = (endpointsY[1] - endpointsY[0]);
			double distance = Math.sqrt(screenLength * screenLength + screenHeight * screenHeight);
			
			if( distance>=MamilaDistance.SNAP_DISTANCE || outOfBounds) {
				isLinear = true;
			} else {
				isLinear = false;
			}
		}

		double distance = Math.sqrt(dx * dx + dy * dy);
		if(tooSmall) {
			// The offset nudges ties under the default half-even rounding: 12.25 becomes 12.255555
			// and formats as "12.3", not "12.2".
			double inMicroUnits = (distance) * 1000 + 0.005555;
			Double formattable = new Double((inMicroUnits));
			String ldistance = "";
			if(outOfBounds) {
				distanceValue = Double.NaN;
				ldistance = formatter.format(formattable)+" pixel";
			} else {
				ldistance = formatter.format(formattable)+" \u00b5m";
				distanceValue = inMicroUnits;
			}
			// After placeLabel adds 7 and 15, the label sits at the end point's x and 11 below it,
			// plus the user's offset.
			double x = points[2] - 7;
			double y = points[3] - 4;
			if( !isLinear ) {
				x+=MamilaDistance.DEFAULT_WIDTH;
				// In arrow mode the label moves a further 5 to the right, and 5 vertically in the
				// line's direction when the ends differ by more than 2.
				if( (points[3]-points[1])>2 ) {
					y+=MamilaDistance.DEFAULT_WIDTH;
				} else if( (points[1]-points[3])>2 ) {
					y-=MamilaDistance.DEFAULT_WIDTH;
				}
			}
			
			x+=labelOffsetX; y+=labelOffsetY;
			
			positionText(linkedObject, x + 7, y + 15, ldistance);
		} else {
			double inMilliUnits = distance + 0.005555;
			String ldistance;
			if(outOfBounds) {
				ldistance = formatter.format(new Double((inMilliUnits)))+" pixel";
				distanceValue = Double.NaN;
			} else {
				ldistance = formatter.format(new Double((inMilliUnits)))+" mm";
				distanceValue = inMilliUnits;
			}
			double x = points[2] - 7;
			double y = points[3] - 4;
			if( !isLinear ) {
				x+=MamilaDistance.DEFAULT_WIDTH;
				if( (points[3]-points[1])>2 ) {
					y+=MamilaDistance.DEFAULT_WIDTH;
				} else if( (points[1]-points[3])>2 ) {
					y-=MamilaDistance.DEFAULT_WIDTH;
				}
			}
			
			x+=labelOffsetX; y+=labelOffsetY;
			
			positionText(linkedObject, x + 7, y + 15, ldistance);
		}			
	}
	
	public double getDistance() {
		// Absolute value; NaN fails the test and is returned as NaN.
		return (distanceValue>0?distanceValue:-distanceValue);
	}
	
	private void updateArcs(PixelDataState ii) {		
		//	the arrow tips sit on the endpoints of the line
		leftArcPoints[2] = points[0];
		leftArcPoints[3] = points[1];
		rightArcPoints[2] = points[2];
		rightArcPoints[3] = points[3];
		
		double width = MamilaDistance.DEFAULT_WIDTH;
		
		int fullCircle = 180;
		int arcAngle = 40;
		
		double dx = points[2] - points[0];
		double dy = points[3] - points[1];
		
		// scale by pixel size
		dx*=ii.getViewSpacingX();
		// Scaling by pixel size makes the arrow angle follow the scaled geometry rather than raw
		// pixel indices.
		dy*=ii.getViewSpacingY();
		
		double angleRadians = polarAngle(dx,dy);
		
		double widthRadius = width;
		// At scale 0.5 the arm length becomes 10; at scale 1 or above it stays 5.
		if( scale<1 ) {
			widthRadius = width/scale;
		}
		
		// Update first and last endpoints
		double startAngle = angleRadians - (arcAngle/(double)fullCircle)*Math.PI;
		// The arms are ±40° (40/180·π) around the line direction, so the right head lies beyond
		// the end point and points back at it.
		double endAngle = angleRadians + (arcAngle/(double)fullCircle)*Math.PI;
		rightArcPoints[0] = rightArcPoints[2] + widthRadius * Math.cos(startAngle);
		rightArcPoints[1] = rightArcPoints[3] + widthRadius * Math.sin(startAngle);
		rightArcPoints[4] = rightArcPoints[2] + widthRadius * Math.cos(endAngle);
		rightArcPoints[5] = rightArcPoints[3] + widthRadius * Math.sin(endAngle);
		
		// rotate by 180 degrees
		startAngle = angleRadians - (arcAngle/(double)fullCircle)*Math.PI - Math.PI;
		// Turned by 180°, the left head lies before the start point and points at it.
		endAngle = angleRadians + (arcAngle/(double)fullCircle)*Math.PI - Math.PI;
		leftArcPoints[0] = leftArcPoints[2] + widthRadius *Math.cos(startAngle);
		leftArcPoints[1] = leftArcPoints[3] + widthRadius *Math.sin(startAngle);
		leftArcPoints[4] = leftArcPoints[2] + widthRadius *Math.cos(endAngle);
		leftArcPoints[5] = leftArcPoints[3] + widthRadius *Math.sin(endAngle);
	}

	/**
	 * Returns whether a visible endpoint, the line or the label is hit.
	 * Remembers whether the label was hit for a following drag.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		clearCache();
		if( endpointsX==null ) {
			return false;
		}
		/*
		 *  Determine if this object is close enough to the point to hit it.
		 */
		isDragging = linkedObject.hitTest(x, y);
		// Saved here so a label drag computes its offset from where it stood at press time.
		dragStartOffsetX = labelOffsetX;
		dragStartOffsetY = labelOffsetY;
		int index = findHandleAt(x, y, endpointsX, endpointsY);
		// Hidden handles do not count as hits.
		if( index >=0 && !isHandleSelected(index) ) {
				return true;
		} else if( isNearPolyline(x,y,endpointsX,endpointsY) ) {
			return true;
		} else if( isDragging ) {
			return true;  // if label was hit
		}
		return false;
	}
	
	/**
	 * Returns the index of the visible handle at the position, or -1.
	 */
	@Override
	public int getHandleAt(double x, double y) {
		clearCache();
		if( endpointsX==null ) {
			return -1;
		}
		int hit = findHandleAt(x,y,endpointsX,endpointsY);
		return this.isHandleSelected(hit)?-1:hit;
	}
	
	/**
	 * Moves the label if it was hit, otherwise moves the whole object
	 * if it is draggable.
	 */
	@Override
	public void move(Point lastPoint, Point point, DisplayAreaState context, PixelDataState v) {
		updateCache(lastPoint.x,lastPoint.y);
		if( isDragging ) {
			drag(lastPoint, point, context, v);
		} else if( isMovable() ) {
			// update image coordinate points array
			Point2D.Double deltaImageBuffer = computeDelta(lastPoint, point, context, v);
			moveToOffset(deltaImageBuffer.x, deltaImageBuffer.y);
			linkedObject.dragTo(lastPoint, point, context, v);
		}
	}

	/**
	 * Updates the label offset while the label is dragged, otherwise
	 * moves the whole object if it is draggable.
	 */
	@Override
	public void drag(Point lastPoint, Point point, DisplayAreaState context, PixelDataState v) {
		// In the non-label case handleMouseDown sees isDragging false and does not call back here.
		if (isDragging) {
			Point2D.Double deltaImageBuffer = computeDelta(lastPoint, point, context, v);
			labelOffsetX = dragStartOffsetX + deltaImageBuffer.x;
			labelOffsetY = dragStartOffsetY + deltaImageBuffer.y;
		} else if( isMovable() ) {
			// update image coordinate points array
			move(lastPoint, point, context, v);
		}
		//	Notify listeners that points for entire object have changed
		this.refresh();
	}

	@Override
	public void moveHandle(int handleNumber, Point lastPoint, Point point, DisplayAreaState context, PixelDataState v) {
		if (!isHandleSelected(handleNumber)) {
			updateCache(lastPoint.x,lastPoint.y);
			// move the handle to the new position
			Point2D.Double p = v.imageToScreen(context.screenToImagePoint(v, point));
			// handleNumber is used as the x index into points, with y at handleNumber + 1; unlike
			// the drag path, no syncPoints follows.
			points[handleNumber] = p.x;
			points[handleNumber +1] = p.y;
		}
	}
	
	@Override
	public Point2D.Double getPoint(int i) {
		// There is a single label offset, so the index is ignored.
		return new Point2D.Double(labelOffsetX, labelOffsetY);
	}
	/**
	 * Sets the label offset.
	 */
	@Override
	public void setPoint(int i, Point2D.Double points) {
		labelOffsetX = points.x;
		labelOffsetY = points.y;
	}
	
	/**
	 * Propagates the point update to both arcs.
	 */
	@Override
	public void refresh() {
		super.refresh();
		leftArc.refresh();
		rightArc.refresh();
	}
	
	public boolean isLinear() {
		return isLinear;
	}
	
	public PolylineAnnotation getLeftArc() {
		return leftArc;
	}
	
	public PolylineAnnotation getRightArc() {
		return rightArc;
	}
	
	public boolean isDragging() {
		return isDragging;
	}

	@Override
	public String toString() {
		return "mamiladistance";
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void setMovable(boolean b) {
	}

	int[] getEndpointsX() {
		return endpointsX;
	}

	int[] getEndpointsY() {
		return endpointsY;
	}
	
	@Override
	public int getHandleCount() {
		return 1;
	}
}
