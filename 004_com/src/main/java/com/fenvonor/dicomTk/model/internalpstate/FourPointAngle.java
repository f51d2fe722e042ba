/*
 * Measures and draws the angle between two lines, each joining the midpoints of two short handle
 * segments, and keeps the handles, lines and label in step with the flat coords array. coords
 * holds 16 values, four per handle (x1, y1, x2, y2), which are copied into handlePoints at each
 * draw and written back after every move. draw places the handles, then updateAngle rebuilds both
 * lines from the handle midpoints, cuts them at their intersection and sets the label text and
 * position. hitTest must run before a drag, because it records which handles and whether the label
 * were hit and takes the label offset that moveSelectedPoints builds on.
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
import java.text.DecimalFormat;

/**
 * GraphicObject implementation showing the angle between two lines.
 * Each line runs through the centers of two of the four handles.
 */
public class FourPointAngle extends GraphicObject2 {
    /**
     * Four handles give two angle lines (POINT_COUNT / 2), and each handle keeps 2 * (POINT_COUNT
     * / 2) = 4 coordinates, so coords needs POINT_COUNT * 4 = 16 values.
     */
    private final static int POINT_COUNT = 4;
    private PolylineAnnotation[] handles;    // there are four handles (each have start and end)
    private PolylineAnnotation[] angleLines; // there are two lines
    private double[][] handlePoints;         // the points for the handles
    private int maxX, maxY;                  // bounding box of the handles while selected
    /**
     * Per-handle results of the last hitTest; moveSelectedPoints drags only the handles flagged
     * here.
     */
    private boolean[] handleHit;
    private boolean hasAngle;
    /**
     * True when the last hitTest landed on the label, in which case drags shift only the label
     * offset and leave the geometry alone.
     */
    private boolean offsetHit = false;
    /**
     * Label offset taken at hitTest time; a label drag sets the offset to this start value plus
     * the drag delta instead of adding to it on each event.
     */
    private double offsetStartX = 0;
    private double offsetStartY = 0;
    /**
     * Offset of the label from the lines' intersection point, which updateAngle adds when it
     * places the label.
     */
    private double offsetX = 0;
    private double offsetY = 0;
    /**
     * Construct a new four point angle.
     */
    public FourPointAngle() {
        setStyleName("FOURPOINTSANGLE");
        closed = false;
        dragHandles = false;
        handleHit = new boolean[POINT_COUNT];
        // enable this graphic
        enabled = true;

        // Each handlePoints row is handed to its handle as coordinates, and draw refills these
        // rows from coords before the handles are drawn.
        handlePoints = new double[POINT_COUNT][];
        handles = new PolylineAnnotation[POINT_COUNT];
        angleLines = new PolylineAnnotation[POINT_COUNT / 2];
        for (int j = 0; j < POINT_COUNT/2; j++) {
            angleLines[j] = new PolylineAnnotation();
            angleLines[j].setLabelVisible(false);
            angleLines[j].setEditable(true);
            // The four zeros are overwritten by updateAngle on the first draw that has 16
            // coordinates.
            angleLines[j].setCoordinates(new double[4]);
        }
        for (int i = 0; i < POINT_COUNT; i++) {
            handlePoints[i] = new double[2*(POINT_COUNT/2)];
            handles[i] = new PolylineAnnotation();
            handles[i].setLabelVisible(false);
            handles[i].setEditable(true);
            handles[i].setCoordinates(handlePoints[i]);
            handleHit[i] = false;
        }
        label = new TextAnnotation();
        label.setEditable(false);
        label.setStyleName("PIXEL");
        label.setAlignment("LEFT");
        label.setText("0 deg");
    }

    /**
     * Copies the current state
     */
    @Override
    protected void copyState() {
        super.copyState();
        double[][] hp = new double[POINT_COUNT][];
        PolylineAnnotation[] h = new PolylineAnnotation[POINT_COUNT];
        PolylineAnnotation[] a = new PolylineAnnotation[POINT_COUNT/2];
        // Hit flags start cleared in the copy, so a drag on it needs a fresh hitTest.
        handleHit = new boolean[POINT_COUNT];
        for (int i = 0; i < POINT_COUNT; i++) {
            h[i] = (PolylineAnnotation) handles[i].clone();
            hp[i] = (double[]) handlePoints[i].clone();
            // Each cloned handle is pointed at a fresh clone of its point array rather than the
            // original's array.
            h[i].setCoordinates(hp[i]);
            handleHit[i] = false;
        }
        TextAnnotation l = (TextAnnotation) label.clone();
        for (int j = 0; j < POINT_COUNT/2; j++) {
            a[j] = (PolylineAnnotation) angleLines[j].clone();
            // Angle lines get new four-value arrays because updateAngle rebuilds them from the
            // handles on the next draw.
            a[j].setCoordinates(new double[4]);
        }
        handles = h;
        label = l;
        handlePoints = hp;
        angleLines = a;
    }

    @Override
    public void draw(Graphics g, Dimension paintAreaSize, Point2D.Double displayFov, Point2D.Double displayBounds, VisibleImageState vmgi, boolean scaleStrokeSmaller) {
        DicomImage imageInfo = vmgi.getImageModel().getImage();
        // The label icon shows only when an image with pixel data is present, the graphic is
        // enabled and the current frame's scaled pixel Y data reports calibration.
        label.setIconVisible(imageInfo != null && enabled && imageInfo.pixelState != null
                && imageInfo.hasPixelData()
                && imageInfo.pixelState.getScaledPixelY().getFrame(imageInfo.getFrameIndex()).isCalibrated());

        // Any count other than 16 coordinates leaves the graphic undrawn beyond the icon flag set
        // above.
        if (coords.length != 4 * POINT_COUNT) {
            return;
        }

        PixelDataState pvgbs = vmgi.getImageInfo();
        // Handle a takes coords[4a] to coords[4a+3]; for example handle 2 gets coords[8] to
        // coords[11].
        for (int a = 0; a < POINT_COUNT; a++) {
            for (int b = 0; b < 4; b++) {
                handlePoints[a][b] = coords[b + a * 4];
            }
        }

        // no angle while the last handle has zero length
        hasAngle = true;
        // With POINT_COUNT 4 these are indices 12 to 15, the start and end of the last handle.
        int p2xi = POINT_COUNT * 3, p2yi = POINT_COUNT * 3 + 1;
        int p3xi = POINT_COUNT * 3 + 2, p3yi = POINT_COUNT * 3 + 3;
        if (coords[p2xi] == coords[p3xi] && coords[p2yi] == coords[p3yi]) {
            hasAngle = false;
        }

        updateScreenGeometry(paintAreaSize, displayFov, displayBounds, pvgbs);

        for (int i = 0; i < POINT_COUNT; i++) {
            handles[i].setCoordinates(handlePoints[i]);
            handles[i].draw(g, paintAreaSize, displayFov, displayBounds, vmgi, scaleStrokeSmaller);
        }

        // Must follow the handle loop, since the line endpoints are taken from the handle
        // coordinates set just above.
        updateAngle(pvgbs);
        for (int j = 0; j < POINT_COUNT/2; j++) {
            angleLines[j].draw(g, paintAreaSize, displayFov, displayBounds, vmgi, scaleStrokeSmaller);
        }
        if (hasAngle) {
            label.setActive(selected);
            label.draw(g, paintAreaSize, displayFov, displayBounds, vmgi, scaleStrokeSmaller);
        }

        // show lines and handles when the angle is selected
        if (selected && !this.isHidden()) {
            Color saved = g.getColor();
            // Extreme starting values so the first canvas point replaces them; minX and minY come
            // from the superclass, maxX and maxY are fields of this class.
            minX = minY = 100000;
            maxX = maxY = -100000;

            g.setColor(Color.white);
            // Walks the 8 (x, y) pairs in coords, converting each from image to display to canvas
            // coordinates.
            for (int i = 0; i < POINT_COUNT * 4; i += 2) {
                Point2D.Double point = pvgbs.toDisplayPoint(coords[i], coords[i + 1]);
                Point2D.Double canvasPoint = vmgi.getLayout().toCanvasPoint(pvgbs, point);
                // draw four handles (aka squares) centered at the handle coordinate
                int ix = (int)canvasPoint.x;
                int iy = (int)canvasPoint.y;
                // Each 5-pixel square covers ix-3 to ix+1 and iy-3 to iy+1.
                g.fillRect(ix-3, iy-3, 5, 5);
                if (ix < minX) minX = ix;
                if (iy < minY) minY = iy;
                if (ix > maxX) maxX = ix;
                if (iy > maxY) maxY = iy;
             }
            // show handles at ends of two lines
            for (int l = 0; l < POINT_COUNT/2; l++) {
                // After updateAngle these endpoints include the intersection vertex, so the
                // bounding box also takes in the apex.
                double[] c = angleLines[l].getCoordinates();
                // draw handles at line start and end
                for (int m = 0; m < 2; m++) {
                    Point2D.Double point = pvgbs.toDisplayPoint(c[2*m+0], c[2*m+1]);
                    Point2D.Double canvasPoint = vmgi.getLayout().toCanvasPoint(pvgbs, point);
                    // draw four handles (aka squares) centered at the handle coordinate
                    int ix = (int)canvasPoint.x;
                    int iy = (int)canvasPoint.y;
                    g.fillRect(ix-3, iy-3, 5, 5);
                    if (ix < minX) minX = ix;
                    if (iy < minY) minY = iy;
                    if (ix > maxX) maxX = ix;
                    if (iy > maxY) maxY = iy;
                }
            }   // for l
            // draw a sub-frame enclosing the angle for easier identification
            int lw = maxX - minX;
            int lh = maxY - minY;
            g.setColor(Color.gray);
            // The gray frame extends one pixel beyond the bounding box on every side.
            g.drawRect(minX-1, minY-1, lw+2, lh+2);
            g.setColor(saved);   // reset color usage
            //
            // show handles for this angle
            //
            for (int i = 0; i < POINT_COUNT; i++) {
                handles[i].drawHandles(g);
            }
        }   // if selected

        if (hasLabel()) {
            // point to be labeled
            Point2D.Double p1 = new Point2D.Double(angleLines[0].getCoordinates()[0], angleLines[0].getCoordinates()[1]);
            Point2D.Double p2 = new Point2D.Double(angleLines[1].getCoordinates()[0], angleLines[1].getCoordinates()[1]);
            Point2D.Double p3 = new Point2D.Double(angleLines[1].getCoordinates()[2], angleLines[1].getCoordinates()[3]);

            Point2D.Double p = null;
            // updateAngle moved the nearer end of each line onto the intersection, so when the
            // first line's start matches an end of the second line it is the vertex and the label
            // anchors there; otherwise the first line's end is used.
            if (p1.equals(p2) || p1.equals(p3))
                p = new Point2D.Double(angleLines[0].getCoordinates()[0], angleLines[0].getCoordinates()[1]);
            else
                p = new Point2D.Double(angleLines[0].getCoordinates()[2], angleLines[0].getCoordinates()[3]);

            updateCanvasPoint(p, vmgi.getImageInfo(), paintAreaSize, vmgi.getLayout(), displayCoords);
            drawAnnotation(g, label, p);
        }
    }

    /**
     * Rebuilds both angle lines from the handle midpoints and, when an angle exists and the lines
     * intersect, sets the label to the angle in degrees; otherwise the label keeps its previous
     * text.
     */
    private synchronized void updateAngle(PixelDataState pvgbs) {
        //
        // Fit angle lines to the handles
        // (first line to handles #1 and #2, second line to handles #3 and #4)
        //
        for (int h = 0; h < POINT_COUNT; h++) {
            double centerX = (handles[h].getCoordinates()[2] + handles[h].getCoordinates()[0]) / 2.;
            double centerY = (handles[h].getCoordinates()[3] + handles[h].getCoordinates()[1]) / 2.;
            double[] lineCoord = angleLines[h / 2].getCoordinates();
            int shift = 2 * (h % 2);
            lineCoord[shift] = centerX;
            lineCoord[shift + 1] = centerY;
            angleLines[h / 2].refresh();
        }
        if (!hasAngle) {
            return;
        }

        double[] c1 = angleLines[0].getCoordinates();
        double[] c2 = angleLines[1].getCoordinates();
        double p[] = GeometryUtils.lineIntersection(
                c1[0], c1[1], c1[2], c1[3],
                c2[0], c2[1], c2[2], c2[3]);

        // Without an intersection the lines stay at the handle midpoints and the label text is
        // left as it was.
        if (p == null) {
            return;
        }
        // Move the lines so that their end points end exactly at the intersection

        double dist11 = (c1[0] - p[0]) * (c1[0] - p[0]) + (c1[1] - p[1]) * (c1[1] - p[1]);
        double dist12 = (c1[2] - p[0]) * (c1[2] - p[0]) + (c1[3] - p[1]) * (c1[3] - p[1]);
        // Of each line's two endpoints, the one nearer the intersection is moved onto it, and on a
        // tie the start moves; comparing the square roots gives the same order as comparing the
        // squared distances.
        if (Math.sqrt(dist11) > Math.sqrt(dist12)) {
            c1[2] = p[0];
            c1[3] = p[1];
        }
        else {
            c1[0] = p[0];
            c1[1] = p[1];
        }

        double dist21 = (c2[0] - p[0]) * (c2[0] - p[0]) + (c2[1] - p[1]) * (c2[1] - p[1]);
        double dist22 = (c2[2] - p[0]) * (c2[2] - p[0]) + (c2[3] - p[1]) * (c2[3] - p[1]);
        if (Math.sqrt(dist21) > Math.sqrt(dist22)) {
            c2[2] = p[0];
            c2[3] = p[1];
        }
        else {
            c2[0] = p[0];
            c2[1] = p[1];
        }

        // nun angle berechnen
        double dx1, dx2, dy1, dy2;
        // Direction vectors point away from the shared vertex: if the first line's start matches
        // either end of the second line, the start is the vertex and the vector is end minus
        // start, otherwise it is start minus end.
        if ((c1[0] == c2[0] && c1[1] == c2[1]) || (c1[0] == c2[2] && c1[1] == c2[3])) {
            dx1 = c1[2] - c1[0];
            dy1 = c1[3] - c1[1];
        }
        else {
            dx1 = c1[0] - c1[2];
            dy1 = c1[1] - c1[3];
        }

        // Same test for the second line against the first line's endpoints.
        if ((c2[0] == c1[0] && c2[1] == c1[1]) || (c2[0] == c1[2] && c2[1] == c1[3])) {
            dx2 = c2[2] - c2[0];
            dy2 = c2[3] - c2[1];
        }
        else {
            dx2 = c2[0] - c2[2];
            dy2 = c2[1] - c2[3];
        }

        // Winkel berechnen, umrechnen in mm
        dx1 *= pvgbs.getPixelSpacingX();
        dx2 *= pvgbs.getPixelSpacingX();
        dy1 *= pvgbs.getPixelSpacingY();
        dy2 *= pvgbs.getPixelSpacingY();
        // computeAngle's result is multiplied by 180/π to give degrees.
        double ang1 = computeAngle(dx1, dy1) * 180. / Math.PI;
        double ang2 = computeAngle(dx2, dy2) * 180. / Math.PI;
        double angle = ang1 - ang2;
        // Folds the difference into 0 to 180: with ang1 = 10 and ang2 = 350, 10 - 350 = -340
        // becomes 20; with ang1 = 350 and ang2 = 10, 340 is over 180, so 10 - 350 + 360 gives 20
        // again.
        if (angle < 0) {
            angle += 360.;
        }
        if (angle > 180.) {
            angle = ang2 - ang1;
            if (angle < 0) {
                angle += 360.;
            }
        }
        // An exact 180, where the two vectors point in opposite directions, is shown as 0.
        if (angle == 180) {
            angle = 0;
        }
        Double d = new Double(angle);
        DecimalFormat ft = new DecimalFormat();
        // Always exactly one fraction digit, so an angle of 20 shows as "20.0 deg".
        ft.setMaximumFractionDigits(1);
        ft.setMinimumFractionDigits(1);
        // The label sits at the intersection, shifted by the offset the user dragged it by.
        double labelPosX = p[0] + offsetX;
        double labelPosY = p[1] + offsetY;
        this.setLabelText(label,
                labelPosX, labelPosY,
                ft.format(d) + " deg");
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Handles hold their own state and are refreshed along with the base state.
        for (int i = 0; i < POINT_COUNT; i++) {
            handles[i].refresh();
        }
    }

    @Override
    public boolean hitTest(double pufx, double pufy) {
        boolean hit = false;
        offsetHit = label.hitTest(pufx, pufy);
        // save starting point (to calculate delta from when dragging)
        offsetStartX = offsetX;
        offsetStartY = offsetY;
        // Every handle and line is tested with no early exit, so handleHit holds the full set of
        // hit handles for the drag that follows.
        for (int i = 0; i < POINT_COUNT; i++) {
            handleHit[i] = handles[i].hitTest(pufx, pufy);
            hit |= handleHit[i];
        }
        for (int j = 0; j < POINT_COUNT/2; j++) {
            hit |= angleLines[j].hitTest(pufx, pufy);
        }
        hit |= offsetHit;
        return hit;
    }

    /**
     * Let all of the handles decide whether they contain the test point or not
     * @param pufx the x coordinate for the test
     * @param pufy the y coordinate for the test
     * @return the id of the hit point or -1 if no handle point was hit
     */
    @Override
    public int hitHandle(double pufx, double pufy) {
        for (int i = 0; i < POINT_COUNT; i++) {
            int id = handles[i].hitHandle(pufx, pufy);
            if (id != -1) {
                // Combines the handle index with the vertex id the handle returned; handle 2
                // returning 2 gives 10, which movePoint splits back as 10 / 4 = 2 and 10 % 4 = 2.
                return id + i * 4;
            }
        }
        return -1;
    }

    @Override
    public void moveAll(Point lastPoint, Point thisPoint, DisplayAreaState dc, PixelDataState pvgbs) {
        // A drag that started on the label moves only the label offset.
        if (offsetHit) {
            moveSelectedPoints(lastPoint, thisPoint, dc, pvgbs);
        } else {
            for (int i = 0; i < POINT_COUNT; i++) {
                handles[i].moveAll(lastPoint, thisPoint, dc, pvgbs);
            }
            label.moveAll(lastPoint, thisPoint, dc, pvgbs);
            for (int i = 0; i < POINT_COUNT; i++) {
                for (int j = 0; j < 4; j++) {
                    // After the handles move, coords is rebuilt from handlePoints so the stored
                    // values match what the next draw reads.
                    coords[j + i * 4] = handlePoints[i][j];
                }
            }
            refresh();
        }
    }

    @Override
    public void moveSelectedPoints(Point lastPoint, Point thisPoint, DisplayAreaState dc, PixelDataState pvgbs) {
        if (offsetHit) {
            Point2D.Double d = computeDrag(lastPoint, thisPoint, dc, pvgbs);
            offsetX = offsetStartX + d.x;
            offsetY = offsetStartY + d.y;
        } else {
            boolean draggedPoint = false;
            for (int i = 0; i < POINT_COUNT; i++) {
                if (handleHit[i]) {
                    handles[i].moveAll(lastPoint, thisPoint, dc, pvgbs);
                    draggedPoint = true;
                }
            }
            // If hitTest flagged no handle, the whole graphic moves; offsetHit is false on this
            // path, so moveAll does not call back into this method.
            if (!draggedPoint) {
                moveAll(lastPoint, thisPoint, dc, pvgbs);
            }
            for (int i = 0; i < POINT_COUNT; i++) {
                for (int j = 0; j < 4; j++) {
                    coords[j + i * 4] = handlePoints[i][j];
                }
            }
        }
        refresh();
    }

    @Override
    public void movePoint(int pointId, Point lastPoint, Point thisPoint, DisplayAreaState dc, PixelDataState pvgbs) {
        // Reverses hitHandle's encoding: the remainder is the handle's own vertex id and the
        // quotient is the handle index.
        int vertex = pointId % 4;
        int handle = pointId / 4;

        handles[handle].movePoint(vertex, lastPoint, thisPoint, dc, pvgbs);
        for (int i = 0; i < POINT_COUNT; i++) {
            for (int j = 0; j < 4; j++) {
                coords[j + i * 4] = handlePoints[i][j];
            }
        }
        refresh();
    }

    /**
     * Returns the live handle for index 0 to 3; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public PolylineAnnotation getHandle(int index) {
        return handles[index];
    }

    @Override
    public Point2D.Double getOffset(int index) {
        // The index is ignored because there is one label, and getGroupCount reports a single
        // group.
        return new Point2D.Double(offsetX, offsetY);
    }

    @Override
    public void setOffset(int index, Point2D.Double offset) {
        // Replaces the offset directly and leaves offsetStartX and offsetStartY untouched until
        // the next hitTest.
        offsetX = offset.x;
        offsetY = offset.y;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }
}
