/*
 * Draws an L-shaped measure with a horizontal leg for elapsed time and a vertical leg for
 * amplitude, each with its own label. paint projects the two points to screen corners when the
 * view changes, draws both legs, and fills a three-corner polyline that hitTest uses. It then
 * places the distance label (boundObject) and the amplitude label (ampLabel). hitTest must run
 * before drag, because it records which label was hit and saves the current label offsets. drag
 * then uses those to move one label, or moves the whole shape together with both labels. getPoint
 * and setPoint expose the two label offsets, one per index.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.ExtendedGraphicObject;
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
import java.text.DecimalFormat;

public class DistanceAmplitudeMeasure extends ExtendedGraphicObject {
  /**
   * Screen corners, refilled by projectToScreen: index 0 is the start of the horizontal leg, and
   * index 1 is the corner and the end of the vertical leg.
   */
  protected int[] lineX = null;

  protected int[] lineY = null;

  /**
   * Set by hitTest and read by drag and dragLabel, so a drag moves the label that was under the
   * pointer.
   */
  private boolean distHit = false;

  private boolean labelHidden = false;

  /**
   * Speed and gain spacing of the default channel, loaded by loadScales and used as divisors in
   * formatLabel.
   */
  private int timeScale;

  private int ampScale;

  /**
   * Offsets of each label from its anchor on the shape, which a label drag changes. distLabelY
   * starts at 10 and ampLabelX at 10.
   */
  private double distLabelY = 10.0;
  private double distLabelX;

  private double ampLabelX = 10.0;
  private double ampLabelY;

  /**
   * Offsets captured in hitTest, so a drag adds the total pointer delta to the start value rather
   * than adding it again on each step.
   */
  private double savedDistX, savedDistY;

  private double savedAmpX, savedAmpY;

  /**
   * True when a label was placed on the opposite side of its leg. dragLabel then reverses the sign
   * of that axis so the label still follows the pointer.
   */
  private boolean ampFlipped = false;

  private boolean distFlipped = false;

  private static String AMPLITUDE_KEY = "AMPLITUDE";
  private static String DISTANCE_KEY = "DISTANCE";

  /**
   * Second label for the amplitude; boundObject carries the distance text.
   */
  private TextLabel ampLabel = null;

  private boolean ampHit = false;

  private boolean hasWaveform = false;

  // corner polyline used for hit testing
  private int[] hitX;

  private int[] hitY;


  public DistanceAmplitudeMeasure() {
    setNameFrom(AnnotationType.WAVEFORM_DISTANCE_AMPLITUDE);

    editable = false;
    resizable = false;

    // Both labels are display-only and start with zero values until the first paint formats real
    // ones.
    boundObject = new TextLabel();
    boundObject.setEnabled(false);
    boundObject.setFilled(true);
    boundObject.setAlignment("LEFT");
    boundObject.setText("0 sec.");
    boundObject.refresh();

    ampLabel = new TextLabel();
    ampLabel.setEnabled(false);
    ampLabel.setFilled(true);
    ampLabel.setAlignment("LEFT");
    ampLabel.setText("0 mV");
    ampLabel.refresh();
  }

  @Override
  protected void copyDeep() {
    super.copyDeep();

    // Dropping the cached screen arrays makes the copy allocate its own on first paint. Cloning
    // the labels keeps the copy from sharing them with this object.
    lineX = null;
    lineY = null;

    boundObject = (TextLabel) boundObject.clone();
    ampLabel = (TextLabel) ampLabel.clone();
  }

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
      points[handle] = previousGraphic.x;
      points[handle + 1] = previousGraphic.y;
    }
  }


  @Override
  public void paint(
          Graphics g, Dimension imageSize, Point2D.Double referencePoint1, Point2D.Double referencePoint2,
          VisibleImageState visibleImage, boolean zoomDropped) {
    loadScales(visibleImage.getModel().getPixelView());

    // Only a two-point shape (four coordinates) is drawn.
    if (points.length > 4) {
      return;
    }

    PixelDataState pixelData = visibleImage.getViewport();

    drawOrder = imageSize.width;
    handleSize = imageSize.height;

    if (lineX == null || lineX.length != 2) {
      lineX = new int[2];
      lineY = new int[2];
    }

    // recompute the screen geometry only when the view has changed
    if (needsRedraw(pixelData, imageSize, referencePoint1, referencePoint2)) {
      // The four ints returned with the projection feed drawBoundingRect; the first is also the
      // tolerance for hitTestPolyline.
      int[] limits = projectToScreen(lineX, lineY, visibleImage.getLayout(), pixelData);

      hasWaveform = loadScales(visibleImage);
      hitTolerance = limits[0];
      stateFlags = limits[1];
      counter = limits[2];
      maxIndex = limits[3];
    }
    // The horizontal leg runs at the start point's screen y. The vertical leg then drops from that
    // corner to the end point's y.
    g.drawLine(lineX[0], lineY[0], lineX[1], lineY[0]);
    g.drawLine(lineX[1], lineY[0], lineX[1], lineY[1]);

    if (hitX == null || hitX.length != 2) {
      hitX = new int[3];
      hitY = new int[3];
    }

    // The hit polyline follows the same path as the drawn legs: start, corner, end.
    hitX[0] = lineX[0];
    hitX[1] = lineX[1];
    hitX[2] = lineX[1];

    hitY[0] = lineY[0];
    hitY[1] = lineY[0];
    hitY[2] = lineY[1];

    storeState(imageSize, referencePoint1, referencePoint2, pixelData);

    if (active && !isReadOnly()) {
      if (!labelHidden) {
        drawBoundingRect(g, hitTolerance, stateFlags, counter, maxIndex);
      }
      drawHandles(g, lineX, lineY);
    }

    drawDistanceLabel(visibleImage, (Graphics2D) g, imageSize, zoomDropped);
    // The labels are always laid out, but shown only while the shape is active and not read-only.
    boundObject.setVisible(active && !isReadOnly());
    boundObject.draw(g, imageSize, referencePoint1, referencePoint2, visibleImage, zoomDropped);

    drawAmplitudeLabel(visibleImage, (Graphics2D) g, imageSize, zoomDropped);
    ampLabel.setVisible(active && !isReadOnly());
    ampLabel.draw(g, imageSize, referencePoint1, referencePoint2, visibleImage, zoomDropped);
  }

  private void drawDistanceLabel(
          VisibleImageState visibleImage, Graphics2D g2,
          Dimension imageSize, boolean zoomDropped) {
    String label = formatLabel(visibleImage, DISTANCE_KEY);
    double yTextNew;
    double xTextNew;

    // In annotated mode, the label is placed from stored offsets without layout or flipping. The
    // -7/+7 and -4/+15 steps give x = points[0] + distLabelX and y = points[1] + distLabelY + 11.
    if (annotated) {
      double yShift = points[1] - 4;
      double xShift = points[0] - 7;
      yTextNew = yShift + distLabelY;
      xTextNew = xShift + distLabelX;

      xTextNew += 7;
      yTextNew += 15;

      GeometryUtil.setTextAt(boundObject, xTextNew, yTextNew, label);
      return;
    }

    boundObject.setText(label);
    boundObject.layoutText(g2, imageSize, visibleImage.getLayout().getZoom(), visibleImage, zoomDropped);
    Dimension afs = boundObject.getTextSize();

    // Centres the label on the horizontal leg. For x from 100 to 300, a 60-pixel text and zoom 2,
    // the label's left edge is 200 + distLabelX - 15.
    double xShift = (points[0] + points[2]) / 2.;
    xTextNew = xShift + (distLabelX - afs.width / 2. / visibleImage.getLayout().getZoom());
    double yShift = 0;

    // place the label above the line when the vertical leg points downwards
    if (points[1] < points[3])
    {
      distFlipped = true;
      // Subtracting the text height, converted to image units by the zoom, keeps the label's
      // bottom edge distLabelY above the leg.
      yShift = -distLabelY - afs.height / visibleImage.getLayout().getZoom();
    } else {
      distFlipped = false;
      yShift = distLabelY;
    }

    yTextNew = yShift + points[1];
    GeometryUtil.setTextAt(boundObject, xTextNew, yTextNew, label);
  }

  private void drawAmplitudeLabel(
          VisibleImageState visibleImage, Graphics2D g2,
          Dimension imageSize, boolean zoomDropped) {
    String label = formatLabel(visibleImage, AMPLITUDE_KEY);
    double yTextNew;
    double xTextNew;

    if (annotated) {
      double yShift = points[1] - 4;
      double xShift = points[0] - 7;
      yTextNew = yShift + ampLabelY;

      xTextNew = xShift + ampLabelX;

      xTextNew += 7;
      yTextNew += 15;

      GeometryUtil.setTextAt(ampLabel, xTextNew, yTextNew, label);
      return;
    }

    ampLabel.setText(label);
    ampLabel.layoutText(g2, imageSize, visibleImage.getLayout().getZoom(), visibleImage, zoomDropped);
    Dimension afs = ampLabel.getTextSize();

    // Centres the amplitude label vertically on the leg and puts it beside the vertical leg at
    // points[2].
    double yShift = (points[1] + points[3]) / 2.;
    yTextNew = yShift + (ampLabelY - afs.height / 2. / visibleImage.getLayout().getZoom());

    // place the label left of the vertical leg when the line runs right to left
    double xShift;
    if (points[0] < points[2])
    {
      xShift = ampLabelX;
      ampFlipped = false;
    } else {
      // On the left side, the text width is subtracted so the label's right edge ends ampLabelX
      // away from the leg.
      xShift = -ampLabelX - ampLabel.getTextSize().width / visibleImage.getLayout().getZoom();
      ampFlipped = true;
    }
    xTextNew = xShift + points[2];
    GeometryUtil.setTextAt(ampLabel, xTextNew, yTextNew, label);
  }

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

  /**
   * type selects the axis: DISTANCE_KEY gives |dx| / timeScale in seconds, and AMPLITUDE_KEY gives
   * |dy| / ampScale in millivolts. Any other key gives an empty string. For example, a zoom-scaled
   * dx of 250 with timeScale 25 gives "10.000 sec.".
   */
  public String formatLabel(VisibleImageState visibleImage, String type) {
    double dx = points[2] - points[0];
    double dy = points[3] - points[1];
    PixelDataState pixelData = visibleImage.getViewport();
    dx = pixelData.scaleByZoomX(dx);
    dy = pixelData.scaleByZoomY(dy);
    boolean flag = !pixelData.hasZoom();

    DecimalFormat df = new DecimalFormat("###0.000");
    df.setMinimumIntegerDigits(1);

    String s = "";

    Double dxd = dx;
    Double dyd = dy;

    if (hasWaveform) {
      if (type.equals(DISTANCE_KEY)) {
        s = df.format(Math.abs(dxd) / timeScale) + " sec.";
      }
      else if (type.equals(AMPLITUDE_KEY)) {
        s = df.format(Math.abs(dyd) / ampScale) + " mV";
      }
    } else if (flag)
    {
      // Without a waveform, this text appears only while the viewport has no zoom.
      s = "No waveform loaded.";
    }

    return s;
  }

  /**
   * Records label hits and saves offsets before any early return, so a following drag has
   * up-to-date state. A handle hit is checked first, then the L-shaped polyline, then the labels.
   */
  @Override
  public boolean hitTest(double x, double y) {
    clearCache();

    if (lineX == null) {
      return false;
    }

    distHit = boundObject.hitTest(x, y);
    ampHit = ampLabel.hitTest(x, y);

    savedDistX = distLabelX;
    savedDistY = distLabelY;
    savedAmpX = ampLabelX;
    savedAmpY = ampLabelY;

    if (findHandleAt(x, y, lineX, lineY) >= 0)
    {
      return true;
    }

    if (GeometryUtil.hitTestPolyline(x, y, hitX, hitY, hitTolerance)) {
      return true;
    }

    return distHit || ampHit;
  }

  @Override
  public int hitHandle(double x, double y) {
    clearCache();

    if (lineX == null) {
      return -1;
    }

    return findHandleAt(x, y, lineX, lineY);
  }

  @Override
  public void drag(
          Point anchor, Point delta, DisplayAreaState layout, PixelDataState pixelData) {
    // When the press was on a label, only that label's offset changes. Otherwise the shape's
    // points and both labels move by the same delta.
    updateCache(anchor.x, anchor.y);

    if (isLocked() || !isMovable()) {
      return;
    } else if (distHit || ampHit) {
      dragLabel(anchor, delta, layout, pixelData);
    } else if (isMovable()) {
      Point2D.Double dragDelta = computeDelta(anchor, delta, layout, pixelData);
      moveToOffset(dragDelta.x, dragDelta.y);
      boundObject.move(anchor, delta, layout, pixelData);
      ampLabel.move(anchor, delta, layout, pixelData);
    }
  }

  /**
   * The new offset is the saved offset plus the total drag delta. The axis on which the label was
   * flipped is subtracted instead, so the label tracks the pointer on either side.
   */
  public void dragLabel(Point anchor, Point delta, DisplayAreaState layout, PixelDataState pixelData) {
    if (distHit) {
      Point2D.Double dragDelta = computeDelta(anchor, delta, layout, pixelData);
      distLabelX = savedDistX + dragDelta.x;
      if (distFlipped) {
        distLabelY = savedDistY - dragDelta.y;
      } else {
        distLabelY = savedDistY + dragDelta.y;
      }
    } else if (ampHit) {
      Point2D.Double dragDelta = computeDelta(anchor, delta, layout, pixelData);
      if (ampFlipped) {
        ampLabelX = savedAmpX - dragDelta.x;
      } else {
        ampLabelX = savedAmpX + dragDelta.x;
      }
      ampLabelY = savedAmpY + dragDelta.y;
    } else if (isMovable()) {
      drag(anchor, delta, layout, pixelData);
    }
    clearSize();
  }

  public int[] getLineX() {
    return lineX;
  }

  public int[] getLineY() {
    return lineY;
  }

  public TextLabel getAmplitudeLabel() {
    return ampLabel;
  }

  /**
   * Index 0 is the distance label offset; any other index is the amplitude label offset.
   */
  @Override
  public Point2D.Double getPoint(int index) {
    Point2D.Double p = new Point2D.Double();
    if (index == 0) {
      p.x = distLabelX;
      p.y = distLabelY;
    } else {
      p.x = ampLabelX;
      p.y = ampLabelY;
    }
    return p;
  }

  @Override
  public void setPoint(int index, Point2D.Double point) {
    if (index == 0) {
      distLabelX = point.x;
      distLabelY = point.y;
    } else {
      ampLabelX = point.x;
      ampLabelY = point.y;
    }
  }

  /**
   * Matches the two offsets reachable through getPoint and setPoint.
   */
  @Override
  public int getHandleCount() {
    return 2;
  }
}
