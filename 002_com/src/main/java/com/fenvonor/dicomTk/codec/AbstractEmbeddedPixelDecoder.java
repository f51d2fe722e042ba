/*
 * Decodes encapsulated pixel data into a plain pixel data element, leaving per-frame decoding to
 * subclasses. The overloads without a codec argument pass the shared static defaultCodec to their
 * codec-taking counterparts. decodeAll runs the frameless decode for the first frame and then
 * decodes frames 2 to N by 1-based index. After each decode it copies the frame from the pixel
 * data element into one buffer for all frames. That buffer then replaces the pixel data value, and
 * the undecoded pixel data sequence is removed and killed.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Abstract encapsulated pixel decoder
 * This is a technical base class for global encapsulated pixel decoder and specific decoders. Specific decoders need only to implement two abstract
 * methods.
 *
 */
public abstract class AbstractEmbeddedPixelDecoder implements EmbeddedPixelDecoder {
    /**
     * Every image can contain overwritten values in the pixel information
     * data object. This codec information object contains this data. For
     * regular decoding, these informations will be used.
     * @see com.fenvonor.dicomTk.CodecInformation
     */
    public static CodecInformation defaultCodec = new CodecInformation();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void decode(TransferSyntax ts, DicomElementList dicomContent) throws NoValidDicomObjectException, CommonDicomException {
        // Passes the shared static defaultCodec; the field is public and not final, so replacing
        // or changing it affects every decoder that goes through these overloads.
        decode(ts, dicomContent, defaultCodec);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void decode(TransferSyntax ts, DicomElementList dicomContent, int frame) throws NoValidDicomObjectException, CommonDicomException {
        decode(ts, dicomContent, frame, defaultCodec);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void decodeAll(TransferSyntax ts, DicomElementList dicom) throws NoValidDicomObjectException, CommonDicomException {
        decodeAll(ts, dicom, defaultCodec);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void decode(TransferSyntax ts, DicomElementList dicomContent, CodecInformation codec) throws NoValidDicomObjectException, CommonDicomException;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void decode(TransferSyntax ts, DicomElementList dicomContent, int frame, CodecInformation codec) throws NoValidDicomObjectException, CommonDicomException;

    @Override
    public void decodeAll(TransferSyntax ts, DicomElementList dicom, CodecInformation codec) throws NoValidDicomObjectException, CommonDicomException {
        // The frameless decode must leave the first frame's pixels at the start of the pixel data
        // element, since they are copied out below at offset 0.
        decode(ts, dicom, codec);
        ImageModule imageModule = dicom.getImageModule();
        int stored = imageModule.getBitsStoredAsInt();
        int frames = imageModule.getNumberOfFrames();
        // multiplyExact throws ArithmeticException if height times width overflows int; this
        // happens before the sign check that follows.
        int frameSize = Math.multiplyExact(imageModule.getImageHeight(), imageModule.getImageWidth());
        if(frameSize < 0 || frames < 0 || imageModule.getImageHeight() < 0 || imageModule.getImageWidth() < 0) {
            throw new IllegalArgumentException("Invalid image dimensions");
        }
        // The result is discarded; the call only throws ArithmeticException when
        // frameSize*frames*3 overflows, so every later frameSize*frames and 3*frameSize*frames
        // product fits in an int.
        Math.multiplyExact(Math.multiplyExact(frameSize, frames), 3);
        int offset = 0;
        Object pixels;
        if(imageModule.isRGBImage() == false){
            // With up to 8 stored bits the samples are bytes (OB), otherwise shorts (OW); RGB data
            // is always bytes with three samples per pixel, so its buffer and copies are three
            // times larger.
            if(stored <= 8){
                final ValueRepOB pixelElement = (ValueRepOB)dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                pixels = new byte[frameSize*frames];
                System.arraycopy(pixelElement.getValue(), 0, pixels, 0, frameSize);
            }else{
                final ValueRepOW pixelElement = (ValueRepOW)dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                pixels = new short[frameSize*frames];
                System.arraycopy(pixelElement.getValue(), 0, pixels, 0, frameSize);
            }
        } else {
                final ValueRepOB pixelElement = (ValueRepOB)dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                pixels = new byte[frameSize*frames*3];
                System.arraycopy(pixelElement.getValue(), 0, pixels, 0, 3*frameSize);
        }
        if(frames > 1) {
            for(int i = 2; i <= frames; i++){
                // Each decode replaces the pixel data element's content with frame i, so that
                // frame has to be copied out before the next one is decoded.
                decode(ts, dicom, i, codec);
                if(imageModule.isRGBImage() == false){
                    if(stored <= 8){
                        // Frame i starts at frameSize*(i-1): for 512x512 with 3 frames, frameSize
                        // is 262144 and frame 3 starts at 524288, or at 3*262144*2 = 1572864 for
                        // RGB.
                        offset = frameSize*(i-1);
                        final ValueRepOB pixelElement = (ValueRepOB)dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                        System.arraycopy(pixelElement.getValue(), 0, pixels, offset, frameSize);
                    }else{
                        offset = frameSize*(i-1);
                        final ValueRepOW pixelElement = (ValueRepOW)dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                        System.arraycopy(pixelElement.getValue(), 0, pixels, offset, frameSize);
                    }
                } else {
                    offset = 3*frameSize*(i-1);
                    final ValueRepOB pixelElement = (ValueRepOB)dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                    System.arraycopy(pixelElement.getValue(), 0, pixels, offset, 3*frameSize);
                }
            }
        }
        // Installs a new array sized for all frames as the pixel data value, then fills it from
        // the buffer, so the element ends up holding every frame in order.
        if(imageModule.isRGBImage() == false){
            if(stored <= 8){
                final ValueRepOB pixelElement = (ValueRepOB) dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                byte[] pixelsNew = new byte[frameSize*frames];
                pixelElement.setValue(pixelsNew);
                System.arraycopy(pixels, 0, pixelsNew, 0, frameSize*frames);
            }else{
                final ValueRepOW pixelElement = (ValueRepOW) dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                short[] pixelsNew = new short[frameSize*frames];
                pixelElement.setValue(pixelsNew);
                System.arraycopy(pixels, 0, pixelsNew, 0, frameSize*frames);
            }
        } else {
                final ValueRepOB pixelElement = (ValueRepOB) dicom.getDicomElement(DicomTagNames.TAG_pixelData);
                byte[] pixelsNew = new byte[frameSize*frames*3];
                pixelElement.setValue(pixelsNew);
                System.arraycopy(pixels, 0, pixelsNew, 0, 3*frameSize*frames);
        }
        // Fetched before the removal so that the sequence can still be killed afterwards; it is
        // null when the list holds no such element.
        ValueRepSQ psq = (ValueRepSQ)dicom.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        dicom.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        if(psq != null) {
            psq.kill();
        }
    }


}
