/*
 * Draws and edits a two-arm annotation with an optional text label that gives the second arm's
 * length. The first arm is a free line, and the second arm's end is kept at the perpendicular foot
 * of its start point on the first arm. The inherited points array holds eight values: the first
 * arm's start and end in 0–3 and the second arm's start and end in 4–7. firstCoords and
 * secondCoords are the arrays handed to the two PolyShape arms, and every drag copies them back
 * into points. When points has eight values, draw calls updateGeometry, which re-projects the
 * foot, may extend the first arm and rewrites the label. Mouse input goes through hitTest first,
 * then drag, dragPart or dragHandle, each of which ends in refresh.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class ArmShape extends AbstractTransformableObject {

  /**
   * Supplies the localized "dicomcorrected" string that updateGeometry puts in the label when the
   * two computed lengths differ.
   */
  private ResourceInterface resourceBundle = new BundleResource(
      "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

  private PolyShape firstArm;
  private PolyShape secondArm;
  /**
   * Each holds four values, x1 y1 x2 y2 of one arm, and is passed to that arm with setPoints2;
   * after every drag, the first array fills points 0–3 and the second fills points 4–7.
   */
  protected double[] firstCoords;
  protected double[] secondCoords;
  /**
   * Set by hitTest on each press; dragPart reads these flags to decide which part a later drag
   * moves.
   */
  private boolean hitFirstArm = false;
  private boolean hitSecondArm = false;
  private boolean hitAnnotation = false;
  /**
   * The label offset at the moment of the last hitTest, so a label drag adds the whole from-to
   * delta to where the label was when pressed instead of adding up deltas per event.
   */
  private double dragStartX = 0;
  private double dragStartY = 0;
  /**
   * User shift of the label, added last in labelPosition; getOffset and setOffset expose it as one
   * pair, whatever part index is passed.
   */
  protected double offsetX = 0;
  protected double offsetY = 0;
  /**
   * When set, the second arm and the label drawn by drawAttached are not painted, but
   * updateGeometry still runs.
   */
  private boolean hidden = false;

  /**
   * Builds both arms over fresh four-value arrays, plus a disabled, left-aligned, pixel-sized
   * label that listens to this shape; its "0 mm" text is replaced once updateGeometry runs with a
   * label present.
   */
  public ArmShape() {
    setNameFrom(AnnotationType.PLUMBLINE);

    editable = false;
    resizable = false;
    firstCoords = new double[4];
    secondCoords = new double[4];
    firstArm = new PolyShape();
    firstArm.setLocked(false);
    firstArm.setRelativeDisplay(true);
    firstArm.setPoints2(firstCoords);
    secondArm = new PolyShape();
    secondArm.setLocked(false);
    secondArm.setRelativeDisplay(true);
    secondArm.setPoints2(secondCoords);
    boundObject = new TextLabel();
    boundObject.setEnabled(false);
    boundObject.setSizeMode("PIXEL");
    boundObject.setAlignment("LEFT");
    boundObject.setText("0 mm");
    boundObject.setListener(this);
  }

  /**
   * Creates the shape; without a label if noLabel is set.
   *
   * @param noLabel if true, no label is created
   */
  public ArmShape(boolean noLabel) {
    setNameFrom(AnnotationType.PLUMBLINE);

    editable = false;
    resizable = false;
    firstCoords = new double[4];
    secondCoords = new double[4];
    firstArm = new PolyShape();
    firstArm.setLocked(false);
    firstArm.setRelativeDisplay(true);
    firstArm.setPoints2(firstCoords);
    secondArm = new PolyShape();
    secondArm.setLocked(false);
    secondArm.setRelativeDisplay(true);
    secondArm.setPoints2(secondCoords);

    // Without a label, updateGeometry stops after the projection step, and the label drawing, the
    // second-arm handle and drawAttached are all skipped; unlike the no-argument constructor, no
    // listener is set on the label here.
    if (!noLabel) {
      boundObject = new TextLabel();
      boundObject.setEnabled(false);
      boundObject.setSizeMode("PIXEL");
      boundObject.setAlignment("LEFT");
      boundObject.setText("0 mm");
    }
  }

  @Override
  protected void deepCopy() {
    super.deepCopy();
    // The arms and label are cloned so the copy edits its own objects; the coordinate arrays are
    // cloned below and handed to the cloned arms, so the copy's drags do not write into the
    // original's arrays.
    firstArm = (PolyShape) firstArm.clone();
    secondArm = (PolyShape) secondArm.clone();

    if (boundObject != null) {
      boundObject = (TextLabel) boundObject.clone();
    } else {
      boundObject = null;
    }

    firstCoords = firstCoords.clone();
    firstArm.setPoints2(firstCoords);
    secondCoords = secondCoords.clone();
    secondArm.setPoints2(secondCoords);
  }

  @Override
  public void draw(Graphics gfx, Dimension size, Point2D.Double ulhc,
      Point2D.Double lrhc, VisibleImageState vis,
      boolean isSpanBeingRegistered) {
    DicomImage model = vis.getModel().getSeries();
    // Only the eight-value layout, two endpoints per arm, is handled; any other length draws
    // nothing.
    if (points.length != 8) {
      return;
    }

    PixelDataState vp = vis.getViewport();
    storeState(size, ulhc, lrhc, vp);

    if (active && !this.isFixed()) {
      // draw the whole bounding box
      drawArmBox(gfx, vis, vp);
    }

    // update geometry if rotation or zoom changes
    updateGeometry(vp, vis);

    // The first arm is always painted; the second arm only while the shape is not hidden.
    firstArm.paint(gfx, size, ulhc, lrhc, vis, isSpanBeingRegistered);

    if (!hidden) {
      secondArm.paint(gfx, size, ulhc, lrhc, vis, isSpanBeingRegistered);
    }

    if (active && !this.isFixed()) {
      firstArm.drawOutline(gfx);

      // Only the second arm's start gets a handle, because its end is the computed foot and
      // hitHandle maps only that arm's handle 0.
      if (boundObject != null) {
        drawHandlesWide(gfx, new int[] { secondArm.getXPoints()[0] },
            new int[] { secondArm.getYPoints()[0] });
      }
    }

    // update/draw annotation
    updateAnnotation(model);
    // Screen coordinates of both arms are joined, first arm first, after the label has been
    // updated.
    this.screenX = ArrayUtils.addAll(firstArm.xPoints, secondArm.xPoints);
    this.screenY = ArrayUtils.addAll(firstArm.yPoints, secondArm.yPoints);

    drawAnnotation(gfx, size, ulhc, lrhc, vis, isSpanBeingRegistered);

    if (!hidden && isModified()) {
      // The label is attached at the midpoint of the second arm (points 4–7), mapped to the
      // screen, and only when the shape is shown and modified.
      Point2D.Double p = new Point2D.Double((points[4] + points[6]) / 2,
          (points[5] + points[7]) / 2);
      GeometryUtil.mapPoint(p, vis.getViewport(), size, vis.getLayout(),
          relativeDisplay);

      if (boundObject != null) {
        drawAttached(gfx, boundObject, p);
      }
    }
  }

  /**
   * Draw the annotation unless the second arm has zero length
   *
   * @param gfx the Graphics object
   * @param size the image size
   * @param ulhc the upper left hand corner
   * @param lrhc the lower right hand corner
   * @param vis the visible image state
   * @param isSpanBeingRegistered passed on to the label
   */
  private void drawAnnotation(Graphics gfx, Dimension size,
      Point2D.Double ulhc, Point2D.Double lrhc, VisibleImageState vis,
      boolean isSpanBeingRegistered) {
    if (boundObject != null) {
      // A second arm whose start equals its end has zero length, which happens when its start lies
      // on the first arm so that the foot is the start itself; its label is then not drawn.
      if (!((points[5] == points[7]) && (points[4] == points[6]))) {
        boundObject.setActive(active);
        boundObject.draw(gfx, size, ulhc, lrhc, vis, isSpanBeingRegistered);
      }
    }
  }

  /**
   * Applies the model to the label, if there is one
   *
   * @param model The model for this object
   */
  private void updateAnnotation(DicomImage model) {
    if (boundObject != null) {
      applyModel(model);
    }
  }

  /**
   * Draw the point handles and a bounding box around all points
   * @param gfx The graphics object
   * @param vis The visible image state
   * @param vp The pixel data state
   */
  private void drawArmBox(Graphics gfx, VisibleImageState vis, PixelDataState vp) {
    // draw a thin box around all points
    int x1 = 100000;
    // The extreme starting values lie outside any expected screen coordinate, so the first point
    // visited sets both bounds.
    int y1 = 100000;
    int x2 = -100000;
    int y2 = -100000;
    Color oldColor = gfx.getColor();

    gfx.setColor(Color.white);
    Point2D.Double p1;
    Point2D.Double p2;

    // Visits the four endpoints and takes each stored pair through the viewport's screenToImage
    // and then the layout's imageToScreen.
    for (int i = 0; i < 8; i += 2) {
      p1 = vp.screenToImage(points[i], points[i + 1]);
      p2 = vis.getLayout().imageToScreen(vp, p1);

      int x = (int) p2.x;
      int y = (int) p2.y;

      // draw handles
      if (i < 6) {
        // Only i = 0, 2 and 4 get a 5×5 handle: both ends of the first arm and the second arm's
        // start; the foot at i = 6 only widens the box.
        gfx.fillRect(x - 3, y - 3, 5, 5);
      }

      if (x < x1) {
        x1 = x;
      }

      if (y < y1) {
        y1 = y;
      }

      if (x > x2) {
        x2 = x;
      }

      if (y > y2) {
        y2 = y;
      }
    }

    int dx = x2 - x1;
    int dy = y2 - y1;
    gfx.setColor(Color.gray);
    // The box is padded by one pixel on every side, and the caller's colour is restored
    // afterwards.
    gfx.drawRect(x1 - 1, y1 - 1, dx + 2, dy + 2);
    gfx.setColor(oldColor);
  }

  /**
   * update geometry if rotation or zoom changes
   */
  protected synchronized void updateGeometry(PixelDataState vp,
      VisibleImageState vis) {
    // update internal coordinates
    for (int i = 0; i < 4; i++) {
      // Copies points into the arm arrays so any change made to points since the last draw reaches
      // the arms before the projection.
      firstCoords[i] = points[i];
      secondCoords[i] = points[i + 4];
    }

    // first arm
    double firstX1 = firstArm.getPoints2()[0];
    double firstY1 = firstArm.getPoints2()[1];
    double firstX2 = firstArm.getPoints2()[2];
    double firstY2 = firstArm.getPoints2()[3];
    // second arm
    double secondX1 = secondArm.getPoints2()[0];
    double secondY1 = secondArm.getPoints2()[1];
    // Stored values are multiplied by pixel spacing so the projection works in physical units when
    // pixels are not square; the results are divided back before being stored.
    double db = vp.getSpacingX();
    double dc = vp.getSpacingY();
    double db1 = firstX1 * db;
    double dc1 = firstY1 * dc;
    double db2 = firstX2 * db;
    double dc2 = firstY2 * dc;
    double db3 = secondX1 * db;
    double dc3 = secondY1 * dc;
    // Projects the second arm's start onto the first arm's line to find the foot; e.g. with
    // spacing 1, a first arm (0,0)-(10,0) and a start at (5,4), the foot (5,0) becomes the second
    // arm's end and points 6–7.
    double adouble6[] = GeometryUtils.projectPointOnLine(db1, dc1, db2, dc2,
        db3, dc3);
    double db4 = adouble6[0] / db;
    double dc4 = adouble6[1] / dc;
    secondArm.getPoints2()[2] = db4;
    secondArm.getPoints2()[3] = dc4;
    points[6] = db4;
    points[7] = dc4;
    // The first arm's range in physical units, widened to whole numbers by floor and ceil on each
    // side.
    double d = Math.min(Math.floor(db1), Math.floor(db2));
    double d1 = Math.min(Math.floor(dc1), Math.floor(dc2));
    double d2 = Math.max(Math.ceil(db1), Math.ceil(db2));
    double d3 = Math.max(Math.ceil(dc1), Math.ceil(dc2));

    // A foot outside that range extends the first arm by moving its nearer endpoint onto the foot;
    // e.g. a foot at (14,0) is 14 from (0,0) and 4 from (10,0), so the end (10,0) becomes (14,0).
    if ((db4 * db < d) || (db4 * db > d2) || (dc4 * dc < d1)
        || (dc4 * dc > d3)) {
      Point2D.Double p1 = new Point2D.Double(db4 * db, dc4 * dc);
      Point2D.Double p2 = new Point2D.Double(db1, dc1);
      Point2D.Double p3 = new Point2D.Double(db2, dc2);
      double d4 = GeometryUtil.distance(p1, p2);
      double d5 = GeometryUtil.distance(p1, p3);

      if (d4 < d5) {
        firstArm.getPoints2()[0] = db4;
        firstArm.getPoints2()[1] = dc4;
      } else {
        firstArm.getPoints2()[2] = db4;
        firstArm.getPoints2()[3] = dc4;
      }
    }

    // Without a label, the geometry is complete and no length text is needed.
    if (boundObject == null) {
      return;
    }

    // compute view
    double dx = secondArm.getPoints2()[2] - secondArm.getPoints2()[0];
    // dx and dy form the second arm's vector in stored units; each length below scales it per axis
    // with a viewport's zoom scaling and takes the hypotenuse.
    double dy = secondArm.getPoints2()[3] - secondArm.getPoints2()[1];
    PixelDataState viewPixelDataState = vis.getViewport();
    double scaledDistance1X = viewPixelDataState.scaleByZoomX(dx);
    double scaledDistance1Y = viewPixelDataState.scaleByZoomY(dy);
    double distance1Z = Math.sqrt(scaledDistance1X * scaledDistance1X
        + scaledDistance1Y * scaledDistance1Y);

    // calculate length
    double scaledDistance2X = vp.scaleByZoomX(dx);
    double scaledDistance2Y = vp.scaleByZoomY(dy);
    double distance2Z = Math.sqrt(scaledDistance2X * scaledDistance2X
        + scaledDistance2Y * scaledDistance2Y);
    // These calls refresh the clipped and outsideView flags that choose the units below: clipped
    // gives pixels, outsideView multiplies by 1000 and gives µm, otherwise mm.
    updateClipped(vp);
    updateOutsideView(vp);
    double value;
    double value2;

    if (outsideView) {
      value = distance2Z * 1000 + 0.005555;
      value2 = distance1Z * 1000 + 0.005555;
    } else {
      value = distance2Z + 0.005555;
      value2 = distance1Z + 0.005555;
    }

    double value3 = value2;
    // value3 takes value2 only for digital X-ray images; otherwise it equals value, so the
    // two-line text below cannot appear.
    if (!isDigitalXray(vis)) {
      value3 = value;
    }

    // clipLength is boxed, and != against a double unboxes it, so the comparisons below are
    // numeric.
    Double clipLength = value;
    // One decimal and at least one integer digit; e.g. a length of 12.34 gives 12.345555 after the
    // added constant and is shown as "12.3 mm".
    DecimalFormat df = new DecimalFormat("###0.0");
    df.setMinimumIntegerDigits(1);

    // set text of text label annotation
    String annotationText = "";
    // When the lengths differ, the text takes the form "value3 mm", a line break, then
    // "(dicomcorrected: clipLength mm)".
    if (clipLength != value3) {
      if (outsideView) {
        annotationText += df.format(value3) + " \u00B5m \n";
      } else {
        annotationText += df.format(value3) + " mm \n";
      }

      annotationText += "(" + resourceBundle.getResourceString("dicomcorrected")
          + ": ";
    }

    if (clipped) {
      annotationText += df.format(clipLength) + " pixel";
    } else {
      if (outsideView) {
        annotationText += df.format(clipLength) + " \u00B5m";
      } else {
        annotationText += df.format(clipLength) + " mm";
      }
    }

    if (clipLength != value3) {
      annotationText += ")";
    }

    // The label is placed beside the second arm, with the user offset applied.
    Point2D.Double p2 = labelPosition(vp);
    GeometryUtil.setTextAt(boundObject, p2.x, p2.y, annotationText);
  }

  /**
   * @param vp Pixel data state to use for mappings
   * @return The position of the label.
   */
  private Point2D.Double labelPosition(PixelDataState vp) {
    // Starts at the midpoint of the second arm in stored units.
    Point2D.Double p2 = new Point2D.Double(
        (secondArm.getPoints2()[0] + secondArm.getPoints2()[2]) / 2,
        (secondArm.getPoints2()[1] + secondArm.getPoints2()[3]) / 2);
    double db = vp.getSpacingX();
    double dc = vp.getSpacingY();
    // The angle of the second arm's direction minus a quarter turn, giving a perpendicular
    // direction.
    double angle = GeometryUtil.atan2Positive(secondArm.getPoints2()[2]
        - secondArm.getPoints2()[0], secondArm.getPoints2()[3]
        - secondArm.getPoints2()[1])
        - Math.PI / 2;

    // For angles strictly between π/2 and 3π/2, a half turn is added, which makes the cosine
    // positive, so in those cases the label shifts toward larger x.
    if ((angle > Math.PI / 2) && (angle < 3 * Math.PI / 2)) {
      angle += Math.PI;
    }

    // Half the arm's length in stored units; the shift below divides it by each axis spacing.
    double diff = 0.5
        * Math.sqrt((secondArm.getPoints2()[0] - secondArm.getPoints2()[2])
            * (secondArm.getPoints2()[0] - secondArm.getPoints2()[2])
            + (secondArm.getPoints2()[1] - secondArm.getPoints2()[3])
            * (secondArm.getPoints2()[1] - secondArm.getPoints2()[3]));
    p2.x += diff / db * Math.cos(angle);
    p2.y += diff / dc * Math.sin(angle);
    p2.x += offsetX;
    p2.y += offsetY;

    return p2;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean isHidden) {
    hidden = isHidden;
  }

  @Override
  public void refresh() {
    super.refresh();
    firstArm.clearSize();

    secondArm.clearSize();
  }

  @Override
  public boolean hitTest(double x, double y) {
    // test for point anywhere on both arms
    hitFirstArm = firstArm.hitTest(x, y);
    hitSecondArm = secondArm.hitTest(x, y);

    if (boundObject != null) {
      hitAnnotation = boundObject.hitTest(x, y);
    } else {
      hitAnnotation = false;
    }

    // Saves the current label offset as the drag start, whichever part is hit.
    dragStartX = offsetX;
    dragStartY = offsetY;

    return hitFirstArm || hitSecondArm || hitAnnotation;
  }

  @Override
  public int hitHandle(double x, double y) {
    // First-arm handle indices are returned unchanged, and -1 means none was hit.
    int handleIndexInFirstShape = firstArm.getHandleAt(x, y);

    if (handleIndexInFirstShape != -1) {
      return handleIndexInFirstShape;
    } else {
      int handleIndexIdInSecondShape = secondArm.getHandleAt(x, y);

      // Only the second arm's handle 0, its start, can be picked, and it is reported as 4 (0
      // becomes 4); dragHandle subtracts 4 again.
      if (handleIndexIdInSecondShape == 0) {
        return handleIndexIdInSecondShape + 4;
      } else {
        return -1;
      }
    }
  }

  @Override
  public void drag(Point from, Point to, DisplayAreaState dims,
      PixelDataState vp) {
    // When the label was hit, only the label moves and the arms stay in place.
    if (hitAnnotation) {
      dragPart(from, to, dims, vp);

      return;
    }

    firstArm.move(from, to, dims, vp);
    secondArm.move(from, to, dims, vp);

    if (boundObject != null) {
      boundObject.onDrag(from, to, dims, vp);
    }

    // Copies the arm arrays into points so the eight-value array matches the moved arms before
    // refresh.
    for (int i = 0; i < 4; i++) {
      points[i] = firstCoords[i];
      points[i + 4] = secondCoords[i];
    }

    refresh();
  }

  public void dragPart(Point from, Point to, DisplayAreaState dims,
      PixelDataState vp) {
    // Branches are checked in this order, so a press that hit both arms moves only the first arm.
    if (hitAnnotation) {
      // The delta covers the whole gesture from the press, and is added to the offset saved at hit
      // time.
      Point2D.Double vector = computeDelta(from, to, dims, vp);
      offsetX = dragStartX + vector.x;
      offsetY = dragStartY + vector.y;
    } else if (hitFirstArm) {
      firstArm.move(from, to, dims, vp);
    } else if (hitSecondArm) {
      secondArm.move(from, to, dims, vp);
    } else {
      // drag also copies the arm arrays and refreshes, so the copy below runs a second time in
      // this case.
      drag(from, to, dims, vp);
    }

    for (int i = 0; i < 4; i++) {
      points[i] = firstCoords[i];
      points[i + 4] = secondCoords[i];
    }

    refresh();
  }

  @Override
  public void dragHandle(int point, Point from, Point to,
      DisplayAreaState dims, PixelDataState vp) {
    // Indices below 4 move a first-arm endpoint and rebuild the second arm; 4 and above go to the
    // second arm as index minus 4.
    if (point < 4) {
      moveArmEndpoint(point, from, to, dims, vp);
    } else {
      secondArm.moveHandle(point - 4, from, to, dims, vp);
    }

    for (int i = 0; i < 4; i++) {
      points[i] = firstCoords[i];
      points[i + 4] = secondCoords[i];
    }

    refresh();
  }

  private void moveArmEndpoint(int point, Point from, Point to,
      DisplayAreaState dims, PixelDataState vp) {
    // The second arm's previousPoints are read in step 1, so its cache is updated first, here with
    // the drag start position.
    firstArm.moveHandle(point, from, to, dims, vp);
    secondArm.updateCache(from.x, from.y);
    // /////
    // 1. Store current and previous coords of both arms in temp variables
    // /////
    double firstX1 = firstArm.getPoints2()[0];
    double firstY1 = firstArm.getPoints2()[1];
    double firstX2 = firstArm.getPoints2()[2];
    double firstY2 = firstArm.getPoints2()[3];
    double firstPreviousX1 = firstArm.previousPoints[0];
    double firstPreviousY1 = firstArm.previousPoints[1];
    double firstPreviousX2 = firstArm.previousPoints[2];
    double firstPreviousY2 = firstArm.previousPoints[3];
    double secondPreviousX1 = secondArm.previousPoints[0];
    double secondPreviousY1 = secondArm.previousPoints[1];
    double secondPreviousX2 = secondArm.previousPoints[2];
    double secondPreviousY2 = secondArm.previousPoints[3];
    // Converts everything to physical units by spacing, as updateGeometry does, and divides back
    // when storing.
    double dX = vp.getSpacingX();
    double dY = vp.getSpacingY();
    firstX1 *= dX;
    firstY1 *= dY;
    firstX2 *= dX;
    firstY2 *= dY;
    firstPreviousX1 *= dX;
    firstPreviousY1 *= dY;
    firstPreviousX2 *= dX;
    firstPreviousY2 *= dY;
    secondPreviousX1 *= dX;
    secondPreviousY1 *= dY;
    secondPreviousX2 *= dX;
    secondPreviousY2 *= dY;
    // /////
    // 2. Calculate distance of old point from other end of line.
    // /////
    double distance = distanceFromEnd(point, firstPreviousX1, firstPreviousY1,
        firstPreviousX2, firstPreviousY2, secondPreviousX2, secondPreviousY2);
    // /////
    // 3. Calculate angle of new lines
    // /////
    double firstArmDiffX = point == 0 ? firstX1 - firstX2 : firstX2 - firstX1;
    // The distance from step 2 runs from the first arm's unmoved endpoint (its end for handle 0,
    // its start otherwise) to the old foot; these differences point from the unmoved endpoint
    // toward the moved one.
    double firstArmDiffY = point == 0 ? firstY1 - firstY2 : firstY2 - firstY1;
    double previousFirstArmDiffX2 = point == 0 ? firstPreviousX1
        - firstPreviousX2 : firstPreviousX2 - firstX1;
    double previousFirstArmDiffY2 = point == 0 ? firstPreviousY1
        - firstPreviousY2 : firstPreviousY2 - firstY1;
    double firstArmAngle = GeometryUtil.atan2Positive(firstArmDiffX,
        firstArmDiffY);

    // /////
    // 4. Extend line along the direction of the line
    // /////

    double newX = firstPreviousX1;
    double newY = firstPreviousY1;

    // The unmoved endpoint at its previous position is the anchor: handle 0 keeps the end (x2,
    // y2), and every other index keeps the start.
    if (point == 0) {
      newX = firstPreviousX2;
      newY = firstPreviousY2;
    }

    // The new foot lies at the old distance from that anchor along the turned arm, so a foot 5
    // units from the fixed end stays 5 units from it.
    double secondArm2X2 = newX + distance * Math.cos(firstArmAngle);
    double secondArm2Y2 = newY + distance * Math.sin(firstArmAngle);
    secondArm.getPoints2()[2] = secondArm2X2 / dX;
    secondArm.getPoints2()[3] = secondArm2Y2 / dY;

    // /////
    // 5. Extend perpendicular to the direction of the line
    // /////
    double previousSecondDiffX = secondPreviousX1 - secondPreviousX2;
    double previousSecondDiffY = secondPreviousY1 - secondPreviousY2;
    // The second arm keeps its previous length; only which perpendicular side it lies on is worked
    // out below.
    double previousSecondLength = Math.sqrt(previousSecondDiffX
        * previousSecondDiffX + previousSecondDiffY * previousSecondDiffY);
    double previousSecondAngle;

    // Direction from the second arm's previous start toward the first arm's unmoved endpoint.
    if (point == 0) {
      previousSecondAngle = GeometryUtil.atan2Positive(firstPreviousX2
          - secondPreviousX1, firstPreviousY2 - secondPreviousY1);
    } else {
      previousSecondAngle = GeometryUtil.atan2Positive(firstPreviousX1
          - secondPreviousX1, firstPreviousY1 - secondPreviousY1);
    }

    double previousFirstArmAngle = GeometryUtil.atan2Positive(
        previousFirstArmDiffX2, previousFirstArmDiffY2);
    double projectedLength = previousSecondLength;
    // Comparing this with the first arm's previous direction gives the side the old start lay on;
    // a negative length places the new start on the opposite perpendicular.
    projectedLength = orientedLength(projectedLength, previousFirstArmAngle
        - previousSecondAngle);

    // The new start lies a quarter turn from the new arm direction, at the signed length from the
    // new foot.
    double secondArm2X1 = secondArm2X2 + projectedLength
        * Math.cos(firstArmAngle + Math.PI / 2);
    double secondArm2Y1 = secondArm2Y2 + projectedLength
        * Math.sin(firstArmAngle + Math.PI / 2);

    secondArm.getPoints2()[0] = secondArm2X1 / dX;
    secondArm.getPoints2()[1] = secondArm2Y1 / dY;
  }

  /**
   * Returns the length, negated if the angle (normalized to positive) is
   * greater than PI.
   */
  private double orientedLength(double length, double anAngle) {
    // Example: -π/4 becomes 7π/4, which is above π, so the length is negated; π/2 and exactly π
    // keep it positive. Only one full turn is added.
    double tmpAngle = anAngle;

    if (tmpAngle < 0) {
      tmpAngle += Math.PI * 2;
    }

    if (tmpAngle > Math.PI) {
      return -length;
    }

    return length;
  }

  /**
   * Given location and anchor points, calculate distance of location point from
   * anchor point.
   *
   * @return the distance
   * @param point The index of the dragged handle
   * @param fromX Location point x coordinate
   * @param fromY Location point y coordinate
   * @param anchorPoint1X Anchor point x coordinate
   * @param anchorPoint1Y Anchor point y coordinate
   * @param anchorPoint2X Anchor point 2 x coordinate
   * @param anchorPoint2Y Anchor point 2 y coordinate
   */
  private double distanceFromEnd(int point, double fromX, double fromY,
      double anchorPoint1X, double anchorPoint1Y, double anchorPoint2X,
      double anchorPoint2Y) {
    // For handle 0, fromX and fromY are ignored and the distance runs from anchor 1 (the first
    // arm's previous end) to anchor 2 (the previous foot); for other indices it runs from the
    // previous start to the foot.
    if (point == 0) {
      double diff1X = anchorPoint1X - anchorPoint2X;
      double diff1Y = anchorPoint1Y - anchorPoint2Y;

      return Math.sqrt(diff1X * diff1X + diff1Y * diff1Y);
    } else {
      double diff2X = fromX - anchorPoint2X;
      double diff2Y = fromY - anchorPoint2Y;

      return Math.sqrt(diff2X * diff2X + diff2Y * diff2Y);
    }
  }

  public PolyShape getFirstArm() {
    return firstArm;
  }

  public PolyShape getSecondArm() {
    return secondArm;
  }

  public Point2D.Double getOffset(int annotationPartIndex) {
    // One offset is kept for the single label, so the part index is ignored here and in setOffset.
    return new Point2D.Double(offsetX, offsetY);
  }

  public void setOffset(int annotationPartIndex, Point2D.Double offset) {
    offsetX = offset.x;
    offsetY = offset.y;
  }

  @Override
  public int getHandleCount() {
    return 1;
  }

  public String getDisplayName() {
    // Empty when there is no label; otherwise the label's current text, e.g. "12.3 mm" after a
    // draw.
    if (getBoundObject() == null) {
      return "";
    }

    return getBoundObject().getText();
  }
}
