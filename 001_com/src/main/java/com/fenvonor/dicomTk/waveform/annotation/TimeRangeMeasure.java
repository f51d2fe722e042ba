/*
 * Shows the horizontal extent of a two-point waveform annotation in seconds. Setting horizontal to
 * true makes the inherited paint keep the segment horizontal. drawLabel then centres the text from
 * formatLabel below or above the middle of the segment.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

public class TimeRangeMeasure extends WaveformMeasure {
  public TimeRangeMeasure() {
    setNameFrom(AnnotationType.WAVEFORM_LOCAL_TIMERANGE);

    editable = false;
    resizable = false;
    // drawLabel adds this to points[1], so the label sits 10 units off the line.
    labelOffsetY = 10.0;

    boundObject = new TextLabel();
    boundObject.setEnabled(false);
    boundObject.setFilled(true);
    boundObject.setAlignment("LEFT");
    boundObject.setText("0 sec.");
    boundObject.refresh();

    this.horizontal = true;
  }

  @Override
  public String formatLabel(VisibleImageState visibleImage) {
    double dx = points[2] - points[0];
    PixelDataState pixelData = visibleImage.getViewport();
    dx = pixelData.scaleByZoomX(dx);
    boolean flag = !pixelData.hasZoom();

    DecimalFormat df = new DecimalFormat("###0.000");
    df.setMinimumIntegerDigits(1);

    String s = "";

    Double d = dx;
    if (hasWaveform) {
      // A zoom-scaled dx of -50 with timeScale 25 gives "2.000 sec."; the absolute value makes the
      // direction irrelevant.
      s = df.format(Math.abs(d) / timeScale) + " sec.";
    } else if (flag)
    {
      // Without a waveform, this text appears only when the viewport has no zoom.
      s = "No waveform loaded.";
    }
    return s;
  }

  @Override
  protected void drawLabel(
          VisibleImageState visibleImage, Graphics2D g2,
          Dimension imageSize, boolean zoomDropped) {
    String label = formatLabel(visibleImage);

    double xShift = (points[0] + points[2]) / 2.;
    double yShift = points[1];

    boundObject.setText(label);
    boundObject.layoutText(g2, imageSize, visibleImage.getLayout().getZoom(), visibleImage, zoomDropped);

    // The text width is halved as an int and then divided by the zoom to give image units. For x
    // from 200 to 300, a 60-pixel text and zoom 2, the label starts at 250 + labelOffsetX - 15.
    double xTextNew = xShift + (labelOffsetX - boundObject.getTextSize().width / 2 / visibleImage.getLayout().getZoom());
    double yTextNew = yShift + labelOffsetY;
    GeometryUtil.setTextAt(boundObject, xTextNew, yTextNew, label);
  }
}
