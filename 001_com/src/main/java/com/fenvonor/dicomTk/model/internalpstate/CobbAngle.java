/*
 * Draws and edits a two-line angle measurement on an image: two arm graphics, a draggable center
 * handle, a three-point arc and a text label showing the angle in degrees with one decimal. The
 * points array holds both lines' endpoints, the first line in 0–3 and the second in 4–7. Each draw
 * copies them into the arm arrays, rebuilds the center and arc geometry with recalcGeometry, and
 * then updateAngleLabel computes the spacing-scaled angle and places the label and arc. Drawing
 * caches the center's screen position, which hitTest and getHandleAt read, so both depend on a
 * prior draw. Editing methods write the arm arrays back into points and rebuild the geometry.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
import com.fenvonor.tools.core.lang.ArrayUtils;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CobbAngle extends CompositeGraphic {
    /**
     * The two arm graphics; each is bound to its own eight-value coordinate array below.
     */
    private ArmShape firstArm;
    private ArmShape secondArm;

    /**
     * Per-arm coordinates: indices 0–3 are copied from the line endpoints in points, and 4–7 hold
     * one point near the center, stored twice, which recalcGeometry places at arcRadius from the
     * center handle.
     */
    private double[] firstArmPoints;
    private double[] secondArmPoints;

    /**
     * Screen-space bounding box of the control points, reset to ±100000 sentinels at each draw and
     * grown by extendBounds.
     */
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    /**
     * Which part the last hitTest hit; move and dragHandle choose their behaviour from these
     * flags.
     */
    private boolean hitFirstArm = false;
    private boolean hitSecondArm = false;
    private boolean hitLabel = false;
    private boolean hitCenter = false;

    /**
     * Label offset captured at hitTest, so a label drag adds the whole drag delta to the offset
     * the label had when the drag began instead of accumulating per event.
     */
    private double dragStartOffsetX = 0;
    private double dragStartOffsetY = 0;

    /**
     * User-set displacement of the angle label, exposed through getPoint and setPoint.
     */
    private double labelOffsetX = 0;
    private double labelOffsetY = 0;


    /**
     * The center handle holds one x,y pair; bisectorAngle is the mean of the two arm direction
     * angles from recalcGeometry, in radians, and is used to place the label.
     */
    private CenterHandle centerHandle;
    private double bisectorAngle = 0;

    /**
     * Center handle position in screen pixels, cached by drawHandles for hitTest and getHandleAt.
     */
    private int centerScreenX, centerScreenY;

    /**
     * Three-point arc drawn between the arms; arcRadius is the shorter of one third of each arm
     * segment's length.
     */
    private InterpolatedCurve arcHandle;
    private double arcRadius = 0;

    /**
     * View from the last draw, reused by dragHandle and moveHandle, which receive no view of their
     * own.
     */
    private VisibleImageState currentView;

    /**
     * Arc midpoint, where drawLabel attaches the label once the graphic is modified.
     */
    private double textAnchorX = 0;
    private double textAnchorY = 0;



    /**
     * Sizes the arrays for their roles: eight values per arm, one point for the center and three
     * points for the arc. The label reads "0 deg" until the first draw computes an angle.
     */
    public CobbAngle() {
        setNameFrom(AnnotationType.COBBANGLE);
        editable = false;
        resizable = false;

        firstArmPoints = new double[8];
        secondArmPoints = new double[8];
        firstArm = new ArmShape(true);
        firstArm.setLocked(false);
        firstArm.setRelativeDisplay(true);
        firstArm.setPoints2(firstArmPoints);

        secondArm = new ArmShape(true);
        secondArm.setLocked(false);
        secondArm.setRelativeDisplay(true);
        secondArm.setPoints2(secondArmPoints);
        boundObject = new TextLabel();
        boundObject.setEnabled(false);
        boundObject.setSizeMode("PIXEL");
        boundObject.setAlignment("LEFT");
        boundObject.setText("0 deg");
        boundObject.setListener((CoordinateMapper) this);
        centerHandle = new CenterHandle();
        centerHandle.setPoints2(new double[2]);
        centerHandle.setRelativeDisplay(true);
        double[] arcPoints = new double[6];
        arcHandle = new InterpolatedCurve();
        arcHandle.setRelativeDisplay(true);
        arcHandle.setPoints2(arcPoints);
        setFrozen(true);
    }

    /**
     * Clones each child and gives the arms fresh copies of their coordinate arrays, so edits to
     * the copy's arms do not land in the original's arrays.
     */
    @Override
    protected void deepCopy() {

        super.deepCopy();

        this.firstArm = (ArmShape) this.firstArm.clone();
        this.secondArm = (ArmShape) this.secondArm.clone();
        this.boundObject = (TextLabel) this.boundObject.clone();
        this.firstArmPoints = this.firstArmPoints.clone();
        this.firstArm.setPoints2(this.firstArmPoints);
        this.secondArmPoints = this.secondArmPoints.clone();
        this.secondArm.setPoints2(this.secondArmPoints);
        this.centerHandle = (CenterHandle) this.centerHandle.clone();
        // The center handle gets a new two-element array holding its current values.
        this.centerHandle.setPoints2(new double[] { this.centerHandle.getPoints2()[0], this.centerHandle.getPoints2()[1] });
        this.arcHandle = (InterpolatedCurve) this.arcHandle.clone();

    }

    /**
     * Draws nothing unless points holds exactly eight values. Otherwise it syncs the arm arrays
     * from points, rebuilds the geometry, and draws the arms, bounds and handles. It then
     * recomputes the angle label and draws the label and arc only when the second line has length.
     */
    @Override
    public void draw(Graphics g, Dimension imageSize, Point2D.Double referencePoint1, Point2D.Double referencePoint2,
                     VisibleImageState vs, boolean byPixel) {
        DicomImage currentImage = vs.getModel().getSeries();

        this.currentView = vs;

        applyModel(currentImage);

        if (points.length != 8) { return; }
        // Sentinels so the first extendBounds call replaces them; they must be reset before
        // drawControlPoints grows the box.
        minX = 100000;
        minY = 100000;
        maxX = -100000;
        maxY = -100000;

        PixelDataState ps = vs.getViewport();

        // Only the line endpoints come from points; indices 4–7 of each arm array are owned by
        // recalcGeometry.
        for (int i = 0; i < 4; i++) {
            firstArmPoints[i] = points[i];
            secondArmPoints[i] = points[i + 4];
        }
        recalcGeometry(ps, vs);
        storeState(imageSize, referencePoint1, referencePoint2, ps);

        firstArm.setPoints2(firstArmPoints);
        secondArm.setPoints2(secondArmPoints);


        // When the second line's two endpoints coincide both arms are hidden; the same case skips
        // the label and arc below.
        boolean isCollapsed = (secondArmPoints[0] == secondArmPoints[2])
                && (secondArmPoints[1] == secondArmPoints[3]);

        firstArm.setHidden(isCollapsed);

        firstArm.draw(g, imageSize, referencePoint1, referencePoint2, vs, byPixel);

        secondArm.setHidden(isCollapsed);
        secondArm.draw(g, imageSize, referencePoint1, referencePoint2, vs, byPixel);

        // The bounding box is drawn only for a visible, not hidden graphic; drawHandles checks the
        // same flags itself.
        if (visible && !isHidden()) {
            drawControlPoints(g, vs, ps);
        }

        drawHandles(g, vs, ps);
        updateAngleLabel(ps);

        if ((points[5] != points[7]) || (points[4] != points[6])) {
            // Combined screen coordinates of both arms fill the screenX and screenY arrays.
            screenX = ArrayUtils.addAll(firstArm.screenX, secondArm.screenX);
            screenY = ArrayUtils.addAll(firstArm.screenY, secondArm.screenY);

            boundObject.setVisible(visible);
            boundObject.draw(g, imageSize, referencePoint1, referencePoint2, vs, byPixel);

            // the arc is drawn with half the current line width
            Graphics2D g2 = (Graphics2D) g;
            // The original stroke is restored after the arc so later drawing keeps the full width;
            // a stroke that is not a BasicStroke is left unchanged for the arc.
            Stroke old = g2.getStroke();
            if (old instanceof BasicStroke) {
                BasicStroke bs = (BasicStroke) old;
                g2.setStroke(new BasicStroke((bs.getLineWidth() / 2), bs.getEndCap(), bs.getLineJoin()));
            }
            arcHandle.draw(g, imageSize, referencePoint1, referencePoint2, vs, byPixel);

            g2.setStroke(old);

            // drawLabel also draws the label attached at the arc midpoint, but only when the
            // graphic is modified.
            drawLabel(g, imageSize, vs);
        }
    }

    /**
     * Draws the outline of each arm's first part and a wide handle at the center, and caches the
     * center's screen position. When the graphic is invisible or hidden, the cache keeps its
     * previous values.
     */
    private void drawHandles(Graphics g, VisibleImageState vs, PixelDataState ps) {
        if (visible) {
            if (!isHidden()) {

                firstArm.getFirstArm().drawOutline(g);

                secondArm.getFirstArm().drawOutline(g);


                // The center's stored coordinates go through ps.screenToImage and then the
                // layout's imageToScreen to reach screen pixels.
                Point2D.Double pualuston = ps.screenToImage(centerHandle.getPoints2()[0], centerHandle.getPoints2()[1]);
                Point2D.Double mapped = vs.getLayout().imageToScreen(ps, pualuston);
                centerScreenX = (int) mapped.x;
                centerScreenY = (int) mapped.y;

                drawHandlesWide(g, new int[] { centerScreenX }, new int[] { centerScreenY });

            }
        }

    }

    private void drawLabel(Graphics g, Dimension imageSize, VisibleImageState vs) {
        if (isModified()) {
            Point2D.Double labelPos = new Point2D.Double(textAnchorX, textAnchorY);
            GeometryUtil.mapPoint(labelPos, vs.getViewport(), imageSize, vs.getLayout(), relativeDisplay);
            drawAttached(g, boundObject, labelPos);
        }
    }

    /**
     * Grows the bounds from each line endpoint in points, each arm array point and each arm's
     * first-part endpoints, all mapped to screen. It then draws a gray box one pixel larger on
     * every side and restores the color.
     */
    private void drawControlPoints(Graphics g, VisibleImageState vs, PixelDataState ps) {
        Color oldColor = g.getColor();
        g.setColor(Color.white);
        for (int control = 0; control < 8; control += 2) {
            Point2D.Double uberraschend = ps.screenToImage(points[control], points[control + 1]);
            Point2D.Double mapped = vs.getLayout().imageToScreen(ps, uberraschend);
            extendBounds((int) mapped.x, (int) mapped.y);
            Point2D.Double armSchedule = ps.screenToImage(firstArmPoints[control], firstArmPoints[control + 1]);
            mapped = vs.getLayout().imageToScreen(ps, armSchedule);
            extendBounds((int) mapped.x, (int) mapped.y);
            armSchedule = ps.screenToImage(secondArmPoints[control], secondArmPoints[control + 1]);
            mapped = vs.getLayout().imageToScreen(ps, armSchedule);
            extendBounds((int) mapped.x, (int) mapped.y);
        }

        // Only the first two points, four values, of each first part are used.
        double[] fPoints = firstArm.getFirstArm().getPoints2();
        double[] sPoints = secondArm.getFirstArm().getPoints2();


            for (int control = 0; control < 4; control += 2) {
                Point2D.Double pualuston = ps.screenToImage(fPoints[control], fPoints[control+1]);
                Point2D.Double mapped = vs.getLayout().imageToScreen(ps, pualuston);
                extendBounds((int) mapped.x, (int) mapped.y);
                pualuston = ps.screenToImage(sPoints[control], sPoints[control+1]);
                mapped = vs.getLayout().imageToScreen(ps, pualuston);
                extendBounds((int) mapped.x, (int) mapped.y);
            }

            // Example: bounds of 10 to 50 in x give a width of 40, so the rectangle starts at x 9
            // with width 42.
            int box_width = maxX - minX;
            int box_height = maxY - minY;
            g.setColor(Color.gray);
            g.drawRect(minX - 1, minY - 1, box_width + 2, box_height + 2);


        g.setColor(oldColor);

    }




    /**
     * Widens the bounding box to include the point; each axis and each side is checked
     * independently.
     */
    private void extendBounds(int x, int y) {
        if (x < minX) { minX = x; }
        if (y < minY) { minY = y; }
        if (x > maxX) { maxX = x; }
        if (y > maxY) { maxY = y; }
    }


    /**
     * Copies the line endpoints into the arm arrays. While the graphic is not modified, it moves
     * the center handle to the mean of the four endpoints; once modified, a user-placed center is
     * kept.
     */
    public void updateCenter() {
        for (int i = 0; i < 4; i++) {
            firstArmPoints[i] = points[i];
            secondArmPoints[i] = points[i + 4];
        }
        // Example: a first line (0,0)-(4,0) and a second (0,2)-(4,2) give a center of (2,1).
        double cx = (secondArmPoints[0] + secondArmPoints[2] + firstArmPoints[0] + firstArmPoints[2]) / 4.0;
        double cy = (secondArmPoints[1] + secondArmPoints[3] + firstArmPoints[1] + firstArmPoints[3]) / 4.0;

        if( ! isModified() ) {
            centerHandle.getPoints2()[0] = cx;
            centerHandle.getPoints2()[1] = cy;
        }

    }


    /**
     * Works in two passes. First, each arm's near-center point is set to the center handle and the
     * arms are updated, so each arm's second part spans to the center. Then the direction and
     * length of those parts give a radius and angles, the near-center points move to arcRadius
     * from the center along each direction, and the arms are updated again.
     */
    private synchronized void recalcGeometry(PixelDataState ps, VisibleImageState vs) {
        updateCenter();
        firstArmPoints[4] = centerHandle.getPoints2()[0];
        firstArmPoints[5] = centerHandle.getPoints2()[1];
        firstArmPoints[6] = firstArmPoints[4];
        firstArmPoints[7] = firstArmPoints[5];

        secondArmPoints[4] = centerHandle.getPoints2()[0];
        secondArmPoints[5] = centerHandle.getPoints2()[1];
        secondArmPoints[6] = secondArmPoints[4];
        secondArmPoints[7] = secondArmPoints[5];

        firstArm.updateGeometry(ps, vs);
        secondArm.updateGeometry(ps, vs);

        double[] originSegmentPoints = firstArm.getSecondArm().getPoints2();
        double[] liftedSegmentPoints = secondArm.getSecondArm().getPoints2();

        // One third of each segment's extent; for example, segments 30 and 60 long give 10 and 20,
        // so arcRadius becomes 10.
        double dx1 = (originSegmentPoints[2] - originSegmentPoints[0]) / 3.0;
        double dy1 = (originSegmentPoints[3] - originSegmentPoints[1]) / 3.0;
        double dx2 = (liftedSegmentPoints[2] - liftedSegmentPoints[0]) / 3.0;
        double dy2 = (liftedSegmentPoints[3] - liftedSegmentPoints[1]) / 3.0;

        arcRadius = Math.min(Math.sqrt((dx1 * dx1) + (dy1 * dy1)), Math.sqrt((dx2 * dx2) + (dy2 * dy2)));

        double angle1 = GeometryUtil.atan2Positive(dx1, dy1);
        double angle2 = GeometryUtil.atan2Positive(dx2, dy2);

        bisectorAngle = (angle1 + angle2) / 2.0;

        // Subtracting the cos and sin terms steps back from the center along each segment's angle
        // as returned by atan2Positive.
        double point1x = centerHandle.getPoints2()[0] - (arcRadius * Math.cos(angle1));
        double point1y = centerHandle.getPoints2()[1] - (arcRadius * Math.sin(angle1));

        double point2x = centerHandle.getPoints2()[0] - (arcRadius * Math.cos(angle2));
        double point2y = centerHandle.getPoints2()[1] - (arcRadius * Math.sin(angle2));


        firstArmPoints[4] = point1x;
        firstArmPoints[5] = point1y;
        firstArmPoints[6] = firstArmPoints[4];
        firstArmPoints[7] = firstArmPoints[5];

        secondArmPoints[4] = point2x;
        secondArmPoints[5] = point2y;
        secondArmPoints[6] = secondArmPoints[4];
        secondArmPoints[7] = secondArmPoints[5];

        firstArm.updateGeometry(ps, vs);
        secondArm.updateGeometry(ps, vs);


    }




    /**
     * Measures the angle between the two lines in physical units by scaling x and y differences by
     * the pixel spacing, then formats it with one decimal. It places the label near the center and
     * sets the three arc points, and the arc midpoint becomes the label anchor.
     */
    private synchronized void updateAngleLabel(PixelDataState ps) {
        double xs = ps.getSpacingX();
        double ys = ps.getSpacingY();

        double[] firstPoints = firstArm.getPoints2();
        double[] secondPoints = secondArm.getPoints2();

        // distances between each endpoint of the first arm and each endpoint of the second arm
        double d00 = (((firstPoints[0] - secondPoints[0]) * xs) * ((firstPoints[0] - secondPoints[0]) * xs))
                + (((firstPoints[1] - secondPoints[1]) * ys) * ((firstPoints[1] - secondPoints[1]) * ys));
        double d01 = (((firstPoints[0] - secondPoints[2]) * xs) * ((firstPoints[0] - secondPoints[2]) * xs))
                + (((firstPoints[1] - secondPoints[3]) * ys) * ((firstPoints[1] - secondPoints[3]) * ys));
        double d10 = (((firstPoints[2] - secondPoints[0]) * xs) * ((firstPoints[2] - secondPoints[0]) * xs))
                + (((firstPoints[3] - secondPoints[1]) * ys) * ((firstPoints[3] - secondPoints[1]) * ys));
        double d11 = (((firstPoints[2] - secondPoints[2]) * xs) * ((firstPoints[2] - secondPoints[2]) * xs))
                + (((firstPoints[3] - secondPoints[3]) * ys) * ((firstPoints[3] - secondPoints[3]) * ys));
        double[] distances = new double[] { Math.sqrt(d00), Math.sqrt(d01), Math.sqrt(d10), Math.sqrt(d11) };
        // The smallest of the four distances picks the near endpoint of each line: index 0 pairs
        // first[0] with second[0], 1 pairs first[0] with second[2], 2 pairs first[2] with
        // second[0], and 3 pairs first[2] with second[2]. On a tie the lower index wins.
        int closestIndex = 0;
        for (int i = 1; i < 4; i++) {
            if (distances[i] < distances[closestIndex]) {
                closestIndex = i;
            }
        }

        // orient both direction vectors away from the closest pair of endpoints
        double px1, py1;
        if (closestIndex < 2) {
            px1 = (firstPoints[2] - firstPoints[0]);
            py1 = (firstPoints[3] - firstPoints[1]);
        } else {
            px1 = (firstPoints[0] - firstPoints[2]);
            py1 = (firstPoints[1] - firstPoints[3]);
        }
        double px2, py2;
        if ((closestIndex == 0) || (closestIndex == 2)) {
            px2 = (secondPoints[2] - secondPoints[0]);
            py2 = (secondPoints[3] - secondPoints[1]);
        } else {
            px2 = (secondPoints[0] - secondPoints[2]);
            py2 = (secondPoints[1] - secondPoints[3]);
        }

        // Scaling after the directions are chosen lets unequal x and y spacing change the angle;
        // with equal spacing the result matches the pixel angle.
        px1 *= xs;
        px2 *= xs;
        py1 *= ys;
        py2 *= ys;

        double angle1 = ((GeometryUtil.atan2Positive(px1, py1) * 180) / Math.PI);
        double angle2 = ((GeometryUtil.atan2Positive(px2, py2) * 180) / Math.PI);

        // fold the difference into the range [0, 180]
        Double goodAngle;
        // Example: angles 10 and 350 give -340, plus 360 is 20. Angles 350 and 10 give 340, which
        // is over 180, so the reverse difference -340 plus 360 also gives 20.
        double cobbAngle = angle1 - angle2;
        if (cobbAngle < 0) {
            cobbAngle += 360;
        }
        if (cobbAngle > 180) {
            cobbAngle = angle2 - angle1;
            if (cobbAngle < 0) {
                cobbAngle += 360;
            }

            goodAngle = cobbAngle;

        } else {
            goodAngle = cobbAngle;

        }

        // Exactly one fraction digit, so an angle of 20 prints as "20.0 deg".
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);
        df.setMinimumFractionDigits(1);
        // The label sits 10 units from the center against the bisector direction, then is shifted
        // by the user offset.
        double labelX = centerHandle.getPoints2()[0] - (10 * Math.cos(bisectorAngle));
        double labelY = centerHandle.getPoints2()[1] - (10 * Math.sin(bisectorAngle));
        labelX += labelOffsetX;
        labelY += labelOffsetY;
        GeometryUtil.setTextAt(boundObject, labelX, labelY, df.format(goodAngle) + " deg");


        double[] A = firstArm.getSecondArm().getPoints2();
        double[] B = secondArm.getSecondArm().getPoints2();
        double dx1 = ((A[0] - A[2]) * xs);
        double dy1 = ((A[1] - A[3]) * ys);
        double dx2 = ((B[0] - B[2]) * xs);
        double dy2 = ((B[1] - B[3]) * ys);
        // a1 is the first segment's angle turned by pi and a2 is the second's; when one exceeds
        // the other by more than pi, pi is added to move their mean to the opposite side.
        double a1 = Math.PI + GeometryUtil.atan2Positive(dx1, dy1);
        double a2 = GeometryUtil.atan2Positive(dx2, dy2);
        double a = (a1 + a2) / 2;
        if (((a1 - Math.PI) > a2) || ((a2 - Math.PI) > a1)) {
            a += Math.PI;
        }

        // The arc uses three quarters of arcRadius, and r is divided by the spacing of each axis
        // for the x and y coordinates.
        double r = 0.75 * arcRadius;

        double[] arcPoints = arcHandle.getPoints2();
        arcPoints[0] = centerHandle.getPoints2()[0] + (r / xs * Math.cos(a1));
        arcPoints[1] = centerHandle.getPoints2()[1] + (r / ys * Math.sin(a1));

        arcPoints[2] = centerHandle.getPoints2()[0] + (r / xs * Math.cos(a));
        arcPoints[3] = centerHandle.getPoints2()[1] + (r / ys * Math.sin(a));

        arcPoints[4] = centerHandle.getPoints2()[0] + (r / xs * Math.cos(a2));
        arcPoints[5] = centerHandle.getPoints2()[1] + (r / ys * Math.sin(a2));


        // InterpolatedCurve.draw recomputes its screen vertices only when its recorded view state
        // changes; clearSize is called after the arc points are rewritten.
        arcHandle.clearSize();


        textAnchorX = arcPoints[2];
        textAnchorY = arcPoints[3];


    }

    /**
     * Clears this graphic's size state and that of both arms; the center handle, arc and label are
     * not included.
     */
    @Override
    public void clearSize() {
        super.clearSize();
        firstArm.clearSize();
        secondArm.clearSize();
    }

    /**
     * Records which part is under the point and snapshots the label offset for a possible label
     * drag; the arc counts as a hit but sets no flag. The center test uses the screen position
     * cached by the last drawHandles.
     */
    @Override
    public boolean hitTest(double x, double y) {
        hitFirstArm = firstArm.hitTest(x, y);
        hitSecondArm = secondArm.hitTest(x, y);
        hitLabel = boundObject.hitTest(x, y);
        hitCenter = findHandleAt(x, y, new int[] { centerScreenX }, new int[] { centerScreenY }) != -1;
        dragStartOffsetX = labelOffsetX;
        dragStartOffsetY = labelOffsetY;
        return hitFirstArm || hitSecondArm || hitLabel || hitCenter || arcHandle.hitTest(x, y);
    }

    /**
     * Handle numbering: the first arm's index as returned, the second arm's index shifted by 4,
     * and 8 for the center; moveHandle undoes the same mapping.
     */
    @Override
    public int getHandleAt(double x, double y) {
        int index;
        index = firstArm.getHandleAt(x, y);
        if (index != -1) {
            return index;
        }
        index = secondArm.getHandleAt(x, y);
        if (index != -1) {
            return index + 4;
        }
        index = findHandleAt(x, y, new int[] { centerScreenX }, new int[] { centerScreenY });
        if (index != -1) {
            return 8;
        }
        return -1;
    }

    /**
     * A label hit is routed to dragHandle, which only shifts the label offset. Otherwise every
     * child, including the label, moves by the same drag and the arm line endpoints are written
     * back into points.
     */
    @Override
    public void move(Point start, Point end, DisplayAreaState displayArea, PixelDataState imageData) {
        if (hitLabel) {
            dragHandle(start, end, displayArea, imageData);
        } else {
            firstArm.move(start, end, displayArea, imageData);
            secondArm.move(start, end, displayArea, imageData);
            boundObject.move(start, end, displayArea, imageData);
            centerHandle.move(start, end, displayArea, imageData);
            arcHandle.move(start, end, displayArea, imageData);
            for (int i = 0; i < 4; i++) {
                points[i] = firstArmPoints[i];
                points[i + 4] = secondArmPoints[i];
            }
            clearSize();
        }
    }

    /**
     * Moves only the part recorded by hitTest: an arm, the label offset, or the whole graphic when
     * nothing specific was hit; a center hit moves nothing here. Afterwards points is resynced and
     * the geometry rebuilt using the view kept from the last draw.
     */
    public void dragHandle(Point start, Point end, DisplayAreaState displayArea, PixelDataState imageData) {
        if (hitFirstArm) {
            firstArm.move(start, end, displayArea, imageData);
        } else if (hitSecondArm) {
            secondArm.move(start, end, displayArea, imageData);
        } else if (hitLabel) {
            // The new offset is the start-of-drag offset plus the total delta from start to end.
            Point2D.Double delta = computeDelta(start, end, displayArea, imageData);
            labelOffsetX = dragStartOffsetX + delta.x;
            labelOffsetY = dragStartOffsetY + delta.y;
        } else if (!hitCenter) {
            move(start, end, displayArea, imageData);
        }
        for (int i = 0; i < 4; i++) {
            points[i] = firstArmPoints[i];
            points[i + 4] = secondArmPoints[i];
        }
        firstArm.updateGeometry(imageData, currentView);
        secondArm.updateGeometry(imageData, currentView);
        recalcGeometry(imageData, currentView);
        clearSize();
    }

    /**
     * Indices 0–3 go to the first arm, 4–7 go to the second arm shifted back by 4, and 8 goes to
     * the center; other values change nothing before the resync and rebuild.
     */
    @Override
    public void moveHandle(int index, Point start, Point end, DisplayAreaState displayArea, PixelDataState imageData) {
        if (index < 4) {
            firstArm.moveHandle(index, start, end, displayArea, imageData);
        } else if (index < 8) {
            secondArm.moveHandle(index - 4, start, end, displayArea, imageData);
        } else if (index == 8) {
            centerHandle.moveHandle(0, start, end, displayArea, imageData);
        }
        for (int i = 0; i < 4; i++) {
            points[i] = firstArmPoints[i];
            points[i + 4] = secondArmPoints[i];
        }
        firstArm.updateGeometry(imageData, currentView);
        secondArm.updateGeometry(imageData, currentView);
        recalcGeometry(imageData, currentView);
        clearSize();
    }

    public ArmShape getFirstArm() {
        return firstArm;
    }

    public ArmShape getSecondArm() {
        return secondArm;
    }

    public CenterHandle getCenterHandle() {
        return centerHandle;
    }

    public InterpolatedCurve getArcHandle() {
        return arcHandle;
    }

    /**
     * The single editable point is the label offset, so index is ignored.
     */
    @Override
    public Point2D.Double getPoint(int index) {
        return new Point2D.Double(labelOffsetX, labelOffsetY);
    }

    @Override
    public void setPoint(int index, Point2D.Double p) {
        labelOffsetX = p.x;
        labelOffsetY = p.y;
    }

    @Override
    public int getHandleCount() {
        return 1;
    }

    /**
     * Serializes only the center handle position, as cross_x and cross_y attributes formatted with
     * 4 as the precision argument.
     */
    @Override
    public void appendTo(StringBuilder sb) {
        double[] points = getCenterHandle().getPoints2();
        sb.append(" cross_x=\"")
                .append( XmlWriterUtil.formatDouble(points[0], 4) )
                .append("\" cross_y=\"")
                .append( XmlWriterUtil.formatDouble(points[1], 4) )
                .append("\"");
    }

    /**
     * Child graphics for shared handling; the label is not in this list.
     */
    @Override
    protected ArrayList<TransformableGraphic> getChildren() {
        ArrayList<TransformableGraphic> result = new ArrayList<TransformableGraphic>();
        result.add(firstArm);
        result.add(secondArm);
        result.add(centerHandle);
        result.add(arcHandle);
        return result;
    }

    public String getDisplayName() {
        return getBoundObject().getName();
    }

}
