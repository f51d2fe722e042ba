/*
 * Adapts a DicomImageTransformer to ImageConverterInterface. The constructors wrap the DICOM
 * bytes, setDicomWindow and setImageDefinition pass options to the transformer, create decodes,
 * and createJPEG or createPNG renders a buffer at the requested size and encodes it. The getters
 * read the transformer, so size, modality, ECG flag and pixel spacing reflect its state after
 * decoding. The three DICOM-JPEG methods and createDICOMJPEGPre always throw EncodingException,
 * and any DecodingException from the transformer comes back as EncodingException.
 */
package com.fenvonor.jiveX.tools.imagetype;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.imagestate.ImageStatePresentationManager;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.jpegnew.BufferedImageToJPEG;
import com.fenvonor.imageio.jpegnew.DicomImageTransformer;
import com.fenvonor.imageio.png.BufferedImageToPNG;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * This class is responsible for creating diverse image types from a DICOM file.<br>
 *
 */
public class ImageConverterExtern implements ImageConverterInterface {

    //-----------------------------------
    // Instance Variables
    //-----------------------------------
    DicomImageTransformer dicomImageTransformer = null;

    //-----------------------------------
    //Constructors
    //-----------------------------------
    /**
     * Constructor. Initializes internal structures from dicomData.
     * @param dicomData The dicom data.
     */
    public ImageConverterExtern(byte[] dicomData) {
        dicomImageTransformer = new DicomImageTransformer(dicomData);
    }

    public ImageConverterExtern(byte[] dicomData, boolean disableVoiLuts) {
        // Builds the transformer first, then sets the VOI LUT switch on it.
        this(dicomData);
        dicomImageTransformer.setDisableVoiLuts(disableVoiLuts);
    }
    
    public ImageConverterExtern(byte[] dicomData, ImageStatePresentationManager rgsps) {
        // Does not chain to the one-argument constructor and uses the transformer constructor that
        // takes the presentation state manager; the VOI LUT switch is left at its default.
        dicomImageTransformer = new DicomImageTransformer(dicomData, rgsps);
    }

    //-----------------------------------
    //Public Methods
    //-----------------------------------
    /**
     * Sets the dicom-windowing parameters.<br>
     *
     * @param dicomWindow The windowing parameters.
     */
    @Override
    public void setDicomWindow(DicomWindow dicomWindow) {
        dicomImageTransformer.setDicomWindow(dicomWindow);
    }

    /**
     * Decode DicomData.
     *
     */
    public void create() throws CodecException {
        // required for all derived image types
        dicomImageTransformer.decode();
    }
    
    public void setImageDefinition(ImageDefinition imageDefinition) {
        // Only the definition's property map is passed, not the definition itself.
        dicomImageTransformer.setImageDefinitionProperties(imageDefinition.getProperities());
    }

    /**
     * Decode DicomData. The given parameters are not evaluated.
     *
     */
    @Override
    public void create(DicomObject dicomObject, boolean voxarLiveImage, boolean containsPixelData) throws CodecException {
        // The three arguments are ignored; a decoding failure is rethrown as EncodingException, so
        // callers see it as an encoding error.
        try {
            create();
        } catch(DecodingException de) {
            throw new EncodingException(de);
        }        
    }

    @Override
    public byte[] createJPEG(int width, int height, float jpgQuality) throws CodecException {
        BufferedImage dicomBI;
        try {
            // createBuffer takes height before width, the reverse of this method's parameter
            // order.
            dicomBI = dicomImageTransformer.createBuffer(height, width);
        } catch(DecodingException de) {
            throw new EncodingException(de);
        }
        
        // The quality is passed through unchanged; DicomImageConverter supplies 0.75 by default or
        // 1.0 for ECG.
        return BufferedImageToJPEG.createJPEG(dicomBI, jpgQuality);
    }

    
    /**
     * Creates a PNG of the decoded DICOM image.
     *
     */
    @Override
    public byte[] createPNG(int width, int height) throws CodecException {
            byte[] returnArray;
            try {
                // Same buffer path as createJPEG, with the same height-then-width argument order.
                BufferedImage dicomBI = dicomImageTransformer.createBuffer(height, width);
                returnArray = BufferedImageToPNG.createPNG(dicomBI);
            } catch(DecodingException de) {
                throw new EncodingException(de);
            } catch(UnsatisfiedLinkError ule) {
                // UnsatisfiedLinkError, which the JVM raises when native code can't be linked, is
                // turned into EncodingException so that no Error escapes from here.
                throw new EncodingException(ule);                
            } catch (IOException e) {
                throw new EncodingException(e);
            } 
            return returnArray;
    }

    /**
     * Not supported; always throws an EncodingException.
     *
     */
    @Override
    public byte[] createDICOMJPEG12(int width, int height, float jpgQuality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMJPEG12\" is not supported in ImageConverterExtern.");
    }

    /**
     * Not supported; always throws an EncodingException.
     *
     */
    public byte[] createDICOMJPEGPre(int width, int height, float jpgQuality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMPRE\" is not supported in ImageConverterExtern.");
    }

    /**
     * Not supported; always throws an EncodingException.
     *
     */
    @Override
    public byte[] createDICOMJPEG8(int width, int height, float jpgQuality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMJPG8\" is not supported in ImageConverterExtern.");
    }

    /**
     * Not supported; always throws an EncodingException.
     *
     */
    @Override
    public byte[] createDICOMJPEG(int width, int height, float jpgQuality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMJPG\" is not supported in ImageConverterExtern.");
    }

    /**
     * Returns the original DICOM data.<br>
     *
     */
    @Override
    public byte[] getDicomData() {
        // Returns what the transformer reports as its original data; this is the input for the
        // plain DICOM, zip, JPEG 2000 and MP4 paths.
        return dicomImageTransformer.getOriginalDicomData();        
    }

    /**
     * Resets the internal image transformer.
     *
     */
    @Override
    public void reset() {
        // Called by DicomImageConverter.close together with dropping the parsed DicomObject.
        dicomImageTransformer.reset();
    }
    
    // ------------------------------
    //Getter
    //-----------------------------------
    @Override
    public int getHeight() {
        return dicomImageTransformer.getHeight();   
    }

    @Override
    public int getWidth() {
        return dicomImageTransformer.getWidth();
    }

    @Override
    public String getModality() {
        return dicomImageTransformer.getModality();
    }

    @Override
    public boolean isECG() {
        return dicomImageTransformer.isECG();
    }
    
    public DicomImageTransformer getDicomImageTransformer() {
        return dicomImageTransformer;
    }

    /**
     * Static, so it needs no DICOM data; the generated image is encoded at quality 0.95.
     */
    public static final byte[] getJPGNoLicenseImage(final int width, final int height) throws Exception {
        final BufferedImage dicomBI =
            DicomImageTransformer.getNoLicenceImage(width, height);
        return BufferedImageToJPEG.createJPEG(dicomBI, .95F);
    }

    public static final byte[] getJPGTomoReplacementImage(final int width, final int height) throws Exception {
        // A default image with the two text lines given here, also encoded at quality 0.95.
        final BufferedImage dicomBI =
            BufferedImageHelper.getDefaultImage(new String[] { "TOMO-", "SYNTHESIS" }, width, height);
        return BufferedImageToJPEG.createJPEG(dicomBI, .95F);
    }

    /**
     * DicomImageConverter.calculateParameter accepts a null result from here and then skips the
     * spacing correction.
     */
    public Point2D.Double getPixelSpacing() {
        return dicomImageTransformer.getPixelSpacing();
    }
}
