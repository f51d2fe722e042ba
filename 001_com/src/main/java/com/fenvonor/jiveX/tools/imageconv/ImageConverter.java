/*
 * Declares a converter that loads a DICOM object, optionally takes a display window, encodes the
 * rendered image as plain JPEG, DICOM JPEG variants or a default format, and reports the loaded
 * image's size, format and validity.
 */
package com.fenvonor.jiveX.tools.imageconv;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.CodecException;

public interface ImageConverter {

    public void setWindow(DicomWindow window);

    public void load(DicomObject anObj, boolean loadWithAnnotations, boolean closeDataset) throws CodecException;

    /**
     * ImageConverterExtern hands x and y to its codec's render in the order y, x.
     */
    public byte[] encodeJpeg(int x, int y, float quality) throws CodecException;

    public byte[] encodeDicomJpeg12(int x, int y, float quality) throws CodecException;

    public byte[] encodeDicomJpeg8(int x, int y, float quality) throws CodecException;

    public byte[] encodeDicomJpeg(int width, int height, float quality) throws CodecException;

    /**
     * Extracts the bufferedImage and encodes it to a defaultimageType.
     *
     * @throws com.fenvonor.imageio.codec.CodecException
     */
    public byte[] encodeImage(int x, int y) throws CodecException;

    // returns the original data
    public byte[] getData();

    public void reset();

    public int getWidth();

    public int getHeight();

    public String getFormatName();

    public boolean isValid();
}
