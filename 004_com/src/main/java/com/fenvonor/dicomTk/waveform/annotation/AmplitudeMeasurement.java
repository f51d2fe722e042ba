package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

/**
 * Vertical line measurement showing the amplitude between its endpoints in mV.
 * The label is anchored at the middle of the line.
 *
 */
public class AmplitudeMeasurement extends LineMeasurement {

    /**
     * Vertical measurement; the label starts 10 units to the right of the line.
     */
    public AmplitudeMeasurement () {
      super();
      setMeasurementId("WAVEFORM_AMPLITUDE");
      angleVisible = false;
      lengthVisible = false;
      useGspsStyle = true;

      labelOffsetX = 10;

      textAnnotation = new TextAnnotation();
      textAnnotation.setLeaderVisible(false);
      textAnnotation.setImageSpace(true);
      textAnnotation.setAlignment("LEFT");

      final String tagLength = "0 mV";
      textAnnotation.setText(tagLength);
      textAnnotation.freeze();
      
      horizontal = false;
    }

    @Override
    public String formatValue(VisibleImageState imageState) {
      // The y difference is scaled with scaleWindowY, then made absolute and divided by
      // amplitudeScale. For example, 500 with a scale of 1000 gives "0.500 mV".
      double yDist = coords[3] - coords[1];

      PixelDataState cache = imageState.getImageInfo();
      double scaledYDist = cache.scaleWindowY(yDist);

      boolean noWindowScale = !cache.hasWindowScale();

      // Always three decimals and at least one integer digit, so 0.5 prints "0.500".
      DecimalFormat f = new DecimalFormat("###0.000");
      f.setMinimumIntegerDigits(1);

      Double val = new Double(scaledYDist);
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

    @Override
    protected void layoutLabel(VisibleImageState imageState,
        Graphics2D g2,
        Dimension bounds,
        boolean ghosting) {

      String desc = formatValue(imageState);

      // Anchor at middle of line

      double yScreenLoc = (coords[1] + coords[3]) / 2;
      double xScreenLoc = coords[0];

      textAnnotation.setText(desc);

      // Get font and realize height of text
      int font = textAnnotation.prepareFont(g2, bounds,
          imageState.getLayout().getZoom(), imageState, ghosting);

      // Shifts the label up by half the value from prepareFont, using integer division, so 12 or
      // 13 both shift it by 6.
      yScreenLoc += (labelOffsetY - font / 2);
      xScreenLoc += labelOffsetX;

      placeLabel(textAnnotation, xScreenLoc, yScreenLoc, desc);
    }

}
