/*
 * Draws and moves a single-point annotation stored as one x,y pair in points, shown as a small dot
 * with four corner squares while active. draw maps the stored pair to a cached screen anchorPoint
 * only when the size, corners, rotation or flip differ from the state saved by storeState.
 * hitHandle and syncToImage read that cached anchor, so they see the position from the last draw.
 * drag and dragHandle both go through moveAnchor, and a deactivated handle is never hit or moved.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

public class CenterHandle extends AbstractTransformableObject {
  /**
   * Screen position of the point, updated in draw; deepCopy gives each copy its own Point.
   */
  private Point anchorPoint;

  private boolean frozen = false;
  private boolean deactivated = false;

  public CenterHandle() {
    setNameFrom(AnnotationType.POINT);

    anchorPoint = new Point(0, 0);
  }

  /**
   * Makes this handle immediately inactive.
   */
  public void deactivate() {
    this.deactivated = true;
  }

  @Override
  public void draw(Graphics gfx, Dimension size, Point2D.Double ulhc,
      Point2D.Double lrhc, VisibleImageState vis,
      boolean isSpanBeingRegistered) {
    // Exactly one x,y pair is required; anything else draws nothing.
    if (points.length != 2) {
      return;
    }

    PixelDataState vp = vis.getViewport();

    // The anchor is recomputed only when the view differs from the last stored state; otherwise
    // the cached position is reused.
    if (!(imageSize.equals(size) && referencePoint1.equals(ulhc)
        && referencePoint2.equals(lrhc)
        && (imageRotation == vp.getOrientationAngle()) && (imageFlipped == vp
        .isFlipped()))) {
      // update stored location
      Point2D.Double tempPoint = new Point2D.Double();
      tempPoint.x = points[0];
      tempPoint.y = points[1];

      // include rotation
      Point2D.Double p = GeometryUtil.mapPoint(tempPoint, vp, size,
          vis.getLayout(), relativeDisplay);
      // Truncated to whole pixels, which the drawing and the hit window below use.
      anchorPoint.x = (int) p.x;
      anchorPoint.y = (int) p.y;
    }

    gfx.fillOval(anchorPoint.x - 3, anchorPoint.y - 3, 6, 6);
    // The state is stored after the comparison, so the next draw compares against this one.
    storeState(size, ulhc, lrhc, vp);

    // draw handles if active
    if (active && !this.isFixed()) {
      Color oldColor = gfx.getColor();

      gfx.setColor(Color.gray);
      gfx.drawRect(anchorPoint.x - 5, anchorPoint.y - 5, 10, 10);
      gfx.setColor(Color.black);
      // Four 7×7 black squares sit at the corners, and a 5×5 white square is drawn inside each.
      gfx.fillRect(anchorPoint.x - 8, anchorPoint.y - 8, 7, 7);
      gfx.fillRect(anchorPoint.x + 2, anchorPoint.y - 8, 7, 7);
      gfx.fillRect(anchorPoint.x - 8, anchorPoint.y + 2, 7, 7);
      gfx.fillRect(anchorPoint.x + 2, anchorPoint.y + 2, 7, 7);
      gfx.setColor(Color.white);
      gfx.fillRect(anchorPoint.x - 7, anchorPoint.y - 7, 5, 5);
      gfx.fillRect(anchorPoint.x + 3, anchorPoint.y - 7, 5, 5);
      gfx.fillRect(anchorPoint.x - 7, anchorPoint.y + 3, 5, 5);
      gfx.fillRect(anchorPoint.x + 3, anchorPoint.y + 3, 5, 5);
      gfx.setColor(oldColor);
    }
  }

  @Override
  protected void deepCopy() {
    super.deepCopy();
    anchorPoint = new Point(anchorPoint.x, anchorPoint.y);
  }

  /**
   * For a center point, hitTest always returns false and only hitHandle is
   * used.
   */
  @Override
  public boolean hitTest(double x, double y) {
    return false;
  }

  @Override
  public int hitHandle(double x, double y) {
    if (deactivated) {
      return -1;
    }

    // The cache is cleared before every handle test.
    clearCache();

    // A square window with strict bounds: a point exactly hitTolerance away on either axis misses.
    if ((x > anchorPoint.x - hitTolerance)
        && (x < anchorPoint.x + hitTolerance)
        && (y > anchorPoint.y - hitTolerance)
        && (y < anchorPoint.y + hitTolerance)) {
      return 0;
    } else {
      return -1;
    }
  }

  @Override
  public void drag(Point from, Point to, DisplayAreaState dims,
      PixelDataState vp) {
    moveAnchor(from, to, dims, vp);
  }

  @Override
  public void dragHandle(int point, Point from, Point to,
      DisplayAreaState dims, PixelDataState vp) {
    moveAnchor(from, to, dims, vp);
  }

  private void moveAnchor(Point from, Point to, DisplayAreaState dims,
      PixelDataState vp) {
    if (deactivated) {
      return;
    }

    // cache the point
    updateCache(from.x, from.y);

    // A copy of the last drawn size goes to moveBy, together with point indices 0 and 1 for the
    // single x,y pair.
    Dimension size = new Dimension(imageSize.width, imageSize.height);

    // move the point
    moveBy(from, to, size, dims, 0, 1, vp);
  }

  /**
   * Update the stored point values from the on-screen anchor point
   *
   * @param newImageSize The size of the new image
   * @param vis The visible image state
   * @param useCurrentState Use the current state of the vis
   */
  public void syncToImage(Dimension newImageSize, VisibleImageState vis,
      boolean useCurrentState) {
    // The current state maps the anchor back through the layout and viewport and sets relative
    // display; otherwise fractions of the new size are stored, e.g. an anchor (256,128) in a
    // 512×512 image gives (0.5, 0.25).
    if (useCurrentState) {
      PixelDataState vp = vis.getViewport();
      this.relativeDisplay = true;

      Point2D.Double p = vp.imageToScreen(vis.getLayout().screenToImagePoint(
          vp, anchorPoint));

      this.points[0] = p.x;
      this.points[1] = p.y;
    } else {
      this.relativeDisplay = false;

      double x = (double) this.anchorPoint.x / newImageSize.width;
      double y = (double) this.anchorPoint.y / newImageSize.height;

      this.points[0] = x;
      this.points[1] = y;
    }
  }

  /**
   * Sets whether the point is frozen
   *
   */
  public void setFrozen(boolean frozen) {
    // Freezing fixes the point and turns off drawing and resizing; unfreezing reverses all three.
    this.frozen = frozen;
    setFixed(frozen);
    setDrawable(!frozen);
    setResizable(!frozen);
  }

  public boolean isFrozen() {
    return frozen;
  }

  Point getAnchorPoint() {
    return anchorPoint;
  }

  /**
   * For center points this is always true
   *
   */
  public boolean isFixedSize() {
    return true;
  }

  public boolean isMultiSegment() {
    return false;
  }
}
