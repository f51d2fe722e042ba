/*
 * Base for single-axis waveform measures: a two-point segment held axis-aligned, with a tick bar
 * at each end and a draggable text label. paint forces the alignment and re-projects the segment
 * when the view changes. It also recomputes the tick bars from the gain spacing and then has the
 * subclass lay out the label through drawLabel. hitTest records whether the label was hit and
 * saves its offset. drag uses that to move either the label or the whole measure. Subclasses
 * supply formatLabel and drawLabel and set horizontal and the initial label offset.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.ExtendedGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

public abstract class WaveformMeasure extends ExtendedGraphicObject {
  /**
   * Ticks extend this many gain-spacing steps on each side of the segment; with ampScale 10 that
   * is 50 image units.
   */
  static final public int TICK_HALF_LENGTH = 5;

  /**
   * Screen coordinates of the two end points, refilled by projectToScreen when the view changes.
   */
  protected int[] linePointsX = null;

  protected int[] linePointsY = null;

  /**
   * Screen corners of the tick bars' combined extent, computed in updateTickPoints and passed to
   * drawBoundingRect.
   */
  private int tickX1;

  protected int tickY1;

  protected int tickX2;

  private int tickY2;

  /**
   * Gain spacing and, below, speed spacing of the default channel, loaded by loadScales.
   * Subclasses divide measured distances by them.
   */
  protected int ampScale;

  /**
   * The bars are drawn from barOneCoords and barTwoCoords, which updateTickPoints rewrites in
   * place.
   */
  private PolyShape barOne = null;

  private PolyShape barTwo = null;

  private double[] barOneCoords;

  private double[] barTwoCoords;

  /**
   * Set in hitTest and read in drag, so hitTest must run first for a label drag to happen.
   */
  private boolean labelHit = false;

  /**
   * Label offset captured at hit time, so a drag adds the total delta to the start value.
   */
  private double savedX = 0.0, savedY = 0.0;

  /**
   * Label position relative to the segment, as interpreted by the subclass's drawLabel.
   */
  protected double labelOffsetX = 0.0;

  protected double labelOffsetY = 0.0;

  protected double timeScale = 0.0;

  protected boolean hasWaveform = false;

  private boolean labelHidden = false;

  /**
   * Chooses which coordinate paint copies between the points, and which way the tick bars run.
   */
  protected boolean horizontal = true;

  public WaveformMeasure() {
    super();
    // Each bar keeps a four-coordinate array (two points) that updateTickPoints fills later.
    barOneCoords = new double[4];
    barTwoCoords = new double[4];
    barOne = new PolyShape();
    barOne.setLocked(false);
    barOne.setRelativeDisplay(true);
    barOne.setPoints2(barOneCoords);
    barTwo = new PolyShape();
    barTwo.setLocked(false);
    barTwo.setRelativeDisplay(true);
    barTwo.setPoints2(barTwoCoords);
  }

  @Override
  protected void copyDeep() {
    super.copyDeep();

    linePointsX = null;
    linePointsY = null;

    barOne = (PolyShape) barOne.clone();

    barTwo = (PolyShape) barTwo.clone();

    boundObject = (TextLabel) boundObject.clone();

    // updateTickPoints writes into these arrays without handing them to the bars again, so each
    // copy gets its own arrays and binds them to its own cloned bars.
    barOneCoords = barOneCoords.clone();
    barOne.setPoints2(barOneCoords);

    barTwoCoords = barTwoCoords.clone();
    barTwo.setPoints2(barTwoCoords);
  }

  @Override
  public void paint(
          Graphics g, Dimension imageSize, Point2D.Double referencePoint1, Point2D.Double referencePoint2,
          VisibleImageState visibleImage, boolean zoomed) {
    formatLabel(visibleImage.getModel().getPixelView());

    // Only a two-point shape (four coordinates) is drawn.
    if (points.length > 4) {
      return;
    }

    // keep the measured segment axis-aligned
    if (horizontal) {
      // Copying the start y to the end (or the start x) means dragging a handle can only change
      // the length along the axis.
      points[3] = points[1];
    } else {
      points[2] = points[0];
    }

    PixelDataState pixelData = visibleImage.getViewport();

    drawOrder = imageSize.width;
    handleSize = imageSize.height;

    // After copyDeep these are null, and they are rebuilt here before projection fills them.
    if (linePointsX == null || linePointsX.length != 2) {
      linePointsX = new int[2];
      linePointsY = new int[2];
    }

    // recompute the screen geometry only when the view has changed
    if (needsRedraw(pixelData, imageSize, referencePoint1, referencePoint2)) {
      // The four ints returned with the projection are kept for drawing the bounding rectangle and
      // as the line's hit tolerance.
      int[] minimumValues = projectToScreen(linePointsX, linePointsY, visibleImage.getLayout(), pixelData);

      hasWaveform = loadScales(visibleImage);
      hitTolerance = minimumValues[0];
      stateFlags = minimumValues[1];
      counter = minimumValues[2];
      maxIndex = minimumValues[3];

      // Runs after loadScales, so the tick length uses the current gain spacing.
      updateTickPoints(visibleImage.getLayout(), pixelData);
    }

    g.drawLine(linePointsX[0], linePointsY[0], linePointsX[1], linePointsY[1]);

    barOne.paint(g, imageSize, referencePoint1, referencePoint2, visibleImage, zoomed);
    barTwo.paint(g, imageSize, referencePoint1, referencePoint2, visibleImage, zoomed);

    storeState(imageSize, referencePoint1, referencePoint2, pixelData);

    if (active && !isReadOnly()) {
      if (!labelHidden) {
        drawBoundingRect(g, tickX1, tickY1, tickX2, tickY2);
      }
      drawHandles(g, linePointsX, linePointsY);
    }

    // Called on every paint, so the label text and position follow any point or offset change even
    // when the geometry was not re-projected.
    drawLabel(visibleImage, (Graphics2D) g, imageSize, zoomed);

    boundObject.setVisible(active && !isReadOnly());
    boundObject.draw(g, imageSize, referencePoint1, referencePoint2, visibleImage, zoomed);
  }

  protected abstract void drawLabel(
          VisibleImageState visibleImage,
          Graphics2D g, Dimension imageSize, boolean zoomDropped);

  public abstract String formatLabel(VisibleImageState visibleImage);

  /**
   * Returns false and leaves the scales unchanged when the model has no waveform. Otherwise it
   * reads the speed and gain spacing from the channel of the default signal type.
   */
  private boolean loadScales(VisibleImageState visibleImage) {
    boolean hasWf = false;
    Waveform vim = visibleImage.getModel().getWaveform();
    if (vim != null) {
      hasWf = true;
      MeasurementKey keyMeasurement = vim.getProcessingSettings().getDefaultSignalType();
      ChannelState cstate = vim.getMeasurementSet().getChannels().get(keyMeasurement);
      timeScale = cstate.getSpeed().getSpacing();
      ampScale = cstate.getGain().getSpacing();
    }
    return hasWf;
  }

  private void updateTickPoints(DisplayAreaState layout, PixelDataState pixelData) {
    if (horizontal) {
      barOneCoords[0] = points[0];
      // For a horizontal segment at y 100 with ampScale 2, each bar runs from y 90 to y 110 at its
      // end point's x.
      barOneCoords[1] = points[1] - ampScale * TICK_HALF_LENGTH;
      barOneCoords[2] = points[0];
      barOneCoords[3] = points[1] + ampScale * TICK_HALF_LENGTH;
      barTwoCoords[0] = points[2];
      barTwoCoords[1] = points[3] - ampScale * TICK_HALF_LENGTH;
      barTwoCoords[2] = points[2];
      barTwoCoords[3] = points[3] + ampScale * TICK_HALF_LENGTH;
    } else {
      barOneCoords[0] = points[0] - ampScale * TICK_HALF_LENGTH;
      barOneCoords[1] = points[1];
      barOneCoords[2] = points[0] + ampScale * TICK_HALF_LENGTH;
      barOneCoords[3] = points[1];
      barTwoCoords[0] = points[2] - ampScale * TICK_HALF_LENGTH;
      barTwoCoords[1] = points[3];
      barTwoCoords[2] = points[2] + ampScale * TICK_HALF_LENGTH;
      barTwoCoords[3] = points[3];
    }

    // Takes the first bar's start and the second bar's end as opposite corners, which covers both
    // bars when the segment runs toward larger coordinates.
    double x1 = barOneCoords[0];
    double y1 = barOneCoords[1];
    double x2 = barTwoCoords[2];
    double y2 = barTwoCoords[3];

    Point2D.Double zp1 = new Point2D.Double(x1, y1);
    Point2D.Double zp2 = new Point2D.Double(x2, y2);

    GeometryUtil.mapPoint(zp1, pixelData, null, layout, true);
    GeometryUtil.mapPoint(zp2, pixelData, null, layout, true);
    tickX1 = (int) (zp1.x);
    tickY1 = (int) (zp1.y);

    tickX2 = (int) (zp2.x);
    tickY2 = (int) (zp2.y);
  }

  /**
   * The label hit and its saved offset are recorded before any early return. Handles are checked
   * first, then the line within hitTolerance, then either tick bar, then the label.
   */
  @Override
  public boolean hitTest(double x, double y) {
    clearCache();

    if (linePointsX == null) {
      return false;
    }

    labelHit = boundObject.hitTest(x, y);
    savedX = labelOffsetX;
    savedY = labelOffsetY;

    if (findHandleAt(x, y, linePointsX, linePointsY) >= 0) {
      return true;
    }

    if (GeometryUtil.hitTestPolyline(x, y, linePointsX, linePointsY, hitTolerance)) {
      return true;
    }

    if (barOne.hitTest(x, y) || barTwo.hitTest(x, y)) {
      return true;
    }

    return labelHit;
  }

  @Override
  public int hitHandle(double x, double y) {
    clearCache();

    if (linePointsX == null) {
      return -1;
    }

    return findHandleAt(x, y, linePointsX, linePointsY);
  }

  /**
   * handle indexes the x coordinate in points, and handle + 1 its y. Along the measured axis the
   * value comes from delta; the other coordinate comes from anchor, and paint then realigns the
   * segment.
   */
  @Override
  public void dragHandle(
          int handle, Point anchor, Point delta, DisplayAreaState layout, PixelDataState pixelData) {
    if (isLocked() || !isResizable()) {
      return;
    } else if (isHandleSelected(handle)) {
    } else {
      updateCache(anchor.x, anchor.y);
      Point2D.Double previousGraphic = pixelData.imageToScreen(
              layout.screenToImagePoint(pixelData, delta));
      Point2D.Double newGraphic = pixelData.imageToScreen(
              layout.screenToImagePoint(pixelData, anchor));
      if (horizontal) {
        points[handle] = previousGraphic.x;
        points[handle + 1] = newGraphic.y;
      } else {
        points[handle + 1] = previousGraphic.y;
        points[handle] = newGraphic.x;
      }
    }
  }

  @Override
  public void drag(
          Point anchor, Point delta, DisplayAreaState layout, PixelDataState pixelData) {
    // The press position is cached before any locked check.
    updateCache(anchor.x, anchor.y);

    if (isLocked() || !isMovable()) {
      return;
    } else if (labelHit) {
      dragLabel(anchor, delta, layout, pixelData);
    } else if (isMovable()) {
      Point2D.Double dragDelta = computeDelta(anchor, delta, layout, pixelData);
      moveToOffset(dragDelta.x, dragDelta.y);
      // The label moves by the same delta as the points, keeping its position relative to the
      // segment.
      boundObject.move(anchor, delta, layout, pixelData);
    }
  }

  /**
   * The new offset is the saved offset plus the whole drag delta, not the previous offset plus a
   * step.
   */
  public void dragLabel(Point anchor, Point delta, DisplayAreaState layout, PixelDataState pixelData) {
    if (labelHit) {
      Point2D.Double dragDelta = computeDelta(anchor, delta, layout, pixelData);
      labelOffsetX = savedX + dragDelta.x;
      labelOffsetY = savedY + dragDelta.y;
    } else if (isMovable()) {
      drag(anchor, delta, layout, pixelData);
    }
    clearSize();
  }

  /**
   * Both getPoint and setPoint ignore index and address the single label offset.
   */
  @Override
  public Point2D.Double getPoint(int index) {
    return new Point2D.Double(labelOffsetX, labelOffsetY);
  }

  @Override
  public void setPoint(int index, Point2D.Double point) {
    labelOffsetX = point.x;
    labelOffsetY = point.y;
  }

  /**
   * The tick bars are cleared along with the measure.
   */
  @Override
  public void clearSize() {
    super.clearSize();
    barOne.clearSize();
    barTwo.clearSize();
  }

  public PolyShape getBarOne() {
    return barOne;
  }

  public PolyShape getBarTwo() {
    return barTwo;
  }

  public boolean isLabelHit() {
    return labelHit;
  }

  int[] getLineX() {
    return linePointsX;
  }

  int[] getLineY() {
    return linePointsY;
  }

  /**
   * The bars take the selection state before the measure itself.
   */
  @Override
  public void setSelected(boolean selected) {
    barOne.setSelected(selected);
    barTwo.setSelected(selected);
    super.setSelected(selected);
  }

  public boolean isLabelHidden() {
    return labelHidden;
  }

  public void setLabelHidden(boolean value) {
    labelHidden = value;
  }

  /**
   * One handle count matches the single label offset exposed through getPoint.
   */
  @Override
  public int getHandleCount() {
    return 1;
  }
}
