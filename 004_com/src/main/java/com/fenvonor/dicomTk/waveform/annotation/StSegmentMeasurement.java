/*
 * Measures the ST segment from eight coordinates: a start handle in slots 0 to 3 and an end handle
 * in slots 4 to 7. draw first makes the start handle horizontal, and updateMeasurement copies the
 * coordinates into the two handles, pins the end handle's second point to the end x at the start
 * handle's height, stretches the start handle to reach the end x when needed, and places the
 * label. formatValue turns the vertical gap between the end handle's two points into millivolts
 * using the amplitude scale that updateScale fetched just before.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.DualLineMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Measurement of the ST segment on a waveform, built from a start and an end handle.
 * The label shows the amplitude difference in mV.
 */
public class StSegmentMeasurement extends DualLineMeasurement {
  /**
   * Both are refreshed by updateMeasurement just before formatValue reads them.
   */
  private int amplitudeScale;
  private boolean waveformLoaded;

  public StSegmentMeasurement() {
    setMeasurementId("WAVEFORM_ST_SEGMENT");
    labelOffsetX += 20;
  }

  /**
   * ST Segment measurement: Restrict measurement to horizontal.
   */
  @Override
  public void draw(Graphics g, Dimension bounds,
      Point2D.Double offsetDisplacement, Point2D.Double scaleDisplacement,
      VisibleImageState imageState, boolean ghosting) {
    // Done before super.draw, so the start handle is already horizontal when its geometry is used.
    coords[3] = coords[1];
    super.draw(g, bounds, offsetDisplacement, scaleDisplacement,
        imageState, ghosting);
  }

  /**
   * Override to support leveling, since this model uses two sets of handles
   */
  @Override
  protected synchronized void updateMeasurement(PixelDataState cache, VisibleImageState imageState) {

    PolylineAnnotation start = getStartHandle();
    PolylineAnnotation end = getEndHandle();

    // Reads eight coordinates, slots 0 to 3 for the start handle and 4 to 7 for the end handle.
    for (int i=0; i<4; i++) {
      startCoords[i] = coords[i];
      endCoords[i] = coords[i+4];
    }

    double x = start.getCoords()[0];
    double y = start.getCoords()[1];
    double x2 = start.getCoords()[2];
    double y2 = start.getCoords()[3];

    double endX = end.getCoords()[0];
    // The end handle's second point takes the start handle's y, not its own, and is mirrored into
    // coords 6 and 7. formatValue's coords[7] - coords[5] is then the baseline height minus the
    // end handle's first y; for a baseline at 100 and an end point at (50,140) that gives -40
    // before scaling.
    double endY = start.getCoords()[1];
    end.getCoords()[2] = endX;
    end.getCoords()[3] = endY;
    coords[6] = endX;
    coords[7] = endY;

    // Floor and ceil widen the box to whole units, so an end x on a fractional coordinate just
    // inside the start handle counts as inside.
    double minX = Math.min(Math.floor(x), Math.floor(x2));
    double minY = Math.min(Math.floor(y), Math.floor(y2));
    double maxX = Math.max(Math.ceil(x), Math.ceil(x2));
    double maxY = Math.max(Math.ceil(y), Math.ceil(y2));

    // If the end handle lies outside the box spanned by the start handle,
    // the endpoint of the start handle nearer to it takes the end handle's x.
    if (endX < minX || endX > maxX || endY < minY || endY > maxY) {
      Point2D.Double p0 = new Point2D.Double(endX, endY);
      Point2D.Double p1 = new Point2D.Double(x, y);
      Point2D.Double p2 = new Point2D.Double(x2, y2);
      // endY equals the start y, so this in effect compares x distances. For a start handle
      // (10,100)-(60,100) and end x 80, (60,100) is nearer, so the start handle's second x becomes
      // 80.
      if (distance(p0, p1) < distance(p0, p2)) {
        start.getCoords()[0] = endX;
      } else {
        start.getCoords()[2] = endX;
      }
    }

    // Without a label both the scale update and the label are skipped, and waveformLoaded keeps
    // its previous value.
    if (textAnnotation == null) return;

    waveformLoaded = updateScale(imageState);
    String desc = formatValue(imageState);

    // The label is anchored at the end handle's first point, shifted by the label offsets.
    double ax = end.getCoords()[0];
    double ay = end.getCoords()[1];

    ax += labelOffsetX;
    ay += labelOffsetY;
    placeLabel(textAnnotation, ax,  ay,  desc);
  }

  /**
   * Moves a handle. Point 0 may not move right of point 4 and point 2 may not
   * move left of it; point 4 moves freely.
   */
  @Override
  public void movePoint(int index, Point mousePt, Point prevMousePt,
      DisplayAreaState dc, PixelDataState cache) {
    if (!isReshapable()) return;
    recordMousePosition(mousePt.x,
        mousePt.y);

    // The new position comes from prevMousePt taken through model space into display space. A move
    // of point 0 past point 4, or of point 2 before it, is ignored rather than clamped, and any
    // other index changes nothing.
    Point2D.Double pp = cache.toDisplayPoint(dc.toModelPoint(cache, prevMousePt));

    if (index == 0 && pp.x <= coords[4])
      coords[index] = pp.x;
    else if (index == 2 && pp.x >= coords[4])
      coords[index] = pp.x;
    else if (index == 4) {
      coords[index] = pp.x;
      coords[index+1] = pp.y;
    }

    refresh();
  }

  /**
   * The gap between the two end-handle y values is scaled with scaleWindowY, made absolute and
   * divided by amplitudeScale, so 40 after scaling with a scale of 1000 gives "0.040 mV". With no
   * waveform and a window scale present the result is an empty string.
   */
  public String formatValue(VisibleImageState imageState) {
    double xDist = coords[7] - coords[5];

    PixelDataState cache = imageState.getImageInfo();
    double scaledXDist = cache.scaleWindowY(xDist);

    boolean noWindowScale = !cache.hasWindowScale();

    DecimalFormat f = new DecimalFormat("###0.000");
    f.setMinimumIntegerDigits(1);

    Double val = new Double(scaledXDist);
    String desc = "";
    double mV = 0;

    if (waveformLoaded) {
      mV = Math.abs(val.doubleValue()) / amplitudeScale;
      desc = f.format(mV) + " mV";
    }
    else if (noWindowScale) {
      desc = "No waveform loaded.";
    }

    return desc;
  }

  /**
   * Unlike the line measurements, only the amplitude scale is read here.
   */
  private boolean updateScale(VisibleImageState imageState) {
    boolean found = false;
    PanelPresentation prSupplement = imageState.getImageModel().getPanelPresentation();
    if (prSupplement != null) {
      found = true;
      ParameterEntry current = prSupplement.getInfo().getCurrentParameter();
      ChannelState cs = (ChannelState)prSupplement.getLayers().getChannelMap().get(current);
      amplitudeScale = cs.getAltSpacing().getSpacing();
    }
    return found;
  }

}
