/*
 * Horizontal line measurement that reports the time between its endpoints in seconds: the x
 * difference is scaled with scaleWindowX, made absolute and divided by timeScale. The label is
 * placed below the line, with its text centered on the line's midpoint by subtracting half the
 * text width.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

/**
 * Horizontal line measurement showing the time range between its endpoints in
 * seconds. The label is centered on the middle of the line.
 *
 */
public class TimeRangeMeasurement extends LineMeasurement {

    public TimeRangeMeasurement () {
      super();
      setMeasurementId("WAVEFORM_LOCAL_TIMERANGE");
      angleVisible = false;
      lengthVisible = false;
      useGspsStyle = true;

      // Moves the label 10 units along y from the line.
      labelOffsetY = 10;

      textAnnotation = new TextAnnotation();
      textAnnotation.setLeaderVisible(false);
      textAnnotation.setImageSpace(true);
      textAnnotation.setAlignment("LEFT");

      final String tagLength = "0 sec.";
      textAnnotation.setText(tagLength);
      textAnnotation.freeze();
      
      // draw copies the start y to the end y, and the ticks run vertically.
      horizontal = true;
    }

    @Override
    public String formatValue(VisibleImageState imageState) {
      // For example, a scaled distance of 2500 with a timeScale of 500 gives "5.000 sec.". With no
      // waveform and a window scale present the result is an empty string.
      double xDist = coords[2] - coords[0];

      PixelDataState cache = imageState.getImageInfo();
      double scaledXDist = cache.scaleWindowX(xDist);

      boolean noWindowScale = !cache.hasWindowScale();

      DecimalFormat f = new DecimalFormat("###0.000");
      f.setMinimumIntegerDigits(1);

      Double val = new Double(scaledXDist);
      String desc = "";
      double ms = 0;

      if (waveformLoaded) {
        ms = Math.abs(val.doubleValue()) / timeScale;
        desc = f.format(ms) + " sec.";
      }
      else if (noWindowScale) {
        desc = "No waveform loaded.";
      }

      return desc;
    }

    @Override
    protected void layoutLabel(VisibleImageState imageState,
        Graphics2D g2,
        Dimension bounds,
        boolean ghosting) {

      String desc = formatValue(imageState);

      // Anchor at middle of line

      double xScreenLoc = (coords[0] + coords[2]) / 2;
      // The line is horizontal, so coords[1] equals coords[3].
      double yScreenLoc = coords[1];

      textAnnotation.setText(desc);

      // Get font and realize width of text
      textAnnotation.prepareFont(g2, bounds,
          imageState.getLayout().getZoom(), imageState, ghosting);

      Dimension d = textAnnotation.getTextSize();
      // Half the text width is divided by zoom to turn screen pixels into the label's image-space
      // units. Text 80 pixels wide at zoom 2 gives 20, so the label starts 20 units left of the
      // midpoint. The halving is integer division, so 81 also gives 40.
      double width = (d.width / 2) / imageState.getLayout().getZoom();

      yScreenLoc += labelOffsetY;
      xScreenLoc += (labelOffsetX - width);

      placeLabel(textAnnotation, xScreenLoc, yScreenLoc, desc);
    }

}
