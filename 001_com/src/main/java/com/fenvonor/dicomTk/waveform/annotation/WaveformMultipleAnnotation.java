/*
 * Draws a rectangular selection over a waveform display and labels it with the time span it
 * covers. For each lead whose baseline it crosses, it also shows the minimum, maximum and
 * peak-to-peak amplitude in mV. When the view or shape has changed, draw projects the outline to
 * screen arrays and updateLabels matches leads, filling the per-label name, baseline, min and max
 * arrays through computeAmplitudes. drawTimeInfo then calls computeTimes, which depends on markerX
 * and the offsets set by updateLabels, and places the time label; drawAmplitudeLabel builds one
 * label per match. hitTest records whether the pointer is over a label, and drag and moveLabel use
 * that to move either the outline or only the time label's offset.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.ExtendedGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadBounds;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ProcessingSettings;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.Waveform;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class WaveformMultipleAnnotation extends ExtendedGraphicObject {
  public static final int LABEL_OFFSET = 20;

  /**
   * Screen coordinates of the five outline vertices, filled by projectToScreen in draw and reset
   * to null by clearCache; hitTest and hitHandle report no hit while they are null.
   */
  private int[] xPoints = null;
  private int[] yPoints = null;

  private int boxWidth;
  private int boxHeight;
  private TextLabel label;
  /**
   * One amplitude label per matched lead, reallocated with length labelCount whenever draw
   * recomputes the labels, and filled entry by entry by drawAmplitudeLabel.
   */
  private TextLabel[] labels;
  private boolean showTimes;
  private VisibleImageState viewContext;
  private Waveform waveform;

  private int timeScale = 0;
  private int gain = 0;
  private int channelCount = 0;
  /**
   * Number of matched leads; only entries below this index in labelTexts, labelYs, minValues and
   * maxValues are valid.
   */
  private int labelCount = 0;
  private int startOffset = 0;
  private int secondaryOffset = 0;
  /**
   * X of the last matched lead's reference point, or 0 when no lead matched; computeTimes shows no
   * times in that case and otherwise measures times from it.
   */
  private int markerX = 0;
  /**
   * Non-zero places each amplitude label just above its lead's baseline; zero stacks the labels
   * from the top of the selection.
   */
  private int verticalMode = 0;
  private String[] labelTexts = null;
  private int[] labelYs = null;
  private double[] minValues = null;
  private double[] maxValues = null;
  private double startSec = 0.0;
  private double endSec = 0.0;
  private double durationSec = 0.0;
  private boolean showAltLabels = false;
  private boolean inverted = false;
  private boolean hasSamples = true;
  /**
   * Set by hitTest to record whether the pointer was over the time label or over any amplitude
   * label; drag reads them to decide what to move.
   */
  private boolean overLabel = false;
  private boolean overLabels = false;
  /**
   * Label offset at the last hitTest, the base to which moveLabel adds the mouse movement.
   */
  private double dragStartX = 0.0;
  private double dragStartY = 0.0;
  /**
   * Time label offset in screen pixels, added to its computed position; getPoint and setPoint
   * convert it to and from image units.
   */
  private double offsetX = 0.0;
  private double offsetY = 0.0;

  public WaveformMultipleAnnotation() {
    setNameFrom(AnnotationType.WAVEFORMMULTIPLE);
    editable = false;
    resizable = false;
    // Time label: disabled, pixel-positioned and left-aligned; drawTimeInfo sets its text and
    // position on each draw.
    label = new TextLabel();
    label.setEnabled(false);
    label.setPositionMode("PIXEL");
    label.setAlignment("LEFT");
    label.updateGeometry();
  }

  @Override
  protected void clearCache() {
    // Drops the projected outline and the stored view context so the next draw reprojects; hitTest
    // and hitHandle call only the superclass version, so these survive between draws.
    super.clearCache();
    xPoints = null;
    yPoints = null;
    viewContext = null;
  }

  @Override
  public void draw(
      Graphics graphics,
      Dimension imageSize,
      Point2D.Double referencePoint1,
      Point2D.Double referencePoint2,
      VisibleImageState viewContext,
      boolean disableAnnotations) {
    // The outline is five x,y pairs: four corners plus a closing point. Point arrays of other than
    // ten values are not drawn, because updateLabels reads indices 0 to 9.
    if (points.length != 10) return;
    PixelDataState viewport = viewContext.getViewport();
    this.viewContext = viewContext;
    drawOrder = imageSize.width;
    handleSize = imageSize.height;
    // The screen arrays are reused across draws and replaced only when missing or of the wrong
    // length.
    if (xPoints == null || xPoints.length != 5) {
      xPoints = new int[5];
      yPoints = new int[5];
    }
    // Projection and label matching run only when the view or reference points changed or the
    // shape was modified; otherwise the cached screen points and label data are drawn again.
    if (needsRedraw(viewport, imageSize, referencePoint1, referencePoint2) || isModified()) {
      // projectToScreen writes the screen vertices into the arrays and returns four ints, kept for
      // the bounding rectangle drawn while selected.
      int[] anOut =
          projectToScreen(xPoints, yPoints, viewContext.getLayout(), viewport);
      this.hitTolerance = anOut[0];
      this.stateFlags = anOut[1];
      this.boxWidth = anOut[2];
      this.boxHeight = anOut[3];
      // updateLabels relies on this.viewContext, set above, and sets labelCount before the labels
      // array is sized from it.
      updateLabels();
      labels = new TextLabel[labelCount];
    }
    graphics.drawPolyline(xPoints, yPoints, xPoints.length);
    if (selected) {
      drawBoundingRect(graphics, hitTolerance, stateFlags, boxWidth, boxHeight);
      drawHandles(graphics, xPoints, yPoints);
    }
    // Runs on every draw because it sets showTimes, which the next step tests.
    drawTimeInfo((Graphics2D) graphics, imageSize, disableAnnotations);
    if (showTimes) {
      label.setSelected(this.selected);
      label.draw(graphics, imageSize, referencePoint1, referencePoint2, this.viewContext, disableAnnotations);
      storeState(imageSize, referencePoint1, referencePoint2, viewport);
    }
    // drawAmplitudeLabel replaces each entry first, but it returns early when the series is
    // missing or graphics are hidden, so an entry may still be null.
    for (int i = 0; i < labelCount; i++) {
      drawAmplitudeLabel((Graphics2D) graphics, imageSize, disableAnnotations, i);
      if (labels[i] == null) continue;
      labels[i].setSelected(this.selected);
      labels[i].draw(graphics, imageSize, referencePoint1, referencePoint2, this.viewContext, disableAnnotations);
    }
  }

  /**
   * Computes start, end and duration, sets the time label's three-line text, and centers it above
   * the outline's screen bounding box, 20 pixels higher plus the user offset. It returns before
   * any of this if the model has no series or graphics are hidden, which leaves showTimes as it
   * was.
   */
  private void drawTimeInfo(Graphics2D screen, Dimension imageSize, boolean disainv) {
    PixelDataState viewport = viewContext.getViewport();
    StringBuffer sbf = new StringBuffer(89);
    DecimalFormat df = new DecimalFormat("###0.000");
    DicomImage dicImg = viewContext.getModel().getSeries();
    if (dicImg == null) return;
    if (!viewContext.getModel().getPresentation().isGraphicsVisible()) return;
    double xval = 10000.0;
    double xval2 = 0.0;
    double yval = 10000.0;
    double yval2 = 0.0;
    for (int i = 0; i < xPoints.length; i++) {
      xval = xPoints[i] < xval ? xPoints[i] : xval;
      xval2 = xPoints[i] > xval2 ? xPoints[i] : xval2;
      yval = yPoints[i] < yval ? yPoints[i] : yval;
      yval2 = yPoints[i] > yval2 ? yPoints[i] : yval2;
    }
    this.showTimes = computeTimes(viewport);
    sbf.append("start: " + df.format(startSec) + " sec.\n");
    sbf.append("end: " + df.format(endSec) + " sec.\n");
    sbf.append("duration: " + df.format(durationSec) + " sec.\n");
    double x = (xval + xval2) / 2;
    double y = yval;
    label.setText(sbf.toString());
    label.layoutText(screen, imageSize, viewContext.getLayout().getZoom(), viewContext, disainv);
    Dimension dim = label.getTextSize();
    // Half the text width uses integer division before widening, so a width of 81 gives 40.
    // Example: a box from x 100 to 300 with zero offset puts the label's left edge at 200 - 40 =
    // 160.
    double w = dim.width / 2;
    double h = dim.height;
    // centered above the selection, shifted by the user's label offset
    x += offsetX - w;
    y += (offsetY - h) - 20;
    // Round-trips from screen to image through the layout and back through the viewport to get the
    // point passed to setTextAt.
    Point2D.Double p = viewport.imageToScreen(viewContext.getLayout().screenToImageXY(viewport, x, y));
    GeometryUtil.setTextAt(label, p.x, p.y, sbf.toString());
  }

  /**
   * Builds one amplitude label's text, lead name followed by min, max and peak-to-peak in mV to
   * four decimals, and places it 20 pixels right of the outline. A fresh TextLabel replaces the
   * entry on every call, so no per-label state carries over between draws.
   */
  private void drawAmplitudeLabel(Graphics2D screen, Dimension imageSize, boolean disainv,
      int labelIndex) {
    DicomImage dicImg = viewContext.getModel().getSeries();
    if (dicImg == null) return;
    if (!viewContext.getModel().getPresentation().isGraphicsVisible()) return;
    PixelDataState viewport = viewContext.getViewport();
    StringBuffer sbf = new StringBuffer(89);
    DecimalFormat df = new DecimalFormat("###0.0000");
    double xval = 10000.0;
    double xval2 = 0.0;
    double yval = 10000.0;
    double yval2 = 0.0;
    for (int i = 0; i < xPoints.length; i++) {
      xval = xPoints[i] < xval ? xPoints[i] : xval;
      xval2 = xPoints[i] > xval2 ? xPoints[i] : xval2;
      yval = yPoints[i] < yval ? yPoints[i] : yval;
      yval2 = yPoints[i] > yval2 ? yPoints[i] : yval2;
    }
    labels[labelIndex] = new TextLabel();
    labels[labelIndex].setEnabled(false);
    labels[labelIndex].setPositionMode("PIXEL");
    labels[labelIndex].setAlignment("LEFT");
    labels[labelIndex].updateGeometry();
    sbf.append(labelTexts[labelIndex] + ": ");
    sbf.append("min = " + df.format(minValues[labelIndex]) + " mV, ");
    sbf.append("max = " + df.format(maxValues[labelIndex]) + " mV, ");
    sbf.append(
        "PtP = " + df.format(Math.abs(maxValues[labelIndex] - minValues[labelIndex])) + " mV");
    // Screen position of this lead's baseline, used only when verticalMode is non-zero.
    Point2D.Double offset =
        viewContext
            .getLayout()
            .imageToScreenXY(viewport, 0.0, labelYs[labelIndex]);
    labels[labelIndex].setText(sbf.toString());
    labels[labelIndex].layoutText(screen, imageSize, viewContext.getLayout().getZoom(), viewContext, disainv);
    double x = xval2 + 20;
    double y = 0.0;
    double lh = 0.0;
    lh = labels[labelIndex].getTextSize().height;
    // Example of stacking: a selection top at 50, text height 14 and index 2 give y = 78.
    if (verticalMode != 0) {
      y = offset.y - lh;
    } else {
      // stack the labels below each other at the top of the selection
      y = yval + (labelIndex * lh);
    }
    Point2D.Double p = viewport.imageToScreen(viewContext.getLayout().screenToImageXY(viewport, x, y));
    GeometryUtil.setTextAt(labels[labelIndex], p.x, p.y, sbf.toString());
  }

  /**
   * Finds the leads whose reference point the selection encloses and fills the label arrays for
   * them. It also caches the time scale, offsets and flags used by computeTimes and
   * drawAmplitudeLabel. The selection bounds are taken in image coordinates from the five stored
   * points. When the model has no waveform it returns early, keeping the previous label count and
   * arrays.
   */
  private void updateLabels() {
    PixelDataState viewport = viewContext.getViewport();
    Point2D.Double p = viewport.screenToImage(points[0], points[1]);
    double xmax = p.x;
    double ymax = p.y;
    double xmin = p.x;
    double ymin = p.y;
    for (int i = 2; i < 10; i += 2) {
      double x = points[i];
      double y = points[i + 1];
      p = viewport.screenToImage(x, y);
      xmax = (p.x > xmax) ? p.x : xmax;
      xmin = (p.x < xmin) ? p.x : xmin;
      ymax = (p.y > ymax) ? p.y : ymax;
      ymin = (p.y < ymin) ? p.y : ymin;
    }
    ImageState image = viewContext.getModel();
    waveform = image.getWaveform();
    if (waveform == null) return;
    waveform = image.getWaveform();
    if (waveform == null) return;
    ProcessingSettings ps = waveform.getProcessingSettings();
    MeasurementKey key = ps.getDefaultSignalType();
    ChannelSettingsModel mscf = ps.getDataBySignalType(key).getSampling();
    Lead[] leads = ps.getDataBySignalType(key).getSegments();
    // extraCount only enlarges the label arrays below.
    int extraCount = mscf.getCount();
    labelCount = 0;
    markerX = 0; // no lead matched yet
    // channelCount scales both the selected index into startOffset and the resolution into
    // secondaryOffset; together these form the time origin that computeTimes uses for alternative
    // labels.
    channelCount = waveform.getTopMargin();
    startOffset = waveform.getSelectedIndex() * channelCount;
    ChannelState mls = waveform.getMeasurementSet().getChannels()
        .get(key);
    hasSamples = mls.isDefault();
    secondaryOffset =
        !hasSamples ? 0 : waveform.getDpi() * channelCount;
    timeScale = mls.getSpeed().getSpacing();
    verticalMode = mls.getDefaultSpacing().getSpacing();
    inverted = key.isMedian();
    // Alternative labels, matched at each lead's end point, are used only for non-median signal
    // types whose channel state enables them.
    showAltLabels = !inverted ? mls.isEnabled() : false;
    // The arrays have room for leads.length + extraCount entries, and labelCount indexes them as
    // matches are found.
    int labelTotal = leads.length + extraCount;
    labelTexts = new String[labelTotal];
    labelYs = new int[labelTotal];
    minValues = new double[labelTotal];
    maxValues = new double[labelTotal];
    String stripped = "";
    for (int i = 0; i < leads.length; i++) {
      LeadBounds lb = leads[i].getGeometry();
      SeriesColor mlsc = mls.getOptions().get(leads[i].getLabel());
      // Gain is the channel's common gain when selected, otherwise this lead's own option index.
      gain = mls.isSelected() ?
          mls.getGain().getSpacing() : mlsc.getIndex();
      // A lead matches when the selection lies horizontally within its start x to start x plus
      // getTop(), and vertically spans the start point's y. Example: start (100, 200) with
      // getTop() 500 matches a selection from x 150 to 400 and y 180 to 220.
      if (xmin > lb.getStartPoint().x && xmax < lb.getStartPoint().x + lb.getTop() && ymin < lb
          .getStartPoint().y && ymax > lb.getStartPoint().y) {
        stripped = lb.isClosed() ? "-" : "";
        // The label is a '-' prefix when the bounds are closed, followed by the lead name without
        // its first five characters.
        labelTexts[labelCount] = stripped + leads[i].getName().substring(5);
        // markerX ends up as the x of the last match, which computeTimes uses as the time origin.
        markerX = lb.getStartPoint().x;
        labelYs[labelCount] = lb.getStartPoint().y;
        computeAmplitudes(labelCount, lb.getXIndices(), lb.getYPoints(), xmin, xmax, ymin, ymax, lb
            .getStartPoint().y, gain);
        labelCount++;
      }
    }
    // Second pass over the same leads, matching against each end point and getBottom() and reading
    // the other sample arrays; it adds labels only when showAltLabels is set and the lead's option
    // is visible.
    for (int i = 0; i < leads.length; i++) {
      LeadBounds lb = leads[i].getGeometry();
      SeriesColor mlsa = mls.getOptions().get(leads[i].getLabel());
      gain = mls.isSelected() ?
          mls.getGain().getSpacing() : mlsa.getIndex();
      if (showAltLabels) {
        if (mlsa.isVisible()) {
          if (xmin > lb.getEndPoint().x && xmax < lb.getEndPoint().x + lb.getBottom() && ymin < lb
              .getEndPoint().y && ymax > lb.getEndPoint().y) {
            stripped = lb.isClosed() ? "-" : "";
            labelTexts[labelCount] = stripped + leads[i].getName().substring(5);
            markerX = lb.getEndPoint().x;
            labelYs[labelCount] = lb.getEndPoint().y;
            computeAmplitudes(labelCount, lb.getYIndices(), lb.getWeights(), xmin, xmax, ymin, ymax,
                lb.getEndPoint().y, gain);
            labelCount++;
          }
        }
      }
    }
  }

  /**
   * Returns true when the point is inside the screen outline or over the time label or any
   * amplitude label, and records which label was hit for a following drag. It also snapshots the
   * label offset as the drag origin used by moveLabel.
   */
  @Override
  public boolean hitTest(double x, double y) {
    // Only the superclass cache is cleared, so this class's projected outline and view context
    // survive; before the first draw xPoints is null and nothing is hit.
    super.clearCache();
    if (xPoints == null) return false;
    overLabel = label.hitTest(x, y);
    overLabels = false;
    for (TextLabel tl : this.labels) {
      if (tl != null && tl.hitTest(x, y)) overLabels = true;
    }
    dragStartX = offsetX;
    dragStartY = offsetY;
    Polygon poly = new Polygon(xPoints, yPoints, xPoints.length);
    if (poly.contains(x, y)) return true;
    if (overLabel) return true;
    if (overLabels) return true;
    return false;
  }

  @Override
  public int hitHandle(double x, double y) {
    super.clearCache();
    // Handle search runs over the projected vertices, returning -1 before any draw.
    if (xPoints == null) return -1;
    return findHandleAt(x, y, xPoints, yPoints);
  }

  @Override
  public void drag(
      Point startPoint,
      Point currentPoint,
      DisplayAreaState previousDisplayArea,
      PixelDataState viewport) {
    // Dragging the time label moves only its offset. Dragging over an amplitude label does
    // nothing, since those labels are rebuilt from lead data on each draw. Otherwise the outline
    // and the time label move together by the mouse delta.
    updateCache(startPoint.x, startPoint.y);
    if (overLabel) {
      moveLabel(startPoint, currentPoint, previousDisplayArea, viewport);
      return;
    }
    if (overLabels) {
      return;
    }
    Point2D.Double p = computeDelta(startPoint, currentPoint, previousDisplayArea, viewport);
    moveToOffset(p.x, p.y);
    label.move(startPoint, currentPoint, previousDisplayArea, viewport);
  }

  /**
   * Sets the time label offset to its value at hitTest plus the mouse movement: a start offset of
   * 10 with the mouse going from x 100 to 130 gives 40. clearSize is then called in both branches.
   */
  public void moveLabel(
      Point startPoint,
      Point currentPoint,
      DisplayAreaState previousDisplayArea,
      PixelDataState viewport) {
    if (overLabel) {
      offsetX = (dragStartX + currentPoint.x) - startPoint.x;
      offsetY = (dragStartY + currentPoint.y) - startPoint.y;
    } else {
      // No endless loop: drag only calls back here when overLabel is true.
      drag(startPoint, currentPoint, previousDisplayArea, viewport);
    }
    clearSize();
  }

  @Override
  public void moveHandle(
      int handleIndex,
      Point startPoint,
      Point currentPoint,
      DisplayAreaState previousDisplayArea,
      PixelDataState viewport) {
    updateCache(startPoint.x, startPoint.y);
    // Corner x indices wrap over 0, 2, 4 and 6, so handle 0 has neighbours 6 and 2 and handle 6
    // has neighbours 4 and 0. The handle index is taken to be even, pointing at an x value.
    int lastIndex = handleIndex - 2 >= 0 ? handleIndex - 2 : 6;
    int nextIndex = handleIndex + 2 <= 6 ? handleIndex + 2 : 0;
    Point2D.Double p =
        viewport.imageToScreen(previousDisplayArea.screenToImagePoint(viewport, currentPoint));
    // The dragged corner takes the pointer position after an image round-trip.
    points[handleIndex] = p.x;
    points[handleIndex + 1] = p.y;
    // move the neighbouring corners along so the outline stays a rectangle
    if (previousPoints[nextIndex + 1] != previousPoints[handleIndex + 1])
      points[nextIndex] = points[handleIndex];
    else if (previousPoints[nextIndex] != previousPoints[handleIndex])
      points[nextIndex + 1] = points[handleIndex + 1];
    else if (previousPoints[lastIndex] != previousPoints[handleIndex])
      points[nextIndex] = points[handleIndex];
    else points[nextIndex + 1] = points[handleIndex + 1];
    // For the previous corner, as for the next one above, the coordinate it shared with the
    // dragged corner before the move is copied, keeping both edges axis-aligned; if the two
    // corners coincided, the other neighbour's relation decides.
    if (previousPoints[lastIndex] != previousPoints[handleIndex])
      points[lastIndex + 1] = points[handleIndex + 1];
    else if (previousPoints[lastIndex + 1] != previousPoints[handleIndex + 1])
      points[lastIndex] = points[handleIndex];
    else if (previousPoints[nextIndex] != previousPoints[handleIndex])
      points[lastIndex] = points[handleIndex];
    else points[lastIndex + 1] = points[handleIndex + 1];
    // The fifth vertex closes the outline, so it mirrors the first.
    points[points.length - 2] = points[0];
    points[points.length - 1] = points[1];
  }

  /**
   * Returns the time label offset for any index, converted from screen pixels to image units when
   * a view is known. Example: offset 40 at zoom 2 and view spacing 2 gives 10; setPoint turns 10
   * back into 40.
   */
  @Override
  public Point2D.Double getPoint(int index) {
    if (viewContext != null) {
      double fx = viewContext.getViewport().getViewSpacingX();
      double fy = viewContext.getViewport().getViewSpacingY();
      double zoom = viewContext.getLayout().getZoom();
      return new Point2D.Double(offsetX / zoom / fx, offsetY / zoom / fy);
    }
    return new Point2D.Double(offsetX, offsetY);
  }

  @Override
  public void setPoint(int index, Point2D.Double point) {
    if (viewContext != null) {
      double fx = viewContext.getViewport().getViewSpacingX();
      double fy = viewContext.getViewport().getViewSpacingY();
      double zoom = viewContext.getLayout().getZoom();
      // Truncated to whole pixels when converting from image units.
      offsetX = (int) (point.x * zoom * fx);
      offsetY = (int) (point.y * zoom * fy);
    } else {
      offsetX = point.x;
      offsetY = point.y;
    }
  }

  @Override
  public int getHandleCount() {
    return 1;
  }

  /**
   * Sets minValues and maxValues at index labelY to the lowest and highest sample, in mV, among
   * samples whose x lies inside the selection, clamped to the selection's own vertical extent.
   * Samples are measured as baseline minus y, so points drawn above the baseline are positive.
   * Both extremes start at 0, so the range always includes zero.
   */
  private void computeAmplitudes(int labelY, int[] sampX, float[] sampY, double xmin, double xmax,
      double ymin, double ymax, int baseline, int gain) {
    // Empty or missing sample arrays leave the entries at their current values, 0.0 for arrays
    // just created by updateLabels.
    if (sampX == null || sampX.length <= 0) return;
    if (sampY == null || sampY.length <= 0) return;
    // Zero gain yields zero amplitudes instead of a division by zero.
    if (gain == 0) {
      minValues[labelY] = 0.0;
      maxValues[labelY] = 0.0;
      return;
    }
    PixelDataState viewport = viewContext.getViewport();
    double valMax = 0.0;
    double valMin = 0.0;
    float val = 0;
    double mval1 = 0.0;
    double mval2 = 0.0;
    // extremes of the samples inside the selection, relative to the baseline
    for (int i = 0; i < sampX.length; i++) {
      if (xmin <= sampX[i] && xmax >= sampX[i]) {
        val = -1f * sampY[i] + baseline;
        // The else if means a value that raises the maximum is not tested against the minimum;
        // with both starting at 0, no value can be both.
        if (val > valMax) valMax = val;
        else if (val < valMin) valMin = val;
      }
    }
    valMin = valMin * viewport.getZoomY() / gain;
    valMax = valMax * viewport.getZoomY() / gain;
    // limits given by the selection's vertical extent
    mval1 = (baseline - ymax) * viewport.getZoomY() / gain;
    mval2 = (baseline - ymin) * viewport.getZoomY() / gain;
    // Example: baseline 200, selection y 180 to 220, zoom 1 and gain 10 give limits of -2 and 2
    // mV, so a sample 30 pixels above the baseline reports a maximum of 2.
    minValues[labelY] = mval1 > valMin ? mval1 : valMin;
    maxValues[labelY] = mval2 < valMax ? mval2 : valMax;
  }

  /**
   * Derives start, end and duration in seconds from the x of the first two stored points. Times
   * are measured from markerX or, for alternative labels, from secondaryOffset plus startOffset,
   * then divided by timeScale. Returns false, which hides the time label, when no lead matched or
   * the start is negative. Example: x 300 to 500, markerX 100, zoom 1 and timeScale 25 give start
   * 8 and end 16.
   */
  private boolean computeTimes(PixelDataState viewport) {
    double min = points[0] > points[2] ? points[2] : points[0];
    double max = points[0] > points[2] ? points[0] : points[2];
    double z = viewport.scaleByZoomX(max - min);
    // markerX 0 means updateLabels found no lead, and the previous times are kept.
    if (markerX == 0) return false;
    else if (showAltLabels) {
      // A timeScale of 0 gives infinite or NaN doubles rather than an exception.
      startSec = ((min - secondaryOffset - startOffset) *
          viewport.getZoomX() / timeScale);
      endSec = ((max - secondaryOffset - startOffset) *
          viewport.getZoomX() / timeScale);
      durationSec = (Math.abs(z) / timeScale);
      return startSec < 0 ? false : true;
    } else {
      startSec = ((min - markerX) * viewport.getZoomX() / timeScale);
      endSec = ((max - markerX) * viewport.getZoomX() / timeScale);
      durationSec = (Math.abs(z) / timeScale);
      return startSec < 0 ? false : true;
    }
  }
}
