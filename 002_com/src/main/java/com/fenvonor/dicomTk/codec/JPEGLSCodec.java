/*
 * Decodes one JPEG-LS compressed frame of DICOM pixel data and stores the result as the Pixel Data
 * element. The decode method finds the undecoded fragment sequence, and the fragment mapper cuts
 * out the requested frame's compressed bytes. decodeJPEGLS then runs the native library into an
 * existing OB/OW buffer or one the library allocates. Finally the pixel range (single-component
 * only) and the image module attributes are brought in line with the values the codestream
 * reported.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.jpegls.JPEGLSParameters;
import com.fenvonor.imageio.jpegls.JPEGLSCodingException;
import com.fenvonor.imageio.jpegls.JPEGLSLibraryAccess;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * The JPEG-LS Codec decodes one frame of the pixel data and replaces the byte or short array
 * of the pixel data with the decoded stream.    <br>
 *
 */
public class JPEGLSCodec extends AbstractEmbeddedPixelDecoder {


    private static final Logger LOGGER = LoggerFactory.getInstance( "jx.imageio.jpegls" );

    /**
     * Splits the pixel sequence's fragments into the compressed bytes of one frame; it is created
     * once in the constructor and reused for every call.
     */
    private FragmentToFrameMapper fragmentToFrameMapper;


    public JPEGLSCodec() {
        fragmentToFrameMapper = new FragmentToFrameMapperJPEGLS();
    }


    @Override
    public void decode(TransferSyntax ts, DicomElementList dicomContent, CodecInformation codec) throws CommonDicomException {
        // Delegates with frame 1, so multi-frame content decodes only that frame through this
        // overload.
        decode(ts, dicomContent, 1, codec);
    }


    @Override
    public void decode(TransferSyntax ts, DicomElementList dicomContent, int frame, CodecInformation codec) throws CommonDicomException {

        // After an earlier decode, Pixel Data holds decoded OB/OW pixels rather than the
        // compressed sequence.
        DicomElement dicomElement = dicomContent.getDicomElement(DicomTagNames.TAG_pixelData);

        if (dicomElement instanceof ValueRepOB || dicomElement instanceof ValueRepOW) {
            // -- this tag has been preferred by the decoder and may have been altered, try undecoded data -----------
            dicomElement = dicomContent.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
            // With no undecoded copy kept, there is nothing to decode, and the method returns
            // leaving the current pixel data as it is.
            if (dicomElement == null) {
                return;
            }
        }
        // Any other element fails here, including a missing Pixel Data tag, since null is neither
        // OB/OW nor SQ.
        if (!(dicomElement instanceof ValueRepSQ)) {
            throw new NoValidDicomObjectException("Missing undecoded data for JPEG-LS decoding");
        }

        // -- the gathered and undecoded ValueRepSQ - may contain multiple fragments -------------------------------
        int totalFrameCount = dicomContent.getImageModule().getNumberOfFrames();
        ValueRepSQ pixelSequence = (ValueRepSQ) dicomElement;
        // Re-tagging the sequence keeps it reachable through the undecoded-pixel-data lookup once
        // decoded pixels are inserted under Pixel Data.
        pixelSequence.changeDicomTagToUndecodedPixeldataDicomTag();
        byte[] compressedPixelFrame = fragmentToFrameMapper.getFrame(pixelSequence, totalFrameCount, frame);

        try {
            decodeJPEGLS(compressedPixelFrame, dicomContent);
        } catch (JPEGLSCodingException ex) {
            // Library coding errors are wrapped so callers only deal with the DICOM exception
            // types.
            throw new NoValidDicomObjectException("JPEG-LS decoding failed", ex);
        }

    }

    private void decodeJPEGLS(byte[] compressedPixelFrame, DicomElementList dicomContent) throws JPEGLSCodingException {
        // The container carries input and output buffers, and after decoding it also carries the
        // header values read back below.
        JPEGLSParameters codingContainer = new JPEGLSParameters();
        codingContainer.setInput(compressedPixelFrame);
        // -- reuse an existing pixel data buffer as decoding target, if present
        DicomElement existingPixelDataElement = dicomContent.getDicomElement(DicomTagNames.TAG_pixelData);
        // Reusing the existing array lets the library decode in place when the buffer fits.
        if (existingPixelDataElement instanceof ValueRepOB valueRepOB) {

            codingContainer.setOutput(valueRepOB.getValueAsByteArray());
            JPEGLSLibraryAccess.getLibrary().decode(codingContainer);
            // Only replace the element if the library delivered a different buffer.
            if (codingContainer.getOutput() != valueRepOB.getValueAsByteArray()) {
                dicomContent.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_pixelData,
                        (byte[]) codingContainer.getOutput()));
            }

        } else if (existingPixelDataElement instanceof ValueRepOW valueRepOW) {

            codingContainer.setOutput(valueRepOW.getValueAsShortArray());
            JPEGLSLibraryAccess.getLibrary().decode(codingContainer);
            // Only replace the element if the library delivered a different buffer.
            if (codingContainer.getOutput() != valueRepOW.getValueAsShortArray()) {
                dicomContent.insertDicomElement(new ValueRepOW(DicomTagNames.TAG_pixelData,
                        (short[]) codingContainer.getOutput()));
            }

        } else {

            // The output buffer is allocated by the library.
            JPEGLSLibraryAccess.getLibrary().decode(codingContainer);

            if (codingContainer.getOutput() instanceof byte[]) {
                dicomContent.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_pixelData,
                        (byte[]) codingContainer.getOutput()));
            } else if (codingContainer.getOutput() instanceof short[]) {
                dicomContent.insertDicomElement(new ValueRepOW(DicomTagNames.TAG_pixelData,
                        (short[]) codingContainer.getOutput()));
            } else {
                // Any output that is neither byte[] nor short[], null included, is rejected
                // instead of being stored.
                throw new JPEGLSCodingException("Invalid pixel data type resulting from JPEG-LS decoding: " +
                        codingContainer.getOutput());
            }
        }

        // The range is computed only for single-component images; multi-component images keep
        // their current bounds.
        if (codingContainer.getNofComponents() == 1) {
            try {
                updatePixelRange(dicomContent, codingContainer.getOutput());
            } catch (InvalidDataException ex) {
                // Failures are logged, not rethrown, so the decoded pixels already inserted stay
                // in place.
                LOGGER.warn("Failed to update pixel range after JPEG-LS decoding: ", ex);
            }
        }
        try {
            updateDICOMMetaData(dicomContent, codingContainer);
        } catch (InvalidDataException ex) {
            LOGGER.warn("Failed to update DICOM metadata from stream: ", ex);
        }
    }

    /**
     * Computes min/max over the decoded array using the signedness from Pixel Representation and
     * stores the result as the image module's bounds.
     */
    private void updatePixelRange(DicomElementList dicomContent, Object output) throws InvalidDataException {
        boolean bitsSigned = dicomContent.getImageModule().isPixelRepresentationSigned();
        PixelRange pixelRange = DicomUtils.calculatePixelRange(output, bitsSigned);
        try {
            // When updateBounds throws NullPointerException, the bounds are set up through
            // handleBounds instead.
            dicomContent.getImageModule().updateBounds(pixelRange);
        } catch (NullPointerException e) {
            // -- bounds might not yet be initialized --------
            dicomContent.getImageModule().handleBounds(pixelRange);
        }
    }


    /**
     * Values from the codestream win over the dataset attributes, and each mismatch is logged and
     * overwritten; for example, an ImageWidth of 512 with a decoded width of 510 becomes 510.
     */
    private void updateDICOMMetaData(DicomElementList dicomContent, JPEGLSParameters codingContainer)
            throws InvalidDataException {
        ImageModule imageModule = dicomContent.getImageModule();

        if (imageModule.getImageHeight() != codingContainer.getHeight()) {
            LOGGER.warn("Inconsistency detected: ImageHeight " + imageModule.getImageHeight() +
                    ", correcting to " + codingContainer.getHeight());
            imageModule.setImageHeight(codingContainer.getHeight());
        }
        if (imageModule.getImageWidth() != codingContainer.getWidth()) {
            LOGGER.warn("Inconsistency detected: ImageWidth " + imageModule.getImageWidth() +
                    ", correcting to " + codingContainer.getWidth());
            imageModule.setImageWidth(codingContainer.getWidth());
        }
        if (imageModule.getBitsStoredAsInt() != codingContainer.getBitsPerComponent()) {
            LOGGER.warn("Inconsistency detected: BitsStored " + imageModule.getBitsStoredAsInt() +
                    ", correcting to " + codingContainer.getBitsPerComponent());
            imageModule.setBitsStored(codingContainer.getBitsPerComponent());
        }
        // SamplesPerPixel is corrected before the colour checks below, which test the component
        // count.
        if (imageModule.getSamplesPerPixelAsInt() != codingContainer.getNofComponents()) {
            LOGGER.warn("Inconsistency detected: SamplesPerPixel " + imageModule.getSamplesPerPixelAsInt() +
                    ", correcting to " + codingContainer.getNofComponents());
            imageModule.setSamplesPerPixel(codingContainer.getNofComponents());
        }

        // A single-component image that is not grayscale becomes MONOCHROME2, and Planar
        // Configuration is dropped because it applies only to colour data.
        if (!imageModule.isGrayscaleImage() && codingContainer.getNofComponents() == 1) {
            LOGGER.warn("Inconsistency detected: no grayscale but single-component, correcting to MONOCHROME");
            imageModule.setPhotometricInterpretation("MONOCHROME2");
            imageModule.removeDicomElement(DicomTagNames.TAG_planarConfiguration);
        }

        // For example, MONOCHROME2 with 3 components becomes RGB here and then falls into the
        // colour block below to get its planar configuration.
        if (imageModule.isGrayscaleImage() && codingContainer.getNofComponents() > 1) {
            LOGGER.warn("Inconsistency detected: grayscale but multi-component, correcting to RGB");
            imageModule.setPhotometricInterpretation("RGB");
        }

        if (!imageModule.isGrayscaleImage()) {
            // YBR interpretations are replaced by RGB; the codestream's interleave mode then
            // decides the planar configuration.
            if (imageModule.isYBRImage()) {
                LOGGER.warn("Inconsistency detected: YBR, correcting to RGB");
                imageModule.setPhotometricInterpretation("RGB");
            }
            int planarConfiguration = jpeglsInterleaveMode2dicomPlanarConfiguration(
                    codingContainer.getInterleaveMode());
            if (planarConfiguration != imageModule.getPlanarConfigurationAsInt()) {
                LOGGER.warn("Inconsistency detected: PlanarConfiguration " +
                        imageModule.getPlanarConfigurationAsInt() + ", correcting to " + planarConfiguration);
                imageModule.setPlanarConfiguration(planarConfiguration);
            }
        }
        // A compression mode above 0 marks near-lossless coding.
        if (!imageModule.isLossyCompression() && codingContainer.getCompressionMode() > 0) {
            LOGGER.warn("Inconsistency detected: setting LossyCompression due to NEAR_LOSSLES mode.");
        }
    }

    /**
     * Maps the JPEG-LS interleave mode to the DICOM planar configuration
     * (1 = color by plane, 0 = color by pixel).
     */
    private int jpeglsInterleaveMode2dicomPlanarConfiguration(JPEGLSParameters.InterleaveMode interleaveMode) {
        // NON_INTERLEAVED stores each colour plane separately (value 1), and SAMPLE_INTERLEAVED
        // stores the samples of each pixel together (value 0).
        switch (interleaveMode) {
            case NON_INTERLEAVED:
                return 1;
            case SAMPLE_INTERLEAVED:
                return 0;
            default:
                LOGGER.warn("Invalid JPEG-LS Interleave Mode detected: " + interleaveMode);
                LOGGER.warn("Assuming default COLOR_BY_PLANE");
        }
        // Reached only from the default case, so any other interleave mode is treated as colour by
        // plane.
        return 1;
    }


}
