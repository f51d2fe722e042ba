/*
 * Draws a crosshair overlay made of a short center cross, four outer ticks along the center lines,
 * and a box spanning 30% to 70% of the placed size. All of it is laid out in local coordinates and
 * drawn through an image transform. Callers set position and size with setPlacement, then call
 * setTransforms, because the transforms capture the origin at that moment. Each paint recomputes
 * the layout and lines before drawing. hitTest maps a point back through the inverse transform to
 * find which line or corner lies within tolerance, and separately reports which side of the mapped
 * center the point falls on.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

public class CrosshairOverlay extends JComponent {

    /**
     * Hit distance is measured after the inverse transform, so it is in local layout units rather
     * than screen pixels.
     */
    private static final double HIT_TOLERANCE = 5.0;
    /**
     * Target on-screen line width; paintCrossHair divides it by the transform's scale so lines
     * stay about this wide after scaling.
     */
    private static final double STROKE_WIDTH = 3.0;

    /**
     * Shapes in local coordinates, from 0 to width and 0 to height. updateLines rewrites them on
     * every paint and hitHandle reads them, so hits use the layout of the last paint.
     */
    private transient Line2D innerHorizontal;
    private transient Line2D innerVertical;
    private transient Line2D outerTop;
    private transient Line2D outerBottom;
    private transient Line2D outerLeft;
    private transient Line2D outerRight;
    private transient Line2D boxTop;
    private transient Line2D boxBottom;
    private transient Line2D boxLeft;
    private transient Line2D boxRight;

    private transient Point2D cornerBottomLeft;
    private transient Point2D cornerBottomRight;
    private transient Point2D cornerTopRight;
    private transient Point2D cornerTopLeft;

    /**
     * Maps local layout coordinates to drawing coordinates and is also applied to center; it stays
     * identity until setTransforms.
     */
    private AffineTransform transform;
    /**
     * Maps a hit point back into local coordinates for hitHandle.
     */
    private AffineTransform inverseTransform;

    /**
     * Top-left from the last setPlacement; setTransforms reads it when building both transforms.
     */
    private transient Point2D origin = new Point2D.Double();
    /**
     * Layout center after mapping through transform. getCenter hands out this same object, so
     * callers see it move on each updateGeometry.
     */
    private transient Point2D center = new Point2D.Double();

    /**
     * Size is kept as doubles: the Swing bounds get truncated ints while the layout keeps
     * fractions.
     */
    private double width;
    private double centerX;
    private double leftX;
    private double rightX;
    private double height;
    private double centerY;
    private double topY;
    private double bottomY;

    private static final double HALF = 0.5;
    /**
     * Box edges sit at 30% and 70% of each dimension; with width 200 that is x 60 to 140.
     */
    private static final double LOW_FRACTION = 0.3;
    private static final double HIGH_FRACTION = 0.7;
    /**
     * Half-length of each inner cross arm: 2.5% of width 200 gives an arm from x 95 to 105.
     */
    private static final double TICK_FRACTION = 0.025;
    /**
     * Outer ticks run from 5% to 25% and from 75% to 95% along each center line.
     */
    private static final double NEAR_EDGE_FRACTION = 0.05;
    private static final double INNER_EDGE_FRACTION = 0.25;
    private static final double OUTER_EDGE_FRACTION = 0.75;
    private static final double FAR_EDGE_FRACTION = 0.95;

    /**
     * With zero size and identity transforms, updateGeometry puts center at (0,0); the overlay
     * stays hidden until a caller shows it.
     */
    public CrosshairOverlay() {
        super();

        transform = new AffineTransform();
        inverseTransform = new AffineTransform();

        innerHorizontal = new Line2D.Double();
        innerVertical = new Line2D.Double();
        outerTop = new Line2D.Double();
        outerBottom = new Line2D.Double();
        outerLeft = new Line2D.Double();
        outerRight = new Line2D.Double();

        boxTop = new Line2D.Double();
        boxBottom = new Line2D.Double();
        boxLeft = new Line2D.Double();
        boxRight = new Line2D.Double();

        cornerBottomLeft = new Point2D.Double();
        cornerBottomRight = new Point2D.Double();
        cornerTopRight = new Point2D.Double();
        cornerTopLeft = new Point2D.Double();

        updateGeometry();
        setVisible(false);
    }

    /**
     * Recomputes center with the current transform, which was built from the previous origin, so
     * call setTransforms afterwards. Bounds are cast to int, so a width of 200.7 gives bounds 200
     * while the lines use 200.7.
     */
    public void setPlacement(Point2D pt, double w, double h) {
        origin.setLocation(pt);
        width = w;
        height = h;

        updateGeometry();
        setBounds((int)pt.getX(), (int)pt.getY(), (int)w, (int)h);
    }

    public Point2D getCenter() {
        return center;
    }

    /**
     * A local point p ends up at image(p) shifted by origin: with origin (100,50) and identity
     * image, (10,10) maps to (110,60). The inverse subtracts origin first and then applies
     * inverse, which must undo image for hits to line up, turning (110,60) back into (10,10).
     */
    public void setTransforms(AffineTransform image, AffineTransform inverse) {
        AffineTransform ori = AffineTransform.getTranslateInstance(-origin.getX(), -origin.getY());
        AffineTransform tri = AffineTransform.getTranslateInstance(origin.getX(), origin.getY());

        transform = new AffineTransform();
        transform.concatenate(tri);
        transform.concatenate(image);
        transform.concatenate(ori);
        transform.concatenate(tri);

        inverseTransform = new AffineTransform();
        inverseTransform.concatenate(inverse);
        inverseTransform.concatenate(ori);
    }

    /**
     * True for a rotation strictly between 45 and 135 degrees either way, such as 90;
     * paintCrossHair then swaps which scale governs each stroke.
     */
    public boolean isNearVertical() {
        double deg = rotationAngle();
        return (deg > 45.0) && (deg < 135.0);
    }

    /**
     * Rotation magnitude in degrees, from 0 to 180. For a 90-degree rotation, shear-x is -1 and
     * scale-y is 0, so atan2 gives -90 and the result is 90.
     */
    private double rotationAngle() {
        return Math.abs(Math.toDegrees(Math.atan2(transform.getShearX(), transform.getScaleY())));
    }

    /**
     * Length of the first matrix row. For a scale of (2,3) this is 2; after rotating that scale by
     * 90 degrees the row becomes (0,-3), giving 3, which is why the strokes swap.
     */
    private double scaleX() {
        return Math.sqrt(transform.getShearX() * transform.getShearX() + transform.getScaleX() * transform.getScaleX());
    }

    /**
     * Length of the second matrix row: 3 for a scale of (2,3), and 2 once that scale is rotated 90
     * degrees.
     */
    private double scaleY() {
        return Math.sqrt(transform.getShearY() * transform.getShearY() + transform.getScaleY() * transform.getScaleY());
    }

    /**
     * The handle test uses the point mapped into local coordinates, while the side is judged on
     * the unmapped point against the already mapped center.
     */
    public HitResult hitTest(Point2D q) {
        Point2D i = toImageSpace(q);

        return new HitResult(hitHandle(i), hitSide(q));
    }

    /**
     * Checks shapes in a fixed order and returns the first within tolerance: inner cross, outer
     * ticks, corners, then box edges. Each corner also lies on two edges, so checking corners
     * first makes a click there report the corner. Before the first paint every shape sits at
     * (0,0).
     */
    private HitResult.HandleKind hitHandle(Point2D p) {
        if(innerHorizontal.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.INNER_CROSS_HAIR_HORIZONTAL;
        else if(innerVertical.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.INNER_CROSS_HAIR_VERTICAL;
        else if(outerTop.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.OUTER_CROSS_HAIR_TOP;
        else if(outerBottom.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.OUTER_CROSS_HAIR_BOTTOM;
        else if(outerLeft.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.OUTER_CROSS_HAIR_LEFT;
        else if(outerRight.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.OUTER_CROSS_HAIR_RIGHT;
        else if(cornerBottomLeft.distance(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_BOTTOM_LEFT;
        else if(cornerBottomRight.distance(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_BOTTOM_RIGHT;
        else if(cornerTopRight.distance(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_TOP_RIGHT;
        else if(cornerTopLeft.distance(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_TOP_LEFT;
        else if(boxLeft.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_LEFT;
        else if(boxRight.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_RIGHT;
        else if(boxTop.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_TOP;
        else if(boxBottom.ptSegDist(p) < HIT_TOLERANCE)
            return HitResult.HandleKind.BOX_BOTTOM;
        else
            return HitResult.HandleKind.INVALID;
    }

    /**
     * Picks the axis with the larger offset, where negative dy means above because y grows
     * downward. Center (100,100) and q (110,95) give dx 10 and dy -5, so the result is
     * RIGHT_OF_CENTER. Equal offsets, including q exactly at center, fall through to INVALID.
     */
    private HitResult.CenterSide hitSide(Point2D q) {
        double dx = q.getX() - center.getX();
        double dy = q.getY() - center.getY();

        if(dy < 0.0) {
            if(Math.abs(dy) > Math.abs(dx)) return HitResult.CenterSide.TOP_OF_CENTER;
        } else {
            if(Math.abs(dy) > Math.abs(dx)) return HitResult.CenterSide.BOTTOM_OF_CENTER;
        }

        if(dx > 0.0) {
            if(Math.abs(dx) > Math.abs(dy)) return HitResult.CenterSide.RIGHT_OF_CENTER;
        } else {
            if(Math.abs(dx) > Math.abs(dy)) return HitResult.CenterSide.LEFT_OF_CENTER;
        }

        return HitResult.CenterSide.INVALID;
    }

    /**
     * Returns a new point mapped by the current inverseTransform; q itself is left unchanged.
     */
    private Point2D toImageSpace(Point2D q) {
        Point2D.Double i = new Point2D.Double();
        inverseTransform.transform(q, i);
        return i;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Geometry has to be refreshed before the lines, because the line setters read centerX,
        // leftX and the other values it computes.
        updateGeometry();
        updateLines();
        paintCrossHair((Graphics2D)g);
    }

    /**
     * Derives the layout positions from width and height, then maps center in place through
     * transform. With 200 by 100 this gives center (100,50), with the box spanning x 60 to 140 and
     * y 30 to 70.
     */
    private void updateGeometry() {
        centerX = HALF * width;
        leftX = LOW_FRACTION * width;
        rightX = HIGH_FRACTION * width;

        centerY = HALF * height;
        topY = LOW_FRACTION * height;
        bottomY = HIGH_FRACTION * height;

        center.setLocation(centerX, centerY);
        transform.transform(center, center);
    }

    private void updateLines() {
        updateCrossHairs();
        updateOuterLines();
        updateBoxLines();
    }

    private void updateCrossHairs() {
        updateInnerHorizontal();
        updateInnerVertical();
    }

    private void updateInnerHorizontal() {
        innerHorizontal.setLine(centerX - TICK_FRACTION * width, centerY, centerX + TICK_FRACTION * width, centerY);
    }

    private void updateInnerVertical() {
        innerVertical.setLine(centerX, centerY - TICK_FRACTION * height, centerX, centerY + TICK_FRACTION * height);
    }

    private void updateOuterLines() {
        updateOuterTop();
        updateOuterBottom();
        updateOuterLeft();
        updateOuterRight();
    }

    /**
     * With height 400, the top tick spans y 20 to 100 and the bottom one 300 to 380, leaving a gap
     * on each side of the box edges at 120 and 280.
     */
    private void updateOuterTop() {
        outerTop.setLine(centerX, NEAR_EDGE_FRACTION * height, centerX, INNER_EDGE_FRACTION * height);
    }

    private void updateOuterBottom() {
        outerBottom.setLine(centerX, OUTER_EDGE_FRACTION * height, centerX, FAR_EDGE_FRACTION * height);
    }

    private void updateOuterLeft() {
        outerLeft.setLine(NEAR_EDGE_FRACTION * width, centerY, INNER_EDGE_FRACTION * width, centerY);
    }

    private void updateOuterRight() {
        outerRight.setLine(OUTER_EDGE_FRACTION * width, centerY, FAR_EDGE_FRACTION * width, centerY);
    }

    private void updateBoxLines() {
        updateCornerBottomLeft();
        updateCornerBottomRight();
        updateCornerTopRight();
        updateCornerTopLeft();

        updateBoxBottom();
        updateBoxRight();
        updateBoxTop();
        updateBoxSides();
    }

    private void updateCornerBottomLeft() {
        cornerBottomLeft.setLocation(leftX, bottomY);
    }

    private void updateCornerBottomRight() {
        cornerBottomRight.setLocation(rightX, bottomY);
    }

    private void updateCornerTopRight() {
        cornerTopRight.setLocation(rightX, topY);
    }

    private void updateCornerTopLeft() {
        cornerTopLeft.setLocation(leftX, topY);
    }

    private void updateBoxBottom() {
        boxBottom.setLine(leftX, bottomY, rightX, bottomY);
    }

    private void updateBoxTop() {
        boxTop.setLine(leftX, topY, rightX, topY);
    }

    /**
     * Sets only the left edge; the right edge comes from updateBoxRight.
     */
    private void updateBoxSides() {
        boxLeft.setLine(leftX, topY, leftX, bottomY);
    }

    private void updateBoxRight() {
        boxRight.setLine(rightX, topY, rightX, bottomY);
    }

    /**
     * Saves the Graphics state, draws the ten lines through transform, then restores everything so
     * later painting on the shared Graphics is unaffected. Horizontal lines use innerStroke and
     * vertical ones outerStroke. With a scale of (2,3) and no rotation these are 1.0 and 1.5, both
     * about 3 wide on screen. Corner points are not drawn; they serve only hit testing.
     */
    private void paintCrossHair(Graphics2D g) {
        Color oldBg = g.getBackground();
        Color oldFg = g.getColor();
        Stroke oldStroke = g.getStroke();
        RenderingHints oldHints = g.getRenderingHints();
        AffineTransform oldTransform = g.getTransform();
        Shape oldClip = g.getClip();
        BasicStroke innerStroke = null;
        BasicStroke outerStroke = null;

        g.setRenderingHints(TextRenderer.qualityHints);
        g.setBackground(Color.BLACK);
        g.setColor(Palette.applyBrightness(Palette.SELECTION_BACKGROUND));
        g.setStroke(new BasicStroke((float)STROKE_WIDTH));
        // Concatenates with the incoming transform and keeps the incoming clip.
        g.transform(transform);

        // stroke widths compensate for the scaling of the overlay transform
        if(isNearVertical()) {
            innerStroke = new BasicStroke((float)(STROKE_WIDTH / scaleX()));
            outerStroke = new BasicStroke((float)(STROKE_WIDTH / scaleY()));
        } else {
            innerStroke = new BasicStroke((float)(STROKE_WIDTH / scaleY()));
            outerStroke = new BasicStroke((float)(STROKE_WIDTH / scaleX()));
        }

        g.setStroke(innerStroke);
        g.draw(innerHorizontal);
        g.draw(outerLeft);
        g.draw(outerRight);
        g.draw(boxTop);
        g.draw(boxBottom);

        g.setStroke(outerStroke);
        g.draw(innerVertical);
        g.draw(outerTop);
        g.draw(outerBottom);
        g.draw(boxLeft);
        g.draw(boxRight);

        g.setClip(oldClip);
        g.setTransform(oldTransform);
        g.setRenderingHints(oldHints);
        g.setBackground(oldBg);
        g.setColor(oldFg);
        g.setStroke(oldStroke);
    }
}
