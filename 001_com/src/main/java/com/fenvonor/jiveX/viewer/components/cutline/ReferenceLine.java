package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.VectorMath;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewer.SectionSynchronizer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.SpinnerNumberModel;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * Line showing where the image of a target viewport cuts the image of a source viewport.
 */
public class ReferenceLine
{

    private ImageViewportModel sourceViewer;
    private ImageViewportModel targetViewer;
    private CutlineModel renderState = null;
    private Dimension size = new Dimension(150, 150);
    private Point position = new Point(150, 150);
    private Line2D.Double line;
    private int index;
    private int orientation;
    /**
     * Display angle of the line in radians (0 - 2PI).
     */
    private double angle = 0;
    /**
     * Length of the visible part of the line.
     */
    private double offset = 0;
    /**
     * True if the line had to be clipped against the bounds.
     */
    private boolean midpointMode = false;
    private boolean frozen = false;
    private boolean highlighted = false;
    /**
     * While set, anchor updates are skipped.
     */
    private boolean updating = false;
    /**
     * One slot per cutline zone plus one extra.
     */
    private Point[] handles = new Point[CutlineConstants.CutlineZone.values().length + 1];
    private Point2D.Double anchor;
    private CutlineZoneLayout startHandle = null;
    private CutlineZoneLayout endHandle = null;
    /**
     * Weights of the start and end of the line relative to the anchor.
     */
    private double[] weights = null;
    private boolean moved = false;
    private Color color;
    private float[] colorComponents;
    /**
     * Bounds of the cutline area
     */
    private Rectangle bounds;
    private ScoutView pointer;
    private final ReferenceLineController controller = new ReferenceLineController(this);

    public ReferenceLine(ImageViewportModel viewer1, ImageViewportModel viewer2)
    {
        this.sourceViewer = viewer1;
        this.targetViewer = viewer2;

        DicomImage image = viewer2.getDicomInformation();
        // Initial orientation comes from the target image's volume render state. It must be set
        // before endHandle, which reads it.
        CutlineModel renderState = new CutlineModel(MPRUtilities.getVolumeRenderState(image).getInitialOrientation());
        setRenderState(renderState);

        startHandle = new CutlineZoneLayout(this);
        endHandle = new CutlineZoneLayout(getRenderState(), this);
    }

    public Dimension getSize()
    {
        return size;
    }

    public void setSize(Dimension size)
    {
        this.size = size;
    }

    public Point getPosition()
    {
        return position;
    }

    public void setPosition(Point position)
    {
        this.position = position;
    }

    public double getAngle()
    {
        return angle;
    }

    public void setAngle(double angle)
    {
        this.angle = angle;
    }

    public double getOffset()
    {
        return offset;
    }

    public void setOffset(double offset)
    {
        this.offset = offset;
    }

    public boolean isMidpointMode()
    {
        return midpointMode;
    }

    public void setMidpointMode(boolean mode)
    {
        this.midpointMode = mode;
    }

    public Point2D.Double getCenter()
    {
        Point2D.Double center = null;

        // midpointMode is set by clipLine when an end was outside the clip area. Both branches
        // give the same midpoint for a non-null line.
        if (midpointMode)
        {
            center = lineMidpoint();
        }
        else
        {
            center = fieldMidpoint();
        }
        return center;
    }

    private Point2D.Double lineMidpoint()
    {
        double x2 = 0, x1 = 0, y2 = 0, y1 = 0, xc = 0, yc = 0;

        x2 = line.getP2().getX();
        x1 = line.getP1().getX();
        y2 = line.getP2().getY();
        y1 = line.getP1().getY();

        // Min plus half the span equals the plain average, e.g. x1 10 and x2 4 give 4 + 3 = 7. A
        // null line throws here.
        xc = Math.min(x2, x1) + (Math.abs(x2 - x1) / 2);
        yc = Math.min(y2, y1) + (Math.abs(y2 - y1) / 2);

        return new Point2D.Double(xc, yc);
    }

    private Point2D.Double fieldMidpoint()
    {
        double xc = 0, yc = 0;
        // Same midpoint as lineMidpoint, but a null line gives (0,0).
        if (line != null)
        {
            xc = Math.min(line.x2, line.x1) + (Math.abs(line.x2 - line.x1) / 2);
            yc = Math.min(line.y2, line.y1) + (Math.abs(line.y2 - line.y1) / 2);
        }

        return new Point2D.Double(xc, yc);
    }

    /**
     * @return value in rads wrt +ve X axis.
     * @param inLine the line to use
     */
    private double lineAngle(Line2D.Double inLine)
    {
        Vector2d start = new Vector2d(inLine.x2 - inLine.x1, inLine.y2 - inLine.y1);
        double angle = Math.atan2(start.y, start.x);
        return angle;
    }

    public void updateAngle()
    {
        double rawAngle = lineAngle(line);

        /* Ensure display angle goes from 0 -> 2PI */
        double displayAngle = 0;
        // atan2 yields values in (-π, π]. Zero and negatives get 2π added, so the result lies in
        // (0, 2π]: -π/2 becomes 3π/2 and 0 becomes 2π. Screen y grows downward, so larger angles
        // turn clockwise on screen.
        if (rawAngle > 0)
        {
            displayAngle = rawAngle;
        }
        else
        {
            displayAngle = (2 * Math.PI) + rawAngle;
        }
        setAngle(displayAngle);
    }

    /**
     * Calculate the angle between this and the other line.
     *
     * @return the angle between this and the other line in rads.
     * @param otherLine the line to use
     */
    public double angleBetween(ReferenceLine otherLine)
    {
        double angleOfOther = lineAngle(otherLine.getLine());
        double thisAngle = lineAngle(this.getLine());
        // Measures how far the pair is from perpendicular. With this line at 0 and the other at
        // π/2, alpha is -π/2 and the result is 0; parallel lines give π/2. Both lines must be
        // non-null.
        double alpha = thisAngle - angleOfOther;
        double angle = -(Math.PI / 2) - alpha;
        if (alpha < 0)
        {
            return angle;
        }
        angle = (Math.PI / 2) - alpha;
        return angle;
    }

    /**
     * Create (or refresh) the underlying cutline shape using the current form. Rescale the transformed form from image
     * pixels to the screen pixels. The line is clipped to fit the display canvas.
     *
     * @return TRUE if successful
     */
    public boolean refresh()
    {
        boolean success = false;

        // Both viewports need an image state before any geometry is read. Returning here leaves
        // every field untouched.
        if (!isViewportReady(sourceViewer) || !isViewportReady(targetViewer))
        {
            return false;
        }

        DicomImage sourceImage = sourceViewer.getDicomInformation();
        PixelDataState sourcePixelDataState = sourceImage.getImageState().getPixelDataState();
        DisplayAreaState sourceDisplayState = sourceViewer.getImageState().getDisplayArea();
        ImagePlane sourceImagePlane = sourceImage.getImagePlane();
        if (sourceImagePlane == null)
        {
            return false;
        }
        getRenderState().setScale((float) sourceDisplayState.getZoom());

        Dimension canvasSize = sourceViewer.getViewportSize();

        ImagePlane targetImagePlane = targetViewer.getDicomInformation().getImagePlane();
        if (targetImagePlane == null)
        {
            return false;
        }

        /* Cutline line */
        Line2D.Double cutline = sourceImage.getImageStateModel().getDicomInformation().getCutline(targetViewer.getDicomInformation().getImageStateModel().getDicomInformation(), false);
        double x1 = cutline.getP1().getX(), y1 = cutline.getP1().getY(), x2 = cutline.getP2().getX(), y2 = cutline.getP2().getY();
        // Any coordinate beyond ±1E06 rejects the line. refresh then returns false without
        // scaling, clipping or updating the anchor, and the stored line is left as it was.
        if (x1 > 1E06 || y1 > 1E06 || x2 > 1E06 || y2 > 1E06 || x1 < -1E06 || y1 < -1E06 || x2 < -1E06
                || y2 < -1E06)
        {
            return false;
        }

        /* Set up the scout pointer */
        ScoutView.ScoutState pState = ScoutView.compareScouts(sourceImage, targetViewer.getDicomInformation());
        setPointer(new ScoutView());
        getPointer().setState(pState);

        /* Set clip so that only the part of the image is drawn */
        Point2D.Double start = sourceDisplayState.imageToScreen(sourcePixelDataState, new Point2D.Double(0, 0));
        Point2D.Double end = sourceDisplayState.imageToScreen(sourcePixelDataState,
                new Point2D.Double(sourcePixelDataState.getViewWidth(), sourcePixelDataState.getViewHeight()));

        // The on-screen image area cut to the canvas: the top-left is raised to at least 0 and the
        // bottom-right lowered to at most the canvas size. With the image off the canvas, width or
        // height can be zero or negative.
        Rectangle clipRect = new Rectangle();
        clipRect.x = (int) Math.max(start.x, 0);
        clipRect.y = (int) Math.max(start.y, 0);
        clipRect.width = (int) Math.min(end.x, canvasSize.width) - clipRect.x;
        clipRect.height = (int) Math.min(end.y, canvasSize.height) - clipRect.y;

        getPointer().setClipRect(clipRect);

        double sx = sourcePixelDataState.getZoomX(), sy = sourcePixelDataState.getZoomY();
        // Only a negative zoom is replaced by 1. These values divide the line coordinates in
        // scaleLine.
        if (sx < 0)
        {
            sx = 1;
        }
        if (sy < 0)
        {
            sy = 1;
        }

        getPointer().scaleX = 1;
        getPointer().scaleY = 1;
        getPointer().offsetX = 0;
        getPointer().offsetY = 0;

        /* Convert the line to screen coords */
        line = scaleLine(sourcePixelDataState, sourceDisplayState, sx, sy, cutline);
        // A separate Rectangle, so bounds and the pointer's clip rectangle share no state.
        bounds = new Rectangle(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

        /* Clip against the image area */
        Point2D.Double[] clipPoints = clipLine(clipRect, line);
        /* Initialize line length and spacing if not yet done */
        if (!getRenderState().isDirty() && sourceImage.getImageStateModel().getDicomInformation().isVRT())
        {
            float spacing = MPRUtilities.getVolumeRenderState(sourceImage).getImageSpacing();
            getRenderState().setSegmentsAndLength(19, spacing);

            updateAngle();
            getRenderState().setAngle(angle);
        }

        /* Take the length from the series generator dialog when ortho is enabled */
        if (SeriesGeneratorDialog.isDialogShowing() && SeriesGeneratorDialog.isOrthoEnabled())
        {
            SeriesGeneratorDialog dialog = SeriesGeneratorDialog.getInstance(sourceViewer.getViewingSection()
                    .getViewerModel());

            // Only the focused source viewport takes its length from the start spinner. The line
            // is locked when its index matches the dialog's ortho selection. Settings are reloaded
            // for every source.
            if (sourceViewer.isFocused())
            {
                SpinnerNumberModel model = dialog.getStartModel();
                getRenderState().setLength(model.getNumber().floatValue());
                getRenderState().updateSegmentCount();
                getRenderState().setLocked(index == dialog.getOrthoSelectionIndex());
            }

            dialog.loadSettingsFromSeries();
        }

        // The line takes its clipped ends before updateAnchor, so the center and crossing used for
        // the anchor come from the visible segment.
        line.setLine(clipPoints[0], clipPoints[1]);
        updateAnchor(null);

        success = true;

        return success;
    }

    public void updateAnchor(Point2D.Double p)
    {
        // Skipped entirely while updating, so anchor and frozen stay as they are.
        if (isUpdating())
        {
            return;
        }

        /* Find other cutline */
        int nOtherIndex = 0;
        // Cutlines are paired per source viewport: index 0 pairs with 1, and any other index pairs
        // with 0.
        if (index == 0)
        {
            nOtherIndex = 1;
        }
        ReferenceLine other = CutlineViewportManager.getInstance().getCutlineSection(sourceViewer, nOtherIndex);
        if (other != null && other.getLine() != null)
        {
            // With a partner line, p is ignored. The anchor is the crossing of the two infinite
            // lines, else the current anchor, else this line's center.
            Point2D.Double ip = intersect(other.getLine(), this.line);
            if (ip == null)
            {
                if (getAnchor() != null)
                {
                    ip = getAnchor();
                }
                else
                /* No intersection... force center */
                {
                    ip = getCenter();
                }
            }

            // Both lines receive the same point object. Only this line is unfrozen.
            setAnchor(ip);
            other.setAnchor(ip);
            setFrozen(false);

            return;
        }

        /* Single line */
        if (p == null && getAnchor() == null)
        /* No anchor... force to center */
        {
            setAnchor(getCenter());
            setFrozen(true);
            return;
        }

        // When p is null and an anchor already exists, nothing changes.
        if (p != null)
        /* User has set the anchor */
        {
            setAnchor(p);
            setFrozen(false);
            return;
        }
    }

    /**
     * Convert to screen pixel coords and update.
     *
     * @return the line with screen pixel coords.
     * @param imageState the image state to use
     * @param scaledReferenceLine the line in image coords to use
     * @param scaleX the scale in X
     * @param scaleY the scale in Y
     * @param displayArea the display parameters to use
     */
    private Line2D.Double scaleLine(PixelDataState imageState, DisplayAreaState displayArea, double scaleX,
            double scaleY, Line2D.Double scaledReferenceLine)
    {

        /* Correct for pixel non-uniformity */

        Point2D.Double p1 = new Point2D.Double(scaledReferenceLine.x1 / scaleX, scaledReferenceLine.y1 / scaleY);

        Point2D.Double p2 = new Point2D.Double(scaledReferenceLine.x2 / scaleX, scaledReferenceLine.y2 / scaleY);

        /* Translate to zoomed coords */
        p1 = imageState.screenToImage(p1.x, p1.y);

        p2 = imageState.screenToImage(p2.x, p2.y);

        /* Translate to display pixel coords */
        p1 = displayArea.imageToScreen(imageState, p1);

        p2 = displayArea.imageToScreen(imageState, p2);

        // The int casts truncate toward zero, e.g. 12.9 becomes 12 and -2.7 becomes -2. A new line
        // is returned and the input line is left as it was.
        scaledReferenceLine = new Line2D.Double((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);

        return scaledReferenceLine;
    }

    /**
     * Clip a line to a rectangle.
     *
     * @param clipRectangle the clip bounds
     * @param line the line to clip
     * @return the clipped end points (in a 2 element array)
     */
    private Point2D.Double[] clipLine(Rectangle clipRectangle, Line2D.Double line)
    {
        Point2D start = line.getP1();
        Point2D end = line.getP2();
        // Rectangle.contains counts the left and top edges as inside and the right and bottom
        // edges as outside.
        boolean startInside = clipRectangle.contains(start), endInside = clipRectangle.contains(end);
        // Line2D.Double.getP1 and getP2 return Point2D.Double, so the casts hold. s and e start as
        // the unclipped ends.
        Point2D.Double s = (Point2D.Double) start, e = (Point2D.Double) end;

        if (startInside && endInside)
        {
            setOffset(Math.abs(start.distance(end)));
            setMidpointMode(false);

            return new Point2D.Double[]
            { s, e };
        }

        /* At least one end is not inside -> compute intersection */
        Line2D.Double[] boundaryLines = new Line2D.Double[4];

        // Edges in order bottom, right, top, left, each spanning its full side of the clip
        // rectangle.
        boundaryLines[0] = new Line2D.Double();
        boundaryLines[0].x1 = clipRectangle.x + clipRectangle.width;
        boundaryLines[0].y1 = clipRectangle.y + clipRectangle.height;
        boundaryLines[0].x2 = clipRectangle.x;
        boundaryLines[0].y2 = clipRectangle.y + clipRectangle.height;

        boundaryLines[1] = new Line2D.Double();
        boundaryLines[1].x1 = clipRectangle.x + clipRectangle.width;
        boundaryLines[1].y1 = clipRectangle.y + clipRectangle.height;
        boundaryLines[1].x2 = clipRectangle.x + clipRectangle.width;
        boundaryLines[1].y2 = clipRectangle.y;

        boundaryLines[2] = new Line2D.Double();
        boundaryLines[2].x1 = clipRectangle.x;
        boundaryLines[2].y1 = clipRectangle.y;
        boundaryLines[2].x2 = clipRectangle.x + clipRectangle.width;
        boundaryLines[2].y2 = clipRectangle.y;

        boundaryLines[3] = new Line2D.Double();
        boundaryLines[3].x1 = clipRectangle.x;
        boundaryLines[3].y1 = clipRectangle.y;
        boundaryLines[3].x2 = clipRectangle.x;
        boundaryLines[3].y2 = clipRectangle.y + clipRectangle.height;

        /* Determine which boundary lines are involved */
        Point2D ip = null;
        Vector intersections = null;
        double startDelta = 0, endDelta = 0;
        boolean intersects = false;

        if (!startInside)
        {
            intersections = new Vector();
            for (int i = 0; i < boundaryLines.length; i++)
            {
                // intersectsLine tests the finite segments, while intersect then computes the
                // crossing of the infinite lines.
                if (boundaryLines[i].intersectsLine(line))
                {
                    ip = intersect(line, boundaryLines[i]);

                    if (ip != null)
                    {
                        intersections.add(ip);
                        intersects = true;
                    }
                }
            }
            /* There may be two intersections where the line exits at top and bottom. */
            if (intersections.size() > 1)
            {
                /* Find the closest point (ref start) and just use that */
                Point2D.Double ip1 = (Point2D.Double) intersections.get(0);
                Point2D.Double ip2 = (Point2D.Double) intersections.get(1);
                // Of the first two crossings, the one nearer the original start wins. A line that
                // crosses no edge keeps its start.
                s = (ip1.distance(s) < ip2.distance(s)) ? ip1 : ip2;
            }
            else if (intersects)
            {
                s = (Point2D.Double) intersections.get(0);
            }
            if (intersects)
            {
                // Amount trimmed off the start; it stays 0 when no edge is crossed.
                startDelta = s.distance(start);
            }
        }
        if (!endInside)
        {
            // The end pass re-tests all four edges. With both ends outside it finds the same
            // crossings, and each end takes the nearer one.
            intersections = new Vector();
            for (int i = 0; i < boundaryLines.length; i++)
            {
                if (boundaryLines[i].intersectsLine(line))
                {
                    ip = intersect(line, boundaryLines[i]);

                    if (ip != null)
                    {
                        intersections.add(ip);
                        intersects = true;
                    }
                }
            }
            /* There may be two intersections where the line exits at top and bottom. */
            if (intersections.size() > 1)
            {
                /* Find the closest point (ref end) and just use that */
                Point2D.Double ip1 = (Point2D.Double) intersections.get(0);
                Point2D.Double ip2 = (Point2D.Double) intersections.get(1);
                e = (ip1.distance(e) < ip2.distance(e)) ? ip1 : ip2;
            }
            else if (intersects)
            {
                e = (Point2D.Double) intersections.get(0);
            }
            if (intersects)
            {
                endDelta = e.distance(end);
            }
        }
        // Visible length after trimming. A horizontal line from x=0 to x=100 clipped to x 10..60
        // gives startDelta 10, endDelta 40 and offset 50.
        setOffset(Math.abs(start.distance(end) - startDelta - endDelta));
        // Set whenever either end lies outside, even if no edge was crossed and the ends stay as
        // given.
        setMidpointMode(true);

        return new Point2D.Double[]
        { s, e };
    }

    /**
     * Calculate the intersection of two lines
     *
     * @param l1 The first line
     * @return The intersection, or null if there is none
     * @param l2 The second line
     */
    private Point2D.Double intersect(Line2D.Double l1, Line2D.Double l2) throws IllegalArgumentException
    {
        double x1 = l1.getX1(), y1 = l1.getY1(), x2 = l1.getX2(), y2 = l1.getY2(), x3 = l2.getX1(), y3 = l2.getY1(), x4 = l2
                .getX2(), y4 = l2.getY2();
        double ex, ey, d, xre, yre;
        // Determinant form of the crossing of the two infinite lines through each pair of points,
        // so the result may lie outside both segments. For (0,0)-(2,2) and (0,2)-(2,0): ex = -8,
        // ey = -8, d = -8, giving (1,1).
        ex = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4));
        ey = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4));
        d = ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4));
        xre = ex / d;
        yre = ey / d;

        // Null comes back only for a NaN coordinate. That needs d and the matching numerator to be
        // zero together, as with a zero-length segment or coincident lines.
        if (Double.isNaN(xre) || Double.isNaN(yre))
        {
            return null;
        }

        return new Point2D.Double(xre, yre);
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public void setBounds(Rectangle b)
    {
        this.bounds = b;
    }

    public Line2D.Double getLine()
    {
        return line;
    }

    public ImageViewportModel getSourceViewer()
    {
        return sourceViewer;
    }

    public ImageViewportModel getTargetViewer()
    {
        return targetViewer;
    }

    /**
     * Rotate the oblique volume of the target viewport about the normal of the source image plane.
     *
     * @param radians The required rotation
     */
    public void rotateOblique(double radians)
    {

        // NaN falls back to a one-degree rotation.
        if (Double.isNaN(radians))
        {
            radians = Math.toRadians(1.0F);
        }

        ImagePlane ip = sourceViewer.getDicomInformation().getImagePlane();
        ViewingSectionModel viewingSection = targetViewer.getViewingSection();
        ObliqueRendererState tRenderState = MPRUtilities.getObliqueRendererState(viewingSection.getImageCollection()
                .getCurrentImage());

        Vector3d normal = new Vector3d(ip.getNormalVector());
        double[] m = MPRUtilities.getInitialOrientationTransformationMatrix(viewingSection.getImageCollection()
                .getCurrentImage());
        Matrix3d voxelToPatientTransform = new Matrix3d();
        // Elements 0-2, 4-6 and 8-10 of m become the columns of the 3x3; the other elements are
        // not used.
        voxelToPatientTransform.setColumn(0, m[0], m[1], m[2]);
        voxelToPatientTransform.setColumn(1, m[4], m[5], m[6]);
        voxelToPatientTransform.setColumn(2, m[8], m[9], m[10]);
        // The inverse maps the source plane normal into the frame handed to applyOrientation.
        // Matrix3d.invert throws SingularMatrixException for a singular matrix.
        voxelToPatientTransform.invert();

        Vector3d rotationVector = VectorMath.multiply(voxelToPatientTransform, normal);
        // A zero normal would normalize to NaN components.
        rotationVector.normalize();
        AxisAngle4d rotationAxis = new AxisAngle4d(rotationVector, radians);
        Matrix4d matrix4d = new Matrix4d();
        matrix4d.set(rotationAxis);
        Matrix3d matrix3d = new Matrix3d();
        // Only the rotation part goes on; an axis-angle rotation has unit scale.
        matrix4d.getRotationScale(matrix3d);
        tRenderState.applyOrientation(matrix3d);
    }

    /**
     * Respond to the drag operation, ensuring that the two viewports are synchronized.
     *
     * @param currentMouseLocationInDisplaySpace The mouse location
     */
    public void dragTo(Point currentMouseLocationInDisplaySpace)
    {
        ImageState state = sourceViewer.getImageState();
        // The mouse point goes from screen to image through the display area, then out again
        // through the pixel data state, which is the space the localizer receives here.
        Point2D.Double p = state.getDisplayArea().screenToImagePoint(state.getPixelDataState(),
                currentMouseLocationInDisplaySpace);
        Point2D.Double p1 = state.getPixelDataState().imageToScreen(p.x, p.y);
        sourceViewer.getViewingSection().getViewerModel().getViewerFunctions().getPanelModel().getLocalizer()
                .shiftPlane(sourceViewer, targetViewer.getViewingSection(), p1);

        // Read after localizing, then propagated to the other series of the target section.
        int n = targetViewer.getViewingSection().getScrollModel().getValue();
        targetViewer.getViewingSection().getImageViewer().refreshAll();
        SectionSynchronizer.propagateToSeries(targetViewer.getViewingSection(), n);
    }

    /**
     * Respond to the drag operation, ensuring that all corresponding viewports are synchronized.
     *
     * @param screenPos the screen position to use
     */
    public void dragAllTo(Point screenPos)
    {
        FunctionHost2 functionHost = sourceViewer.getViewingSection().getViewerModel().getViewerFunctions()
                .getPanelModel();
        // With no corresponding viewports nothing happens, not even the anchor update. Otherwise
        // the same anchor is set once per viewport.
        for (ImageViewportModel viewer : CutlineViewportManager.getInstance().getCorrespondingSections(sourceViewer))
        {
            ImageState state = sourceViewer.getImageState();
            Point2D.Double p = state.getDisplayArea().screenToImagePoint(state.getPixelDataState(), screenPos);
            ViewingSectionModel viewingSection = viewer.getViewingSection();
            functionHost.getLocalizer().shiftPlane(sourceViewer, viewingSection, p);

            updateAnchor(new Point2D.Double(screenPos.x, screenPos.y));
        }
    }

    /**
     * Ensure all oblique volumes share the orientation of the viewport that owns this cutline.
     *
     * @param fullOblique TRUE to reset each oblique to its slice plane, else move the obliques to the anchor
     */
    public void syncOblique(boolean fullOblique)
    {
        HomVector hvCursorInVoxels = new HomVector();

        FunctionHost2 functionHost = sourceViewer.getViewingSection().getViewerModel().getViewerFunctions()
                .getPanelModel();
        // Only an oblique source render state is synchronized; anything else returns with no
        // change.
        if (null == sourceViewer.getDicomInformation() || !MPRUtilities.isObliqueRenderState(sourceViewer.getDicomInformation()))
        {
            return;
        }

        ObliqueRendererState orientationManager = MPRUtilities.getObliqueRendererState(sourceViewer.getDicomInformation());
        ImageState state = sourceViewer.getImageState();
        if (fullOblique)
        {
            // planeNormal holds the center of the slice geometry (its rotation center). The slice
            // plane is reset to it, and its projection onto the source image plane is localized
            // into the target.
            HomogeneousVector planeNormal = new HomogeneousVector(orientationManager.getRotationCenter());
            orientationManager.setSlicePlane(planeNormal);

            /* Find the projection of the center of the source image onto the source plane */
            double[] centerOfViewedImage = new double[]
            { planeNormal.getX(), planeNormal.getY(), planeNormal.getZ() };

            Point2D.Double p = sourceViewer.getDicomInformation().getImagePlane().getProjection(centerOfViewedImage);

            functionHost.getLocalizer().shiftPlane(sourceViewer, targetViewer.getViewingSection(), p);
        }
        else
        {
            // A frozen anchor is the forced center from updateAnchor and leaves the cursor alone.
            if (null != getAnchor() && !frozen)
            { // Don't adjust if single anchor created using mid point
                // The anchor is a screen point, taken to image coordinates and then to voxel
                // coordinates.
                hvCursorInVoxels = ToolBox.toWorldCoordinates(state.getDisplayArea().screenToImage(
                        state.getPixelDataState(), getAnchor()), state.getPixelDataState().getPixelData());
                orientationManager.setSlicePlane(hvCursorInVoxels.toFloatHomVector());
            }
        }

        /* Repeat this all other obliques */
        for (ImageViewportModel viewer : CutlineViewportManager.getInstance().getCorrespondingSections(sourceViewer))
        {
            if (null != viewer && viewer.hasImageState() && null != viewer.getDicomInformation()
                    && MPRUtilities.isObliqueRenderState(viewer.getDicomInformation()))
            {
                ObliqueRendererState renderState = MPRUtilities.getObliqueRendererState(viewer.getDicomInformation());
                if (fullOblique)
                {

                    HomogeneousVector planeNormal = new HomogeneousVector(renderState.getRotationCenter());
                    renderState.setSlicePlane(planeNormal);

                    /* Find the projection of the center of the source image onto the source plane */
                    double[] centerOfViewedImage = new double[]
                    { planeNormal.getX(), planeNormal.getY(), planeNormal.getZ() };

                    // Each viewer's own image plane is used for the projection, but localizing
                    // always starts from sourceViewer.
                    Point2D.Double p = viewer.getDicomInformation().getImagePlane().getProjection(centerOfViewedImage);

                    functionHost.getLocalizer().shiftPlane(sourceViewer, viewer.getViewingSection(), p);
                }
                else if (null != getAnchor() && !frozen)
                {
                    // hvCursorInVoxels was set above under this same condition, so every oblique
                    // centers its slice plane on the source cursor.
                    renderState.setSlicePlane(hvCursorInVoxels.toFloatHomVector());
                }
            }
        }
    }

    public CutlineZoneLayout getStartHandle()
    {
        return startHandle;
    }

    public CutlineZoneLayout getEndHandle()
    {
        return endHandle;
    }

    public boolean isMoved()
    {
        return moved;
    }

    public void setMoved(boolean b)
    {
        this.moved = b;
    }

    /**
     * True if the viewport has an image state.
     *
     * @return true if the viewport has an image state.
     * @param viewer the viewer to check
     */
    private boolean isViewportReady(ImageViewportModel viewer)
    {
        boolean result = false;

        if (null != viewer && viewer.hasImageState())
        {
            result = true;
        }

        return result;
    }

    public Color getColor()
    {
        // updateColor must have set a color first. Highlighting returns a new copy with alpha 150
        // of 255 and leaves the stored color as it is.
        if (highlighted)
        {
            return new Color(color.getRed(), color.getGreen(), color.getBlue(), 150);
        }

        return color;
    }

    /**
     * Set the color from the image of the viewport.
     *
     * @param viewer The viewport
     */
    public void updateColor(ImageViewportModel viewer)
    {
        // A viewport without an image keeps the previous color.
        DicomImage image = viewer.getDicomInformation();
        if (null != image)
        {
            color = CutlineViewportManager.getInstance().getCutlineColor(image.cutlineIndex);
        }
    }

    public void updateColorComponents(ImageViewportModel viewer)
    {
        // A viewport without an image keeps the previous components.
        DicomImage image = viewer.getDicomInformation();
        if (null != image)
        {
            colorComponents = CutlineViewportManager.getInstance().getCutlineColorComponents(image.cutlineIndex);
        }
    }

    public float[] getColorComponents()
    {
        return colorComponents;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public Point[] getHandles()
    {
        return handles;
    }

    /**
     * Set the handle coords.
     *
     * @param point the point to set
     * @param index the index to set it at
     */
    public void setHandle(Point point, int index)
    {
        // index must lie within the handles array.
        handles[index] = point;
    }

    public Point2D.Double getAnchor()
    {
        return anchor;
    }

    public void setAnchor(Point2D.Double anchor)
    {
        this.anchor = anchor;
    }

    public double[] getWeights()
    {
        return weights;
    }

    private void setWeights(double[] weights)
    {
        this.weights = weights;
    }

    public void computeWeights()
    {
        double offset = this.getOffset();
        // deadCenter is half the rotation-center zone, and width spans one translate plus one
        // rotate zone, both scaled by the visible length. Each weight is the anchor's distance to
        // that end beyond the dead zone, in units of width. Without an anchor both weights are 1.
        // An offset of 0 gives infinite or NaN weights.
        double deadCenter = CutlineConstants.CutlineZone.ROTATION_CENTER_ZONE.getWeight() * offset / 2;
        double width = CutlineConstants.CutlineZone.TRANSLATE_ZONE_LEFT.getWeight() * offset
                + CutlineConstants.CutlineZone.ROTATE_ZONE_LEFT.getWeight() * offset;
        double startWeight = 1;
        double endWeight = 1;
        Point2D.Double p = this.getAnchor();
        if (p != null)
        {
            double startDist = this.getLine().getP1().distance(p);
            double endDist = this.getLine().getP2().distance(p);
            startWeight = (startDist - deadCenter) / width;
            endWeight = (endDist - deadCenter) / width;

        }
        this.setWeights(new double[]
        { startWeight, endWeight });
    }

    private boolean isUpdating()
    {
        return updating;
    }

    public void setUpdating(boolean updating)
    {
        this.updating = updating;
    }

    public void setMode(int nMode)
    {
        orientation = nMode;
    }

    public int getMode()
    {
        return orientation;
    }

    private ScoutView getPointer()
    {
        return pointer;
    }

    private void setPointer(ScoutView pointer)
    {
        this.pointer = pointer;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    public boolean isFrozen()
    {
        return frozen;
    }

    public void setFrozen(boolean frozen)
    {
        this.frozen = frozen;
    }

    public CutlineModel getRenderState()
    {
        return renderState;
    }

    public ReferenceLineController getController()
    {
        return controller;
    }

    /**
     * Shows or hides the line (its render state's visibility).
     */
    public void setVisible(boolean visible)
    {
        getRenderState().setVisible(visible);
    }

    public void setRenderState(CutlineModel renderState)
    {
        this.renderState = renderState;
    }

    /**
     * Return the end of the first extent, rotated with the line about its center.
     *
     * @return the end of the first extent.
     */
    public Point2D getStartPoint()
    {
        float length = getRenderState().getFirstExtentPixels();
        Point2D.Double c = getCenter();
        Point p = new Point();
        // Built on the +x side of the center and truncated to int, then rotated by angle - 90°,
        // which turns it perpendicular to the line. At angle π/2 the rotation is 0, and the start
        // lies extent pixels right of the center.
        p.x = (int) (c.x + length);
        p.y = (int) c.y;

        AffineTransform t = new AffineTransform();
        t.setToIdentity();
        t.setToRotation(getAngle() - (Math.toRadians(90)), c.x, c.y);
        return t.transform(p, null);

    }

    public Point2D getEndPoint()
    {
        float length = getRenderState().getSecondExtentPixels();
        Point2D.Double c = getCenter();
        Point p = new Point();
        // Uses the second extent on the -x side with the same rotation, so both extents lie on one
        // perpendicular through the center.
        p.x = (int) (c.x - length);
        p.y = (int) c.y;

        AffineTransform t = new AffineTransform();
        t.setToIdentity();
        t.setToRotation(getAngle() - (Math.toRadians(90)), c.x, c.y);
        return t.transform(p, null);
    }

    /**
     * Snap the second extent to a multiple of the unit length.
     */
    public void snapEndToStep()
    {
        float extent = getRenderState().getSecondExtent();
        float unit = getRenderState().getLengthInUnits();
        // nDiv is the nearest whole count of units, so delta1 stays within ±unit/2 and delta2
        // equals unit - delta1. For extent 6.4 and unit 2: nDiv 3, snap 6, delta1 0.4, delta2 1.6.
        // No unit is added, and the second extent becomes 6 on either branch.
        int nDiv = Math.round(extent / unit);
        float snap = unit * nDiv;
        float delta1 = extent - snap;
        float delta2 = (snap + unit) - extent;

        try
        {
            if (delta1 > delta2)
            {
                snap += unit;
            }

            if (getRenderState().getSegmentCount() == nDiv)
            {
                getRenderState().setSecondExtent(snap);
            }
            else
            {
                getRenderState().setSecondExtent(extent - delta1);
            }
        }
        catch (IllegalArgumentException e)
        {
            // An IllegalArgumentException from the extent setter reaches the caller unchanged.
            throw e;
        }
    }

    /**
     * Snap the first extent to a multiple of the unit length.
     */
    public void snapStartToStep()
    {
        float extent = getRenderState().getFirstExtent();
        float unit = getRenderState().getLengthInUnits();
        // Same rounding as snapEndToStep with the comparison reversed. For extent 6.4 and unit 2:
        // nDiv 3, and delta1 0.4 is less than delta2 1.6, so snap becomes 8. The first extent is
        // set to 8 when the segment count is 3, else to extent - delta1 = 6.
        int nDiv = Math.round(extent / unit);
        float snap = unit * nDiv;
        float delta1 = extent - snap;
        float delta2 = (snap + unit) - extent;

        try
        {
            if (delta1 < delta2)
            {
                snap += unit;
            }

            if (getRenderState().getSegmentCount() == nDiv)
            {
                getRenderState().setFirstExtent(snap);
            }
            else
            {
                getRenderState().setFirstExtent(extent - delta1);
            }
        }
        catch (IllegalArgumentException e)
        {
            // An IllegalArgumentException from the extent setter reaches the caller unchanged.
            throw e;
        }
    }

    /**
     * Return the font
     *
     * @return the font
     */
    public Font getFont()
    {
        return FontSizer.getFont(FontSizer.getFontSize(this.getSourceViewer().getViewportSize()));
    }

}
