/*
 * Produces a BufferedImage from DICOM data under the given decode parameters; DicomDecoder
 * implements it.
 */
package com.fenvonor.imageio.codec;

import com.fenvonor.imageio.ImageIOException;

import java.awt.image.BufferedImage;

/**
 * @see DicomDecoder
 */
public interface DICOMTransformer
{
public BufferedImage createTransformedDICOMImage(DICOMImageDecodeParam decode_param) throws ImageIOException;
}
