/*
 * Turns one DICOM object, held as bytes, into the output format an ImageDefinition asks for: plain
 * or zipped DICOM, JPEG, PNG, DICOM-JPEG variants, JPEG 2000, DICOMPRE or MP4. createImage rejects
 * types marked as not to create, may swap in a conditional definition, then dispatches on the type
 * string to one create method. Those methods share two pieces of state: the ImageConverterExtern
 * built by the constructor, which owns the bytes and the image transformer, and a DicomObject that
 * ensureDecodedDicomObject parses lazily from those bytes without pixel data. Raster outputs get
 * their target width, height and quality from calculateParameter, and close drops the parsed
 * object and resets the transformer.
 */
package com.fenvonor.jiveX.tools.imagetype;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.codec.JPEG2000CodecEncoder;
import com.fenvonor.dicomTk.codec.MPEG2Codec;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.imagetype.dicompre.DICOMPreData;
import com.fenvonor.dicomTk.imagetype.dicompre.FrameMode;
import com.fenvonor.dicomTk.model.imagestate.ImageStatePresentationManager;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.codec.EncodingImpossibleException;
import com.fenvonor.imageio.codec.NoEncodingNeededException;
import com.fenvonor.imageio.jpegnew.DicomImageTransformer;
import com.fenvonor.jiveX.general.data.ImageType;
import com.fenvonor.jiveX.tools.imagetype.mp4.DicomMP4Converter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.Enums;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Semaphore;

/**
 * This is a front end to create several image types of DICOM like JPEG, PNG and
 * DICOM<br>
 */
public class DicomImageConverter {

    private static Logger currentLogger =
        LoggerFactory.getInstance(DicomImageConverter.class.getSimpleName());

    /**
     * Stays null until setLastUsingDate is called; this class only stores it and hands it back.
     */
    private Calendar lastUsingDate;
    /**
     * Set by every public constructor and never replaced, so all create methods work on the same
     * bytes and transformer.
     */
    private ImageConverterExtern imageConverter;
    
    /**
     * Cap on the larger output dimension, used when MAX_SIZE is absent or larger than this value.
     */
    private static int MAX_JPEG_SIZE = 1600000;
    /**
     * Used instead of MAX_JPEG_SIZE for ECG images when MAX_SIZE is absent or above MAX_JPEG_SIZE.
     */
    private static int JPEG_ECG_SIZE = 2880;    // ECG maximum dimension is 2880
    /**
     * Per-instance logger; it starts as the shared class logger, can be replaced through setLogger
     * and is passed on to DICOMPreData.
     */
    private Logger logger = currentLogger;
    /**
     * Filled on first need by ensureDecodedDicomObject and cleared by close, which forces a fresh
     * parse on the next use.
     */
    private DicomObject dicomObject = null;
    /**
     * One permit, so at most one caller holds the image transformer lock at a time.
     */
    private final Semaphore semaphore = new Semaphore(1);

    /**
     * Default variant: the transformer is built from the bytes alone.
     */
    public DicomImageConverter(byte[] dicomData) {
        this();
        imageConverter = new ImageConverterExtern(dicomData);
    }
    
    /**
     * Same as above, but the VOI LUT switch is set on the transformer right after it is built.
     */
    public DicomImageConverter(byte[] dicomData, boolean disableVoiLuts) {
        this();
        imageConverter = new ImageConverterExtern(dicomData, disableVoiLuts);
    }
    
    /**
     * Builds the transformer together with the given presentation state manager.
     */
    public DicomImageConverter(byte[] dicomData, ImageStatePresentationManager rgsps) {
        this();
        imageConverter = new ImageConverterExtern(dicomData, rgsps);
    }

    /**
     * Only reached through this() from the public constructors, which then set imageConverter; on
     * its own it would leave imageConverter null.
     */
    private DicomImageConverter() {

    }

    /**
     * Call this method to create an image corresponding to the given image definition.
     *
     */
    public final byte[] createImage(ImageDefinition imageDefinition) throws CommonDicomException, IOException,
        NoEncodingNeededException, EncodingImpossibleException, CodecException, InterruptedException {
        //-----------------------------------------------------
        // first check if image definition is not to be created
        //-----------------------------------------------------

        String imageType = imageDefinition.getImageType();
        // Throws before any parsing, so a rejected type costs nothing.
        checkDontCreateFlavor(imageType);
        
        // evaluate first tag condition
        if (imageDefinition.hasConditionalSettings() && !"dicom".equals(imageType) && !"dicomzip".equals(imageType)) {
            // Parses metadata only; the pixel data is not decoded just to evaluate the conditions.
            ensureDecodedDicomObject();     // note: dont decode image only for conditional checks
            // The replacement definition reaches the create method below, but dispatch still uses
            // the imageType read before the swap; createDICOMJPEG, createJPEG2000 and
            // calculateParameter call getImageType() themselves and so see the new definition's
            // type.
            imageDefinition = ImageTypeUtils.getConditionalDefinition(dicomObject, imageDefinition);
        }
        
        //---------------------------------------------
        // Evaluate requested image type
        //---------------------------------------------
        if ("notype".equals(imageType)) {
            // A one-byte array of zero; nothing is parsed or decoded for this type.
            return new byte[1];
        } else if ("dicom".equals(imageType) || "dicomblob".equals(imageType)) {
            // Returns the stored bytes as they are, without parsing.
            return createDICOM();
        } else if ("dicomzip".equals(imageType) || "dicomzipblob".equals(imageType) || "dcmorgzip".equals(imageType)) {
            return createDICOMZIP(imageDefinition);
        } else if (ImageType.isJPEG(imageType)) {
            return createJPEG(imageDefinition);
        } else if ("png".equals(imageType)) {
            return createPNG(imageDefinition);
        } else if (ImageType.isDicomJPEG(imageType)) {
            return createDICOMJPEG(imageDefinition);
        } else if(ImageType.isDicomJPEG2000(imageType)){
            return createJPEG2000(imageDefinition);
        } else if ("dcmpre".equals(imageType)) {
            return createDICOMPRE(imageDefinition);
        } else if ("mp4".equals(imageType)) {
            return createMP4(imageDefinition);
        } else if (ImageType.isObsolete(imageType)) {
            // Obsolete types get EncodingImpossibleException; any other unknown type falls through
            // to EncodingException below.
            throw new EncodingImpossibleException("Unable to create deprecated image type " + imageType);
        } else {
            throw new EncodingException("Encoding of image type " + imageType +" does not exists.");
        }
    }

    protected void checkDontCreateFlavor(String imageType) throws EncodingException {
        if (ImageType.isDontCreate(imageType)) {
            throw new EncodingException("Encoding of image type " + imageType + " is no longer supported.");
        }
    }

    /**
     * Needs parsed metadata; the MP4 converter receives both the parsed object and the raw bytes.
     */
    public byte[] createMP4(ImageDefinition imageDefinition) throws CommonDicomException , EncodingException, InterruptedException{
        ensureDecodedDicomObject();
        DicomMP4Converter dicom2mp4 = new DicomMP4Converter();
        return dicom2mp4.convert(imageDefinition, dicomObject, imageConverter.getDicomData());
    }
    
    private byte[] createDICOMPRE(ImageDefinition imageDefinition)
        throws CommonDicomException,
               DecodingException,
               IOException {
        ensureDecodedDicomObject();
        // The metadata parse skips pixel data, so the image is decoded here separately;
        // DICOMPreData reads it from the transformer.
        ensureDecodedImage();
        FrameMode frameMode = resolveFrameMode(imageDefinition);
        int lzwLevel;
        // LEVEL must be an Integer when present, otherwise the cast throws; without it the level
        // defaults to 2, as in createDICOMZIP.
        if (imageDefinition.get("LEVEL") != null) {
            lzwLevel = (Integer)imageDefinition.get("LEVEL");
        } else {
            lzwLevel = 2;
        }
        return DICOMPreData.convert(imageConverter.getDicomImageTransformer(), logger, frameMode, lzwLevel);
    }

    private byte[] createJPEG2000(ImageDefinition imageDefinition) throws CommonDicomException,
                                                                     CodecException {
        String process = "JPEG2000_LOSSY";
        // Default quality 1.0, replaced by JPEG2000_QUALITY, which must be a Float when present.
        double jpgQuality = 1.0F;
        ensureDecodedDicomObject();
        // Decides, together with the Voxar-live and MPEG-2 checks below, whether JPEG 2000 is
        // produced or the plain DICOM bytes are returned.
        boolean pixelDataPresent = dicomObject.getImageModule().containsPixelDataOrVisusMpeg();
        // Rules:
        // If we have no voxar live image 
        // and image contains pixel data 
        // and no DICOMMPEG embedded (i.e. also we have no VISUSMPEG/MOVISUS-MPEG-2), 
        // than create JPEG 2000
        if (!dicomObject.getImageModule().isVoxarLiveImage() && pixelDataPresent && 
            !(dicomObject.getParsedTransferSyntax().getEmbeddedPixelDecoder() instanceof MPEG2Codec)) {

            if (imageDefinition.get("JPEG2000_QUALITY") != null) {
                jpgQuality = (Float)imageDefinition.get("JPEG2000_QUALITY");
            }
            // Only dcmjp2kl selects lossless; every other JPEG 2000 type stays lossy.
            if(imageDefinition.getImageType().equals("dcmjp2kl")){
                process = "JPEG2000_LOSSLESS";
            }
            try {
               JPEG2000CodecEncoder je = new JPEG2000CodecEncoder();
               // Encodes from the original DICOM bytes, not from the decoded transformer image.
               return je.encode(imageConverter.getDicomData(), jpgQuality, process, true);
            } catch(CodecException ce){
               // A CodecException passes through unchanged and any other exception is wrapped, so
               // callers only ever see CodecException.
               throw ce;
            } catch (Exception e) {
                throw new CodecException(e);
            } 
        }
        // Create plain DICOM-image
        else {
            // Voxar live images, images without pixel data and MPEG-2 embedded data come back as
            // the unmodified DICOM bytes.
            return createDICOM();
        }
    }
    
    /**
     * Zips the raw bytes without parsing them; LEVEL must be an Integer and defaults to 2.
     */
    public byte[] createDICOMZIP(ImageDefinition imageDefinition) throws IOException {
        int level;
        if(imageDefinition.get("LEVEL") != null) {
            level = (Integer) imageDefinition.get("LEVEL");
        } else {
            level = 2;
        }
        return  StoreUtil.zipWithLengthImage(imageConverter.getDicomData(), level);
    }
    
    private byte[] createDICOM() {
        return imageConverter.getDicomData();
    }

    private byte[] createDICOMJPEG(ImageDefinition imageDefinition) throws CommonDicomException,
                                                                           CodecException {
        ensureDecodedDicomObject();
        boolean isVoxarLiveImage = dicomObject.getImageModule().isVoxarLiveImage();
        boolean containsPixelData = dicomObject.getImageModule().containsPixelDataOrVisusMpeg();
        // With ImageConverterExtern the three arguments are ignored and this only decodes the
        // image.
        imageConverter.create(dicomObject, isVoxarLiveImage, containsPixelData);

        // Both the modality check and the transformer's own ECG flag must be true.
        boolean isECG = ModalityType.isECG(imageConverter.getModality()) && imageConverter.isECG();
            Point2D.Double pixelSpacing = imageConverter.getPixelSpacing();
        // The size is computed before the pixel-data check, so it is computed even when the plain
        // DICOM path is taken.
        ParameterForJPEG parameterForJPEG =
            calculateParameter(imageDefinition, imageConverter.getHeight(), imageConverter.getWidth(), isECG, pixelSpacing);

        // Rules:
        // If we have no voxar live image 
        // and image contains pixel data 
        // than
        // --> JPEG
        if (!isVoxarLiveImage && containsPixelData) {
            // djp and dcmjpg8 both go to the 8-bit encoder; with ImageConverterExtern as the
            // converter these three encoder calls throw EncodingException.
            if (imageDefinition.getImageType().equals("djp")
            || imageDefinition.getImageType().equals("dcmjpg8")) {
                return imageConverter.createDICOMJPEG8(parameterForJPEG.width, parameterForJPEG.height,
                                                       parameterForJPEG.jpgQuality);
            } else if (imageDefinition.getImageType().equals("dcmjpg12")) {
                return imageConverter.createDICOMJPEG12(parameterForJPEG.width, parameterForJPEG.height,
                                                        parameterForJPEG.jpgQuality);
            } else if (imageDefinition.getImageType().equals("dcmjpg")) {
                return imageConverter.createDICOMJPEG(parameterForJPEG.width, parameterForJPEG.height,
                                                      parameterForJPEG.jpgQuality);
            } else if (imageDefinition.getImageType().equals("dcmjpgls")) {
                // dcmjpgls is always rejected, even when pixel data is present.
                throw new EncodingException("Encoding of image type \"DCMJPGLS\" is not supported in this version.");
            } 
        }
            // Create plain DICOM-image
        else {
            return createDICOM();
        }

        // Reached only when pixel data is present and the type is none of djp, dcmjpg8, dcmjpg12,
        // dcmjpg or dcmjpgls.
        return null;
    }

    public byte[] createPNG(ImageDefinition imageDefinition) throws CodecException {
        if (imageDefinition.get("DICOM_WINDOW") != null) {
            DicomWindow windowing = (DicomWindow)imageDefinition.get("DICOM_WINDOW");
            // DICOM_WINDOW must be a DicomWindow when present; without it the transformer keeps
            // whatever window it already has.
            imageConverter.setDicomWindow(windowing);
        }
 
        // The window and the definition properties are handed to the transformer before create()
        // decodes and before the buffer is built.
        imageConverter.setImageDefinition(imageDefinition);
        imageConverter.create();

        boolean isECG = ModalityType.isECG(imageConverter.getModality()) && imageConverter.isECG();
            Point2D.Double pixelSpacing = imageConverter.getPixelSpacing();
        ParameterForJPEG parameterForPNG =
            calculateParameter(imageDefinition, imageConverter.getHeight(), imageConverter.getWidth(), isECG, pixelSpacing);
        // PNG uses only the computed width and height; the quality from calculateParameter is
        // ignored.
        return imageConverter.createPNG(parameterForPNG.width, parameterForPNG.height);
    }

    /**
     * Creates a JPEG with default parameters
     * Default parameters:<br> as defined in ImageDefinition.createStandardJPEGDefinition
     */
    public byte[] createJPEG() throws CodecException {
        // Takes the same path as the overload below with a freshly created standard definition.
        return createJPEG(ImageDefinition.createStandardJPEGDefinition());
    }

    public byte[] createJPEG(ImageDefinition imageDefinition) throws CodecException {
        // DICOM_WINDOW must be a DicomWindow when present.
        if (imageDefinition.get("DICOM_WINDOW") != null) {
            DicomWindow windowingParameters = (DicomWindow)imageDefinition.get("DICOM_WINDOW");
            imageConverter.setDicomWindow(windowingParameters);
        }
        imageConverter.setImageDefinition(imageDefinition);
        // Decodes on every call; height, width, modality and pixel spacing are read only
        // afterwards.
        imageConverter.create();
        boolean isECG = ModalityType.isECG(imageConverter.getModality()) && imageConverter.isECG();
        Point2D.Double pixelSpacing = imageConverter.getPixelSpacing();
        ParameterForJPEG parameterForJPEG = calculateParameter(imageDefinition, imageConverter.getHeight(), imageConverter.getWidth(), isECG, pixelSpacing);
        return imageConverter.createJPEG(parameterForJPEG.width, parameterForJPEG.height, parameterForJPEG.jpgQuality);
    }

    /**
     * This method calculates the jpgQuality, image height and width for an
     * JPEG-image. This depends on the parameter of the ImageDefinition and the
     * image size of the loaded dicom file.
     *
     */
    private ParameterForJPEG calculateParameter(ImageDefinition imageDefinition,
                                                int height,
                                                int width,
                                                boolean isECG,
                                                Point2D.Double pixelSpacing) {
        // Worked example: 512x512 with pixel spacing x=0.5, y=0.25 becomes 1024 wide and 512 high,
        // and SIZE_MULTIPLICATION 0.5 then gives 512x256.
        ParameterForJPEG returnValue = new ParameterForJPEG();

        // Quality is 0.75 unless JPEG_QUALITY is set; ECG images then get 1.0 whatever value was
        // given, but without JPEG_QUALITY they stay at 0.75.
        returnValue.jpgQuality =  0.75F;  // default
        if (imageDefinition.get("JPEG_QUALITY") != null) {
            if (isECG) {
                returnValue.jpgQuality = 1.0F;
            } else {
                returnValue.jpgQuality = (Float)imageDefinition.get("JPEG_QUALITY");
            }
        }

        returnValue.height = height;
        returnValue.width = width;

        // When the type is jpg or png and the image is ECG, the whole scaling block is skipped and
        // the native size is returned, without even the MAX_SIZE cap.
        boolean isJpgOrPng =
            "jpg".equals(imageDefinition.getImageType()) || "png".equals(imageDefinition.getImageType());

        // ECG must be un-scaled for these image types
        if (!isJpgOrPng || !isECG) {
            // Only non-square pixels are corrected; equal spacings or a null spacing leave the
            // size unchanged.
            if (pixelSpacing != null && Double.compare(pixelSpacing.x, pixelSpacing.y) != 0) {
                Point2D.Double applyPixelSpacing = new Point2D.Double();
                applyPixelSpacing.x = Math.abs(pixelSpacing.x);
                applyPixelSpacing.y = Math.abs(pixelSpacing.y);
                
                // scale up only, take higher rating value (lesser pixel spacing)
                double applyBestPixelSpacing = Math.min(applyPixelSpacing.x, applyPixelSpacing.y);
                // The inverse of the smaller spacing makes the axis with the finer spacing keep
                // its size while the other axis is stretched, never shrunk; spacing 0.25 gives
                // factor 4.
                applyBestPixelSpacing = 1 / applyBestPixelSpacing;
                
                // With x=0.5 and factor 4 the width doubles, and y=0.25 times 4 keeps the height
                // at 1.0 times its size.
                returnValue.width = (int) (returnValue.width * (applyPixelSpacing.x * applyBestPixelSpacing));
                returnValue.height = (int) (returnValue.height * (applyPixelSpacing.y * applyBestPixelSpacing));
                if(logger.debugIsEnabled()){
                    logger.debug("applied pixelSpacing; x=" + applyPixelSpacing.x + ", y=" + applyPixelSpacing.y + "; new image size is height: " +returnValue.height
                        + "; width: " + returnValue.width
                                + "; magnificationFactor was: " + applyBestPixelSpacing);
                }
            }

            // SIZE_MULTIPLICATION must be a Float; it scales both axes after the spacing
            // correction, and the results are truncated toward zero.
            Float sizeMultiplication = (Float)imageDefinition.get("SIZE_MULTIPLICATION");
            if (sizeMultiplication != null) {
                returnValue.height = (int)(returnValue.height * sizeMultiplication.doubleValue());
                returnValue.width = (int)(returnValue.width * sizeMultiplication.doubleValue());
            }
            
            // MIN_SIZE must be an Integer. Example: 512x256 with MIN_SIZE 300 gives factor 300/256
            // = 1.171875 and a result of 600x300, so the aspect ratio is kept.
            Integer minSize = (Integer)imageDefinition.get("MIN_SIZE");
            if (minSize != null) {
                double smallestDimension = Math.min(returnValue.height, returnValue.width);
                if (smallestDimension < minSize) {
                    double multiplication = (double)minSize / smallestDimension;
                    returnValue.width = (int)(returnValue.width * multiplication);
                    returnValue.height = (int)(returnValue.height * multiplication);
                }
            }
            
            Integer maxSize = (Integer)imageDefinition.get("MAX_SIZE");
            // A MAX_SIZE above MAX_JPEG_SIZE is treated like a missing one; an ECG image then
            // falls back to JPEG_ECG_SIZE, not MAX_JPEG_SIZE.
            if (maxSize == null || maxSize > MAX_JPEG_SIZE) {
                if (isECG) {
                    maxSize = JPEG_ECG_SIZE;         // ECG maximum dimension is 2880
                } else {
                    maxSize = MAX_JPEG_SIZE;          
                }
            }

            double biggestDimension = Math.max(returnValue.height, returnValue.width);
            
            // Example: an ECG image of 4000x1000 with no MAX_SIZE gives factor 2880/4000 = 0.72
            // and a result of 2880x720; each axis is kept at least 1 pixel.
            if (biggestDimension > maxSize) {
                double multiplication = (double)maxSize / biggestDimension;
                returnValue.width = Math.max((int) (returnValue.width * multiplication), 1);
                returnValue.height = Math.max((int) (returnValue.height * multiplication), 1);                	
            }
        }
        return returnValue;
    }

    /**
     * Decode the dicomObject on purpose to test for correct metadata
     */
    private void ensureDecodedDicomObject() throws CommonDicomException {
        // Parses once and caches; later calls reuse the same object until close clears it.
        if (dicomObject == null) {
            CodecInformation ci = new CodecInformation();
            // Only metadata is read here; pixel decoding goes through the transformer
            // (ensureDecodedImage or the converter's create).
            ci.setSkipPixelData(true);
            dicomObject = new DicomObject(imageConverter.getDicomData(), null, ci);
        }
    }

    /**
     * Deletes internal references to make it feasible for garbage collection.
     */
    public void close() {
        // Afterwards the next call that needs metadata parses again, and the transformer has to
        // decode again.
        imageConverter.reset();
        dicomObject = null;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }
    
    public Calendar getLastUsingDate() {
        return lastUsingDate;
    }

    /**
     * Stores the current time from the default calendar.
     */
    public void setLastUsingDate() {
        this.lastUsingDate = Calendar.getInstance();
    }

    /**
     * Holds the result of calculateParameter; all three fields are always overwritten before use,
     * so the zero defaults never reach an encoder.
     */
    private class ParameterForJPEG {
        int height = 0;
        int width = 0;
        float jpgQuality = 0.0F;
        
        
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("ParameterForJPEG [height=").append(height);
            sb.append(", width=").append(width);
            sb.append(", jpgQuality=").append(jpgQuality).append("]");
            return sb.toString();
        }
    }

    public DicomImageTransformer getDicomImageTransformer() {
        return imageConverter.getDicomImageTransformer();
    }

    /**
     * Reads the converter's package-private transformer field directly and decodes only if it is
     * not decoded yet; it returns true or throws.
     */
    public boolean ensureDecodedImage() throws DecodingException {
        if (!imageConverter.dicomImageTransformer.isImageDecoded()) {
            imageConverter.dicomImageTransformer.decode(); 
        }
        return true;
    }

    /**
     * Blocks until the single permit is free; callers sharing the transformer must wrap their work
     * in acquire and release, because the create methods do not take this lock themselves.
     */
    public void acquireImageTransformerLock() throws InterruptedException {
        semaphore.acquire();
    }

    /**
     * Semaphore has no owner, so each release must match exactly one earlier acquire, otherwise
     * the permit count grows past one.
     */
    public void releaseImageTransformerLock() {
        semaphore.release();
    }

    /**
     * Requires dicomObject to be parsed already; the PDF check comes first, then MPEG data, then
     * multiframe images.
     */
    private FrameMode resolveFrameMode(ImageDefinition imageDefinition) {
        ImageModule imageModule = dicomObject.getImageModule();
        String sopClassUID = imageModule.getSOPClassUID();
        boolean multiFramePreviewCreation =
            !AbstractSyntaxNames.isDontCreateMultiframePreviewUID(sopClassUID);
        String transferSyntax = dicomObject.getParsedTransferSyntax().getTransferSyntaxString();
        boolean isMPEGTransferSyntax = TransferSyntaxValues.isMPEGTransferSyntax(transferSyntax);
        boolean isVISUSMPEG = imageModule.hasVisusMPEGData();
        // Matches the SOP class UID against the single value this method treats as PDF, and such
        // objects always use the first frame.
        boolean isPDF = "1.2.840.10008.5.1.4.1.1.104.1".equals(sopClassUID);
        boolean isTomoSynthesis = AbstractSyntaxNames.isBreastTomosynthesis(sopClassUID);
        
        if(isPDF) {
            return FrameMode.FIRST_FRAME;
        }else if (isVISUSMPEG || isMPEGTransferSyntax) {
            // MPEG data, whether from VISUS MPEG or an MPEG transfer syntax, takes its frame mode
            // from the FRAME_MODE string of the request.
            return Enums.valueOf(FrameMode.class, ((String)imageDefinition.get("FRAME_MODE")));
        } else {
            // Multiframe breast tomosynthesis uses only the first frame, unless its SOP class is
            // listed as one for which no multiframe preview is made.
            if (multiFramePreviewCreation && isTomoSynthesis && imageModule.isMultiframeImage()) {
                return FrameMode.FIRST_FRAME;
            } else {
                if (multiFramePreviewCreation && !isMPEGTransferSyntax && imageModule.isMultiframeImage()) {
                    // the frame mode is taken from the request
                    return Enums.valueOf(FrameMode.class, ((String)imageDefinition.get("FRAME_MODE")));
                } else {
                    // Single-frame images, and multiframe images whose SOP class is excluded from
                    // preview creation, get no frames.
                    return FrameMode.NO_FRAME;
                }
            }
        }
    }
}
