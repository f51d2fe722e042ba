/*
 * Shows the vertical extent of a two-point waveform annotation in millivolts. Setting horizontal
 * to false makes the inherited paint keep the segment vertical. Paint then calls drawLabel, which
 * gets its text from formatLabel and places one label beside the middle of the segment.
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

public class AmplitudeMeasure extends WaveformMeasure {
  public AmplitudeMeasure() {
    setNameFrom(AnnotationType.WAVEFORM_AMPLITUDE);

    editable = false;
    resizable = false;
    // drawLabel adds this to points[0], so the label sits 10 units to the right of the vertical
    // segment.
    labelOffsetX = 10.0;

    boundObject = new TextLabel();
    boundObject.setEnabled(false);
    boundObject.setFilled(true);
    boundObject.setAlignment("LEFT");
    boundObject.setText("0 mV");
    boundObject.refresh();

    this.horizontal = false;
  }

  @Override
  public String formatLabel(VisibleImageState visibleImage) {
    // Only the y difference is used; paint has already copied points[0] into points[2].
    double dy = points[3] - points[1];
    PixelDataState pixelData = visibleImage.getViewport();
    dy = pixelData.scaleByZoomY(dy);
    boolean flag = !pixelData.hasZoom();

    DecimalFormat df = new DecimalFormat("###0.000");
    df.setMinimumIntegerDigits(1);

    String s = "";

    Double d = dy;
    if (hasWaveform) {
      // With a zoom-scaled dy of -25 and an ampScale of 10, the text is "2.500 mV"; the sign is
      // dropped, so the direction of the segment does not matter.
      s = df.format(Math.abs(d) / ampScale) + " mV";
    } else if (flag)
    {
      // With no waveform, this text shows only when the viewport has no zoom; otherwise the label
      // stays empty.
      s = "No waveform loaded.";
    }
    return s;
  }

  @Override
  protected void drawLabel(
          VisibleImageState visibleImage, Graphics2D g2,
          Dimension imageSize, boolean zoomDropped) {
    String label = formatLabel(visibleImage);

    double yShift = (points[1] + points[3]) / 2.;
    double xShift = points[0];

    boundObject.setText(label);
    int textHeight = boundObject.layoutText(g2, imageSize, visibleImage.getLayout().getZoom(), visibleImage,
            zoomDropped);
    // textHeight / 2 is integer division. For y from 100 to 140 and a 14-pixel text, the label top
    // is 120 + labelOffsetY - 7, which centres it on the midpoint.
    double yTextNew = yShift + (labelOffsetY - textHeight / 2);

    double xTextNew = xShift + labelOffsetX;
    GeometryUtil.setTextAt(boundObject, xTextNew, yTextNew, label);
  }
}
