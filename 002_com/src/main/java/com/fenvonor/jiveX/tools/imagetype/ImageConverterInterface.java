/*
 * Declares what DicomImageConverter needs from a converter: setting the window, decoding, encoding
 * to JPEG, PNG or DICOM-JPEG variants at a given size, and reading the source bytes and image
 * properties.
 */
package com.fenvonor.jiveX.tools.imagetype;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.CodecException;

public interface ImageConverterInterface {

    void setDicomWindow(DicomWindow dicomWindow);

    /**
     * Implementations may ignore the arguments; ImageConverterExtern only decodes.
     */
    void create(DicomObject dicomData,
        boolean isVoxarLiveImage, 
        boolean containsPixelData) throws CodecException;

    /**
     * Width and height are the final output size computed by the caller, and quality is a fraction
     * such as 0.75.
     */
    byte[] createJPEG(int width, int height, float jpgQuality) throws CodecException;

    byte[] createDICOMJPEG12(int width, int height, float jpgQuality) throws CodecException;

    byte[] createDICOMJPEG8(int width, int height, float jpgQuality) throws CodecException;

    byte[] createDICOMJPEG(int width, int height, float jpgQuality) throws CodecException;

    byte[] createPNG(int width, int height) throws CodecException;

    byte[] getDicomData();

    void reset();

    public int getHeight();

    public int getWidth();

    public String getModality();

    public boolean isECG();
}
