package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.tools.util.set.MatrixDim;

/**
 * BasicFilmBoxPresenationModule.
 *
 */

public final class BasicFilmBoxPresenationModule extends DicomModule
{
	/**
	 * Image display formats take the form STANDARD\columns,rows. The Java literal holds one
	 * backslash, so this is STANDARD\1,1: one column, one row.
	 */
	public static final String IMAGE_DISPLAY_FORMAT_STANDARD = "STANDARD\\1,1"; //$NON-NLS-1$
	/**
	 * The value STANDARD\2,1. Note that setImageDisplayFormat(MatrixDim) writes columns
	 * before rows.
	 */
	public static final String IMAGE_DISPLAY_FORMAT_STANDARD_2_1 = "STANDARD\\2,1"; //$NON-NLS-1$
  /**
   * Constructor.
   *
   * @param contents value of contents
   */
  public BasicFilmBoxPresenationModule (final DicomElementList contents)
  {
    super (contents);
  }

  /**
   * Constructor.
   */
  public BasicFilmBoxPresenationModule ()
  {
  }

  /**
   * Getter for Image Display Format.
   *
   * @return Image Display Format
   */
  public String getImageDisplayFormat ()
  {
    return getString (DicomTagNames.TAG_imageDisplayFormat);
  }

  /**
   * Setter Image Display Format.
   *
   * @param imageDisplayFormat value of imageDisplayFormat
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setImageDisplayFormat (final String imageDisplayFormat)throws InvalidDataException
  {
    // Stored as ST (short text) exactly as given. The STANDARD\columns,rows form is not built or
    // checked here, so callers pass the full string themselves.
    insertDicomElement (new ValueRepST (DicomTagNames.TAG_imageDisplayFormat, imageDisplayFormat));
  }

  /**
   * Setter Image Display Format.
   *
   * @param imageDisplayFormat value of imageDisplayFormat
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setImageDisplayFormat (final MatrixDim imageDisplayFormat)throws InvalidDataException
  {
    // Builds the STANDARD\columns,rows form, columns before rows. A MatrixDim with 3 rows and 2
    // columns gives STANDARD\2,3.
    insertDicomElement (new ValueRepST (DicomTagNames.TAG_imageDisplayFormat, "STANDARD\\" + imageDisplayFormat.getCols() + "," + imageDisplayFormat.getRows())); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Getter Annotation Display Format ID.
   *
   * @return Annotation Display Format ID
   */
  public String getAnnotationDisplayFormatID ()
  {
    return getString (DicomTagNames.TAG_annotationDisplayFormatID);
  }

  /**
   * Setter Annotation Display Format ID.
   *
   * @param annotationDisplayFormatID value of annotationDisplayFormatID
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setAnnotationDisplayFormatID (final String annotationDisplayFormatID)throws InvalidDataException
  {
    // The format ID is a code string (CS). Any check of the value is left to ValueRepCS, whose
    // InvalidDataException this setter passes on.
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_annotationDisplayFormatID, annotationDisplayFormatID));
  }

  /**
   * Getter Film Orientation.
   *
   * @return Film Orientation
   */
  public String getFilmOrientation ()
  {
    return getString (DicomTagNames.TAG_filmOrientation);
  }

  /**
   * Setter Film Orientation.
   *
   * @param filmOrientation value of filmOrientation
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setFilmOrientation (final String filmOrientation)throws InvalidDataException
  {
    // Orientation is a CS value. This module accepts any string and holds no list of allowed
    // orientations.
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_filmOrientation, filmOrientation));
  }

  /**
   * Getter Film Size ID.
   *
   * @return Film Size ID
   */
  public String getFilmSizeID ()
  {
    return getString (DicomTagNames.TAG_filmSizeID);
  }

  /**
   * Setter Film Size ID.
   *
   * @param filmSizeID value of filmSizeID
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setFilmSizeID (final String filmSizeID)throws InvalidDataException
  {
    // Film size ID is a CS value, stored unchanged apart from whatever ValueRepCS itself enforces.
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_filmSizeID, filmSizeID));
  }

  /**
   * Getter Magnification Type.
   *
   * @return Magnification Type
   */
  public String getMagnificationType ()
  {
    return getString (DicomTagNames.TAG_magnificationType);
  }

  /**
   * Setter Magnification Type.
   *
   * @param magnificationType value of magnificationType
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setMagnificationType (final String magnificationType)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_magnificationType, magnificationType));
  }

  /**
   * Setter Smoothing Type.
   *
   * @param smoothingType value of smoothingType
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setSmoothingType (final String smoothingType)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_smoothingType, smoothingType));
  }

  /**
   * Getter Smoothing Type.
   *
   * @return Smoothing Type
   */
  public String getSmoothingType ()
  {
		return getString (DicomTagNames.TAG_smoothingType);
  }

  /**
   * Getter Border Density.
   *
   * @return Border Density
   */
  public String getBorderDensity ()
  {
    return getString (DicomTagNames.TAG_borderDensity);
  }

  /**
   * Setter Border Density.
   *
   * @param borderDensity value of borderDensity
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setBorderDensity (final String borderDensity)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_borderDensity, borderDensity));
  }

  /**
   * Getter Empty Image Density.
   *
   * @return Empty Image Density
   */
  public String getEmptyImageDensity ()
  {
    return getString (DicomTagNames.TAG_emptyImageDensity);
  }

  /**
   * Setter Empty Image Density.
   *
   * @param emptyImageDensity value of emptyImageDensity
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setEmptyImageDensity (final String emptyImageDensity)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_emptyImageDensity, emptyImageDensity));
  }

  /**
   * Getter Min Density.
   *
   * @return Min Density
   */
  public Integer getMinDensity ()
  {
    // Density getters return Integer, matching the US elements written by the setters below.
    return getInteger (DicomTagNames.TAG_minDensity);
  }

  /**
   * Setter Min Density.
   *
   * @param minDensity value of minDensity
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setMinDensity (final int minDensity)throws InvalidDataException
  {
    // Min and max density are stored independently. Nothing here checks that the minimum does not
    // exceed the maximum.
    insertDicomElement (new ValueRepUS (DicomTagNames.TAG_minDensity, minDensity));
  }

  /**
   * Getter Max Density.
   *
   * @return Max Density
   */
  public Integer getMaxDensity ()
  {
    return getInteger (DicomTagNames.TAG_maxDensity);
  }

  /**
   * Setter Max Density.
   *
   * @param maxDensity value of maxDensity
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setMaxDensity (final int maxDensity)throws InvalidDataException
  {
    // Encoded as US, so only values from 0 to 65535 fit in the element.
    insertDicomElement (new ValueRepUS (DicomTagNames.TAG_maxDensity, maxDensity));
  }

  /**
   * Getter Trim.
   *
   * @return Trim
   */
  public String getTrim ()
  {
    return getString (DicomTagNames.TAG_trim);
  }

  /**
   * Setter Trim.
   *
   * @param trim value of trim
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setTrim (final String trim)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_trim, trim));
  }

  /**
   * Getter Configuration Information.
   *
   * @return Configuration Information
   */
  public String getConfigurationInformation ()
  {
    return getString (DicomTagNames.TAG_configurationInformation);
  }

  /**
   * Setter Configuration Information.
   *
   * @param configurationInformation value of configurationInformation
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setConfigurationInformation (final String configurationInformation)throws InvalidDataException
  {
    // Stored as ST, like the image display format, rather than as CS like the other string
    // attributes of this module.
    insertDicomElement (new ValueRepST (DicomTagNames.TAG_configurationInformation, configurationInformation));
  }

  /**
   * Getter Illumination.
   *
   * @return Illumination
   */
  public Integer getIllumination ()
  {
    return getInteger (DicomTagNames.TAG_illumination);
  }

  /**
   * Setter Illumination.
   *
   * @param illumination value of illumination
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setIllumination (final int illumination)throws InvalidDataException
  {
    // Encoded as US, so only values from 0 to 65535 fit in the element.
    insertDicomElement (new ValueRepUS (DicomTagNames.TAG_illumination, illumination));
  }

  /**
   * Getter Reflected Ambient Light.
   *
   * @return Reflected Ambient Light
   */
  public Integer getReflectedAmbientLight ()
  {
    return getInteger (DicomTagNames.TAG_reflectedAmbientLight);
  }

  /**
   * Setter Reflected Ambient Light.
   *
   * @param reflectedAmbientLight value of reflectedAmbientLight
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setReflectedAmbientLight (final int reflectedAmbientLight)throws InvalidDataException
  {
    // Encoded as US, like illumination, with the same 0 to 65535 range.
    insertDicomElement (new ValueRepUS (DicomTagNames.TAG_reflectedAmbientLight, reflectedAmbientLight));
  }

  /**
   * Getter Requested Resolution ID.
   *
   * @return Requested Resolution ID
   */
  public String getRequestedResolutionID ()
  {
    return getString (DicomTagNames.TAG_requestedResolutionID);
  }

  /**
   * Setter Requested Resolution ID.
   *
   * @param requestedResolutionID value of requestedResolutionID
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setRequestedResolutionID (final String requestedResolutionID)throws InvalidDataException
  {
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_requestedResolutionID, requestedResolutionID));
  }

  /**
   * Getter Decimated Crop Behavior.
   *
   * @return Decimated Crop Behavior
   */
  public String getDecimatedCropBehavior ()
  {
    // Reads TAG_requestedDecimateCropBehavior. The setter below writes the same tag, so a value
    // set here can be read back.
    return getString (DicomTagNames.TAG_requestedDecimateCropBehavior);
  }

  /**
   * Setter Decimated Crop Behavior.
   *
   * @param decimatedCropBehavior value of decimatedCropBehavior
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setDecimatedCropBehavior (final String decimatedCropBehavior)throws InvalidDataException
  {
    // Writes the same tag that getDecimatedCropBehavior reads.
    insertDicomElement (new ValueRepCS (DicomTagNames.TAG_requestedDecimateCropBehavior, decimatedCropBehavior));
  }

}
