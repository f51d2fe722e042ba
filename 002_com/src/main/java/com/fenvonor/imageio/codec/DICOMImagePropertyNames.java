package com.fenvonor.imageio.codec;

/**
 * @see DicomDecoder
 */
public interface DICOMImagePropertyNames
{
/** image property by that name return an Object of type DicomInformation. */
public final static String PROP_DICOM_IMAGE_INFORMATION="PROP_DICOM_IMAGE_INFORMATION";
}
