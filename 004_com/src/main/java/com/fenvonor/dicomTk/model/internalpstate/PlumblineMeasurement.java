package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * A plumbline measurement: a base line (points 0-3) and a second line
 * (points 4-7) whose end point is dropped perpendicularly onto the base
 * line. The label shows the length of the second line.
 */
public class PlumblineMeasurement extends GraphicObject2 {
	/**
	 * Supplies the "dicomcorrected" text of the corrected-length label.
	 */
	private ResourceInterface resources =
		new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
	/**
	 * The base line and the second line; each shares its coordinate array with this object, so
	 * writing through getCoords() changes startCoords or endCoords.
	 */
	private PolylineAnnotation startHandle;
	private PolylineAnnotation endHandle;
	
	/**
	 * Mirror points[0..3] and points[4..7]; updateMeasurement fills them from points and the drag
	 * methods copy them back.
	 */
	protected double[] startCoords;
	protected double[] endCoords;
	
	// The bounding box
	private int boxMinX, boxMinY, boxMaxX, boxMaxY;

	private boolean draggingStart = false;
	private boolean draggingEnd = false;
	
	private boolean draggingLabel = false;
	private double dragLabelOriginX = 0.0;
	private double dragLabelOriginY = 0.0;
	protected double labelOffsetX = 0.0;
	protected double labelOffsetY = 0.0;
	
	/**
	 * Hides only the second line and the centre label; the base line and the length label still
	 * draw.
	 */
	private boolean hidden = false; 
	
	// Public constructor
	public PlumblineMeasurement() {
		setName("PLUMBLINE");
		this.resizable = false;
		this.rotatable = false;
		this.labelEnabled = true;
		startCoords = new double[4];
		endCoords = new double[4];
		
		startHandle = new PolylineAnnotation();
		startHandle.setFilled(false);
		startHandle.setRelativeDisplay(true);
		startHandle.setPoints(startCoords);      // give the segment a pointer to its coordinates
		
		endHandle = new PolylineAnnotation();
		endHandle.setFilled(false);
		endHandle.setRelativeDisplay(true);
		endHandle.setPoints(endCoords);          // give the segment a pointer to its coordinates
		
		// create the label
		linkedObject = new TextAnnotation();
		linkedObject.setLeaderVisible(false);
		linkedObject.setImageSpace("PIXEL");
		linkedObject.setAlignment("LEFT");
		linkedObject.setText("0 mm");
	}
	
	// Create a line without a label
	public PlumblineMeasurement(boolean noLabel) {
		setName("PLUMBLINE");
		this.resizable = false;
		this.rotatable = false;
		this.labelEnabled = true;
		startCoords = new double[4];
		endCoords = new double[4];
		
		startHandle = new PolylineAnnotation();
		startHandle.setFilled(false);
		startHandle.setRelativeDisplay(true);
		startHandle.setPoints(startCoords);      // give the segment a pointer to its coordinates
		
		endHandle = new PolylineAnnotation();
		endHandle.setFilled(false);
		endHandle.setRelativeDisplay(true);
		endHandle.setPoints(endCoords);          // give the segment a pointer to its coordinates
		
		// create the label if needed
		if (!noLabel) {
			linkedObject = new TextAnnotation();
			linkedObject.setLeaderVisible(false);
			linkedObject.setImageSpace("PIXEL");
			linkedObject.setAlignment("LEFT");
			linkedObject.setText("0 mm");
		}
	}
	
	@Override
	protected void deepCopy() {
		// Copy the primitives first
		super.deepCopy();
		
		startHandle = (PolylineAnnotation) startHandle.clone();
		endHandle = (PolylineAnnotation) endHandle.clone();
		
		if (linkedObject != null) {
			linkedObject = (TextAnnotation) linkedObject.clone(); 
		}
		else {
			linkedObject = null;
		}
		
		// The copy gets its own coordinate arrays and its cloned segments are rebound to them, so
		// the copy's segments don't write into this object's arrays.
		startCoords = startCoords.clone();
		startHandle.setPoints(startCoords);
		
		endCoords = endCoords.clone();
		endHandle.setPoints(endCoords);
	}

    @Override
    public void draw(Graphics g, Dimension viewSize, Point2D.Double origin, Point2D.Double scale,
            VisibleImageState vis, boolean printing)
        {
        	DicomImage image = vis.getModel().getSeries();
            // Exactly two lines of two points each are required.
            if (points.length != 8) {
                return;
            }
            PixelDataState pds = vis.getViewport();

            storeState(viewSize, origin, scale, pds);
            
            // Draw a bounding box around the measurement when selected
            if (active && !this.isFrozen()) {
            	drawOutline(g, vis, pds);
            }

    		// Must run before the segments draw, because it moves the foot of the second line and
    		// possibly an end of the base line.
    		updateMeasurement(pds,vis);
    		startHandle.draw(g, viewSize, origin, scale, vis, printing);

    		if (!hidden) {
    			endHandle.draw(g, viewSize, origin, scale, vis, printing);
    		}

    		if (active && !this.isFrozen()) {
    			startHandle.drawHandles(g);
    			
    			if (linkedObject != null) {
    				// The marker sits on the free end of the second line, the point getHandleAt
    				// offers as handle 4.
    				int xv[] = {endHandle.getXs()[0]};
    				int yv[] = {endHandle.getYs()[0]};
    	    		drawHandles(g, xv, yv);
    			}
    		}
    		
    		// Show the calibration icon if the image is calibrated
            if (image != null && image.getDicomObject() != null) {     
            	boolean calibrated = false;
            	boolean imagerCalibrated = false;
            	
            	calibrated = image.isCalibrated();
            	
            	imagerCalibrated = image.getDicomObject().getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();

    			if (labelEnabled && (calibrated || imagerCalibrated)) {
    				if (linkedObject != null) {
    					linkedObject.setIconVisible(true);
    				}
    			}
    		}

    		// Paint the label only if the second line has a length
    		if (linkedObject != null && (points[5] != points[7] || points[4] != points[6])) {
    			linkedObject.setActive(active);
    			linkedObject.draw(g, viewSize, origin, scale, vis, printing);
    		}		

    		if (!hidden && hasLinkedObject()) {
    			Point2D.Double center = new Point2D.Double((points[4] +points[6])/2,(points[5] + points[7])/2);
    			GeometryUtil.mapPoint(center, vis.getViewport(), viewSize, vis.getLayout(), relativeDisplay);
    			drawGraphic(g, linkedObject, center);
    		}
        }

    private void drawOutline(Graphics g, VisibleImageState vis, PixelDataState pds) {
		// Update the bounding rect
		boxMinX = 100000;
		boxMinY = 100000;
		boxMaxX = -100000;
		boxMaxY = -100000;

		// Draw the point markers
		Color col = g.getColor();
		g.setColor(Color.white);
		for(int i = 0; i < 8; i += 2){
			Point2D.Double dispXY = pds.screenToImage(points[i], points[i+1]);
			dispXY = vis.getLayout().imageToScreen(pds, dispXY);
			int px = (int)dispXY.x;
			int py = (int)dispXY.y;
			
			// Only the first three points get a square; the fourth is the computed foot.
			if (i < 6) {
				// A 5 by 5 square starting at px - 3, so it spans px - 3 to px + 1.
				g.fillRect(px - 3, py - 3, 5, 5);
			}

			if (px < boxMinX) {
				boxMinX = px;
			}
			if (py < boxMinY) {
				boxMinY = py;
			}
			if (px > boxMaxX) {
				boxMaxX = px;
			}
			if (py > boxMaxY) {
				boxMaxY = py;
			}
		}

		int width = boxMaxX - boxMinX;
		int height = boxMaxY - boxMinY;
		g.setColor(Color.gray);
		// Padded by one pixel on each side.
		g.drawRect(boxMinX - 1, boxMinY - 1, width + 2, height + 2);
		g.setColor(col);
    }
    
    /**
     * Projects the start of the second line onto the base line and updates the length label.
     */
    protected synchronized void updateMeasurement(PixelDataState pds, VisibleImageState vis) {
    	// Update the points as an easy source for the start and end handle  
    	for (int i=0;i<4;i++){
    		// Fills the arrays shared with the segments, so the reads below see the current
    		// points.
    		startCoords[i] = points[i];
    		endCoords[i] = points[i+4];
    	}
    	
    	// Points along the base line
    	double x1 = startHandle.getPoints()[0];
    	double y1 = startHandle.getPoints()[1];
    	double x2 = startHandle.getPoints()[2];
    	double y2 = startHandle.getPoints()[3];
    	
    	// The point to project
    	double x3 = endHandle.getPoints()[0];
    	double y3 = endHandle.getPoints()[1];
    	
    	// Scale by the pixel spacing
    	double spx = pds.getSpacingX();
    	double spy = pds.getSpacingY();
    	// Scaling by spacing keeps the perpendicular at a right angle in physical units; with
    	// spacing 0.5 by 1.0, a perpendicular taken in pixel space would lean.
    	double xa = x1 * spx;
    	double ya = y1 * spy;
    	double xb = x2 * spx;
    	double yb = y2 * spy;
    	double xc = x3 * spx;
    	double yc = y3 * spy;

    	// Drop a perpendicular onto the base line, returning the
    	// intersection
    	double[] lineDistance = GeometryUtils.projectOntoLine(xa, ya, xb, yb, xc, yc);

    	// Convert back to pixel coordinates
    	x3 = lineDistance[0] / spx;
    	y3 = lineDistance[1] / spy;
    	
		// Move the end point of the second line onto the base line
		endHandle.getPoints()[2] = x3;
		endHandle.getPoints()[3] = y3;
		
    	points[6]= x3;
    	points[7]= y3;
    	
    	// Floor and ceil widen the range to whole units, so a foot lying on the segment isn't
    	// rejected by rounding; xa 10.3 and xb 20.7 give 10 to 21.
    	double x1m = Math.floor(xa);
    	double y1m = Math.floor(ya);
    	double x2m = Math.floor(xb);
    	double y2m = Math.floor(yb);
    	
    	// Get the minimum and maximum extents of the base segment in spacing-scaled
    	// coordinates so we can compare it with the perpendicular point
    	double minX = Math.min(x1m, x2m);
    	double minY = Math.min(y1m, y2m);
    	double maxX = Math.max(Math.ceil(xa), Math.ceil(xb));
    	double maxY = Math.max(Math.ceil(ya), Math.ceil(yb));
    	
		if (x3 * spx < minX || x3 * spx > maxX || y3 * spy < minY || y3 * spy > maxY) {
    		// The perpendicular does not touch the segment, so the nearer
			// end point of the segment is moved onto it
			Point2D.Double perpPoint = new Point2D.Double(x3 * spx, y3 * spy);
			// Distances are compared in spacing-scaled units.
			if (distance(perpPoint, new Point2D.Double(xa, ya)) <
					distance(perpPoint, new Point2D.Double(xb, yb))) {
				startHandle.getPoints()[0] = x3;
				startHandle.getPoints()[1] = y3;
			}
			else {
				startHandle.getPoints()[2] = x3;
				startHandle.getPoints()[3] = y3;
			}
		}
    	
		if (linkedObject == null) {
			// nothing to do, no label to update
			return;
		}

		// Calculate the extent of the second line
		double dx = endHandle.getPoints()[2] - endHandle.getPoints()[0];
		double dy = endHandle.getPoints()[3] - endHandle.getPoints()[1];
		// The corrected length uses the calibration state, and the uncorrected length uses pds.
		PixelDataState dpds = vis.getModel().getPixelDataState();

		// Find the corrected length
		double dxcw = dpds.scaleByZoomX(dx);
		double dycw = dpds.scaleByZoomY(dy);
        double correctedPixels = Math.sqrt(dxcw * dxcw + dycw * dycw);

		// Find the uncorrected length
		double dxuw = pds.scaleByZoomX(dx);
		double dyuw = pds.scaleByZoomY(dy);
        double uncorrectedPixels = Math.sqrt(dxuw * dxuw + dyuw * dyuw);
        
        updateOutOfBounds(pds);
        updateTooSmall(pds);
        
        // rounding offset added before formatting
        final double microPointError = 0.005555;
        double correctedMicrons;
        double uncorrectedMicrons;
        
        if (tooSmall) {
        	// Convert to microns
        	correctedMicrons = correctedPixels * 1000.0 + microPointError;
        	uncorrectedMicrons = uncorrectedPixels * 1000.0 + microPointError;
        }
        else {
        	correctedMicrons = correctedPixels + microPointError;
        	uncorrectedMicrons = uncorrectedPixels + microPointError;
        }
        
        // If we can't process with correction then use the uncorrected values
        if (!isDigitalXray(vis)) {
        	// Equal values make the label below show a single length.
        	correctedMicrons = uncorrectedMicrons;
        }
		
		// Pixel units show the uncorrected value.
		Double correctedDisplay = new Double(uncorrectedMicrons);

		DecimalFormat decimalFormat = new DecimalFormat("###0.0");
		decimalFormat.setMinimumIntegerDigits(1);
		
		// Display string to use for the label
		String lengthString = "";

		// Format the corrected length first
    	if (uncorrectedMicrons != correctedMicrons) {
        	if (tooSmall) {
        		lengthString =  lengthString +
        			decimalFormat.format(correctedMicrons) + " \u00b5m \n";
        	}
        	else {
        		lengthString =  lengthString +
        			decimalFormat.format(correctedMicrons) + " mm \n";
        	}
        	lengthString =  lengthString + "(" + resources.getResourceString("dicomcorrected") + ": ";
       	}
        if (outOfBounds) {
            lengthString += decimalFormat.format(correctedDisplay) + " pixel"; 
        }
        else if (tooSmall) {
            lengthString += decimalFormat.format(uncorrectedMicrons) + " \u00b5m";
        }
        else {
            lengthString += decimalFormat.format(uncorrectedMicrons) + " mm";
        }
        
        if (uncorrectedMicrons != correctedMicrons) {
            lengthString += ")";
        }

		// Place the label relative to the start of the second line
		double newX,newY;
		// The label follows the free end of the second line, shifted by the offset that
		// getLabelPoint and setLabelPoint expose.
		newX = endHandle.getPoints()[0];
		newY = endHandle.getPoints()[1];

		double lx = newX + labelOffsetX;
		double ly = newY + labelOffsetY;
		
        // position the label
        positionText(linkedObject, lx, ly, lengthString);   
    }

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
	}

    public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Refreshes this object and both lines.
	 */
	@Override
	public void refresh() {
		super.refresh();
		
		startHandle.refresh();
		endHandle.refresh();
	}

	/**
	 * Remembers which part was hit and the label offset for a following drag.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		// hit test the primitives and save the flags
		// for drag methods
		draggingStart = startHandle.hitTest(x, y);
		// Both lines and the label are tested without short-cut, so several flags can be true;
		// dragMove then prefers the base line, then the second line, then the label.
		draggingEnd = endHandle.hitTest(x, y);
		
		if (linkedObject != null) {
			draggingLabel = linkedObject.hitTest(x, y);
		}
		else {
			draggingLabel = false;
		}

		// Write down the offsets for dragging
		dragLabelOriginX = labelOffsetX;
		dragLabelOriginY = labelOffsetY;
		
		// Check for generic hit
		return (draggingStart || draggingEnd || draggingLabel);
	}

	/**
	 * Returns the index of the handle at the given point: 0-3 for the base line,
	 * 4 for the first handle of the second line, -1 if none.
	 */
	@Override
	public int getHandleAt(double x, double y) {
		int hit = startHandle.getHandleAt(x,y);
		if (hit != -1) {
			return hit;
		}
		
		hit = endHandle.getHandleAt(x,y);
		// Only the free end of the second line is a handle; its foot is recomputed by
		// updateMeasurement.
		if (hit == 0) {
			return hit + 4;
		}

		return -1;
	}

	/**
	 * Moves the whole object, or only the label if the label was hit.
	 */
	@Override
	public void move(Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		// dragMove calls back into dragTo only when no flag is set, so this doesn't loop.
		if (draggingLabel) {
			// Only drag the label
			drag(context, contextAfter, dragContext, pds);
			return;
		}
		
		// Translate the lines as a block
		startHandle.drag(context, contextAfter, dragContext, pds);
		endHandle.drag(context, contextAfter, dragContext, pds);
		
		if (linkedObject != null) {
			linkedObject.dragTo(context, contextAfter, dragContext, pds);
		}
		
		// Copy the coordinates back so they can be saved properly
		for(int i = 0; i < 4; i++){
			points[i] = startCoords[i];
			points[i + 4] = endCoords[i];
		}

		refresh();
	}
	
	/**
	 * Moves the part that was hit: one of the lines, the label, or the whole object.
	 */
	@Override
	public void drag(Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		if (draggingStart) {
			 startHandle.drag(context, contextAfter, dragContext, pds);
		}
		else if (draggingEnd) {
			endHandle.drag(context, contextAfter, dragContext, pds);
		}
		else if (draggingLabel) {
			// We are dragging the label, adjust the offsets
			Point2D.Double delta = computeDelta(context, contextAfter, dragContext, pds);
			labelOffsetX = dragLabelOriginX + delta.x;
			labelOffsetY = dragLabelOriginY + delta.y;
		}
		else {
			move(context, contextAfter, dragContext, pds);
		}

		// Copy the coordinates back so they can be saved
		for(int i = 0; i < 4; i++){
			points[i] = startCoords[i];
			points[i + 4] = endCoords[i];
		}
		
		refresh();
	}

	@Override
	public void moveHandle(int point, Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		// The foot keeps its shadow distance from the fixed end of the base line along the new
		// direction, and the free end keeps its shadow length and side, so the second line stays
		// perpendicular.
		if (point < 4) {
			// Move a point of the base line and rebuild the second line
			// from the shadow copies
			startHandle.moveHandle(point, context, contextAfter, dragContext, pds);
			
			endHandle.updateCache(context.x, context.y);
			
			// Read the coordinates of the base line
			double xa = startHandle.getPoints()[0];
			double ya = startHandle.getPoints()[1];
			double xb = startHandle.getPoints()[2];
			double yb = startHandle.getPoints()[3];
			
			// Shadow copies of both lines
			double cxa = startHandle.savedPoints[0];
			double cya = startHandle.savedPoints[1];
			double cxb = startHandle.savedPoints[2];
			double cyb = startHandle.savedPoints[3];
			
			double cxz = endHandle.savedPoints[0];
			double cyz = endHandle.savedPoints[1];
			double cxzb = endHandle.savedPoints[2];
			double cyzb = endHandle.savedPoints[3];

			double spx = pds.getSpacingX();
			double spy = pds.getSpacingY();

			// Scale all points by the pixel spacing
			xa = xa * spx;
			ya = ya * spy;
			xb = xb * spx;
			yb = yb * spy;
			
			cxa = cxa * spx;
			cya = cya * spy;
			cxb = cxb * spx;
			cyb = cyb * spy;
			
			cxz = cxz * spx;
			cyz = cyz * spy;
			cxzb = cxzb * spx;
			cyzb = cyzb * spy;
			
			// Distance from the fixed end of the base line to the foot of the second line
			double distance;
			double dx, dy;
			
			// Point 0 moves the first end, so the second end is the fixed one.
			if (point == 0) {
				dx = cxb - cxzb;
				dy = cyb - cyzb;
				distance = Math.sqrt(dx * dx + dy * dy);
			}
			else {
				dx = cxa - cxzb;
				dy = cya - cyzb;
				distance = Math.sqrt(dx * dx + dy * dy);
			}
			
			// Length of the second line
			double shadowDistance;
			dx = cxz - cxzb;
			dy = cyz - cyzb;
			shadowDistance = Math.sqrt(dx * dx + dy * dy);

			// Direction vectors of the new base line and of its shadow copy
        	xb = (point == 0)? xa - xb : xb - xa;
        	yb = (point == 0)? ya - yb : yb - ya;
        	double cxza = (point == 0)? cxa - cxb : cxb - xa;
        	double cyza = (point == 0)? cya - cyb : cyb - ya;

		    // Calculate the angles
			double angle0 = polarAngle(xb, yb);
			double shadowAngle0 = polarAngle(cxza, cyza);

			// Place the foot of the second line on the new base line
			double x2, y2;
			if (point == 0) {
				x2 = cxb + distance * Math.cos(angle0);
				y2 = cyb + distance * Math.sin(angle0);
			}
			else {
				x2 = cxa + distance * Math.cos(angle0);
				y2 = cya + distance * Math.sin(angle0);
			}
			
			endHandle.getPoints()[2] = x2 / spx;
			endHandle.getPoints()[3] = y2 / spy;
			
    		// Make sure we are on the correct side of the base line
			double angleR;

			if (point == 0) {
				dx = cxb - cxz;
				dy = cyb - cyz;
				angleR = polarAngle(dx, dy);
				angleR = shadowAngle0 - angleR;
				// Normalises the difference to 0..2π; above π the free end lay on the other side,
				// so the length is negated.
				if (angleR < 0.0) {
					angleR += 2 * Math.PI;
				}
				if (angleR > Math.PI) {
					shadowDistance = -shadowDistance;
				}
			}
			else {
				dx = cxa - cxz;
				dy = cya - cyz;
				angleR = polarAngle(dx, dy);
				angleR = shadowAngle0 - angleR;
				if (angleR < 0.0) {
					angleR += 2 * Math.PI;
				}
				
				// Keep the end point on the same side of the angle
				if (angleR > Math.PI) {
					shadowDistance = -shadowDistance;
				}
			}
			
			// Translate perpendicular line perpendicular to the vector down the line
			double cx2 = x2 + shadowDistance * Math.cos(angle0 + Math.PI / 2);
			double cy2 = y2 + shadowDistance * Math.sin(angle0 + Math.PI / 2);
			
			// Finally update the end points
			endHandle.getPoints()[0] = cx2 / spx;
			endHandle.getPoints()[1] = cy2 / spy;
		}
		else {
			// Move a point of the second line
			int offset = point - 4;
			endHandle.moveHandle(offset, context, contextAfter, dragContext, pds);
		}


		// Copy the coordinates back so they can be saved
		for(int i = 0; i < 4; i++){
			points[i] = startCoords[i];
			points[i + 4] = endCoords[i];
		}
		
		refresh();
	}

	public PolylineAnnotation getStartHandle() {
		return startHandle;
	}

	public PolylineAnnotation getEndHandle() {
		return endHandle;
	}

    /**
     * Get the offset of the label.
     */
    @Override
    public Point2D.Double getPoint(int index) {
    	// index is ignored; there is one label.
    	return new Point2D.Double(labelOffsetX, labelOffsetY);
    }

    /**
     * Set the offset of the label.
     */
    @Override
    public void setPoint(int index, Point2D.Double p) {
    	labelOffsetX = p.x;
    	labelOffsetY = p.y;
    }

    /**
     * Return the number of labels.
     */
    @Override
    public int getHandleCount() {
    	return 1;
    }
}
