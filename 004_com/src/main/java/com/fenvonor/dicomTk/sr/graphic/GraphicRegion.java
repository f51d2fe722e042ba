/*
 * Wraps one structured-report image region as display geometry. The constructor reads the
 * rendering intent, outline type, flat outline coordinates and a center point from the source. The
 * getters then build locked, non-editable graphic objects from those values. Each shape getter
 * builds its object on the first call and caches it in a field, so later calls return the same
 * instance even if center or outline were replaced through the setters in between. getShape picks
 * the circle, ellipse or polyline by outline type; rectangle and triangle come from the outline's
 * bounding box, and point, crosshair and cross ring come from the center alone.
 */
package com.fenvonor.dicomTk.sr.graphic;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.internalpstate.CircleGraphic;
import com.fenvonor.dicomTk.model.internalpstate.EllipseAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PointAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.sr.SRValueFormat;
import com.fenvonor.dicomTk.sr.content.ImageRegion;

import java.awt.geom.Point2D;

public class GraphicRegion {

    /* display center cx,cy (referenced image) /pixel */
    private Point2D.Double center = null;
    /* outline Points cx,cy  (referenced image) / pixel*/
    private double[] outline = null;
    /* graphic type of the outline, e.g. CIRCLE/ELLIPSE/POLYLINE */
    private String outlineType = null;

    /* selection hint */
    private boolean selected;

    /* the main Graphic Objects */
    private PointAnnotation point = null;
    /**
     * Built lazily; null here means not yet built, not that the region lacks an outline.
     */
    private GraphicObject polyline = null;

    /* the helper objects */
    private GraphicObject rectangle = null;
    /**
     * Helper shapes, each created on first request and then reused as is.
     */
    private GraphicObject triangle = null;
    private GraphicObject circle = null;
    private GraphicObject ellipse = null;
    private GraphicObject crossRing = null;
    private GraphicObject crosshair = null;

    /* source content item */
    private ImageRegion source;

    /**
     * The constructor. Tries to extract the information,
     * silently stops at the first invalid value
     */
    public GraphicRegion(ImageRegion source) {
        this.source = source;
        try {
            // These steps run in order, and the first one that throws InvalidDataException skips
            // the rest; for example, invalid outline data means the center is never read and stays
            // null, while the outline type already set is kept.
            setSelected(CadCodes.PRESENTATION_REQUIRED.equals(source.getRenderingIntent()));
            setOutlineType(source.getOutlineGraphicType());
            setOutline(SRValueFormat.toDoubleArray(source.getOutlineData()));
            setCenter(SRValueFormat.toPoint2D(source.getCenterData()));

        } catch (InvalidDataException e) {
            // silently fail, the remaining values stay unset
        }
    }

    public Point2D.Double getCenter() {
        return center;
    }

    public void setCenter(Point2D.Double center) {
        this.center = center;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double[] getOutline() {
        return outline;
    }

    public void setOutline(double[] outline) {
        this.outline = outline;
    }

    public ImageRegion getSource() {
        return source;
    }

    @Override
    public String toString() {
        // A missing center prints as "center: null" through string concatenation.
        StringBuffer sb = new StringBuffer("center: " + center);
        if (outline != null) {
            // Integer division drops a trailing odd value, so seven values print three pairs.
            int npoints = outline.length / 2;
            sb.append(", outlineType: " + outlineType + ", \n    outline: ");
            for (int i = 0; i < npoints; i++) {
                sb.append("(" + outline[2 * i] + "," + outline[2 * i + 1] + ")");
            }
        }
        return sb.toString();
    }

    public String getOutlineType() {
        return outlineType;
    }

    public void setOutlineType(String outlineType) {
        this.outlineType = outlineType;
    }


    /*
     * helper shapes
     */
    public PointAnnotation getPoint() {
        // Without a center there is nothing to mark, so nothing is created or cached.
        if (center == null) {
            return null;
        }
        if (point == null) {
            point = new PointAnnotation();
            point.setMovable(false);
            point.setResizable(false);
            point.setRotatable(false);
            point.disable();
            point.setLocked(true);
            point.setVisible(true);
            point.setFilled(false);
            point.setLabelVisible(false);
            point.setMeasurementVisible(false);

            // The coordinates are copied into a new array, so changing the center object later
            // does not move a point that is already built.
            point.setPoints(new double[]{center.x, center.y});
        }
        return point;
    }

    /**
     * @return the polyline/ellipse/circle corresponding to outlineType
     */
    public GraphicObject getShape() {
        // Matches are exact and case-sensitive; everything else, including POLYLINE and null, goes
        // to getPolyline, which itself returns null when there is no outline.
        if ("ELLIPSE".equals(outlineType)) {
            return getEllipse();
        } else if ("CIRCLE".equals(outlineType)) {
            return getCircle();
        } else {
            return getPolyline();
        }
    }

    /**
     * @return derived rectangle
     */
    public GraphicObject getRectangle() {
        // With no outline at all, null is returned and nothing is cached, so a later call can
        // still build the rectangle.
        if (outline == null) {
            return null;
        }
        if (rectangle == null) {
            PolylineAnnotation p = new PolylineAnnotation();
            p.setEditable(false);
            p.setMovable(false);
            p.setResizable(false);

            p.setFilled(false);
            p.setLabelVisible(false);
            p.setMeasurementVisible(false);

            p.setVisible(true);
            p.setLocked(true);

            double[] points = new double[4];

            // For example, an outline (10,20),(50,5),(30,60) gives bounds [10,5,50,60]; an empty
            // outline instead uses an 80-pixel square around the center.
            if (outline.length > 0) {
                points = computeBounds(outline);
            } else {
                // fallback to displacement if there was no outline
                points[0] = (double) (center.x - 40); //x1
                points[1] = (double) (center.y - 40); //y1
                points[2] = (double) (center.x + 40); //x2
                points[3] = (double) (center.y + 40); //y2

            }

            // The five points are (x1,y1),(x2,y1),(x2,y2),(x1,y2) and the first point again so the
            // polyline closes; bounds [10,5,50,60] give (10,5),(50,5),(50,60),(10,60),(10,5).
            double[] corners = new double[10];
            corners[0] = points[0]; //x1a
            corners[1] = points[1]; //y1a
            corners[2] = points[2]; //x2a
            corners[3] = points[1]; //y1a


            corners[4] = points[2]; //x2a
            corners[5] = points[3]; //y2a
            corners[6] = points[0]; //x1a
            corners[7] = points[3]; //y2a

            corners[8] = points[0]; //x1a
            corners[9] = points[1]; //y1a

            p.setPoints(corners);

            p.updateShape();

            rectangle = p;
        }
        // The field is declared as GraphicObject, so the cast restores the type built above.
        return (PolylineAnnotation) rectangle;
    }


    /**
     * @return derived triangle
     */
    public PolylineAnnotation getTriangle() {
        if (outline == null) {
            return null;
        }
        if (triangle == null) {
            PolylineAnnotation t = new PolylineAnnotation();
            t.setEditable(false);
            t.setMovable(false);
            t.setResizable(false);

            t.setFilled(false);
            t.setLabelVisible(false);
            t.setMeasurementVisible(false);

            t.setVisible(true);
            t.setLocked(true);

            double[] points = new double[4];

            // The fallback square here is 100 pixels wide, against 80 for the rectangle.
            if (outline.length > 0) {
                points = computeBounds(outline);
            } else {
                // fallback to displacement if there was no outline
                points[0] = (double) (center.x - 50); //x1
                points[1] = (double) (center.y - 50); //y1
                points[2] = (double) (center.x + 50); //x2
                points[3] = (double) (center.y + 50); //y2

            }

            // 4 points (8 values)
            double[] tri = new double[8];
            // The apex is the middle of the top edge, followed by the bottom-right and bottom-left
            // corners and the apex again to close; bounds [10,5,50,60] give
            // (30,5),(50,60),(10,60),(30,5).
            tri[0] = points[0] + (points[2] - points[0]) / 2; //x1
            tri[1] = points[1];        //y1
            tri[2] = points[2];        //x2
            tri[3] = points[3];        //y2

            tri[4] = points[0]; //x3
            tri[5] = points[3]; //y3
            tri[6] = tri[0]; //x1
            tri[7] = tri[1]; //y1

            t.setPoints(tri);

            t.updateShape();

            triangle = t;
        }
        return (PolylineAnnotation) triangle;
    }

    /**
     * @return derived circle
     */
    public CircleGraphic getCircle() {
        if (outline == null) {
            return null;
        }
        if (circle == null) {
            CircleGraphic c = new CircleGraphic();
            c.setEditable(false);
            c.setMovable(false);
            c.setResizable(false);

            c.setFilled(false);
            c.setLabelVisible(false);
            c.setMeasurementVisible(false);

            c.setVisible(true);
            c.setLocked(true);

            // The circle gets its own copy of the outline, so later writes into the array returned
            // by getOutline do not change it.
            c.setPoints((double[]) outline.clone());

            c.updateShape();

            circle = c;
        }
        return (CircleGraphic) circle;
    }

    /**
     * @return derived ellipse
     */
    public EllipseAnnotation getEllipse() {
        if (outline == null) {
            return null;
        }
        if (ellipse == null) {
            EllipseAnnotation e = new EllipseAnnotation();
            e.setEditable(false);
            e.setMovable(false);
            e.setResizable(false);

            e.setFilled(false);
            e.setLabelVisible(false);
            e.setMeasurementVisible(false);

            e.setVisible(true);
            e.setLocked(true);

            // Cloned for the same reason as the circle; the points are passed as is, with no
            // bounds computed.
            e.setPoints((double[]) outline.clone());

            e.updateShape();

            ellipse = e;
        }
        return (EllipseAnnotation) ellipse;
    }

    /**
     * @return the outline as polyline
     */
    public PolylineAnnotation getPolyline() {
        if (outline == null) {
            return null;
        }
        if (polyline == null) {
            PolylineAnnotation p = new PolylineAnnotation();
            p.setEditable(false);
            p.setMovable(false);
            p.setResizable(false);

            // Disabled as well as locked, like the point, crosshair and cross ring.
            p.disable();
            p.setLocked(true);
            p.setVisible(true);
            p.setFilled(false);
            p.setLabelVisible(false);
            p.setMeasurementVisible(false);

            p.setPoints((double[]) outline.clone());

            polyline = p;
        }
        return (PolylineAnnotation) polyline;
    }

    /**
     * @return bounds as [x1,y1,x2,y2]
     */
    protected final double[] computeBounds(double[] outline) {
        // compute bounds for shape placement
        double[] bounds = new double[4];

        // Every truncated coordinate is stored here, but only the running bounds are returned.
        double[] x = new double[outline.length / 2];
        double[] y = new double[outline.length / 2];

        // The start values act as sentinels that any coordinate between -100000 and 100000
        // replaces; callers pass only non-empty outlines, since with no points these values would
        // come back unchanged.
        bounds[0] = 100000.0;
        bounds[1] = 100000.0;
        bounds[2] = -100000.0;
        bounds[3] = -100000.0;

        // go through the points
        for (int i = 0, j = 0; i < outline.length; i += 2, j++) {
            // Each coordinate is truncated toward zero before comparing, so 12.7 counts as 12 and
            // -3.4 as -3, and the bounds hold whole numbers.
            x[j] = (int) outline[i];
            y[j] = (int) outline[i + 1];

            // update bounds
            if (x[j] < bounds[0]) {
                bounds[0] = x[j]; // x1
            }
            if (y[j] < bounds[1]) {
                bounds[1] = y[j]; // y1
            }
            if (x[j] > bounds[2]) {
                bounds[2] = x[j]; // x2
            }
            if (y[j] > bounds[3]) {
                bounds[3] = y[j]; // y2
            }
        }

        return bounds;
    }

    /**
     * @return derived crosshair
     */
    public PolylineAnnotation getCrosshair() {
        // Needs only the center; a region with an outline but no center gets no crosshair.
        if (center == null){
            return null;
        }
        if (crosshair == null) {
            PolylineAnnotation p = new PolylineAnnotation();
            p.setEditable(false);
            p.setMovable(false);
            p.setResizable(false);
            p.disable();
            p.setLocked(true);
            p.setVisible(true);
            p.setFilled(false);
            p.setLabelVisible(false);
            p.setMeasurementVisible(false);

            // Eight points; the loop sets points 0, 2, 4 and 6 (array indexes 0, 4, 8, 12) to the
            // center, so the polyline runs out to each arm end and back through the center.
            double[] points = new double[16];
            // init with center
            for (int i = 0; i < points.length; i += 4) {
                points[i] = (double) center.x;
                points[i + 1] = (double) center.y;
            }
            /*
            * length of fixed arms
            */
            final int cross = 50;


            // cross
            points[2] = (double) (center.x + cross) ;
            points[3] = (double) (center.y);

            points[6] = (double) (center.x);
            points[7] = (double) (center.y - cross);

            points[10] = (double) (center.x - cross);
            points[11] = (double) (center.y);

            points[14] = (double) (center.x) ;
            points[15] = (double) (center.y + cross);

            p.setPoints((double[]) points.clone());

            crosshair = p;
        }
        return (PolylineAnnotation) crosshair;
    }

    /**
     * @return derived crossRing
     */
    public PolylineAnnotation getCrossRing() {
        if (center == null){
            return null;
        }
        if (crossRing == null) {
            PolylineAnnotation p = new PolylineAnnotation();
            p.setEditable(false);
            p.setMovable(false);
            p.setResizable(false);
            p.disable();
            p.setLocked(true);
            p.setVisible(true);
            p.setFilled(false);
            p.setLabelVisible(false);
            p.setMeasurementVisible(false);

            // Sixteen points: the first eight draw the same four arms as the crosshair, and the
            // last eight add four diagonal spokes that also return through the center.
            double[] points = new double[32];
            // init with center
            for (int i = 0; i < points.length; i += 4) {
                points[i] = (double) center.x;
                points[i + 1] = (double) center.y;
            }
            /*
            * length of fixed arms
            */
            final int cross = 50;
            final int pad = 30;


            // cross
            points[2] =  (double) (center.x + cross) ;
            points[3] = (double) (center.y);

            points[6] = (double) (center.x);
            points[7] = (double) (center.y - cross);

            points[10] = (double) (center.x - cross);
            points[11] = (double) (center.y);

            points[14] =  (double) (center.x) ;
            points[15] =  (double) (center.y + cross);

            // diamond
            points[18] =  (double) (center.x + pad) ;
            points[19] =  (double) (center.y + pad);

            points[22] =  (double) (center.x + pad) ;
            points[23] =  (double) (center.y - pad);

            points[26] =  (double) (center.x - pad) ;
            points[27] =  (double) (center.y - pad);

            points[30] =  (double) (center.x - pad) ;
            points[31] =  (double) (center.y + pad);

            p.setPoints((double[]) points.clone());

            crossRing = p;
        }
        return (PolylineAnnotation) crossRing;
    }
}
