/*
 * Shows a measurement built from two independent two-point polylines, A and B, plus a text label
 * whose statistics a subclass computes. points holds eight coordinates: the first four belong to A
 * and the last four to B. They are copied into each handle before drawing, and copied back from
 * the handle coordinate arrays after every drag. contains must run before a drag: it records which
 * part is under the cursor and the label offset that the drag starts from, and dragHandle and
 * dragSelected act on those flags.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

public abstract class TwoHandleRoi extends GraphicObject2 {

    /**
     * Coordinate arrays for handle A and handle B, four values each (two x,y points), given to the
     * handles with setCoords.
     */
    protected PolylineAnnotation handleA, handleB;
    protected double[] handleACoords, handleBCoords;

    protected boolean overHandleA = false;
    protected boolean overHandleB = false;

    private boolean overLabel = false;
    /**
     * Label offset captured by contains; label drags add their delta to this baseline.
     */
    private double previousOffsetX = 0;
    private double previousOffsetY = 0;

    protected double labelOffsetX = 0;
    protected double labelOffsetY = 0;

    public TwoHandleRoi() {
        showHandles = false;
        showLabel = false;
        iconEnabled = true;

        handleACoords = new double[4];
        handleBCoords = new double[4];

        // Both handles are created non-editable with their handles shown; the label is set to
        // pixel space, left alignment and no leader line.
        handleA = new PolylineAnnotation();
        handleA.setEditable(false);
        handleA.setHandlesShown(true);
        handleA.setCoords(handleACoords);

        handleB = new PolylineAnnotation();
        handleB.setEditable(false);
        handleB.setHandlesShown(true);
        handleB.setCoords(handleBCoords);

        annotation = new TextAnnotation();
        annotation.setLeaderVisible(false);
        annotation.setImageSpace("PIXEL");
        annotation.setAlignment("LEFT");
    }

    @Override
    protected void copyState() {
        super.copyState();
        // The handles, label and both coordinate arrays are cloned, and the new arrays are set on
        // the cloned handles so the copy's handles do not use the original's arrays.
        handleA = (PolylineAnnotation) handleA.clone();
        handleB = (PolylineAnnotation) handleB.clone();
        annotation = (TextAnnotation) annotation.clone();

        handleACoords = (double[]) handleACoords.clone();
        handleA.setCoords(handleACoords);
        handleBCoords = (double[]) handleBCoords.clone();
        handleB.setCoords(handleBCoords);
    }

    @Override
    public void draw(Graphics g, Dimension d, Point2D.Double point1, Point2D.Double point2, VisibleImageState frame,
            boolean clip) {
        DicomImage dicomImage = frame.getImageModel().getDicomImage();
        // Two handles of two points each are needed, eight coordinates in all; any other length
        // draws nothing.
        if (points.length != 8) {
            return;
        }
        PixelDataState dataState = frame.getImageInfo();
        for (int i = 0; i < 4; i++) {
            handleACoords[i] = points[i];
            handleBCoords[i] = points[i + 4];
        }

        updateGeometry(d, point1, point2, dataState);

        if (selected && !isHidden()) {
        	// Sentinels start the screen bounding box of the four points; e.g. screen points
        	// (10,20), (30,5), (15,40), (25,25) give min (10,5) and max (30,40), drawn as a 22x37
        	// rectangle at (9,4).
        	boundsMinX = 100000;
        	boundsMinY = 100000;
        	maxX = -100000;
        	maxY = -100000;

            Color c = g.getColor();
            g.setColor(Color.white);
            for (int i = 0; i < 8; i += 2) {
            	// Each point goes from image to pixel space through the viewport, then to screen
            	// through the layout.
            	Point2D.Double pixelP = dataState.imageToPixel(points[i], points[i + 1]);
            	Point2D.Double screenP = frame.getLayout().pixelToScreen(dataState, pixelP);
            	int xx = (int) screenP.x;
                int yy = (int) screenP.y;
                if (xx < boundsMinX) {
	                boundsMinX = xx;
	            }
	            if (yy < boundsMinY) {
	                boundsMinY = yy;
	            }
	            if (xx > maxX) {
	                maxX = xx;
	            }
	            if (yy > maxY) {
	                maxY = yy;
	            }
            }

            int w = maxX - boundsMinX;
            int h = maxY - boundsMinY;

            g.setColor(Color.gray);
            g.drawRect(boundsMinX - 1, boundsMinY - 1, w + 2, h + 2);
            g.setColor(c);
        }

        handleA.setCoords(handleACoords);
        handleB.setCoords(handleBCoords);

        handleA.draw(g, d, point1, point2, frame, clip);
        handleB.draw(g, d, point1, point2, frame, clip);

        if (selected && !isHidden()) {
            handleA.drawHandles(g);
            handleB.drawHandles(g);
        }

        // For multi-frame images, the current frame's lossy flag turns the icon on or off here.
        if (dicomImage != null && iconEnabled && dicomImage.dicomObject != null
                && dicomImage.isMultiFrame()) {
            // The lossy flag of the current frame sets the icon either on or off each draw.
            boolean isLossy = dicomImage.dicomObject.getFrameSet().getFrame(dicomImage.getFrameIndex())
                    .isLossyCompressed();
            annotation.setIconVisible(isLossy);
        }

        // Statistics are refreshed on every draw before the label is shown.
        updateStatistics(dataState, frame);
        // The label is drawn only when handle B's two points differ, so a zero-length second
        // handle shows no text.
        if (points[5] != points[7] || points[4] != points[6]) {
            annotation.setActive(selected);
            annotation.draw(g, d, point1, point2, frame, clip);
        }
    }

    @Override
    public void refreshState() {
        super.refreshState();
        handleA.refreshState();
        handleB.refreshState();
    }

    @Override
    public boolean contains(double x, double y) {
        // Any hit part is recorded; the cached label offset becomes the baseline for a following
        // label drag.
        overHandleA = handleA.containsPoint(x, y);
        overHandleB = handleB.containsPoint(x, y);
        overLabel = annotation.hitTest(x, y);
        previousOffsetX = labelOffsetX;
        previousOffsetY = labelOffsetY;
        return overHandleA || overHandleB || overLabel;
    }

    @Override
    public int getHandleAt(double ax, double ay) {
        // Handle A's numbers are returned unchanged and handle B's are shifted by 4, so the two
        // ranges differ; A is checked first when both match.
        int handleNumber = handleA.hitHandle(ax, ay);
        if (handleNumber != -1) {
            return handleNumber;
        }
        handleNumber = handleB.hitHandle(ax, ay);
        if (handleNumber != -1) {
            return handleNumber + 4;
        }
        return -1;
    }

    @Override
    public void dragSelected(Point sp, Point sd, DisplayAreaState drag, PixelDataState dataState) {
        // A label hit defers to dragHandle, where a hit on handle A or B still takes precedence
        // over the label.
        if (overLabel) {
            dragHandle(sp, sd, drag, dataState);
            return;
        }
        handleA.drag(sp, sd, drag, dataState);
        handleB.drag(sp, sd, drag, dataState);
        annotation.dragTo(sp, sd, drag, dataState);
        // After both handles and the label move, their coordinates are copied back so points stays
        // consistent with the handles.
        for (int i = 0; i < 4; i++) {
            points[i] = handleACoords[i];
            points[i + 4] = handleBCoords[i];
        }
        refreshState();
    }

    @Override
    public void dragHandle(Point sp, Point sd, DisplayAreaState drag, PixelDataState dataState) {
        if (overHandleA) {
            handleA.drag(sp, sd, drag, dataState);
        } else if (overHandleB) {
            handleB.drag(sp, sd, drag, dataState);
        } else if (overLabel) {
            // The delta is added to the baseline from contains rather than to the current offset,
            // so repeated drag events do not accumulate; e.g. baseline 5 and delta 3 give 8 each
            // time.
            Point2D.Double delta = computeDragDelta(sp, sd, drag, dataState);
            labelOffsetX = previousOffsetX + delta.x;
            labelOffsetY = previousOffsetY + delta.y;
        } else {
            // With no part hit, the whole measurement is dragged; overLabel is false here, so
            // dragSelected moves both handles.
            dragSelected(sp, sd, drag, dataState);
        }
        for (int i = 0; i < 4; i++) {
            points[i] = handleACoords[i];
            points[i + 4] = handleBCoords[i];
        }
        refreshState();
    }

    public PolylineAnnotation getHandleA() {
        return handleA;
    }

    public PolylineAnnotation getHandleB() {
        return handleB;
    }

    @Override
    public Point2D.Double getPoint(int i) {
        // Both accessors ignore the index and read or write the label offset.
        return new Point2D.Double(labelOffsetX, labelOffsetY);
    }

    @Override
    public void setPoint(int i, Point2D.Double p) {
        labelOffsetX = p.x;
        labelOffsetY = p.y;
    }

    protected abstract void updateStatistics(PixelDataState dataState, VisibleImageState frame);
    
    @Override
    public int getHandleCount() {
    	// Always reports a single handle, whatever getHandleAt returns.
    	return 1;
    }
}
