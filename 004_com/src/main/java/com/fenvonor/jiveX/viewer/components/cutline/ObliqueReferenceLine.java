package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.PlaneMath;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewer.SectionSynchronizer;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.viewer3d.Direction;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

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
 * Data holder and state model for a single oblique MPR reference line (cutline)
 * that visually represents the intersection between two MPR viewports.
 *
 * <p>This class acts as a link between two {@link
 * ImageViewportModel} instances, where one (source) shows the cutline
 * and the other (target) is the viewport whose image plane the cutline
 * represents. It maintains the geometry, anchoring, and rendering states
 * required for interactive MPR cutlines.</p>
 *
 * <p>It also stores handle positions for interaction and layout data for
 * rendering ({@link ScoutView}).</p>
 */
public class ObliqueReferenceLine
{
  private ImageViewportModel sourceView;
  private ImageViewportModel targetView;
  private HandleState renderState = null;

  private Dimension size = new Dimension(150, 150);
  private Point position = new Point(150, 150);

  private Line2D.Double line;

  private int viewIndex;

  private int mode;

  private double angle = 0d;

  private double scale = 0d;

  private boolean active = false;
  private boolean locked = false;
  private boolean highlighted = false;
  private boolean suspended = false;

  /**
   * There is one slot more than there are zones, so valid handle types run from 0 to the zone
   * count inclusive.
   */
  private Point[] handles =
      new Point[CutlineConstants.CutlineZone.values().length + 1];
  private Point2D.Double anchorPoint;

  private CutlineHandleLayout startHandle = null;
  private CutlineHandleLayout endHandle = null;
  private double[] endpointRatios = null;

  private boolean busy = false;

  private Color color;

  private float[] dashPattern;

  private Rectangle bounds;

  private ScoutView layout;

  /**
   * Constructs an {@code ObliqueReferenceLine} between two MPR viewports.
   *
   * @param sourceView the viewport model where the cutline is rendered
   * @param targetView the viewport model whose plane the cutline represents
   */
 public ObliqueReferenceLine(ImageViewportModel sourceView, ImageViewportModel targetView)
 {
   this.sourceView = sourceView;
   this.targetView = targetView;

   // The render state must exist before the end handle, which is built from getRenderState().
   setRenderState(new HandleState(MPRUtilities.getVolumeRenderState(
       targetView.getDicomInformation()).getInitialValue()));

   startHandle = new CutlineHandleLayout(this);
   endHandle   = new CutlineHandleLayout(getRenderState(), this);
 }

 // -------------------------------------------------------------------------
 // Basic geometry and layout getters/setters
 // -------------------------------------------------------------------------

  /**
   * Returns the size of this cutline.
   *
   * @return size of the cutline.
   */
  public Dimension getSize()
  {
    return size;
  }

  /**
   * Updates the size of this cutline.
   *
   * @param size the new size.
   */
  public void setSize(Dimension size)
  {
    this.size = size;
  }

  /**
   * Returns the position of this cutline.
   *
   * @return position of the cutline.
   */
  public Point getPosition()
  {
    return position;
  }

  /**
   * Updates the position of this cutline.
   *
   * @param position the new position.
   */
  public void setPosition(Point position)
  {
    this.position = position;
  }

  /**
   * Returns the current angle (in radians) of the cutline.
   *
   * @return rotation angle in radians.
   */
  public double getAngle()
  {
    return angle;
  }

  /**
   * Updates the rotation angle of the cutline.
   *
   * @param angle new rotation angle (in radians).
   */
  public void setAngle(double angle)
  {
    this.angle = angle;
  }

  /**
   * Returns the visible length of the cutline.
   *
   * @return current visible length.
   */
  public double getScale()
  {
    return scale;
  }

  /**
   * Sets the visible length of the cutline.
   *
   * @param scale new visible length.
   */
  public void setScale(double scale)
  {
    this.scale = scale;
  }

  /**
   * Checks whether the cutline had to be clipped to the image area.
   *
   * @return {@code true} if the cutline is active, otherwise {@code false}.
   */
  public boolean isActive()
  {
    return active;
  }

  /**
   * Sets the active flag of the cutline.
   *
   * @param active {@code true} to activate, {@code false} to deactivate.
   */
  public void setActive(boolean active)
  {
    this.active = active;
  }

  // -------------------------------------------------------------------------
  // Geometry utilities
  // -------------------------------------------------------------------------

  /**
   * Returns the midpoint of the cutline line.
   *
   * @return midpoint of the line.
   */
  public Point2D.Double getMidpoint()
  {
    // The active branch reads line directly and needs it to be non-null. Only the inactive branch
    // falls back to the origin when there is no line.
    if (active)
    {
      return midpointOfLine();
    }
    else
    {
      return midpointFromCoords();
    }
  }

  /**
   * Computes the geometric midpoint between the line's endpoints.
   *
   * @return midpoint of the line as {@link Point2D.Double}.
   */
  private Point2D.Double midpointOfLine()
  {
    double p2x = line.getP2().getX();
    double p1x = line.getP1().getX();
    double p2y = line.getP2().getY();
    double p1y = line.getP1().getY();

    // This equals (p1 + p2) / 2. For p1x 10 and p2x 4 it gives 4 + 3 = 7.
    double x = (Math.min(p2x, p1x)) + Math.abs(p2x - p1x) / 2;
    double y = (Math.min(p2y, p1y)) + Math.abs(p2y - p1y) / 2;

    return new Point2D.Double(x, y);
  }

  /**
   * Computes the midpoint using raw coordinates from internal fields
   * (used when the cutline is not active).
   *
   * @return midpoint as {@link Point2D.Double}, or the origin if there is
   *     no line.
   */
  private Point2D.Double midpointFromCoords() {
    double x = 0d;
    double y = 0d;

    if (line != null) {
      x = (Math.min(line.x2, line.x1)) + Math.abs(line.x2 - line.x1) / 2;
      y = (Math.min(line.y2, line.y1)) + Math.abs(line.y2 - line.y1) / 2;
    }

    return new Point2D.Double(x, y);
    }

  /**
   * Recalculates the angle of the current line based on
   * its direction vector between P1 and P2.
   * Stores the result normalized within (0, 2π].
   */
  public void updateAngle()
  {
      Vector2d vec = new Vector2d(line.x2 - line.x1, line.y2 - line.y1);
      double radians = Math.atan2(vec.y, vec.x);

      // Zero and negative atan2 results are shifted by 2π, so a horizontal rightward or
      // zero-length line yields 2π rather than 0. A vector (1, -1) gives -π/4, stored as 7π/4.
      if (radians > 0)
      {
          setAngle(radians);
      }
      else
      {
          setAngle((Math.PI * 2.0) + radians);
      }
  }

  /**
   * Recalculates all geometry attributes of the cutline between source and
   * target viewports.
   *
   * <p>Intersects the source and target image planes, maps the resulting
   * line into the source viewport and clips it to the displayed image
   * area.</p>
   *
   * <p>Also synchronizes the rotation angle and updates the
   * {@link ScoutView} layout.</p>
   *
   * @return {@code true} if geometry update was successful; {@code false} on
   *         incomplete data.
   */
  public boolean refreshGeometry()
  {
    if (isReady(sourceView) && isReady(targetView))
    {
      DicomImage dicomImage = sourceView.getDicomInformation();
      PixelDataState pixelDataState = dicomImage.getImageData()
              .getGeometry().getPixelDataState();

      // Determine image coordinates through viewport and pixel data
      DisplayAreaState dragContext = sourceView.getImageState()
          .getDisplayArea();
      ImagePlane imagePlane = dicomImage.getImagePlane();

      if (imagePlane == null)
      {
        return false;
      }

      // Take the zoom factor from the source.
      getRenderState().setZoom((float) dragContext.getZoom());
      Dimension viewportSize = sourceView.getViewingSection().
          getViewportSize();

      // Intersect source and target image plane
      ImagePlane targetImagePlane = targetView.getDicomInformation()
          .getImagePlane();

      if (targetImagePlane == null)
      {
        return false;
      }

      // A local, so a line rejected by the range check below leaves the stored line as it was.
      Line2D.Double intersection = dicomImage.intersectionLine(
            targetView.getDicomInformation(), false);

      double x1 = intersection.getP1().getX();
      double y1 = intersection.getP1().getY();
      double x2 = intersection.getP2().getX();
      double y2 = intersection.getP2().getY();

      // Reject lines with out-of-range coordinates
      if (x1 > 1000000 || y1 > 1000000 || x2 > 1000000 || y2 > 1000000 ||
          x1 < -1000000 || y1 < -1000000 || x2 < -1000000 || y2 < -1000000)
      {
        return false;
      }

      // This local shadows the mode field. The comparison result goes only into the new layout;
      // getMode() is not changed.
      int mode = ScoutView.compareScouts(dicomImage,
          targetView.getDicomInformation());

      setLayout(new ScoutView());
      getLayout().setMode(mode);

      Point2D.Double topLeftImage = dragContext.imageToScreen(
          pixelDataState, new Point2D.Double(0.0, 0.0));

      Point2D.Double bottomRightImage = dragContext.imageToScreen(
          pixelDataState, new Point2D.Double(pixelDataState.getViewWidth(),
              pixelDataState.getViewHeight()));

      Rectangle clipRect = new Rectangle();
      // The clip rectangle is the mapped image area limited to the viewport. A top left of (-20,
      // 30), a bottom right of (600, 480) and a 512x512 viewport give x 0, y 30, width 512 and
      // height 450.
      clipRect.x = (int) Math.max(topLeftImage.x, 0);
      clipRect.y = (int) Math.max(topLeftImage.y, 0);
      clipRect.width = (int) Math.min(bottomRightImage.x,
          viewportSize.width) - clipRect.x;
      clipRect.height = (int) Math.min(bottomRightImage.y,
          viewportSize.height) - clipRect.y;

      getLayout().setClipRect(clipRect);

      double scaleX = pixelDataState.getZoomX();
      double scaleY = pixelDataState.getZoomY();

      // Only negative scales fall back to 1.0. These values divide the line coordinates in
      // scaleLine.
      if (scaleX < 0)
      {
        scaleX = 1.0;
      }

      if (scaleY < 0)
      {
        scaleY = 1.0;
      }

      // The layout keeps unit scale and zero offset because the line it accompanies is already
      // mapped into viewport coordinates.
      getLayout().scaleX = 1;
      getLayout().scaleY = 1;

      getLayout().offsetX = 0;
      getLayout().offsetY = 0;

      // The line must be in viewport coordinates before it is clipped, because clipRect was built
      // from viewport-mapped corners.
      line = scaleLine(pixelDataState, dragContext, scaleX, scaleY, intersection);

      // The bounds get their own Rectangle, so later changes to the layout's clip rectangle do not
      // affect them.
      bounds = new Rectangle(clipRect.x, clipRect.y,
          clipRect.width, clipRect.height);
      Point2D.Double[] clippedLine = clipLine(clipRect, line);

      // A render state the user has modified is kept across refreshes. Only an unmodified state on
      // a loaded image is reset and given the current angle.
      if (!getRenderState().isModified() && dicomImage.isLoaded())
      {
        float startValue = MPRUtilities.getVolumeRenderState(dicomImage)
                .getResetValue();

        getRenderState().reset(19, startValue);
        // The angle is taken from the scaled but unclipped line; the clipped endpoints are written
        // into line only further down. Clipping keeps the direction, so the angle matches either
        // way.
        updateAngle();
        getRenderState().setAngle(getAngle());
      }

      // Only a focused source pushes the dialog's first angle into the render state.
      // loadFromViewer runs for every source while the dialog is showing in ortho mode.
      if (ReconstructionDialog.isDialogShowing() && ReconstructionDialog
          .isOrthoEnabled()) {
        ReconstructionDialog reconDialog = ReconstructionDialog.getInstance(
            sourceView.getViewingSection().getViewerModel());

        if (sourceView.isFocused()) {
          SpinnerNumberModel angles = reconDialog.getFirstAngleModel();
          getRenderState().setValue(
              angles.getNumber().floatValue());
          getRenderState().updateCount();
          getRenderState().setSelected(viewIndex == reconDialog
              .getOrientationIndex());
        }

        reconDialog.loadFromViewer();
      }

      // The endpoints are replaced in place before updateAttachment, so the attachment
      // intersection uses the clipped line.
      line.setLine(clippedLine[0], clippedLine[1]);

      updateAttachment(null);

      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Updates the anchor point used to attach one cutline to another.
   *
   * <p>The anchor point is computed from the intersection of two
   * cutlines or, if that fails, taken from the current anchor point or the
   * midpoint.</p>
   *
   * @param anchorPoint optional anchor point to use.
   */
  public void updateAttachment(Point2D.Double anchorPoint)
  {
    if (isSuspended()) {
      return;
    }

    // Index 0 attaches to cutline 1; every other index, not only 1, attaches to cutline 0.
    int attachIndex = (viewIndex == 0) ? 1 : 0;

    ObliqueReferenceLine otherCutline = CutlineViewportManager.getInstance()
        .getCutlineModel(sourceView, attachIndex);

    if (otherCutline != null && otherCutline.getLine() != null)
    {
      // This intersects the infinite lines, so the anchor may lie beyond either visible segment. A
      // null result means a NaN coordinate, which happens when both determinants are zero.
      // Parallel, distinct lines give infinite coordinates instead, and these are stored as the
      // anchor.
      Point2D.Double attachmentPoint = intersect(otherCutline.getLine(),
            line);

      if (attachmentPoint == null)
      {
        if (getAnchorPoint() != null)
        {
          attachmentPoint = getAnchorPoint();
        }
        else
        {
          attachmentPoint = getMidpoint();
        }
      }

      setAnchorPoint(attachmentPoint);
      // Both cutlines receive the same Point2D instance, so changing its fields through one
      // cutline moves the anchor of the other as well.
      otherCutline.setAnchorPoint(attachmentPoint);

      setLocked(false);
    }
    else
    {
      // An explicit anchor wins and unlocks the cutline. With a null argument but an existing
      // anchor, the anchor and lock state stay as they are. Only when neither exists does the
      // midpoint become the anchor, and the cutline is then locked, which makes
      // syncObliqueOrientation skip origin updates.
      if (anchorPoint != null || getAnchorPoint() != null)
      {
        if (anchorPoint != null)
        {
          setAnchorPoint(anchorPoint);
          setLocked(false);
        }
      }
      else
      {
        setAnchorPoint(getMidpoint());
        setLocked(true);
      }
    }
  }

  /**
   * Recalculates the scaled endpoints of a line given the scaling of pixel grid
   * and the results of configured display function within a dicom view port.
   *
   * @param pixelDataState pixel data state of the source image.
   * @param dragContext display area used to map image points into the
   *     viewport.
   * @param scaleX x-axis scale factor of the pixel data.
   * @param scaleY y-axis scale factor of the pixel data.
   * @param line line which needs to be transformed.
   *
   * @return transformed line.
   */
  private Line2D.Double scaleLine(PixelDataState pixelDataState,
      DisplayAreaState dragContext, double scaleX, double scaleY,
      Line2D.Double line)
  {
    // The steps run in this order: undo the window scale, convert to image points, then map into
    // the viewport. For x1 200 and scaleX 2, toImagePoint receives 100.
    Point2D.Double startPoint = new Point2D.Double((line.x1 / scaleX),
        (line.y1 / scaleY));

    Point2D.Double endPoint = new Point2D.Double((line.x2 / scaleX),
        (line.y2 / scaleY));

    Point2D.Double imagePoint  = pixelDataState.screenToImage(
        startPoint.x, startPoint.y);

    Point2D.Double imagePointEnd = pixelDataState.screenToImage(
        endPoint.x, endPoint.y);

    imagePoint = dragContext.imageToScreen(pixelDataState, imagePoint);
    imagePointEnd = dragContext.imageToScreen(pixelDataState, imagePointEnd);

    // The int casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
    return new Line2D.Double((int) imagePoint.x, (int) imagePoint.y,
        (int) imagePointEnd.x, (int) imagePointEnd.y);
  }

  /**
   * Clips a cutline to the bounds of the given rectangle.
   *
   * <p>If the line is completely inside the clip rectangle, it is returned as
   * is. Otherwise, the line is shortened to its intersections with the
   * rectangle edges.</p>
   *
   * @param clipRectangle rectangle used for clipping.
   * @param line line to be clipped.
   *
   * @return array containing the two clipped endpoints as
   *     {@link Point2D.Double}.
   */
  private Point2D.Double[] clipLine(Rectangle clipRectangle,
      Line2D.Double line)
  {
    Point2D point1 = line.getP1();
    Point2D point2 = line.getP2();

    // Rectangle.contains counts the left and top edges as inside but the right and bottom edges as
    // outside.
    boolean insideP1 = clipRectangle.contains(point1);
    boolean insideP2 = clipRectangle.contains(point2);

    // Line2D.Double returns fresh Point2D.Double endpoints, so these casts hold and the points are
    // copies that do not alias line.
    Point2D.Double finalClippedPoint1 = (Point2D.Double) point1;
    Point2D.Double finalClippedPoint2 = (Point2D.Double) point2;

    Line2D.Double[] clipEdges;
    Vector<Point2D.Double> edgePoints;
    double clippedLengthP1 = 0;
    double clippedLengthP2 = 0;
    boolean hasIntersection = false;

    // When both ends are inside, the full length becomes the scale and active is false. The active
    // flag therefore records whether clipping was attempted.
    if (insideP1 && insideP2)
    {
      setScale(Math.abs(point1.distance(point2)));
      setActive(false);
      return new Point2D.Double[]
          {
              finalClippedPoint1, finalClippedPoint2
          };
    }
    else
    {
      // The edges are ordered bottom, right, top and left, each running between two corners.
      clipEdges = new Line2D.Double[4];
      clipEdges[0] = new Line2D.Double();
      clipEdges[0].x1 = clipRectangle.x + clipRectangle.width;
      clipEdges[0].y1 = clipRectangle.y + clipRectangle.height;
      clipEdges[0].x2 = clipRectangle.x;
      clipEdges[0].y2 = clipRectangle.y + clipRectangle.height;

      clipEdges[1] = new Line2D.Double();
      clipEdges[1].x1 = clipRectangle.x + clipRectangle.width;
      clipEdges[1].y1 = clipRectangle.y + clipRectangle.height;
      clipEdges[1].x2 = clipRectangle.x + clipRectangle.width;
      clipEdges[1].y2 = clipRectangle.y;

      clipEdges[2] = new Line2D.Double();
      clipEdges[2].x1 = clipRectangle.x;
      clipEdges[2].y1 = clipRectangle.y;
      clipEdges[2].x2 = clipRectangle.x + clipRectangle.width;
      clipEdges[2].y2 = clipRectangle.y;

      clipEdges[3] = new Line2D.Double();
      clipEdges[3].x1 = clipRectangle.x;
      clipEdges[3].y1 = clipRectangle.y;
      clipEdges[3].x2 = clipRectangle.x;
      clipEdges[3].y2 = clipRectangle.y + clipRectangle.height;
    }

    if (!insideP1)
    {
      edgePoints = new Vector<Point2D.Double>();

      for (int i = 0; i < clipEdges.length; i++)
      {
        // intersectsLine tests the finite segments, and intersect then computes the exact crossing
        // point of the infinite lines. If an outside line never crosses the rectangle, its
        // endpoints are kept, the clipped lengths stay 0, and active is still set.
        if (clipEdges[i].intersectsLine(line))
        {
          Point2D.Double intersectPoint = intersect(line, clipEdges[i]);

          if (intersectPoint != null)
          {
            edgePoints.add(intersectPoint);
            hasIntersection = true;
          }
        }
      }

      // Both loops test the same line against the same four edges, so P1 and P2 see the same
      // candidate list. Only the reference endpoint differs: each takes whichever of the first two
      // hits lies nearer to it. A line crossing two edges thus gets one end clipped at each
      // crossing.
      if (edgePoints.size() > 1)
      {
        Point2D.Double edgePoint1 = edgePoints.get(0);
        Point2D.Double edgePoint2 = edgePoints.get(1);

        finalClippedPoint1 = (edgePoint1.distance(finalClippedPoint1) <
            edgePoint2.distance(finalClippedPoint1)) ? edgePoint1 : edgePoint2;
      }
      else if (hasIntersection)
      {
        finalClippedPoint1 = edgePoints.get(0);
      }

      if (hasIntersection)
      {
        clippedLengthP1 = finalClippedPoint1.distance(point1);
      }
    }

    if (!insideP2)
    {
      edgePoints = new Vector<Point2D.Double>();

      for (int i = 0; i < clipEdges.length; i++)
      {
        if (clipEdges[i].intersectsLine(line))
        {
          Point2D.Double intersectPoint = intersect(line, clipEdges[i]);

          if (intersectPoint != null)
          {
            edgePoints.add(intersectPoint);
            hasIntersection = true;
          }
        }
      }

      if (edgePoints.size() > 1)
      {
        Point2D.Double edgePoint1 = edgePoints.get(0);
        Point2D.Double edgePoint2 = edgePoints.get(1);

        finalClippedPoint2 = (edgePoint1.distance(finalClippedPoint2) <
            edgePoint2.distance(finalClippedPoint2)) ? edgePoint1 : edgePoint2;
      }
      else if (hasIntersection)
      {
        finalClippedPoint2 = edgePoints.get(0);
      }

      if (hasIntersection)
      {
        clippedLengthP2 = finalClippedPoint2.distance(point2);
      }
    }

    // The visible length is the full length minus both cut-off parts. For example, 100 - 20 - 30
    // gives 50.
    setScale(Math.abs((point1.distance(point2)) - clippedLengthP1 -
        clippedLengthP2));

    setActive(true);

    return new Point2D.Double[]{finalClippedPoint1, finalClippedPoint2};
  }

  /**
   * Computes the intersection point of two infinite lines.
   *
   * @param line1 first line to check for intersection.
   * @param line2 second line to check for intersection.
   *
   * @return intersection point, or {@code null} if a coordinate of the
   *     result is not a number.
   */
  private Point2D.Double intersect(Line2D.Double line1,
                                          Line2D.Double line2)
      throws IllegalArgumentException
  {
    double x1 = line1.getX1();
    double y1 = line1.getY1();
    double x2 = line1.getX2();
    double y2 = line1.getY2();

    double x3 = line2.getX1();
    double y3 = line2.getY1();
    double x4 = line2.getX2();
    double y4 = line2.getY2();

    // This is the determinant form of the line-line intersection. Both coordinates share the
    // denominator, which is zero for parallel or degenerate lines.
    double xIntersect = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) /
        ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4));
    double yIntersect = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) /
        ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4));

    if (Double.isNaN(xIntersect) || Double.isNaN(yIntersect))
    {
      return null;
    }
    else
    {
      return new Point2D.Double(xIntersect, yIntersect);
    }
  }

  /**
   * Returns the bounding rectangle of the cutline.
   *
   * @return the bounding rectangle.
   */
  public Rectangle getBounds()
  {
    return bounds;
  }
  
  /**
   * Updates the bounding rectangle for the cutline.
   *
   * @param bounds new bounds.
   */
  public void setBounds(Rectangle bounds)
  {
    this.bounds = bounds;
  }
  
  /**
   * Returns the geometry of the cutline.
   *
   * @return the {@link Line2D.Double} geometry.
   */
  public Line2D.Double getLine()
  {
    return line;
  }

  /**
   * Returns the source viewport associated with this cutline.
   *
   * @return source {@link ImageViewportModel}.
   */
  public ImageViewportModel getSourceView()
  {
    return sourceView;
  }

  /**
   * Returns the target viewport associated with this cutline.
   *
   * @return target {@link ImageViewportModel}.
   */
  public ImageViewportModel getTargetView()
  {
    return targetView;
  }

  /**
   * Rotates the oblique cutline of the target view using the provided angle.
   *
   * <p>The rotation is applied around the normal vector of the source
   * viewport's image plane and synchronized with initial orientation
   * transformations.</p>
   *
   * @param angle the angle of rotation in radians. If {@link Double#NaN}
   *     rotation angle of 1 degree performed.
   */
  public void rotateOblique(double angle)
  {
    if (Double.isNaN(angle))
    {
      angle = Math.toRadians(1);
    }

    ImagePlane sourceImagePlane = sourceView.getDicomInformation()
        .getImagePlane();

    ViewingSectionModel viewingSectionModel = targetView
        .getViewingSection();

    ObliqueRendererState obliqueRendererState = MPRUtilities
        .getObliqueRendererState(viewingSectionModel.getVolumeContext()
            .getVolume());

    Vector3d sourceNormalVector = new Vector3d(sourceImagePlane
        .getNormalVector());
    double[] intialTransformationMatrix = 
        MPRUtilities.getInitialOrientationTransformationMatrix(
            viewingSectionModel.getVolumeContext().getVolume());

    // The columns come from elements 0-2, 4-6 and 8-10, the upper-left 3x3 of a sixteen-element
    // matrix in groups of four; elements 3, 7 and 11 are skipped. The inverse brings the source
    // normal into the volume's initial orientation frame, and javax.vecmath throws on a singular
    // matrix.
    Matrix3d tempMatrix = new Matrix3d();
    tempMatrix.setColumn(0, intialTransformationMatrix[0],
        intialTransformationMatrix[1], intialTransformationMatrix[2]);

    tempMatrix.setColumn(1, intialTransformationMatrix[4],
        intialTransformationMatrix[5], intialTransformationMatrix[6]);

    tempMatrix.setColumn(2, intialTransformationMatrix[8],
        intialTransformationMatrix[9], intialTransformationMatrix[10]);

    tempMatrix.invert();

    Vector3d transformedVector3D = PlaneMath.transformVector(tempMatrix,
        sourceNormalVector);
    transformedVector3D.normalize();

    // The rotation axis is the normalized source normal, while the rotation is stored on the
    // target view's volume.
    AxisAngle4d axisAngle4d = new AxisAngle4d(transformedVector3D, angle);
    Matrix4d lastMatrix4d = new Matrix4d();
    lastMatrix4d.set(axisAngle4d);

    Matrix3d lastMatrix3d = new Matrix3d();
    lastMatrix4d.getRotationScale(lastMatrix3d);

    obliqueRendererState.setRotation(lastMatrix3d);
  }

  /**
   * Moves the crosshair of the target view to the given display point of
   * the source view and refreshes the target view.
   *
   * @param point display coordinates to move to.
   */
  public void moveTo(Point point)
  {
    ImageState imageState = sourceView.getImageState();
    // The display point goes to image coordinates and back to a display point of the pixel data
    // before reaching the crosshair handler.
    Point2D.Double newCenter = imageState.getDisplayArea().screenToImagePoint(
        imageState.getPixelDataState(), point);
    Point2D.Double targetPoint = imageState.getPixelDataState()
        .imageToScreen(newCenter.x, newCenter.y);

    sourceView.getViewingSection().getViewerModel()
        .getViewerContext().getFunctionController().getCrosshairHandler()
        .setCrosshair(sourceView, targetView.getViewingSection(),
            targetPoint);

    // The slice index is read before the refresh and then propagated to synchronized views.
    int index = targetView.getViewingSection().getScrollModel().getValue();
    targetView.getViewingSection().getImageViewer().refreshAll();

    SectionSynchronizer.propagateToSeries(
        targetView.getViewingSection(), index);
  }

  /**
   * Moves the crosshair in all registered views to the given point of the
   * source view.
   *
   * @param point the position to move the crosshair to.
   */
  public void moveAllViews(Point point)
  {
    FunctionHost2 functionController =
        sourceView.getViewingSection().getViewerModel()
              .getViewerContext().getFunctionController();

    for (ImageViewportModel view : CutlineViewportManager.getInstance()
        .getNeighbours(sourceView)) {
      // Unlike moveTo, this passes image coordinates to the crosshair. The attachment update
      // repeats once per neighbour, and without neighbours nothing changes.
      ImageState imageState = sourceView.getImageState();
      Point2D.Double newCenter = imageState.getDisplayArea().screenToImagePoint(
          imageState.getPixelDataState(), point);

      ViewingSectionModel viewingSectionModel = view
          .getViewingSection();
      functionController.getCrosshairHandler().setCrosshair(sourceView,
          viewingSectionModel, newCenter);

      updateAttachment(new Point2D.Double(point.x, point.y));
    }
  }

  /**
   * Synchronizes the orientation of all associated oblique MPR reconstruction
   * viewports.
   *
   * <p>If {@code ortho} is true, each oblique viewport takes the direction
   * of its direction source and the crosshair is moved to the projection of
   * that direction. Otherwise, the origin of each oblique volume is set to
   * the world position of the anchor point.</p>
   *
   * @param ortho whether the directions are synchronized.
   */
  public void syncObliqueOrientation(boolean ortho)
  {
    HomogeneousVector homogeneousVector = new HomogeneousVector();

    FunctionHost2 functionController =
        sourceView.getViewingSection().getViewerModel()
        .getViewerContext().getFunctionController();

    ObliqueRendererState obliqueRendererState;
    
    if (sourceView.getDicomInformation() != null
        && MPRUtilities.isObliqueRenderState(
        sourceView.getDicomInformation()))
    {
      obliqueRendererState = MPRUtilities.getObliqueRendererState(sourceView
          .getDicomInformation());
    }
    else
    {
      return;
    }

    // A source without an oblique render state leaves every view unchanged.
    ImageState imageState = sourceView.getImageState();

    if (ortho)
    {
      Direction direction = obliqueRendererState.getDirectionSource()
          .getDirection();
      obliqueRendererState.setDirection(direction);

      double[] directionArray =
      {direction.getX(), direction.getY(), direction.getZ()};

      Point2D.Double anchorPoint = sourceView.getDicomInformation()
          .getImagePlane().getProjection(directionArray);

      functionController.getCrosshairHandler().setCrosshair(sourceView,
          targetView.getViewingSection(), anchorPoint);
    }
    else
    {
      if (getAnchorPoint() == null || locked)
      {
        //do nothing
      }
      else
      {
        // The world position is computed once from this cutline's anchor and reused as the origin
        // for every neighbour below.
        Point2D.Double point2D = imageState.getDisplayArea().screenToImage(
            imageState.getPixelDataState(), getAnchorPoint());

        homogeneousVector = ToolBox.toWorldCoordinates(point2D, imageState
            .getPixelDataState().getPixelData());

        obliqueRendererState.setOrigin(homogeneousVector.toFloatVector4());
      }
    }

    for (ImageViewportModel view : CutlineViewportManager.getInstance()
        .getNeighbours(sourceView))
    {
      // Neighbours that are null, not from the database, without DICOM information, or not oblique
      // are skipped.
      if (view == null || !view.isFromDatabase() || view.getDicomInformation
          () == null || !MPRUtilities.isObliqueRenderState(view
          .getDicomInformation()))
      {
        continue;
      }

      obliqueRendererState = MPRUtilities
          .getObliqueRendererState(view.getDicomInformation());

      if (ortho)
      {
        Direction direction = obliqueRendererState.getDirectionSource()
            .getDirection();
        obliqueRendererState.setDirection(direction);

        double[] directionArray =
        {direction.getX(), direction.getY(), direction.getZ()};

        Point2D.Double anchorPoint = view.getDicomInformation()
            .getImagePlane().getProjection(directionArray);

        // In ortho mode each neighbour projects its own direction, but the crosshair is always set
        // relative to sourceView.
        functionController.getCrosshairHandler().setCrosshair(sourceView,
            view.getViewingSection(), anchorPoint);
      }
      else
      {
        if (getAnchorPoint() == null || locked)
        {
          //do nothing
        }
        else
        {
          obliqueRendererState.setOrigin(homogeneousVector.toFloatVector4());
        }
      }
    }
  }

  /**
   * Returns the start handle layout used to control cutline start behavior.
   *
   * @return the start {@link CutlineHandleLayout}.
   */
  public CutlineHandleLayout getStartHandle()
  {
    return startHandle;
  }

  /**
   * Returns the end handle layout used to control cutline end behavior.
   *
   * @return the end {@link CutlineHandleLayout}.
   */
  public CutlineHandleLayout getEndHandle()
  {
    return endHandle;
  }

  /**
   * Indicates whether the cutline is currently busy.
   *
   * @return {@code true} if busy, otherwise {@code false}.
   */
  public boolean isBusy()
  {
    return busy;
  }

  /**
   * Sets the busy state of the cutline.
   *
   * @param busy {@code true} if the cutline is busy.
   */
  public void setBusy(boolean busy)
  {
    this.busy = busy;
  }

  /**
   * Checks if the given viewport is ready for cutline interaction.
   * A ready viewport is not null and from database.
   *
   * @param view the viewport model to check.
   *
   * @return {@code true} if the viewport is ready, {@code false} otherwise.
   */
  private boolean isReady(ImageViewportModel view)
  {
    if (view != null && view.isFromDatabase())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Gets the color of the cutline. Includes effects for
   * highlighted state.
   *
   * @return {@link Color} of the cutline.
   */
  public Color getColor() {
    // Highlighting uses alpha 150 of 255. color stays null until setColor finds DICOM information,
    // and highlighting needs it to be set.
    if (highlighted) {
      return new Color(
          color.getRed(),
          color.getGreen(),
          color.getBlue(),
          150);
    } else {
      return color;
    }
  }

  /**
   * Assigns the cutline color based on the cutline index of the given view.
   *
   * <p>The color is taken from the {@link CutlineViewportManager} using the
   * cutline index of the view's DICOM information. Nothing is changed if the
   * view has no DICOM information.</p>
   *
   * @param view the view whose cutline index selects the color.
   */
  public void setColor(ImageViewportModel view) {
    DicomImage dicomImage = view.getDicomInformation();

    if (dicomImage != null) {
      color = CutlineViewportManager.getInstance()
          .getCutlineColor(dicomImage.cutlineIndex);
    }
  }

  /**
   * Sets the dash pattern corresponding to the cutline index of the given
   * view.
   *
   * <p>This ensures that the visual style of the cutline matches its owning
   * viewport and can be thus visually distinguished.</p>
   *
   * @param view the view associated with this cutline.
   */
  public void setDashPattern(ImageViewportModel view) {
    DicomImage dicomImage = view.getDicomInformation();

    if (dicomImage != null) {
      dashPattern = CutlineViewportManager.getInstance()
          .getCutlineColorArray(dicomImage.cutlineIndex);
    }
  }

  /**
   * Returns the current dash pattern.
   *
   * @return the array of interval values, or {@code null} if not set.
   */
    public float[] getDashPattern() {
        return dashPattern;
    }

  /**
   * Returns the index of the oblique viewport this cutline is linked to.
   *
   * @return index of the linked viewport.
   */
    public int getViewIndex() {
        return viewIndex;
    }

  /**
   * Sets the index of the oblique viewport this cutline is linked to.
   *
   * @param viewIndex index of the linked viewport.
   */
    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

  /**
   * Returns the current handle positions of the cutline.
   *
   * @return array of interactive handle points.
   */
  public Point[] getHandles()
  {
    return handles;
  }

  /**
   * Sets a specific handle position with the given type index.
   *
   * @param point handle location.
   * @param type handle type index.
   */
  public void setHandle(Point point, int type)
  {
    // type must be within 0 to the zone count; other values throw ArrayIndexOutOfBoundsException.
    handles[type] = point;
  }

  /**
   * Returns the anchor point used for cutline attachment behavior.
   *
   * @return anchor point.
   */
  public Point2D.Double getAnchorPoint()
  {
    return anchorPoint;
  }

  /**
   * Sets the anchor point for attachment and synchronization.
   *
   * @param anchorPoint new anchor location.
   */
  public void setAnchorPoint(Point2D.Double anchorPoint)
  {
    this.anchorPoint = anchorPoint;
  }

  /**
   * Returns a pair of endpoint ratio values indicating the relative position
   * of the anchor point along the line.
   *
   * @return array with {start ratio, end ratio}.
   */
  public double[] getEndpointRatios()
  {
    return endpointRatios;
  }

  /**
   * Sets the endpoint ratios of the anchor position.
   *
   * @param endpointRatios array with {start, end} ratio values.
   */
  private void setEndpointRatios(double[] endpointRatios)
  {
    this.endpointRatios = endpointRatios;
  }

  /**
   * Recalculates the {@code endpointRatios} based on the current cutline
   * anchor position.
   *
   * <p>If an anchor point is present, the ratios are calculated as follows:
   * <ul>
   * <li>Ratio for start endpoint: distance from start endpoint to anchor,
   * minus half the rotation center zone, divided by the translate and rotate
   * zone length</li>
   * <li>Ratio for end endpoint: distance from end endpoint to anchor,
   * minus half the rotation center zone, divided by the translate and rotate
   * zone length</li>
   * </ul>
   * Otherwise both ratios are 1.
   * </p>
   */
  public void computeEndpointRatios() {
    double scaledLineLength = getScale();

    // With scale 200, a center ratio of 0.1 gives a half center zone of 10; translate and rotate
    // ratios of 0.2 each give 80. An anchor 60 from the start then yields (60 - 10) / 80 = 0.625.
    // Ratios drop below 0 inside the center zone and may exceed 1, and a scale of 0 divides by
    // zero.
    double rotationCenterZone =
            CutlineConstants.CutlineZone.ROTATION_CENTER_ZONE.getRatio() *
            scaledLineLength / 2.0;
    double rotateZone =
            (CutlineConstants.CutlineZone.TRANSLATE_ZONE_LEFT.getRatio()
            * scaledLineLength) +
            (CutlineConstants.CutlineZone.ROTATE_ZONE_LEFT.getRatio() *
            scaledLineLength);

    double ratioStart = 1.0;
    double ratioEnd = 1.0;
    Point2D.Double currentPoint = getAnchorPoint();

    if (currentPoint != null) {
      // An anchor requires a non-null line, because both distances read its endpoints.
      double lengthFromStart = getLine().getP1().distance(currentPoint);
      double lengthFromEnd = getLine().getP2().distance(currentPoint);
      ratioStart = (lengthFromStart - rotationCenterZone) / rotateZone;
      ratioEnd = (lengthFromEnd - rotationCenterZone) / rotateZone;
    }

    setEndpointRatios(new double[] {ratioStart, ratioEnd});
  }

  /**
   * Checks whether this cutline is temporarily suspended from automatic
   * attachment updates.
   *
   * <p>When suspended, attachment updates are ignored.</p>
   *
   * @return {@code true} if the cutline is suspended.
   */
  private boolean isSuspended()
  {
    return suspended;
  }

  /**
   * Sets the suspension state of this cutline. Suspended cutlines ignore
   * attachment update operations.
   *
   * @param suspended {@code true} to suspend, {@code false} to release.
   */
  public void setSuspended(boolean suspended)
  {
    this.suspended = suspended;
  }

  /**
   * Sets the intersection mode of this cutline.
   *
   * @param mode the mode value to set
   */
  public void setMode(int mode)
  {
    this.mode = mode;
  }

  /**
   * Intersection mode of this cutline.
   *
   * @return {@code mode} of type integer
   */
  public int getMode() {
    return mode;
  }

  /**
   * Returns the scout view layout associated with this cutline.
   *
   * @return the {@link ScoutView} layout model.
   */
  private ScoutView getLayout()
  {
    return layout;
  }

  /**
   * Sets the scout view layout of this cutline.
   *
   * @param layout new layout model.
   */
  private void setLayout(ScoutView layout)
  {
    this.layout = layout;
  }

  /**
   * Indicates whether this cutline is highlighted.
   *
   * @return {@code true} if highlighted.
   */
  public boolean isHighlighted()
  {
    return highlighted;
  }

  /**
   * Sets the highlighted state of this cutline.
   *
   * @param highlighted {@code true} to highlight, {@code false} to unhighlight.
   */
  public void setHighlighted(boolean highlighted)
  {
    this.highlighted = highlighted;
  }

  /**
   * Indicates whether this cutline is locked.
   *
   * @return {@code true} if the cutline is locked.
   */
  public boolean isLocked()
  {
    return locked;
  }

  /**
   * Sets the locked state of this cutline.
   *
   * @param locked {@code true} to lock, {@code false} to unlock.
   */
  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  /**
   * Returns the current render state for this cutline.
   *
   * @return the {@link HandleState} object.
   */
  public HandleState getRenderState()
  {
    return renderState;
  }

  /**
   * Sets the current render state of this cutline.
   *
   * @param renderState the new {@link HandleState} to assign.
   */
  public void setRenderState(HandleState renderState)
  {
    this.renderState = renderState;
  }

  /**
   * Returns the ending label position of the cutline.
   * The label is offset from the midpoint of the line
   * and rotated with the line.
   *
   * @return the {@link Point2D} label position for the end value.
   */
  public Point2D getEndLabelPoint()
  {
    float offset = getRenderState().getScaledStart();
    Point2D.Double centerPoint = getMidpoint();

    Point point = new Point();
    // The offset is applied along x and truncated to int before the turn by angle minus 90
    // degrees. At angle π/2 the turn is zero and the label stays horizontally offset from the
    // midpoint.
    point.x = (int) (centerPoint.x + offset);
    point.y = (int) centerPoint.y;

    AffineTransform at = new AffineTransform();
    at.setToIdentity();
    at.setToRotation(getAngle() - Math.toRadians(90), centerPoint.x,
        centerPoint.y);

    return at.transform(point, null);
  }

  /**
   * Returns the starting label position of the cutline.
   * The label is offset from the midpoint of the line
   * and rotated with the line.
   *
   * @return the {@link Point2D} label position for the start value.
   */
  public Point2D getStartLabelPoint()
  {
    float offset = getRenderState().getScaledEnd();
    Point2D.Double centerPoint = getMidpoint();

    Point point = new Point();
    point.x = (int) (centerPoint.x - offset);
    point.y = (int) centerPoint.y;

    AffineTransform at = new AffineTransform();
    at.setToIdentity();
    at.setToRotation(getAngle() - Math.toRadians(90), centerPoint.x,
        centerPoint.y);

    return at.transform(point, null);
  }

  /**
   * Snaps the end value of the cutline to the nearest
   * sub-step in its current render state.
   *
   * <p>The method calculates two possible snap values
   * (floor and ceiling) based on the ratio between
   * the current end and the sub-step size. It chooses
   * the value that is closest and updates the render
   * state accordingly.</p>
   */
  public void snapToNearestStep()
  {
    float end = getRenderState().getEnd();
    float ratio = getRenderState().getRatio();
    // Math.round picks the nearest step, so lowerSnap can lie above end and lowerDiff can be
    // negative. With ratio 0.5 and end 1.3: subStep 3, lowerSnap 1.5, upperSnap 2.0, lowerDiff
    // -0.2, upperDiff 0.7, so the result is 1.5. The else branch computes end - lowerDiff, which
    // is always lowerSnap. The ratio must be non-zero.
    int subStep = Math.round(end / ratio);

    float lowerSnap = subStep * ratio;
    float upperSnap = (subStep * ratio) + ratio;

    float lowerDiff = end - lowerSnap;
    float upperDiff = upperSnap - end;

    float result = (lowerDiff > upperDiff) ? upperSnap : lowerSnap;

    if (getRenderState().getCount() == subStep) {
      getRenderState().setEnd(result);
    } else {
      getRenderState().setEnd(end - lowerDiff);
    }
  }

  /**
   * Snaps the start value of the cutline to a
   * sub-step in its current render state.
   *
   * <p>The method calculates two possible snap values
   * (floor and ceiling) based on the ratio between
   * the current start and the sub-step size. If the
   * step count matches, it chooses the value that is
   * farther away; otherwise the lower value is used.</p>
   */
  public void snapToNextStep()
  {
    float start = getRenderState().getStart();
    float ratio = getRenderState().getRatio();
    int subStep = Math.round(start / ratio);

    float lowerSnap = subStep * ratio;
    float upperSnap = (subStep * ratio) + ratio;

    float lowerDiff = start - lowerSnap;
    float upperDiff = upperSnap - start;

    // This picks the snap value farther from start. With ratio 0.5 and start 1.1: subStep 2,
    // lowerSnap 1.0, upperSnap 1.5, lowerDiff 0.1, upperDiff 0.4, so the result is 1.5. The else
    // branch again yields lowerSnap, here 1.0.
    float result = (lowerDiff < upperDiff) ? upperSnap : lowerSnap;

    if (getRenderState().getCount() == subStep) {
      getRenderState().setStart(result);
    } else {
      getRenderState().setStart(start - lowerDiff);
    }
  }

  /**
   * Creates a font with proper size, depending on the viewport size.
   *
   * @return Font the created Font for the ReferenceLine
   */
  public Font getLabelFont()
  {
    // The label font size scales with the source viewport size.
    return FontSizer.createFont(FontSizer.computeScale(getSourceView()
        .getViewingSection().getViewportSize()));
  }
}
