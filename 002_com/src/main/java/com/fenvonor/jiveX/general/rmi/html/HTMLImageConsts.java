package com.fenvonor.jiveX.general.rmi.html;

/**
 * Keys into DICOM-derived property maps; the last two equal the names of the attributes whose
 * values they carry.
 */
public class HTMLImageConsts
{
  /** Key in properties from DICOM data set with image rotation information */
  public static final String IMAGE_ORIENTATION_ROTATION = "IMAGE_ORIENTATION_ROTATION";

  /** Key in properties from DICOM data set with lossy compression information */
  public static final String DICOM_OBJECT_LOSSY_COMPRESSED = "DICOM_OBJECT_LOSSY_COMPRESSED";

  /**
   * Key in properties from DICOM data set with the value of the property <code>ImagerPixelSpacingUsedWithoutMagnificationFactor</code>
   */
  public static final String IMAGER_PIXEL_SPACING_USED_WITHOUT_MAGNIFICATION_FACTOR = "ImagerPixelSpacingUsedWithoutMagnificationFactor";

  /**
   * Key in properties from DICOM data set with the value of the property <code>PixelSpacing</code>
   */
  public static final String PIXEL_SPACING = "PixelSpacing";

  /**
   * Holds only constants and is never instantiated.
   */
  private HTMLImageConsts()
  {
  }
}
