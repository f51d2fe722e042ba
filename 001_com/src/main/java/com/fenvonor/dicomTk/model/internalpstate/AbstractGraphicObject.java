package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.rendering.ViewerConstants;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Base class for graphic objects. Subclasses should implement the
 * abstract methods.
 */
public abstract class AbstractGraphicObject extends Annotation implements Cloneable, StateWritable, CoordinateMapper {

    static final Logger LOG = LoggerFactory.getInstance("jx.dicom.pstate");

    /**
     * Both default to true. Only the text "true", in any case, enables them, and any other value
     * disables them.
     */
    public static boolean showAuxLines = "true".equalsIgnoreCase(System.getProperty("jx.dicomTk.showAuxLines", "true"));
    public static boolean showAngleCurves = "true".equalsIgnoreCase(System.getProperty("jx.dicomTk.showAngleCurves", "true"));

    /**
     * Boolean.getBoolean is true only when the system property is set to "true".
     */
    protected static boolean debugStatistics = Boolean.getBoolean("jx.vb.debugStatisticsGraphicObjects");

    
    protected int drawOrder;
    protected double[] points = null;
    protected double[] previousPoints = null;
    
    /**
     * Sentinel values that updateCache compares against, so the first call with other coordinates
     * takes a snapshot.
     */
    private double cachedX = -42.0, cachedY = 42.0;
    
    protected int handleSize;
    protected int hitTolerance;
    protected int stateFlags;
    protected int counter;
    protected int maxIndex;
    protected String displayMode = null;
    protected boolean locked = false;
    protected boolean relativeDisplay = true;

    /** frozen graphics keep their points whatever the image geometry */
    private boolean frozen = false;

    /** the style of the graphic, e.g. a key of the line styles */
    protected String styleKey = null;

    /** only persistent graphics are written to the presentation state */
    private boolean persistent = true;

    /** whether the graphic is printed with the image, as its creator sets it */
    private boolean printable = false;

    /** the UID and the comment given to the graphic (a composite graphic passes them to its parts) */
    private String uid = null;
    private String comment = null;

    // painting state
    protected Dimension imageSize = new Dimension(0,0);
    protected Point2D.Double referencePoint1 = new Point2D.Double(0.0, 0.0);
    protected Point2D.Double referencePoint2 = new Point2D.Double(0.0, 0.0);
    /**
     * Starts at -90, while resetState sets 0. needsRedraw compares it with the viewport angle.
     */
    protected int imageRotation = -90;
    protected boolean imageFlipped = false;
    
    // object state
    protected boolean completed = false;
    protected boolean editable = true;
    protected boolean resizable = true;
    private boolean hidden = false;
    protected String name = null;
    protected boolean modified = false;
    protected boolean clipped = false;
    protected boolean outsideView = false;
    
    // indices of the handles that are currently selected
    protected ArrayList selectedHandles = new ArrayList();
    protected boolean annotated = false;

    // data model object bound to this annotation
    protected TextLabel boundObject;    

    protected ArrayList<Integer> cursorIds = new ArrayList<>();    
    protected Cursor cursor = null;
    
    /**
     * Set by mapCoordinates. acceptsSize returns false while either array is null.
     */
    protected int[] screenX = null;
    protected int[] screenY = null;
    
    /**
     * The DISPLAY_RELATIVE label turns relativeDisplay off and any other label turns it on. The
     * displayMode field is not changed. A null argument throws NullPointerException.
     */
    public void setDisplayMode(String displayMode) {
        if (displayMode.equals(PositionReference.DISPLAY_RELATIVE.getLabel())) {
            relativeDisplay = false;
        } else {
            relativeDisplay = true;
        }
    }

    public void setDisplayModeFrom(PositionReference displayMode) {
        setDisplayMode(displayMode.getLabel());
    }
    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(points);
        result = prime * result + ((displayMode == null) ? 0 : displayMode.hashCode());
        return result;
    }
    

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractGraphicObject other = (AbstractGraphicObject) obj;

        if (!Arrays.equals(points, other.points)) {
            return false;
        }
        if (!Objects.equals(displayMode, other.displayMode)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the internal array, so changes made by the caller alter this object.
     */
    public double[] getPoints2() 
    {
        return points;
    }

    public void setPoints2(double[] points) 
    {
        this.points = points;
    }

    public String getDisplayMode( ) 
    {
        return displayMode;
    }

    /**
     * The stored DICOM type is what usesCalibratedUnits looks up.
     */
    protected void setNameFrom(AnnotationType type ) 
    {
        displayMode = type.getDicomType();
    }
    
    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStyle() {
        return styleKey;
    }

    public void setStyle(String styleKey) {
        this.styleKey = styleKey;
    }

    public boolean isLocked() 
    {
        return locked;
    }

    public void setLocked(boolean locked ) 
    {
        // Ignored while the object is not editable.
        if( editable )
            this.locked = locked;
    }
    
    /**
     * Mark this object as being modified.
     */
    public void markModified() {
        this.modified = true;
    }
    
    /**
     * @return  True if the object has been modified.
     */
    public boolean isModified() {
        return modified;
    }

    @Override
    public Object clone( ) 
    {
        try {

            AbstractGraphicObject clone = (AbstractGraphicObject) super.clone();

            copyStateTo(clone);

            return clone;

        } catch (CloneNotSupportedException cne) {
            LOG.error("Exception occured " + cne, cne);
        }
        return null;
    }

    /**
     * points must not be null here. The array is copied so the clone moves independently, and the
     * reset calls make the clone rebuild its painting state on first paint.
     */
    protected void copyStateTo(AbstractGraphicObject clone) 
    {
        clone.points = points.clone();
        clone.selectedHandles = new ArrayList(selectedHandles);
        clone.cursorIds = new ArrayList<>(cursorIds);
        clone.setChanged(false);
        
        clone.clearCache();
        clone.reset();
        clone.clearSize();

        clone.previousPoints = null;
        clone.setHidden(isHidden());

        clone.setImageSize(getImageSize());
        clone.setAlignFlag(getAlignFlag());
        clone.setCachedX(getCachedX());
        clone.setDeletable(isDeletable());
    }
    
    public void clearSize() 
    {
        imageSize.width = 0;
        imageSize.height = 0;
    }

    /**
     * True when rotation, flip, size or either reference point differs from what storeState last
     * recorded.
     */
    public boolean needsRedraw(com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs, Dimension p,
            Point2D.Double p1, Point2D.Double p2) {

        boolean origins = referencePoint1.equals(p1) && referencePoint2.equals(p2);

        return (imageRotation != vs.getOrientationAngle() || imageFlipped != vs.isFlipped() 
                || !imageSize.equals(p) || !origins);
    }

    public void paintOverlay(Dimension p, com.fenvonor.dicomTk.imaging.VisibleImageState state, boolean doClipping) 
    {
        // nop
    }

    public boolean isRelativeDisplay() 
    {
        return relativeDisplay;
    }
    
    public void setRelativeDisplay(boolean relativeDisplay) 
    {
        // Ignored while the object is not resizable.
        if( resizable )
            this.relativeDisplay = relativeDisplay;
    }
    
    @Override
    protected void reset() {
        super.reset();
        resetState();           
    }

    /**
     * Reset the stored painting state and the cached points.
     */
    public void resetState() {
        // if we set stored state to undefined, paint will initialize
        // state and hence calculate aux line etc
        imageSize = new Dimension(0,0);
        referencePoint1 = new Point2D.Double(0.0, 0.0);
        referencePoint2 = new Point2D.Double(0.0, 0.0);
        imageRotation = 0;
        imageFlipped = false;
        previousPoints = null;
        cachedX = -42.0;
        cachedY = 42.0;
    }
        
    /**
     * Shift all points of this object.
     */ 
    @Override
    public void shiftPoints( ) 
    {
        // Both coordinates move by the same step, e.g. (0.5, 0.5) becomes (0.52, 0.52) when not in
        // relative display.
        for( int i = 0; i< points.length; i++ ) {
            if( isRelativeDisplay() ) {
                points[i] += 10; 
            } else {
                points[i] += 0.02; 
            }
        }
    }
    
    /**
     * Remember the current points as the start of a move when both
     * coordinates differ from the cached ones.
     */
    protected final void updateCache(double currentX, double currentY) 
    {
        // Both coordinates must differ, so a call where only x changes keeps the earlier snapshot.
        // Double.compare treats NaN as equal to NaN and -0.0 as different from 0.0.
        if (Double.compare(cachedX, currentX) != 0 &&
                Double.compare(cachedY, currentY) != 0) 
        {                      
            cachedX = currentX;
            cachedY = currentY;
            previousPoints = points.clone();         
        }
    }  
        
    /**
     * Clears the internal cache.
     */
    protected void clearCache() {
    	// These differ from the -42/42 sentinels used elsewhere. A following call at x -1.0 or y
    	// -1.0 takes no snapshot.
    	cachedX = -1.0;
    	cachedY = -1.0;
    	previousPoints = null;
    }

    /**
     * Move an object by moving it relative to a point on it.
     *
     * @param p0
     * @param p1
     * @param from  index in points to start moving
     * @param to    last index in points to move
     */
    protected final void moveBy(Point p0, Point p1, Dimension p, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area, 
                                int from, int to, com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        // Requires previousPoints from updateCache. In relative display all points move by the
        // whole delta; otherwise moveRelative clamps the delta.
        Point2D.Double d = computeDelta(p0, p1, area, vs);

        if (relativeDisplay) {
            moveToOffset(d.x, d.y);
        } else {
            moveRelative(p, from, to, d);
        }
    }

    /**
     * Converts the pixel delta to a fraction of the size, so width and height must be nonzero. to
     * is exclusive. The delta shrinks so every point in range stays within 0 to 1. For example,
     * with width 200 and d.x 40, dx is 0.2; a point at 0.9 would reach 1.1, so dx drops to 0.1.
     */
    private void moveRelative(Dimension p, int from, int to, Point2D.Double d) {
        double dx = d.x / p.width;
        double dy = d.y / p.height;

        for (int i = from; i < to; i += 2) {
            double newX = previousPoints[i] + dx;
            double newY = previousPoints[i + 1] + dy;

            if (newX > 1.0) {
                dx -= newX - 1.0;
            }
            if (newY > 1.0) {
                dy -= newY - 1.0;
            }

            if (newX < 0.0) {
                dx -= newX;
            }
            if (newY < 0.0) {
                dy -= newY;
            }
        }
        moveToOffset(dx, dy);
    }

    /**
     * Starts from previousPoints, so repeated calls during one drag do not add up. Every point
     * moves, whatever range moveBy was given.
     */
    protected final void moveToOffset(double dx, double dy) 
    {
        for (int i = 0; i < points.length; i += 2) 
        {
            points[i] = previousPoints[i] + dx;
            points[i + 1] = previousPoints[i + 1] + dy;
        }
    }

    /**
     * Adds to the current points, so repeated calls do add up, unlike moveToOffset.
     */
    public final void translate(double dx, double dy) 
    {
        for (int i = 0; i < points.length; i += 2) 
        {
            points[i] = points[i] + dx;
            points[i + 1] = points[i + 1] + dy;
        }
    }

    /**
     * Returns the index of the handle at the specified location.
     * @param x
     * @param y
     * @param start
     * @param end
     * @return  the point index of the handle or -1
     */
    protected int findHandleAt(double x, double y, int[] start, int[] end) 
    {
        // start holds screen x and end holds screen y. Bounds are exclusive, so with tolerance 4
        // and start 100, x must lie strictly between 96 and 104. Selected handles are skipped. The
        // result is the x index in points, e.g. handle 3 gives 6.
        for (int i = 0; i < start.length; i++) 
        {
            boolean handleX = x > start[i] - handleTolerance && x < start[i] + handleTolerance;
            boolean handleY = y > end[i] - handleTolerance && y < end[i] + handleTolerance;

            if (handleX && handleY) {
                if (!isHandleSelected(i)) {
                    return i * 2;
                }
            }
        }
        return -1;
    }

    /**
     * Draw the bounding rectangle.
     *
     * @param g
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    protected final void drawBoundingRect(Graphics g, int x1, int y1, int x2, int y2) {

        Color oldColor = g.getColor();

        int width = x2 - x1;
        int height = y2 - y1;
        g.setColor(Color.gray);
        // Grows the box by one pixel on each side, e.g. x1 10 and x2 20 give an outline from 9 to
        // 21.
        g.drawRect(x1 - 1, y1 - 1, width + 2, height + 2);

        g.setColor(oldColor);
    }

    /**
     *
     * @param g
     * @param x
     * @param y
     */
    protected final void drawHandles(Graphics g, int[] x, int[] y) {

        Color oldColor = g.getColor();

        for (int i = 0; i < x.length; i++) {
            // Selected handles are not drawn. Each other handle is a 7x7 black square with a 5x5
            // white centre on the point.
            if (!isHandleSelected(i)) {
                g.setColor(Color.black);
                g.fillRect(x[i] - 3, y[i] - 3, 7, 7);
                g.setColor(Color.white);
                g.fillRect(x[i] - 2, y[i] - 2, 5, 5);
            }
        }
        g.setColor(oldColor);
    }

    public String pointsToString() 
    {
        int end;
        StringBuilder tempString = new StringBuilder();

        if (points == null) {
            return "no Points";
        }

        end = points.length / 2;

        for (int i = 0; i < end; i++) {
            tempString.append("(" + points[2 * i] + "/" + points[(2 * i) + 1] + ") ");
        }
        return tempString.toString();
    }   
    

    /**
     *
     * @param g
     * @param x
     * @param y
     */
    protected final void drawHandlesWide(Graphics g, int[] x, int[] y) 
    {
        Color oldColor = g.getColor();
        for (int i = 0; i < x.length; i++) 
        {
            g.setColor(Color.black);
            // Draws every handle, selected or not, and sits one pixel further up and left than
            // drawHandles.
            g.fillRect(x[i] - 4, y[i] - 4, 7, 7);
            g.setColor(Color.white);
            g.fillRect(x[i] - 3, y[i] - 3, 5, 5);
        }
        g.setColor(oldColor);
    }

    /**
     * Calculate screen locations for the handles into the given arrays.
     *
     * @return  the bounding box as min x, min y, max x, max y
     */
    protected final int[] projectToScreen(int[] xp, int[] yp, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area, 
                                   com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) 
    {
        // xp and yp need at least points.length / 2 entries. With no points the box stays {100000,
        // 100000, -100000, -100000}.
        int c = 0;
        int boundingAreaLocX, boundingAreaLocY;
        
        
        int[] showAreaBox = new int[4];
        showAreaBox[0] = 100000;
        showAreaBox[1] = 100000;
        showAreaBox[2] = -100000;
        showAreaBox[3] = -100000;

        for (int i = 0; i < points.length; i += 2) {
            double xBla = points[i];
            double yBla = points[i + 1];

            Point2D.Double p = new Point2D.Double(xBla, yBla);
            
            GeometryUtil.mapPoint(p, vs, null, area, true);

            // Math.rint rounds halves to even, e.g. 2.5 becomes 2 and 3.5 becomes 4.
            xp[c] = (int) Math.rint(p.x);
            yp[c] = (int) Math.rint(p.y);

            boundingAreaLocX = xp[c];
            boundingAreaLocY = yp[c];

            if (boundingAreaLocX < showAreaBox[0]) {
                showAreaBox[0] = boundingAreaLocX;
            }
            if (boundingAreaLocY < showAreaBox[1]) {
                showAreaBox[1] = boundingAreaLocY;
            }
            if (boundingAreaLocX > showAreaBox[2]) {
                showAreaBox[2] = boundingAreaLocX;
            }
            if (boundingAreaLocY > showAreaBox[3]) {
                showAreaBox[3] = boundingAreaLocY;
            }

            c++;
        }       
        
        return showAreaBox;        
    }

    /**
     * Store the current state for this object.
     *
     * @param p
     * @param p1
     * @param p2
     * @param vs
     */
    protected final void storeState(Dimension p, Point2D.Double p1, Point2D.Double p2, com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        // Copies values into the existing objects instead of keeping the caller's references, so
        // later changes to p, p1 or p2 do not change what needsRedraw compares against.
        imageSize.width = p.width;
        imageSize.height = p.height;
        referencePoint1.x = p1.x;
        referencePoint1.y = p1.y;
        referencePoint2.x = p2.x;
        referencePoint2.y = p2.y;
        imageRotation = vs.getOrientationAngle();
        imageFlipped = vs.isFlipped();
    }

    public Point2D.Double getPoint(int i) 
    {
        // Returns a new origin point whatever the index.
        return new Point2D.Double(0.0, 0.0);
    }

    public void setPoint(int i, Point2D.Double p) 
    {
    }
    
    public boolean isEditable() 
    {
        return editable;
    }

    public void setEditable(boolean editable) 
    {
        this.editable = editable;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }
    
    /**
     * Return a screen pixel location based on the given location. In
     * relative display the point is mapped through the viewport, else it
     * is scaled by the given size. The given point is updated.
     *
     * @param p
     * @param vs
     * @param pd
     * @param area
     * @return  the updated point
     */
    public Point2D.Double convertPoint(Point2D.Double p, com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs,
            Dimension pd, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area) {
        // Changes p in place and returns the same object. In the other branch p is a fraction of
        // pd, e.g. (0.25, 0.5) with 400x300 gives (100, 150).
        if( relativeDisplay ) {
            // relative display
            Point2D.Double ip = vs.screenToImage(p.x, p.y);
            Point2D.Double in = area.imageToScreen(vs, ip);
            p.x = in.x;
            p.y = in.y;
        } else {
            p.x = p.x * pd.width;
            p.y = p.y * pd.height;
        }
        
        return p;
    }
    
    
    public Point2D.Double convertToScreen(com.fenvonor.dicomTk.imaging.VisibleImageState state, Point2D.Double p,
            com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {

        // Only the coordinates are passed on, and a new point is returned.
        Point2D.Double tp2 = state.getLayout().screenToImageXY(vs, p.x, p.y);
        Point2D.Double tp3 = vs.imageToScreen(tp2);

        return tp3;
    }
    
    public boolean isHidden() {
        return hidden;
    }
    
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public void addSelectedHandle(int id) {
        if (!selectedHandles.contains(id)) {
            selectedHandles.add( id );
        }
    }

    public void removeSelectedHandle(int id) {
        // Boxing selects remove(Object). A plain int would remove by list position instead.
        selectedHandles.remove( Integer.valueOf(id) );
    }

    public boolean isHandleSelected(int id) {
        return selectedHandles.contains(id);
    }

    public List getSelectedHandles( ) {
        return selectedHandles;
    }

    public void setSelectedHandles(List l ) {
        // The list is kept, not copied. A List that is not an ArrayList throws ClassCastException.
        selectedHandles = (ArrayList) l;
    }

    /**
     * @return the name the graphic object is shown under: its annotation name
     */
    public String getDisplayName() {
        return getName();
    }

    public String getName3() {
        return name;
    }

    public void setName2(String name) {
        this.name = name;
    }
    
    /**
     * Apply the model geometry to this graphic object.
     * 
     * @param di
     */
    protected void applyModel( com.fenvonor.dicomTk.imaging.DicomImage di ) 
    {
        applyModelTo(di, boundObject);
    }
    
    /**
     * Apply the model geometry to the given bound object.
     * @param di
     * @param obj
     */
    protected void applyModelTo( com.fenvonor.dicomTk.imaging.DicomImage di, TextLabel obj ) 
    {
        
        // Only ever turns the warning icon on and never clears it. A null image leaves obj
        // unchanged.
        if( di != null ) {
            boolean calibrated = di.isCalibrated();

            boolean usePixelSpacing = di.getDicomObject().getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();


            if( usesCalibratedUnits() ) {
                if( obj != null && ( calibrated || usePixelSpacing ) ) {
                    obj.setIconVisible(true);
                }
            }
        }
    }

    
    protected Point2D.Double computeDelta(Point p0, Point p1, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area, com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {

        // Both points go screen to image through the area and back through the viewport, so the
        // delta is in viewport screen units. Otherwise it is the raw pixel difference.
        if (relativeDisplay) {

            // map the current mouse position
            Point2D.Double ip1 = area.screenToImagePoint(vs, p1);
            Point2D.Double ip2 = vs.imageToScreen(ip1);

            // map the anchor point
            ip1 = area.screenToImagePoint(vs, p0);
            Point2D.Double ip0 = vs.imageToScreen(ip1);

            return new Point2D.Double(ip2.x - ip0.x, ip2.y - ip0.y);
        }
        // else
        return new Point2D.Double(p1.x - p0.x, p1.y - p0.y);
    }

    public boolean isAnnotated() {
        return annotated;
    }
    
    public void setAnnotated(boolean annotated) {
        this.annotated = annotated;
    }    
    
    /**
     * Determine if an object uses calibrated units, based on the
     * {@link AnnotationType} of this object.
     * 
     * @return  True if the annotation type is countable.
     */
    public boolean usesCalibratedUnits() {
        return AnnotationType.fromDicomType(displayMode).isCountable();
    }
    
    /**
     * Determine if the object is bound to a data model object.
     * 
     * @return  True if there is a bound object.
     */
    public boolean hasBoundObject() {
        return (boundObject != null);
    }
    
    /**
     * Return all data model objects this annotation references. Default
     * implementation returns a list with one element or an empty list.
     * @return  the bound objects
     */
    public List<TextLabel> getBoundObjects() {
        ArrayList<TextLabel> objects = new ArrayList<TextLabel>();
        if (boundObject != null) {
            objects.add(boundObject);
        }
        return objects;
    }
    
    /**
     * @return  the text of the bound label, i.e. the measured value as shown (e.g. "12.5 mm"), null
     * without a bound label
     */
    public String getToolName() {
        return boundObject != null ? boundObject.getText() : null;
    }

    /**
     * @return the name of the measurement type shown to the user: the text of the bound label
     */
    public String getTypeName() {
        return getToolName();
    }

    /**
     * @return  The bound object.
     */
    public TextLabel getBoundObject() {
        return boundObject;
    }
    
    /**
     * @return  The clipped state of the object.
     */
    public boolean isClipped() {
        return clipped;
    }
    
    /**
     * @return  True if the annotation is outside of the visible part
     * of the frame.
     */
    public boolean isOutsideView() {
        return outsideView;
    }
    
    /**
     * Update the clipped state of this object.
     * @param vs
     */
    public void updateClipped(com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        // Counts as clipped exactly when the viewport has no zoom.
        this.clipped = !vs.hasZoom();
    }
    
    /**
     * Update the outside state of this object. Only set if the
     * object is not clipped.
     * @param vs
     */
    public void updateOutsideView(com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        // This method only ever sets outsideView to true and never clears it.
        if (!clipped && (vs.getZoomX() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD
                || vs.getZoomY() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD)) {
            outsideView = true;
        }
    }
    
    /**
     * Draw a point at the specified location.
     *
     * @param g
     * @param p
     * @param color
     */
    protected void drawPoint(Graphics g, Point2D.Double p, Color color) {
        Color c = g.getColor();
        Stroke oldStroke = ((Graphics2D) g).getStroke();

        ((Graphics2D) g).setStroke(new BasicStroke());

        g.setColor(Color.black);
        g.fillRect((int) p.x - 3, (int) p.y - 3, 7, 7);
        g.setColor(color);
        g.fillRect((int) p.x - 2, (int) p.y - 2, 5, 5);

        g.setColor(Color.black);
        g.drawLine((int) p.x, (int) p.y, (int) p.x, (int) p.y);

        ((Graphics2D) g).setStroke(oldStroke);
        g.setColor(c);
    }

    /**
     * Check if the image is a digital xray image.
     *
     * @param state
     * @return  True for DX, PX, XA and IO modalities of objects before version 4.4.3.
     */
    public boolean isDigitalXray(com.fenvonor.dicomTk.imaging.VisibleImageState state) {
        // use 4.4.3 of implementation version as criteria
        if (getImplementationVersion() == null || compareVersions(getImplementationVersion(), "4.4.3") < 0) {
            if (state.getModel().getSeries() == null) {
                return false;
            }

            String modality = state.getModel().getSeries().modality;
            boolean result = modality.equals("DX")
                    || modality.equals("PX")
                    || modality.equals("XA")
                    || modality.equals("IO");
            return result;
        }
        return false;
    }

    /**
     * Compares dotted versions part by part by their leading numbers, so 4.10 is newer than 4.4.3.
     */
    private static int compareVersions(String a, String b) {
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
    
    @Override
    public boolean acceptsSize(Dimension p) {
        if (screenX == null || screenY == null) {
            return false;
        }
        for (int i = 0; i < screenX.length; i++) {
            // True when at least one mapped point lies inside 0 to width-1 and 0 to height-1.
            if (screenX[i] >= 0 && screenX[i] < p.width
                    && screenY[i] >= 0 && screenY[i] < p.height) {
                return true;
            }
        }
        return false;
    }
    
    protected void drawAttached( Graphics g, TextLabel o, Point2D.Double p ) {
        MeasurementPainter.paint(g, o, p);
    }
    
    public void setCursor(Cursor cursor ) {
        this.cursor = cursor;
    }
    
    public void addCursorIds(int... ids ) {
        for (int i : ids) {
            cursorIds.add(i);
        }
    }
    
    /**
     * Mark the object as completed. 
     */
    public void markCompleted() {
        completed = true;
    }
    
    /**
     * Ends the construction of the object: it counts as completed.
     */
    public void finish() {
        markCompleted();
    }

    /**
     * @return true once the construction of the object has ended (it is completed)
     */
    public boolean isFinished() {
        return completed;
    }

    public Cursor getCursorFor(int cursorId) {
        for( Integer i : cursorIds ) {
            // The Integer is unboxed, so ids compare by value. Every registered id returns the
            // same cursor.
            if (i == cursorId ) {
                return cursor;
            }
        }
        
        return null;
    }

    /**
     * Default implementations.
     */
    @Override
    public boolean isDrawable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getHandleCount() {
        return 0;
    }
    
    @Override
    public void appendTo(StringBuilder sb) {
        
    }
    
    @Override
    public void appendTo(StringBuilder sb, int a1) {
        
    }   
    
    
    @Override
    public void mapCoordinates( int[] x, int y[] ) {
        // Keeps the caller's arrays as they are, without copying them.
        this.screenX = x;
        this.screenY = y;
    }
    

    /**
     * Draws the object through paint with six arguments, which some subclasses override instead
     * of draw.
     */
    @Override
    public void draw(Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2,
            com.fenvonor.dicomTk.imaging.VisibleImageState state, boolean drawBoundingRect) {
        paint(g, d, p1, p2, state, drawBoundingRect);
    }

    /**
     * The base has no shape and draws nothing.
     */
    public void paint(Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2,
            com.fenvonor.dicomTk.imaging.VisibleImageState state, boolean drawBoundingRect) {
    }

    @Override
    public int getHandleAt(double x, double y) {
        return hitHandle(x, y);
    }

    /**
     * @return the index of the handle at the screen point, -1 as the base has no handles
     */
    public int hitHandle(double x, double y) {
        return -1;
    }

    @Override
    public void move(Point p1, Point p2, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area,
            com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        drag(p1, p2, area, vs);
    }

    /**
     * Moves all points by the mouse delta from p1 to p2.
     */
    public void drag(Point p1, Point p2, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area,
            com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        Point2D.Double d = computeDelta(p1, p2, area, vs);
        moveToOffset(d.x, d.y);
    }

    @Override
    public void moveHandle(int id, Point p1, Point p2, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area,
            com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        dragHandle(id, p1, p2, area, vs);
    }

    /**
     * A mouse event for the graphic itself, as GraphicInteraction hands it on; the base takes none,
     * graphics that react to raw mouse input override this.
     */
    public void handleMouseEvent(java.awt.event.MouseEvent e) {
    }

    /**
     * The base has no handles to move.
     */
    public void dragHandle(int id, Point p1, Point p2, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area,
            com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
    }

    /**
     * The first reference point of the last paint.
     */
    public Point2D.Double getReferencePoint1() {
        return referencePoint1;
    }

    public void setReferencePoint1(Point2D.Double referencePoint1) {
        this.referencePoint1 = referencePoint1;
    }

    /**
     * The viewport angle of the last paint.
     */
    public int getImageRotation() {
        return imageRotation;
    }

    public void setImageRotation(int imageRotation) {
        this.imageRotation = imageRotation;
    }

    /**
     * @return the index of the bound label whose handle lies at the screen point, -1 if none does
     */
    public int labelIndexAt(double x, double y) {
        List<TextLabel> labels = getBoundObjects();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getHandleAt(x, y) != -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the bound label with the given index by the mouse delta from p1 to p2.
     */
    public void moveLabel(int index, Point p1, Point p2, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area,
            com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs) {
        List<TextLabel> labels = getBoundObjects();
        if (index >= 0 && index < labels.size()) {
            labels.get(index).move(p1, p2, area, vs);
        }
    }

    /**
     * Sets the clipped state of this object; a clipped object is never marked outside the view.
     */
    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }
}
