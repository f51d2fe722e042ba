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
 * A plumbline measurement: a base line (coords 0-3) and a second line
 * (coords 4-7) whose end point is dropped perpendicularly onto the base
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
	private LineSegment startHandle;
	private LineSegment endHandle;
	
	/**
	 * Mirror coords[0..3] and coords[4..7]; updateMeasurement fills them from coords and the drag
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
		setType("PLUMBLINE");
		this.resizable = false;
		this.rotatable = false;
		this.labelEnabled = true;
		startCoords = new double[4];
		endCoords = new double[4];
		
		startHandle = new LineSegment();
		startHandle.setSelectable(false);
		startHandle.setLeaderVisible(true);
		startHandle.setCoords(startCoords);      // give the segment a pointer to its coordinates
		
		endHandle = new LineSegment();
		endHandle.setSelectable(false);
		endHandle.setLeaderVisible(true);
		endHandle.setCoords(endCoords);          // give the segment a pointer to its coordinates
		
		// create the label
		label = new TextAnnotation();
		label.setLeaderVisible(false);
		label.setType("PIXEL");
		label.setAlignment("LEFT");
		label.setText("0 mm");
	}
	
	// Create a line without a label
	public PlumblineMeasurement(boolean noLabel) {
		setType("PLUMBLINE");
		this.resizable = false;
		this.rotatable = false;
		this.labelEnabled = true;
		startCoords = new double[4];
		endCoords = new double[4];
		
		startHandle = new LineSegment();
		startHandle.setSelectable(false);
		startHandle.setLeaderVisible(true);
		startHandle.setCoords(startCoords);      // give the segment a pointer to its coordinates
		
		endHandle = new LineSegment();
		endHandle.setSelectable(false);
		endHandle.setLeaderVisible(true);
		endHandle.setCoords(endCoords);          // give the segment a pointer to its coordinates
		
		// create the label if needed
		if (!noLabel) {
			label = new TextAnnotation();
			label.setLeaderVisible(false);
			label.setType("PIXEL");
			label.setAlignment("LEFT");
			label.setText("0 mm");
		}
	}
	
	@Override
	protected void deepCopy() {
		// Copy the primitives first
		super.deepCopy();
		
		startHandle = (LineSegment) startHandle.clone();
		endHandle = (LineSegment) endHandle.clone();
		
		if (label != null) {
			label = (TextAnnotation) label.clone(); 
		}
		else {
			label = null;
		}
		
		// The copy gets its own coordinate arrays and its cloned segments are rebound to them, so
		// the copy's segments don't write into this object's arrays.
		startCoords = (double[]) startCoords.clone();
		startHandle.setCoords(startCoords);
		
		endCoords = (double[]) endCoords.clone();
		endHandle.setCoords(endCoords);
	}

    @Override
    public void draw(Graphics g, Dimension viewSize, Point2D.Double origin, Point2D.Double scale,
            VisibleImageState vis, boolean printing)
        {
        	DicomImage image = vis.getModel().getDicomImage();
            // Exactly two lines of two points each are required.
            if (coords.length != 8) {
                return;
            }
            PixelDataState pds = vis.getViewport();

            syncCoordinates(viewSize, origin, scale, pds);
            
            // Draw a bounding box around the measurement when selected
            if (active && !this.usesPixelSpace()) {
            	drawOutline(g, vis, pds);
            }

    		// Must run before the segments draw, because it moves the foot of the second line and
    		// possibly an end of the base line.
    		updateMeasurement(pds,vis);
    		startHandle.draw(g, viewSize, origin, scale, vis, printing);

    		if (!hidden) {
    			endHandle.draw(g, viewSize, origin, scale, vis, printing);
    		}

    		if (active && !this.usesPixelSpace()) {
    			startHandle.drawHandles(g);
    			
    			if (label != null) {
    				// The marker sits on the free end of the second line, the point getHandleAt
    				// offers as handle 4.
    				int xv[] = {endHandle.getXs()[0]};
    				int yv[] = {endHandle.getYs()[0]};
    	    		drawMarker(g, xv, yv);
    			}
    		}
    		
    		// Show the calibration icon if the image is calibrated
            if (image != null && image.frameData != null) {     
            	boolean calibrated = false;
            	boolean imagerCalibrated = false;
            	
            	if (image.isMultiFrame()) {
                	calibrated = image.frameData.getFrameModule().getFrame(image.getFrameIndex()).isCalibrated();
            	}
            	
            	imagerCalibrated = image.dataModel.getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();

    			if (labelEnabled && (calibrated || imagerCalibrated)) {
    				if (label != null) {
    					label.setIconVisible(true);
    				}
    			}
    		}

    		// Paint the label only if the second line has a length
    		if (label != null && (coords[5] != coords[7] || coords[4] != coords[6])) {
    			label.setActive(active);
    			label.draw(g, viewSize, origin, scale, vis, printing);
    		}		

    		if (!hidden && showsCenterLabel()) {
    			Point2D.Double center = new Point2D.Double((coords[4] +coords[6])/2,(coords[5] + coords[7])/2);
    			transformPoint(center, vis.getViewport(), viewSize, vis.getLayout(), updatesEnabled);
    			drawLabelAt(g, label, center);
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
			Point2D.Double dispXY = pds.toImagePoint(coords[i], coords[i+1]);
			dispXY = vis.getLayout().toScreen(pds, dispXY);
			int px = (int)dispXY.x;
			int py = (int)dispXY.y;
			
			// Only the first three points get a square; the fourth is the computed foot.
			if (i < 6) {
				// A 5 by 5 square starting at px - 3, so it spans px - 3 to px + 1.
				g.fillRect((int)px - 3, (int)py - 3, 5, 5);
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
    	// Update the coords as an easy source for the start and end handle  
    	for (int i=0;i<4;i++){
    		// Fills the arrays shared with the segments, so the reads below see the current
    		// coords.
    		startCoords[i] = coords[i];
    		endCoords[i] = coords[i+4];
    	}
    	
    	// Points along the base line
    	double x1 = startHandle.getCoords()[0];
    	double y1 = startHandle.getCoords()[1];
    	double x2 = startHandle.getCoords()[2];
    	double y2 = startHandle.getCoords()[3];
    	
    	// The point to project
    	double x3 = endHandle.getCoords()[0];
    	double y3 = endHandle.getCoords()[1];
    	
    	// Scale by the pixel spacing
    	double spx = pds.getPixelSpacingX();
    	double spy = pds.getPixelSpacingY();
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
		endHandle.getCoords()[2] = x3;
		endHandle.getCoords()[3] = y3;
		
    	coords[6]= x3;
    	coords[7]= y3;
    	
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
			if (distance2(perpPoint, new Point2D.Double(xa, ya)) <
					distance2(perpPoint, new Point2D.Double(xb, yb))) {
				startHandle.getCoords()[0] = x3;
				startHandle.getCoords()[1] = y3;
			}
			else {
				startHandle.getCoords()[2] = x3;
				startHandle.getCoords()[3] = y3;
			}
		}
    	
		if (label == null) {
			// nothing to do, no label to update
			return;
		}

		// Calculate the extent of the second line
		double dx = endHandle.getCoords()[2] - endHandle.getCoords()[0];
		double dy = endHandle.getCoords()[3] - endHandle.getCoords()[1];
		// The corrected length uses the calibration state, and the uncorrected length uses pds.
		PixelDataState dpds = calibrationState(vis);

		// Find the corrected length
		double dxcw = dpds.scaleWindowX(dx);
		double dycw = dpds.scaleWindowY(dy);
        double correctedPixels = Math.sqrt(dxcw * dxcw + dycw * dycw);

		// Find the uncorrected length
		double dxuw = pds.scaleWindowX(dx);
		double dyuw = pds.scaleWindowY(dy);
        double uncorrectedPixels = Math.sqrt(dxuw * dxuw + dyuw * dyuw);
        
        updateBounds(pds);
        updateOffsets(pds);
        
        // rounding offset added before formatting
        final double microPointError = 0.005555;
        double correctedMicrons;
        double uncorrectedMicrons;
        
        if (microUnits) {
        	// Convert to microns
        	correctedMicrons = correctedPixels * 1000.0 + microPointError;
        	uncorrectedMicrons = uncorrectedPixels * 1000.0 + microPointError;
        }
        else {
        	correctedMicrons = correctedPixels + microPointError;
        	uncorrectedMicrons = uncorrectedPixels + microPointError;
        }
        
        // If we can't process with correction then use the uncorrected values
        if (!isCorrectedAvailable(vis)) {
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
        	if (microUnits) {
        		lengthString =  lengthString +
        			decimalFormat.format(correctedMicrons) + " \u00b5m \n";
        	}
        	else {
        		lengthString =  lengthString +
        			decimalFormat.format(correctedMicrons) + " mm \n";
        	}
        	lengthString =  lengthString + "(" + resources.getResourceString("dicomcorrected") + ": ";
       	}
        if (pixelUnits) {
            lengthString += decimalFormat.format(correctedDisplay) + " pixel"; 
        }
        else if (microUnits) {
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
		newX = endHandle.getCoords()[0];
		newY = endHandle.getCoords()[1];

		double lx = newX + labelOffsetX;
		double ly = newY + labelOffsetY;
		
        // position the label
        placeLabel(label, lx, ly, lengthString);   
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
		
		if (label != null) {
			draggingLabel = label.hitTest(x, y);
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
	public void dragTo(Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		// dragMove calls back into dragTo only when no flag is set, so this doesn't loop.
		if (draggingLabel) {
			// Only drag the label
			dragMove(context, contextAfter, dragContext, pds);
			return;
		}
		
		// Translate the lines as a block
		startHandle.dragTo(context, contextAfter, dragContext, pds);
		endHandle.dragTo(context, contextAfter, dragContext, pds);
		
		if (label != null) {
			label.dragTo(context, contextAfter, dragContext, pds);
		}
		
		// Copy the coordinates back so they can be saved properly
		for(int i = 0; i < 4; i++){
			coords[i] = startCoords[i];
			coords[i + 4] = endCoords[i];
		}

		refresh();
	}
	
	/**
	 * Moves the part that was hit: one of the lines, the label, or the whole object.
	 */
	@Override
	public void dragMove(Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		if (draggingStart) {
			 startHandle.dragTo(context, contextAfter, dragContext, pds);
		}
		else if (draggingEnd) {
			endHandle.dragTo(context, contextAfter, dragContext, pds);
		}
		else if (draggingLabel) {
			// We are dragging the label, adjust the offsets
			Point2D.Double delta = dragDelta(context, contextAfter, dragContext, pds);
			labelOffsetX = dragLabelOriginX + delta.x;
			labelOffsetY = dragLabelOriginY + delta.y;
		}
		else {
			dragTo(context, contextAfter, dragContext, pds);
		}

		// Copy the coordinates back so they can be saved
		for(int i = 0; i < 4; i++){
			coords[i] = startCoords[i];
			coords[i + 4] = endCoords[i];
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
			
			endHandle.setDragStart(context.x, context.y);
			
			// Read the coordinates of the base line
			double xa = startHandle.getCoords()[0];
			double ya = startHandle.getCoords()[1];
			double xb = startHandle.getCoords()[2];
			double yb = startHandle.getCoords()[3];
			
			// Shadow copies of both lines
			double cxa = startHandle.shadowCoords[0];
			double cya = startHandle.shadowCoords[1];
			double cxb = startHandle.shadowCoords[2];
			double cyb = startHandle.shadowCoords[3];
			
			double cxz = endHandle.shadowCoords[0];
			double cyz = endHandle.shadowCoords[1];
			double cxzb = endHandle.shadowCoords[2];
			double cyzb = endHandle.shadowCoords[3];

			double spx = pds.getPixelSpacingX();
			double spy = pds.getPixelSpacingY();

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
			double angle0 = angleOf(xb, yb);
			double shadowAngle0 = angleOf(cxza, cyza);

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
			
			endHandle.getCoords()[2] = x2 / spx;
			endHandle.getCoords()[3] = y2 / spy;
			
    		// Make sure we are on the correct side of the base line
			double angleR;

			if (point == 0) {
				dx = cxb - cxz;
				dy = cyb - cyz;
				angleR = angleOf(dx, dy);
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
				angleR = angleOf(dx, dy);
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
			endHandle.getCoords()[0] = cx2 / spx;
			endHandle.getCoords()[1] = cy2 / spy;
		}
		else {
			// Move a point of the second line
			int offset = point - 4;
			endHandle.moveHandle(offset, context, contextAfter, dragContext, pds);
		}


		// Copy the coordinates back so they can be saved
		for(int i = 0; i < 4; i++){
			coords[i] = startCoords[i];
			coords[i + 4] = endCoords[i];
		}
		
		refresh();
	}

	public LineSegment getStartHandle() {
		return startHandle;
	}

	public LineSegment getEndHandle() {
		return endHandle;
	}

    /**
     * Get the offset of the label.
     */
    @Override
    public Point2D.Double getLabelPoint(int index) {
    	// index is ignored; there is one label.
    	return new Point2D.Double(labelOffsetX, labelOffsetY);
    }

    /**
     * Set the offset of the label.
     */
    @Override
    public void setLabelPoint(int index, Point2D.Double p) {
    	labelOffsetX = p.x;
    	labelOffsetY = p.y;
    }

    /**
     * Return the number of labels.
     */
    @Override
    public int getLabelCount() {
    	return 1;
    }
}
