package com.fenvonor.imageio.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.ModalityLUTModule;
import com.fenvonor.dicomTk.PresentationLUTModule;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.dicompstate.SoftcopyVOILUTModuleItem;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.imageio.jpeg.JPEGProcessConstants;
import com.fenvonor.imageio.jpeg.JPEGQualityConstants;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes DICOM data into bitmaps and encodes bitmaps to DICOM format, using a
 * DICOM template for the encoding.
 *
 * <p>
 * Usage:<br>
 * Setup the decoder by calling
 * {@link #DICOMFile(byte[]) } or {@link #DICOMFile(java.io.InputStream)} .
 * <p>
 * Get the bitmap by {@link #decode()}.
 * </p>
 */
public class DICOMFile extends ImageFile implements JPEGProcessConstants, JPEGQualityConstants {

    private static final String JPEG_TRANSFER_SYNTAX_ROOT = "1.2.840.10008.1.2.4.";
    private static final String[] JPEG_TRANSFER_SYNTAXES = { "50", "51", "55", "57", "--", "59", "63", "65", "--", "52", "56", "58", "--", "60", "64", "66", "90", "91" };

    private double slope;

    private int sampleOffset;

    private boolean scaleModalityLUT = false;

    private DicomObject dicom = null;

    private boolean jpeg = false;

    private byte jpegProcess;

    private float jpegQuality;

    private boolean jpeg2000 = false;

    private String jpeg2000Process;

    private double jpeg2000Quality;

    private boolean encodeFileMetaHeader;

    private int numberOfFrames = 1; // NOTE: this variable is only updated
                                    // when the data is decoded

    private PixelData directGrayPixelBuffer = null; // a gray raw image. if enabled,
                                                    // this field should be filled
                                                    // with data

    private boolean directGrayEncodingEnabled = false;

    /**
     * creates an instance of an image decoder. This constructor sets the
     * data input stream for the decoder.
     *
     * @param data
     *            the DICOM data as byte[] ({@link #decode()} will decode this
     *            data)
     */
    public DICOMFile(byte[] data) {
        super(data);
    }

    /**
     * creates an instance of an image decoder. This constructor sets the
     * data input stream for the decoder.
     *
     * @param is
     *            the DICOM data input stream ({@link #decode()} will decode
     *            this data)
     */
    public DICOMFile(InputStream is) throws IOException {
        super(is);
    }

    public DICOMFile(int w, int h, int p, int cs, boolean fmh) throws CodecException {
        super(w, h, p, cs);
        this.encodeFileMetaHeader = fmh;
    }

    /**
     * enables scaling of the original modality LUT (only useful if an
     * original DICOM template has been set).
     *
     * @param enabled
     *            true, if scaling should be turned on
     * @param oldPrecision
     *            the original precision (in bits) of the image
     */
    public void enableModalityLUTScaling(boolean enabled, int sampleOffset, int oldPrecision) {
        this.scaleModalityLUT = enabled;
        this.sampleOffset = sampleOffset;
        // This uses the current precision, so it must run after the precision is final. A later
        // setTemplate call replaces this slope.
        setSlope(oldPrecision - this.precision);
    }

    private void setSlope(int diffPrecision) {
        // The slope is a power of two. A difference of 4 bits gives 16.0, and a difference of -2
        // gives 0.25.
        this.slope = diffPrecision >= 0 ? (1 << diffPrecision) : 1.0 / (1 << -diffPrecision);
    }

    public int getSampleOffset() {
        return sampleOffset;
    }

    /**
     * sets the original DICOM as template for the new one.
     *
     * @param original
     *            the original DICOM file whose tags are to be used for the new
     *            DICOM file
     */
    public void setTemplate(DICOMFile original) throws CodecException {
        try {
            CodecInformation codec = new CodecInformation();
            codec.setSkipPixelData(true);

            // Only the tags are parsed. Pixel data is skipped because the template only supplies
            // header values.
            setTemplate(new DicomObject(original.data, null, codec));
            if (!dicom.getImageModule().existsVOILUT()) {
                // The original's sample offset is kept only when the template has no VOI LUT.
                sampleOffset = original.getSampleOffset();
            }

        } catch (CommonDicomException ex) {
            throw new DecodingException("cannot decode DICOM template");
        }
    }

    /**
     * sets the original DICOM as template for the new one.
     *
     * @param dicom
     *            the original DICOM object whose tags are to be used for the
     *            new DICOM file
     */
    public void setTemplate(DicomObject dicom) throws CodecException {
        // The template is stored before the bit depth check, so it stays set even when this method
        // throws. The CodecException for a missing 'bits stored' is wrapped again by the catch
        // below.
        this.dicom = dicom;

        // the template is optional, but if set the consitency of the
        // bit depth needs to be ensured
        try {
            Integer bitsStored = new ImageModule(dicom.getDicomElementList()).getBitsStored();
            if (bitsStored == null) {
                throw new CodecException("'bits stored' missing in template ");
            }
            // This overwrites any slope set by enableModalityLUTScaling, so whichever of the two
            // runs last decides the slope.
            setSlope(bitsStored - this.precision);
        } catch (Exception ex) {
            throw new CodecException("Error while creating DicomFile: ", ex);
        }
    }

    public DicomObject getTemplate() throws CodecException {
        if (dicom == null) {
            throw new CodecException("template not set yet");
        }
        return dicom;
    }

    public PixelData getDirectGrayPixelBuffer() {
        return this.directGrayPixelBuffer;
    }

    public void setDirectGrayPixelBuffer(PixelData buffer) {
        this.directGrayPixelBuffer = buffer;
    }

    /**
     * enables the embedding of JPEG data.
     *
     * @param process
     *            type of the JPEG compression process (see
     *            {@link JPEGProcessConstants})
     * @param quality
     *            the JPEG compression quality (see
     *            {@link JPEGQualityConstants})
     */
    public void enableEmbeddedJPEG(byte process, float quality) {
        jpeg = true;
        jpegProcess = process;
        jpegQuality = quality;
    }

    public void enableEmbeddedJPEG2000(String process, double quality) {
        jpeg2000 = true;
        jpeg2000Process = process;
        jpeg2000Quality = quality;
    }

    /** disable the embedding of JPEG data */
    public void disableEmbeddedJPEG() {
        jpeg = false;
    }

    /** disable the embedding of JPEG2000 data */
    public void disableEmbeddedJPEG2000() { 
        jpeg2000 = false;
    }

    @Override
    public Bitmap decode() throws DecodingException {
        // Decoding is lazy and happens once. The frame count is correct only after decodeNow has
        // run.
        if (samples == null)
            decodeNow();
        
        try {
            if (numberOfFrames == 1)
                return new Bitmap(width, height, precision, colorspace, samples);
            else
                return new MultiframeBitmap(numberOfFrames, width, height, precision, colorspace, samples);
        } catch (CodecException ex) {
            throw new DecodingException(ex.getMessage());
        }
    }

    public void enableDirectGrayEncoding(boolean enabled) {
        directGrayEncodingEnabled = enabled;
    }

    public boolean isDirectGrayEncodingEnabled() {
        return directGrayEncodingEnabled;
    }

    /**
     * decodes the DICOM pixeldata from the data stream.
     *
     * @exception DecodingException
     *                if any error occurs during decoding
     */
    @Override
    protected void decodeNow() throws DecodingException {
        long time = System.currentTimeMillis();

        try {
            CodecInformation codec = new CodecInformation();
            codec.setHandlePixelData(true);
            DataRequestInformation dataRequestInformation = new DataRequestInformation();
            dataRequestInformation.setCreateImageFromObject(false);
            dataRequestInformation.setEcgRenderImage(false);

            PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(data, codec, dataRequestInformation);

            if (!pdf.isValidDicomObject() || pdf.isUnviewableData()) {
                throw new CommonDicomException();
            }

            DicomInformation dicomInformation = pdf.getDicomInformation();
            // This replaces any template set earlier with the decoded object, so a later encode
            // uses this one.
            dicom = dicomInformation.dicomObj;

            // drop the undecoded pixel data element
            dicom.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);

            // we always convert the stream to Explicit VR Little Endian
            dicom.createFileMetaHeader("1.2.840.10008.1.2.1");
            // The parsed transfer syntax has to match the new file meta header, or later stores
            // would use the source encoding.
            dicom.setParsedTransferSyntax(TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1"));

            DicomImage di = dicomInformation.getCurrentImageStateModel().getDicomImage();

            DicomElementList del = pdf.getDicomInformation().dicomObj.getDicomElementList();
            ImageModule ipm = new ImageModule(del);

            width = ipm.getColumnsAsInt();
            height = ipm.getRowsAsInt();
            precision = ipm.getBitsStoredAsInt();
            numberOfFrames = ipm.getNumberOfFrames();

            if (dicomInformation.isRGB) {
                // color image
                colorspace = 1;

                // always one packed int per pixel
                int[] pixels = ((PixelDataInt) di.getPixelDataState().getFullAlignedPixelData(false)).getData();
                checkPixelCount(pixels.length);
                samples = new int[3 * numberOfFrames][height][width];
                int i;
                int[] sr = null;
                int[] sg = null;
                int[] sb = null;
                int sri = 0;
                int sgi = 0;
                int sbi = 0;
                for (int f = 0; f < numberOfFrames; f++) {
                    sri = f * 3;
                    sgi = sri + 1;
                    sbi = sgi + 1;
                    // Pixels are frame-major and row-major, one packed 0xRRGGBB int each. The
                    // planes of frame f are samples[3f], samples[3f+1] and samples[3f+2], so frame
                    // 2's red plane is samples[6].
                    i = f * width * height;
                    for (int y = 0; y < height; y++) {
                        sr = samples[sri][y];
                        sg = samples[sgi][y];
                        sb = samples[sbi][y];

                        for (int x = 0; x < width; x++, i++) {
                            sr[x] = (pixels[i] >> 16) & 0xff;
                            sg[x] = (pixels[i] >> 8) & 0xff;
                            sb[x] = pixels[i] & 0xff;
                        }
                    }
                }

            } else {
                // widen the precision if the pixel range needs more bits
                int modPrecision = Image.getOptimalPrecision(di.getDicomImagePixelStatus().getPixelRangeDif() - 1);
                if (modPrecision > precision)
                    precision = modPrecision;

                // gray image
                colorspace = 0;

                // the smallest pixel value becomes the sample offset
                sampleOffset = di.getDicomImagePixelStatus().getSmallestPixelValue();

                PixelData pixelArray = di.getPixelDataState().getData();

                // if 8 bit encoded data, we need a byte array
                if (ipm.pixelDataIsByteArray()) {
                    // Byte-encoded data replaces the decoded state. In that case the count check
                    // below is not done.
                    pixelArray = new PixelDataByte(ipm.getPixelDataAsByteArray());
                }

                if (pixelArray instanceof PixelDataShort) {
                    checkPixelCount(((PixelDataShort) pixelArray).getData().length);
                }

                samples = new int[numberOfFrames][height][width];

                // BiasAndMask: the values are moved to start at zero;
                // MONOCHROME1 data is additionally inverted within the
                // precision range
                int shift = sampleOffset;
                int mask = 0;
                int additionalShift = 0;
                if (di.getDicomImagePixelStatus().isGrayMonochrome1()) {
                    // For MONOCHROME1 the sample offset becomes the original value that maps to
                    // zero after inversion. In the example below it is 100 + 1000 - 1 = 1099.
                    sampleOffset += di.getDicomImagePixelStatus().getPixelRangeDif() - 1;
                    // All ones in the low precision bits, e.g. 4095 for a precision of 12. XOR
                    // with it inverts a value within that range.
                    mask = ~(-1 << precision);
                    additionalShift = mask - di.getDicomImagePixelStatus().getPixelRangeDif() + 1;
                }

                if (directGrayEncodingEnabled) {
                    // we put the decoded pixel buffer directly to the codec
                    // file
                    // instead creation of a pixel array

                    // this is not a real decoding of the DICOM data !!!
                    directGrayPixelBuffer = pixelArray;
                    // In direct mode this returns before samples are filled, so samples stays
                    // null. Only directGrayPixelBuffer and sampleOffset are set, and the timing
                    // output is skipped.
                    return;
                }

                short[] pixels = null;
                
                if (pixelArray instanceof PixelDataByte) {
                    byte[] bytes = ((PixelDataByte) pixelArray).getData();
                    boolean unsignedBytes = di.getDicomImagePixelStatus().isUnsignedPixelData();
                    pixels = new short[bytes.length];
                    for (int j = 0; j < bytes.length; j++) {
                        pixels[j] = unsignedBytes ? (short) (bytes[j] & 0xff) : bytes[j];
                    }
                } else {
                    pixels = ((PixelDataShort) pixelArray).getData();
                }
                

                // negative variables for the performance of the code, when
                // integrating the offsets and mask directly
                int iS = -shift;
                int iM = -additionalShift;

                // Decoding - introducing BiasAndMask
                int i;
                int[] s = null;
                for (int f = 0; f < numberOfFrames; f++) {
                    // bypass the bias and masking operations if not required
                    if (shift == 0 && mask == 0 && additionalShift == 0) {
                        if (di.getDicomImagePixelStatus().isUnsignedPixelData()) {
                            // unsigned pixel data
                            i = f * width * height;
                            for (int y = 0; y < height; y++) {
                                s = samples[f][y];

                                for (int x = 0; x < width; x++, i++) {
                                    // Java shorts are signed, so the 0xffff mask is needed to read
                                    // a stored 0xFFFF as 65535 instead of -1.
                                    s[x] = (pixels[i] & 0xffff);
                                }
                            }
                        } else {
                            // signed pixel data
                            i = f * width * height;
                            for (int y = 0; y < height; y++) {
                                s = samples[f][y];

                                for (int x = 0; x < width; x++, i++) {
                                    s[x] = pixels[i];
                                }
                            }
                        }

                    } else {
                        // perform the bias and masking operations
                        if (di.getDicomImagePixelStatus().isUnsignedPixelData()) {
                            // unsigned pixel data
                            i = f * width * height;
                            for (int y = 0; y < height; y++) {
                                s = samples[f][y];

                                for (int x = 0; x < width; x++, i++) {
                                    // (smallest bias -> always positive)
                                    // transpose all gray values (BiasAndMask)
                                    s[x] = ((pixels[i] & 0xffff) + iS ^ mask) + iM;
                                }
                            }
                        } else {
                            // signed pixel data
                            i = f * width * height;
                            for (int y = 0; y < height; y++) {
                                s = samples[f][y];

                                for (int x = 0; x < width; x++, i++) {
                                    s[x] = (pixels[i] + iS ^ mask) + iM;
                                }
                            }
                        }
                    }
                }
            }
        } catch (CommonDicomException ex) {
            throw new DecodingException("DICOM image not valid or viewable. reason: " + ex);
        }

        // Timing output is enabled only by the exact value "TRUE".
        if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE")) {
            System.out.println("com.fenvonor.imageio.codec.DICOMFile - DICOM decoding time: " + (System.currentTimeMillis() - time) + "ms");
        }
    }

    private void checkPixelCount(int available) throws DecodingException {
        // This is computed in long so that large multiframe sizes do not overflow int. For
        // example, 100 frames of 5000 x 5000 is 2.5e9 pixels. Extra available pixels are accepted;
        // fewer are rejected.
        long expected = (long) numberOfFrames * width * height;
        if (width < 0 || height < 0 || numberOfFrames < 0 || expected > available) {
            throw new DecodingException("pixel data does not match the image dimensions");
        }
    }

    @Override
    public void free() {
        super.free();

        unset();

        this.directGrayPixelBuffer = null;
    }

    /**
     * Conversion of the given bitmap to DICOM format based on the template:
     * (1) adaptation of the geometry tags (2) setting of the pixel data,
     * native or encapsulated as JPEG or JPEG2000 (3) creation of the
     * MetaFileHeader if enabled (4) creation of the DICOM DataSet
     * (TransferSyntax aware)
     *
     * @exception EncodingException
     *                if any error occurs during encoding
     */
    @Override
    public void encode(Bitmap bitmap) throws EncodingException {
        long time = System.currentTimeMillis();

        if (dicom == null)
            throw new EncodingException("missing DICOM template");

        try {

            DicomElementList del = dicom.getDicomElementList();

            GeneralImageModule gim = new GeneralImageModule(del);
            ImageModule ipm = dicom.getImageModule();
            ImagePlaneModule iplm = new ImagePlaneModule(del);
            ModalityLUTModule mlm = new ModalityLUTModule(del);
            SoftcopyVOILUTModuleItem dmmt = new SoftcopyVOILUTModuleItem(del);
            PresentationLUTModule plm = new PresentationLUTModule(del);

            // if PixelSpacing is present, it has to be adapted to the new
            // width/height
            if (iplm.existsPixelSpacing()) {
                try {
                    // This must run before encodeEmbeddedJPEG sets rows and columns, because it
                    // reads the template's old dimensions. For example, a spacing of 0.5 with 512
                    // columns and a new width of 256 becomes 1.0.
                    iplm.setPixelSpacing(iplm.getPixelSpacingX() * ipm.getColumnsAsInt() / width, iplm.getPixelSpacingY() * ipm.getRowsAsInt() / height);
                } catch (UnavailableException ue) {
                    // ignore
                }
            } else if (ipm.existsPixelAspectRatio()) {
                try {
                    // The int cast applies only to the ratio value, not to the whole product.
                    ipm.setPixelAspectRatio((int) ipm.getPixelAspectRatioX() * width * ipm.getRowsAsInt(), (int) ipm.getPixelAspectRatioY() * height * ipm.getColumnsAsInt());
                } catch (InvalidDataException ide) {
                    // ignore
                }
            }

            // set the number of bits allocated for the PixelData tag
            ipm.setBitsAllocated(precision <= 8 ? 8 : 16);

            String ts = null;

            if (jpeg) {
                ts = encodeEmbeddedJPEG(bitmap, gim, ipm, mlm, dmmt);
            } else if (jpeg2000) {
                ts = encodeEmbeddedJPEG2000(bitmap, gim, ipm);
            } else {
                // The bitmap is converted to this object's width, height, precision and color
                // space before the superclass writes the samples.
                Bitmap b = new Bitmap(width, height, precision, colorspace);

                b.convert(bitmap);

                // we take the samples from b, so we can use the encoding
                // routines defined in the superclass
                samples = b.getSamples();
                if (precision <= 8) {
                    // set the number of bits allocated for the PixelData tag
                    ipm.setBitsAllocated(8);
                    ipm.setPixelDataBytes(getBytes(true));
                } else {
                    // set the number of bits allocated for the PixelData tag
                    ipm.setBitsAllocated(16);
                    ipm.setPixelDataWords(getShorts(true));
                }
            }

            // remove the presentation LUT shape
            plm.removePresentationLUT();

            // replace the file meta header
            dicom.removeFileMetaHeader();

            if (this.encodeFileMetaHeader) {
                dicom.createFileMetaHeader(ipm.getSOPInstanceUID(), ipm.getSOPClassUID(), ts);
            }

            // encodes the whole dicom object out of the dicom
            this.data = dicom.storeAsArray(ts);

        } catch (CommonDicomException ex) {
            ex.printStackTrace();
            throw new EncodingException(ex.getMessage(), ex);
        } catch (CodecException ex) {
            ex.printStackTrace();
            throw new EncodingException(ex.getMessage(), ex);
        }

        if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE")) {
            System.out.println("com.fenvonor.imageio.codec.DICOMFile - DICOM encoding time: " + (System.currentTimeMillis() - time) + "ms");
        }
    }

    private String encodeEmbeddedJPEG2000(Bitmap bitmap, GeneralImageModule gim, ImageModule ipm) throws InvalidDataException, CodecException {
        double compressionQuality = jpeg2000Quality;

        ipm.setPlanarConfiguration(false);

        // if this is a color image, the photometric interpretation should be
        // "RGB"
        // unless it was a palette or an YBR model before
        if (colorspace == 1) {
            String photometricInterpretation = dicom.getImageModule().getPhotometricInterpretation();
            // Palette and YBR images become RGB because the bitmap holds RGB samples.
            if (photometricInterpretation.equals("PALETTE COLOR") || photometricInterpretation.startsWith("YBR")) {
                // if the photometric interpretation was "palette color" or
                // "YBR_***"
                // before, the image is now RGB
                ipm.setPhotometricInterpretation("RGB");

                // remove the palette data
                ipm.removeAllPalettes();

                // set the samples per pixel to the number of components
                ipm.setSamplesPerPixel(components);
            }
        }

        // First we have to determine how many bits are really needed. If the
        // number of bits required is <= 8 and the values are all positive,
        // the pixel representation is changed to unsigned
        boolean isSignedPixelData = ipm.isPixelRepresentationSigned();
        if (colorspace == 0 && directGrayEncodingEnabled && directGrayPixelBuffer != null) {
            // determine the maximum pixel value in the original source
            int maxVal = dicom.getImageModule().getLargestPixelValue();
            int minVal = dicom.getImageModule().getSmallestPixelValue();
            if ((dicom.getImageModule().isPixelRepresentationSigned() == true) && (minVal < 0)) {
                maxVal = maxVal - minVal;
            }
            int b = 0;
            // This counts the bits needed for maxVal: 1000 needs 10 bits. For signed data with min
            // -500 and max 700 the span is 1200, which needs 11 bits. A maxVal of 0 or less leaves
            // a precision of 0.
            while (maxVal > 0) {
                maxVal >>= 1;
                b++;
            }

            // This overwrites the object's precision, which is later used for BitsStored, HighBit
            // and by later encodes.
            precision = b; // bits

            if (precision <= 8) {
                maxVal = dicom.getImageModule().getLargestPixelValue();
                // Pixel representation is switched to unsigned only when the precision fits in 8
                // bits and both the template minimum and maximum are non-negative.
                if ((maxVal >= 0) && (minVal >= 0)) {
                    // if all data is positive the Tag PIXEL_REPRESENTATION has
                    // to
                    // be set as unsigned
                    if (isSignedPixelData) {
                        isSignedPixelData = false;
                        ipm.setPixelRepresentation(false);
                    }
                }
            }
        }

        JPEG2000File jpeg2000File = new JPEG2000File(width, height, precision, colorspace, getSampleOffset(), isSignedPixelData, jpeg2000Process, jpeg2000Quality);

        if (colorspace == 0 && directGrayEncodingEnabled && directGrayPixelBuffer != null) {
            // this function provides the compression quality as well
            compressionQuality = jpeg2000File.encodeDirect(directGrayPixelBuffer);
        } else {
            jpeg2000File.convert(bitmap);
        }

        byte[] jpeg2000FileData = jpeg2000File.getData();
        int[] markers = jpeg2000File.getMultiframeDataMarkers();

        if (markers != null) {
            int offset = 0;
            byte[] tempByteArray = null;
            // Markers are cumulative end offsets, one fragment per frame. Markers {1200, 2500}
            // give fragments of 1200 and 1300 bytes. Bytes after the last marker are not added.
            for (int i = 0; i < markers.length; i++) {
                tempByteArray = new byte[markers[i] - offset];
                System.arraycopy(jpeg2000FileData, offset, tempByteArray, 0, tempByteArray.length);
                offset = markers[i];
                ipm.addPixelDataEmbedded(tempByteArray);
                tempByteArray = null;
            }
        } else {
            ipm.addPixelDataEmbedded(jpeg2000FileData);
        }

        jpeg2000FileData = null;
        markers = null;

        boolean lossless = jpeg2000Process.equalsIgnoreCase("JPEG2000_LOSSLESS");

        String ts = null;
        if (lossless) {
            ts = "1.2.840.10008.1.2.4.90";

            gim.setType(gim.isTypeOriginal(), false);
            gim.setDerivationDescription("JPEG2000 lossless compression");
            gim.setLossyCompression(false, 1.0);
            gim.setLossyCompressionMethod(null);

        } else {
            ts = "1.2.840.10008.1.2.4.91";

            gim.setType(false, false);
            // A quality of 0.1 is written as "10%" and a compression ratio of 1 / 0.1 = 10.
            String derivationDecription = "JPEG2000 lossy compression at " + (int) (compressionQuality * 100.0) + "% file size of original image)";
            gim.setDerivationDescription(derivationDecription);
            // The lossy ratio is the inverse of the size fraction.
            gim.setLossyCompression(true, 1 / compressionQuality);
            gim.setLossyCompressionMethod("ISO_15444_1");
        }

        try {
            // This runs after both branches, so the first argument ends up false whichever branch
            // ran, unless isTypePrimary throws.
            gim.setType(false, gim.isTypePrimary());
        } catch (UnavailableException ua) {
            // ignore
        }

        ipm.setBitsAllocated(precision <= 8 ? 8 : 16);
        ipm.setBitsStored(precision);
        ipm.setHighBit(precision - 1);
        return ts;
    }

    private String encodeEmbeddedJPEG(Bitmap bitmap, GeneralImageModule gim, ImageModule ipm, ModalityLUTModule mlm, SoftcopyVOILUTModuleItem vlm) throws InvalidDataException, CodecException {
        ipm.setPlanarConfiguration(false);

        // Intercept and slope map the shifted samples back to the original values. Otherwise the
        // identity LUT applies and the VOI LUTs are removed.
        if (scaleModalityLUT && colorspace == 0) {
            // update the LUT's intercept and slope
            mlm.setInterceptSlope(sampleOffset, this.slope);
        } else {
            mlm.setInterceptSlope(0.0, 1.0);

            // since the original VOI LUTs are no longer applicable, they are
            // removed
            vlm.removeAllVOILUTs();
        }

        ipm.setSamplesPerPixel(components);
        ipm.setPhotometricInterpretation(colorspace == 0 ? "MONOCHROME2" : "RGB");
        ipm.setRows(height);
        ipm.setColumns(width);
        ipm.setBitsStored(precision);
        ipm.setHighBit(precision - 1);

        // Encoded samples are unsigned, so the pixel representation is forced to unsigned
        // regardless of the template.
        ipm.setPixelRepresentation(false); // since the data should be unsigned

        // now, that the DICOM file is converted to an 8 or 16 bit file,
        // minimum and maximum values must be removed (if they exist)

        ipm.removeSmallestPixelValue();
        ipm.removeLargestPixelValue();

        ipm.removeAllPalettes();

        // color images are stored as YCbCr (2) unless the process is lossless (-61)
        JPEGFile jf = new JPEGFile(width, height, precision, colorspace == 1 && jpegProcess != -61 ? 2 : colorspace, jpegProcess,
                jpegQuality);

        jf.convert(bitmap);

        // the process values start at -64
        String ts = JPEG_TRANSFER_SYNTAX_ROOT + JPEG_TRANSFER_SYNTAXES[jpegProcess + 64];

        ipm.setBitsAllocated(precision <= 8 ? 8 : 16);

        byte[] jfData = jf.getData();
        ipm.addPixelDataEmbedded(jfData);

        // now set the image type and the "Derivation description"

        try {
            gim.setType(false, gim.isTypePrimary());
        } catch (UnavailableException ua) {
            // ignore
        }

        if (jpegProcess == -61) {
            gim.setDerivationDescription("JPEG lossless compression");
        } else {
            // The quality is multiplied as a double, so 0.75 is written as "75.0%".
            gim.setDerivationDescription("JPEG lossy compression (" + jpegQuality * 100.0 + "%)");
        }

        boolean lossy = jpegProcess != -61;
        double[] ratios = { jpegQuality };
        try {
            // Once the template is marked lossy, the result stays lossy, even for the lossless
            // process. The new quality is appended to the existing ratios: {5.0} with a quality of
            // 0.75 becomes {5.0, 0.75}.
            if (gim.isLossyCompression()) {
                lossy = true;
                double[] r = gim.getLossyCompressionRatios();
                ratios = new double[r.length + 1];
                System.arraycopy(r, 0, ratios, 0, r.length);
                ratios[r.length] = jpegQuality;
            }
        } catch (UnavailableException ue) {
            // ignore
        }

        if (lossy) {
            gim.setLossyCompression(lossy, ratios);
            gim.setLossyCompressionMethod("ISO_10918_1");
        } else {
            gim.setLossyCompression(false, 1.0);
            gim.setLossyCompressionMethod(null);
        }
        return ts;
    }
}
