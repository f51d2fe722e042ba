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
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.jpegls.JPEGLSCodingException;
import com.fenvonor.imageio.jpegls.JPEGLSCoderFactory;
import com.fenvonor.imageio.jpegls.JPEGLSParameters;
import com.fenvonor.imageio.jpegls.JPEGLSParameters.InterleaveMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Pixel decoder for JPEG-LS
 */
public class JpegLsPixelDecoder extends AbstractPixelDecoder {

    /**
     * Construct a new instance.
     */
    public JpegLsPixelDecoder() {
    }

    /**
     * The logging instance.
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.imageio.jpegls");

    /**
     * The codec to assemble JPEG frames from pixeldata fragments.
     */
    private FragmentAssembler frameCodec = new JpegFragmentAssembler();

    /**
     * Decodes the supplied image and stores it in the specified DicomElementList.
     *
     * @param file decoding destination
     * @param list attributes of image
     * @param opts options not used
     * @throws CommonDicomException if pixel data not cannot be read due to missing information
     */
    @Override
    public void parseElement(TransferSyntax file, DicomElementList list, CodecInformation opts)
            throws CommonDicomException {
        // Only frame 1 is decoded here. Assembling every frame is done by parseGroupWithHeader.
        parseValue(file, list, 1, opts);
    }

    /**
     * Decodes an image frame.
     *
     * @param file decoding destination
     * @param list attributes of image
     * @param pFrameNumber index of image to decode
     * @param opts options not used
     * @throws CommonDicomException if pixel data not cannot be read due to missing information
     */
    @Override
    public void parseValue(TransferSyntax file, DicomElementList list, int pFrameNumber, CodecInformation opts)
            throws CommonDicomException {
        DicomElement element = list.getDicomElement(DicomTagNames.TAG_pixelData);
        // Once pixel data holds decoded OB or OW values, the encoded fragments are read from the
        // undecoded pixel data tag instead. If that tag is absent, there is nothing to decode and
        // the method returns without error.
        if ((element instanceof ValueRepOB) || (element instanceof ValueRepOW)) {
            element = list.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
            if (element == null) {
                return;
            }
        }
        // Any other element type, including a missing one, is rejected.
        if (!(element instanceof ValueRepSQ)) {
            throw new NoValidDicomObjectException("Missing undecoded data for JPEG-LS decoding");
        }

        // The frame count lets the assembler split the fragments into frames. pFrameNumber is
        // 1-based.
        int framesNumber = list.getImageModule().getNumberOfFrames();
        ValueRepSQ undecodedPixelData = (ValueRepSQ) element;
        undecodedPixelData.changeDicomTagToUndecodedPixeldataDicomTag();
        byte[] frameBuffer = frameCodec.getFrame(undecodedPixelData, framesNumber, pFrameNumber);
        try {
            applyDecodedPixels(frameBuffer, list);
        } catch (JPEGLSCodingException je) {
            throw new NoValidDicomObjectException("JPEG-LS decoding failed", je);
        }
    }

    /**
     * Decode the frame, apply the decoded pixel data into the DicomElementList
     * and update metadata accordingly.
     *
     * @param frameBuffer encoded JPEG-LS frame data
     * @param list        the element list to modify (i.e. containing values
     *                    determining interpretation of data)
     */
    private void applyDecodedPixels(byte[] frameBuffer, DicomElementList list) throws JPEGLSCodingException {
        JPEGLSParameters params = new JPEGLSParameters();
        params.setInput(frameBuffer);
        DicomElement element = list.getDicomElement(DicomTagNames.TAG_pixelData);

        if (element instanceof ValueRepOB) {
            ValueRepOB p = (ValueRepOB) element;
            // The existing array is offered as the output target. A new element is inserted only
            // when the codec's output is not the same reference as the array returned by the
            // getter.
            params.setOutput(p.getValueAsByteArray());
            JPEGLSCoderFactory.createCoder().decode(params);

            if (params.getOutput() != p.getValueAsByteArray()) {
                list.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_pixelData, (byte[]) params.getOutput()));
            }

        } else if (element instanceof ValueRepOW) {
            ValueRepOW p = (ValueRepOW) element;
            params.setOutput(p.getValueAsShortArray());

            JPEGLSCoderFactory.createCoder().decode(params);

            if (params.getOutput() != p.getValueAsShortArray()) {
                list.insertDicomElement(new ValueRepOW(DicomTagNames.TAG_pixelData, (short[]) params.getOutput()));
            }

        } else {
            // With no decoded element present, the codec allocates the output itself, and its type
            // decides between OB and OW. After this the pixel data tag holds decoded values, which
            // is why parseValue then looks under the undecoded pixel data tag.
            JPEGLSCoderFactory.createCoder().decode(params);
            if (params.getOutput() instanceof byte[]) {
                list.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_pixelData, (byte[]) params.getOutput()));
            } else if (params.getOutput() instanceof short[]) {
                list.insertDicomElement(new ValueRepOW(DicomTagNames.TAG_pixelData, (short[]) params.getOutput()));
            } else {
                // Any other output type is reported as a coding error, which parseValue wraps.
                throw new JPEGLSCodingException(
                        "Invalid pixel data type resulting from JPEG-LS decoding: " + params.getOutput());
            }
        }

        // update min/max if this is a monochrome image
        if (params.getNofComponents() == 1) {
            // Failures here are only logged, and the decoded pixels stay in place.
            try {
                updatePixelBounds(list, params.getOutput());
            } catch (InvalidDataException e) {
                // should blindly ignore attribute update errors
                // and hope the best
                LOG.warn("Failed to update pixel range after JPEG-LS decoding: ", e);
            }
        }

        // Metadata corrections run after the pixels are inserted. Their failures are logged and
        // never undo the decode.
        try {
            reconcileImageModule(list, params);
        } catch (InvalidDataException e) {
            // should blindly ignore attribute update errors

            LOG.warn("Failed to update DICOM metadata from stream: ", e);
        }
    }

    /**
     * Calculate the minimum and maximum pixel values for the single channel that is
     * present in the resulting image and update the image module accordingly.
     *
     * @param list            the element list holding the image module
     * @param outputFromCodec the decoded pixel values
     */
    private void updatePixelBounds(DicomElementList list, Object outputFromCodec) throws InvalidDataException {

        Object pixeldata = outputFromCodec;

        // there is only one channel

        // samples per pixel is always 1
        PixelRange range;

        // Signedness changes the result. For example, the 16-bit pattern 0xFFFF is 65535 when
        // unsigned but -1 when signed.
        range = DicomByteUtils.computeMinMax(pixeldata, list.getImageModule().isPixelRepresentationSigned());

        try {
            list.getImageModule().updateBounds(range);
        } catch (NullPointerException e) {
            list.getImageModule().handleBounds(range);
        }
    }

    /**
     * Applies changes to the DICOM Image Module depending on changes to be applied
     * to the image loaded.
     *
     * @param list list of elements
     * @param params the resulting JPEG-LS image metadata from the codec
     */
    private void reconcileImageModule(DicomElementList list, JPEGLSParameters params) throws InvalidDataException {
        // Each mismatch is overwritten with the value from the decoded stream, and the old and new
        // values are logged.
        ImageModule im = list.getImageModule();
        if (im.getImageHeight() != params.getHeight()) {
            LOG.warn("Inconsistency detected: ImageHeight " + im.getImageHeight() + ", correcting to "
                    + params.getHeight());
            im.setImageHeight(params.getHeight());
        }
        if (im.getImageWidth() != params.getWidth()) {
            LOG.warn(
                    "Inconsistency detected: ImageWidth " + im.getImageWidth() + ", correcting to " + params.getWidth());
            im.setImageWidth(params.getWidth());
        }

        if (im.getBitsStoredAsInt() != params.getBitsPerComponent()) {
            LOG.warn("Inconsistency detected: BitsStored " + im.getBitsStoredAsInt() + ", correcting to "
                    + params.getBitsPerComponent());
            im.setBitsStored(params.getBitsPerComponent());
        }

        // check for changed samples per pixel
        if (im.getSamplesPerPixelAsInt() != params.getNofComponents()) {
            LOG.warn("Inconsistency detected: SamplesPerPixel " + im.getSamplesPerPixelAsInt() + ", correcting to "
                    + params.getNofComponents());
            im.setSamplesPerPixel(params.getNofComponents());
        }

        // change image color model to grayscale if
        // no grayscale was previously presumed
        if (!im.isGrayscaleImage() && params.getNofComponents() == 1) {
            LOG.warn("Inconsistency detected: no grayscale but single-component, correcting to MONOCHROME");
            im.setPhotometricInterpretation("MONOCHROME2");
            // remove planar configuration, as this only makes sense
            // for colored images
            im.removeDicomElement(DicomTagNames.TAG_planarConfiguration);
        }
        // change image color model to colored if
        // grayscale model was presumed and images have more than one channel
        if (im.isGrayscaleImage() && params.getNofComponents() > 1) {
            LOG.warn("Inconsistency detected: grayscale but multi-component, correcting to RGB");
            im.setPhotometricInterpretation("RGB");
        }
        // change image color model to RGB if YBR models was presumed
        if (!im.isGrayscaleImage()) {
            if (im.isYBRImage()) {
                LOG.warn("Inconsistency detected: YBR, correcting to RGB");
                im.setPhotometricInterpretation("RGB");
            }
            int planeConfig = toPlanarConfiguration(params.getInterleaveMode());
            if (planeConfig != im.getPlanarConfigurationAsInt()) {
                LOG.warn("Inconsistency detected: PlanarConfiguration " + im.getPlanarConfigurationAsInt()
                        + ", correcting to " + planeConfig);
                im.setPlanarConfiguration(planeConfig);
            }
        }

        if (!im.isLossyCompression() && params.getCompressionMode() > 0) {
            LOG.warn("Inconsistency detected: setting LossyCompression due to NEAR_LOSSLES mode.");
        }
    }

    /**
     * Resolve the given interleave mode to a DICOM Planar Configuration value.
     *
     * @param mode the mode given by the decoder
     * @return 0 for SAMPLE_INTERLEAVED, 1 otherwise
     */
    private int toPlanarConfiguration(InterleaveMode mode) {
        // A null mode makes this switch throw NullPointerException.
        switch (mode) {
            case NON_INTERLEAVED:
                return 1;
            case SAMPLE_INTERLEAVED:
                return 0;
            // Any mode other than the two above falls through to planar configuration 1, with a
            // warning.
            default:
                // fall-through
        }
        LOG.warn("Invalid JPEG-LS Interleave Mode detected: " + mode);
        LOG.warn("Assuming default COLOR_BY_PLANE");
        return 1;
    }
}
