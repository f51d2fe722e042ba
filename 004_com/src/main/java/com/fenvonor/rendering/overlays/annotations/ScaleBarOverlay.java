/*
 * Sizes and labels a scale bar for the current image from its pixel spacing and the viewport
 * height. getLengthMm gives the length unit from the image's spacing. getScaleValue picks a step
 * that keeps the bar under 60 percent of the viewport height. The pixel length, tick step and
 * label all follow from that step.
 */
package com.fenvonor.rendering.overlays.annotations;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.ViewerSettings;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.components.cornercomponents.ScaleBarComponent;

import java.awt.Font;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class ScaleBarOverlay extends OverlayBase {

  public ScaleBarOverlay(PropertyStore overlayModel) {
    super(overlayModel);
  }

  /**
   * determines wether scale bar is to be drawn
   *
   */
  public boolean isScaleBarVisible() {
    boolean result = getOverlayModel().getPaintProperties("GLOBAL_PAINT_PROPERTIES").isVisible() && hasPixelSpacing();
    return result;
  }

  private boolean hasPixelSpacing() {
    PixelDataState pixelDataState = getDicomImage().getImageInfo();
    return pixelDataState.hasWindowScale();
  }

  public int getScaleBarPixels() {
    double scaleLength = getLengthMm();

    return (int) (scaleLength * getScaleValue());
  }

  public boolean isMicrometerScale() {
    PixelDataState pixelDataState = getDicomImage().getImageInfo();
    boolean micrometerScale = false;
    // Either axis below ViewerSettings.annotationPixelSpacingThreshold switches to micrometres;
    // images without window scale never do.
    if (pixelDataState.hasWindowScale()
            && (pixelDataState.getWindowScaleX() < ViewerSettings.annotationPixelSpacingThreshold
            || pixelDataState.getWindowScaleY() < ViewerSettings.annotationPixelSpacingThreshold)) {
      micrometerScale = true;
    }
    return micrometerScale;
  }

  public int getBarMaxHeight() {
    return (int) (getViewportSize().height * 0.6);
  }

  public double getScaleValue() {
    double maxScaleBarLength = 10;
    // Takes the first step whose bar would be shorter than getBarMaxHeight, or the last step if
    // none fits; an empty step table leaves 10. Example: with a 500 pixel viewport the limit is
    // 300, so for a length of 2 the first step below 150 wins.
    for (int i = 0; i < ScaleBarComponent.SCALE_STEPS.length; i++) {
      maxScaleBarLength = ScaleBarComponent.SCALE_STEPS[i];
      double estimatedSize = getLengthMm() * maxScaleBarLength;
      if (estimatedSize < getBarMaxHeight()) {
        break;
      }
    }
    return maxScaleBarLength;
  }

  public double getLengthMm() {
    double height = getDicomImage().getImageInfo().unscaleHeight(getDicomImage().getLayout().getSpacingUnit());
    if (isMicrometerScale()) {
      // Scaled down by 1000 in micrometre mode, so each step value gives a bar a thousandth as
      // long.
      height /= 1000;
    }
    return height;
  }

  public double getTickStep() {
    boolean over100 = false;
    boolean below10 = false;
    double d = getScaleValue();

    // Resulting step: 10 above 100, 5 from just above 10 up to 100, and 1 at 10 or below.
    if (d > 100) {
      over100 = false;
    } else {
      over100 = true;
    }
    if (d <= 10) {
      below10 = true;
    } else {
      below10 = false;
    }
    int tickStep = 10;
    if (over100) {
      tickStep = 5;
    }
    if (below10) {
      tickStep = 1;
    }
    return tickStep;
  }

  public String formatScaleLabel() {
    double height = getScaleValue();

    String result = height + "";
    if (isMicrometerScale()) {
      result = ((int) height) + " \u00B5m";
    } else if (height >= 10
            && !isMicrometerScale()) {
      // Integer division, so a step of 25 reads "2 cm".
      result = ((int) height) / 10 + " cm";
    } else {
      result = ((int) height) + " mm";
    }
    return result;
  }

  public Font getScaleFont() {

    return FontSizer.getFont(getFontSizeForScale());
  }

  public int getFontSizeForScale() {
    return OverlayLayout2.getFontSize(getViewportSize().width, getViewportSize().height, getGlobalPaintProperties());
  }
}
