/*
 * Draws a two-arm measurement on a waveform and labels the second arm's vertical drop in mV. The
 * first arm is kept level, and the second arm drops straight down from its start point to the
 * first arm's level. draw levels the first arm; updateGeometry squares up the second arm, extends
 * the first arm to reach it, reads the channel gain through updateScale, and then formats and
 * places the text through formatValue. moveHandle limits which coordinates each handle may change.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.ArmShape;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class WaveformStSegmentAnnotation extends ArmShape {
  private int sampleScale;
  private boolean hasWaveform;

  public WaveformStSegmentAnnotation() {
    setNameFrom(AnnotationType.WAVEFORM_ST_SEGMENT);
    // Shifts the label 20 pixels right of the second arm's start, where updateGeometry places it.
    offsetX += 20;
  }

  @Override
  public void draw(
      Graphics graphics,
      Dimension pixelSize,
      Point2D.Double referencePoint1,
      Point2D.Double referencePoint2,
      VisibleImageState imageContext,
      boolean disableAnnotations) {
    // keep the first arm horizontal
    points[3] = points[1];
    super.draw(graphics, pixelSize, referencePoint1, referencePoint2, imageContext,
        disableAnnotations);
  }

  /**
   * Copies the stored points into the two arms, moves the second arm's end to the first arm's
   * level, extends the first arm when needed, and then refreshes the label text and position.
   */
  @Override
  protected synchronized void updateGeometry(PixelDataState viewport,
      VisibleImageState imageContext) {
    PolyShape line1 = getFirstArm();
    PolyShape line2 = getSecondArm();
    for (int i = 0; i < 4; i++) {
      firstCoords[i] = points[i];
      secondCoords[i] = points[i + 4];
    }
    double x1 = line1.getPoints2()[0];
    double y1 = line1.getPoints2()[1];
    double x2 = line1.getPoints2()[2];
    double y2 = line1.getPoints2()[3];
    double x3 = line2.getPoints2()[0];
    // The foot takes the first arm's y, which makes the second arm vertical; it is written back to
    // points so formatValue measures the same drop.
    double y3 = line1.getPoints2()[1];
    line2.getPoints2()[2] = x3;
    line2.getPoints2()[3] = y3;
    points[6] = x3;
    points[7] = y3;
    // Whole-pixel bounds of the first arm.
    double minX = Math.min(Math.floor(x1), Math.floor(x2));
    double minY = Math.min(Math.floor(y1), Math.floor(y2));
    double maxX = Math.max(Math.ceil(x1), Math.ceil(x2));
    double maxY = Math.max(Math.ceil(y1), Math.ceil(y2));
    // extend the first arm to reach the second arm's foot
    if (x3 < minX || x3 > maxX || y3 < minY || y3 > maxY) {
      Point2D.Double p3 = new Point2D.Double(x3, y3);
      Point2D.Double p1 = new Point2D.Double(x1, y1);
      Point2D.Double p2 = new Point2D.Double(x2, y2);
      double d1 = GeometryUtil.distance(p3, p1);
      double d2 = GeometryUtil.distance(p3, p2);
      // The nearer end of the first arm moves to the foot's x. Example: an arm from x 100 to 200
      // with the foot at x 250 gives distances 150 and 50, so the end at 200 becomes 250.
      if (d1 < d2) {
        line1.getPoints2()[0] = x3;
      } else {
        line1.getPoints2()[2] = x3;
      }
    }
    // Without a bound label object, the geometry is still updated but no text is set.
    if (boundObject == null) return;
    // Must run before formatValue, which reads hasWaveform and sampleScale.
    hasWaveform = updateScale(imageContext);
    String measureText = formatValue(imageContext);
    double labelX = line2.getPoints2()[0];
    double labelY = line2.getPoints2()[1];
    labelX += offsetX;
    labelY += offsetY;
    GeometryUtil.setTextAt(boundObject, labelX, labelY, measureText);
  }

  @Override
  public void moveHandle(
      int handleIndex,
      Point startPoint,
      Point currentPoint,
      DisplayAreaState previousDisplayArea,
      PixelDataState viewport) {
    // Works only when editable. Handle 0 moves horizontally only while it stays left of the second
    // arm's start x, handle 2 only while it stays right of it, and handle 4, the second arm's
    // start, moves freely. Other handles and rejected moves leave the points unchanged.
    if (!isEditable()) return;
    updateCache(startPoint.x, startPoint.y);
    Point2D.Double p =
        viewport.imageToScreen(previousDisplayArea.screenToImagePoint(viewport, currentPoint));
    if (handleIndex == 0 && p.x <= points[4]) points[handleIndex] = p.x;
    else if (handleIndex == 2 && p.x >= points[4]) points[handleIndex] = p.x;
    else if (handleIndex == 4) {
      points[handleIndex] = p.x;
      points[handleIndex + 1] = p.y;
    }
    clearSize();
  }

  /**
   * Returns the second arm's vertical length, scaled by the viewport's Y zoom and divided by the
   * channel gain, to three decimals in mV. Without a waveform it returns a notice when the
   * viewport has no zoom, and an empty string otherwise.
   */
  public String formatValue(VisibleImageState imageContext) {
    double z = points[7] - points[5];
    PixelDataState viewport = imageContext.getViewport();
    double amplitudeMv;
    amplitudeMv = viewport.scaleByZoomY(z);
    boolean empty = !viewport.hasZoom();
    DecimalFormat decimalFormat = new DecimalFormat("###0.000");
    decimalFormat.setMinimumIntegerDigits(1);
    String value = "";
    if (hasWaveform) {
      value = decimalFormat.format(Math.abs(amplitudeMv) / sampleScale) + " mV";
    } else if (empty) {
      value = "No waveform loaded.";
    }
    return value;
  }

  /**
   * Reads the gain of the default signal type's channel state into sampleScale and returns whether
   * the model has a waveform; sampleScale stays unchanged when it does not.
   */
  private boolean updateScale(VisibleImageState imageContext) {
    Waveform waveform = imageContext.getModel().getWaveform();
    boolean activeWaveform = false;
    if (waveform != null) {
      activeWaveform = true;
      MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
      ChannelState state = waveform.getMeasurementSet().getChannels().get(key);
      sampleScale = state.getGain().getSpacing();
    }
    return activeWaveform;
  }

  /**
   * Paints through the superclass paint, passing the selection flag along.
   */
  public void drawOverlay(
      Graphics graphics,
      Dimension pixelSize,
      Point2D.Double referencePoint1,
      Point2D.Double referencePoint2,
      VisibleImageState imageContext,
      boolean disableAnnotations,
      boolean selectionActive) {
    super.paint(graphics,
        pixelSize,
        referencePoint1,
        referencePoint2,
        imageContext,
        disableAnnotations,
        selectionActive
    );
  }
}
