/*
 * Abstract base for a graphic annotation whose geometry is one array of interleaved x and y
 * values, with drawing flags, frame numbers and drag cursors kept beside it. A drag runs as
 * setAnchor, which snapshots the points into savedPoints, then applyDrag, which computes a delta
 * and rewrites every point from that snapshot, so savedPoints must be set before applyDrag or
 * moveFromAnchor. Hit testing uses findHandleIndex and isNearPolyline against screen coordinates
 * from computeBounds. saveView records the image size, two reference points, orientation and flip,
 * and hasChanged compares that record with the current view. Cloning gives the copy its own points
 * and resets this view record.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.rendering.ViewerSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Vector;

public abstract class GraphicObject2 extends AbstractTransformableObject implements Cloneable, Shape2 {
    private static final Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");
	/**
	 * Both switches are read once at class load; the default is "true", so the feature stays on
	 * unless the property is set to some other value (the match ignores case).
	 */
	public static final boolean showAuxLines 			= "true".equalsIgnoreCase(System.getProperty("jx.dicomTk.showAuxLines", "true"));
	public static final boolean showAngleCurves 		= "true".equalsIgnoreCase(System.getProperty("jx.dicomTk.showAngleCurves", "true"));

	/**
	 * Callers compare these string values, not the constant names; several values end in "_TYPE"
	 * although their names do not.
	 */
	public static final String TYPE_ANGLE           	= "ANGLE";
	public static final String TYPE_ARROW           	= "ARROW";
	public static final String TYPE_CIRCLE          	= "CIRCLE";
	public static final String TYPE_CIRCLECENTER    	= "CIRCLECENTER";
	public static final String TYPE_DISTANCE        	= "DISTANCE";
	public static final String TYPE_LINE				= "LINE";
    public static final String TYPE_DISTANCE_CH         = "DISTANCE_CH";
	public static final String TYPE_ENTRY_TARGET    	= "ENTRY_TARGET_TYPE";
	public static final String TYPE_DIAMETER        	= "DIAMETER";

	public static final String TYPE_ELLIPSE         	= "ELLIPSE";
	public static final String TYPE_INTERPOLATED    	= "INTERPOLATED";
	public static final String TYPE_OPENANGLE       	= "OPENANGLE";
	public static final String TYPE_ORBIT               = "ORBIT_TYPE";
	public static final String TYPE_THREEANGLE      	= "THREEANGLE";
	public static final String TYPE_POINT           	= "POINT";
	public static final String TYPE_MAMILA_DISTANCE 	= "MAMILA_DISTANCE";
	public static final String TYPE_POLYLINE        	= "POLYLINE";
	public static final String TYPE_CURVED_MPR_LINE 	= "CURVEDMPRLINE";
	public static final String TYPE_POLYSTATISTICS  	= "POLYSTATISTICS";
	public static final String TYPE_STATISTICS      	= "STATISTICS";
	public static final String TYPE_CIRCLESTATISTICS 	= "CIRCLESTATISTICS";
	public static final String TYPE_LINERELATION    	= "LINERELATION";
	public static final String TYPE_PLUMBLINE		 	= "PLUMBLINE";
	public static final String TYPE_CHIROPRACTOR		= "CHIROPRACTOR";
	public static final String TYPE_PARALLEL			= "PARALLEL";
	public static final String TYPE_CIRCLE3POINTS       = "CIRCLE3POINTS";
	public static final String TYPE_FOURPOINTSANGLE     = "FOURPOINTSANGLE";
    public static final String TYPE_WAVEFORM_MULTIPLE = "WAVEFORMMULTIPLE";
    public static final String TYPE_COBBANGLE           = "COBBANGLE";
    public static final String TYPE_LANDMARK            = "LANDMARK_TYPE";


    public static final String TYPE_WAVEFORM_LOCAL_TIMERANGE = "WAVEFORM_LOCAL_TIMERANGE";
    public static final String TYPE_WAVEFORM_GLOBAL_TIMERANGE = "WAVEFORM_GLOBAL_TIMERANGE";
    public static final String TYPE_WAVEFORM_ST_SEGMENT = "WAVEFORM_ST_SEGMENT";
    public static final String TYPE_WAVEFORM_DISTANCE_AMPLITUDE = "WAVEFORM_DISTANCE_AMPLITUDE";
    public static final String TYPE_WAVEFORM_AMPLITUDE = "WAVEFORM_AMPLITUDE";

	/**
	 * Snapshot of points taken by setAnchor and read by moveFromAnchor; clearAnchor, resetFields
	 * and copyStateTo set it back to null.
	 */
	protected double[] savedPoints = null;
	/**
	 * setAnchor compares new anchors with this pair; resetFields restores these starting values,
	 * while clearAnchor sets both to -1.
	 */
	private double anchorX = -42;
	private double anchorY = 42;

	protected int unused1;
	protected int unused2;
	protected int unused3;
	protected int unused4;
	protected int unused5;
	protected int unused6;

	/**
	 * Chooses how drags work: when true the delta is applied as is; when false it is divided by
	 * the image size and the points are treated as relative coordinates clamped to [0, 1]. It also
	 * picks the step in shiftPoints.
	 */
	protected boolean displayable = true;
	/** the outline is drawn filled (circle, closed polyline); statistics regions and distances are never filled */
	protected boolean filled = false;
	/** the points are whole pixel coordinates: region shapes take the pixels below the maximum, not the centres within it */
	protected boolean lineWidth = false;
	/** a polyline joins its last point back to the first */
	protected boolean closed = false;
	/** the outline is drawn with a dashed stroke */
	protected boolean dashed = false;
	/** the handles are drawn while the object is editable */
	protected boolean handlesVisible = true;
	/** the object may be turned with the image (landmarks and crosshairs keep their direction) */
	protected boolean rotatable = true;
	/** the label stays where it is placed instead of following the graphic */
	protected boolean labelFixed = true;
	/** single handles can be dragged apart from the whole object */
	protected boolean dragHandles = false;
	/** the measurement label is shown (with its calibration icon) */
	protected boolean labelEnabled = false;
	/** markers are drawn at the end points of the lines */
	protected boolean showEnds = true;
	/** markers are drawn at the midpoints of the lines */
	protected boolean showMidpoints = true;

	/**
	 * Together with orientation, flipped and the inherited imageSize, these points form the view
	 * record written by saveView and tested by hasChanged.
	 */
	protected Point2D.Double firstPoint = new Point2D.Double(0, 0);
	protected Point2D.Double secondPoint = new Point2D.Double(0, 0);
	/**
	 * Starts at -90 but resetFields sets 0; hasChanged returns true whenever the pixel data state
	 * reports a different angle.
	 */
	protected int orientation = -90;
	protected boolean flipped = false;
	/** the graphic is drawn mirrored, so it takes no input on a flipped image; nothing sets it yet */
	protected boolean reversed = false;

	protected boolean finished = false;

	private boolean shared = false;

	protected String description = null;

	protected boolean enabled = false;
	protected boolean outOfBounds = false;
	protected boolean tooSmall = false;

	/**
	 * Raw Vector of Integer frame numbers; findHandleIndex also looks up handle indices in it and
	 * skips any handle it finds there.
	 */
	protected Vector frames = new Vector();
	protected boolean frameLocked = false;

	protected final static boolean debugStatistics = Boolean.getBoolean("jx.vb.debugStatisticsGraphicObjects");
	protected TextAnnotation linkedObject;

	/**
	 * Drag modes for which getCursor hands out the single cursor below.
	 */
	protected Vector<Integer> cursorModes = new Vector<Integer>();
	protected Cursor cursor = null;

	/**
	 * Only the exact string "DISPLAY" clears displayable; any other string sets it, and a null
	 * mode throws from equals.
	 */
	public void setMode(String mode) {
        if (mode.equals("DISPLAY")) {
            displayable = false;
        } else {
            displayable = true;
        }
    }

    public boolean isReversed() {
        return reversed;
    }

	@Override
    public boolean isFinished() {
        return false;
    }

	@Override
    public int getHandleCount() {
        return 0;
    }

    public GraphicObject2() {
        super();
    }

    /**
     * Hash and equality depend only on the contents of points (and, for equals, the exact runtime
     * class), so moving an object changes its hash while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + Arrays.hashCode(this.points);
    	return result;
    }

    @Override
    public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	final GraphicObject2 other = (GraphicObject2) obj;
    	return (Arrays.equals(this.points, other.points));
    }

	/**
	 * Returns the live array, so a caller's writes change this object and its hash.
	 */
	public double[] getPoints() {
	    return this.points;
    }

	public void setPoints(double[] points) {
	    this.points = points;
    }

	public String getLabel() {
	    return this.label;
    }

	public void setLabel(String label) {
        this.label = label;
	}

	public boolean isSelected() {
        return this.selected;
	}

	/**
	 * Ignored while the object is not selectable, so selection can't be forced on a locked object.
	 */
	public void setSelected(boolean selected) {
        if(this.selectable)
            this.selected = selected;
	}

	public void markModified() {
        modified = true;
	}

	public boolean isModified() {
        return modified;
	}

	/**
	 * super.clone copies fields shallowly; copyStateTo then gives the copy its own points array
	 * and a fresh view record.
	 */
	@Override
    public Object clone() {
        GraphicObject2 go = (GraphicObject2) super.clone();
        copyStateTo(go);
        return go;
    }

    /**
     * The order matters: reset runs resetFields, which puts new Dimension and point objects in
     * place of the ones shared after the shallow clone, so saveView on the copy can't write into
     * the original. The image size is zeroed and then set to the source's value. A null points
     * array throws here.
     */
    protected void copyStateTo(GraphicObject2 go) {
        go.points = points.clone();
        go.setChanged(false);

        go.clearAnchor();
        go.reset();
        go.resetImageSize();
        go.savedPoints = null;
        go.setShared(isShared());
        go.setImageSize(getImageSize());
        go.setAlignFlag(getAlignFlag());

        go.setCachedX(getCachedX());
        go.setDeletable(isDeletable());
    }

    /**
     * Zeroes the existing Dimension in place, unlike resetFields, which replaces it.
     */
    public void resetImageSize() {
        imageSize.width = 0;
        imageSize.height = 0;
    }

    /**
     * Returns true if orientation or flip differ from pd, or if the stored image size or either
     * stored point differs by value. Right after saveView with the same arguments and the same pd
     * it returns false.
     */
    public boolean hasChanged(PixelDataState pd, Dimension imageSize, Point2D.Double first, Point2D.Double second) {
        boolean fp = firstPoint.equals(first);
        boolean sp = secondPoint.equals(second);
        fp = fp && sp;
        if(orientation != pd.getOrientationAngle()) {
            return true;
        }
        if(flipped != pd.isFlipped()) {
            return true;
        }
        if(!this.imageSize.equals(imageSize) || !fp) {
            return true;
        }
        return false;
    }

    public void updateForImage(Dimension imageSize, VisibleImageState vis, boolean force) {
    }

    public boolean isDisplayable() {
        return displayable;
    }

    public void setDisplayable(boolean displayable) {
        // Only takes effect while the object is movable.
        if(this.movable)
            this.displayable = displayable;
    }

    @Override
    public void reset() {
        super.reset();
        resetFields();
    }

    public void resetFields() {
        this.imageSize = new Dimension(0, 0);
        this.firstPoint = new Point2D.Double(0, 0);
        this.secondPoint = new Point2D.Double(0, 0);
        this.orientation = 0;
        this.flipped = false;
        this.savedPoints = null;
        this.anchorX = -42;
        this.anchorY = 42;
    }

    @Override
    public void shiftPoints() {
        for (int i = 0; i < points.length; i++) {
            if(isDisplayable()) {
                points[i] += 10;
            } else {
                points[i] += 0.02;
            }
        }
    }

	/**
	 * Leaves the old snapshot in place if either coordinate matches the stored anchor, so a new
	 * anchor that shares only its x or only its y with the old one takes no new snapshot.
	 * Double.compare treats NaN as equal to NaN and -0.0 as different from 0.0.
	 */
	protected final void setAnchor(double x, double y) {
        if(Double.compare(anchorX, x) == 0)
            return;
        if(Double.compare(anchorY, y) == 0)
            return;
		anchorX = x;
		anchorY = y;
		savedPoints = points.clone();
	}

	/**
	 * Drops the snapshot, so a following moveFromAnchor needs a new setAnchor first.
	 */
	protected void clearAnchor() {
		anchorX = -1.0;
		anchorY = -1.0;
		savedPoints = null;
	}

	protected final void applyDrag(Point pos, Point anchor, final Dimension imageSize, DisplayAreaState dragging, final int first, final int endCond, PixelDataState pd) {
		// pos is passed as from and anchor as to, so the delta is anchor minus pos.
		Point2D.Double delta = computeDelta(pos, anchor, dragging, pd);

		if(this.displayable) {
			moveFromAnchor(delta.x, delta.y);
		} else {

			// Example: with an image 200 pixels wide, a delta of 40 gives dx 0.2; a saved x of 0.9
			// would reach 1.1, so dx is cut by 0.1 to 0.1.
			double dx = delta.x / imageSize.width;
			double dy = delta.y / imageSize.height;

			// keep the moved points inside the relative image range [0, 1]
			for (int i = first; i < endCond; i += 2) {
				// Only the points from index first up to endCond limit the delta, but
				// moveFromAnchor then moves every point by it; cuts add up in loop order.
				double newX = dx + savedPoints[i];
				double newY = dy + savedPoints[i + 1];
				if ((newX < 0) || (newX > 1.0) || (newY < 0) || (newY > 1.0)) {
					if (newX > 1.0) {
						dx -= (newX - 1.0);
					}
					if (newY > 1.0) {
						dy -= (newY - 1.0);
					}
					if (newX < 0) {
						dx -= newX;
					}
					if (newY < 0) {
						dy -= newY;
					}
				}
			}
			moveFromAnchor(dx, dy);
		}
	}

	/**
	 * Positions come from the snapshot plus the total delta rather than from the current points,
	 * so repeated calls during one drag do not add up.
	 */
	protected final void moveFromAnchor(double dx, double dy) {
		for (int i = 0; i < points.length; i += 2) {
			points[i] = savedPoints[i] + dx;
			points[i + 1] = savedPoints[i + 1] + dy;
		}
	}

	/**
	 * Returns the index of the handle's x value in points (handle 2 gives 4), or -1. The first
	 * handle within hitTolerance on both axes wins; the bounds are strict, so a distance of
	 * exactly hitTolerance misses.
	 */
	protected final int findHandleIndex(double posX, double posY, int[] xPoints, int[] yPoints) {
		for (int index = 0; index < xPoints.length; index++) {
			if (posX > xPoints[index] - hitTolerance && posX < xPoints[index] + hitTolerance && posY > yPoints[index] - hitTolerance
			    && posY < yPoints[index] + hitTolerance && !containsFrame(index))
				return index * 2;
		}

		return -1;
	}

	/**
	 * Tests only consecutive pairs, so there is no segment from the last point back to the first
	 * even for a closed path; with fewer than two points it returns false.
	 */
	protected final boolean isNearPolyline(double posX, double posY, int[] xPoints, int[] yPoints) {
		for (int i = 0; i < xPoints.length - 1; i++) {
			double dist = segmentDistance(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1], posX, posY);
			if (dist >= 0 && dist < hitTolerance)
				return true;
		}

		return false;
	}

	/**
	 * A bounding box grown by hitTolerance rejects far points cheaply with -1 before
	 * GeometryUtils.distanceToLine is called.
	 */
	private final double segmentDistance(double x1, double y1, double x2, double y2, double px, double py) {
		double minx = x1 < x2 ? x1 : x2;
		double miny = y1 < y2 ? y1 : y2;
		double maxx = x1 > x2 ? x1 : x2;
		double maxy = y1 > y2 ? y1 : y2;
		if (!(px > minx - hitTolerance) || !(px < maxx + hitTolerance))
			return -1;
		if (!(py > miny - hitTolerance) || !(py < maxy + hitTolerance))
			return -1;

		return GeometryUtils.distanceToLine(x1, y1, x2, y2, px, py);
	}

	/**
	 * Rotates a by half a turn, then folds the absolute difference in degrees into [0, 180].
	 * Example: a = 0, b = PI/2 gives |PI - PI/2|, which is 90; a = b = 0 gives 180.
	 */
	protected final static double angleBetween(double a, double b) {
		a = a + Math.PI;
		double res = Math.abs(a - b) * 180.0 / Math.PI;
		if (res > 180.0) {
			res = 360.0 - res;
		}
		if (res < 0) {
			res = -res;
		}
		return res;
	}

	/**
	 * Maps (x, y) to an angle in [0, 2*PI). Example: (-1, -1) gives atan(1) + PI = 5*PI/4; (1, -1)
	 * gives -PI/4 + 2*PI = 7*PI/4; the origin gives 0.
	 */
	protected final static double polarAngle(double x, double y) {
		double initialAngle = 0;

		if (x > 0) {
			initialAngle = Math.atan(y / x);
		} else if (Double.compare(x, 0) == 0 && Double.compare(y, 0) > 0) {
			initialAngle = 0.5 * Math.PI;
		} else if (x < 0) {
			initialAngle = Math.atan(y / x) + Math.PI;
		} else if (Double.compare(x, 0) == 0 && Double.compare(y, 0) < 0) {
			initialAngle = 1.5 * Math.PI;
		}

		if (initialAngle < 0) {
			initialAngle = initialAngle + 2 * Math.PI;
		}
		return initialAngle;
	}

	/**
	 * Draws the rectangle one pixel outside the bounds on each side and puts the caller's color
	 * back.
	 */
	protected final void drawBoundingBox(Graphics g, int minX, int minY, int maxX, int maxY) {
		final Color currentColor = g.getColor();
		final int width = maxX - minX;
		final int height = maxY - minY;
		g.setColor(Color.gray);
		g.drawRect(minX - 1, minY - 1, width + 2, height + 2);
		g.setColor(currentColor);
	}

    /**
     * @return the String representation of the points
     */
    public String pointsToString() {
    	// Each pair prints as "(x/y) "; a trailing odd value is dropped because numPoints rounds
    	// down.
    	if (points == null) {
    		return "no Points";
    	} else {
    		StringBuffer buffer = new StringBuffer();
		    int numPoints = points.length / 2;
		    for (int i = 0; i < numPoints; i++) {
			    buffer.append("(" + points[2 * i] + "/" + points[2 * i + 1] + ") ");
		    }
		    return buffer.toString();
    	}
    }

    /**
     * Each marker is a 7x7 black square with a 5x5 white inside; the caller's color is restored.
     */
    protected final void drawPoints(Graphics g, int[] xPoints, int[] yPoints) {
        final Color currentColor = g.getColor();

		for (int i = 0; i < xPoints.length; i++) {
			g.setColor(Color.black);
			g.fillRect(xPoints[i] - 4, yPoints[i] - 4, 7, 7);
			g.setColor(Color.white);
			g.fillRect(xPoints[i] - 3, yPoints[i] - 3, 5, 5);
		}

		g.setColor(currentColor);
	}

	/**
	 * Fills xPoints and yPoints (each needs at least points.length / 2 slots) with screen
	 * positions cut to int and returns {minX, minY, maxX, maxY}. With no points the +/-100000
	 * start values come back unchanged. A null image size is fine here because toImageCoordinates
	 * uses it only when compareRatios is false.
	 */
	protected final int[] computeBounds(int[] xPoints, int[] yPoints, DisplayAreaState dragging, PixelDataState pd) {
        int index = 0;
		final int[] result = new int[4];
		result[0] = 100000;
		result[1] = 100000;
		result[2] = -100000;
		result[3] = -100000;

		for (int i = 0; i < points.length; i += 2) {
			final double x = points[i];
			final double y = points[i + 1];

			final Point2D.Double p = new Point2D.Double(x, y);
            toImageCoordinates(p, pd, null, dragging, true);
            xPoints[index] = (int) p.x;
            yPoints[index] = (int) p.y;

            if(xPoints[index] < result[0])
                result[0] = xPoints[index];
            if(yPoints[index] < result[1])
                result[1] = yPoints[index];
            if(xPoints[index] > result[2])
                result[2] = xPoints[index];
            if(yPoints[index] > result[3])
                result[3] = yPoints[index];
            index++;
        }

		return result;
	}

	/**
	 * Copies the values into this object's own Dimension and points instead of keeping the
	 * caller's objects, so later changes by the caller do not change the record.
	 */
	protected final void saveView(Dimension imageSize, Point2D.Double firstPoint, Point2D.Double secondPoint, PixelDataState pd) {
		this.imageSize.width = imageSize.width;
		this.imageSize.height = imageSize.height;
		this.firstPoint.x = firstPoint.x;
		this.firstPoint.y = firstPoint.y;
		this.secondPoint.x = secondPoint.x;
		this.secondPoint.y = secondPoint.y;

		this.orientation = pd.getOrientationAngle();
		this.flipped = pd.isFlipped();
	}

	/**
	 * The second corner lies 70 units right of and 10 below the first, in the units of x and y.
	 */
	protected static void positionText(TextAnnotation a, double x, double y, String text) {
		a.setText(text);
		a.setRelX1(x);
		a.setRelY1(y);
		a.setRelX2(x + 70);
		a.setRelY2(y + 10);
	}

	/**
	 * In this class it returns a new (0, 0) and setPoint does nothing.
	 */
	public Point2D.Double getPoint(int index){
        return new Point2D.Double(0,0);
	}

	public void setPoint(int index, Point2D.Double p){
	}

	/**
	 * Turns the int point into a double point and hands it to the double overload.
	 */
	public void setPoint(int index, Point p) {
        setPoint(index, new Point2D.Double(p.x, p.y));
	}

	public boolean isSelectable() {
        return selectable;
	}

	public void setSelectable(boolean selectable) {
        this.selectable = selectable;
	}

	public void setClosed(boolean closed) {
        this.closed = closed;
	}

	public boolean isClosedPath() {
        return closed;
	}

	public void setFilled(boolean filled) {
        this.filled = filled;
	}

	public void setHandlesVisible(boolean handlesVisible) {
        this.handlesVisible = handlesVisible;
	}

	public boolean isMovable() {
        return movable;
	}

	public void setMovable(boolean movable) {
        this.movable = movable;
	}

    /**
     * Changes p in place and returns it. With compareRatios, p goes through pd.screenToImage and
     * then dragging.imageToScreen; without it, p is scaled by imageSize, which must then be
     * non-null. Example: (0.5, 0.25) on 512x256 gives (256, 64).
     */
    public final Point2D.Double toImageCoordinates(Point2D.Double p, PixelDataState pd, Dimension imageSize, DisplayAreaState dragging, boolean compareRatios) {
        if(compareRatios) {
            Point2D.Double point1 = pd.screenToImage(p.x, p.y);
            point1 = dragging.imageToScreen(pd, point1);
            p.x = point1.x;
            p.y = point1.y;
        } else {
            p.x *= imageSize.width;
            p.y *= imageSize.height;
        }

        return p;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean b) {
        shared = b;
    }

    /**
     * The int is boxed, so contains compares Integer values and no frame number is stored twice.
     */
    public void addFrame(int frame) {
        if(!frames.contains(frame)) {
            frames.add(frame);
        }
    }

    public void removeFrame(int frame) {
        // Boxing with Integer.valueOf makes this call remove(Object) and remove the frame number,
        // not the element at that position.
        frames.remove(Integer.valueOf(frame));
    }

    public boolean containsFrame(int frame) {
        return frames.contains(frame);
    }

    public Vector getFrames() {
        return frames;
    }

    /**
     * Stores the caller's Vector itself, so later changes to it show up here.
     */
    public void setFrames(Vector v) {
        frames = v;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        description = s;
    }

    /**
     * Offset from the first to the second point; converted through the pixel data state when displayable.
     */
    protected Point2D.Double computeDelta(Point from, Point to, DisplayAreaState dragging, PixelDataState pd) {
        // When displayable, both points go from screen to image through dragging and back through
        // pd.imageToScreen before subtracting; otherwise the raw pixel difference is returned.
        if(displayable) {
            Point2D.Double toPoint = pd.imageToScreen(dragging.screenToImagePoint(pd, to));
            Point2D.Double fromPoint = pd.imageToScreen(dragging.screenToImagePoint(pd, from));
            return new Point2D.Double(toPoint.x - fromPoint.x, toPoint.y - fromPoint.y);
        }
        return new Point2D.Double(to.x - from.x, to.y - from.y);
    }

    /**
     * Euclidean distance; (0, 0) and (3, 4) give 5. A null point throws IllegalArgumentException
     * instead of a NullPointerException.
     */
    public static double distance(Point2D.Double p1, Point2D.Double p2) {
        if(p1 == null)
            throw new IllegalArgumentException("Point 1 cant be null!");
        if(p2 == null)
            throw new IllegalArgumentException("Point 2 cant be null!");
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public boolean isFrameLocked() {
        return frameLocked;
    }

    public void setFrameLocked(boolean locked) {
        frameLocked = locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasLinkedObject() {
        return linkedObject != null;
    }

    public TextAnnotation[] getHandles() {
        return null;
    }

    public TextAnnotation getLinkedObject() {
        return linkedObject;
    }

    public boolean isOutOfBounds() {
        return outOfBounds;
    }

    public boolean isTooSmall() {
        return tooSmall;
    }

    public void updateOutOfBounds(PixelDataState pd) {
        // Counts as out of bounds whenever pd reports no zoom.
        outOfBounds = !pd.hasZoom();
    }

    /**
     * Only ever sets tooSmall to true, never back to false, and is skipped while out of bounds; a
     * zoom on either axis below the threshold is enough.
     */
    public void updateTooSmall(PixelDataState pd) {
        if(!outOfBounds) {
            if ((pd.getZoomX() < ViewerSettings.annotationPixelSpacingThreshold)
                    || (pd.getZoomY() < ViewerSettings.annotationPixelSpacingThreshold)) {
                tooSmall = true;
            }
        }
    }

    /**
     * Uses a default BasicStroke so a dashed or wide stroke doesn't deform the handle, then
     * restores both stroke and color. The handle is a 7x7 black square, a 5x5 square in the given
     * color and a one-pixel black dot in the middle.
     */
    protected void drawHandle(Graphics g, Point2D.Double p, Color color){
        final Color currentColor = g.getColor();
        Stroke currentStroke = ((Graphics2D)g).getStroke();
        ((Graphics2D)g).setStroke(new BasicStroke());

        g.setColor(Color.black);
        g.fillRect((int)p.x - 3, (int)p.y - 3, 7, 7);
        g.setColor(color);
        g.fillRect((int)p.x - 2, (int)p.y - 2, 5, 5);
        g.setColor(Color.black);
        g.drawLine((int)p.x,(int)p.y, (int)p.x, (int)p.y);

        ((Graphics2D)g).setStroke(currentStroke);
        g.setColor(currentColor);
    }

    /**
     * The version is compared part by part as numbers. Without series info the modality is
     * not supported.
     */
    public boolean supportsModality(VisibleImageState vis){
        // A version of 4.4.3 or newer returns false whatever the modality; a null version skips
        // this test.
        if(this.getVersion() != null
                && compareVersions(this.getVersion(), "4.4.3") >=0)
            return false;

        if(vis.getModel().getSeries() == null)
            return false;

        // Only DX, PX, XA and IO count, matched with case.
        String modality = vis.getModel().getSeries().modality;

        if(modality.equals("DX") || modality.equals("PX")
        || modality.equals("XA") || modality.equals("IO"))
            return true;

        return false;
    }

    /**
     * Compares dotted versions part by part by their leading numbers, so 4.10 is newer than 4.4.3.
     */
    private static int compareVersions(String a, String b) {
        // Each part counts by its leading digits, and a missing or non-numeric part counts as 0.
        // Examples: "4.4" against "4.4.3" compares 0 with 3 and is lower; "4.4.3-rc" equals
        // "4.4.3".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String da = i < pa.length ? pa[i].replaceFirst("\\D.*$", "") : "";
            String db = i < pb.length ? pb[i].replaceFirst("\\D.*$", "") : "";
            int c = Long.compare(da.isEmpty() ? 0 : Long.parseLong(da), db.isEmpty() ? 0 : Long.parseLong(db));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Empty in this class, so nothing is written for the base type.
     */
    @Override
    public void appendTo(StringBuffer s) {
    }

    @Override
    public void appendTo(StringBuffer s, int mode) {

    }

    protected void drawGraphic(Graphics g, TextAnnotation ta, Point2D.Double p){
        // auxiliary line from the annotation's nearest handle to the point
        this.drawLine(g, ta.nearestHandle(p), p);
    }

    protected void drawLine(Graphics g, Point2D.Double start, Point2D.Double end){
        // With showAuxLines off no helper line is drawn at all; the caller's stroke is restored
        // after the dashed line.
        if(showAuxLines) {
            Graphics2D g2 = (Graphics2D)g;
            Stroke originalStroke = g2.getStroke();
            g2.setStroke(toDashedStroke(originalStroke));
            g2.drawLine((int)start.x, (int)start.y, (int)end.x, (int)end.y);
            g2.setStroke(originalStroke);
        }
    }

    protected Stroke toDashedStroke(Stroke solidStroke) {
        Stroke dashedStroke;
        // Width is a third of the solid stroke but at least 0.75, e.g. 3.0 gives 1.0 and 1.5 gives
        // 0.75; other stroke types get width 0.5. Both use a pattern of 2 units on and 7 off.
        if (solidStroke instanceof BasicStroke) {
            BasicStroke bs = (BasicStroke)solidStroke;
            double lineWidth = bs.getLineWidth() / 3d;
            if (lineWidth < 0.75d) lineWidth = 0.75d;
            dashedStroke = new BasicStroke((float)lineWidth,
                                           BasicStroke.CAP_SQUARE,
                                           BasicStroke.JOIN_ROUND,
                                           0.0f,
                                           new float[] { 2.0f, 7.0f },
                                           0.0f);
            }
        else {
            dashedStroke = new BasicStroke(0.5F,
                                           BasicStroke.CAP_SQUARE,
                                           BasicStroke.JOIN_ROUND,
                                           0.0f,
                                           new float[] { 2.0f, 7.0f },
                                           0.0f);
        }
        return dashedStroke;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Modes are appended without checking, so duplicates are possible and harmless to getCursor.
     */
    public void addCursorModes(int... modes) {
        for(int mode : modes) {
            this.cursorModes.add(mode);
        }
    }

    public void markFinished() {
        this.finished = true;
    }

    /**
     * One cursor serves every registered mode; each stored Integer is unboxed for the comparison,
     * and an unregistered mode gives null.
     */
    public Cursor getCursor(int mode) {
        for (Integer drag_mode : this.cursorModes) {
            if (drag_mode == mode) {
                return this.cursor;
            }
        }
        return null;
    }
}
