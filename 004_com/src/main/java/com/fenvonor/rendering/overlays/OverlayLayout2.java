/*
 * Decides which side of the viewport an image's overlay sits on. It uses the patient orientation
 * after rotation and flip, or the laterality when there is no patient orientation. It also derives
 * the overlay font size, a glyph height and the text colors. All methods are static and share only
 * the white color. getAlignment asks hasOverlayOnSide once per side, and the VisibleImageState
 * overload first builds an Orientation from the viewport's image info.
 */
package com.fenvonor.rendering.overlays;

import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

/**
 * Helpers for the overlay alignment, the overlay font size and the overlay colors.
 *
 */
public class OverlayLayout2 {

  /**
   * Converted once through Palette and shared by both color methods, so foreground and
   * background always use the same white.
   */
  private static final Color whiteColor = Palette.applyBrightness(Color.WHITE);

  /**
   * A null image or one without laterality returns false before imageState is read, so imageState
   * may be null only in those cases. Otherwise the left side is chosen when the second character
   * of the rotated and flipped orientation is 'P', and the right side when it is 'A'. A null
   * patientOrientation leaves the letters null, which skips both character checks and hands the
   * decision to the laterality.
   */
  public static boolean hasOverlayOnSide(final DicomImage item, final Orientation imageState, final boolean left) {
    if (item == null || !item.hasLaterality()) {
      return false;
    }

    final String orientationFromObject = item.getLaterality().getName();
    final int angle = imageState.getRotation();
    final boolean mirror = imageState.isFlipped();
    String orientationLetters = null;

    if (item.patientOrientation != null) {
      orientationLetters = PatientOrientationUtilities.getOrientation(item.patientOrientation, angle, mirror);
    }

    boolean onSide = false;

    if (left && (orientationLetters != null) && (orientationLetters.charAt(1) == 'P')) {
      onSide = true;
    }

    if (!left && (orientationLetters != null) && (orientationLetters.charAt(1) == 'A')) {
      onSide = true;
    }

    // without orientation letters the laterality of the image decides
    if (orientationLetters == null) {
      // A "LEFT" laterality selects the right side and "RIGHT" the left; any other name leaves
      // onSide false.
      if (!left && orientationFromObject.equals("LEFT")) {
        onSide = true;
      } else if (left && orientationFromObject.equals("RIGHT")) {
        onSide = true;
      }
    }

    return onSide;
  }

  public static Alignment getAlignment(final DicomImage item, final Orientation imageState) {
    Alignment alignment = Alignment.DEFAULT;
    // Left is tested first, so it would win if both held. For example, laterality "RIGHT" with no
    // patient orientation gives left=true and LEFT_ALIGNED. Null or no-laterality images stay
    // DEFAULT.
    final boolean alignmentPre = hasOverlayOnSide(item, imageState, true);
    final boolean alignmentPost = hasOverlayOnSide(item, imageState, false);

    if (alignmentPre) {
      alignment = Alignment.LEFT_ALIGNED;
    } else if (alignmentPost) {
      alignment = Alignment.RIGHT_ALIGNED;
    }

    return alignment;
  }

  public static boolean hasOverlayOnSide(final DicomImage imageData, final VisibleImageState imageState, final boolean left) {
    return hasOverlayOnSide(imageData, Orientation.create(imageState.getImageInfo().getImageLayout(), imageState.getImageInfo().getInstanceName()), left);
  }

  public static int getFontSize(final int width, final int height, final ViewSettings paintProperties) {
    int fontSize;
    final boolean trackableSeries = paintProperties.isTracked();
    final boolean inThumbnailTable = paintProperties.isOverlayed();
    final Dimension d = new Dimension(width, height);

    // Tracked series shrink the box before sizing: to 90% with 10 and 80 when overlayed, otherwise
    // to 65% with 10 and 40. Because *= on an int truncates, a 333x200 box at 0.65 becomes
    // 216x130. Untracked series pass the full box to FontSizer's default overload.
    if (trackableSeries) {
      if (inThumbnailTable) {
        d.width *= 0.9;
        d.height *= 0.9;

        fontSize = FontSizer.getFontSize(d, 10, 80);
      } else {
        d.width *= 0.65;
        d.height *= 0.65;

        fontSize = FontSizer.getFontSize(d, 10, 40);
      }
    } else {
      fontSize = FontSizer.getFontSize(d);
    }

    return fontSize;
  }

  /**
   * The last two arguments go to FontSizer in swapped order, rowHeight before minimumYOffset.
   */
  public static int getFontSizeFor(final int width, final int height, final int minimumYOffset, final int rowHeight) {
    return FontSizer.getFontSize(new Dimension(width, height), rowHeight, minimumYOffset);
  }

  public static Font createFont(final int width, final int height, final ViewSettings paintProperties) {
    return FontSizer.createFont(getFontSize(width, height, paintProperties));
  }

  /**
   * Measures the ink bounds of "0" rather than the font's line metrics, and getBounds rounds
   * outward to whole pixels.
   */
  public static int getGlyphHeight(final Font font, final FontRenderContext frc) {
    String testString = "0";
    GlyphVector glyphVector = font.createGlyphVector(frc, testString);
    return (int) glyphVector.getVisualBounds().getBounds().height;
  }

  /**
   * Either inversion, of the image or of the viewport background, gives black text; white is used
   * only when both flags are false. Two inversions do not cancel, so both true still gives black.
   */
  public static Color getForegroundColor(final DicomImage imageData, final VisibleImageState imageState) {
    final boolean invertedImage = imageData.inverted;
    final boolean backgroundInverted = imageState.getDisplayState().isBackgroundInverted();
    Color foreColor;

    if (!invertedImage && !backgroundInverted) {  // normal image
      foreColor = whiteColor;
    } else // inverted
    {
      foreColor = Color.BLACK;
    }

    return foreColor;
  }

  /**
   *
   * @param imageData DicomImage which gives the information if it is an inverse image
   * @param imageState State object of the current viewport which gives the information if the background is inverted
   */
  public static Color getBackgroundColor(final DicomImage imageData, final VisibleImageState imageState) {
    final boolean invertedImage = imageData.inverted;
    final boolean backgroundInverted = imageState.getDisplayState().isBackgroundInverted();
    Color backColor;

    // Mirrors getForegroundColor so the pair always contrasts: black behind white text, or white
    // behind black text once either flag is set.
    if (!invertedImage && !backgroundInverted) {  // normal image
      backColor = Color.BLACK;
    } else // inverted
    {
      backColor = whiteColor;
    }

    return backColor;
  }
}
