/*
 * Wraps a DICOM element list and gives typed reads and writes for image attributes: identifiers,
 * frame counts, pixel spacing, window presets, LUTs, overlays, raw pixel arrays and private
 * preview and MPEG tags. Most getters fall back to a default (0, 1, -1, 1.0 or null) instead of
 * throwing when an element is missing or malformed, so a default value can also mean "absent".
 * Pixel spacing is resolved per modality from Pixel Spacing, ultrasound regions, imager spacing
 * with a magnification factor, or functional group sequences. The Monochrome1 flag and the frame
 * count are cached on first read, and only setNumberOfFrames clears the frame cache. Overlay
 * methods walk the repeating groups 0x6000 to 0x601E in steps of two and either pull overlay bits
 * out of pixel values or draw stored overlay bitmaps into pixel arrays.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepFL;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imaging.DicomImageUtilities;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.ModalityLUT;
import com.fenvonor.dicomTk.imaging.lut.PresentationLUTObject;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.LUTReader;
import com.fenvonor.dicomTk.util.ParsedImageInformation;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.MathTool;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Date;

public class ImageModule extends ImagePixelModuleBasic {

  /**
   * One logger shared by all instances; it also records the warnings written when a malformed
   * magnification factor is repaired or ignored.
   */
  protected static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

  /**
   * Stands in for "no previous values" in addWindowLevelPresets, so the prepend loop copies
   * nothing and the result holds only the new value.
   */
  private static String[] nullStringArray = new String[] {};
  /**
   * Payload of the empty first item that addPixelDataEmbedded creates, so that data items start at
   * index 1 of the sequence.
   */
  private static byte[] nullByteArray = new byte[] {};

  /**
   * Filled on the first isMonochrome1 call, where null means not yet computed; nothing in this
   * class resets it, so a later change of Photometric Interpretation is not reflected.
   */
  private Boolean cachedMonochrome1 = null;
  /**
   * Filled on the first getNumberOfFrames call; only setNumberOfFrames sets it back to null so
   * that the element is parsed again.
   */
  private Integer cachedNumberOfFrames = null;
  /**
   * Frame count captured just before the last setNumberOfFrames; while it is null,
   * getRealNumberOfFrames falls back to getNumberOfFrames.
   */
  private Integer realNumberOfFrames = null;

  /**
   * Written by getRealModalityDependentPixelSpacing for projection modalities: reset to false on
   * each such call and true only when raw imager spacing was used without a usable magnification
   * factor.
   */
  private boolean imagerPixelSpacingUsedWithoutMagnificationFactor = false;

  /**
   * Reads and writes go directly to the given element list.
   */
  public ImageModule(DicomElementList dicomContent) {
    super(dicomContent);
  }

  public ImageModule() {
    super();
  }

  /**
   * Also used inside this class to read functional group items as ImageModules, so they share the
   * Pixel Spacing validation rules.
   */
  public ImageModule(DicomModule dicomModule) {
    super(dicomModule);
  }

  public String getSOPInstanceUID() {
    return getString(DicomTagNames.TAG_sopInstanceUID);
  }

  public void setSOPInstanceUID(String sopInstanceUID) throws InvalidDataException {
    insertDicomElement(new ValueRepUI(DicomTagNames.TAG_sopInstanceUID, sopInstanceUID));
  }

  public String getSOPClassUID() {
    return getString(DicomTagNames.TAG_sopClassUID);
  }

  public String getModality() {
    return getString(DicomTagNames.TAG_modality);
  }

  /**
   * Missing element, null or empty text, or text that does not parse (for example "12a") all give
   * 0, so a returned 0 cannot be told apart from an absent Instance Number.
   */
  public int getImageNumber() {
    ValueRepIS imageNumber = (ValueRepIS) getDicomElement(DicomTagNames.TAG_instanceNumber);

    try {
      if (imageNumber == null) {
        return 0;
      }

      String value = imageNumber.getValue();

      if ((value == null) || (value.length() == 0)) {
        return 0;
      }

      return Integer.parseInt(value);
    } catch (Exception ex) {
      return 0;
    }
  }


  /**
   * There is no explicit empty check here: null or empty text makes parseInt throw, and the catch
   * returns 0, which gives the same outcome as getImageNumber.
   */
  public int getAquisitionNumber() {
    ValueRepIS imageNumber = (ValueRepIS) getDicomElement(DicomTagNames.TAG_acquisitionNumber);

    try {
      if (imageNumber == null) {
        return 0;
      }

      String value = imageNumber.getValue();

      return Integer.parseInt(value);
    } catch (Exception ex) {
      return 0;
    }
  }

  public Date getAcquisitionDate() {
    return getDate(DicomTagNames.TAG_acquisitionDate);
  }

  /**
   * Acquisition Time goes through the same getDate conversion as the date, so how a time-only
   * value becomes a Date is decided by getDate.
   */
  public Date getAcquisitionTime() {
    return getDate(DicomTagNames.TAG_acquisitionTime);
  }


  public Date getAcquisitionDateTime() {
    return getDate(DicomTagNames.TAG_acquisitionDateTime);
  }

  public void setImageNumber(int n) {
    ValueRepIS imageNumber = new ValueRepIS(DicomTagNames.TAG_instanceNumber, n);
    insertDicomElement(imageNumber);

  }

  /**
   * Same 0 fallback as getImageNumber: a missing element, null or empty text, or unparsable text
   * all return 0.
   */
  public int getTemporalPositionIdentifier() {
    ValueRepIS imageNumber =
        (ValueRepIS) getDicomElement(DicomTagNames.TAG_temporalPositionIdentifier);

    try {
      if (imageNumber == null) {
        return 0;
      }

      if (imageNumber.getValue() == null) {
        return 0;
      }

      if (imageNumber.getValue().equals("")) {
        return 0;
      }

      return Integer.parseInt(imageNumber.getValue());
    } catch (Exception ex) {
      return 0;
    }
  }

  /**
   * The match is exact and case-sensitive; any other value, including a lower-case "sigmoid", or a
   * missing element returns false.
   */
  public boolean isSigmoid() {
    String s = this.getString(DicomTagNames.TAG_voilutFunction);
    if ((s != null) && s.equals("SIGMOID")) {
      return true;
    }
    return false;
  }

  /**
   * Same fallback pattern as getTemporalPositionIdentifier: 0 stands for missing, empty or
   * unparsable.
   */
  public int getNumberOfTemporalPositions() {
    ValueRepIS imageNumber =
        (ValueRepIS) getDicomElement(DicomTagNames.TAG_numberOfTemporalPositions);

    try {
      if (imageNumber == null) {
        return 0;
      }

      if (imageNumber.getValue() == null) {
        return 0;
      }

      if (imageNumber.getValue().equals("")) {
        return 0;
      }

      return Integer.parseInt(imageNumber.getValue());
    } catch (Exception ex) {
      return 0;
    }
  }

  /**
   * Accepts Pixel Spacing only if it is a DS element with exactly two values, both of which read
   * as positive and differ by at most 10000. Example: "0.2\0.2" passes, a single "0.2" fails on
   * the count, and "0\0.2" fails on positivity.
   */
  public boolean imageContainsPixelSpacing() {
    DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_pixelSpacing);

    if ((dicomElement == null) || !(dicomElement instanceof ValueRepDS)) {
      return false;
    }

    ValueRepDS psx = (ValueRepDS) dicomElement;

    // A single value or a third value disqualifies the element even when the first values are
    // fine.
    if (psx.getValueMultiplication() != 2) {
      return false;
    }

    // The getters fall back to 1.0 when a value cannot be parsed, so an unparsable entry still
    // passes the positive test below as 1.0.
    double x = getPixelSpacingX();
    double y = getPixelSpacingY();

    if ((x <= 0.0) || (y <= 0.0)) {
      return false;
    }
    // Example: 0.1 and 20000.5 differ by 20000.4 and are rejected, while 0.1 and 0.3 pass.
    double diff = Math.abs(x - y);

    // Bei einer Differenz der PixelSpacing-Werte (x-y) über 10.000 wird das PixelSpacing
    // übersprungen!
    if (diff > 10000) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Value index 1 is used as X and index 0 (in getPixelSpacingY) as Y. An absent element, a non-DS
   * element, a missing index or unparsable text returns 1.0, so callers that need real spacing
   * should check imageContainsPixelSpacing first.
   */
  public double getPixelSpacingX() {
    DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_pixelSpacing);

    if ((dicomElement == null) || !(dicomElement instanceof ValueRepDS)) {
      return 1.0;
    }

    ValueRepDS psx = (ValueRepDS) dicomElement;

    try {
      return Double.parseDouble(psx.getValue(1));
    } catch (Exception ex) {
      return 1.0;
    }
  }

  /**
   * Mirror of getPixelSpacingX that reads index 0, with the same 1.0 fallback.
   */
  public double getPixelSpacingY() {
    DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_pixelSpacing);

    if ((dicomElement == null) || !(dicomElement instanceof ValueRepDS)) {
      return 1.0;
    }

    ValueRepDS psy = (ValueRepDS) dicomElement;

    try {
      return Double.parseDouble(psy.getValue(0));
    } catch (Exception ex) {
      return 1.0;
    }
  }

  /**
   * Starts from validated Pixel Spacing or the marker (-1,-1), then lets the modality override it:
   * US reads the first ultrasound region, CR/MG/DX/RF/PX/XA/IO prefer imager spacing divided by
   * the magnification factor, and one fixed SOP class falls back to functional group spacing.
   * Returns null when either coordinate is still -1. For projection modalities it updates
   * imagerPixelSpacingUsedWithoutMagnificationFactor and may insert a corrected factor through an
   * ImagePlaneModule built on this element list.
   */
  public Point2D.Double getRealModalityDependentPixelSpacing() {
    // (-1,-1) marks that no spacing was found; the check at the end turns it into null. Modalities
    // not listed below keep the Pixel Spacing read here unchanged.
    Point2D.Double pixelSpacing = new Point2D.Double(-1.0, -1.0);

    if (imageContainsPixelSpacing()) {
      pixelSpacing.setLocation(getPixelSpacingX(), getPixelSpacingY());
    }

    String modality = getModality();

    // handleUltraSound changes the point in place and can reset it to (-1,-1) even when a Pixel
    // Spacing element was valid.
    if (modality != null && modality.equals("US")) {
      handleUltraSound(pixelSpacing);
    } else if (modality != null && (modality.equals("CR") ||
        modality.equals("MG") ||
        modality.equals("DX") ||
        modality.equals("RF") ||
        modality.equals("PX") ||
        modality.equals("XA") ||
        modality.equals("IO"))) {
      // Built on this module's element list to read Imager Pixel Spacing; the magnification helper
      // below may insert an element through it.
      ImagePlaneModule imagePlaneModule = new ImagePlaneModule(getDicomElementList());
      DicomElement tagEstimatedRadiographicMagnificationFactor =
          getDicomElement(DicomTagNames.TAG_estimatedRadiographicMagnificationFactor);
      // For the fixed SOP class UID checked here, a missing top-level Estimated Radiographic
      // Magnification Factor is looked up in the first X-Ray 3D Acquisition Sequence item only. An
      // item that cannot be read leaves the factor null, as if none existed.
      if ("1.2.840.10008.5.1.4.1.1.13.1.3".equals(getSOPClassUID()) &&
          (tagEstimatedRadiographicMagnificationFactor == null)) {
        try {
          ValueRepSQ xRay3dAcquisitionSequence =
              getSequence(DicomTagNames.TAG_xRay3dAcquisitionSequence);
          if ((xRay3dAcquisitionSequence != null) &&
              (xRay3dAcquisitionSequence.getNumberOfItems() > 0)) {
            SequenceItem firstSequenceItem = xRay3dAcquisitionSequence.getSequenceItemAt(0);
            tagEstimatedRadiographicMagnificationFactor = firstSequenceItem.getDicomElementList()
                .getDicomElement(DicomTagNames.TAG_estimatedRadiographicMagnificationFactor);
          } // endif
        } catch (NoValidValueIndexException e) {
          // ignore this error
        }
      } // endif

      // Defaults are factor 1 and not valid. The factor only counts as valid if, after parsing,
      // repair and the manufacturer adjustment, it is at least 1; a factor such as 0.9, or the 0
      // set for an unrepairable value, is treated as absent.
      double estimatedRadiographicMagnificationFactor = 1;
      boolean hasValidMagnificationFactor = false;
      if ((tagEstimatedRadiographicMagnificationFactor != null) &&
          (tagEstimatedRadiographicMagnificationFactor.getValueMultiplication() > 0)) {
        try {
          // When the index cannot be read the error is only logged and the factor stays 1, which
          // still counts as valid below. Text that Java cannot parse is retried in the catch with
          // commas replaced.
          estimatedRadiographicMagnificationFactor =
              tagEstimatedRadiographicMagnificationFactor.getValueAsDouble(0);
        } catch (NoValidValueIndexException e1) {
          logger.error(e1, e1);
        } catch (NumberFormatException e1) {
          // try to correct non-conform-input
          // DICOM requires a value in the DS value representation
          // but some images contain the value with it's comma (e.g. "1,89") instead of a dot (e.g.
          // "1.89")
          try {
            // Example: "1,89" becomes "1.89", parses to 1.89, and a warning is logged. Text like
            // "abc" fails again and falls through to the factor 0 below.
            String ermfAsString = tagEstimatedRadiographicMagnificationFactor.getValueAsString(0);
            ermfAsString = ermfAsString.replace(",", ".");
            estimatedRadiographicMagnificationFactor = Double.parseDouble(ermfAsString);

            // we successfully corrected the error
            // we warn our users about this previous issue
            logger.warn(e1 +
                "DICOM Tag (0018,1114) DS Estimated Radiographic Magnification Factor" +
                " contains non-DICOM-conform value!\n" +
                "Value has been corrected!");
          } catch (NoValidValueIndexException e2) {
            logger.error(e2, e2);
          } catch (NumberFormatException e3) {
            // we were not able to correct the error
            // we warn our user about this issue
            logger.warn("DICOM Tag (0018,1114) DS Estimated Radiographic Magnification Factor" +
                " contains non-DICOM-conform value!\n" +
                "Value will be ignored!");
            // A factor of 0 is below 1, so hasValidMagnificationFactor stays false and the factor
            // is not used for division.
            estimatedRadiographicMagnificationFactor = 0;
          }
        } // endcatch
        // Runs only when a factor element with at least one value exists; for one modality and
        // manufacturer combination it can replace a factor above 1 with 1.
        estimatedRadiographicMagnificationFactor =
            specialGeHandlingToIgnoreDicomMagnificationFactor(modality, imagePlaneModule,
                estimatedRadiographicMagnificationFactor);

        try {
          hasValidMagnificationFactor = (estimatedRadiographicMagnificationFactor >= 1) ? true
              : false;
        } catch (Exception ex) {
        }

      }

      // Reset before the branches so the flag reflects only this call; only the second branch
      // below sets it to true.
      setImagerPixelSpacingUsedWithoutMagnificationFactor(false);
      // First branch: a valid factor and Imager Pixel Spacing override any Pixel Spacing element.
      // Example: imager spacing 0.15\0.15 with factor 1.5 gives 0.1 x 0.1. If reading the imager
      // spacing throws, the earlier value is kept.
      if (hasValidMagnificationFactor && imagePlaneModule.existsImagerPixelSpacing()) {
        try {
          pixelSpacing.setLocation(
              imagePlaneModule.getImagerPixelSpacingX() / estimatedRadiographicMagnificationFactor,
              imagePlaneModule.getImagerPixelSpacingY() / estimatedRadiographicMagnificationFactor);
        } catch (InvalidDataException e) {
          // ignore exception

        }
      } else if (!hasValidMagnificationFactor && !imageContainsPixelSpacing() &&
          imagePlaneModule.existsImagerPixelSpacing()) {
        // Second branch: no usable factor and no valid Pixel Spacing, so the imager spacing is
        // used undivided and the flag records this for callers.
        try {
          pixelSpacing.setLocation(imagePlaneModule.getImagerPixelSpacingX(),
              imagePlaneModule.getImagerPixelSpacingY());
          setImagerPixelSpacingUsedWithoutMagnificationFactor(true);
        } catch (InvalidDataException e) {
          // ignore exception
        }

      } else if ((pixelSpacing.x == -1 || pixelSpacing.y == -1) &&
          existsDicomElement(DicomTagNames.TAG_numberOfFrames) &&
          "1.2.840.10008.5.1.4.1.1.13.1.3".equals(getSOPClassUID())) {
        // No pixel spacing was found yet.
        // Look for a per-frame PixelSpacing.
        // Check for per-frame attributes
        boolean isPixelSpacingPerFrame = false;
        // Third branch: still no spacing, a Number of Frames element exists and the SOP class
        // matches the same fixed UID, so per-frame or shared functional groups are searched.
        int numberOfFrames = getNumberOfFrames();
        // With one frame only item 0 of the Per-Frame Functional Groups Sequence is read, and the
        // spacing from its Pixel Measures Sequence is used directly.
        if (numberOfFrames == 1) {
          // only one frame available, that means only one PixelSpacing TAG can be found!
          DicomModule perFrameSequence = getDicomModuleFromSequence(
              DicomTagNames.TAG_perFrameFunctionalGroupsSequence, 0);
          if (perFrameSequence != null) {
            DicomModule pixelMeasure =
                perFrameSequence.getDicomModuleFromSequence(DicomTagNames.TAG_pixelMeasuresSequence);
            if (pixelMeasure != null) {
              // Wrapping the Pixel Measures item as an ImageModule reuses the same two-value,
              // positivity and X/Y index rules as the top-level element.
              ImageModule frameModule = new ImageModule(pixelMeasure);
              if (frameModule.imageContainsPixelSpacing()) {
                pixelSpacing.x = frameModule.getPixelSpacingX();
                pixelSpacing.y = frameModule.getPixelSpacingY();
                isPixelSpacingPerFrame = true;
              } // endif
            } // endif
          } // endif
        } else {
          // Only as many items as both the frame count and the sequence length allow are
          // inspected. Example: 10 frames and 8 items give 8 entries; an element that is not a
          // sequence gives 0 and skips the loop.
          DicomElement perFrameElement =
              getDicomElement(DicomTagNames.TAG_perFrameFunctionalGroupsSequence);
          int numberOfPerFrameItems = (perFrameElement instanceof ValueRepSQ)
              ? perFrameElement.getValueMultiplication() : 0;
          int numberOfFrameItems = Math.max(0, Math.min(numberOfFrames, numberOfPerFrameItems));
          // Rows for items without valid spacing stay 0,0, so they differ from a valid first row
          // in the comparison below.
          double[][] spacingCache = new double[numberOfFrameItems][2];
          for (int i = 0; i < numberOfFrameItems; i++) {
            DicomModule perFrameSequence = getDicomModuleFromSequence(
                DicomTagNames.TAG_perFrameFunctionalGroupsSequence, i);
            if (perFrameSequence != null) {
              DicomModule pixelMeasure = perFrameSequence
                  .getDicomModuleFromSequence(DicomTagNames.TAG_pixelMeasuresSequence);
              if (pixelMeasure != null) {
                ImageModule frameModule = new ImageModule(pixelMeasure);
                if (frameModule.imageContainsPixelSpacing()) {
                  spacingCache[i][0] = frameModule.getPixelSpacingX();
                  spacingCache[i][1] = frameModule.getPixelSpacingY();
                  isPixelSpacingPerFrame = true;
                } // endif
              } // endif
            } // endif
          } // endfor

          // The spacing is taken only when every inspected item equals item 0; any mismatch leaves
          // (-1,-1) and the result becomes null. isPixelSpacingPerFrame stays true in that case,
          // so the shared-group fallback is not tried.
          if (isPixelSpacingPerFrame) {
            // Check if all frames have the same pixel spacing
            boolean frameAreEquidistant = true;
            for (int i = 1; i < numberOfFrameItems; i++) {
              if ((spacingCache[0][0] != spacingCache[i][0]) ||
                  (spacingCache[0][1] != spacingCache[i][1])) {
                frameAreEquidistant = false;
                break;
              } // endif
            } // endfor
            // frames without a per-frame item have no pixel spacing
            if ((numberOfFrameItems < numberOfFrames) &&
                ((spacingCache[0][0] != 0) || (spacingCache[0][1] != 0))) {
              // Frames beyond the item count have no spacing. If item 0 has one, not all frames
              // can match: for example 10 frames with 8 items of 0.5\0.5 give no result.
              frameAreEquidistant = false;
            } // endif
            if (frameAreEquidistant) {
              pixelSpacing.setLocation(spacingCache[0][0], spacingCache[0][1]);
            } // endif
          } // endif
        } // endif

        // Reached only when no per-frame item supplied valid spacing; the first Shared Functional
        // Groups item is then used with the same validation.
        if (!isPixelSpacingPerFrame) {
          // No per-frame pixel spacing could be found.
          // Find pixel-spacing in shared sequence
          DicomModule sharedSequence =
              getDicomModuleFromSequence(DicomTagNames.TAG_sharedFunctionalGroupsSequence);
          if (sharedSequence != null) {
            DicomModule pixelMeasure =
                sharedSequence.getDicomModuleFromSequence(DicomTagNames.TAG_pixelMeasuresSequence);
            if (pixelMeasure != null) {
              ImageModule frameModule = new ImageModule(pixelMeasure);
              if (frameModule.imageContainsPixelSpacing()) {
                pixelSpacing.setLocation(frameModule.getPixelSpacingX(),
                    frameModule.getPixelSpacingY());
              } // endif
            } // endif
          } // endif
        } // endif
      } // endif
    } // endif

    // -1 is only ever assigned, never computed, so this exact comparison finds the marker; callers
    // get null rather than (-1,-1).
    if ((pixelSpacing.x == -1.0) || (pixelSpacing.y == -1.0)) {
      pixelSpacing = null;
    }

    return pixelSpacing;
  } // getRealModalityDependentPixelSpacing

  /**
   * Changes the given point in place. If the regions are judged to have valid spacing, Physical
   * Delta X and Y of the first Sequence of Ultrasound Regions item replace it. Invalid regions or
   * an unreadable item reset it to (-1,-1), and a first item without Physical Delta X keeps the
   * Pixel Spacing read before.
   */
  void handleUltraSound(Point2D.Double pixelSpacing) {
    boolean hasUSImageValidPixelSpacing;

    try {
      // An InvalidDataException from the check is treated the same as invalid spacing.
      hasUSImageValidPixelSpacing = hasValidSpacingDefined();
    } catch (InvalidDataException e) {
      hasUSImageValidPixelSpacing = false;
    }

    if (hasUSImageValidPixelSpacing) {
      try {
        ValueRepSQ sequenceOfUltrasoundRegions =
            (ValueRepSQ) getDicomElement(DicomTagNames.TAG_sequenceOfUltrasoundRegions);
        DicomElementList firstRegion = sequenceOfUltrasoundRegions.getValueAsSequence(0);
        DicomElement tagPhysicalDeltaX = firstRegion.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
        if (tagPhysicalDeltaX != null) {
          setUltraSoundPixelSpacing(pixelSpacing, firstRegion, tagPhysicalDeltaX);
        }
      } catch (NoValidValueIndexException ex) {
        pixelSpacing.setLocation(-1.0, -1.0);
      }
    } else {
      pixelSpacing.setLocation(-1.0, -1.0);
    } // endif
  } // handleUltraSound

  /**
   * Delegates the ultrasound validity decision to DicomImageUtilities using this module's raw
   * element list; handleUltraSound absorbs the InvalidDataException it may throw.
   */
  boolean hasValidSpacingDefined() throws InvalidDataException {
    return DicomImageUtilities.hasUSImageValidPixelSpacing(contents);
  }

  /**
   * Takes the absolute value of each physical delta and multiplies it by 10. Example: Physical
   * Delta X -0.015 and Y 0.02 give spacing (0.15, 0.2). Physical Delta Y is expected to exist in
   * the same region; the caller checks only X.
   */
  void setUltraSoundPixelSpacing(Point2D.Double pixelSpacing, DicomElementList firstRegion,
      DicomElement tagPhysicalDeltaX) throws NoValidValueIndexException {
    double physicalDeltaX = tagPhysicalDeltaX.getValueAsDouble(0);
    DicomElement tagPhysicalDeltaY = firstRegion.getDicomElement(DicomTagNames.TAG_physicalDeltaY);
    double physicalDeltaY = tagPhysicalDeltaY.getValueAsDouble(0);
    if (physicalDeltaX < 0) {
      physicalDeltaX = -physicalDeltaX;
    }
    if (physicalDeltaY < 0) {
      physicalDeltaY = -physicalDeltaY;
    } // endif
    pixelSpacing.setLocation(physicalDeltaX * 10, physicalDeltaY * 10);
  } // setUltraSound PixelSpacing

  /**
   * Returns the factor unchanged unless the modality is MG, the first Manufacturer value equals a
   * fixed name ignoring case, and the factor is above 1. In that case, if Detector Element Spacing
   * and Imager Pixel Spacing both exist and every value pair differs clearly, the factor becomes 1
   * and a DS value of 1 is inserted through the given ImagePlaneModule.
   */
  double specialGeHandlingToIgnoreDicomMagnificationFactor(String modality,
      ImagePlaneModule imagePlaneModule, double estimatedRadiographicMagnificationFactor) {
    // workaround to ignore invalid DICOM Magnification Factor for GE Mammography
    boolean isMG = "MG".equals(modality);
    DicomElement dicomManufacturerElement = getDicomElement(DicomTagNames.TAG_manufacturer);
    // A Manufacturer element without values counts as no match; only its first value is compared.
    boolean isGEVendor =
        (dicomManufacturerElement == null || dicomManufacturerElement.getValues() == null) ? false
            : (dicomManufacturerElement.getValues()[0].equalsIgnoreCase("GE MEDICAL SYSTEMS"));
    boolean isERMFgreater1 = (estimatedRadiographicMagnificationFactor > 1);

    if (!(isMG && isGEVendor && isERMFgreater1)) {
      return estimatedRadiographicMagnificationFactor;
    }

    DicomElement detectorElementSpacing =
        getDicomElement(DicomTagNames.TAG_detectorElementSpacing);
    DicomElement imagerPixelSpacing = getDicomElement(DicomTagNames.TAG_imagerPixelSpacing);
    // Without both spacing elements there is nothing to compare, so the factor is kept as it is.
    if ((detectorElementSpacing == null) ||
        (imagerPixelSpacing == null)) {
      return estimatedRadiographicMagnificationFactor;
    } // endif

    // if every value of ImagerPixelSpacing differs clearly from DetectorElementSpacing,
    // estimatedRadiographicMagnificationFactor is reset to 1
    int numberOfValues = detectorElementSpacing.getValueMultiplication();
    // Counts pairs that differ clearly, over Detector Element Spacing's value count, with Imager
    // Pixel Spacing read at the same index. A failed read is logged and leaves both values at 0
    // for that pair.
    int numberOfBooleansEqualsTrue = 0;
    for (int i = 0; i < numberOfValues; i++) {
      double detectorElementSpacingValue = 0;
      double imagerPixelSpacingValue = 0;
      try {
        detectorElementSpacingValue = detectorElementSpacing.getValueAsDouble(i);
        imagerPixelSpacingValue = imagerPixelSpacing.getValueAsDouble(i);
      } catch (NoValidValueIndexException e) {
        logger.error(e, e);
      }
      // A pair counts when imager / |detector - imager| < 10, meaning the difference is more than
      // a tenth of the imager value. Example: 0.1 and 0.085 give 5.67 and count; 0.1 and 0.098
      // give 49 and do not. Equal values divide by zero, giving Infinity or NaN, which never
      // count.
      double diff = Math.abs(detectorElementSpacingValue - imagerPixelSpacingValue);

      numberOfBooleansEqualsTrue += (imagerPixelSpacingValue / diff < 10) ? 1 : 0;

    }
    // All pairs must count. With zero values, for example an empty Detector Element Spacing, 0 ==
    // 0 also resets the factor to 1.
    if (numberOfBooleansEqualsTrue == numberOfValues) {
      // all units of ImagerPixelSpacing are different in comparison to DetectorElementSpacing so
      // let's set estimatedRadiographicMagnificationFactor to 1

      ValueRepDS vr = new ValueRepDS(DicomTagNames.TAG_estimatedRadiographicMagnificationFactor);
      // A failed insert is only logged; the method still returns 1.
      try {
        vr.setValues(new double[] { 1 });
        imagePlaneModule.insertDicomElement(vr);
      } catch (InvalidDataException e1) {
        logger.error(e1, e1);
      }
      estimatedRadiographicMagnificationFactor = 1;
    } // endif
    return estimatedRadiographicMagnificationFactor;
  }

  /**
   * ist ein gültiges PixelAspectRatio (zwei positive Werte) enthalten?
   * 
   * @return boolean
   */
  public boolean imageContainsPixelAspectRatio() {

    // Same validation pattern as imageContainsPixelSpacing, but for an IS element: exactly two
    // values, both positive, differing by at most 10000. Example: "4\3" passes, "0\3" fails, and a
    // DS element fails the type check.
    DicomElement de = getDicomElement(DicomTagNames.TAG_pixelAspectRatio);
    if (de == null) {
      return false; // if there is no PixelAspectRatio in this file return
    }

    if (!(de instanceof ValueRepIS)) {
      return false; // if there is a PixelAspectRatio but it is not an IS element return
    }
    ValueRepIS psx = (ValueRepIS) de;
    if (psx.getValueMultiplication() != 2) {
      return false;
    }

    // The X/Y getters return 1.0 on read errors, so an unreadable value counts as positive here.
    double x = getPixelAspectRatioX();
    double y = getPixelAspectRatioY();

    if ((x <= 0.0) || (y <= 0.0)) {
      return false;
    }

    double diff = Math.abs(x - y);
    if (diff > 10000) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * wird ein Wert oder DEFAULT zurueckgegeben
   * 
   * @return double 1.0 oder auch ein Wert
   */
  public double getPixelAspectRatioX() {
    // Index 1 is returned as X, matching setPixelAspectRatio, which stores y first; a missing
    // element or any read error gives 1.0.
    ValueRepIS psx = (ValueRepIS) getDicomElement(DicomTagNames.TAG_pixelAspectRatio);
    if (psx == null) {
      return 1.0;
    }

    try {
      return psx.getValueAsDouble(1);
    } catch (Exception e) {
      return 1.0;
    }
  }

  /**
   * wird ein Wert oder DEFAULT zurueckgegeben
   * 
   * @return double 1.0 oder auch ein Wert
   */
  public double getPixelAspectRatioY() {
    ValueRepIS psy = (ValueRepIS) getDicomElement(DicomTagNames.TAG_pixelAspectRatio);
    if (psy == null) {
      return 1.0;
    }

    try {
      return psy.getValueAsDouble(0);
    } catch (Exception e) {
      return 1.0;
    }
  }

  /**
   * Feststellung wie viele Bits fuer Pixeldaten benoetigt werden
   * 
   * @return int
   */
  public int getBitsRequiredForPixelData() {
    // Counts the bits needed for the larger magnitude of the smallest and largest pixel values,
    // plus one sign bit when the representation is signed. minVal + 1 lets -2^n fit in n magnitude
    // bits: min -128 gives 127, 7 bits, plus the sign bit makes 8. Unsigned max 4095 gives 12
    // bits. Both values absent read as -1, so absMax is 1 and the result is 1 bit.
    int minVal = getSmallestPixelValue();
    int maxVal = getLargestPixelValue();

    int b = 0;

    if (isPixelRepresentationSigned()) {
      b = 1;
    }

    int absMax = Math.max(Math.abs(minVal + 1), Math.abs(maxVal));

    while (absMax > 0) {
      absMax = absMax >> 1;
      b++;
    }

    // Reached only for an unsigned range whose magnitudes are all 0, for example smallest -1 or 0
    // and largest 0; at least one bit is always reported.
    if (b == 0) {
      b = 1;
    }

    return b;
  }

  /**
   * Has Wert OB bei 7FE0,0010 VR=OB
   */
  public boolean pixelDataIsByteArray() {
    // Tests only the Java type of the element; encapsulated (sequence) or missing pixel data gives
    // false here and in pixelDataIsShortArray.
    boolean result = false;
    DicomElement de = getDicomElement(DicomTagNames.TAG_pixelData);

    if (de instanceof ValueRepOB) {
      result = true;
    }

    return result;
  }

  /**
   * Has Wert OW bei 7FE0,0010 VR=OW
   */
  public boolean pixelDataIsShortArray() {
    boolean result = false;
    DicomElement de = getDicomElement(DicomTagNames.TAG_pixelData);

    if (de instanceof ValueRepOW) {
      result = true;
    }

    return result;
  }

  /**
   * Hat das Visus-Preview-Frame VR=OW
   */
  public boolean visusPreviewDataIsShortArray() {
    boolean result = false;
    DicomElement de = getDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);

    if (de instanceof ValueRepOW) {
      result = true;
    }

    return result;
  } // end-method: visusPreviewDataIsShortArray

  /**
   * pruefe auf InvalidData und Validem Inhalt von SPP macht keine Exception
   * 
   * @return int
   */
  public int getSamplesPerPixelAsIntCorrect() {
    // Any stored integer, including 0, is returned as it is; only a missing element or an
    // exception falls back to 1. The getSampleAndFrame methods divide by this value.
    try {
      Integer samplesPerPixel = getInteger(DicomTagNames.TAG_samplesPerPixel);
      if (samplesPerPixel == null) {
        return 1;
      }
      return samplesPerPixel.intValue();
    } catch (Exception e) {
      return 1;
    }
  }

  /**
   * MONOCHROME1 oder MONOCHROME2, Gross-/Kleinschreibung wird ignoriert
   * 
   * @return boolean
   */
  public boolean isGrayscaleImage() {
    // Comparison ignores case, unlike isColor and the isYBR_* checks; "monochrome2" counts as
    // grayscale here.
    String photometricInterpretation = getPhotometricInterpretation();

    if (photometricInterpretation == null) {
      return false;
    } else if (photometricInterpretation.toUpperCase().equals("MONOCHROME1") ||
        photometricInterpretation.toUpperCase().equals("MONOCHROME2")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * liefert die richtige Infomation fuer ein farbiges Bild --> TAG_photometricInterpretation
   */
  public boolean isColor() {
    // Exact, case-sensitive list, so a lower-case value returns false. Compare isRGBImage, which
    // accepts any value starting with YBR in any case but not PALETTE COLOR.
    String p = getPhotometricInterpretation();
    if (p != null) {
      return p.equals("RGB") || p.equals("PALETTE COLOR") ||
          p.equals("YBR_FULL") || p.equals("YBR_FULL_422") || p.equals("YBR_PARTIAL_422") ||
          p.equals("YBR_ICT") || p.equals("YBR_RCT");
    } else {
      return false;
    }
  }

  /**
   * liegt ein farbiges Pallettenbild vor --> TAG_photometricInterpretation
   * 
   * @return boolean
   */
  public boolean isColorPalette() {

    String p = getPhotometricInterpretation();
    if (p != null) {
      return p.equals("PALETTE COLOR");
    } else {
      return false;
    }
  }


  /**
   * liegt Photometric Interpretation YBR_FULL vor
   * 
   * @return
   */
  public boolean isYBR_FULL() {
    String p = getPhotometricInterpretation();
    if (p != null) {
      return p.equals("YBR_FULL");
    } else {
      return false;
    }
  }


  /**
   * liegt Photometric Interpretation YBR_ICT vor
   * 
   * @return
   */
  public boolean isYBR_ICT() {
    String p = getPhotometricInterpretation();
    if (p != null) {
      return p.equals("YBR_ICT");
    } else {
      return false;
    }
  }

  /**
   * liegt Photometric Interpretation YBR_RCT vor
   * 
   * @return
   */
  public boolean isYBR_RCT() {
    String p = getPhotometricInterpretation();
    if (p != null) {
      return p.equals("YBR_RCT");
    } else {
      return false;
    }
  }



  /**
   * liegt Photometric Interpretation YBR_FULL_422 vor
   * 
   * @return
   */
  public boolean isYBR_FULL_422() {
    String p = getPhotometricInterpretation();
    if (p != null) {
      return p.equals("YBR_FULL_422");
    } else {
      return false;
    }
  }


  /**
   * RGB oder eine YBR-Variante als Photometric Interpretation
   */
  public boolean isRGBImage() {
    String photometricInterpretation = getPhotometricInterpretation();

    if (photometricInterpretation == null) {
      return false;
    } else if (photometricInterpretation.toUpperCase().equals("RGB")) {
      return true;
    } else if (photometricInterpretation.toUpperCase().startsWith("YBR")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * liegt YBR Bild vor
   * 
   * @return boolean
   */
  public boolean isYBRImage() {
    String photometricInterpretation = getPhotometricInterpretation();

    if ((photometricInterpretation != null) &&
        photometricInterpretation.toUpperCase().startsWith("YBR")) {
      return true;
    } else {
      return false;
    }
  }



  /**
   * liegt ein monochromes Bild vor, wo im Graustufenlut Schwarz nach weiss geht?
   * 
   * @return boolean
   */
  public boolean isMonochrome1() {
    // The first call caches the answer; later calls ignore any change to Photometric
    // Interpretation in the element list.
    if (cachedMonochrome1 == null) {
      String photometricInterpretation = getPhotometricInterpretation();
      if ((photometricInterpretation != null) &&
          photometricInterpretation.toUpperCase().equals("MONOCHROME1")) {
        cachedMonochrome1 = Boolean.TRUE;
      } else {
        cachedMonochrome1 = Boolean.FALSE;
      }
    }
    return cachedMonochrome1.booleanValue();
  }

  /**
   * wird die Bildbreite zurückgegeben
   * 
   * @return int (TAG_columns)
   */
  public int getImageWidth() {
    // A missing or unreadable Columns gives 1, not 0; a stored 0 is still returned as 0.
    try {
      Integer columns = getInteger(DicomTagNames.TAG_columns);

      if (columns == null) {
        return 1;
      } else {
        return columns.intValue();
      }
    } catch (Exception e) {
      return 1;
    }
  }

  /**
   * Bildhoehe zurueckgeben
   * 
   * @return int (TAG_rows)
   */
  public int getImageHeight() {
    // Same 1 fallback as getImageWidth, with an existence check before reading.
    if (existsDicomElement(DicomTagNames.TAG_rows)) {
      try {
        Integer rows = getInteger(DicomTagNames.TAG_rows);

        if (rows == null) {
          return 1;
        }

        return rows.intValue();
      } catch (Exception e) {
        return 1;
      }
    } else {
      return 1;
    }
  }

  public void setImageWidth(int n) throws InvalidDataException {
    ValueRepUS vr = new ValueRepUS(DicomTagNames.TAG_columns, n);
    insertDicomElement(vr);
  }

  public void setImageHeight(int n) throws InvalidDataException {
    ValueRepUS vr = new ValueRepUS(DicomTagNames.TAG_rows, n);
    insertDicomElement(vr);
  }

  /**
   * gibt wieder wie viele Fenster-Level-Einstellungen vorliegen
   * 
   * Folgendes wird geprüft VR=DS in TAG=(0028,1050), VR=DS in TAG=(0028,1051)
   * 
   * fehlt eines davon, wird 0 zurückgegeben, sonst die Anzahl der Center-Werte
   * 
   * @return int
   */
  public int getNumberOfWindowPresets() {
    // Both Window Center and Window Width must exist, but the count comes from Window Center
    // alone. Example: centers "40\400" and widths "80" give 2 presets, and getWindowWidthPreset(1)
    // then returns -1.0.
    ValueRepDS rows = (ValueRepDS) getDicomElement(DicomTagNames.TAG_windowCenter);
    ValueRepDS wwidth = (ValueRepDS) getDicomElement(DicomTagNames.TAG_windowWidth);

    if (rows == null) {
      return 0;
    } else if (wwidth == null) {
      return 0;
    } else {
      return rows.getValueMultiplication();
    }

  }

  /**
   * Breiteneinstellung auf fuer userdefiniertes Level besser jedesmal
   * getNumberOfWindowPresets()
   * 
   * @return double
   * @param index int
   * @precondition VR=DS TAG=(0028,1051)
   */
  public double getWindowWidthPreset(int index) {
    // Window Width must exist, so check getNumberOfWindowPresets first. An index at or beyond the
    // value count gives -1.0, and unparsable text gives 0.
    ValueRepDS wwidth = (ValueRepDS) getDicomElement(DicomTagNames.TAG_windowWidth);

    if (index >= wwidth.getValueMultiplication()) {
      return -1.0;
    }

    try {
      return Double.parseDouble(wwidth.getValue(index));
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * aus ImageModul wird die interne Zeit fuer die Darstellung geholt
   */
  public double getFrameTime() {
    // Returns 0 for an absent or unparsable Frame Time; getDefaultFrameRate reads 0 as "try the
    // next source".
    if (existsDicomElement(DicomTagNames.TAG_frameTime)) {
      ValueRepDS frameTime = (ValueRepDS) getDicomElement(DicomTagNames.TAG_frameTime);
      try {
        return Double.parseDouble(frameTime.getValue());
      } catch (Exception e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Recommended Display Frame Rate
   * 
   * @return int
   */
  public int getRecommendedDisplayFrameRate() {
    // 0 stands for absent or unparsable, as in getFrameTime.
    if (existsDicomElement(DicomTagNames.TAG_recommendedDisplayFrameRate)) {
      ValueRepIS frameRate =
          (ValueRepIS) getDicomElement(DicomTagNames.TAG_recommendedDisplayFrameRate);
      try {
        return Integer.parseInt(frameRate.getValue());
      } catch (Exception e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Recommended Display Frame Rate als float
   * 
   * @return float
   */
  public float getRecommendedDisplayFrameRateInFloat() {
    // Returns the FL value directly; 0 also stands for absent or unreadable.
    if (existsDicomElement(DicomTagNames.TAG_recommendedDisplayFrameRateInFloat)) {
      ValueRepFL frameRate =
          (ValueRepFL) getDicomElement(DicomTagNames.TAG_recommendedDisplayFrameRateInFloat);
      try {
        return frameRate.getValue();
      } catch (Exception e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Cine Rate
   * 
   * @return int
   */
  public int getCineRate() {
    if (existsDicomElement(DicomTagNames.TAG_cineRate)) {
      ValueRepIS cineRate = (ValueRepIS) getDicomElement(DicomTagNames.TAG_cineRate);
      try {
        return Integer.parseInt(cineRate.getValue());
      } catch (Exception e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * fuegt Windows Presets hinzu also ...
   * 
   * @param dicomWindow DicomWindow
   */
  public void addWindowLevelPresets(DicomWindow dicomWindow) {
    // Prepends, so the new window becomes preset 0 and existing presets move up by one index.
    addWindowLevelPresets(dicomWindow.getCenter(), dicomWindow.getWidth());
  }

  /**
   * ersetzt Einträge, nicht wie bei add-Methode
   * 
   * @param dicomWindow DicomWindow
   */
  public void setWindowLevelPresets(DicomWindow dicomWindow) {
    // Replaces both elements with one value each. Exceptions are swallowed, so if only the width
    // insert fails, the center has already been replaced.
    try {
      ValueRepDS wCenter =
          new ValueRepDS(DicomTagNames.TAG_windowCenter, dicomWindow.getCenter());
      ValueRepDS wWidth =
          new ValueRepDS(DicomTagNames.TAG_windowWidth, dicomWindow.getWidth());
      insertDicomElement(wCenter);
      insertDicomElement(wWidth);
    } catch (Exception ex) {
    }
  }

  /**
   * Referenz auf diese Methode: getWindowExplanationPreset(int)
   * 
   * @param explanation
   */
  public void setWindowExplanationPreset(String explanation) {
    // Replaces all explanations with one value. Unlike the window values it does not prepend, so
    // keeping explanation indexes aligned with window presets is up to the caller.
    try {
      ValueRepLO explanationValue =
          new ValueRepLO(DicomTagNames.TAG_windowCenterWidthExplanation, explanation);
      insertDicomElement(explanationValue);
    } catch (InvalidDataException e) {
      logger.error(e, e);
    }
  }//end-method: setWindowExplanationPreset(String)


  /**
   * Referenz auf diese Methode: getWindowExplanationPreset(int)
   * 
   * @param explanation
   */
  public void setWindowExplanationPreset(String[] explanation) {
    // Array form of the same replacement; element i is meant to describe window preset i.
    try {
      ValueRepLO explanationValue =
          new ValueRepLO(DicomTagNames.TAG_windowCenterWidthExplanation, explanation);
      insertDicomElement(explanationValue);
    } catch (InvalidDataException e) {
      logger.error(e, e);
    }
  } // end-method: setWindowExplanationPreset(String[])


  /**
   * Level-Einstellungen hinzu als Array (strRead)
   * 
   * @param level double
   * @param width double
   */
  public void addWindowLevelPresets(double level, double width) {
    // Prepends the level to Window Center and the width to Window Width as two independent steps.
    // Example: centers "40\400" plus level 50 become "50.0\40\400". Each step swallows its own
    // exception, so one element can be updated without the other.
    ValueRepDS wlevel = (ValueRepDS) getDicomElement(DicomTagNames.TAG_windowCenter);

    try {
      if (wlevel == null) {
        // A new element gets the value through a float cast; existing elements receive
        // String.valueOf of the double, so the two paths may format the same number differently.
        wlevel = new ValueRepDS(DicomTagNames.TAG_windowCenter, (float) level);
        insertDicomElement(wlevel);
      } else { // der neue Wert wird vorne in das Array eingefügt
        // The DS objects are cast to String[]; a null array is treated as empty, so the result
        // then holds only the new value.
        String[] value = (String[]) wlevel.getObjects();
        String[] newValue = null;

        if (value == null) {
          newValue = new String[1];
          value = nullStringArray;
        } else {
          newValue = new String[value.length + 1];
        }

        newValue[0] = String.valueOf(level);

        // Moves the old values up one slot so that index 0 is free for the new value.
        for (int i = 1; i < newValue.length; i++) {
          newValue[i] = value[i - 1];
        }

        wlevel.setValues(newValue);
      }
    } catch (Exception ex) {
    }

    // Same prepend logic for the width, run even if the center step failed.
    ValueRepDS wWidth = (ValueRepDS) getDicomElement(DicomTagNames.TAG_windowWidth);

    try {
      if (wWidth == null) {
        wWidth = new ValueRepDS(DicomTagNames.TAG_windowWidth, (float) width);
        insertDicomElement(wWidth);
      } else {
        String[] value = (String[]) wWidth.getObjects();
        String[] newValue = null;

        if (value == null) {
          value = nullStringArray;
          newValue = new String[1];
        } else {
          newValue = new String[value.length + 1];
        }

        newValue[0] = String.valueOf(width);

        for (int i = 1; i < newValue.length; i++) {
          newValue[i] = value[i - 1];
        }

        wWidth.setValues(newValue);
      }
    } catch (Exception ex) {
    }
  }

  /**
   * center value des fensters bei intensity bilder kann jedoch eeine gama-funktion eingesetzt sein
   * (TAG_voilutFunction=0x0028,0x1056)
   * 
   * @param index int
   * @return double
   * @see getNumberOfWindowPresets
   */
  public double getWindowLevelPreset(int index) {
    // Window Center must exist (check getNumberOfWindowPresets first); an out-of-range index gives
    // -1.0 and unparsable text gives 0.
    ValueRepDS wlevel = (ValueRepDS) getDicomElement(DicomTagNames.TAG_windowCenter);

    if (index >= wlevel.getValueMultiplication()) {
      return -1.0;
    }

    try {
      return Double.parseDouble(wlevel.getValue(index));
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * @param index int
   * @return String
   */
  public String getWindowExplanationPreset(int index) {
    // Gives null for a missing element, an out-of-range index or a read failure, so callers can
    // fall back to their own label.
    ValueRepLO expl = (ValueRepLO) getDicomElement(DicomTagNames.TAG_windowCenterWidthExplanation);

    if (expl == null) {
      return null;
    } else if (index >= expl.getValueMultiplication()) {
      return null;
    }

    try {
      return expl.getValue(index);
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * kleinster Pixelwert 
   * (dieser muss nicht zwingend in der DataSet auftauchen !!!)
   * (0028,0106) US oder SS
   * 
   * @return int MIN = -1
   * @see getLargestPixelValue
   */
  public int getSmallestPixelValue() {
    // A US element is read directly; any other type is cast to SS, and a failed cast or read
    // returns -1. For signed images a stored -1 cannot be told apart from "absent".
    DicomElement smp = getDicomElement(DicomTagNames.TAG_smallestImagePixelValue);

    if (smp == null) {
      return -1;
    }

    try {
      if (smp instanceof ValueRepUS) {
        return ((ValueRepUS) smp).getValue();
      } else {
        return ((ValueRepSS) smp).getValue();
      }
    } catch (Exception ex) {
      return -1;
    }
  }

  /**
   * groesster Pixel oder MIN = -1
   * (0028,0107) US oder SS
   * @return int
   */
  public int getLargestPixelValue() {
    // Same US/SS handling and -1 fallback as getSmallestPixelValue.
    DicomElement smp = getDicomElement(DicomTagNames.TAG_largestImagePixelValue);

    if (smp == null) {
      return -1;
    }

    try {
      if (smp instanceof ValueRepUS) {
        return ((ValueRepUS) smp).getValue();
      } else {
        return ((ValueRepSS) smp).getValue();
      }
    } catch (Exception ex) {
      return -1;
    }
  }

  /**
   * 0028,0034 mit zwei Werten (y\x)
   * @return boolean
   */
  public boolean existsPixelAspectRatio() {
    // Checks only presence and a value count of two, unlike imageContainsPixelAspectRatio, which
    // also checks the type and positivity.
    try {
      DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_pixelAspectRatio);
      if (dicomElement == null) {
        return false;
      }

      return (dicomElement.getValueMultiplication() == 2);
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * welcher Wert bei TAG_pixelAspectRatio
   * 
   * @param x int
   * @param y int
   */
  public void setPixelAspectRatio(int x, int y) throws InvalidDataException {
    // Stored in y\x order, so getPixelAspectRatioY reads index 0. Example: setPixelAspectRatio(4,
    // 3) stores "3\4".
    ValueRepIS vr = new ValueRepIS(DicomTagNames.TAG_pixelAspectRatio);
    vr.setValues(new String[] {Integer.toString(y), Integer.toString(x)});
    insertDicomElement(vr);
  }

  /**
   * von Visus zusätzliche Bildinfo laut Spezifikation Siehe TAG_visusSmallestImagePixelValue
   * 
   * @return int
   */
  public int getVisusLargestPixelValue() {
    return getUS_SSAsInt(DicomTagNames.TAG_visusLargestImagePixelValue);
  }

  /**
   *
   * @return int
   */
  public int getVisusSmallestPixelValue() {
    return getUS_SSAsInt(DicomTagNames.TAG_visusSmallestImagePixelValue);
  }

  /**
   *
   * @return int
   */
  public int getVisusOptimalLargestPixelValue() {
    return getUS_SSAsInt(DicomTagNames.TAG_visusOptimalLargestImagePixelValue);
  }

  /**
   *
   * @return int
   */
  public int getVisusOptimalSmallestPixelValue() {
    return getUS_SSAsInt(DicomTagNames.TAG_visusOptimalSmallestImagePixelValue);
  }

  /**
   * Version der Visus-PixelRange-Information, siehe TAG_visusLargestImagePixelValue
   * 
   * @return String
   */
  public String getVisusImagePixelValueVersion() {
    return getString(DicomTagNames.TAG_visusImagePixelValueVersion);
  }

  /**
   * sind diese Tags vorhanden
   * 
   * @return boolean
   */
  public boolean hasVisusPixelRange() {
    // alle entsprechenden DICOM-Tags müssen vorhanden sein
    return existsDicomElement(DicomTagNames.TAG_visusLargestImagePixelValue) &&
        existsDicomElement(DicomTagNames.TAG_visusSmallestImagePixelValue) &&
        existsDicomElement(DicomTagNames.TAG_visusOptimalLargestImagePixelValue) &&
        existsDicomElement(DicomTagNames.TAG_visusOptimalSmallestImagePixelValue) &&
        existsDicomElement(DicomTagNames.TAG_visusImagePixelValueVersion);
  } // end-method: hasVisusPixelRange


  /**
   * PixelRange aus den Visus-Tags
   * 
   * @return PixelRange
   */
  public PixelRange getVisusPixelRange() {
    // Does not check hasVisusPixelRange first; absent tags contribute whatever getUS_SSAsInt
    // returns for them.
    return new PixelRange(getVisusSmallestPixelValue(),
        getVisusOptimalSmallestPixelValue(),
        getVisusLargestPixelValue(),
        getVisusOptimalLargestPixelValue());
  } // end-method: getVisusPixelRange


  /**
   *
   * @param pixelRange PixelRange
   */
  public void setVisusPixelRangeInformation(PixelRange pixelRange) throws InvalidDataException {
    // The VR follows the pixel representation: SS for signed, US otherwise. The version element
    // written last is one of the five that hasVisusPixelRange requires.
    if (isPixelRepresentationSigned()) {
      insertDicomElement(new ValueRepSS(DicomTagNames.TAG_visusLargestImagePixelValue,
          pixelRange.getLargest()));
      insertDicomElement(new ValueRepSS(DicomTagNames.TAG_visusSmallestImagePixelValue,
          pixelRange.getSmallest()));
      insertDicomElement(new ValueRepSS(DicomTagNames.TAG_visusOptimalLargestImagePixelValue,
          pixelRange.getBeforeLargest()));
      insertDicomElement(new ValueRepSS(DicomTagNames.TAG_visusOptimalSmallestImagePixelValue,
          pixelRange.getAfterSmallest()));
    } else {
      insertDicomElement(new ValueRepUS(DicomTagNames.TAG_visusLargestImagePixelValue,
          pixelRange.getLargest()));
      insertDicomElement(new ValueRepUS(DicomTagNames.TAG_visusSmallestImagePixelValue,
          pixelRange.getSmallest()));
      insertDicomElement(new ValueRepUS(DicomTagNames.TAG_visusOptimalLargestImagePixelValue,
          pixelRange.getBeforeLargest()));
      insertDicomElement(new ValueRepUS(DicomTagNames.TAG_visusOptimalSmallestImagePixelValue,
          pixelRange.getAfterSmallest()));
    }
    insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusImagePixelValueVersion, "1.0"));
  }


  /**
   * wie encodieren
   * 
   * @param lpv int
   */
  public void setLargestPixelValue(int lpv) throws InvalidDataException {
    // The VR is taken from the current pixel representation, so setPixelRepresentation must run
    // first, as createGrayImageObject does.
    if (isPixelRepresentationSigned()) {
      insertDicomElement(new ValueRepSS(DicomTagNames.TAG_largestImagePixelValue, lpv));
    } else {
      insertDicomElement(new ValueRepUS(DicomTagNames.TAG_largestImagePixelValue, lpv));
    }
  }

  /**
   * wie encodieren TAG_smallestImagePixelValue
   * 
   * @param smallest int
   */
  public void setSmallestPixelValue(int smallest) throws InvalidDataException {
    // Same VR choice as setLargestPixelValue.
    if (isPixelRepresentationSigned()) {
      insertDicomElement(new ValueRepSS(DicomTagNames.TAG_smallestImagePixelValue, smallest));
    } else {
      insertDicomElement(new ValueRepUS(DicomTagNames.TAG_smallestImagePixelValue, smallest));
    }
  }

  /**
   * erfragt ob Bild mehrere Einzelbilder
   * Prüfung auf != 1
   * 
   * @return boolean
   */
  public boolean isMultiframeImage() {
    // Any count other than 1 counts as multi-frame, including a stored 0 or a negative value; a
    // missing or unparsable Number of Frames reads as 1.
    int numOfFrames = getNumberOfFrames();

    return numOfFrames != 1;
  }

  /**
   * Bildanzahl, 1 falls nicht vorhanden oder nicht lesbar
   * 
   * @return int
   */
  public int getNumberOfFrames() {
    // Parses once and caches the result: "10" gives 10, while null or empty text throws inside the
    // try and gives 1.
    if (cachedNumberOfFrames == null) {
      ValueRepIS numFrames = (ValueRepIS) getDicomElement(DicomTagNames.TAG_numberOfFrames);

      if (numFrames == null) {
        cachedNumberOfFrames = 1;
      } else {
        try {
          cachedNumberOfFrames = Integer.valueOf(numFrames.getValue());
        } catch (Exception ex) {
          cachedNumberOfFrames = 1;
        }
      }
    }

    return cachedNumberOfFrames.intValue();
  }

  /**
   * setzt die Bildanzahl; die bisher gecachte Anzahl bleibt als reale Bildanzahl erhalten
   */
  public void setNumberOfFrames(int n) throws InvalidDataException {
    // Order matters: the old count is read (and cached) before the cache is cleared, so
    // realNumberOfFrames keeps it, and the next getNumberOfFrames parses n. Example: 20 frames,
    // then setNumberOfFrames(1), gives 1 and a real count of 20; a second call would store 1 as
    // the real count.
    realNumberOfFrames = getNumberOfFrames();
    cachedNumberOfFrames = null;
    insertDicomElement(new ValueRepIS(DicomTagNames.TAG_numberOfFrames, n));
  }

  /**
   * Bildanzahl vor dem letzten setNumberOfFrames(), sonst getNumberOfFrames()
   */
  public int getRealNumberOfFrames() {
    // Returns the count saved by the last setNumberOfFrames, or the current count if it was never
    // called.
    if (realNumberOfFrames != null) {
      return realNumberOfFrames.intValue();
    } else {
      return getNumberOfFrames();
    }
  }

  /**
   * liefert die Rohpixeldaten (am besten getFrame() nehmen)
   * 
   * @return byte[]
   */
  public byte[] getPixelDataAsByteArray() {
    // Only native OB data is returned; OW, encapsulated or missing pixel data give null.
    DicomElement pixelData = getDicomElement(DicomTagNames.TAG_pixelData);
    if (pixelData == null) {
      return null;
    } else if (pixelData instanceof ValueRepOB) {
      return ((ValueRepOB) pixelData).getValue();
    } else {
      return null;
    }
  }

  /**
   * liefert die Rohpixeldaten immer als byte[], OW-Daten werden in High- und Low-Byte zerlegt
   * 
   * @return byte[]
   */
  public byte[] convertPixelDataAsByteArray() {
    // OW words are split high byte first: 0x1234 becomes 0x12, 0x34, so the output has twice as
    // many entries as there are words. Encapsulated or missing data give null.
    DicomElement pixelData = getDicomElement(DicomTagNames.TAG_pixelData);
    if (pixelData == null) {
      return null;
    } else if (pixelData instanceof ValueRepOB) {
      return ((ValueRepOB) pixelData).getValue();
    } else if (pixelData instanceof ValueRepOW) {
      short[] value = ((ValueRepOW) pixelData).getValue();
      byte[] b = new byte[2 * value.length];
      for (int i = 0; i < value.length; i++) {
        b[2 * i] = (byte) ((value[i] >> 8) & 0xff); // high der word zerlegt
        b[2 * i + 1] = (byte) (value[i] & 0xff); // low der word zerlegt
      }
      return b;
    } else {
      return null;
    }
  } // end-method: convertPixelDataAsByteArray

  /**
   * Pixeldaten alle in einem Array von shorts 
   * Siehe oben bzgl Byte
   * 
   * @return short[]
   */
  public short[] getPixelDataAsShortArray() {
    // Returns null only when the element is absent; the element is expected to be OW.
    ValueRepOW pixelData = (ValueRepOW) getDicomElement(DicomTagNames.TAG_pixelData);

    if (pixelData != null) {
      return pixelData.getValue();
    }

    return null;
  }


  /**
   * Frame Byte[]
   * @param index
   * @return 
   */
  public byte[] getFrameAsByteArray(int index) {
    // Only for multi-frame data: a single-frame image gives null, not its whole buffer. The frame
    // size is total length / frame count, so 300000 bytes over 3 frames gives 100000, and frame 2
    // starts at 200000. A remainder from uneven division is never returned, and a negative index
    // fails inside arraycopy and returns null.
    if (getNumberOfFrames() <= 1 ||
        index >= getNumberOfFrames()) {
      return null;
    }

    ValueRepOB pixelData = (ValueRepOB) getDicomElement(DicomTagNames.TAG_pixelData);

    if (pixelData == null) {
      return null;
    }

    try {
      byte[] pixels = pixelData.getValue();

      byte[] frame = new byte[pixels.length / getNumberOfFrames()];

      System.arraycopy(pixels,
          (frame.length * index),
          frame, 0,
          frame.length);

      return frame;
    } catch (Exception ex) {
    }

    return null;
  }

  /**
   * Haengt Pixeldaten als weiteres Item einer Pixeldaten-Sequenz an
   * @param data byte[]
   */
  public void addPixelDataEmbedded(byte[] data) {
    // Appends to encapsulated pixel data. An element that is not a sequence is replaced by a new
    // sequence, and an empty sequence first receives an empty item, so data items start at index
    // 1, where getElementContainingVideoData and hasValidIconImageSequence look for them.
    ValueRepSQ sequence = null;

    DicomElement currentPixelDataElem = getDicomElement(DicomTagNames.TAG_pixelData);

    if (currentPixelDataElem instanceof ValueRepSQ) {
      sequence = (ValueRepSQ) currentPixelDataElem;
    } else {
      sequence = new ValueRepSQ(DicomTagNames.TAG_pixelData);
    }

    // The number of element lists is used as the item count here.
    if (sequence.getNumberOfDicomElementLists() == 0) {
      sequence.createNewSequenceItem().setData(nullByteArray);
    }

    sequence.createNewSequenceItem().setData(data);
    insertDicomElement(sequence);
  }

  /**
   * liefert die Pixeldaten des übergebenen Frames in Short
   * 
   * @param index int
   * @return short[]
   */
  public short[] getFrameAsShortArray(int index) {
    // Same frame slicing as getFrameAsByteArray, counted in 16-bit words.
    if (getNumberOfFrames() <= 1 ||
        index >= getNumberOfFrames()) {
      return null;
    }

    ValueRepOW pixelData = (ValueRepOW) getDicomElement(DicomTagNames.TAG_pixelData);

    if (pixelData == null) {
      return null;
    }

    try {
      short[] pixels = pixelData.getValue();

      short[] frame = new short[pixels.length / getNumberOfFrames()];

      System.arraycopy(pixels,
          (frame.length * index),
          frame, 0,
          frame.length);
      return frame;
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Funktion benötigt einheitliches TAG_BItsAllocated TAG_BitsStored liefert die selektierte
   * samplesPerPixel und Frameindex Pixeldaten
   * 
   * VB: GetPixelDataMultiSamples(index, sampleIndex)
   * @param frameIndex int
   * @param sampleIndex int
   * @return byte[]
   */
  public byte[] getSampleAndFrameAsByteArray(int frameIndex, int sampleIndex) {
    // Extracts one sample plane of one frame from native OB data. Frame length is total / frames
    // and sample length is frame length / samples. Example: 600 bytes, 2 frames, 3 samples give
    // 300 and 100; frame 1, sample 2 with planar configuration 0 reads bytes 302, 305 and so on.
    // Configuration 1 copies a contiguous block; any other value returns an all-zero array.
    int nf = getNumberOfFrames();
    int ns = getSamplesPerPixelAsIntCorrect();

    if (frameIndex >= nf) {
      return null;
    }
    if (sampleIndex >= ns) {
      return null;
    }

    ValueRepOB pixelData = (ValueRepOB) getDicomElement(DicomTagNames.TAG_pixelData);
    if (pixelData == null) {
      return null;
    }

    byte[] pixels = null;
    try {
      pixels = pixelData.getValue();
    } catch (Exception ex) {
    }
    if (pixels == null) {
      // Without values it returns an empty array rather than null, which separates "element
      // without data" from "no element".
      return new byte[0];
    }

    int flength = pixels.length / nf;
    int slength = flength / ns;

    int planarConfig = getPlanarConfigurationAsInt();

    byte[] sample = new byte[slength];
    int startIndex = flength * frameIndex;

    if (planarConfig == 0) // R, G, B, ...
    {
      for (int n = 0; n < slength; n++) {
        sample[n] = pixels[startIndex + (n * ns) + sampleIndex];
      }
    } else if (planarConfig == 1) {
      System.arraycopy(pixels, startIndex + (sampleIndex * slength),
          sample, 0, slength);
    }

    pixelData = null;
    pixels = null;

    return sample;
  }

  /**
   * Bitte vorher DateiContent in shorts gewandelt haben!!!
   * 
   * VB: GetPixelDataMultiSamples(index, sampleIndex)
   * @param frameIndex int
   * @param sampleIndex int
   * @return short[]
   */

  public short[] getSampleAndFrameAsShortArray(int frameIndex, int sampleIndex) {
    // Always uses the contiguous (planar configuration 1) layout, whatever the stored planar
    // configuration is; the data must already be OW, for example after convertByteDataToShortData.
    int nf = getNumberOfFrames();
    int ns = getSamplesPerPixelAsIntCorrect();

    if (frameIndex >= nf) {
      return null;
    }

    if (sampleIndex >= ns) {
      return null;
    }

    ValueRepOW pixelData = (ValueRepOW) getDicomElement(DicomTagNames.TAG_pixelData);
    if (pixelData == null) {
      return null;
    }

    short[] pixels = null;
    try {
      pixels = pixelData.getValue();
    } catch (Exception ex) {
    }
    if (pixels == null) {
      return new short[0];
    }

    int flength = pixels.length / nf;
    int slength = flength / ns;

    short[] sample = new short[slength];
    int startIndex = flength * frameIndex;

    System.arraycopy(pixels, startIndex + (sampleIndex * slength),
        sample, 0, slength);

    pixels = null;
    return sample;
  }

  /**
   * wandelt OB-Pixeldaten in OW-Pixeldaten um, ein Byte je Short
   * (vorzeichenbehaftet oder nicht, je nach Pixel Representation)
   */
  public void convertByteDataToShortData() {

    // Widens each OB byte into one short: unsigned data are masked (byte -1 becomes 255), while
    // signed data keep the sign (byte -1 stays -1). Data that are already OW return at once
    // without change.
    if (pixelDataIsShortArray()) {
      return; // hat schon shorts
    }

    ValueRepOW newPixelData = new ValueRepOW(DicomTagNames.TAG_pixelData);
    ValueRepOB oldPixelData = (ValueRepOB) getDicomElement(DicomTagNames.TAG_pixelData);

    // neues Array mit der Länge byte und VR OW
    byte[] array = null;
    array = oldPixelData.getValue();

    short[] newArray = new short[array.length];

    if (!isPixelRepresentationSigned()) { // KEIN negatives VZ --> UNSIGNED
      for (int i = 0; i < array.length; i++) {
        newArray[i] = (short) (array[i] & 0xFF);
      }
    } else { // SIGNED
      for (int i = 0; i < array.length; i++) {
        newArray[i] = (short) array[i];
      }
    }

    newPixelData.setValue(newArray);
    array = null;
    newArray = null;

    // The old element is killed and removed before the OW element is inserted under the same tag,
    // so only one pixel data element is present afterwards.
    oldPixelData.kill();
    removeDicomElement(oldPixelData.getDicomTag());
    oldPixelData = null;

    insertDicomElement(newPixelData);
    newPixelData = null;
  }

  /**
   * (0028,0006) US 1 Planar Configuration sonst zurueck auf 0 als Wert
   * 
   * @return int
   */
  public int getPlanarConfigurationAsInt() {
    // A missing or unreadable value means 0 (interleaved), which getSampleAndFrameAsByteArray then
    // uses.
    try {
      Integer planarConfig = getInteger(DicomTagNames.TAG_planarConfiguration);

      if (planarConfig == null) {
        return 0;
      } else {
        return planarConfig.intValue();
      }
    } catch (Exception ex) {
      return 0;
    }
  }

  /**
   * vorhanden, existiert etc. 
   * TAG_voilutSequence 
   * (0x0028,0x3010);
   * 
   * @return boolean
   */
  public boolean existsVOILUT() {
    return existsDicomElement(DicomTagNames.TAG_voilutSequence);
  }

  /**
   * Anzahl Wieviele Look up tabellen
   * 
   * @return int
   */
  public int getNumberOfVOILUTs() {
    // Only the first item is checked for a non-empty LUT Descriptor and LUT Data; if it passes,
    // every item counts. An empty sequence or any read failure gives 0.
    ValueRepSQ voilut = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_voilutSequence);

    if (voilut == null) {
      return 0;
    }

    try {
      DicomElementList voilutItem = voilut.getValue(0);

      DicomElement descr = voilutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);
      if ((descr == null) || (descr.getValueMultiplication() == 0)) {
        return 0;
      }

      DicomElement data = voilutItem.getDicomElement(DicomTagNames.TAG_lutData);
      if ((data == null) || (data.getValueMultiplication() == 0)) {
        return 0;
      }
      return voilut.getValueMultiplication();
    } catch (Exception ex) {
    }

    return 0;
  }

  /**
   * @param index int
   * @return VOILUTObject
   */
  public VOILUTObject getVOILUTAsObject(int index) throws InvalidDataException {
    // Each of the four helpers reads the VOI LUT sequence again for the same index; LUTReader
    // decodes the table.
    VOILUTObject vlo =
        new VOILUTObject(getNameOfVOILUT(index),
            getVOILUTAsArray(index),
            getFirstMappedValueOfVOILUT(index),
            getVOILUTbitsUsed(index));

    return vlo;
  }

  /**
   * @param index int
   * @return int
   */
  private int getFirstMappedValueOfVOILUT(int index) throws InvalidDataException {
    // LUT Descriptor value 1 is the first mapped pixel value. For signed pixels it is read as
    // 16-bit two's complement: 65535 becomes -1 and 64536 becomes -1000. A missing sequence or an
    // index out of range gives -1.
    ValueRepSQ voilut = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_voilutSequence);

    if (voilut == null) {
      return -1;
    }

    if (index >= voilut.getValueMultiplication()) {
      return -1;
    }

    DicomElementList voilutItem = voilut.getValue(index);

    DicomElement descr = voilutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);

    int firstMappedValue = descr.getValueAsInt(1);

    if (isPixelRepresentationSigned()) {
      firstMappedValue = (short) firstMappedValue;
    }

    return firstMappedValue;
  }

  /**
   * @return boolean
   */
  public boolean containsImageOverlays() {
    // Walks overlay groups 6000 to 601E, stopping at the first group without Overlay Rows, so a
    // gap at 6002 hides 6004. Returns true as soon as a group has rows but no Overlay Data
    // element, the case that extractImageOverlays fills from pixel values.
    for (int oc = 0; oc < 0x20; oc += 2) {
      // The tag is built as group << 16 plus element: oc = 2 gives 0x60020010.
      int tagOR = ((0x6000 + oc) << 16) + 0x0010;
      DicomElement overlayRows = contents.getDicomElement(tagOR);

      if (overlayRows == null) {
        break;
      }

      int tagOD = ((0x6000 + oc) << 16) + 0x3000;
      DicomElement overlayData = contents.getDicomElement(tagOD);
      if (overlayData == null) {
        return true;
      }
    }

    return false;
  }

  /**
   * @return boolean
   */
  public boolean containsImageOverlaysBeforePixelData() throws InvalidDataException
  {
    // For groups without Overlay Data, returns true if Overlay Bit Position is below Bits Stored,
    // meaning the overlay bit lies inside the stored pixel value. Example: bits stored 12 with bit
    // position 11 returns true; bit position 12 does not count.
    final int bitStored = getBitsStoredAsInt(-1);
    for (int oc = 0; oc < 0x20; oc += 2) {
      int tagOR = ((0x6000 + oc) << 16) + 0x0010;
      DicomElement overlayRows = contents.getDicomElement(tagOR);
      if (overlayRows == null) {
        break;
      }
      int tagOD = ((0x6000 + oc) << 16) + 0x3000;
      DicomElement overlayData = contents.getDicomElement(tagOD);
      if (overlayData != null) {
        continue;
      }
      int tagBP = ((0x6000 + oc) << 16) + 0x0102;
      int bitPosition = getInt(new DicomTag(tagBP));
      if (bitPosition < bitStored) {
        return true;
      }
    }

    return false;
  }

  /**
   * TAG_overlayRows,TAG_overlayColumns,TAG_overlayData?
   * 
   * @return boolean
   */
  public boolean containsOverlaysIn6000() {
    // Stops at the first group lacking rows or columns with values, and returns true for the first
    // group with non-empty Overlay Data, the opposite case to containsImageOverlays.
    for (int oc = 0; oc < 0x20; oc += 2) {
      int tagOR = ((0x6000 + oc) << 16) + 0x0010;
      DicomElement overlayRows = contents.getDicomElement(tagOR);

      if ((overlayRows == null) || (overlayRows.getValueMultiplication() == 0)) {
        break;
      }

      int tagOC = ((0x6000 + oc) << 16) + 0x0011;
      DicomElement overlayCols = contents.getDicomElement(tagOC);

      if ((overlayCols == null) || (overlayCols.getValueMultiplication() == 0)) {
        break;
      }

      int tagOD = ((0x6000 + oc) << 16) + 0x3000;
      DicomElement overlayData = contents.getDicomElement(tagOD);

      if ((overlayData != null) && (overlayData.getValueMultiplication() != 0)) {
        return true;
      }
    }

    return false;
  }

  /**
   * @return String wenn != null
   * @param index int
   */
  private String getNameOfVOILUT(int index) throws NoValidValueIndexException {
    // Without an explanation the name is generated from the 1-based index: index 0 gives "VOI LUT
    // 1".
    ValueRepSQ voilut = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_voilutSequence);

    if (voilut == null) {
      return null;
    }

    if (index >= voilut.getValueMultiplication()) {
      return null;
    }

    DicomElementList voilutItem = voilut.getValue(index);


    DicomElement expl = voilutItem.getDicomElement(DicomTagNames.TAG_lutExplanation);
    if ((expl == null) || (expl.getValueMultiplication() == 0)) {
      return "VOI LUT " + (index + 1);
    }

    String explanation = expl.getValueAsString(0);

    return explanation;
  }

  /**
   * @param index int
   * @return int[]
   */
  private int[] getVOILUTAsArray(int index) throws InvalidDataException {
    // LUTReader reads descriptor and data for this index with this module as the source.
    return LUTReader.readLUT(DicomTagNames.TAG_voilutSequence, this, index);
  }

  /**
   * @param index int
   * @return int
   */
  private int getVOILUTbitsUsed(int index) throws InvalidDataException {
    // LUT Descriptor value 2 holds the bits per entry; a missing sequence or an index out of range
    // gives -1.
    ValueRepSQ voilut = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_voilutSequence);

    if (voilut == null) {
      return -1;
    }

    if (index >= voilut.getValueMultiplication()) {
      return -1;
    }

    DicomElementList voilutItem = voilut.getValue(index);

    DicomElement descr = voilutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);

    int bitsUsed = descr.getValueAsInt(2);

    return bitsUsed;
  }

  /**
   * @return int
   */
  public int getNumberOfOverlays() {
    // Counts consecutive groups from 6000 that have Overlay Rows and stops at the first gap, so
    // the result is 0 to 16.
    int n = 0;

    for (int oc = 0; oc < 0x20; oc += 2) {
      int tagOR = ((0x6000 + oc) << 16) + 0x0010;
      DicomElement overlayRows = getDicomElement(new DicomTag(tagOR));
      if (overlayRows == null) {
        break;
      }

      n++;
    }

    return n;
  }

  /**
   * @return ModalityLUTObjekt
   */
  public ModalityLUT getModalityLUTObject() {
    // Rescale slope and intercept take priority over a Modality LUT Sequence when both are
    // present, and null is returned if neither is. Only the presence of both rescale elements
    // decides; their values still go through the fallback getters.
    if (modalityLUTIsRescale()) {
      return new ModalityLUT(
          getRescaleInterceptCorrect(),
          getRescaleSlopeCorrect());
    } else if (existsModalityLUTData()) {
      int mappedLut = getFirstMappedValueOfModalityLUT();

      // Casting to short again leaves a value that is already in 16-bit signed range unchanged, so
      // this repeats the helper's own signed handling without effect on it.
      if (isPixelRepresentationSigned()) {
        mappedLut = (short) mappedLut;
      }

      return new ModalityLUT(
          getModalityLUTAsArray(),
          mappedLut);
    }

    return null;
  }

  // Liegt RescaleSlope (TAG_rescaleSlope) und RescaleIntercept
  // (TAG_rescaleIntercept) vor?
  /**
   * @return boolean
   */
  private boolean modalityLUTIsRescale() {
    // Both elements must exist; if only one is present the LUT sequence is checked instead.
    if (!existsDicomElement(DicomTagNames.TAG_rescaleSlope)) {
      return false;
    }

    if (!existsDicomElement(DicomTagNames.TAG_rescaleIntercept)) {
      return false;
    }

    return true;
  }

  /**
   * @return double
   */
  public double getRescaleSlopeCorrect() {
    // A missing, null, unparsable or zero slope gives 1.0, so the slope never collapses values to
    // 0. Example: "0" gives 1.0 and "2.5" gives 2.5.
    ValueRepDS rSlope = (ValueRepDS) getDicomElement(DicomTagNames.TAG_rescaleSlope);
    if (rSlope == null) {
      return 1.0;
    } else {
      try {
        if ((rSlope.getValue() == null)) {
          return 1.0;
        } else {
          double returnValue = Double.parseDouble(rSlope.getValue());
          // ein Slope von 0 wird durch 1.0 ersetzt
          if (returnValue != 0) {
            return returnValue;
          } else {
            return 1.0;
          }
        }
      } catch (Exception ex) {
        return 1.0;
      }
    }
  }

  /**
   * @return double
   */
  public double getRescaleInterceptCorrect() {
    // A missing or unreadable intercept gives 0.0, so only the slope applies.
    ValueRepDS rIntercept = (ValueRepDS) getDicomElement(DicomTagNames.TAG_rescaleIntercept);
    if (rIntercept == null) {
      return 0.0;
    } else {
      try {
        if (rIntercept.getValue() == null) {
          return 0.0;
        } else {
          return Double.parseDouble(rIntercept.getValue());
        }
      } catch (Exception ex) {
        return 0.0;
      }
    }
  }

  /**
   * @return boolean
   */
  private boolean existsModalityLUTData() {
    return existsDicomElement(DicomTagNames.TAG_modalityLUTSequence);
  }

  /**
   * @return int
   */
  private int getFirstMappedValueOfModalityLUT() {
    // Reads descriptor value 0 (the entry count, where 0 stands for 65536) and value 1 (the first
    // mapped value). Signed pixels always reinterpret the first value as 16-bit signed; unsigned
    // ones do so only when the table would run past 65535. Example: 4096 entries from 63488 end at
    // 67583, so the value becomes -2048; 4096 entries from 0 keep 0.
    ValueRepSQ mlut = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_modalityLUTSequence);

    if (mlut == null) {
      return -1;
    }

    int firstMappedValue = -1;
    try {
      DicomElementList mlutItem = mlut.getValue(0);

      DicomElement descr = mlutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);

      int numberOfElements = descr.getValueAsInt(0);
      // A descriptor count of zero stands for 65536 entries.
      if (numberOfElements == 0) {
        numberOfElements = 65536;
      }
      firstMappedValue = descr.getValueAsInt(1);

      int pixRepresentation = getPixelRepresentationAsInt();

      if (pixRepresentation == 1) { // pixel is 2's complement (signed)
        firstMappedValue = (short) firstMappedValue;
      } else
      {
        if ((firstMappedValue + numberOfElements - 1) > 65535) {
          firstMappedValue = (short) firstMappedValue;
        }
      }
    } catch (Exception ex) {
    }
    return firstMappedValue;
  }

  /**
   * @return int[]
   */
  private int[] getModalityLUTAsArray() {
    // Builds a table of descriptor-count entries, each masked to 16 unsigned bits (-1 becomes
    // 65535). The array is allocated before the loop, so if LUT Data holds fewer values, the
    // swallowed error returns a partly filled array with trailing zeros.
    ValueRepSQ mlut = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_modalityLUTSequence);

    if (mlut == null) {
      return null;
    }
    int[] mlutData = null;
    try {
      DicomElementList mlutItem = mlut.getValue(0);

      DicomElement descr = mlutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);

      int numberOfElements = descr.getValueAsInt(0);
      // A descriptor count of zero stands for 65536 entries.
      if (numberOfElements == 0) {
        numberOfElements = 65536;
      }

      DicomElement data = mlutItem.getDicomElement(DicomTagNames.TAG_lutData);

      mlutData = new int[numberOfElements];

      for (int i = 0; i < numberOfElements; i++) {
        mlutData[i] = data.getValueAsInt(i) & 0xFFFF;
      }
    } catch (Exception ex) {
    }
    return mlutData;
  }

  /**
   * TAG_presentationLUTSequence
   * @return true, wenn vorhanden
   */
  public boolean presentationLUTSequenceExists() {
    return existsDicomElement(DicomTagNames.TAG_presentationLUTSequence);
  }

  /**
   * @return PresentationLUTObject
   */
  public PresentationLUTObject getPresentationLUTAsObject() {
    // Fills the object from the first Presentation LUT item. When the descriptor count differs
    // from the data length, bits used is 8, and the count is at least twice the data length, each
    // 16-bit word is split high byte first. Example: descriptor 256 with 128 words, 0x0102 gives
    // entries 1 and 2.
    PresentationLUTObject plut = new PresentationLUTObject();
    plut.bitsUsed = getPresentationLUTbitsUsed();
    plut.firstMappedValue = getFirstMappedValueOfPresentationLUT();
    plut.lutName = getNameOfPresentationLUT();
    plut.plut = getPresentationLUTAsArray();

    /* check size */
    int checkSize = getPresentationLUTSize();
    if ((plut.plut != null) && (checkSize != plut.plut.length)) {
      if ((plut.bitsUsed == 8) && (checkSize >= 2 * plut.plut.length)) {
        int[] newPlut = new int[checkSize];

        for (int i = 0; i < plut.plut.length; i++) {
          int value1 = (plut.plut[i] >> 8) & 0xFF;
          int value2 = plut.plut[i] & 0xFF;

          newPlut[2 * i] = value1;
          newPlut[(2 * i) + 1] = value2;
        }

        plut.plut = newPlut;
      }
    }
    return plut;
  }

  /**
   * @return int
   */
  private int getFirstMappedValueOfPresentationLUT() {
    // The signed reinterpretation follows the pixel representation; an absent or unreadable
    // descriptor gives -1.
    ValueRepSQ pLUTSq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_presentationLUTSequence);

    if (pLUTSq == null) {
      return -1;
    }

    try {
      DicomElementList plutItem = pLUTSq.getValue(0);

      DicomElement descr = plutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);


      int firstMappedValue = descr.getValueAsInt(1);

      int pixRepresentation = getPixelRepresentationAsInt();
      if (pixRepresentation == 1) // pixel ist 2's kompliment
      {
        firstMappedValue = (short) firstMappedValue;
      }

      return firstMappedValue;
    } catch (Exception ex) {
      return -1;
    }
  }

  /**
   * @return String
   */
  private String getNameOfPresentationLUT() {
    // A missing LUT Explanation fails inside the try and gives null.
    ValueRepSQ pLUTSq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_presentationLUTSequence);

    if (pLUTSq == null) {
      return null;
    }

    try {
      DicomElementList plutItem = pLUTSq.getValue(0);

      DicomElement expl = plutItem.getDicomElement(DicomTagNames.TAG_lutExplanation);

      String explanation = expl.getValueAsString(0);

      return explanation;
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * @return int[]
   */
  private int[] getPresentationLUTAsArray() {
    // Uses LUT Data's own value count rather than the descriptor; getPresentationLUTAsObject
    // compares the two afterwards.
    ValueRepSQ pLUTSq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_presentationLUTSequence);

    if (pLUTSq == null) {
      return null;
    }

    try {
      DicomElementList plutItem = pLUTSq.getValue(0);
      DicomElement data = plutItem.getDicomElement(DicomTagNames.TAG_lutData);

      int numberOfElements = data.getValueMultiplication();

      int[] plutData = new int[numberOfElements];

      for (int i = 0; i < numberOfElements; i++) {
        plutData[i] = data.getValueAsInt(i) & 0xFFFF;
      }
      return plutData;
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Anzahl der Einträge laut LUT Descriptor der Presentation LUT
   * 
   * @return int
   */
  private int getPresentationLUTSize() {
    // Returns descriptor value 0 as stored; unlike the modality LUT, 0 is not expanded to 65536
    // here.
    ValueRepSQ pLUTSq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_presentationLUTSequence);

    if (pLUTSq == null) {
      return 0;
    }

    try {
      DicomElementList plutItem = pLUTSq.getValue(0);

      DicomElement descr = plutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);

      int numberOfElements = descr.getValueAsInt(0);

      return numberOfElements;
    } catch (Exception ex) {
      return 0;
    }
  }


  /**
   * @return int
   */
  private int getPresentationLUTbitsUsed() {
    // Gives -1 without a sequence and 0 when the descriptor cannot be read;
    // getPresentationLUTAsObject only acts on 8.
    ValueRepSQ pLUTSq = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_presentationLUTSequence);

    if (pLUTSq == null) {
      return -1;
    }

    try {
      DicomElementList plutItem = pLUTSq.getValue(0);

      DicomElement descr = plutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);

      int bitsUsed = descr.getValueAsInt(2);
      return bitsUsed;
    } catch (Exception ex) {
    }
    return 0;
  }

  /**
   * @return boolean
   */
  public boolean presentationLUTShapeExists() {
    if (getDicomElement(DicomTagNames.TAG_presentationLUTShape) == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * @return String
   */
  public String getPresentationLUTShape() {
    // The cast is inside the try, so an element that is not CS also gives null.
    try {
      ValueRepCS pLUTShape = (ValueRepCS) getDicomElement(DicomTagNames.TAG_presentationLUTShape);

      if (pLUTShape == null) {
        return null;
      } else {
        return pLUTShape.getValue();
      }
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * entferne Aspect Ratio
   * TAG_pixelAspectRatio
   */
  public void removePixelAspectRatio() {
    removeDicomElement(DicomTagNames.TAG_pixelAspectRatio);
  }

  public void removeSmallestPixelValue() {
    removeDicomElement(DicomTagNames.TAG_smallestImagePixelValue);
  }

  public void removeLargestPixelValue() {
    removeDicomElement(DicomTagNames.TAG_largestImagePixelValue);
  }

  /**
   * wo auch existent --> entfernen Sie die Paletten
   */
  public void removeAllPalettes() {
    removeDicomElement(DicomTagNames.TAG_redPaletteColorLookupTableDescriptor);
    removeDicomElement(DicomTagNames.TAG_greenPaletteColorLookupTableDescriptor);
    removeDicomElement(DicomTagNames.TAG_bluePaletteColorLookupTableDescriptor);
    removeDicomElement(DicomTagNames.TAG_redPaletteColorLookupTableData);
    removeDicomElement(DicomTagNames.TAG_greenPaletteColorLookupTableData);
    removeDicomElement(DicomTagNames.TAG_bluePaletteColorLookupTableData);
    removeDicomElement(DicomTagNames.TAG_paletteColorLookupTableUID);
  }


  // ---------------------------------------------
  /*
   * Spezialbehandlungen fuer Visus Bilder
   */

  /**
   * liegt Visus-Instanz vor?
   * 
   * @return boolean
   */
  public boolean isVisusInstance() {
    String sopInstanceUID = this.getString(DicomTagNames.TAG_sopInstanceUID);

    // # Ueberpruefen des Instanz-Anfangs-Keys
    return UniqueIdentifier.isVISUSUID(sopInstanceUID);
  } // end-method: visusInstance


  /**
   * prüft sowohl die alten als auch die neuen MPEG-Tags
   * 
   * @return
   */
  public boolean hasVisusMPEGData() {
    // Requires the instance UID check plus the old or the new MPEG data tag, each together with
    // the MPEG description tag.
    return (isVisusInstance() && (hasVisusMPEGData_old() || hasVisusMPEGData_new()));
  }

  private boolean hasVisusMPEGData_old() {
    return (getDicomElement(DicomTagNames.TAG_visusMpegData_old) != null &&
        getDicomElement(DicomTagNames.TAG_visusMpegDescription) != null);

  }

  private boolean hasVisusMPEGData_new() {
    return (getDicomElement(DicomTagNames.TAG_visusMpegData_new) != null &&
        getDicomElement(DicomTagNames.TAG_visusMpegDescription) != null);

  }


  /**
   * liefert die MPEG-Daten aus dem alten oder neuen Tag
   * 
   * @return
   */
  private ValueRepOB getVisusMPEGData() {
    // The old tag wins when both exist, the same order as getElementContainingVideoData.
    if (hasVisusMPEGData_old()) {
      return (ValueRepOB) getDicomElement(DicomTagNames.TAG_visusMpegData_old);
    } else if (hasVisusMPEGData_new()) {
      return (ValueRepOB) getDicomElement(DicomTagNames.TAG_visusMpegData_new);
    } else {
      return null;
    }

  }


  /**
   * ist das Objekt ein reduziertes MPEG-Objekt?
   */
  public boolean isReducedMPEGObject() {
    /**
     * wir sehen uns den TAG <code>TAG_visusDCMREDOriginalTS</code>
     * an und - wenn es ein MPEG ist - stellen wir fest, ob die Daten auf 0 gesetzt wurden.
     */
    String ts = getString(DicomTagNames.TAG_visusDCMREDOriginalTS);
    // True if the recorded original transfer syntax is an MPEG syntax, or if it is recorded and
    // the MPEG data element exists but is empty, as after reduceVisusMPEGData. Without that
    // transfer syntax element the object is never treated as reduced.
    if ((ts != null)) {
      if (TransferSyntaxValues.isMPEGTransferSyntax(ts)) {
        return true;
      } else if (hasVisusMPEGData()) {
        ValueRepOB de = this.getVisusMPEGData();
        if (de != null) {
          // wenn MPEG-Daten existent --> Vergleich zu 0 in Länge
          if (de.getValue() == null || de.getValue().length == 0) {
            return true;
          }
        }
      }
    }
    return false;
  }


  /**
   * Reduktion der Visus-MPEG-Daten auf ein leeres Array
   * 
   * @return boolean
   */
  public boolean reduceVisusMPEGData() {
    // Empties the data in place but keeps the element, so hasVisusMPEGData still reports true and
    // isReducedMPEGObject can detect the empty payload.
    ValueRepOB de = this.getVisusMPEGData();
    if (de != null) {
      de.setValue(new byte[0]);
      return true;
    }
    return false;
  } // end-method: reduceVisusMPEGData


  /**
   * liegt SequenceElement TAG_iconImageSequence vor
   * 
   * @return boolean
   */
  public boolean hasVisusMpegIcon() {
    // Requires an Icon Image Sequence item and a matching instance UID; the icon content is not
    // validated here (see hasValidIconImageSequence).
    DicomModule de = getDicomModuleFromSequence(DicomTagNames.TAG_iconImageSequence);
    if (de == null) {
      return false;
    }

    if (!UniqueIdentifier.isVISUSUID(this.getString(DicomTagNames.TAG_sopInstanceUID))) {
      return false;
    }
    return true;
  }

  /**
   * Invalid data exception
   */
  public boolean hasValidIconImageSequence() throws InvalidDataException {
    // Runs the same tag checks as setIconImageSeqenceToPixelData but returns false instead of
    // throwing. It also requires the icon rows and columns to equal this image's height and width,
    // and Planar Configuration only when samples per pixel is above 1.
    DicomModule de = getDicomModuleFromSequence(DicomTagNames.TAG_iconImageSequence);
    if (de == null) {
      return false;
    } else {

      if (!de.existsDicomElement(DicomTagNames.TAG_samplesPerPixel)) {
        return false;
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_photometricInterpretation)) {
        return false;
      }

      if (de.getInt(DicomTagNames.TAG_samplesPerPixel) > 1) {
        if (!de.existsDicomElement(DicomTagNames.TAG_planarConfiguration)) {
          return false;
        }
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_rows)) {
        return false;
      }

      if (getImageHeight() != (de.getInt(DicomTagNames.TAG_rows))) {
        return false;
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_columns)) {
        return false;
      }

      if (getImageWidth() != (de.getInt(DicomTagNames.TAG_columns))) {
        return false;
      }
      if (!de.existsDicomElement(DicomTagNames.TAG_bitsStored)) {
        return false;
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_bitsAllocated)) {
        return false;
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_bitsStored)) {
        return false;
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_highBit)) {
        return false;
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_pixelRepresentation)) {
        return false;
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_pixelData)) {
        return false;
      }

      // bei gekapselten Pixeldaten muss das zweite Item Pixeldaten enthalten
      DicomElement pixelData =
          de.getDicomElement(DicomTagNames.TAG_pixelData);
      // Encapsulated icon data need at least two items, with item 1 holding pixel data, matching
      // the layout that addPixelDataEmbedded produces.
      if (pixelData instanceof ValueRepSQ) {
        ValueRepSQ sq = (ValueRepSQ) pixelData;
        if ((sq.getValueMultiplication() < 2) ||
            !sq.getSequenceItemAt(1).isPixelData()) {
          return false;
        }
      }
      return true;
    }

  }


  /**
   * kopiert die Bilddaten der IconImageSequence in dieses Modul
   * 
   * @throws CommonDicomException wenn in der IconImageSequence Tags fehlen oder ungültig sind
   */
  public void setIconImageSeqenceToPixelData() throws CommonDicomException {
    // Replaces this module's image description and pixel data with copies from the icon item. All
    // checks for missing tags throw before anything is inserted, and an absent sequence returns
    // silently. Palette tables are copied only for PALETTE COLOR icons.
    DicomModule de = getDicomModuleFromSequence(DicomTagNames.TAG_iconImageSequence);
    if (de == null) {
      return;
    } else {

      if (!de.existsDicomElement(DicomTagNames.TAG_samplesPerPixel)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_samplesPerPixel + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_photometricInterpretation)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_photometricInterpretation + " in IconImageSequence");
      }

      if (de.getInt(DicomTagNames.TAG_samplesPerPixel) > 1) {
        if (!de.existsDicomElement(DicomTagNames.TAG_planarConfiguration)) {
          throw new CommonDicomException("Missing tag " +
              DicomTagNames.TAG_planarConfiguration + " in IconImageSequence");
        }
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_rows)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_rows + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_columns)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_columns + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_bitsStored)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_bitsStored + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_bitsAllocated)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_bitsAllocated + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_bitsStored)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_bitsStored + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_highBit)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_highBit + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_pixelRepresentation)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_pixelRepresentation + " in IconImageSequence");
      }

      if (!de.existsDicomElement(DicomTagNames.TAG_pixelData)) {
        throw new CommonDicomException("Missing tag " +
            DicomTagNames.TAG_pixelData + " in IconImageSequence");
      }

      // Wraps the icon item to read its photometric interpretation with this class's rules.
      ImageModule iisIM = new ImageModule(de);

      // Hier sollen die nötigen tags
      // zur Decodierung von PA hinzugefügt werden.
      boolean isPaletteColor = iisIM.isColorPalette();

      // A clone is inserted, not the icon item's own element.
      DicomElement pixelData =
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_pixelData).clone();
      if (pixelData instanceof ValueRepSQ) {
        ValueRepSQ sq = (ValueRepSQ) pixelData;
        if ((sq.getValueMultiplication() < 1) ||
            !sq.getSequenceItemAt(1).isPixelData()) {
          throw new CommonDicomException("Invalid PixelData tag " +
              DicomTagNames.TAG_pixelData + " in IconImageSequence");
        }
      }

      // Insert technical
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_samplesPerPixel)
              .clone());
      // Each insert replaces this image's value for the same tag, so rows and columns now describe
      // the icon.
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_photometricInterpretation)
              .clone());
      if (de.existsDicomElement(DicomTagNames.TAG_planarConfiguration)) {
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_planarConfiguration).clone());
      }
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_rows).clone());
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_columns).clone());

      if (de.existsDicomElement(DicomTagNames.TAG_pixelAspectRatio)) {
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_pixelAspectRatio).clone());
      }

      // PixelData description
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_bitsAllocated).clone());
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_bitsStored).clone());
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_highBit).clone());
      insertDicomElement(
          (DicomElement) de.getDicomElement(DicomTagNames.TAG_pixelRepresentation).clone());

      if (isPaletteColor) {
        // Add palette to be able to decode PC
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_redPaletteColorLookupTableDescriptor)
                .clone());
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_redPaletteColorLookupTableData)
                .clone());
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_bluePaletteColorLookupTableDescriptor)
                .clone());
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_bluePaletteColorLookupTableData)
                .clone());
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_greenPaletteColorLookupTableDescriptor)
                .clone());
        insertDicomElement(
            (DicomElement) de.getDicomElement(DicomTagNames.TAG_greenPaletteColorLookupTableData)
                .clone());
      }

      // Pixel data is inserted last, after the elements that describe its layout.
      insertDicomElement(pixelData);
    }

  } // end-method: setIconImageSeqenceToPixelData

  /**
   * 
   * @param isMpegTS
   * @return
   * @throws CommonDicomException
   */
  public ValueRepOB getElementContainingVideoData(boolean isMpegTS) throws CommonDicomException {
    // Prefers the old, then the new private MPEG tag; only for an MPEG transfer syntax does it
    // read the first element of encapsulated pixel data item 1. Anything that is not OB, including
    // finding nothing, throws CommonDicomException.
    DicomElement de = null;

    if (hasVisusMPEGData_old()) {
      de = this.getDicomElement(DicomTagNames.TAG_visusMpegData_old);
    } else if (hasVisusMPEGData_new()) {
      de = this.getDicomElement(DicomTagNames.TAG_visusMpegData_new);
    } else if (isMpegTS) {

      // bei MPEG Transfersyntax liegen die Pixeldaten im zweiten Item
      ValueRepSQ pixelData =
          (ValueRepSQ) this.getDicomElement(DicomTagNames.TAG_pixelData);
      boolean isPixelData =
          pixelData.getSequenceItemAt(1).isPixelData();
      if (isPixelData) {
        de = pixelData.getSequenceItemAt(1).getValue().getDicomElementAt(0);
      }
    }

    if (!(de instanceof ValueRepOB)) {
      throw new CommonDicomException("Could not find video data!");
    }
    return (ValueRepOB) de;
  } // end-method: getElementContainingVideoData



  /**
   * liegt Visus-Preview-Data vor
   * 
   * @return boolean
   */
  public boolean hasVisusPreviewData() {

    // Tries byte data first and falls back to short data, so non-empty OB and OW preview frames
    // both count.
    DicomElement de = getDicomElement(
        DicomTagNames.TAG_visusDICOMpre_previewFrame);

    if ((de == null) || (de.getValueMultiplication() <= 0)) {
      return false;
    }

    byte[] data = de.getValueAsByteArray();
    if (data == null) {

      short[] shortData = de.getValueAsShortArray();

      return ((shortData != null) &&
          (shortData.length > 0));
    } else {
      return (data.length > 0);
    }
  } // end-method: hasVisusPreviewData


  /**
   * liefert Visus-Preview-Data
   * 
   * @return byte[]
   */
  public byte[] getVisusPreviewDataAsByteArray() {

    DicomElement de = getDicomElement(
        DicomTagNames.TAG_visusDICOMpre_previewFrame);
    if (de != null) {
      // Expects an OB element; use visusPreviewDataIsShortArray to pick the right getter.
      return ((ValueRepOB) de).getValue();
    }
    return null;
  } // end-method: getVisusPreviewDataAsByteArray


  /**
   * liefert Visus-Preview-Data
   * 
   * @return short[]
   */
  public short[] getVisusPreviewDataAsShortArray() {
    DicomElement de = getDicomElement(
        DicomTagNames.TAG_visusDICOMpre_previewFrame);
    if (de != null) {
      // Expects an OW element, the counterpart of getVisusPreviewDataAsByteArray.
      return ((ValueRepOW) de).getValue();
    }
    return null;
  } // end-method: getVisusPreviewDataAsShortArray


  /**
   * setzt das Visus-Preview-Frame mit VR=OW
   *
   * @param s short[]
   */
  public void setVisusPreviewData(short[] s) {
    // An existing OW element is updated in place. Otherwise the private creator element is ensured
    // first, any element of another type is removed, and a new OW element is inserted.
    DicomElement de =
        this.getDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);
    if (de instanceof ValueRepOW) {
      ((ValueRepOW) de).setValue(s);
    } else {
      // das private Creator-Tag muss erst gesetzt werden
      ensurePrivateGroupTag();
      removeDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);

      ValueRepOW ow = new ValueRepOW(DicomTagNames.TAG_visusDICOMpre_previewFrame);
      ow.setValue(s);
      insertDicomElement(ow);
    }
  } // end-method: setVisusPreviewData



  /**
   * setzt das Visus-Preview-Frame mit VR=OB
   *
   * @param b byte[]
   */
  public void setVisusPreviewData(byte[] b) {
    // Same as the short[] version, but with OB.
    DicomElement de =
        this.getDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);

    if (de instanceof ValueRepOB) {
      ((ValueRepOB) de).setValue(b);
    } else {
      // das private Creator-Tag muss erst gesetzt werden
      ensurePrivateGroupTag();
      removeDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);

      ValueRepOB ob = new ValueRepOB(DicomTagNames.TAG_visusDICOMpre_previewFrame);
      ob.setValue(b);
      insertDicomElement(ob);
    }
  } // end-method: setVisusPreviewData


  /**
   * legt das Private-Creator-Tag der Preview-Daten an, falls es fehlt
   */
  private void ensurePrivateGroupTag() {
    // Creates the private creator LO with fixed text only when it is absent; an
    // InvalidDataException is swallowed.
    try {
      DicomElement preGroup = getDicomElement(DicomTagNames.TAG_visusPrivateCreatorDICOMpreTags);

      if (preGroup == null) {
        ValueRepLO lo = new ValueRepLO(DicomTagNames.TAG_visusPrivateCreatorDICOMpreTags);
        lo.setValue("Visus Preview Data");
        this.insertDicomElement(lo);
      }
    } catch (InvalidDataException ex) {
    }
  } // end-method: ensurePrivateGroupTag


  /**
   * Übernehme Bild-Pixeldaten in Preview-Data
   */
  public void copyPixelDataToVisusPreviewData() {
    // OB and OW keep their own type. Any other form, for example encapsulated or missing data,
    // goes through convertPixelDataAsByteArray, whose null result is passed on.
    DicomElement de = getDicomElement(DicomTagNames.TAG_pixelData);
    if (de instanceof ValueRepOB) {
      setVisusPreviewData(de.getValueAsByteArray());
    } else if (de instanceof ValueRepOW) {
      setVisusPreviewData(de.getValueAsShortArray());
    } else {
      setVisusPreviewData(convertPixelDataAsByteArray());
    }
  } // end-method: copyPixelDataToVisusPreviewData()


  /**
   * Übernehme Preview Data in Bild-Pixeldaten
   */
  public void copyVisusPreviewDataToPixelData() {
    // A preview of any other type, or none at all, leaves the pixel data untouched.
    DicomElement de = getDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);
    if (de instanceof ValueRepOB) {
      setPixelDataBytes(de.getValueAsByteArray());
    } else if (de instanceof ValueRepOW) {
      setPixelDataWords(de.getValueAsShortArray());
    }
  } // end-method: copyVisusPreviewDataToPixelData()


  // --- Overlay Modul ---


  /**
   * extrahiere BildOverlays heraus - bei BitsAllocated=8
   * 
   * @param overlayPixelData byte[]
   * @param bitpos int
   * @param value byte[]
   */
  public void extractImageOverlays(byte[] overlayPixelData,
      int bitpos,
      byte[] value) {

    // For each pixel whose bitpos bit is set, sets slot i & 7 of overlay byte i >> 3: pixel 9 maps
    // to byte 1, slot 1. The overlay array must hold at least length / 8 rounded up bytes.
    int length = value.length;
    int bit = DicomUtils.pot2[bitpos];

    for (int i = 0; i < length; ++i) {
      short val = (short) value[i];

      int overlayBit = val & bit;
      if (overlayBit != 0) {
        overlayPixelData[i >> 3] |= DicomUtils.pot2[i & 7];
      }
    }
  } // end-method: extractImageOverlays

  /**
   * extrahiere BildOverlays heraus aus short-Pixeldaten
   * 
   * 
   * @param overlayPixelData short[]
   * @param bitpos int
   * @param value short[]
   */
  public void extractImageOverlays(short[] overlayPixelData,
      int bitpos,
      short[] value) {

    // Pixel i maps to overlay word i >> 4, slot i & 15: pixel 20 maps to word 1, slot 4.
    int length = value.length;
    int bit = DicomUtils.pot2[bitpos];

    for (int i = 0; i < length; ++i) {
      short val = value[i];

      int overlayBit = val & bit;
      if (overlayBit != 0) {
        overlayPixelData[i >> 4] |= DicomUtils.pot2[i & 15];
      }
    }
  } // end-method: extractImageOverlays

  /**
   * False both for a missing element and for one with another VR.
   */
  private boolean isUSValue(DicomTag tag) {
    return (getDicomElement(tag) instanceof ValueRepUS);
  }


  /**
   * Extrahiere vorkommende Overlays in byte oder short noch prüfen, ...
   * ob VR=US für alle (kommt vor)
   * 
   * @param value Object ist short[] oder byte[]
   * 
   */

  public void extractImageOverlays(Object value) throws InvalidDataException {
    // For each group with Overlay Rows but no Overlay Data, pulls the overlay bits out of the
    // pixel values into a new packed Overlay Data element, then sets Overlay Bits Allocated to 1
    // and the bit position to 0. Columns, Rows and Bit Position must be US, otherwise the problem
    // is logged and InvalidDataException thrown. Unlike containsImageOverlays, this loop does not
    // stop at a missing group.
    for (int oc = 0; oc < 0x20; oc += 2) {

      DicomTag tagORows = new DicomTag(((0x6000 + oc) << 16) + 0x0010);
      DicomTag tagOCol = new DicomTag(((0x6000 + oc) << 16) + 0x0011);
      DicomTag tagOData = new DicomTag(((0x6000 + oc) << 16) + 0x3000);
      DicomTag tagBitPos = new DicomTag(((0x6000 + oc) << 16) + 0x0102);
      DicomTag tagNumberOfFramesInOverlay = new DicomTag(((0x6000 + oc) << 16) + 0x0015);

      if (existsDicomElement(tagORows) && !existsDicomElement(tagOData)) {
        DicomTag wrongVR = null;

        if (!isUSValue(tagOCol)) {
          wrongVR = tagOCol;
        } else if (!isUSValue(tagORows)) {
          wrongVR = tagORows;
        } else if (!isUSValue(tagBitPos)) {
          wrongVR = tagBitPos;
        }

        if (wrongVR != null) {
          this.logger.error("According to DICOM Part6, the VR of tag " +
              wrongVR + " must be US");
          throw new InvalidDataException("Bad VR for tag " + wrongVR);
        }
        // Columns
        ValueRepUS overlayColumns = (ValueRepUS) getDicomElement(tagOCol);
        // Rows
        ValueRepUS overlayRows = (ValueRepUS) getDicomElement(tagORows);
        // Bit Position
        ValueRepUS bitPos = (ValueRepUS) getDicomElement(tagBitPos);
        // The size in bits is columns x rows, times Number of Frames in Overlay when present.
        // Example: 512 x 512 x 2 = 524288.
        int overlaySize = overlayColumns.getValue() * overlayRows.getValue();
        if (existsDicomElement(tagNumberOfFramesInOverlay)) {
          ValueRepIS numberOfFramesInOverlay =
              (ValueRepIS) getDicomElement(tagNumberOfFramesInOverlay);
          // > 1 then multiply... ASSUMED MULTIFRAME
          overlaySize *= numberOfFramesInOverlay.getValueAsInt(0);
        }
        // zwei Varianten byte | short als Overlay Variant short[] | byte[]
        if (value instanceof short[]) {
          // A size of 0 or 1 means the dimensions were not set, so one bit per pixel value is
          // used.
          if (overlaySize <= 1) {
            // Kommt vor, nicht Länge gesetzt..
            overlaySize = ((short[]) value).length;
          }

          // Rounds up to whole 16-bit words: 1000 bits give 62 full words plus 1, so 63 shorts.
          if ((overlaySize % 16) != 0) {
            overlaySize = (overlaySize / 16) + 1;
          } else {
            overlaySize = overlaySize / 16;
          }

          short[] newDataArray = new short[overlaySize]; // 16 bits
          ValueRepOW newOverlayData = new ValueRepOW(tagOData);
          newOverlayData.setValue(newDataArray);

          extractImageOverlays(newDataArray, bitPos.getValueAsInt(0), (short[]) value);
          insertDicomElement(newOverlayData);
        } else /* bytes als Overlay */
        {
          if (overlaySize <= 1) {
            // Kommt vor, nicht Länge gesetzt..
            overlaySize = ((byte[]) value).length;
          }

          // Rounds up to whole bytes: 1000 bits give exactly 125 bytes, 1001 give 126.
          if ((overlaySize % 8) != 0) {
            overlaySize = (overlaySize / 8) + 1;
          } else {
            overlaySize = overlaySize / 8;
          }

          byte[] newDataArray = new byte[overlaySize]; // 8 bits
          ValueRepOB newOverlayData = new ValueRepOB(tagOData);
          newOverlayData.setValue(newDataArray);

          extractImageOverlays(newDataArray, bitPos.getValueAsInt(0), (byte[]) value);
          insertDicomElement(newOverlayData);
        } // end-if

        // das extrahierte Overlay ist immer one-bit
        ValueRepUS oBitsAlloc = new ValueRepUS(new DicomTag(((0x6000 + oc) << 16) + 0x0100), 1);
        // Group element 0x0100 is written as 1 because the overlay is now packed at one bit per
        // pixel.
        insertDicomElement(oBitsAlloc); // hat jetzt bits allocated auf 1

        bitPos.setValue(0); // set to zero static
      } // end-if
    } // end-for next
  } // end-of method: extractImageOverlays


  /**
   * fügt externe Overlays in Bild ein Achtung hier muss Monochrome1 hin bei TAG_photometricInterpr
   * Beachte "Inverted Images" ...
   * 
   * @param pixelRange
   * @param value
   * @param frameNumber
   */
  public void insertExternalOverlaysInImage(PixelRange pixelRange, Object value, int frameNumber)
      throws InvalidDataException
  {
    // Overlay-Wert herausfinden damit Overlay dargestellt wird:
    // nächste Zweierpotenz ab dem größten Pixelwert
    int overlayMaxBitInt = 1;

    // The drawing value is the smallest power of two not below the largest pixel value: largest
    // 4000 gives 4096, and a largest of 1 or less leaves 1. For MONOCHROME1 it becomes the
    // smallest pixel value when the property jx.vb.display6000OverlaysWhite is true or unset,
    // since the smallest value shows as white there.
    while (overlayMaxBitInt < pixelRange.getLargest()) {
      overlayMaxBitInt = overlayMaxBitInt << 1;
    }

    if (this.isMonochrome1()) {
      if (Boolean.parseBoolean(System.getProperty("jx.vb.display6000OverlaysWhite", "true"))) {
        overlayMaxBitInt = pixelRange.getSmallest();
      }
    }

    int valueSize = 0;
    // For short data the value is cut to 16 bits and read as signed: 65536 becomes 0 and 32768
    // becomes -32768. For byte data anything above 255 is capped at 0xFF, and smaller values are
    // read as signed bytes, so 128 becomes -128.
    if (value instanceof short[]) {
      valueSize = ((short[]) value).length;
      overlayMaxBitInt = (short) (overlayMaxBitInt & 0xFFFF);
    } else if (value instanceof byte[]) {
      valueSize = ((byte[]) value).length;
      if (overlayMaxBitInt > 255) {
        overlayMaxBitInt = 0xFF;
      } else {
        overlayMaxBitInt = (byte) (overlayMaxBitInt & 0xFF);
      }
    } else {
      throw new InvalidDataException("Wrong data in insertExternalOverlaysInImage");
    }

    for (int oc = 0; oc < 0x20; oc += 2) {
      DicomTag tagORows = new DicomTag(((0x6000 + oc) << 16) + 0x0010);
      DicomTag tagOCol = new DicomTag(((0x6000 + oc) << 16) + 0x0011);
      DicomTag tagOData = new DicomTag(((0x6000 + oc) << 16) + 0x3000);

      // Rows, columns and data each need at least one value; groups are not expected to be
      // contiguous here.
      if (this.existsDicomElementWithAtLeastOneValue(tagORows)
          && this.existsDicomElementWithAtLeastOneValue(tagOCol)
          && this.existsDicomElementWithAtLeastOneValue(tagOData)) {
        try {
          int overlayRows = this.getInt(tagORows);
          int overlayCols = this.getInt(tagOCol);
          int overlaySize = (overlayRows * overlayCols);

          if (overlaySize <= 1) {
            overlaySize = valueSize;
          }
          DicomElement overlayData = contents.getDicomElement(tagOData);

          DicomTag tagOOrigin = new DicomTag(((0x6000 + oc) << 16) + 0x0050);
          // Overlay Origin is 1-based (row, column); subtracting 1 gives the 0-based offset, so
          // origin 1\1 gives 0,0.
          int offsetRows = (this.getInt(tagOOrigin, 0) - 1);
          int offsetCols = (this.getInt(tagOOrigin, 1) - 1);

          // An empty Overlay Data element logs a warning and returns, so later overlay groups are
          // not drawn.
          if (overlayData.getElementLength() != 0) {

            DicomUtils.addBitmap(value,
                this.getRowsAsInt(),
                this.getColumnsAsInt(),
                overlayData.getValuesAsObject(),
                overlayRows,
                overlayCols,
                offsetRows,
                offsetCols,
                overlayMaxBitInt,
                frameNumber); // frameNumber

          } else {
            logger.warn("Image has (60xx,3000) \"OverayData\"-Tag "
                + "without data! Expected was an content size of "
                + overlaySize + " bytes.");
            return;
          }
        } catch (Exception ex) {
          // Other errors in one group are logged and the loop moves on to the next group.
          logger.error("Found an invalid overlay-60xx-block. "
              + ex, ex);
        }
      }
    }
  } // end-of: insertExternalOverlaysInImage(Object)


  /**
   * fügt externe Overlays in Masken im RGB-Raum ein Parameters:
   * value array mit Pixelwerten des RGB Bildes (0 ... R,G,B ...) Länge = Bildgröße*3 FrameNumber
   * wird hier nicht behandelt
   * 
   * @param value byte[]
   * @param planarConfiguration int
   * @throws InvalidDataException
   */
  public void insertExternalOverlaysInImageRGB(byte[] value, int planarConfiguration)
      throws InvalidDataException
  {
    // Unlike the grayscale version, columns need not have a value, there is no per-group catch, so
    // errors propagate, and no frame number is passed.
    int valueSize = 0;
    valueSize = value.length;
    for (int oc = 0; oc < 0x20; oc += 2) {
      DicomTag tagORows = new DicomTag(((0x6000 + oc) << 16) + 0x0010);
      DicomTag tagOCol = new DicomTag(((0x6000 + oc) << 16) + 0x0011);
      DicomTag tagOData = new DicomTag(((0x6000 + oc) << 16) + 0x3000);

      if (this.existsDicomElementWithAtLeastOneValue(tagORows)
          && this.existsDicomElementWithAtLeastOneValue(tagOData)) {
        int overlayRows = this.getInt(tagORows);
        int overlayCols = this.getInt(tagOCol);
        int overlaySize = (overlayRows * overlayCols);

        if (overlaySize <= 1) {
          overlaySize = valueSize;
        }
        DicomElement overlayData = contents.getDicomElement(tagOData);

        DicomTag tagOOrigin = new DicomTag(((0x6000 + oc) << 16) + 0x0050);
        int offsetRows = (this.getInt(tagOOrigin, 0) - 1);
        int offsetCols = (this.getInt(tagOOrigin, 1) - 1);

        if (overlayData.getElementLength() != 0) {

          DicomUtils.addBitmapInRGB(value,
              this.getRowsAsInt(),
              this.getColumnsAsInt(),
              overlayData.getValuesAsObject(),
              overlayRows,
              overlayCols,
              offsetRows,
              offsetCols,
              planarConfiguration);
        } else {
          logger.warn("Image has (60xx,3000) \"OverayData\"-Tag "
              + "without data! Expected was an content size of "
              + overlaySize + " bytes.");
          return;
        }
      }
    }

  } // end-method: insertExternalOverlaysInImageRGB


  // ### Overlay aus bitmapPixelData in eigene Blobs schreiben
  // ###
  public void extract6000OverlaysToOwnBlob(byte[] bitmapPixelData, int frame)
  // ###
  {
    // Draws each group that has its own data into the given bitmap, using 0xFF as the drawing
    // value, and maps the frame index through Image Frame Origin. Example: frame 5 with a stored
    // origin of 4 (0-based 3) draws overlay frame 2; frame 2 with the same origin is skipped.
    int overlayMaxBitInt = 0xFF;
    int valueSize = bitmapPixelData.length;

    for (int oc = 0; oc < 0x20; oc += 2) {
      DicomTag tagORows = new DicomTag(((0x6000 + oc) << 16) + 0x0010);
      DicomTag tagOCol = new DicomTag(((0x6000 + oc) << 16) + 0x0011);
      DicomTag tagOData = new DicomTag(((0x6000 + oc) << 16) + 0x3000);
      /**
       * ### Existenz eines Overlays (mindestens bzgl. der relevanten Daten-Felder) überprüfen
       * 
       */
      if (this.bitmapOverlayElementsRowColDataExists(tagORows, tagOCol, tagOData)) {
        try {
          int overlayRows = this.getInt(tagORows);
          int overlayCols = this.getInt(tagOCol);
          int overlaySize = (overlayRows * overlayCols);

          if (overlaySize <= 1) {
            overlaySize = valueSize;
          }

          DicomTag tagOFrameOrigin = new DicomTag(((0x6000 + oc) << 16) + 0x0051);
          final int frameOrigin = this.getBitmapOverlayFrameOrigin(tagOFrameOrigin);
          // ### überspringe Overlays, deren Frame-Origin hinter dem aktuellen Frame-Index liegt
          if (frame < frameOrigin) {
            continue;
          }
          int overlayFrame = frame - frameOrigin;

          DicomElement overlayData = contents.getDicomElement(tagOData);

          DicomTag tagOOrigin = new DicomTag(((0x6000 + oc) << 16) + 0x0050);
          int offsetRows = (this.getInt(tagOOrigin, 0) - 1);
          int offsetCols = (this.getInt(tagOOrigin, 1) - 1);

          if (overlayData.getElementLength() != 0) {
            DicomUtils.addBitmap(bitmapPixelData,
                this.getRowsAsInt(),
                this.getColumnsAsInt(),
                overlayData.getValuesAsObject(),
                overlayRows,
                overlayCols,
                offsetRows,
                offsetCols,
                overlayMaxBitInt,
                overlayFrame);
          } else {
            logger.warn("Image has (60xx,3000) \"OverayData\"-Tag "
                + "without data! Expected was an content size of "
                + overlaySize + " bytes.");
            return;
          }
        } catch (Exception ex) {
          logger.error("Found an invalid overlay-60xx-block. " + ex, ex);
        }
      }
    }
  } // end-method: extract6000OverlaysToOwnBlob


  /**
   * ### Image Frame Origin (60xx,0051) Type 1C, als null-basierter Index
   */
  protected int getBitmapOverlayFrameOrigin(DicomTag tagOFrameOrigin) throws InvalidDataException {
    // Without the element the origin is frame 0, the same as a stored 1.
    int frameOrigin = 0;
    // ### default ist 0
    if (contents.hasDicomElement(tagOFrameOrigin)) {
      frameOrigin = contents.getDicomElement(tagOFrameOrigin).getValueAsInt(0) - 1;
    }
    return frameOrigin;
  } // end-method: getBitmapOverlayFrameOrigin


  /**
   * Same three-way value check that insertExternalOverlaysInImage performs inline.
   */
  protected boolean bitmapOverlayElementsRowColDataExists(DicomTag tagORows, DicomTag tagOCol,
      DicomTag tagOData)
  {
    return (this.existsDicomElementWithAtLeastOneValue(tagORows) &&
        this.existsDicomElementWithAtLeastOneValue(tagOCol) &&
        this.existsDicomElementWithAtLeastOneValue(tagOData));
  }


  /**
   * erzeugt ein DicomObject mit einem Graustufenbild
   * 
   * @param rows BildZeilen
   * @param cols BildSpalten
   * @param bitsAllocated zb 16
   * @param bitsStored zb 12
   * @param highBit für TAG
   * @param maxValue
   * @param minValue
   * @param signed boolean
   * @param invert boolean
   * @param pixel Object
   * @return DicomObject
   */
  public static DicomObject createGrayImageObject(int rows, int cols, int bitsAllocated,
      int bitsStored, int highBit,
      int maxValue, int minValue, boolean signed, boolean invert,
      Object pixel)
      throws InvalidDataException

  {

    // Builds a fresh object with modality OT. The pixel representation is set before the largest
    // and smallest values, because those setters choose SS or US from it.
    DicomObject returnValue = new DicomObject();

    // Image
    final ImageModule imageModule = returnValue.getImageModule();
    if (signed) {
      imageModule.setPixelRepresentation(1); // signed
    } else {
      imageModule.setPixelRepresentation(0); // unsigned
    }

    if (invert) {
      imageModule.setPhotometricInterpretation("MONOCHROME1");
    } else {
      imageModule.setPhotometricInterpretation("MONOCHROME2");
    }

    returnValue.getSeriesModule().setModality("OT"); // other

    imageModule.setSamplesPerPixel(1);
    imageModule.setRows(rows);
    imageModule.setColumns(cols);
    imageModule.setBitsAllocated(bitsAllocated);
    imageModule.setBitsStored(bitsStored);
    imageModule.setHighBit(highBit); // größtes bit
    imageModule.setLargestPixelValue(maxValue);
    imageModule.setSmallestPixelValue(minValue);
    imageModule.setPixelData(pixel);
    return returnValue;
  }


  /**
   * liegt ein verlustbehaftetes Bild vor? ....
   * 
   * @return boolean
   */
  public boolean isLossyCompression() {
    // Only the exact string "01" counts as lossy; "00" or an absent element gives false.
    String lossy = getString(DicomTagNames.TAG_lossyImageCompression);
    if (lossy != null) {
      return (lossy.equals("01"));
    } else {
      return false;
    }
  }


  /**
   * 
   * @param pixelRange
   * @throws InvalidDataException
   */
  public void handleBounds(PixelRange pixelRange) throws InvalidDataException {
    // Propagierung Smallest & Largest...
    if (!DicomImagePixelStatus.CREATE_RENDER_FAILURES4 &&
        (pixelRange.getSmallest() == -1) &&
        (pixelRange.getLargest() == -1)) {
      // Skips when both bounds are -1 (unknown) unless the CREATE_RENDER_FAILURES4 switch is set.
      // Otherwise it stores a new ParsedImageInformation holding this range and writes the Largest
      // and Smallest Image Pixel Value elements; updateBounds relies on the range stored here.
      return;
    }
    // übernehme PixelRange (aus Image) in DataSet
    contents.setParsedImageInformation(new ParsedImageInformation());
    contents.getParsedImageInformation().setPixelRange(pixelRange);
    setLargestPixelValue(pixelRange.getLargest());
    setSmallestPixelValue(pixelRange.getSmallest());
  } // end-method: handleBounds

  /**
   *
   * @param pixelRange
   */
  public void updateBounds(PixelRange pixelRange)
      throws InvalidDataException
  {
    // Widens the stored range: a smaller smallest or afterSmallest and a larger largest or
    // beforeLargest win. Example: stored 0..1000 and new -50..900 give -50..1000. The stored
    // PixelRange object is changed in place, set again and written to the elements.
    PixelRange currentRange = contents.getParsedImageInformation().getPixelRange();

    if (pixelRange.getSmallest() < currentRange.getSmallest()) {
      currentRange.setSmallest(pixelRange.getSmallest());
    }

    if (pixelRange.getAfterSmallest() < currentRange.getAfterSmallest()) {
      currentRange.setAfterSmallest(pixelRange.getAfterSmallest());
    }

    if (pixelRange.getLargest() > currentRange.getLargest()) {
      currentRange.setLargest(pixelRange.getLargest());
    }

    if (pixelRange.getBeforeLargest() > currentRange.getBeforeLargest()) {
      currentRange.setBeforeLargest(pixelRange.getBeforeLargest());
    }

    // Wichtig: erst setParsedImageInformation() aufrufen bevor auf diese Information
    // zugegriffen wird!
    contents.getParsedImageInformation().setPixelRange(currentRange);
    setLargestPixelValue(currentRange.getLargest());
    setSmallestPixelValue(currentRange.getSmallest());
  } // end-method: updateBounds


  /**
   * Testbild mit einem Verlauf von min nach max über die Spalten
   * 
   * @param rows int
   * @param columns int
   * @param max int
   * @param min int
   * @return short[]
   */

  public static short[] getTestShort(int rows, int columns, int max, int min) {
    // Fills a horizontal ramp in which every row is the same: column i holds about min + i x step,
    // with step = (max - min) / (columns - 1). Example: 128 columns from -32768 to 32767 give a
    // step of about 516.02.
    short[] returnvalue = new short[columns * rows];

    double step = (double) (max - min) / (double) (columns - 1);

    double value = min;

    int index = 0;

    for (int i = 0; i < columns; ++i) {
      for (int j = 0; j < rows; ++j) {
        returnvalue[j * columns + i] = (short) value;
        ++index;
      }

      value += step;
    }

    return returnvalue;
  }


  /**
   * Testbild mit einem Verlauf von min nach max über die Spalten
   * 
   * @param rows BildZeilen
   * @param columns BildSpalten
   * @param max int
   * @param min int
   * @return byte[]
   * @see getTestShort
   */
  public static byte[] getTestByte(int rows, int columns, int max, int min) {
    // The (byte) cast keeps only the low 8 bits, so values outside -128..127 wrap: 200 becomes
    // -56.
    byte[] returnvalue = new byte[columns * rows];

    double step = (double) (max - min) / (double) (columns - 1);

    double value = min;

    int index = 0;

    for (int i = 0; i < columns; ++i) {
      for (int j = 0; j < rows; ++j) {
        returnvalue[j * columns + i] = (byte) value;
        ++index;
      }

      value += step;
    }

    return returnvalue;
  }

  /**
   * wird eine Single-Image-Instanz erzeugt (128x128)
   * 
   * @param studyInstanceUID
   * @param seriesInstanceUID
   * @return DicomObject
   */
  public static DicomObject createTestObjectShortImage(String studyInstanceUID, String seriesInstanceUID)
      throws CommonDicomException
  {
    return createTestObjectShortImage(studyInstanceUID, seriesInstanceUID, 128, 128);
  }

  /**
   * wird eine Single-Image-Instanz erzeugt
   * 
   * @param studyInstanceUID
   * @param seriesInstanceUID
   * @param cols
   * @param rows
   * @return DicomObject
   */
  public static DicomObject createTestObjectShortImage(String studyInstanceUID, String seriesInstanceUID,
      int cols, int rows) throws CommonDicomException
  {
    // A 16-bit signed ramp over the full short range; the SOP Instance UID is generated from the
    // series UID, and the SOP Class UID is fixed.
    final int hightBit = 15;
    final int bitsStored = 16;
    final int bitsAllocated = 16;
    final int maxValue = 32767;
    final int minValue = -32768;
    final short[] pixel = ImageModule.getTestShort(rows, cols, maxValue, minValue);

    final DicomObject dicomObject = ImageModule.createGrayImageObject(rows,
        cols,
        bitsAllocated,
        bitsStored,
        hightBit,
        maxValue,
        minValue,
        true,
        false,
        pixel);

    dicomObject.getStudyModule().setStudyInstanceUID(studyInstanceUID);
    dicomObject.getSeriesModule().setSeriesInstanceUID(seriesInstanceUID);
    dicomObject.getSOPCommonModule().setSOPInstanceUID(UniqueIdentifier.generateSOPInstanceUID(seriesInstanceUID));
    dicomObject.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.7");
    return dicomObject;
  }

  /**
   * bei gekapselten Multiframe-Pixeldaten wird das Item des gegebenen Frames
   * mit dem Item des ersten Frames getauscht
   */
  public void setFrameToFirst(int frameNumber)
      throws CommonDicomException {

    // Only for encapsulated multi-frame data with a frame number below the frame count. Items are
    // offset by one because item 0 holds no frame, so frame 3 is exchanged with item 1 through
    // item 4, and frame 0 exchanges item 1 with itself.
    if (this.isMultiframeImage() && this.isEmbeddedPixelData() &&
        this.getNumberOfFrames() > frameNumber) {

      final ValueRepSQ element = (ValueRepSQ) contents.getDicomElement(DicomTagNames.TAG_pixelData);
      element.change((1), (frameNumber + 1));
    }
  }

  /**
   * erkennt Voxar-3D-Live-Images anhand Hersteller, Modell und Serienbeschreibung
   */
  public boolean isVoxarLiveImage() {
    // All three strings must be present and match ignoring case; any missing one gives false.
    String manufModel = this.getString(DicomTagNames.TAG_manufacturerModelName);
    String manuf = this.getString(DicomTagNames.TAG_manufacturer);
    String seriesDescr = this.getString(DicomTagNames.TAG_seriesDescription);
    if (manufModel != null && manuf != null && seriesDescr != null
        && manufModel.equalsIgnoreCase("Voxar 3D")
        && manuf.equalsIgnoreCase("Barco")
        && seriesDescr.equalsIgnoreCase("Live Image sculpting + selection state")) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Länge der OB- oder OW-Pixeldaten, sonst -1
   *
   * @return int
   */
  public int getPixelDataLength() {
    // Counts array entries: bytes for OB and words for OW, so the same image reports different
    // lengths depending on its VR. Encapsulated, missing or value-less data give -1.
    DicomElement pixelData = getDicomElement(DicomTagNames.TAG_pixelData);
    if (pixelData instanceof ValueRepOB) {
      byte[] b = ((ValueRepOB) pixelData).getValue();
      if (b != null) {
        return b.length;
      }
    }
    if (pixelData instanceof ValueRepOW) {
      short[] b = ((ValueRepOW) pixelData).getValue();
      if (b != null) {
        return b.length;
      }
    }
    return -1;
  } // end-method: getPixelDataLength


  public boolean containsPixelData() throws NoValidDicomObjectException,
    UnsupportedTransferSyntaxException, UnsupportedDicomObjectException,
    CommonDicomException {
    // Pixel data must exist and both dimensions must be positive; an element present with 0 rows
    // does not count.
    boolean isRealPixelData = getDicomElement(DicomTagNames.TAG_pixelData) != null;
    if (isRealPixelData && getRowsAsInt() > 0 && getColumnsAsInt() > 0) {
      return true;
    }
    return false;
  }


  /**
   * Pixeldaten oder Visus-MPEG-Daten müssen vorhanden sein
   *
   * @return boolean
   */
  public boolean containsPixelDataOrVisusMpeg()
      throws NoValidDicomObjectException, UnsupportedTransferSyntaxException,
      UnsupportedDicomObjectException, CommonDicomException {
    return (this.containsPixelData() || this.hasVisusMPEGData());
  }


  /**
   * Multiframe-Single-Bit-SC-Instanz mit mehr als 1 MPixel
   * 
   * @return boolean
   * @throws InvalidDataException
   */
  public boolean is1MPix1BitMultiframeSC() throws InvalidDataException {
    // Example: 1200 x 1000 = 1,200,000 pixels of 1-bit data in this SOP class returns true, while
    // exactly 1000 x 1000 returns false.
    if ("1.2.840.10008.5.1.4.1.1.7.1".equals(getSOPClassUID())
        && getBitsStoredAsInt() == 1 && getBitsAllocatedAsInt() == 1
        && getColumnsAsInt() * getRowsAsInt() > 1000000) {
      return true;
    }
    return false;
  } // end-method: is1MPix1BitMultiframeSC()


  public boolean isImagerPixelSpacingUsedWithoutMagnificationFactor() {
    return imagerPixelSpacingUsedWithoutMagnificationFactor;
  }

  /**
   * 
   * @param imagerPixelSpacingWithoutMagnificationFactorUsed
   */
  public void setImagerPixelSpacingUsedWithoutMagnificationFactor(
      boolean imagerPixelSpacingWithoutMagnificationFactorUsed) {
    imagerPixelSpacingUsedWithoutMagnificationFactor = imagerPixelSpacingWithoutMagnificationFactorUsed;
  }

  /**
   * Frame Rate in der Reihenfolge: Recommended Display Frame Rate (float, int), Cine Rate,
   * Frame Time, Median des Frame Time Vector; sonst 0
   * @return
   */
  public double getDefaultFrameRate() {
    // The first non-zero source wins. Frame Time and the median of the Frame Time Vector are
    // milliseconds per frame and are converted: 40 ms gives 25 frames per second.
    float recommendedDisplayFrameRateInFloat = getRecommendedDisplayFrameRateInFloat();
    if (recommendedDisplayFrameRateInFloat != 0) {
      return recommendedDisplayFrameRateInFloat;
    }
    int recommendedDisplayFrame = getRecommendedDisplayFrameRate();
    if (recommendedDisplayFrame != 0) {
      return recommendedDisplayFrame;
    }
    int cineRate = getCineRate();
    if (cineRate != 0) {
      return cineRate;
    }
    double frameTime = getFrameTime();
    if (frameTime != 0) {
      return 1000.0 / frameTime;
    }
    double medianFrameTime = getMedianOfFrameTimeVector();
    if (medianFrameTime != 0) {
      return 1000.0 / medianFrameTime;
    }
    return 0;
  }

  /**
   * Frametime als Median des Frametime vektor
   * 
   * @return double
   */
  public double getMedianOfFrameTimeVector() {
    // Values are sorted before the median: 40, 33, 35 become 33, 35, 40, so the median is 35 and
    // getDefaultFrameRate yields about 28.57.
    DicomElement ftv = getDicomElement(DicomTagNames.TAG_frameTimeVector);
    if ((ftv instanceof ValueRepDS) && (ftv.getValueMultiplication() > 0)) {
      ValueRepDS ftvds = (ValueRepDS) ftv;
      try {
        double[] doubleArray = ftvds.getDoubleArray();
        Arrays.sort(doubleArray);
        return MathTool.median(doubleArray);
      } catch (InvalidDataException ex) {
        // Ignoring if not available.
        return 0;
      } catch (NumberFormatException ex) {
        // Ignoring if not available.
        return 0;
      }
    } else {
      return 0;
    }
  }


  /**
   * liefert die Rohpixeldaten als byte[], bei OW nur das High-Byte jedes Words
   * 
   * @return byte[]
   */
  public byte[] reduceOWPixelDataToByteArray() {
    // Keeps only the high byte of each word (0x1234 becomes 0x12), so the output has one entry per
    // word, half the length of convertPixelDataAsByteArray's result.
    DicomElement pixelData = getDicomElement(DicomTagNames.TAG_pixelData);
    if (pixelData == null) {
      return null;
    } else if (pixelData instanceof ValueRepOB) {
      return ((ValueRepOB) pixelData).getValue();
    } else {
      short[] value = ((ValueRepOW) pixelData).getValue();
      byte[] b = new byte[value.length];
      for (int i = 0; i < value.length; i++) {
        b[i] = (byte) ((value[i] >> 8) & 0xff); // high der word zerlegt
      }
      return b;
    }
  } // end-method: reduceOWPixelDataToByteArray



} // end-class: ImageModule
