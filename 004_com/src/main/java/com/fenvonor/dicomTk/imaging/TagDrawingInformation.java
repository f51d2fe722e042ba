package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ByteArrayElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>TagDrawingInformation</code> describes how to draw a specific Dicom-Tag
 * for an image. There are 2 kinds of tag-drawing information:
 * <ul>
 * <li><code>TagDrawingInformations</code> without information regarding the
 * Dicom-image to be drawn.</li>
 * <li><code>ConcreteTagDrawingInformations</code> which hold all information
 * as well as the textual representation of the information to be drawn.</li>
 * </ul>
 * 
 * @see ConcreteTagDrawingInfo
 */
public class TagDrawingInformation implements Serializable
{
  /**
   * Changing this value makes previously serialized instances unreadable by Java deserialization.
   */
  static final long serialVersionUID = 8285481913206532720L;
  
  private static volatile Logger logger = LoggerFactory.getInstance("jx.vb..gui.tagdrawinfo");
  
  /**
   * Test whether the TagDrawingInformation matches a given DicomObject,
   * i.e. whether all of its conditions match.
   * 
   * @param dicomObject
   * @return
   */
  public boolean matches(DicomObject dicomObject)
  {
    int i;
    // Every condition must hold; an empty array matches every object. The array itself must not be
    // null.
    for (i = 0; i < condition.length; i++) {
      TagDrawingCondition tdc = condition[i];
      
      if (tdcMatches(tdc, dicomObject) == false) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Test whether a given TagDrawingCondition tdc matches to a given
   * dicomObject.
   * 
   * @param tdc
   *          The tag drawing condition.
   * @param dicomObject
   *          The desired image to be visualized.
   * @return <code>true</code>, if the tag drawing condition is fulfilled,
   *         otherwise <code>false</code>.
   */
  private boolean tdcMatches(TagDrawingCondition tdc, DicomObject dicomObject)
  {
    if (tdc.conditionTrue()) {
      return true;
    }
    // For the modality tag the series module's modality is consulted first; if it differs, the
    // element lookup below still gets a chance to match.
    if (tdc.getTagNumber() == DicomTagNames.TAG_modality.getTagNumber()) {
      if (tdc.getValueAsString().equals(dicomObject.getSeriesModule().getModality())) {
        return true;
      }
    }
    DicomElement element = dicomObject.getDicomElement(tdc.getTagNumber());
    if (element == null) {
      return false;
    }
    // An element that is present but holds no values never matches.
    if (element.getValueMultiplication() == 0) {
      return false;
    }
    try {
      if (tdc.valueIsStringBased()) {
        // Only the first value (index 0) is compared, independent of valueNumber1 and
        // valueNumber2.
        String valueString1 = element.getValueAsString(0);
        String valueString2 = tdc.getValueAsString();
        // String.equals is exact and case-sensitive, so "ct" does not match "CT".
        return valueString1.equals(valueString2);
      }
      if (tdc.valueIsIntegerBased()) {
        int value1 = element.getValueAsInt(0);
        int value2 = tdc.getValueAsInt();
        return value1 == value2;
      }
      return false;
    }
    catch (InvalidDataException e) {
      // A value that cannot be read is logged and counts as a non-match instead of aborting the
      // whole test.
      logger.error("Error in TagDrawingInformation.tdcMatches() " + e, e);
      return false;
    }
  }
  
  /**
   * The conditions to checked prior to show the tag.
   */
  private TagDrawingCondition[] condition;
  /**
   * The dicom descriptor for the field to be drawn.
   */
  private DicomTag tagNumber1;
  /**
   * Index of element that has to be used for visualization.
   */
  private int valueNumber1 = 0;

  /**
   * The second Dicom descriptor for an additional data field to be drawn, 
   * <code>null</code> if no such field shall be drawn.
   */
  private DicomTag tagNumber2;
  
  /**
   * Index of element that has to be used for visualization.
   */
  private int valueNumber2 = 0;

  /**
   * The separation string used to separate the two fields.
   */
  private String separator;
  /**
   * Suffix of entry to be drawn.
   */  
  private String suffix;
  /**
   * The description to be drawn in front of the values. 
   */  
  private String description;
  /**
   * The location for the dicom-values to be displayed (one of the {@link ConcreteTagDrawingInfo#LOCATION_TOP_LEFT}, 
     * {@link ConcreteTagDrawingInfo#LOCATION_TOP_RIGHT},{@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_LEFT} or
     * {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_RIGHT}).
   */
  private int location;
  
  /**
   * Factor by which value shall be multiplied before printing.
   * Null if no manipulation required.
   */
  private Double multiplicator;

  /**
   * Number of fractional digits for formatting, null if no special number format.
   */
  private Integer fractionalDigits;
  
  /**
   * Passed unchanged to every ConcreteTagDrawingInfo this instance creates.
   */
  private boolean isPatientInfo;
  
  /**
   * Constructs a new information describing the formatting of some information
   * to be drawn. That way, it may be used to specify the <code>CT</code> as
   * the condition to be evaluated by using the
   * {@link DicomTagNames#TAG_modality} descriptor.
   * 
   * @param condition
   *            The condition to be checked prior to show the tag.
   * @param description
   *            The description to be used for the tag, e.g. patients name.
   * @param tagNumber1
   *            The dicom tag for the first descriptor for a field to be drawn.
   * @param valueNumber1
   *            The element index in case of a multiplicity.
   * @param separator
   *            The separation string used to separate the two fields.
   * @param tagNumber2
   *            The second dicom tag for an additional field to be drawn.
   * @param valueNumber2
   *            The element index in case of a multiplicity.
   * @param suffix
   *            The suffix to be appended to the text.
   * @param location
   *            The location for the dicom-values to be displayed (one of
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_LEFT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_RIGHT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_LEFT} or
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_RIGHT}).
   * @param multiplicatorI
   *            The number by which the value is multiplied before it is printed.
   *            If <code>null</code> the value remains unchanged.
   * @param fractionalDigitsI
   *            The number of fractional digits for formatting, null for no special formatting.
   */
  public TagDrawingInformation(TagDrawingCondition[] condition, String description, DicomTag tagNumber1,
      int valueNumber1, String separator, DicomTag tagNumber2, int valueNumber2, String suffix, int location, Double multiplicatorI,
      Integer fractionalDigitsI)
  {
    // Delegates with isPatientInfo set to false.
    this(condition, description, tagNumber1, valueNumber1, separator, tagNumber2, valueNumber2, suffix, location, multiplicatorI, fractionalDigitsI, false);
  }

  /**
   * Constructs a new information describing the formatting of some information
   * to be drawn. That way, it may be used to specify the <code>CT</code> as
   * the condition to be evaluated by using the
   * {@link DicomTagNames#TAG_modality} descriptor.
   * 
   * @param condition
   *            The condition to be checked prior to show the tag.
   * @param description
   *            The description to be used for the tag, e.g. patients name.
   * @param tagNumber1
   *            The dicom tag for the first descriptor for a field to be drawn.
   * @param valueNumber1
   *            The element index in case of a multiplicity.
   * @param separator
   *            The separation string used to separate the two fields.
   * @param tagNumber2
   *            The second dicom tag for an additional field to be drawn.
   * @param valueNumber2
   *            The element index in case of a multiplicity.
   * @param suffix
   *            The suffix to be appended to the text.
   * @param location
   *            The location for the dicom-values to be displayed (one of
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_LEFT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_RIGHT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_LEFT} or
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_RIGHT}).
   * @param multiplicator
   *            The multiplicator to be used, left <code>null</code> if no
   *            multiplication is required.
   * @param fractionalDigits The number of fractions used to be displayed within a
   * 			floating point number. 
   * @param isPatientInfo
   *            Do the tags provide patient information?
   */
  public TagDrawingInformation(TagDrawingCondition[] condition, String description, DicomTag tagNumber1,
      int valueNumber1, String separator, DicomTag tagNumber2, int valueNumber2, String suffix, int location, Double multiplicator,
      Integer fractionalDigits, boolean isPatientInfo )
  {
    this.condition = condition;
    this.tagNumber1 = tagNumber1;
    this.valueNumber1 = valueNumber1;
    this.tagNumber2 = tagNumber2;
    this.valueNumber2 = valueNumber2;
    this.separator = separator;
    this.suffix = suffix;
    this.description = description;
    this.location = location;
    this.multiplicator = multiplicator;
    this.fractionalDigits = fractionalDigits;
    this.isPatientInfo = isPatientInfo;
  }
  

  /**
   * Constructs a new information describing the formatting of some information
   * to be drawn. That way, it may be used to specify the <code>CT</code> as
   * the condition to be evaluated by using the
   * {@link DicomTagNames#TAG_modality} descriptor.<br>
   * The second tag is set to <code>null</code>. That way, only one field
   * may be drawn at the given location.
   * 
   * @param condition
   *            The condition to be checked prior to show the tag.
   * @param description
   *            The description to be used for the tag, e.g. patients name.
   * @param tagNumber1
   *            The dicom tag for the first descriptor for a field to be drawn.
   * @param valueNumber1
   *            The element index in case of a multiplicity.
   * @param suffix
   *            The suffix to be appended to the text.
   * @param location
   *            The location for the dicom-values to be displayed (one of
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_LEFT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_RIGHT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_LEFT} or
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_RIGHT}).
   * @param multiplicatorI
   *            The number by which the value is multiplied before it is printed.
   *            If <code>null</code> the value remains unchanged.
   * @param fractionalDigitsI
   *            The number of fractional digits for formatting, null for no special formatting.
   */
  public TagDrawingInformation(TagDrawingCondition[] condition, String description, DicomTag tagNumber1,
      int valueNumber1, String suffix, int location, Double multiplicatorI, Integer fractionalDigitsI)
  {
    // Delegates with isPatientInfo set to false.
    this(condition, description, tagNumber1, valueNumber1, suffix, location, multiplicatorI, fractionalDigitsI, false);
  }
  

  /**
   * Constructs a new information describing the formatting of some information
   * to be drawn. That way, it may be used to specify the <code>CT</code> as
   * the condition to be evaluated by using the
   * {@link DicomTagNames#TAG_modality} descriptor.<br>
   * The second tag is set to <code>null</code>. That way, only one field
   * may be drawn at the given location.
   * 
   * @param condition
   *            The condition to be checked prior to show the tag.
   * @param description
   *            The description to be used for the tag, e.g. patients name.
   * @param tagNumber1
   *            The dicom tag for the first descriptor for a field to be drawn.
   * @param valueNumber1
   *            The element index in case of a multiplicity.
   * @param suffix
   *            The suffix to be appended to the text.
   * @param location
   *            The location for the dicom-values to be displayed (one of
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_LEFT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_TOP_RIGHT},
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_LEFT} or
   *            {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_RIGHT}).
   * @param multiplicatorI
   *            The number by which the value is multiplied before it is printed.
   *            If <code>null</code> the value remains unchanged.
   * @param fractionalDigitsI
   *            The number of fractional digits for formatting, null for no special formatting.
   * @param isPatientInfo
   *            Do the tags provide patient information?
   */
  public TagDrawingInformation(TagDrawingCondition[] condition, String description, DicomTag tagNumber1,
      int valueNumber1, String suffix, int location, Double multiplicatorI, Integer fractionalDigitsI, boolean isPatientInfo)
  {
    this.condition = condition;
    this.tagNumber1 = tagNumber1;
    this.valueNumber1 = valueNumber1;
    // The single-field form fixes tagNumber2 to null and the separator to "", so only tagNumber1
    // contributes text.
    this.tagNumber2 = null;
    this.valueNumber2 = 0;
    this.separator = "";
    this.suffix = suffix;
    this.description = description;
    this.location = location;
    this.multiplicator = multiplicatorI;
    this.fractionalDigits = fractionalDigitsI;
    this.isPatientInfo = isPatientInfo;
  }
  
  /**
   * This methods creates a textual representation for a the DicomImage to be
   * drawn according to the configuration specified by the
   * TagDrawingInformation. Returns <code>null</code> if the resulting text
   * is empty or a value index is invalid.
   * 
   * @param image
   *            The image model.
   * @return The <code>ConcreteTagDrawingInfo</code> describing, i.e.
   *         formatting the annotation's text to be drawn.
   */
  public ConcreteTagDrawingInfo createConcreteTagDrawingInfo(DicomImage image) 
  {
    DicomObject dicomObject = image.dicomObject;
    String concreteOverlayText = null;
    // Defaults when not configured: factor 1.0 leaves the value unchanged, and -1 is passed on as
    // the digit count.
    double multVal = 1.0;
    int fractionalDigitsVal = -1;
    if (multiplicator != null) {
      multVal = multiplicator.doubleValue();
    }
    if (fractionalDigits != null) {
      fractionalDigitsVal = fractionalDigits.intValue();
    }

    DicomElement element = dicomObject.getDicomElement(tagNumber1);
    try
    {
      // The index must lie within the value count: with 3 values, valueNumber1 may be 0, 1 or 2.
      // Hidden tags and absent elements leave the first text null.
      if (image.hiddenTags.contains(tagNumber1) == false && element != null && element.getValueMultiplication() > valueNumber1)
      {
        // The patient ID is taken verbatim, so no scaling or number formatting is applied to it.
        if (tagNumber1.equals(DicomTagNames.TAG_patientsID)) {
          // do not use formatter
          concreteOverlayText = element.getValueAsString(valueNumber1);
        }
        else {
          concreteOverlayText = element.getValueAsScaledDouble(valueNumber1, multVal, fractionalDigitsVal);
          // When scaling yields no text, the formatter's error text is shown instead of dropping
          // the field.
          if (concreteOverlayText == null) {
            concreteOverlayText = DicomElementFormaterFactory.getDicomElementFormater().formatError(element, valueNumber1);
          }
        }
      }
      // A byte-array element's own text overrides the formatted value; a blank one clears the
      // first field entirely.
      final String concreteOverlayText2 = (image.hiddenTags.contains(tagNumber1) == false && element != null && element.getValueMultiplication() > valueNumber1)
          ? getStringValueForUNValueRepElement(element) : null;
      if (concreteOverlayText2 != null) {
        if (!concreteOverlayText2.trim().isEmpty()) {
          concreteOverlayText = concreteOverlayText2;
        }
        else {
          concreteOverlayText = null;
        }
      }

      // element is reused here, so the NumberFormatException handler below reports whichever
      // element was fetched last.
      element = dicomObject.getDicomElement(tagNumber2);
      // Same rules as the first field: not hidden, present, and valueNumber2 below the value
      // count.
      if (image.hiddenTags.contains(tagNumber2) == false && element != null && element.getValueMultiplication() > valueNumber2)
      {
        String secondText = null;
        if (tagNumber2.equals(DicomTagNames.TAG_patientsID)) {
          // do not use formatter
          secondText = element.getValueAsString(valueNumber2);
        }
        else  {
          secondText = element.getValueAsScaledDouble(valueNumber2, multVal, fractionalDigitsVal);
          if (secondText == null) {
            secondText = DicomElementFormaterFactory.getDicomElementFormater().formatError(element, valueNumber2);
          }
        }
        // Unlike the first field, byte-array text replaces secondText here even when it is blank.
        if (secondText != null) {
          String tentativeText2 = getStringValueForUNValueRepElement(element);
          if (tentativeText2 != null) {
            secondText = tentativeText2;
          }
          // The separator appears only between two fields; a lone second field is shown without
          // it. With separator "x", "512" and "512" give "512x512".
          if (concreteOverlayText == null) {
            concreteOverlayText = secondText;
          }
          else {
            concreteOverlayText += separator + secondText;
          }
        }
      }
      // This check runs before the suffix is appended, so a suffix alone never produces an entry.
      if ((concreteOverlayText == null) || concreteOverlayText.trim().isEmpty()) {
        return null; // refuse to return empty String
      }
      if (suffix != null) {
        concreteOverlayText += suffix;
      }
    }
    catch (NumberFormatException ex)
    {
      // On a number format error the element's toString() becomes the text, and the suffix and the
      // empty check are skipped; with no element the text stays as built so far, possibly null.
      if (element != null) {
      	concreteOverlayText = element.toString();
      }
    }
    catch (NoValidValueIndexException nvie) {
      // An out-of-range value index suppresses the whole entry; the caller gets null.
      logger.error("createConcreteTagDrawingInfo failed:" + nvie, nvie);
      return null;
    }
  
    // Only configured tags are listed, the first tag before the second.
    List<DicomTag> tags = new ArrayList<DicomTag>();
    if (null != tagNumber1)
        tags.add(tagNumber1);
    if (null != tagNumber2)
        tags.add(tagNumber2);
    
    // ConcreteTagDrawingInfo turns a null text into "".
    return new ConcreteTagDrawingInfo(description, concreteOverlayText, location, tags, isPatientInfo());
  }

  /**
   * If the element is a ByteArrayElement the String value is extracted:
   * printable data as text, other data in a converted representation.
   * 
   * @param element
   *            The element to be analyzed.
   * @return String representation of dicom-element, <code>null</code> if it
   *         is no ByteArrayElement, an empty String if it holds no data.
   */
  static String getStringValueForUNValueRepElement(DicomElement element)
  {
    String value = null;
    if ((element != null) && (element instanceof ByteArrayElement)) {
      byte[] data = ((ByteArrayElement) element).getBytes();
      // Null or empty content gives "" rather than null, so callers can tell a byte array without
      // data from a non-byte-array element (null). Printable bytes are decoded with the platform
      // default charset and trimmed.
      if ((data == null) || (data.length <= 0)) {
        value = "";
      }
      else if (StringTool.isPrintable(data)) {
        // interpret binary as string if possible
        value = new String(data).trim();
      }
      else {
        // convert array into a hex-like representation
        value = ArrayUtils.getHexString(data, 0, data.length).toString();
      }
    }
    return value;
  }
  
  /**
   * Get the tag drawing conditions.
   * 
   * @return The conditions to be checked before drawing tag .
   */
  public TagDrawingCondition[] getCondition()
  {
    return this.condition;
  }
  
  /**
   * Get the dicom tag for the first descriptor for a field to be drawn.
   * 
   * @return DicomTag descriptor.
   */
  public DicomTag getTagNumber1()
  {
    return this.tagNumber1;
  }
  
  /**
   * Index of element that has to be used for visualization.
   * 
   * @return the valueNumber1
   */
  public int getValueNumber1() {
    return valueNumber1;
  }

  /**
   * Get the second dicom tag for an additional field to be drawn.
   * 
   * @return DicomTag descriptor or <code>null</code> if no such tag was
   *         specified.
   */
  public DicomTag getTagNumber2()
  {
    return this.tagNumber2;
  }

  /**
   * Index of element that has to be used for visualization.
   * 
   * @return the valueNumber2
   */
  public int getValueNumber2() 
  {
    return valueNumber2;
  }
  
  /**
   * Get the the separation-<code>String</code> used to separate the two fields.
   * 
   * @return The separation-<code>String</code> used to separate the two
   *         fields.
   */
  public String getSeparator()
  {
    return this.separator;
  }
  
  /**
   * Get the the suffix-<code>String</code> to be appended to the text.
   * 
   * @return The suffix to be appended to the text, may be <code>null</code>.
   */
  public String getSuffix()
  {
    return this.suffix;
  }
  
  /**
   * Get the the description to be used for the tag, e.g. patients name.
   * 
   * @return The description to be used for the tag, e.g. patients name.
   */
  public String getDescription()
  {
    return this.description;
  }
  
  /**
   * Get the the location for the dicom-values to be displayed (one of the
   * {@link ConcreteTagDrawingInfo#LOCATION_TOP_LEFT},
   * {@link ConcreteTagDrawingInfo#LOCATION_TOP_RIGHT},
   * {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_LEFT} or
   * {@link ConcreteTagDrawingInfo#LOCATION_BOTTOM_RIGHT}).
   * 
   * @return <code>int</code> describing the location.
   */
  public int getLocation()
  {
    return this.location;
  }

  /**
   * Get the multiplicator by which the value has to be multiplied before it is printed.
   * 
   * @return multiplicator, <code>null</code> if no multiplication is required.
   */
  public Double getMultiplicator() {
    return this.multiplicator;
  }

  /**
   * Get the number of fractional digits for formatting the value before it's printed.
   * 
   * @return fractionalDigits, <code>null</code> if no special formatting is required.
   */
  public Integer getFractionalDigits() {
    return this.fractionalDigits;
  }

  /**
   * @return true if the TagDrawingInformation is for displaying patient
   *         information.
   */
  public boolean isPatientInfo() {
    return isPatientInfo;
  }

}
