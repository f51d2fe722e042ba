/*
 * Recognises mammography images in DICOM objects, builds their mammography attributes, and
 * computes an automatic shutter that frames the breast. decodeMammoAttributes reads laterality,
 * view, magnification and for-processing state from structured tags, falls back to free-text tags
 * through seekMammoOrientation, and uses the configurable magnification-threshold map. The polygon
 * shutter renders a half-size mask through a narrow window placed at a histogram-derived
 * threshold, picks the breast run on the middle row, then flood-fills, traces and rescales its
 * outline and derives centroid and mamilla position. When it cannot decide a side it falls back to
 * the rectangle shutter, which is built from row and column statistics. Both shutters store their
 * result in the MammoShutterModule of the DicomInformation and share getArrayParts and the public
 * tuning fields. All state is static, so configuration calls affect every later calculation.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateByte;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PointGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.PolylineGraphicObject;
import com.fenvonor.dicomTk.model.util.Chamfer;
import com.fenvonor.dicomTk.model.util.FilterTool;
import com.fenvonor.dicomTk.model.util.FloodFill;
import com.fenvonor.dicomTk.model.util.ImageProcessing;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Histogram;
import com.fenvonor.dicomTk.util.MammoOrientUtil;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Helper methods for mammography images: decoding of the mammography attributes
 * and calculation of the automatic mammography shutter.
 */
public class MammographyTools
{
  /** 
   * Determines the angle where the mamillas can be detected (default 25 degrees).
   * The angle can be set in degrees by the system property jx.mammo.mamillaDetectionAngleMLO.
   */
  private static double  MAMILLA_DETECTION_ANGLE_MLO = Math.toRadians(25.0);
  
  /**
   * The name of the configuration element for the magnification threshold.
   */
  public static final String  CFG_MAMMO_MAGNIFICATION_THRESHOLD = "MammoMagnificationThreshold";
  
  /**
   * The logger instance.
   */
  private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicomtk.mammography");

  /**
   * Used only by the rectangle shutter: a column whose smoothed standard deviation exceeds
   * SENSITIVITY times its smoothed mean is cleared. For example, mean 500 and deviation 2100
   * exceed 4 × 500, so that column is cleared.
   */
  public static       double SENSITIVITY = 4.0D;
  /**
   * Minimum number of consecutive zero entries that ends a run in getArrayParts, so shorter zero
   * gaps are bridged. With 14, a gap of 10 zeros keeps both sides in one run. Both shutter
   * calculations use it.
   */
  public static       int NULL_MIN_SIZE = 14;
  /**
   * Percentage of the image height skipped at top and bottom when the rectangle shutter sums each
   * column. With 1.5 and a height of 3000 rows, skipY is 45.
   */
  public static       double SKIP_BORDER_HF_PERCENT = 1.5D;
  /**
   * Percentage of the image width skipped at left and right when the rectangle shutter sums each
   * row. At 0.0, skipX is 0.
   */
  public static       double SKIP_BORDER_LR_PERCENT = 0.0D;
  /**
   * Percentage of the average smoothed row or column deviation below which that row or column
   * counts as background in the rectangle shutter.
   */
  public static       double STDABW_THRESHOLD_PERCENT = 4.D;
  /**
   * Percentage of the average smoothed column mean below which a column is cleared in the
   * rectangle shutter. Rows are not tested against it.
   */
  public static       double AVG_THRESHOLD_PERCENT = 9.5D;   
  /**
   * Percentage of the image width that the rectangle shutter adds to its column range, on the side
   * facing the larger empty border. A value of 2.5 on a width of 2000 adds 50 pixels.
   */
  public static       double SAFETY_MARGIN_PERCENT = 2.5D;
  /**
   * Name of the graphic layer used for the shutter rect debug annotations.
   */
  private static final String SHUTTERRECTLAYER = "SHUTTERRECTLAYER";
  /**
   * Factor by which the image is shrunk for the outline detection.
   */
  private static final int SHRINKBY = 2;

  /**
   * Defines the maximum width of stripes caused by digitizers.
   * These stripes are cut off during the determination of the shutter rect.
   * The value is defined in millimeters
   */
  private static double stripeCutOffMaxWidthInMM = 3.0;
  
  /**
   * Defines the distance in millimeters of a safetyBelt to be put around the
   * detected mammo image area.
   */
  private static double securityDistanceInMM = 5.0;

  /**
   * Identifies itself with a version string.
   */
  public static final String VERSION_STRING = "VISUS_MAMMOGRAPHY_TOOLS_4.6_V1.2";

  /**
   * Prevents instantiation.
   */
  private MammographyTools ()
  {
  }

  /**
   * True only when the system property jx.mammo.debug is "true", ignoring case, as
   * Boolean.getBoolean reads it. The property is read on every call, so it can be switched at run
   * time. It gates all debug annotations drawn by the shutter methods.
   */
  public static boolean isDebugEnabledForAnnotations()
  {
    return Boolean.getBoolean("jx.mammo.debug");
  } 

  //##########
  /**
   * Mammo Magnification Threshold.
   */

  private static double   defaultMagnificationThreshold = 1.07;
  /**
   * Active configuration read by determineMagnificationThreshold. It holds, per DICOM tag, an
   * ordered list of "criteria=factor" strings. It starts empty and is replaced as a whole, not
   * merged, by setMagnificationThresholdMap.
   */
  private static Map<DicomTag,Vector<String>> magnificationThresholdMap = new HashMap<DicomTag,Vector<String>>();

  /**
   *
   * @param elem
   *
   * <!-- Default 1.07 -->
   * <MammoMagnificationThreshold default="1.07">
   *   <Param dicomTag="0008,0070" value="*" factor="1.06"/>
   * </MammoMagnificationThreshold>
   *
   * @return the pre-populated Map or an empty map.
   * @throws ConfigurationException
   */
  public static Map<DicomTag,Vector<String>> createMagnificationThresholdConfig(ConfigurationElement elem) 
                  throws ConfigurationException
  {
    // This local map shadows the static field and is only returned. Callers must pass it to
    // setMagnificationThresholdMap to make it active.
    Map<DicomTag,Vector<String>> magnificationThresholdMap = new HashMap<DicomTag,Vector<String>>();

    // A null element, or one with another name, yields an empty map and leaves the default
    // unchanged.
    if (elem != null && CFG_MAMMO_MAGNIFICATION_THRESHOLD.equals(elem.getName()))
    {
      // Side effect: the static default changes here at once, even though the map is not
      // installed. Params without a factor then inherit this new default.
      defaultMagnificationThreshold = elem.getDoubleValue("default", defaultMagnificationThreshold);

      ConfigurationElement[] params = elem.getAllChildrenWithName("Param");
      if (params != null && params.length > 0)
      {
        for (int i=0;i<params.length;i++)
        {
          // A missing dicomTag attribute gives null, which is handed to the DicomTag constructor.
          // Any exception from that constructor becomes a ConfigurationException naming the
          // element path.
          String tag      = params[i].getStringValue("dicomTag", null);
          String criteria = params[i].getStringValue("value", "*"); // Do * match unless otherwise specified.
          String value    = params[i].getStringValue("factor", String.valueOf(defaultMagnificationThreshold));
          DicomTag dicomTag = null;
          try {
            dicomTag = new DicomTag(tag);
          } catch (Exception e) {
            throw new ConfigurationException("Illegal Value for Attribute dicomTag in config: " + elem.getPathToRoot(),e);
          }
          try {
            // The factor is parsed here only to validate it. It is kept as text and parsed again
            // at lookup time.
            Double.parseDouble(value);
          } catch( NumberFormatException e) {
            throw new ConfigurationException("Illegal value '"+ value +"' for Mammo Maginification Threshold:" + params[i].getPathToRoot(),e);
          }
          // Several Params for one tag are appended in configuration order, and
          // determineMagnificationThreshold tests them in that order, so earlier entries win. For
          // example, "ABC*=1.06" placed before "*=1.10" gives values starting with ABC 1.06 and
          // all other values 1.10.
          if (!magnificationThresholdMap.containsKey(dicomTag))
          {
            magnificationThresholdMap.put(dicomTag,new Vector<String>());
          }
          Vector<String> vec = magnificationThresholdMap.get(dicomTag);
          // Criteria and factor travel as one string joined by "=";
          // determineMagnificationThreshold splits it again on "=".
          vec.add(criteria+"="+value);
        }
      }
    }
    return magnificationThresholdMap;
  }

  /**
   * Sets the magnification threshold configuration.
   * @param magnificationThresholdMap the preloaded map instance.
   */
  public static void setMagnificationThresholdMap(Map<DicomTag,Vector<String>> magnificationThresholdMap)
  {
    // Replaces the active map. A null map is allowed and makes determineMagnificationThreshold
    // return the default threshold.
    MammographyTools.magnificationThresholdMap = magnificationThresholdMap;
  }

  /**
   * Returns the live map, so changes made by the caller affect later lookups.
   */
  public static Map<DicomTag,Vector<String>> getMagnificationThresholdMap()
  {
    return magnificationThresholdMap;
  }

  //##########

  /**
   * Decides by using the given DicomObject if it represents a mammography image
   * and decodes its mammography attributes.
   *
   * @param dicomObject which has to contain mammo tags.
   * @return the filled mammo attribute modul or null, if the object is no mammography
   *         image or laterality and view position could not be determined.
   * @throws NoValidValueIndexException in an erroneous case of a Numerical DicomElement.
   * @throws InvalidDataException in an erroneous case.
   */
  public static MammographyAttributes decodeMammoAttributes(DicomObject dicomObject) throws NoValidValueIndexException, InvalidDataException
  {
    // Builds the result in steps: magnification from the radiographic magnification factor, the
    // processing description and MammoOrientUtil; for-processing from the SOP class or
    // presentation intent; then laterality and view, each from structured tags first and free text
    // second. The attributes are returned only when both laterality and view were found; otherwise
    // the result is null, as it is for other modalities. On success the description is also
    // inserted into dicomObject, so the call changes the object.
    MammographyAttributes mammographyAttributes = null;
    boolean foundLaterality = false;
    boolean foundViewposition = false;

    String modality = dicomObject.getImageModule().getModality();
    if (modality == null)
    {
      return null;
    }
    
    // Only CR, MG and RG pass. For any other modality nothing is decoded, both found flags stay
    // false, and null is returned at the end.
    if (isMammographyModality(modality))
    {
      mammographyAttributes = new MammographyAttributes();
      mammographyAttributes.setOblique(false);
      mammographyAttributes.setMagnification(false);
      mammographyAttributes.setTomosynthesis(isTomosynthesis(dicomObject));
      mammographyAttributes.setSiemensCTTomosynthesis(isSiemensCTTomosynthesis(dicomObject));
      DicomElement estRadMagnifFactor = null;
      // For tomosynthesis, or when the element is absent at the top level, the factor is read from
      // the first item of the sequence read into xrayAcqSequence. Any exception there is swallowed
      // and leaves no factor.
      if (!mammographyAttributes.isTomosynthesis() && dicomObject.existsDicomElement (DicomTagNames.TAG_estimatedRadiographicMagnificationFactor))
      {
        estRadMagnifFactor = dicomObject.getDicomElement (DicomTagNames.TAG_estimatedRadiographicMagnificationFactor);
      } else
      {
        try
        {
          ValueRepSQ xrayAcqSequence = dicomObject.getSequence(new DicomTag(0x00189507L));
          if (xrayAcqSequence != null && xrayAcqSequence.getNumberOfItems() > 0)
          {
            SequenceItem item = xrayAcqSequence.getSequenceItemAt (0);
            estRadMagnifFactor = item.getDicomElementList().getDicomElement (DicomTagNames.TAG_estimatedRadiographicMagnificationFactor);
          }
        } catch (Exception e)
        {
        }
      }
      if (estRadMagnifFactor != null && estRadMagnifFactor.getValueMultiplication () > 0)
      {
        // Starts at 1, so if reading the string form throws NoValidValueIndexException, the factor
        // stays 1.
        double estimatedRadiographicMagnificationFactor = 1;
        
        try
        {
          estimatedRadiographicMagnificationFactor = estRadMagnifFactor.getValueAsDouble (0);
        } catch (NumberFormatException ex)
        {
          try
          {
            // Tolerates a decimal comma: "1,15" becomes "1.15" and parses to 1.15, with a warning.
            String ermfAsString = estRadMagnifFactor.getValueAsString (0);
            ermfAsString = ermfAsString.replace (",", ".");
            
            estimatedRadiographicMagnificationFactor = Double.parseDouble (ermfAsString);
            
            LOGGER.warn (ex + "DICOM Tag (0018,1114) DS Estimated Radiographic Magnification Factor contains non-DICOM-conform value!\nValue has been corrected!");
          } catch (NoValidValueIndexException e2)
          {
            LOGGER.error (e2, e2);
          } catch (NumberFormatException e3)
          {
            LOGGER.warn ("DICOM Tag (0018,1114) DS Estimated Radiographic Magnification Factor contains non-DICOM-conform value!\nValue will be ignored!");
            // An unreadable value becomes 0, which stays below the default threshold of 1.07, so
            // it does not mark the image as magnified.
            estimatedRadiographicMagnificationFactor = 0;
          }
        }
        
        // The threshold can depend on other tag values of the object; see
        // determineMagnificationThreshold.
        double threshold = determineMagnificationThreshold(dicomObject);

        // The comparison is inclusive: with the default threshold, 1.07 counts as magnification
        // and 1.06 does not.
        if (estimatedRadiographicMagnificationFactor >= threshold)
        {
          mammographyAttributes.setMagnification(true);
        }

        if (LOGGER.debugIsEnabled())
        {
          LOGGER.debug("threshold="+ threshold
                          +" isMagnifiedImagePart="+ mammographyAttributes.isMagnification());
        }
      }
      
      DicomElement adpr = dicomObject.getDicomElement(DicomTagNames.TAG_acquisitionDeviceProcessingDescription);
      if (adpr != null && adpr.getValueMultiplication() > 0)
      {
        String value = adpr.getValueAsString (0);
        // The marker text anywhere in the first value marks magnification, regardless of the
        // factor.
        if (value.indexOf("MAMMOZIELAUFNAHM") >= 0)
        {
          mammographyAttributes.setMagnification(true);
        }
      }
              
      // Each source can only switch magnification on; none of them resets it to false.
      boolean hasMagniSQ = MammoOrientUtil.hasMagnification(dicomObject);
      if (hasMagniSQ)
      {
        mammographyAttributes.setMagnification(true);
      }

      mammographyAttributes.setSpotCompression(MammoOrientUtil.hasSpotCompression(dicomObject));
      mammographyAttributes.setAnteriorCompression(MammoOrientUtil.hasAnteriorCompression(dicomObject));

      String sopClassUID = dicomObject.getImageModule().getSOPClassUID();
      // The property defaults to "true", so secondary capture objects count as for-processing
      // unless the property is set to another value.
      boolean secondaryCaptureForProcessing =
              "true".equals(System.getProperty("jx.mammo.secondaryCaptureIsForProcessing", "true"));
      boolean isSecondaryCaptureClass = "1.2.840.10008.5.1.4.1.1.7".equals(sopClassUID) && secondaryCaptureForProcessing;

      // These three SOP class UIDs, plus secondary capture when that is enabled, mark the image as
      // for-processing regardless of the presentation intent type.
      if ("1.2.840.10008.5.1.4.1.1.1.1.1".equals(sopClassUID)
          || "1.2.840.10008.5.1.4.1.1.1.2.1".equals(sopClassUID)
          || "1.2.840.10008.5.1.4.1.1.1.3.1".equals(sopClassUID) || isSecondaryCaptureClass)
      {
        mammographyAttributes.setForProcessing(true);
      }
      
      DicomElement presentationIntentType = dicomObject.getDicomElement(BaseDicomTagNames.TAG_presentationIntentType);
      // Checked only when the SOP class did not already decide. The value is trimmed and compared
      // ignoring case.
      if (!mammographyAttributes.isForProcessing() && presentationIntentType instanceof ValueRepCS)
      {
        String tmp = ((ValueRepCS) presentationIntentType).getValue();
        if (tmp != null && "FOR PROCESSING".equalsIgnoreCase(tmp.trim()))
        {
          mammographyAttributes.setForProcessing(true);
        }
      }

      DicomElement laterality = dicomObject.getDicomElement (BaseDicomTagNames.TAG_laterality);
      // An empty laterality element counts as absent, so image laterality is tried next.
      if (laterality == null || laterality.getValueMultiplication() == 0)
      {
        laterality = dicomObject.getDicomElement (BaseDicomTagNames.TAG_imageLaterality);
      }
      
      // Frame laterality from the shared functional groups is used only for tomosynthesis, and
      // only when the element chosen above is null. An existing but empty image laterality element
      // does not trigger this lookup.
      if (laterality == null && mammographyAttributes.isTomosynthesis())
      {
        DicomModule dicomModule = dicomObject.getDicomModuleFromSequence(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
        if (dicomModule != null)
        {
          DicomModule dicomModuleFromSequence = dicomModule.getDicomModuleFromSequence(BaseDicomTagNames.TAG_frameAnatomySequence);
          if (dicomModuleFromSequence != null)
          {
            laterality = dicomModuleFromSequence.getDicomElement(BaseDicomTagNames.TAG_frameLaterality);
          }
        }
      }
      
      if (laterality != null && laterality.getValueMultiplication() > 0)
      {
        String value = laterality.getValueAsString (0);
        foundLaterality = true;
        // Only R, L and B are accepted. Any other code leaves laterality unfound, so the free-text
        // search below runs.
        if ("R".equals(value))
        {
          mammographyAttributes.setLaterality("RIGHT");
        } else if ("L".equals(value))
        {
          mammographyAttributes.setLaterality("LEFT");
        } else if ("B".equals(value))
        {
          mammographyAttributes.setLaterality("BOTH");
        } else
        {
          foundLaterality = false;
        }
      }

      DicomElement viewPosition = dicomObject.getDicomElement (BaseDicomTagNames.TAG_viewPosition);
      DicomElementList dicomElementList = dicomObject.getDicomElementList();
      // The module wraps the whole element list and is passed to MammoOrientUtil for the view
      // modifier and the complete view string.
      DicomModule dicomModule = new DicomModule(dicomElementList);
      if (viewPosition != null && viewPosition.getValueMultiplication() > 0)
      {
        // For an unknown view text, setAttributes falls back to seekMammoOrientation, which can
        // also set laterality.
        foundViewposition = setAttributes (mammographyAttributes, viewPosition.getValueAsString (0));
        mammographyAttributes.setHasViewModifier(MammoOrientUtil.hasViewModifier(dicomModule));
        mammographyAttributes.setCompleteViewString(MammoOrientUtil.getDescription(dicomModule, mammographyAttributes));
      }

      if (!foundViewposition)
      {
        // The code value of the view code sequence is the second source of the view, used only
        // when the view position gave nothing.
        DicomModule codeViewSequence = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_viewCodeSequence);
        if (codeViewSequence != null)
        {
          DicomElement codeValue = codeViewSequence.getDicomElement(BaseDicomTagNames.TAG_codeValue);
          if (codeValue != null && codeValue.getValueMultiplication() > 0)
          {
            foundViewposition = setAttributes(mammographyAttributes, codeValue.getValueAsString(0));
            mammographyAttributes.setHasViewModifier(MammoOrientUtil.hasViewModifier(dicomModule));
            mammographyAttributes.setCompleteViewString(MammoOrientUtil.getDescription(dicomModule, mammographyAttributes));
          }
        }
      }

      if (!foundViewposition || !foundLaterality)
      {
        // Free-text fallback: the four tags are tried in this order, and the first whose text
        // seekMammoOrientation recognises wins. That method sets laterality and view together.
        List<DicomTag> dicomTags = new ArrayList<DicomTag>();

        // Snapshot of the values already found from structured tags. They are restored after the
        // text search, so a text match only fills in what was missing. For example, laterality L
        // from the tags plus the text "RCC" keeps LEFT and takes only the CC view.
        boolean lateralityWasFound = foundLaterality;
        String oldLaterality = mammographyAttributes.getLaterality();
        
        boolean viewpositionWasFound = foundViewposition;
        boolean oldIsCC = mammographyAttributes.isCranioCaudal();
        boolean oldIsML = mammographyAttributes.isMedioLateral();
        boolean oldIsOblique = mammographyAttributes.isOblique();
        
        dicomTags.add(BaseDicomTagNames.TAG_protocolName);
        dicomTags.add(BaseDicomTagNames.TAG_studyDescription);
        dicomTags.add(BaseDicomTagNames.TAG_acquisitionDeviceProcessingDescription);
        dicomTags.add(BaseDicomTagNames.TAG_seriesDescription);

        for (DicomTag dicomTag : dicomTags)
        {
          DicomElement dicomElement = dicomObject.getDicomElement (dicomTag);
          if (dicomElement != null && dicomElement.getValueMultiplication() > 0)
          {
            String value = dicomElement.getValueAsString(0);

            if (seekMammoOrientation (mammographyAttributes, value))
            {
              foundViewposition = true;
              foundLaterality = true;
              break;
            }
          }
        }

        if (lateralityWasFound)
        {
          mammographyAttributes.setLaterality(oldLaterality);
        }
        
        if (viewpositionWasFound)
        {
          mammographyAttributes.setCranioCaudal(oldIsCC);
          mammographyAttributes.setMedioLateral(oldIsML);
          mammographyAttributes.setOblique(oldIsOblique);
        }

        if (foundViewposition && foundLaterality)
        {
          mammographyAttributes.setHasViewModifier(MammoOrientUtil.hasViewModifier(dicomModule));
          mammographyAttributes.setCompleteViewString(MammoOrientUtil.getDescription(dicomModule, mammographyAttributes));
        }
      }
    }

    // Last source for magnification; it can only turn the flag on.
    if (mammographyAttributes != null && !mammographyAttributes.isMagnification())
    {
      mammographyAttributes.setMagnification(MammoOrientUtil.hasMagnification(dicomObject));
    }

    // Only when both laterality and view were found are the attributes returned; in every other
    // case the result is null.
    if (foundViewposition && foundLaterality)
    {
      // The description is recomputed from the final attributes. If it is null or empty, the
      // object is left unchanged but the attributes are still returned.
      String description = MammoOrientUtil.getDescription(new DicomModule(dicomObject.getDicomElementList()), mammographyAttributes);
      if (mammographyAttributes != null && description != null && description.length() > 0)
      {
        mammographyAttributes.setDescription(description);

        // Written into dicomObject as a CS element, so decoding has a side effect on the object.
        ValueRepCS mammodesc = new ValueRepCS(DicomTagNames.TAG_visusMammoViewInformation, description);
        dicomObject.insertDicomElement(mammodesc);
      }
    } else
    {
      mammographyAttributes = null;
    }

    return mammographyAttributes;
  }

  /**
   * Maps a view code to one flag: first the abbreviations CC, ML, MLO, OBL and CV, then the listed
   * coded values. Several codes share a flag; for example, two codes each set XCCL and XCCM. The
   * direct matches only set a flag to true and clear nothing. Unknown values go to
   * seekMammoOrientation, which may also set laterality and clear the CC flag. False is returned
   * only when that search finds nothing.
   */
  private static boolean setAttributes (MammographyAttributes mammographyAttributes, String value)
  {
    if ("CC".equals(value))
    {
      mammographyAttributes.setCranioCaudal(true);
    } else if ("ML".equals(value))
    {
      mammographyAttributes.setMedioLateral(true);
    } else if ("MLO".equals(value))
    {
      mammographyAttributes.setMedioLateralOblique(true);
    } else if ("OBL".equals(value))
    {
      mammographyAttributes.setOblique(true);
    } else if ("CV".equals(value))
    {
      mammographyAttributes.setCleavage(true);
    } else if("R-10244".equals(value)) {
      mammographyAttributes.setFromBelow(true);
    } else if("R-10224".equals(value)) {
      mammographyAttributes.setMedioLateral(true);
    } else if("R-10226".equals(value)) {
      mammographyAttributes.setMedioLateralOblique(true);
    } else if("R-10228".equals(value)) {
      mammographyAttributes.setLateroMedial(true);
    } else if("R-10230".equals(value)) {
      mammographyAttributes.setLateroMedialOblique(true);
    } else if("R-10242".equals(value)) {
      mammographyAttributes.setCranioCaudal(true);
    } else if("R-102D0".equals(value)) {
      mammographyAttributes.setSIO(true);
    } else if("R-102CF".equals(value)) {
      mammographyAttributes.setXCC(true);
    } else if("R-1024A".equals(value)) {
      mammographyAttributes.setXCCL(true);
    } else if("R-1024B".equals(value)) {
      mammographyAttributes.setXCCM(true);
    } else if("Y-X1770".equals(value)) {
      mammographyAttributes.setXCCL(true);
    } else if("Y-X1771".equals(value)) {
      mammographyAttributes.setXCCM(true);
    } else if("G-8310".equals(value)) {
      mammographyAttributes.setTissueSpecimenFromBreast(true);
    } else if (!seekMammoOrientation(mammographyAttributes, value))
    {
      return false;
    }
    return true;
  }

  /**
   * Copies the technical meta data from the embedded acquisition sequence into the tag attribute list.
   * Only applied to mammography tomosynthesis images.
   * @param dicomObject the raw data object.
   */
  public static void copyTechnicalAttributes (DicomObject dicomObject)
  {
    // Only tomosynthesis objects are changed. Any other object returns at once, as does an object
    // without the sequence or with an empty one.
    if (!isTomosynthesis(dicomObject))
    {
      return;
    }

    ValueRepSQ xrayAcqSequence = dicomObject.getSequence(new DicomTag(0x00189507L));
    
    if (xrayAcqSequence == null || xrayAcqSequence.getNumberOfItems() == 0)
    {
      return;
    }
    
    try
    {
      SequenceItem item = xrayAcqSequence.getSequenceItemAt (0);
      DicomElementList dicomElementList = item.getDicomElementList ();
      Vector elems = dicomElementList.getDicomElements ();
      
      // Every non-sequence element of the first item is inserted at the top level of the object.
      // Nested sequences and the later items of the sequence are not copied.
      for (int i = 0; i < elems.size (); i++)
      {
        DicomElement elem = (DicomElement) elems.get (i);
        if (!(elem instanceof ValueRepSQ))
        {
          dicomObject.insertDicomElement (elem);
        }
      }
    } catch (NoValidValueIndexException e)
    {
      LOGGER.error (e, e);
    }
  }

  /**
   * Returns true on the first image whose attributes match the laterality and all three view flags
   * exactly, whose for-processing flag equals the request, and which is neither magnified nor a
   * false acquisition. Images without attributes are skipped. For example, asking for LEFT with
   * isCC true and the other two flags false does not match a left MLO image.
   */
  public static boolean hasMammoImage(ImageCollection ic, String laterality, boolean isCC, boolean isML, boolean isOblique,
          boolean forProcessing)
  {
    int n = ic.getNumberOfImages();
    for (int i = 0; i < n; i++) {
      DicomInformation dinfo = ic.getElement(i);
      MammographyAttributes mammographyAttributes = dinfo.getMammographyAttributes();
      if (mammographyAttributes == null) {
        continue;
      }
      boolean sameViewposition = mammographyAttributes.isCranioCaudal() == isCC && mammographyAttributes.isMedioLateral() == isML
              && mammographyAttributes.isOblique() == isOblique;
      boolean validView = mammographyAttributes.isForProcessing() == forProcessing
              && !mammographyAttributes.isFalseAcquisition() && !mammographyAttributes.isMagnification();
      if (mammographyAttributes.getLaterality().equals(laterality)
              && sameViewposition && validView)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the factor of the first matching rule, else the default; a null or empty map also
   * gives the default. Tags are visited in HashMap iteration order, which is unspecified. Within
   * one tag, rules are tried in configuration order, and each rule is tested first as a "*"
   * wildcard, then for exact equality with the first tag value, then as a prefix ending in "*".
   * For example, "ABC*" matches "ABC Imaging" in the third test.
   */
  private static double determineMagnificationThreshold(DicomObject dicomObject)
  {
    if (MammographyTools.magnificationThresholdMap != null &&
	        !MammographyTools.magnificationThresholdMap.isEmpty())
    {
      Set<Map.Entry<DicomTag,Vector<String>>> entrySet = MammographyTools.magnificationThresholdMap.entrySet();
      Iterator<Map.Entry<DicomTag,Vector<String>>> iterator = entrySet.iterator();
      while (iterator.hasNext())
      {
	      Map.Entry<DicomTag,Vector<String>> entry = iterator.next();
	      DicomTag dicomTag = entry.getKey();
	      // Tags that are absent from the object or have no value are skipped, and the next
	      // configured tag is tried.
	      if (dicomObject.existsDicomElement(dicomTag))
	      {
	        DicomElement de = dicomObject.getDicomElement(dicomTag);
	        if (de != null && de.getValueMultiplication() > 0)
	        {
	          String tagValue = de.getValues()[0];
	          Vector<String> values = entry.getValue();
	          for (int i=0;i<values.size();i++)
	          {
	            // Entries come from createMagnificationThresholdConfig as "criteria=factor", so
	            // config[0] is the criteria and config[1] the factor.
	            String[] config = values.get(i).split("=");
	            if (LOGGER.debugIsEnabled())
              {
                LOGGER.debug("dicomTag="+ dicomTag +", tagValue="+ tagValue
                                +", config="+ config[0] + ";" + config[1] +" ...");
              }

              // The default applies only when the entry has no factor part.
              double t = MammographyTools.defaultMagnificationThreshold; 

	            if (config.length >= 2)
	            {
	              t = Double.parseDouble(config[1]);
	            } else
	            {
	              LOGGER.warn("Invalid MammoMaginificationThreshold configuration !!");
	            }
	            if ("*".equals(config[0]))
              {
                if (LOGGER.debugIsEnabled())
                {
                  LOGGER.debug(" Wildcard Match (*) !!");
                }
	              return t;
	            } else if (tagValue.equals(config[0]))
              {
                if (LOGGER.debugIsEnabled())
                {
                  LOGGER.debug(" exact match !!");
                }
                return t;
	            } else if (config[0].endsWith("*") &&
	                tagValue.startsWith(config[0].substring(0,config[0].length()-1)))
	            {
                if (LOGGER.debugIsEnabled())
                {
                  LOGGER.debug(" Wildcard Start Match (xyz*) !!");
                }
	              return t;
	            }
              if (LOGGER.debugIsEnabled())
              {
                LOGGER.debug(" no match !!");
              }
	          }
	        }
	      }
      }
      return defaultMagnificationThreshold;
    } else
    {
      if (LOGGER.debugIsEnabled())
      {
	      LOGGER.debug("MammoMagnificationThreshold is not configured in the globalValues.xml ! Using default=" + defaultMagnificationThreshold);
      }
	    return defaultMagnificationThreshold;
    }
  }  
  //##########

  //##
  //## HELPER METHODS ######################
  //##
 
  public static final boolean isMammographyModality(String modality)
  {
    // Only the codes CR, MG and RG count. The comparison is case sensitive, and null gives false.
    return "CR".equals(modality) || "MG".equals(modality) || "RG".equals(modality);
  }
 
  /**
   * Decided solely by the SOP class UID of the SOP common module.
   */
  public static final boolean isTomosynthesis(DicomObject dcm)
  {
    return isTomosynthesis(dcm.getSOPCommonModule().getSOPClassUID());
  }

  
  public static final boolean isTomosynthesis(String sopClassUID)
  {
    return "1.2.840.10008.5.1.4.1.1.13.1.3".equals(sopClassUID);
  }
  
  /**
   * True only when all three hold: the modality is MG, the SOP class UID equals the one tested
   * here, and the manufacturer equals the fixed name ignoring case. A missing manufacturer element
   * gives false.
   */
  public static boolean isSiemensCTTomosynthesis(DicomObject dcm)
  {
    boolean isModalityMG = "MG".equals(dcm.getImageModule().getModality());
    boolean rightSOPClass = "1.2.840.10008.5.1.4.1.1.2".equals(dcm.getSOPCommonModule().getSOPClassUID());
    boolean isSiemens = false;
    if (dcm.existsDicomElement(DicomTagNames.TAG_manufacturer)) {
      String valueAsString = dcm.getString(DicomTagNames.TAG_manufacturer);
      if (valueAsString != null) {
        isSiemens = "Siemens".equalsIgnoreCase(valueAsString);
      }
    }
    return isModalityMG && isSiemens && rightSOPClass;
  }

  /**
   * Tries to determine laterality and view position from a free text value.
   *
   * @param mammographyAttributes place where values are stored, must no be null.
   * @param paramDicomtagvalue the text value; spaces and dashes are ignored.
   * @return true if laterality and view position were detected, else false.
   */
  private static boolean seekMammoOrientation(MammographyAttributes mammographyAttributes, String paramDicomtagvalue)
  {
    // Normalises the text by removing spaces and dashes and upper-casing it, so "r-mlo" becomes
    // "RMLO". The first group of tokens is tested on that text. Only when none of them matches are
    // the laterality-plus-view tokens tried. Earlier branches win, so a text containing both "RCC"
    // and "LCC" is read as right. On a match the laterality and view flags are written; when
    // nothing matches, the attributes are left untouched.
    String dicomtagvalue = paramDicomtagvalue.replaceAll(" ", "");
    dicomtagvalue = dicomtagvalue.replaceAll("-", "");
    dicomtagvalue = dicomtagvalue.toUpperCase();

    if (dicomtagvalue.indexOf("CCSIN") >= 0)
    {
      mammographyAttributes.setLaterality("LEFT");
      mammographyAttributes.setCranioCaudal(true);
    } else if (dicomtagvalue.indexOf("CCDEX") >= 0)
    {
      mammographyAttributes.setLaterality("RIGHT");
      mammographyAttributes.setCranioCaudal(true);
    } else if (dicomtagvalue.indexOf("MLOSIN") >= 0
        || dicomtagvalue.indexOf("VIISTOSIN") >= 0)
    {
      mammographyAttributes.setLaterality("LEFT");
      mammographyAttributes.setCranioCaudal(false);
      mammographyAttributes.setMedioLateral(true);
      mammographyAttributes.setOblique(true);
    } else if (dicomtagvalue.indexOf("MLODEX") >= 0
        || dicomtagvalue.indexOf("VIISTODEX") >= 0)
    {
      mammographyAttributes.setLaterality("RIGHT");
      mammographyAttributes.setCranioCaudal(false);
      mammographyAttributes.setMedioLateral(true);
      mammographyAttributes.setOblique(true);
    } else if (dicomtagvalue.indexOf("MLSIN") >= 0)
    {
      mammographyAttributes.setLaterality("LEFT");
      mammographyAttributes.setCranioCaudal(false);
      mammographyAttributes.setMedioLateral(true);
    } else if (dicomtagvalue.indexOf("MLDEX") >= 0)
    {
      mammographyAttributes.setLaterality("RIGHT");
      mammographyAttributes.setCranioCaudal(false);
      mammographyAttributes.setMedioLateral(true);
    } else {
      dicomtagvalue = dicomtagvalue.replaceAll("E", "");
      dicomtagvalue = dicomtagvalue.replaceAll("I", "");
      if (dicomtagvalue.indexOf("RCC") >= 0) {
        mammographyAttributes.setLaterality("RIGHT");
        mammographyAttributes.setCranioCaudal(true);
      } else if (dicomtagvalue.indexOf("LCC") >= 0) {
        mammographyAttributes.setLaterality("LEFT");
        mammographyAttributes.setCranioCaudal(true);
      } else if (dicomtagvalue.indexOf("RML") >= 0) {
        mammographyAttributes.setLaterality("RIGHT");
        mammographyAttributes.setCranioCaudal(false);
        mammographyAttributes.setMedioLateral(true);
        // An ML match is marked oblique only when an O follows the laterality letter and ML
        // directly.
        if (dicomtagvalue.indexOf("RMLO") >= 0) {
          mammographyAttributes.setOblique(true);
        }
      } else if (dicomtagvalue.indexOf("LML") >= 0) {
        mammographyAttributes.setLaterality("LEFT");
        mammographyAttributes.setCranioCaudal(false);
        mammographyAttributes.setMedioLateral(true);
        if (dicomtagvalue.indexOf("LMLO") >= 0) {
          mammographyAttributes.setOblique(true);
        }
      } else if (dicomtagvalue.indexOf("ROBL") >= 0)
      {
        mammographyAttributes.setLaterality("RIGHT");
        mammographyAttributes.setCranioCaudal(false);
        mammographyAttributes.setMedioLateral(true);
        mammographyAttributes.setOblique(true);
      } else if (dicomtagvalue.indexOf("LOBL") >= 0)
      {
        mammographyAttributes.setLaterality("LEFT");
        mammographyAttributes.setCranioCaudal(false);
        mammographyAttributes.setMedioLateral(true);
        mammographyAttributes.setOblique(true);
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Convenience form that ignores the result and uses the current image state model.
   */
  public static void calculateMammographyAutoShutter(DicomInformation dicomInformation) {
    calculateMammographyAutoShutter(dicomInformation, null);
  }
  
  /**
   * Rectangle shutter built from row and column statistics of 16-bit data. It returns false
   * without change when a shutter rectangle already exists, when the preconditions fail, or when
   * the pixel data is not short data. On success the rectangle, mapped back through
   * pds.retransformRect, is stored in the shutter module, which is created if missing.
   */
  public static boolean calculateMammographyAutoShutter(DicomInformation dicomInformation, ImageStateModel imageStateModel) {
    if (dicomInformation.getMammoShutterModule() != null && dicomInformation.getMammoShutterModule().getShutterRect() != null) {
      return false;
    }

    if (!checkPreconditions(dicomInformation)) {
      return false;
    }

    if (imageStateModel == null) {
      imageStateModel = dicomInformation.getCurrentImageStateModel();
    }

    // The type is checked on the pure pixel data, but the values below are read from
    // pds.getData().
    PixelDataState pds = imageStateModel.getPixelDataState();
    PixelData pd = pds.getPurePixelData();
    int imageWidth = pds.getCurrentImageWidth();
    int imageHeight = pds.getCurrentImageHeight();

    if (pd instanceof PixelDataInt) {
      LOGGER.warn("MammographyTools.calculateMammographyAutoShutter() - int array detected!");
      return false;
    } else if (pd instanceof PixelDataByte) {
      LOGGER.warn("MammographyTools.calculateMammographyAutoShutter() - byte array detected!");
      return false;
    } else if (pd instanceof PixelDataShort) {
      pd = pds.getData();
      short[] pixeldata = ((PixelDataShort) pd).getData();
      // Unsigned data is masked to 0..65535, so a stored short of -1 reads as 65535.
      boolean unsigned = imageStateModel.getDicomImagePixelStatus().isUnsignedPixelData();
      
      // The X arrays hold one value per row, indexed by y; the Y arrays hold one value per column,
      // indexed by x.
      double[] mittelwertX = new double[imageHeight];
      double[] stdabwX = new double[imageHeight];

      double[] mittelwertY = new double[imageWidth];
      double[] stdabwY = new double[imageWidth];

      // For example, width 2400 and height 3000 with the default percentages give skipX 0 and
      // skipY 45.
      int skipX = (int) (imageWidth * SKIP_BORDER_LR_PERCENT / 100.0D);
      int skipY = (int) (imageHeight * SKIP_BORDER_HF_PERCENT / 100.0D);
      
      int rty = imageHeight - skipY;
      int rtx = imageWidth - skipX;
      
      int pixval;
      int yoffs;
      for (int y = 0; y < imageHeight; y++)
      {
        yoffs = y * imageWidth;
        for (int x = 0; x < imageWidth; x++)
        {
          pixval = pixeldata[x + yoffs];
          if (unsigned)
          {
            pixval = pixval & 65535;
          }
          // Only pixels strictly between the skipped borders contribute to a row or column sum.
          if (x > skipX && x < rtx) {
            mittelwertX[y] += pixval;
          }
          if (y > skipY && y < rty) {
            mittelwertY[x] += pixval;
          }
        }
      }

      // The divisors are the full length minus both skipped borders.
      double v1 = imageHeight - 2 * skipY;
      double v2 = imageWidth - 2 * skipX;

      for (int k = 0; k < imageWidth; k++) {
        mittelwertY[k] = mittelwertY[k] / v1;
      }
      for (int k = 0; k < imageHeight; k++) {
        mittelwertX[k] = mittelwertX[k] / v2;
      }

      for (int y = 0; y < imageHeight; y++) {
        yoffs = y * imageWidth;
        for (int x = 0; x < imageWidth; x++) {
          pixval = pixeldata[x + yoffs];
          if (unsigned) {
            pixval = pixval & 65535;
          }
          if (x > skipX && x < rtx) {
            stdabwX[y] += (pixval - mittelwertX[y]) * (pixval - mittelwertX[y]);
          }
          if (y > skipY && y < rty) {
            stdabwY[x] += (pixval - mittelwertY[x]) * (pixval - mittelwertY[x]);
          }
        }
      }

      // Each column's summed squared differences are divided by the height minus one, and the
      // square root gives its deviation. Rows use the width minus one in the same way.
      for (int k = 0; k < imageWidth; k++) {
        stdabwY[k] = Math.sqrt(stdabwY[k] / (imageHeight - 1));
      }

      for (int k = 0; k < imageHeight; k++) {
        stdabwX[k] = Math.sqrt(stdabwX[k] / (imageWidth - 1));
      }

      // A median over 7 neighbours suppresses isolated spikes in each profile before thresholding.
      double[] smStdAbwX = smoothMedian(stdabwX, 7);
      double[] smStdAbwY = smoothMedian(stdabwY, 7);
      double[] smMittelX = smoothMedian(mittelwertX, 7);
      double[] smMittelY = smoothMedian(mittelwertY, 7);

      double midStdAbwX = 0;
      double midStdAbwY = 0;
      for (int k = 0; k < imageWidth; k++) {
        midStdAbwY += smStdAbwY[k];
      }
      for (int k = 0; k < imageHeight; k++) {
        midStdAbwX += smStdAbwX[k];
      }
      midStdAbwX = midStdAbwX / imageHeight;
      midStdAbwY = midStdAbwY / imageWidth;

      // The threshold is 4 percent of the average smoothed deviation; an average of 250 gives 10.
      midStdAbwX = midStdAbwX * STDABW_THRESHOLD_PERCENT / 100.0f;// 4% SCHWELLE
      midStdAbwY = midStdAbwY * STDABW_THRESHOLD_PERCENT / 100.0f;

      double midMittelwertY = 0;
      for (int k = 0; k < imageWidth; k++) {
        midMittelwertY += smMittelY[k];
      }

      midMittelwertY = midMittelwertY / imageWidth;
      midMittelwertY = midMittelwertY * AVG_THRESHOLD_PERCENT / 100.0f;

      // A column is background when its deviation is low, when its mean is low, or when its
      // deviation is too large for its mean. Each test zeroes the deviation. A zero deviation then
      // also zeroes the mean, so both profiles agree on background columns.
      for (int k = 0; k < imageWidth; k++)
      {
        if (smStdAbwY[k] < midStdAbwY) {
          smStdAbwY[k] = 0;
        }
        if (smMittelY[k] < midMittelwertY) {
          smStdAbwY[k] = 0;
        }
        if (smStdAbwY[k] > SENSITIVITY * smMittelY[k])
        {
          smMittelY[k] = 0;
          smStdAbwY[k] = 0;
        }
        if (smStdAbwY[k] == 0) {
          smMittelY[k] = 0;
        }
      }
      // Rows are tested on deviation only; no mean threshold applies to them.
      for (int k = 0; k < imageHeight; k++) {
        if (smStdAbwX[k] < midStdAbwX) {
          smStdAbwX[k] = 0;
        }
        if (smStdAbwX[k] == 0) {
          smMittelX[k] = 0;
        }
      }

      // Each profile is split into nonzero runs, and the widest run of each is taken.
      List<Bereich> partsSmMittelX = getArrayParts(smMittelX);
      List<Bereich> partsSmStdAbwX = getArrayParts(smStdAbwX);

      List<Bereich> partsSmMittelY = getArrayParts(smMittelY);
      List<Bereich> partsSmStdAbwY = getArrayParts(smStdAbwY);

      Bereich maxMittelX = getMaximumBereich(partsSmMittelX);
      Bereich maxStdabwX = getMaximumBereich(partsSmStdAbwX);

      Bereich maxMittelY = getMaximumBereich(partsSmMittelY);
      Bereich maxStdabwY = getMaximumBereich(partsSmStdAbwY);

      // If any profile has no nonzero run, no rectangle is produced.
      if (maxMittelX == null || maxStdabwX == null || maxMittelY == null || maxStdabwY == null) {
        return false;
      }

      // The row range and the column range are each the span covering both the mean run and the
      // deviation run. For example, runs 100..900 and 120..950 give 100..950.
      Bereich rectX = new Bereich(Math.min(maxMittelX.start, maxStdabwX.start), Math.max(maxMittelX.ende, maxStdabwX.ende));
      Bereich rectY = new Bereich(Math.min(maxMittelY.start, maxStdabwY.start), Math.max(maxMittelY.ende, maxStdabwY.ende));

      // The margin goes on the side with the larger empty border. Column range 1200..1999 in a
      // width of 2000 leaves a right gap of 1, so start moves left by 50 to 1150.
      if (rectY.start > imageWidth - rectY.ende)
      {
        rectY.start = (int) (rectY.start - SAFETY_MARGIN_PERCENT * imageWidth / 100.0D);
      } else
      {
        rectY.ende += (int) (SAFETY_MARGIN_PERCENT * imageWidth / 100.0D);
      }

      // The rectangle's x and width come from the column range, and its y and height from the row
      // range.
      Rectangle2D.Double rect = new Rectangle2D.Double(rectY.start, rectX.start, rectY.dimension(), rectX.dimension());

      rect = pds.retransformRect(rect);

      MammoShutterModule msm = dicomInformation.getMammoShutterModule();
      if (msm == null)
      {
        msm = new MammoShutterModule();
        dicomInformation.setMammoShutterModule(msm);
      }
      msm.setShutterRect(rect);
    
      return true;
    }
    
    return false;
  }
  
  /**
   * Median filter whose window of cubesize values is centred on each index. Indices outside the
   * array are clamped to the first or last element, so with 7, index 0 uses elements 0, 0, 0, 0,
   * 1, 2, 3. The window's minimum and maximum are passed to FilterTool.calculateMedian along with
   * the values.
   */
  private static double[] smoothMedian(double[] array, int cubesize) {
    int n = array.length;
    double[] result = new double[n];

    double[] medianarray = new double[cubesize];
    
    int cs = -(cubesize-1) / 2;

    for (int i = 0; i < n; i++)
    {
      int cc = 0;
      double min = 2147483647.0D;
      double max = -2147483648.0D;

      for (int k = 0; k < cubesize; k++)
      {
        int p = i + cs + k;
        if (p < 0)
          p = 0;
        else if (p >= n) {
          p = n - 1;
        }
        medianarray[cc] = array[p];
        if (medianarray[cc] < min)
          min = medianarray[cc];
        if (medianarray[cc] > max)
          max = medianarray[cc];
        cc++;
      }

      result[i] = FilterTool.calculateMedian(cubesize, min, max, medianarray);
    }

    return result;
  }

  /**
   * Splits the array into runs of nonzero values separated by at least NULL_MIN_SIZE zeros.
   * Leading and trailing zeros are trimmed first, and an all-zero or empty array gives an empty
   * list. A closed run's ende is the index of the first zero of its gap; a run still open at the
   * end gets the last nonzero index. With 14, [0,0,5,5,5, twenty zeros, 7,7] gives runs 2..5 and
   * 25..26.
   */
  private static List<Bereich> getArrayParts(double[] array) {
    Vector<Bereich> result = new Vector<Bereich>();
    int n = array.length;

    int start = 0;

    while ((start < n) && (array[start] == 0.0D))
    {
      start++;
    }
    if (start == n) {
      return result;
    }
    // This loop stops, because the loop above found at least one nonzero entry at or after start.
    while (array[(n - 1)] == 0.0D)
    {
      n--;
    }

    boolean sucheAnfang = true;
    boolean sucheEnde = false;
    Bereich bereich = null;

    for (int i = start; i < n; i++)
    {
      if ((sucheAnfang) && (array[i] != 0.0D))
      {
        bereich = new Bereich();
        bereich.start = i;
        sucheAnfang = false;
        sucheEnde = true;
      }

      if ((sucheEnde) && (array[i] == 0.0D))
      {
        // Near the trimmed end, a zero closes the run at once, because fewer than NULL_MIN_SIZE
        // positions remain to check.
        if ((bereich != null) && (i + NULL_MIN_SIZE >= n))
        {
          bereich.ende = i;
          result.add(bereich);
          sucheAnfang = true;
          sucheEnde = false;
        }
        else {
          boolean nullen = true;
          // A nonzero value inside the gap moves i to it, and the run continues across the short
          // gap.
          for (int k = i; k < i + NULL_MIN_SIZE; k++)
          {
            if (array[k] != 0.0D) {
              nullen = false;
              i = k;
              break;
            }
          }
          if ((bereich != null) && (nullen))
          {
            bereich.ende = i;
            result.add(bereich);
            sucheAnfang = true;
            sucheEnde = false;
          }
        }
      }
    }
    if ((bereich != null) && (sucheEnde))
    {
      bereich.ende = (n - 1);
      result.add(bereich);
    }
    return result;
  }

  /**
   * Returns the run with the largest dimension, keeping the earliest on ties. An empty list gives
   * null.
   */
  private static Bereich getMaximumBereich(List<Bereich> bereiche) {
    int n = bereiche.size();

    if (n == 0) {
      return null;
    }

    Bereich max = bereiche.get(0);
    for (int i = 1; i < n; i++) {
      Bereich cur = bereiche.get(i);
      if (cur.dimension() > max.dimension()) {
        max = cur;
      }
    }
    return max;
  }

  /**
   * Index range with an inclusive start; dimension is ende - start + 1, so 2..5 has dimension 4.
   * compareTo orders larger dimensions first, while equals and hashCode compare the two bounds.
   */
  static class Bereich implements Comparable<Bereich>
  {
    private int start = 0;
    private int ende = 0;

    public Bereich()
    {
    }

    public Bereich(int start, int ende) {
      this.start = start;
      this.ende = ende;
    }

    public int dimension() {
      return this.ende - this.start + 1;
    }

    public String toString()
    {
      return "Bereich " + this.start + " .. " + this.ende;
    }

    /**
     * Returns 1 when this range is smaller, so Arrays.sort puts the widest range at index 0.
     */
    public int compareTo(Bereich o)
    {
      if (dimension() < o.dimension()) {
        return 1;
      }
      if (dimension() > o.dimension()) {
        return -1;
      }
      return 0;
    }

    public boolean equals(Object obj)
    {
      if (!(obj instanceof Bereich)) {
        return false;
      }
      Bereich bObj = (Bereich) obj;
      return (this.start == bObj.start) && (this.ende == bObj.ende);
    }

    public int hashCode()
    {
      return 41 + 83 * this.start + 107 * this.ende;
    }
  }

  /**
   * Uses the configured stripe cut-off width and security distance, both in millimetres.
   */
  public static boolean calculateMammographyAutoPolygonShutter (DicomInformation dicomInformation) {
    return calculateMammographyAutoPolygonShutter(dicomInformation, stripeCutOffMaxWidthInMM, securityDistanceInMM);
  }

  /**
   * Polygon shutter, returning true when it stores something. It returns false without change when
   * the preconditions fail or a rectangle already exists. If a polygon, mamilla position and
   * centroid exist but no rectangle, only the bounding rectangle is derived. Otherwise the outline
   * is detected; when the breast cannot be located, the result of the rectangle shutter is
   * returned. On success a new module holds the polygon as (y, x) pairs, the rectangle, the
   * centroid and, for CC, ML and oblique views, the mamilla position.
   */
  public static boolean calculateMammographyAutoPolygonShutter (DicomInformation dicomInformation, double stripeCutOffMaxWidthInMM,
          double securityDistanceInMM)
  {
    if (LOGGER.debugIsEnabled())
    {
        LOGGER.debug("starting mammo shutter calculation");
    }

    if (!checkPreconditions(dicomInformation)) {
      return false;
    }

    ImageStateModel originalImageStateModel = dicomInformation.getOriginalImageStateModel();
    MammoShutterModule msm = dicomInformation.getMammoShutterModule();

    if (msm.getShutterRect () != null || (msm.getShutterPolyVertices () != null && msm.getMamillaPosition () != null
                    && msm.getMammoCentroid () != null))
    {
      if (msm.getShutterRect() != null) {

        if (LOGGER.debugIsEnabled())
        {
          LOGGER.debug("shutter already exists");
        }

        // debug code to visualize the existing rect shutter:
        if (isDebugEnabledForAnnotations())
        {
          addShutterRectDebugAnnotation(dicomInformation,originalImageStateModel,msm);
        }

        return false;
      }

      // Objects without pixel data return false here unless they are header objects.
      if (dicomInformation.isVisusNoPixelData() && !dicomInformation.isVisusDicomHeaderObject())
      {
        return false;
      }

      // derive the rect shutter from the existing poly shutter
      if (LOGGER.debugIsEnabled())
      {
        LOGGER.debug("rect shutter aus poly shutter berechnen");
      }

      // Vertices are stored as (y, x) pairs, so y is read first.
      double[] polyVertices = msm.getShutterPolyVertices();
      double minX = Double.MAX_VALUE;
      double maxX = -Double.MAX_VALUE;
      double minY = Double.MAX_VALUE;
      double maxY = -Double.MAX_VALUE;

      double x,y;
      for (int i = 0; i < polyVertices.length; i = i + 2)
      {
        y = polyVertices[i];
        x = polyVertices[i + 1];

        if (x < minX) {
          minX = x;
        }
        if (x > maxX) {
          maxX = x;
        }

        if (y < minY) {
          minY = y;
        }
        if (y > maxY)
          maxY = y;
      }

      // Width and height include both end pixels: an x range of 10..110 gives width 101.
      Rectangle2D.Double rect = new Rectangle2D.Double(minX, minY, maxX - minX + 1.0D, maxY - minY + 1.0D);
      msm.setShutterRect(rect);
      
      if (isDebugEnabledForAnnotations())
      {
        Point2D.Double mammoCentroid = msm.getMammoCentroid();
        PointGraphicObject point = new PointGraphicObject();
        point.setImageRelative(true);
        point.setNonPersistent(true);
        point.setCanDisplayRelative(false);
        point.setCanFilled(false);
        point.setGraphicData(new double[] { mammoCentroid.x, mammoCentroid.y });
        dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(point, Color.RED, 0).setLocked(true);
        originalImageStateModel.getAnnotationModule().createGraphicAnnotation(point, Color.RED, 0).setLocked(true);

        Point2D.Double mamillaPosition = msm.getMamillaPosition();
        if (mamillaPosition != null)
        {
          PointGraphicObject p = new PointGraphicObject();
          p.setImageRelative(true);
          p.setNonPersistent(true);
          p.setCanDisplayRelative(false);
          p.setCanFilled(false);
          p.setGraphicData(new double[] { mamillaPosition.x, mamillaPosition.y });
          dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(p, Color.GREEN, 0).setLocked(true);
          originalImageStateModel.getAnnotationModule().createGraphicAnnotation(p, Color.GREEN, 0).setLocked(true);
        }

      }
      return true;
    }

    if (dicomInformation.isVisusNoPixelData() && !dicomInformation.isVisusDicomHeaderObject())
    {
      return false;
    }

    Point2D.Double mamillaPosition = null;
    Point2D.Double mammoCentroid = null;
    
    PixelDataState pds = originalImageStateModel.getPixelDataState();
    PixelData pd = pds.getData();
    int imageWidth = pds.getCurrentImageWidth();
    int imageHeight = pds.getCurrentImageHeight();

    // Non-tomosynthesis images whose width or height, in pixel spacing units, is below 100 are
    // skipped. For example, 1000 pixels at spacing 0.08 give 80, so no shutter is made.
    if (!dicomInformation.isTomosynthesis()
            && (pds.hasPixelSpacing() && (imageWidth * pds.getPixelSpacingX() < 100 || imageHeight * pds.getPixelSpacingY() < 100)))
    {
      if (LOGGER.debugIsEnabled())
      {
        LOGGER.debug("image is less than 10 cm wide or high -> is propaply a magnification");
      }
      return false;
    }
    
    // With a pixel padding value or range present, the threshold offset stays 0, which puts the
    // window at the minimum pixel value, or at the maximum for MONOCHROME1.
    boolean hasPixelPaddingValue = dicomInformation.dicomObj.getDicomElement (BaseDicomTagNames.TAG_pixelPaddingValue) != null;
    hasPixelPaddingValue |= dicomInformation.dicomObj.getDicomElement (DicomTagNames.TAG_pixelPaddingRangeLimit) != null;
    
    if (pd instanceof PixelDataInt || pd instanceof PixelDataMultiFrameInt) {
      LOGGER.warn("MammographyTools.calculateMammographyAutoShutter() - int array detected!");
      return false;
    } else if (pd instanceof PixelDataByte || pd instanceof PixelDataMultiFrameByte) {
      LOGGER.warn("MammographyTools.calculateMammographyAutoShutter() - byte array detected!");
      return false;
    } else {
      boolean isMono1 = dicomInformation.dicomObj.getImageModule().isMonochrome1();
      // Works on a copy, so the LUT and window changes below leave the original state untouched.
      DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus(originalImageStateModel.getDicomImagePixelStatus());

      // deactivate LUTs
      dicomImagePixelStatus.setLut8(null);
      dicomImagePixelStatus.setWindowShape(0);
      dicomImagePixelStatus.setModalityLUT(null);
      dicomImagePixelStatus.setVOILUT(null);
      dicomImagePixelStatus.setVOILUTIntegrated(null);
      
      // When enabled by the constant, a falling VOI LUT is treated like MONOCHROME1. If the
      // entries from index 4 up to length minus 4 never rise (for example 900, 850, 850, 800), the
      // copy is set inverted and the threshold is taken from the top.
      if (!isMono1 && MammographyConstants.ENABLE_MAMMOSHUTTER_INVERSION_BY_VOILUT)
      {
        int[] voilut = null;
        if (originalImageStateModel.getDicomImagePixelStatus().getVOILUT() != null)
        {
          voilut = originalImageStateModel.getDicomImagePixelStatus().getVOILUT().voilut;
        } else if (originalImageStateModel.getDicomImagePixelStatus().getVOILUTIntegrated() != null)
        {
          voilut = originalImageStateModel.getDicomImagePixelStatus().getVOILUTIntegrated().voilut;
        }
        
        // At least 9 entries are needed; the first four and last three entries are not tested.
        if (voilut != null && voilut.length > 8)
        {
          isMono1 = true;
          int value;
          int lastValue = voilut[3];
          for (int i=4;i<voilut.length-3;i++)
          {
            value = voilut[i];
            if (value > lastValue)
            {
              isMono1 = false;
              break;
            }
            lastValue = value;
          }
          
          if (isMono1)
          {
            dicomImagePixelStatus.setInverted(true);
          }          
        }
      }

      // Window of the original state, used later to judge how close a region's mean is to black.
      DicomWindow optimizedWindow = originalImageStateModel.getDicomImagePixelStatus().getOptimalWindowRange();

      double winwidthoffs = 0;
      if (!hasPixelPaddingValue) {
        winwidthoffs = findThreshold(pd, isMono1, dicomImagePixelStatus);
      }


      if (LOGGER.debugIsEnabled())
      {
          LOGGER.debug("mammo shutter threshold: "+ winwidthoffs);
      }

      // The mask is rendered at half size in each direction; 2400x3000 becomes 1200x1500.
      int shrinkedImageHeight = imageHeight / SHRINKBY;
      int shrinkedImageWidth = imageWidth / SHRINKBY;

      DicomWindow dicomWindow;
      // A window of width 1 is centred at the threshold offset, counted up from the minimum or,
      // for MONOCHROME1, down from the maximum. The byte image rendered through it is read as
      // binarydata.
      if (isMono1)
      {
        dicomWindow = new DicomWindow(dicomImagePixelStatus.getMaximumPixelValue() - winwidthoffs, 1.0);
      }
      else
      {
        dicomWindow = new DicomWindow(dicomImagePixelStatus.getMinimumPixelValue() + winwidthoffs, 1.0);
      }
      dicomImagePixelStatus.setDicomWindow (dicomWindow);
      // Copy of the original model with pixel replication, filter mode 0, alignment 0, an empty
      // annotation module and a screen of the shrunk size, then fitted to the screen. The code
      // below reads its visible image with the shrunk width and height.
      ImageStateModel imageStateModel = new ImageStateModel(originalImageStateModel);
      imageStateModel.getImageFilterModule().setCurrentAndSelectedInterpolationModes(InterpolationMode.PIXEL_REPLICATION);
      imageStateModel.getImageFilterModule().setFilterMode(0);
      imageStateModel.setDicomImagePixelStatus(dicomImagePixelStatus);
      imageStateModel.getZoomValues().setImageAlignment(0);
      imageStateModel.getZoomValues().setScreenSize(new Dimension(shrinkedImageWidth, shrinkedImageHeight));
      imageStateModel.getZoomValues().fitToScreen();
      imageStateModel.setAnnotationModule(new AnnotationModule());
      imageStateModel.getDicomImage().createVisibleImageState();
      PixelDataState pixelDataState = imageStateModel.getPixelDataState();

      byte[] binarydata;
      if (dicomInformation.isTomosynthesis())
      {
        // merge from first, last and center frame
        binarydata = ((VisibleImageStateByte)imageStateModel.getDicomImage().getVisibleImageState()).getData().clone();

        // The centre frame is lastFrame / 2: with 25 frames it is 12, and the last frame is 24.
        int lastFrame = pixelDataState.getNumberOfFrames() - 1;
        int centerFrame = lastFrame / 2;

        byte[] binarydataCenter = null;
        byte[] binarydataLast = null;
        
        try
        {
          imageStateModel.getDicomInformation().decodeFrame(centerFrame, dicomImagePixelStatus, pixelDataState);
          pixelDataState.setCurrentFrame(centerFrame);
          imageStateModel.getDicomImage().createVisibleImageState();
          binarydataCenter = ((VisibleImageStateByte)imageStateModel.getDicomImage().getVisibleImageState()).getData().clone();
          
          imageStateModel.getDicomInformation().decodeFrame(lastFrame, dicomImagePixelStatus, pixelDataState);
          pixelDataState.setCurrentFrame(lastFrame);
          imageStateModel.getDicomImage().createVisibleImageState();
          binarydataLast = ((VisibleImageStateByte)imageStateModel.getDicomImage().getVisibleImageState()).getData().clone();
          
          byte vergleichCenterLast;
          // Per pixel, the smallest of the three byte values is kept, compared as signed Java
          // bytes, so -1 (0xFF) counts as smaller than 0.
          for (int i=0;i<binarydata.length;i++)
          {
            vergleichCenterLast = binarydataCenter[i] > binarydataLast[i] ? binarydataLast[i] : binarydataCenter[i];
            if (binarydata[i] > vergleichCenterLast)
            {
              binarydata[i] = vergleichCenterLast;
            }
          }
          
        } catch(Exception e)
        {
          // A decode failure is logged, and the mask keeps whatever was merged up to that point.
          LOGGER.error(e,e);
        }

        // The current frame is reset to 0, so later use of pixelDataState refers to the first
        // frame.
        pixelDataState.setCurrentFrame(0);
      } else
      {
        binarydata = ((VisibleImageStateByte)imageStateModel.getDicomImage().getVisibleImageState()).getData();
      }
      
      // Offset of the middle row of the shrunk mask, the row where the breast run is searched.
      int shrinkedRowOffset = (shrinkedImageHeight / 2) * shrinkedImageWidth;

      boolean isLeftSide = false;
      boolean isRightSide = false;

      double[] middleline = new double[shrinkedImageWidth];

      for (int i=0;i<shrinkedImageWidth;i++)
      {
        middleline[i] = binarydata[shrinkedRowOffset + i];
      }

      // Gaps shorter than NULL_MIN_SIZE shrunk pixels on this row do not split a run.
      List<Bereich> parts = getArrayParts(middleline);

      if (parts.isEmpty())
      {
        LOGGER.warn ("Cannot detect mammo position for auto shutter (first try).");
        // With no run on the middle row, the result of the rectangle shutter is returned.
        return calculateMammographyAutoShutter (dicomInformation, originalImageStateModel);
      }

      Bereich[] sortierteBereiche = parts.toArray(new Bereich[parts.size()]);
      Arrays.sort(sortierteBereiche); // Sort by size, largest first
      
      // Pick larger Part
      Bereich mamma = sortierteBereiche[0];      
      
      // The second widest run replaces the widest only if all of these hold: the widest is within
      // a third of the window width from black, the second lies farther from black, its deviation
      // exceeds 1.6 times the first's, and it is wider than 7 percent of imageWidth. For example,
      // with window centre 2000 and width 1000, means 1700 and 2300 give distances 200 and 800;
      // with deviations 50 and 100, the second is chosen.
      if (sortierteBereiche.length > 1)
      {
        Bereich mamma2 = sortierteBereiche[1];
        double[] meanStdDev1 = calculateMeanStandardDeviation (imageWidth, imageHeight, pds, mamma);
        double[] meanStdDev2 = calculateMeanStandardDeviation (imageWidth, imageHeight, pds, mamma2);
        
        double mean1 = meanStdDev1[0];
        double mean2 = meanStdDev2[0];
        
        double distanceToBlack1 = calculateDistanceToBlack (isMono1, optimizedWindow, mean1);
        double distanceToBlack2 = calculateDistanceToBlack (isMono1, optimizedWindow, mean2);

        if ((distanceToBlack1 / optimizedWindow.getWidth()) < 0.33 && distanceToBlack2 > distanceToBlack1)
        {
          double stdDev1 = meanStdDev1[1];
          double stdDev2 = meanStdDev2[1];
          
          if (stdDev2 > 1.6 * stdDev1)
          {
            if (mamma2.dimension() > (0.07 * imageWidth))
            {
              mamma = mamma2;
            }
          }          
        }
      }
      
      if (mamma != null && !parts.isEmpty()) {
        // The side follows the larger empty border on the middle row. Start 700 and end 1199 in a
        // width of 1200 leave a right gap of 0, so the breast lies on the right. Equal gaps set
        // both flags, which counts as undecided.
        if (mamma.start == shrinkedImageWidth - mamma.ende - 1) {
          isRightSide = true;
          isLeftSide = true;
        } else if (mamma.start > shrinkedImageWidth - mamma.ende - 1) {
          isRightSide = true;
        } else {
          isLeftSide = true;
        }
        
        // An undecided side falls back to the rectangle shutter.
        if (isLeftSide == isRightSide) {
          LOGGER.warn("Cannot detect mammo position for auto shutter. Trying old rect shutter calculation.");
          return calculateMammographyAutoShutter(dicomInformation, originalImageStateModel);
        }

        // The flood fill starts at the centre of the chosen run on the middle row.
        int startPixelX = (mamma.ende + mamma.start) / 2;
        int startPixelY = shrinkedImageHeight / 2;
       
        // The mask is smoothed with the 9x9 vote in filter before the fill.
        binarydata = filter(binarydata, shrinkedImageWidth, shrinkedImageHeight);
          
        double currentPixelSpacingX = pixelDataState.getCurrentPixelSpacingX();
        // A negative spacing is replaced by 200 divided by the width, for example about 0.1667 for
        // 1200 pixels.
        if (currentPixelSpacingX < 0)
        {
          currentPixelSpacingX = 200.0 / pixelDataState.getCurrentImageWidth(); 
        }
        // For example, 3 mm at spacing 0.1 gives 0.5 × 3 / 0.1 / 2 = 7.5, truncated to 7 and
        // passed to FloodFill as the leakage size.
        int leakageSize = (int) (0.5 * stripeCutOffMaxWidthInMM / currentPixelSpacingX / 2.0D);
        boolean[] filled = FloodFill.getFilled(binarydata, shrinkedImageWidth, shrinkedImageHeight, startPixelX, startPixelY, leakageSize);
     
        Rectangle2D.Double rect1 = new Rectangle2D.Double();
        // Outline of the filled region in full-image coordinates; rect1 receives its bounding
        // rectangle.
        double[] mammoOutline = getOriginalSizeOutline(filled, pds, imageWidth, imageHeight, shrinkedImageHeight, shrinkedImageWidth, startPixelX, startPixelY,
                isLeftSide, rect1);

        if (mammoOutline == null)
        {
          LOGGER.warn("MammographyTools.calculateMammographyAutoPolygonShutter() - mammo outline detection failed for the image:\n" + dicomInformation);
          return false;
        }

        if (isDebugEnabledForAnnotations())
        {
          double[] coords2 = new double[mammoOutline.length];
          // The debug polyline takes (x, y), so each pair is swapped and the 0.5 added in
          // getOriginalSizeOutline is taken off again.
          for (int j = 0; j < mammoOutline.length / 2; j++)
          {
            coords2[(2 * j)] = (mammoOutline[(2 * j + 1)] - 0.5);
            coords2[(2 * j + 1)] = (mammoOutline[(2 * j)] - 0.5);
          }
          PolylineGraphicObject pl = new PolylineGraphicObject();
          pl.setFilled(false);
          pl.setNonPersistent(true);
          pl.setImageRelative(true);
          pl.setGraphicData(coords2);
          dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(pl, Color.YELLOW, 0).setLocked(true);
          originalImageStateModel.getAnnotationModule().createGraphicAnnotation(pl, Color.YELLOW, 0).setLocked(true);
        }

        // A fresh module replaces the existing one, so any earlier shutter values are dropped.
        msm = new MammoShutterModule();
        if (securityDistanceInMM != 0.0D)
        {
          // For example, 5 mm at spacing 0.1 gives 25. Mask pixels whose Chamfer distance is below
          // ten times that, 250, are added, which grows the region by a band before the outline is
          // traced again.
          int securityDistance = (int) (securityDistanceInMM / currentPixelSpacingX / 2.0D);
          short[] distanceImage = Chamfer.getDistanceImage(filled, shrinkedImageWidth, shrinkedImageHeight, false, false);

          int index = 0;
          for (int y2 = 0; y2 < shrinkedImageHeight; y2++)
          {
            for (int x2 = 0; x2 < shrinkedImageWidth; x2++)
            {
              if (distanceImage[index] < 10 * securityDistance)
              {
                filled[index] = true;
              }
              index++;
            }
          }

          Rectangle2D.Double rect = new Rectangle2D.Double();
          double[] shutterOutline = getOriginalSizeOutline(filled, pds, imageWidth, imageHeight, shrinkedImageHeight, shrinkedImageWidth, startPixelX,
                  startPixelY, isLeftSide, rect);

          // The grown outline becomes the shutter, while the centroid and mamilla position below
          // use the ungrown mammoOutline.
          msm.setShutterPolyVertices(shutterOutline);
          msm.setShutterRect(rect);

          dicomInformation.setMammoShutterModule(msm);
        } else
        {
          msm.setShutterPolyVertices(mammoOutline);
          msm.setShutterRect(rect1);
          dicomInformation.setMammoShutterModule(msm);
        }
        
        if (isDebugEnabledForAnnotations())
        {
          addShutterRectDebugAnnotation(dicomInformation,originalImageStateModel,msm);        
        }
        
        // Calculate mamilla position and centroid only if they are not already present:
        if (msm.getMammoCentroid() == null || msm.getMamillaPosition() == null)
        {
          // Centroid of the detected outline, not of the grown shutter.
          mammoCentroid = calcCentroidOfPolygon(mammoOutline);          
          msm.setMammoCentroid(mammoCentroid);

          if (isDebugEnabledForAnnotations())
          {
            PointGraphicObject point = new PointGraphicObject();
            point.setImageRelative(true);
            point.setNonPersistent(true);
            point.setCanDisplayRelative(false);
            point.setCanFilled(false);
            point.setGraphicData(new double[] { mammoCentroid.x, mammoCentroid.y });
            dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(point, Color.RED, 0)
              .setLocked(true);
            originalImageStateModel.getAnnotationModule().createGraphicAnnotation(point, Color.RED, 0)
              .setLocked(true);
          }
          //**** find mamilla-position (only for CC, ML and oblique views)
          if (dicomInformation.getMammographyAttributes().isCranioCaudal()
                  || dicomInformation.getMammographyAttributes().isOblique()
                  || dicomInformation.getMammographyAttributes().isMedioLateral())
          {
            // The position is stored both as the calculated and as the current mamilla position;
            // it may be null when no vertex lies in the search band.
            mamillaPosition = calcMamillaPosition(mammoOutline, dicomInformation.getMammographyAttributes(), isLeftSide, pds);

            msm.setCalculatedMamillaPosition(mamillaPosition);
            msm.setMamillaPosition(mamillaPosition);

            if (isDebugEnabledForAnnotations() && mamillaPosition != null)
            {
              PointGraphicObject p = new PointGraphicObject();
              p.setImageRelative(true);
              p.setNonPersistent(true);
              p.setCanDisplayRelative(false);
              p.setCanFilled(false);
              p.setGraphicData(new double[] { mamillaPosition.x, mamillaPosition.y });
              dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(p, Color.GREEN, 0)
                .setLocked(true);
              originalImageStateModel.getAnnotationModule().createGraphicAnnotation(p, Color.GREEN, 0)
                .setLocked(true);
            }
          }
        }

        if (isDebugEnabledForAnnotations())
        {
          if (mammoCentroid != null)
          {
            PointGraphicObject point = new PointGraphicObject();
            point.setImageRelative(true);
            point.setNonPersistent(true);
            point.setCanDisplayRelative(false);
            point.setCanFilled(false);
            point.setGraphicData(new double[] { mammoCentroid.x, mammoCentroid.y });
            dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(point, Color.RED, 0)
              .setLocked(true);
            originalImageStateModel.getAnnotationModule().createGraphicAnnotation(point, Color.RED, 0)
              .setLocked(true);
          }

          if (mamillaPosition != null)
          {
            PointGraphicObject p = new PointGraphicObject();
            p.setImageRelative(true);
            p.setNonPersistent(true);
            p.setCanDisplayRelative(false);
            p.setCanFilled(false);
            p.setGraphicData(new double[] { mamillaPosition.x, mamillaPosition.y });
            dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(p, Color.GREEN, 0)
              .setLocked(true);
            originalImageStateModel.getAnnotationModule().createGraphicAnnotation(p, Color.GREEN, 0)
              .setLocked(true);
          }
        }
        
        if (LOGGER.debugIsEnabled())
        {
          LOGGER.debug("mammo shutter calculation finished");
        }

        return true;
      } else {
        LOGGER.warn("Cannot detect mammo position for auto shutter (second try).");
        return calculateMammographyAutoShutter(dicomInformation, originalImageStateModel);
      }
    }
  }

  /**
   * Calculates the mammography shutter of a viewer image: the polygon shutter of its DICOM
   * information (which falls back to the rectangle shutter, and with debug annotations on shows an
   * existing rectangle). With debug annotations on, the shutter rectangle of the module is also
   * drawn, blue, on SHUTTERRECTLAYER of the given image state (e.g. the image's original state).
   *
   * @return true if a new shutter was stored
   */
  public static boolean calculate(DicomImage image, ImageState imageState, MammoShutterModule msm)
  {
    // msm is used only for drawing. The shutter computed here is stored in the image's
    // DicomInformation, so msm shows the new rectangle only if it is that same module.
    boolean calculated = calculateMammographyAutoPolygonShutter(image.getImageStateModel().getDicomInformation());

    if (isDebugEnabledForAnnotations() && msm != null && msm.getShutterRect() != null
        && imageState != null && imageState.getInternalState() != null)
    {
      Rectangle2D.Double shutterRect = msm.getShutterRect();
      PolyShape p = new PolyShape();
      p.setRelativeDisplay(true);
      p.setSelectable(false);
      p.setEditable(false);
      p.setPersistent(false);
      // Five points close the outline, the last repeating the first. The far corner is x + width -
      // 1, so a width of 100 starting at x 10 ends at 109.
      p.setPoints2(new double[] {
              shutterRect.x, shutterRect.y,
              shutterRect.x + shutterRect.width - 1, shutterRect.y,
              shutterRect.x + shutterRect.width - 1, shutterRect.y + shutterRect.height - 1,
              shutterRect.x, shutterRect.y + shutterRect.height - 1,
              shutterRect.x, shutterRect.y
          });
      imageState.getInternalState().addGraphic(p, Color.BLUE, -1, SHUTTERRECTLAYER);
    }
    return calculated;
  }

  /**
   * Draws the rectangle as a closed five-point polyline on SHUTTERRECTLAYER of the current model,
   * when there is one, and of the original model. Layer order 1000 is set after each insertion,
   * and the same graphic object goes to both modules. Nothing is drawn when the module has no
   * rectangle.
   */
  public static void addShutterRectDebugAnnotation(DicomInformation dicomInformation, ImageStateModel originalImageStateModel, MammoShutterModule msm)
  {
    if (msm.getShutterRect() != null)
    {
      Rectangle2D.Double shutterRect = msm.getShutterRect();
      PolylineGraphicObject p = new PolylineGraphicObject();
      p.setImageRelative(true);
      p.setNonPersistent(true);
      p.setCanDisplayRelative(false);
      p.setCanFilled(false);
      p.setGraphicData(new double[] { 
              shutterRect.x, shutterRect.y,
              shutterRect.x + shutterRect.width - 1, shutterRect.y, 
              shutterRect.x + shutterRect.width - 1,shutterRect.y + shutterRect.height - 1,
              shutterRect.x,shutterRect.y + shutterRect.height - 1,
              shutterRect.x, shutterRect.y 
          });
      
      if (dicomInformation.hasCurrentImageStateModel())
      {
        dicomInformation.getCurrentImageStateModel().getAnnotationModule().createGraphicAnnotation(p, Color.BLUE, 0, 
        SHUTTERRECTLAYER).setLocked(true);
        dicomInformation.getCurrentImageStateModel().getAnnotationModule().getGraphicLayer(SHUTTERRECTLAYER).
                setGraphicLayerOrder(1000);
      }

      originalImageStateModel.getAnnotationModule().createGraphicAnnotation(p, Color.BLUE, 0, 
        SHUTTERRECTLAYER).setLocked(true);
      originalImageStateModel.getAnnotationModule().getGraphicLayer(SHUTTERRECTLAYER).setGraphicLayerOrder(1000);
    }
  }
  
  /**
   * Distance of a mean from the black end of the window: from the upper edge, centre + width / 2,
   * for MONOCHROME1, and from the lower edge, centre - width / 2, otherwise. For example, centre
   * 2000, width 1000 and mean 1700 give 200 without inversion.
   */
  private static double calculateDistanceToBlack (boolean isMono1, DicomWindow optimizedWindow, double mean1)
  {
    if (isMono1)
    {
      return (optimizedWindow.getCenter() + (optimizedWindow.getWidth()/2.0)) - mean1;
    } else
    {
      return mean1 - (optimizedWindow.getCenter() - (optimizedWindow.getWidth()/2.0));
    }
  }
  
  /**
   * Mean and sample standard deviation of the full-resolution middle row, taken over a run found
   * on the shrunk mask.
   */
  private static double[] calculateMeanStandardDeviation (int imageWidth, int imageHeight, PixelDataState pds, Bereich mamma)
  {
    // The run bounds are doubled to full resolution: 100..150 becomes 200..300, and pixels
    // 200..299 are read.
    mamma = new Bereich(mamma.start*2,mamma.ende*2);// rescale

    double sum = 0;
    
    for (int i=mamma.start;i<mamma.ende;i++)
    {
      int val = pds.getPixelValue(i, imageHeight / 2, false, true);
      sum += val;
    }
    
    int count = mamma.ende - mamma.start;
    double mean = sum/count;
    double variance = 0;
    
    for (int i=mamma.start;i<mamma.ende;i++)
    {
      int val = pds.getPixelValue(i, imageHeight / 2, false, true);
      variance += ((val - mean)*(val - mean));
    }

    double stdDev; 
    if (count > 0)
    {
      // Divides by count minus one, giving the sample deviation.
      variance /= (count - 1);
      stdDev = Math.sqrt (variance);
    } else
    {
      stdDev = 0;
    }
    return new double[] { mean, stdDev };
  }
  
  /**
   * Rejects objects without properties, placeholder objects of balanced creation, objects without
   * mammography attributes, and magnified images. When it returns true, a shutter module exists,
   * because an empty one is created if missing; both shutter methods rely on that.
   */
  private static boolean checkPreconditions (DicomInformation dicomInformation)
  {
    if (dicomInformation.properties == null) {
      if (LOGGER.debugIsEnabled()) {
        LOGGER.debug("dinfo.properties == null");
      }
      return false;
    }

    if (dicomInformation.isBalancedMammoCreation) {
      if (LOGGER.debugIsEnabled()) {
        LOGGER.debug("mammography placeholder image");
      }
      return false;
    }

    if (!dicomInformation.isEnableMammographyAttributes()) {
      if (LOGGER.debugIsEnabled()) {
        LOGGER.debug("no mammography attributes available");
      }
      return false;
    }

    if (dicomInformation.getMammographyAttributes().isMagnification()) {
      if (LOGGER.debugIsEnabled()) {
        LOGGER.debug("is magnification");
      }
      return false;
    }

    if (dicomInformation.getMammoShutterModule () == null)
    {
      dicomInformation.setMammoShutterModule (new MammoShutterModule ());
    }
 
    return true;
  }

  /**
   * Chooses the threshold offset as a histogram bin index, with bins read through getValue with
   * isMono1. The walk starts at bin 0 or 1 and stops when 90 percent of pixels are summed, or at a
   * drop below a seventh of the peak once 10 percent are summed, unless a bin above a fifth of the
   * peak follows within 20 bins. The stop bin is then moved along the descent of a smoothed
   * histogram. Returns 0 when the walk reaches the last bin.
   */
  private static double findThreshold(PixelData pixeldata, boolean isMono1,
          DicomImagePixelStatus dicomImagePixelStatus)
  {
    final double TENPERCENT =.1;
    final double NINETYPERCENT = .9;
    final double THREEPERCENT = 0.03;
    final int PEAKDISTANCE = 20;
    
    Object pixels = pixeldata.getPixelData();
    // The signed flag passed is the negation of the unsigned flag.
    Histogram histogram = DicomUtils.createGrayHistogram(pixels, !dicomImagePixelStatus.isUnsignedPixelData());
    int histoLength = histogram.getHistogram().length;
    boolean isModalityThreshold = false;
    int numberOfPixels = 0;
    // The pixel count is known only for single- and multi-frame short data; for other types it
    // stays 0.
    if (pixeldata instanceof PixelDataShort) {
      numberOfPixels = ((PixelDataShort) pixeldata).getData().length;
    } else if (pixeldata instanceof PixelDataMultiFrameShort) {
      short[][] multiFramePixelData = (short[][]) ((PixelDataMultiFrameShort) pixeldata).getPixelData();
      numberOfPixels = multiFramePixelData.length * multiFramePixelData[0].length;
    }

    int first;
    // Bin 0 is skipped when it holds less than 1 percent of the pixels.
    if (histogram.getValue(0, isMono1) < 0.01 * numberOfPixels) {
      first = 1;
    } else {
      first = 0;
    }

    int i = first;
    int sum = 0;
    int max = Integer.MIN_VALUE;
    int value;
    boolean ignorePeak = false;
    
    for (i = first; i < histoLength; i++) {

      if (sum >= NINETYPERCENT * numberOfPixels) {
        break;
      }
      value = histogram.getValue(i, isMono1);
      sum += value;
      if (value > max) {
        max = value;
      } else {
        // For example, with a peak of 7000, a bin below 1000 ends the walk, unless one of the next
        // 20 bins exceeds 1400; the walk then jumps to that bin and continues.
        if (value < max / 7 && sum > TENPERCENT * numberOfPixels) {
          int j = i;
          int valj;
          while (j < Math.min(i + PEAKDISTANCE, histoLength)) {
            valj = histogram.getValue(j, isMono1);
            if (valj > max / 5) {
              i = j;
              if (valj > max) {
                max = valj;
              }
              ignorePeak = true;
              break;
            } else {
              j++;
            }
          }

          if (ignorePeak) {
            ignorePeak = false;
          } else {
            break;
          }
        }
      }
    }

    if ( i == histoLength) {
      return 0;
    }
    
    // A stop at bin 1 triggers a search of the first 3 percent of bins for a second peak: a value
    // above a tenth of the main peak, followed by a drop below a seventh of it, moves i there.
    // Without such a peak, isModalityThreshold stays set unless the summed count exceeds the peak
    // by more than 1 percent of all pixels. While it is set, i is returned without the smoothing
    // step.
    if (i == 1) {
      isModalityThreshold = true;
      int max2 = Integer.MIN_VALUE;

      for (int j = 1; j < THREEPERCENT * histoLength; j++) {

        value = histogram.getValue(j, isMono1);
        sum += value;
        if (value > max2) {
          max2 = value;
        }
        if (max2 > max / 10 && value < max2 / 7) {
          i = j;
          isModalityThreshold = false;
          break;
        }
      }

      if (sum - max > .01 * numberOfPixels) {
        isModalityThreshold = false;
      }
    }

    if (!isModalityThreshold) {
      final int offset = 1;

      // The histogram is smoothed with the 3-tap Gaussian kernel, dividing by the sum of the
      // weights that fit inside the array at the ends.
      int[] smooth = new int[histoLength];
      for (int j = 0; j < histoLength; j++) {
        int start = Math.max(0, j - offset);
        int end = Math.min(histoLength - 1, j + offset);
        double s = 0;
        double weightSum = 0;
        for (int k = start; k <= end; k++) {
          double weight = kernel[k - j + offset];
          weightSum += weight;
          s += weight * histogram.getValue(k, isMono1);
        }
        smooth[j] = (int)(s / weightSum);
      }

      // From i, the index moves forward while each next smoothed bin is at most 70 percent of the
      // previous one, for at most 1 percent of the bins. For example, 1000, 600, 350, 300 stops at
      // the bin holding 350, because 300 exceeds 245.
      int lastValue = smooth[i];
      int end = Math.min(histoLength, i + (int)(0.01 * histoLength)) - 1;
      for (; i < end; i++) {
        value = smooth[i + 1];
        if (value > 0.7 * lastValue) {
          break;
        } else {
          lastValue = value;        
        }
      }
    }
    // Releases the histogram before the bin index is returned as the threshold offset.
    histogram.destroy();
    return i;
  }

  /**
   * Turns the filled shrunk mask into a full-resolution polygon. From the start pixel it walks
   * along the row, left for the left side and right otherwise, to the last filled pixel, traces
   * the border there with ImageProcessing.chain8, and compresses the chain. Points are stored as
   * (y, x) pairs, and rect receives their bounding box. Returns null when no chain is found.
   */
  private static double[] getOriginalSizeOutline(boolean[] filled, PixelDataState pds, int imageWidth, int imageHeight,
          int shrinkedImageHeight, int shrinkedImageWidth, int startPixelX, int startPixelY, boolean isLeftSide,
          Rectangle2D.Double rect) {
    if (isLeftSide) {
      while (startPixelX - 1 >= 0 && filled[(startPixelY * shrinkedImageWidth + startPixelX - 1)]) {
        startPixelX--;
      }
    } else {
      while (startPixelX + 1 < shrinkedImageWidth && filled[(startPixelY * shrinkedImageWidth + startPixelX + 1)]) {
        startPixelX++;
      }
    }

    int startdirection = isLeftSide ? 2 : 6;
    ArrayList<Point> chaincode = ImageProcessing.chain8(filled, shrinkedImageWidth, shrinkedImageHeight, startPixelX, startPixelY, startdirection);

    if (chaincode == null) {
      return null;
    }

    ImageProcessing.compressChaincode(chaincode);
    double[] coords = new double[chaincode.size() * 2];

    Point2D.Double tlhc = new Point2D.Double(imageWidth, imageHeight);
    Point2D.Double brhc = new Point2D.Double(0.0D, 0.0D);

    for (int i = 0; i < chaincode.size(); i++)
    {
      Point p = chaincode.get(i);

      // The centre of each shrunk pixel is doubled and mapped back; shrunk pixel (10, 20) becomes
      // (21, 41) before the transform.
      Point2D.Double p1 = pds.retransformPoint((p.x + 0.5) * 2.0D, (p.y + 0.5) * 2.0D);
      // Points within one pixel of an edge snap to it: 0.8 becomes 0, and in a height of 3000,
      // 2999.2 becomes 3000, so the outline reaches the image border.
      if (p1.y <= 1.0D)
        p1.y = 0.0D;
      else if (p1.y >= imageHeight - 1) {
        p1.y = imageHeight;
      }
      if (p1.x <= 1.0D)
        p1.x = 0.0D;
      else if (p1.x >= imageWidth - 1) {
        p1.x = imageWidth;
      }
      if (p1.x < tlhc.x)
        tlhc.x = p1.x;
      if (p1.x > brhc.x) {
        brhc.x = p1.x;
      }
      if (p1.y < tlhc.y)
        tlhc.y = p1.y;
      if (p1.y > brhc.y)
        brhc.y = p1.y;
      p1.x += 0.5D;
      p1.y += 0.5D;
      coords[(2 * i)] = p1.y;
      coords[(2 * i + 1)] = p1.x;
    }
    rect.x = Math.min(tlhc.x, brhc.x);
    rect.y = Math.min(tlhc.y, brhc.y);
    // Width and height are the bounding span plus one.
    rect.width = (Math.max(tlhc.x, brhc.x) - rect.x + 1.0D);
    rect.height = (Math.max(tlhc.y, brhc.y) - rect.y + 1.0D);
    return coords;
  }

  /**
   * Number of taps of the Gaussian kernel used by findThreshold.
   */
  private static final int KERNEL_SIZE = 3;
  /**
   * The mask filter's window is 9 pixels wide and high; OFFSET, 4, is its half size.
   */
  private static final int FILTER_SIZE = 9;
  private static final int OFFSET = (FILTER_SIZE - 1) / 2;
  private static final int WINDOW_SIZE = 20;

  /**
   * Gaussian weights with sigma 0.75 for offsets -1, 0 and 1: about 0.41, 1 and 0.41.
   */
  final private static double[] kernel = new double[KERNEL_SIZE];
  static {
    final double sigma = 0.75;
    double sigsq = sigma * sigma;
    for (
            int i = 0;
            i < KERNEL_SIZE;
            i++) {
      // Integer division makes the centre index 1, so x runs through -1, 0 and 1.
      double x = i - (KERNEL_SIZE - 1) / 2;
      kernel[i] = Math.exp(-0.5 * x * x / sigsq);
    }
    // The angle property is read once, at class load, in degrees. A value that does not parse
    // keeps 25 degrees and logs a warning.
    final String propertyString = System.getProperty("jx.mammo.mamillaDetectionAngleMLO");
    if (propertyString != null)
    {
      try {
        MAMILLA_DETECTION_ANGLE_MLO = Double.parseDouble(propertyString) * Math.PI / 180.0;
      } catch (Exception nfe) {
        LOGGER.warn("Property jx.mammo.mamillaDetectionAngleMLO cannot be parsed! Please check configuration!");
      }
    }
  }

  /**
   * Smooths a binary mask with a 9x9 neighbourhood vote, writing -1 where the vote passes and
   * leaving 0 elsewhere. With one thread it runs inline. Otherwise the rows are split into bands,
   * one task each, and each task writes only its own rows of the new array while reading the
   * shared input. For example, height 1000 with 3 threads gives rows 0..333, 334..666 and
   * 667..999, the first band taking the remainder.
   */
  private static byte[] filter(byte[] image, int width, int height) {
    byte[] filteredimage = new byte[image.length];

    int numberOfThreads = ThreadPool.getNumberOfThreads();
    if (numberOfThreads == 1) {
      filter(width, height, image, filteredimage, 0, height);
    } else {
      ExecutorService executor = ThreadPool.getExecutor();

      final CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
      int step = height / numberOfThreads;
      int remain = height % numberOfThreads;
      int start = 0;
      int end = step + remain;
      Runnable task;

      for (int i = 0; i < numberOfThreads; i++) {
        if (i > 0) {
          start = end;
          end = start + step;
        }
        final int startIndex = start;
        final int endIndex = end;
        task = new Runnable() {
          public void run() {
            try {
              filter(width, height, image, filteredimage, startIndex, endIndex);
            } catch (Exception e) {
              LOGGER.error(e, e);
            } finally {
              doneSignal.countDown();
            }
          }
        };
        executor.execute(task);
      }
      boolean interrupted = false;
      // Waits until every task has counted down. An interruption is logged and waiting resumes,
      // and the thread's interrupt flag is restored afterwards.
      while (doneSignal.getCount() > 0) {
        try {
          doneSignal.await();
        } catch (InterruptedException e) {
          LOGGER.warn("wait failed " + e, e);
          interrupted = true;
        }
      }
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
    return filteredimage;
  }

  /**
   * Processes rows start to end - 1 with a sliding 9-wide window. The first pixel counts columns
   * 0..4; columns are then added up to x + 4, in the middle one column leaves and one enters per
   * step, and at the right edge columns only leave. A pixel is set when the nonzero count exceeds
   * half the zero count: in a full 81-pixel window, 28 set pixels pass (28 > 53 / 2 = 26) and 27
   * do not.
   */
  private static void filter(int width, int height, byte[] image, byte[] filteredimage, int start, int end)
  {
    int startY, endY, countTrue, countFalse, rowOffset, index, addRow, removeRow, x, y;
    
    index = start * width;
    for (y = start; y < end; y++) {
      // The window is clipped at the top and bottom of the image, so border rows vote over fewer
      // rows.
      startY = Math.max(0, y - OFFSET);
      endY = Math.min(height - 1, y + OFFSET);
      countTrue = 0;
      countFalse = 0;
      for (int j = startY; j <= endY; j++) {
        rowOffset = j * width;
        for (int i = 0; i <= OFFSET; i++) {
          if (image[rowOffset + i] != 0) {
            countTrue++;
          } else {
            countFalse++;
          }
        }
      }
      if (countTrue > countFalse / 2) {
        filteredimage[index] = (byte) -1;
      }
      index++;

      for (x = 1; x < OFFSET + 1; x++) {
        addRow = x + OFFSET;
        for (int j = startY; j <= endY; j++) {
          if (image[j * width + addRow] != 0) {
            countTrue++;
          } else {
            countFalse++;
          }
        }
        if (countTrue > countFalse / 2) {
          filteredimage[index] = (byte) -1;
        }
        index++;
      }

      for (x = OFFSET + 1; x < width - OFFSET; x++) {
        removeRow = x - OFFSET - 1;
        addRow = x + OFFSET;
        for (int j = startY; j <= endY; j++) {
          rowOffset = j * width;
          if (image[rowOffset + removeRow] != 0) {
            countTrue--;
          } else {
            countFalse--;
          }
          if (image[rowOffset + addRow] != 0) {
            countTrue++;
          } else {
            countFalse++;
          }
        }
        if (countTrue > countFalse / 2) {
          filteredimage[index] = (byte) -1;
        }
        index++;
      }

      for (x = width - OFFSET; x < width; x++) {
        removeRow = x - OFFSET - 1;
        for (int j = startY; j <= endY; j++) {
          if (image[j * width + removeRow] != 0) {
            countTrue--;
          } else {
            countFalse--;
          }
        }
        if (countTrue > countFalse / 2) {
          filteredimage[index] = (byte) -1;
        }
        index++;
      }
    }
  }

  /**
   * Shoelace centroid of vertices stored as (y, x), returned as (x, y). Only consecutive vertex
   * pairs are summed, so the polygon is closed only when the last vertex repeats the first. For
   * example, (x, y) vertices (0,0), (2,0), (2,2), (0,2), (0,0) give area 4 and centroid (1, 1).
   */
  private static Point2D.Double calcCentroidOfPolygon(double[] coords)
  {
    double area = 0.0;
    double centerX = 0.0;
    double centerY = 0.0;
    
    double xi,yi,xiPlus1,yiPlus1,d;

    for (int i = 0; i < coords.length / 2 - 1; i++) {
      yi = coords[(2 * i)];
      xi = coords[(2 * i + 1)];
      yiPlus1 = coords[(2 * i + 2)];
      xiPlus1 = coords[(2 * i + 3)];
      d = xi * yiPlus1 - xiPlus1 * yi;
      area += d;
      centerX += (xi + xiPlus1) * d;
      centerY += (yi + yiPlus1) * d;
    }

    area /= 2.0;
    centerX /= (6.0D * area);
    centerY /= (6.0D * area);
    
    return new Point2D.Double(centerX, centerY);
  }

  /**
   * Picks one outline vertex, considering only vertices whose y lies strictly inside a band that
   * leaves out a twentieth of the height at top and bottom. For CC and straight ML views, the
   * vertex with the largest transformed x is chosen on the left side and the smallest on the
   * right. For oblique views the transformed point is first rotated by the configured angle. The
   * vertex is returned in outline coordinates, or null if none lies in the band.
   */
  private static Point2D.Double calcMamillaPosition(double[] coords, MammographyAttributes mammographyAttributes,
          boolean isLeftSide, PixelDataState pds)
  {
    double x;
    double y;
    Point2D.Double mamillaPosition = null;
    int imageHeight = pds.getImageHeight();
    // For example, a height of 3000 gives the band 150..2850, both ends excluded.
    int upperClip = imageHeight / 20; // find a possible mamilla position a minimum of imageheight/20 from the top
    int lowerClip = imageHeight - upperClip; // and a minimum of imageheight/20 from the bottom - otherwise this is obvious not the viewposition of interest


    if (mammographyAttributes.isCranioCaudal()
            || (mammographyAttributes.isMedioLateral() && !mammographyAttributes.isOblique()))
    {
      if (isLeftSide) {
        double maxX = -1.7976931348623157E+308D;
        for (int i = 0; i < coords.length; i += 2) {
          y = coords[i];
          x = coords[(i + 1)];

          if (y > upperClip && y < lowerClip)
          {
            Point2D.Double p = pds.transformPoint(x, y);
            if (p.x > maxX) {
              maxX = p.x;
              mamillaPosition = new Point2D.Double(x, y);
            }
          }
        }
      } else
      {
        double minX = 1.7976931348623157E+308D;
        for (int i = 0; i < coords.length; i += 2) {
          y = coords[i];
          x = coords[(i + 1)];
          if (y > upperClip && y < lowerClip)
          {
            Point2D.Double p = pds.transformPoint(x, y);
            if (p.x < minX) {
              minX = p.x;
              mamillaPosition = new Point2D.Double(x, y);
            }
          }
        }
      }
    } else {
      if (isLeftSide) {
        double cos = Math.cos(-MAMILLA_DETECTION_ANGLE_MLO);
        double sin = Math.sin(-MAMILLA_DETECTION_ANGLE_MLO);

        double maxX = -1.7976931348623157E+308D;
        double xroti;

        for (int i = 0; i < coords.length; i += 2)
        {
          y = coords[i];
          x = coords[(i + 1)];

          if (y > upperClip && y < lowerClip)
          {
            Point2D.Double p = pds.transformPoint(x, y);
            // With the default 25 degrees, this is 0.906 x + 0.423 y, so points with larger y
            // count as farther right.
            xroti = p.x * cos - p.y * sin;

            if (xroti > maxX) {
              maxX = xroti;
              mamillaPosition = new Point2D.Double(x, y);
            }
          }
        }
      } else
      {
        double cos = Math.cos(MAMILLA_DETECTION_ANGLE_MLO);
        double sin = Math.sin(MAMILLA_DETECTION_ANGLE_MLO);

        double minX = 1.7976931348623157E+308D;
        double xroti;

        for (int i = 0; i < coords.length; i += 2)
        {
          y = coords[i];
          x = coords[(i + 1)];
          if (y > upperClip && y < lowerClip) {
            Point2D.Double p = pds.transformPoint(x, y);
            
            // For the right side the angle is +25 degrees, giving 0.906 x - 0.423 y, and the
            // minimum is taken.
            xroti = p.x * cos - p.y * sin;

            if (xroti < minX)
            {
              minX = xroti;
              mamillaPosition = new Point2D.Double(x, y);
            }
          }
        }
      }
    }
    
    return mamillaPosition;
  }
  
  
  /**
   * Uses the class logger.
   */
  public static void configure(ConfigurationElement mammoAutoShutterCfg) throws ConfigurationException {
    configure(mammoAutoShutterCfg, LOGGER);
  }
  
  /**
   * Only attributes present in the element change a value, and a null element changes nothing.
   * Both values feed the single-argument polygon shutter.
   */
  public static void configure(ConfigurationElement mammoAutoShutterCfg, Logger log) throws ConfigurationException {
    if (mammoAutoShutterCfg != null) {
      if (mammoAutoShutterCfg.checkForAttribute("stripeCutOffMaxWidth")) {
        MammographyTools.stripeCutOffMaxWidthInMM = mammoAutoShutterCfg.getDoubleValue("stripeCutOffMaxWidth");
        if (log.debugIsEnabled()) {
          log.debug("MammographyTools: _stripeCutOffMaxWidth = " + MammographyTools.stripeCutOffMaxWidthInMM);
        }
      }
      
      if (mammoAutoShutterCfg.checkForAttribute("securityDistance")) {
        MammographyTools.securityDistanceInMM = mammoAutoShutterCfg.getDoubleValue("securityDistance");
        if (log.debugIsEnabled()) {
          log.debug("MammographyTools: _securityDistanceInMM = " + securityDistanceInMM);
        }
      }
    }
  }
  
  public static double getStripeCutOffMaxWidthInMM() {
    return stripeCutOffMaxWidthInMM;
  }

  public static void setStripeCutOffMaxWidthInMM(double stripeCutOffMaxWidthMM) {
    // Takes effect on the next call of the single-argument polygon shutter.
    MammographyTools.stripeCutOffMaxWidthInMM = stripeCutOffMaxWidthMM;
  }

  public static double getSecurityDistanceInMM() {
    return securityDistanceInMM;
  }

  public static void setSecurityDistanceInMM(double securityDistanceMM) {
    // Takes effect on the next call of the single-argument polygon shutter; 0 skips the growth
    // band around the outline.
    MammographyTools.securityDistanceInMM = securityDistanceMM;
  } 
  
  /**
  * Dicom Tag: (0020,0032) - Image Position (Patient) -> DS -> (x\y\z)
  * 
  * The displacement between the first two planes is calculated with the image position and 
  * the following formula: 
  * <code>
  * image_displacement = Math.sqrt(pow((x1-x2), 2) + pow((y1-y2), 2) + pow((z1-z2), 2));
  * </code>
  * 
  * Only meaningful for tomosynthesis images.
  * 
  * @param dicomInformation The image for which the tomosynthesis z-spacing should be determined.
  * @return the tomosynthesis z-spacing or <code>0.0</code> if the information is not present.
  */
  public static double getTomosynthesisZSpacing (DicomInformation dicomInformation) {
    // Euclidean distance between the image positions of the first two per-frame items; for
    // example, (0, 0, 10) and (0, 0, 11) give 1.0. A missing item, sequence or element, or any
    // exception, returns 0.0.
    double[][] slicePositions = {{0.0, 0.0, 0.0}, {0.0, 0.0, 0.0}};
    for (int i = 0; i < 2; i++) {
      try {
        DicomModule perFrameFunctionalGroupsSeq = dicomInformation.dicomObj.getDicomModuleFromSequence(DicomTagNames.TAG_perFrameFunctionalGroupsSequence, i);
        if (perFrameFunctionalGroupsSeq == null) {
          LOGGER.warn("Could not determine BTO slice spacing. Reason: perFrameFunctionalGroupsSequence doesn't exists");
          return 0.0;
        }
        DicomModule planePositionSequ = perFrameFunctionalGroupsSeq.getDicomModuleFromSequence(DicomTagNames.TAG_planePositionSequence);
        if (planePositionSequ == null) {
          LOGGER.warn("Could not determine BTO slice spacing. Reason: perFrameFunctionalGroupsSequence::planePositionSequence doesn't exists");
          return 0.0;
        }
        DicomElement imagePositionPatient = planePositionSequ.getDicomElementList().getDicomElement(BaseDicomTagNames.TAG_imagePositionPatient);
        if (imagePositionPatient != null) {
          // We assume, that the block containing x,y, and z is exactly this order
          slicePositions[i][0] = imagePositionPatient.getValueAsDouble(0);
          slicePositions[i][1] = imagePositionPatient.getValueAsDouble(1);
          slicePositions[i][2] = imagePositionPatient.getValueAsDouble(2);
        } else {
          LOGGER.warn("Could not determine BTO slice spacing. Reason: perFrameFunctionalGroupsSequence::planePositionSequ::imagePositionPatient doesn't exists");
          return 0.0;
        }
      } catch (Exception e) {
        LOGGER.error("Could not determine BTO slice spacing. Reason: {}", e);
        return 0.0;
      }
    }
    return Math.sqrt(Math.pow(slicePositions[0][0] - slicePositions[1][0], 2) +
                    Math.pow(slicePositions[0][1] - slicePositions[1][1], 2) +
                    Math.pow(slicePositions[0][2] - slicePositions[1][2], 2));
  }
}
