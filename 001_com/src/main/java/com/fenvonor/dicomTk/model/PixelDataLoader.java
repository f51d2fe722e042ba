package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.codec.EmbeddedPixelDecoderInformation;
import com.fenvonor.dicomTk.codec.JPEGCodec;
import com.fenvonor.dicomTk.codec.EmbeddedPixelDecoder;
import com.fenvonor.dicomTk.imaging.DicomImageUtilities;
import com.fenvonor.dicomTk.imaging.DicomObjectToImage;
import com.fenvonor.dicomTk.imaging.ImageHelper;
import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.MultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.render.VisibleImageStateByte;
import com.fenvonor.dicomTk.imaging.render.VisibleImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.OverlayLayer;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.util.ParsedImageInformation;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Class for loading and transferring pixel data.
 */
public class PixelDataLoader {

    /**
     * The logger.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.dicominformation");

    /**
     * the image to load pixeldata to/from.
     */
    protected DicomImage image;

    /**
     * Constructor needs an image to store the pixel data in.
     *
     * @param image an image
     */
    public PixelDataLoader(DicomImage image) {
        this.image = image;
    }

    /**
     * Load pixel data from the currently assigned frame.
     *
     * @param frame   the frame to load
     * @param primary the imageframe into which the image should be loaded
     * @param pds     the target pixel data stat
     * @throws Exception Thrown if an error when loading pixel data data.
     */
    public void loadFrame(int frame, ImageFrame primary, PixelDataState pds) throws Exception {

        // Snapshot of frame and state so that both can be restored if loading fails.
        int currentFrame = pds.getCurrentFrame();
        int pdState = pds.getState();

        if (frame > image.maxFrameIndex) {
            return;
        }

        // Runs outside the try block, so a failure here propagates without restoring frame and
        // state.
        applyColorPalette(primary, pds);

        try {

            updateFrameState(frame, primary, pds);

            // An already loaded frame only gets its range synced; this return also skips clearing
            // the source data below.
            if (pds.isFrameLoaded(frame)) {
                syncPixelRange(primary);
                return;
            }

            prepareFrame(frame, primary);
            decodeFrameData(frame, primary, pds);
            // Marked loaded only after a successful decode, so a failed frame is decoded again on
            // the next call.
            pds.setFrameLoaded(frame, true);

        } catch (Exception e) {
            pds.setCurrentFrame(currentFrame);
            pds.setStateUnsynchronized(pdState);
            throw e;
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is rethrown as a plain Exception carrying only its message, after
            // the same rollback as above.
            pds.setCurrentFrame(currentFrame);
            pds.setStateUnsynchronized(pdState);
            throw new Exception(error.getMessage());
        }

        // Source pixel data is released only after a fresh decode.
        if (pds.areAllFramesLoaded()) {
            clearPixelData();
        }
    }

    /**
     * Applies the color palette to the frame data so that it is available before the decoding happens. Pixel data
     * that is already int-valued is left as it is.
     *
     * @param primary the target frame data
     * @param pds     the target pixel data state
     * @throws OutOfMemoryError Thrown when there is not enough memory to apply the palette.
     * @throws InvalidDataException Thrown if an error occured while decoding.
     */
    protected void applyColorPalette(ImageFrame primary, PixelDataState pds) throws OutOfMemoryError, InvalidDataException {

        if (image.hasPixelData() && image.dicomObject.getImageModule().isColorPalette()) {
            // Int-valued raw data is left untouched by the palette.
            final boolean fullDepth = pds.getRawPixelData() instanceof IntSingleFramePixelData || pds.getRawPixelData() instanceof IntMultiFramePixelData;
            if (!fullDepth) {
                ImageHelper.applyPalette(pds, image.dicomObject, pds.getState(), primary);
            }
        }
    }

    /**
     * Recreates and applies the pixel range of the frame. This is called before the actual decoding.
     *
     * @param frame       the target frame
     * @param primary the target pixel data state
     * @throws CommonDicomException If the pixel range cannot be recreated.
     */
    protected void prepareFrame(int frame, ImageFrame primary) throws CommonDicomException {

        // No range is recomputed when the image holds pixel data or is only partially loaded.
        if (!image.hasPixelData() || image.partiallyLoaded) {
            return;
        }

        recreatePixelRange(frame);
        // Null bounds make applyPixelRange use the image state's current range as reference.
        applyPixelRange(primary, null, null);

    }

    /**
     * Actual decoding of the frame data.
     *
     * @param frame       the target frame
     * @param primary the target pixel data state
     * @param pds         the target pixel data state
     * @throws CommonDicomException If pixel data cannot be decoded.
     * @throws CodecException If pixel data cannot be decoded with the codec.
     */
    protected void decodeFrameData(int frame, ImageFrame primary, PixelDataState pds) throws CommonDicomException, CodecException {

        EmbeddedPixelDecoder pds2 = image.dicomObject.getParsedTransferSyntax().getEmbeddedPixelDecoder();

        if (pds2 != null && EmbeddedPixelDecoderInformation.isAnyJPEGFlavorDecoder(pds2)) {

            // The bounds are read before decoding; applyPixelRange re-reads them after the decode,
            // so frames are invalidated when decoding widens them past these values.
            int parsedRangeMin = image.dicomObject.getImageModule().getSmallestPixelValue();
            int parsedRangeMax = image.dicomObject.getImageModule().getLargestPixelValue();

            PixelData pdata = pds.getRawPixelData();

            // Decoding happens only when the image holds no pixel data of its own.
            if (!image.hasPixelData()) {

                // Fully loaded data is decoded by array type and partially loaded data with cached
                // frames goes through the palette path. All other data is treated as encapsulated.
                // If the type is neither short nor byte, nothing is decoded but the range is still
                // applied.
                if (!image.partiallyLoaded) {

                    if (image.dicomObject.getImageModule().pixelDataIsShortArray()) {
                        decodeShortArrayFrame(frame, pds, pds2, pdata);
                    } else if (image.dicomObject.getImageModule().pixelDataIsByteArray()) {
                        decodeByteArrayFrame(frame, pds, pds2, pdata);
                    }

                } else if (image.getImageStateModel().getDicomInformation().isPaletteColor()) {
                    decodePaletteFrame(frame, pds, pds2, pdata, primary);
                } else {
                    decodeEncapsulatedFrame(frame, pds, pds2, pdata);
                }

                applyPixelRange(primary, parsedRangeMin, parsedRangeMax);
            }
        }
    }

    /**
     * Decodes the frame data for the given pixel data state, if it is byte-valued and the transfer syntax requires decoding.
     *
     * @param frame the target frame
     * @param pds the frame state that stores the data that is to be decoded
     * @param pds2 the decoder to decode with
     * @param pdata the target pixel data
     * @throws CommonDicomException If pixel data cannot be handled.
     */
    protected void decodeByteArrayFrame(int frame, PixelDataState pds, EmbeddedPixelDecoder pds2, PixelData pdata) throws CommonDicomException {

        logger.info("Need to decode byte-array object with pixeldatastate " + pds.getState());
        // Decoders take 1-based frame numbers, hence frame + 1.
        pds2.decode(image.dicomObject.getParsedTransferSyntax(), image.dicomObject.getDicomElementList(), frame + 1);

        ImageModule imageModule = image.dicomObject.getImageModule();

        byte[] intermediateBuffer = imageModule.getPixelDataAsByteArray();
        CodecInformation data = new CodecInformation();
        data.setHandlePixelData(true);
        data.setCalculateOverlay6000InImage(true);
        DicomObjectToImage.handleImageData(intermediateBuffer, image.dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange(), imageModule, data);

        byte[] dest;

        // Any non-ByteSingleFramePixelData target is cast to ByteMultiFramePixelData; other types fail with
        // ClassCastException.
        if (pdata instanceof ByteSingleFramePixelData) {
            dest = ((ByteSingleFramePixelData) pdata).getBytes();
        } else {
            dest = ((ByteMultiFramePixelData) pdata).getFrame(frame);
        }

        // Copies width * height bytes; source and destination must each hold at least that many.
        System.arraycopy(intermediateBuffer, 0, dest, 0, pds.getWidth() * pds.getHeight());
    }

    /**
     * Decodes the frame data for the given pixel data state, if it is short-valued instead of byte-valued.
     *
     * @param frame the target frame
     * @param pds the frame state that stores the data that is to be decoded
     * @param pds2 the decoder to decode with
     * @param pdata the target pixel data
     * @throws CommonDicomException If pixel data cannot be handled.
     */
    protected void decodeShortArrayFrame(int frame, PixelDataState pds, EmbeddedPixelDecoder pds2, PixelData pdata) throws CommonDicomException {

        logger.info("Need to decode short-array frame " + frame + " with pixeldatastate " + pds.getState());
        pds2.decode(image.dicomObject.getParsedTransferSyntax(), image.dicomObject.getDicomElementList(), frame + 1);

        ImageModule imageModule = image.dicomObject.getImageModule();

        short[] intermediateBuffer = imageModule.getPixelDataAsShortArray();
        CodecInformation data = new CodecInformation();
        data.setHandlePixelData(true);
        data.setCalculateOverlay6000InImage(true);
        DicomObjectToImage.handleImageData(intermediateBuffer, image.dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange(), imageModule, data);

        short[] dest;

        // Any non-ShortSingleFramePixelData target is cast to ShortMultiFramePixelData.
        if (pdata instanceof ShortSingleFramePixelData) {
            dest = ((ShortSingleFramePixelData) pdata).getShortData();
        } else {
            dest = ((ShortMultiFramePixelData) pdata).getFrame(frame);
        }

        // Copies width * height shorts, one per pixel.
        System.arraycopy(intermediateBuffer, 0, dest, 0, pds.getWidth() * pds.getHeight());
    }

    /**
     * Decodes encapsulated frame data.
     *
     * @param frame   Target frame
     * @param pds     Pixel data state object from which to get data
     * @param decoder the transfer syntax decoder
     * @param pdata   Frame data
     */
    protected void decodeEncapsulatedFrame(int frame, PixelDataState pds, EmbeddedPixelDecoder decoder, PixelData pdata) throws CommonDicomException, CodecException {

        if (decoder instanceof JPEGCodec) {

            JPEGCodec conv = (JPEGCodec) decoder;
            ValueRepSQ cache = (ValueRepSQ) image.dicomObject.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);

            // One-element holder passed to decodeFrame, starting at 0.
            int[] i = new int[1];
            i[0] = 0;

            // States 2 and 3 decode into a single IntSingleFramePixelData; every other state expects a
            // IntMultiFramePixelData and fills the buffer of this frame.
            if (pds.getState() == 2 || pds.getState() == 3) {
                // locateFrame and decodeFrame take the 1-based frame number together with the
                // total frame count.
                conv.decodeFrame(image.dicomObject.getParsedTransferSyntax(), image.dicomObject.getDicomElementList(), frame + 1, conv.getFrame(cache, image.dicomObject.getImageModule().getNumberOfFrames(), frame + 1), ((IntSingleFramePixelData) pdata).getIntData(), i);
            } else {
                conv.decodeFrame(image.dicomObject.getParsedTransferSyntax(), image.dicomObject.getDicomElementList(), frame + 1, conv.getFrame(cache, image.dicomObject.getImageModule().getNumberOfFrames(), frame + 1), ((IntMultiFramePixelData) pdata).getFrame(frame), i);
            }

        } else {

            decoder.decode(image.dicomObject.getParsedTransferSyntax(), image.dicomObject.getDicomElementList(), frame + 1);

            byte[] intermediateBuffer = image.dicomObject.getImageModule().getPixelDataAsByteArray();
            int[] dest;

            if (pdata instanceof IntSingleFramePixelData) {
                dest = (int[]) pdata.getData3();
            } else {
                dest = ((IntMultiFramePixelData) pdata).getFrame(frame);
            }

            // Non-encapsulated data is decoded to bytes and then converted to RGB ints in the
            // frame buffer.
            DicomImageUtilities.convertRGB(intermediateBuffer, dest, 0, 0, pds.getHeight(), pds.getWidth(), 0);

        }
    }

    /**
     * Decodes frame data in the case that the frame data are palette-colored.
     *
     * @param frame       the target frame
     * @param pds         the frame state that stores the data that is to be decoded
     * @param pds2        the decoder to decode with
     * @param pdata       the target pixel data
     * @param targetImage the target imageframe
     * @throws CommonDicomException If pixel data cannot be handled.
     */
    protected void decodePaletteFrame(int frame, PixelDataState pds, EmbeddedPixelDecoder pds2, PixelData pdata, ImageFrame targetImage) throws CommonDicomException {

        boolean isByteArray = image.dicomObject.getImageModule().pixelDataIsByteArray();
        boolean isShortArray = image.dicomObject.getImageModule().pixelDataIsShortArray();

        if (isByteArray || isShortArray) {
            logger.info("Need to decode " + (isByteArray ? "byte" : "short") + "-array object with pixeldatastate " + pds.getState());
            pds2.decode(image.dicomObject.getParsedTransferSyntax(), image.dicomObject.getDicomElementList(), frame + 1);

            ImageModule imageModule = image.dicomObject.getImageModule();

            Object intermediateBuffer;
            if (isByteArray) {
                intermediateBuffer = imageModule.getPixelDataAsByteArray();
            } else {
                intermediateBuffer = imageModule.getPixelDataAsShortArray();
            }

            CodecInformation data = new CodecInformation();

            data.setHandlePixelData(true);
            data.setCalculateOverlay6000InImage(true);

            DicomObjectToImage.handleImageData(intermediateBuffer, image.dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange(), imageModule, data);

            PixelData tempIf;
            if (isByteArray) {
                tempIf = new ByteSingleFramePixelData((byte[]) intermediateBuffer);
            } else {
                tempIf = new ShortSingleFramePixelData((short[]) intermediateBuffer);
            }

            // The palette is applied on a temporary state so that pds keeps its own pixel data.
            PixelDataState tempIfs = new PixelDataState();
            tempIfs.setPixelData(tempIf);

            ImageHelper.applyPalette(tempIfs, image.dicomObject, tempIfs.getState(), targetImage);

            PixelData tempData = tempIfs.getFramePixelData(false);

            int[] destinationBuffer;

            if (pdata instanceof IntSingleFramePixelData) {
                destinationBuffer = ((IntSingleFramePixelData) pdata).getIntData();
            } else {
                destinationBuffer = ((IntMultiFramePixelData) pdata).getFrame(frame);
            }

            // Copies width * height ints; both buffers must hold at least that many, e.g. 262144
            // for 512 x 512.
            int bufferSize = pds.getWidth() * pds.getHeight();

            System.arraycopy(tempData.getData3(), 0, destinationBuffer, 0, bufferSize);

            // A multiframe image in state 0 moves to state 2 once a palette frame is decoded.
            if (pds.getState() == 0 && imageModule.isMultiframeImage()) {
                pds.setStateQuick(2);
            }

        } else {
            // Other value types are only logged; nothing is written and no exception is thrown.
            logger.error("Image {} claims to contain palette colors, but is neither byte-valued nor short-valued.", image.getSopInstanceUid());
        }
    }

    /**
     * Helper function.
     *
     * @param primary the primary imageframe
     * @return a list of frames to write data to
     */
    private List<ImageFrame> collectTargets(ImageFrame primary) {
        List<ImageFrame> targets = new ArrayList<>();
        // Order is image state, primary, then secondary state if present; when primary is the
        // image state's frame it is written twice.
        targets.add(image.getImageState().getDicomImage());
        targets.add(primary);
        if (image.getBaseState() != null) {
            targets.add(image.getBaseState().getDicomImage());
        }
        return targets;
    }

    /**
     * Applies pixel range for the different image frames.
     *
     * @param primary the primary imageframe
     * @param min     the smallest pixel value
     * @param max     the largest pixel value
     */
    protected void applyPixelRange(ImageFrame primary, Integer min, Integer max) {

        List<ImageFrame> targets = collectTargets(primary);
        final int parsedMin = image.dicomObject.getImageModule().getSmallestPixelValue();
        final int parsedMax = image.dicomObject.getImageModule().getLargestPixelValue();
        // Null min or max falls back to the image state's current range; this is read before the
        // loop, which overwrites that same frame's range first.
        final int minimum = min == null ? image.getImageState().getDicomImage().getPixelRange().getSmallest() : min;
        final int maximum = max == null ? image.getImageState().getDicomImage().getPixelRange().getLargest() : max;

        targets.forEach(f -> {
            // Merging widens each field to the union of the parsed bounds and the frame's range;
            // parsed 0..4095 with a current -1024..3000 gives -1024..4095. Without merging the
            // parsed bounds replace the range outright.
            if (image.multiFrame) {
                PixelRange range = new PixelRange(parsedMin, parsedMax);
                PixelRange current = f.getPixelRange();
                range.setSmallest(Math.min(range.getSmallest(), current.getSmallest()));
                range.setAfterSmallest(Math.min(range.getAfterSmallest(), current.getAfterSmallest()));
                range.setBeforeLargest(Math.max(range.getBeforeLargest(), current.getBeforeLargest()));
                range.setLargest(Math.max(range.getLargest(), current.getLargest()));
                f.setPixelRange(range);
            } else {
                f.setPixelRange(new PixelRange(parsedMin, parsedMax));
            }

            // Invalidates when the parsed bounds reach past the reference range; with minimum 0,
            // maximum 4095 and parsed -1024..4095, every target is invalidated because -1024 < 0.
            if (parsedMin < minimum || parsedMax > maximum) {
                f.invalidate();
            }
        });
    }

    /**
     * Sync pixel range between the primary imageframe and the stored dicomimage.
     *
     * @param primary the primary imageframe
     */
    protected void syncPixelRange(ImageFrame primary) {
        // res is the image state's own range object, so merging changes it in place and primary
        // ends up sharing that instance.
        PixelRange res = image.getImageState().getDicomImage().getPixelRange();
        PixelRange current = primary.getPixelRange();
        if (image.multiFrame) {
            res.setSmallest(Math.min(res.getSmallest(), current.getSmallest()));
            res.setAfterSmallest(Math.min(res.getAfterSmallest(), current.getAfterSmallest()));
            res.setBeforeLargest(Math.max(res.getBeforeLargest(), current.getBeforeLargest()));
            res.setLargest(Math.max(res.getLargest(), current.getLargest()));
            primary.setPixelRange(res);
        } else {
            primary.setPixelRange(res);
        }
        // Compared against primary's previous range, so redraws happen only on a real change.
        if (!res.equals(current)) {
            primary.invalidate();
        }
    }

    /**
     * Updates the current frame of the pixel data state when ranges are merged, letting the memory handler prepare
     * the frame first where needed.
     *
     * @param frame       the target fram
     * @param primary the primary imageframe
     * @param pds         the target pixel data state
     * @throws Exception If an exception occures while handling the frame.
     */
    protected void updateFrameState(int frame, ImageFrame primary, PixelDataState pds) throws Exception, OutOfMemoryError {

        // Without merged ranges the current frame is not updated here at all.
        if (image.multiFrame) {

            final boolean partiallyLoadedNotAnimated = pds.getState() != 0;
            final boolean ansAnimated = pds.getState() != 1;
            final boolean updatePreloaded = pds.getState() != 3;
            // A frame counts as new when it differs from the current one or has not been loaded
            // yet.
            final boolean isNewFrame = frame != pds.getCurrentFrame() || !pds.isFrameLoaded(frame);
            final boolean isPreLoadedAndNewFrame = image.hasPreviewData() && updatePreloaded && DicomInformation.abortAfterDicomPre();

            // The memory handler prepares the image for new frames in states other than 0 and 1, or for preloaded
            // images outside state 3 when preload is enabled.
            if ((partiallyLoadedNotAnimated && ansAnimated && isNewFrame) || isPreLoadedAndNewFrame) {
                if (MemoryHandlerRegistry.getInstance().prepareImage(pds, pds.getPixelData(),
                        primary, this.image)) {
                    pds.setCurrentFrame(frame);
                } else {
                    // A refused frame throws a message-less exception; loadFrame then restores
                    // frame and state.
                    throw new Exception();
                }
            } else {
                pds.setCurrentFrame(frame);
            }
        }
    }

    /**
     * Clears pixel data.
     */
    protected void clearPixelData() {

        if (image.dicomObject != null) {
            DicomElement d = image.dicomObject.getDicomElement(BaseDicomTagNames.TAG_pixelData);
            if (d != null) {
                // Any element not of byte type is treated as ValueRepOW; the element
                // stays and only its value is emptied.
                if (d.valueIsByteArrayType()) {
                    ((ValueRepOB) d).setValue(new byte[0]);
                } else {
                    ((ValueRepOW) d).setValue(new short[0]);
                }
            }
        }
    }

    /**
     * Recreate the pixel range based on the current data.
     *
     * @param frame the frame to load; only relevant for multiframe images in a single pixeldatastate
     * @throws CommonDicomException If the pixel range cannot be recreated.
     */
    protected void recreatePixelRange(int frame) throws CommonDicomException {

        ImageModule imageModule = image.dicomObject.getImageModule();
        ParsedImageInformation parsedImageInformation = image.dicomObject.getDicomElementList().getParsedImageInformation();
        CodecInformation data = new CodecInformation();
        data.setHandlePixelData(true);
        data.setCalculateOverlay6000InImage(true);

        // Reads from this image's own pixel data state, not from the state passed to loadFrame.
        PixelData intermediateBuffer = image.getImageState().getPixelDataState().getRawPixelData();

        Object theArray = null;

        if (intermediateBuffer instanceof MultiFramePixelData) {
            theArray = ((MultiFramePixelData) intermediateBuffer).getFrame(frame);
        } else {
            theArray = intermediateBuffer.getData3();
        }

        // Missing array data is logged and the range is left as it was.
        if (theArray == null) {
            logger.error("recreatePixelRange: pixeldata is null");
            return;
        }

        PixelRange range = DicomUtils.calculatePixelRange(theArray, imageModule.isPixelRepresentationSigned());

        // Without parsed information the bounds are handled first and the information is fetched
        // again, because processPixelData below dereferences it.
        if (parsedImageInformation == null) {
            imageModule.handleBounds(range);
            parsedImageInformation = image.dicomObject.getDicomElementList().getParsedImageInformation();
        } else {
            imageModule.updateBounds(range);
        }

        DicomObjectToImage.handleImageData(theArray, parsedImageInformation.getPixelRange(), imageModule, data);
    }

    /**
     * Loads the given image state into this loader's image, taking over the settings of the source image.
     *
     * @param pds       the target pixel data state to load into
     * @param origImage the source image to load from
     * @throws InvalidDataException If an exception occures while loading.
     */
    public void loadFrom(ImageState pds, DicomImage origImage) throws InvalidDataException {

        // A null state makes this a no-op.
        if (pds != null) {

            image.getImageStateModel().getDicomInformation().isWindowable = origImage.getImageStateModel().getDicomInformation().isWindowable;

            // Orientation states are captured before copyFrom overwrites the pixel data state.
            Orientation orientationState = image.getImageState().getOrientation();
            Orientation curState = pds.getOrientation();
            Orientation newOrientationState = pds.getPixelDataState().getOrientation();

            ImageFilter tempTwo = pds.getFilterState();
            // Shared states move from this image's states to the source image, not the other way
            // round.
            origImage.getImageState().setFilterState(tempTwo);

            tempTwo = image.getBaseState().getFilterState();
            origImage.getBaseState().setFilterState(tempTwo);
            image.partiallyLoaded = origImage.partiallyLoaded;

            // Preserve palette color
            PseudoColorLUT fontAndPaint = pds.getDicomImage().getColorLookup();

            pds.getPixelDataState().copyStateFrom(origImage.getImageState().getPixelDataState());

            if (orientationState.isIdentity()) {
                pds.getPixelDataState().setZoomX(origImage.getImageState().getPixelDataState().getZoomX());
                pds.getPixelDataState().setZoomY(origImage.getImageState().getPixelDataState().getZoomY());
            }

            // A rotated orientation swaps the X and Y zoom taken from the source viewport.
            if (newOrientationState.isQuarterTurn()) {
                pds.getPixelDataState().setZoomX(origImage.getImageState().getPixelDataState().getZoomY());
                pds.getPixelDataState().setZoomY(origImage.getImageState().getPixelDataState().getZoomX());
            }

            pds.setOrientation(curState);

            // Restore the zoom
            copyWindowLevel(pds, origImage);

            // The state's processed (cached) pixel data is dropped, so it shows the copied pixel
            // data after loading, through a new view of the state.
            pds.getPixelDataState().setCache((PixelData) null, (Object) null);
            pds.setPixelView(new com.fenvonor.dicomTk.imaging.VisibleImageState(pds));

            // Set the pixel range
            copyPixelRange(pds, origImage);
            applyImageLayer(pds, fontAndPaint);

            image.getImageStateModel().getDicomInformation().voiluts = origImage.getImageStateModel().getDicomInformation().voiluts;
            pds.getDicomImage().invalidate();
            image.getImageStateModel().getDicomInformation().setLossyCompressed(origImage.getImageStateModel().getDicomInformation().isLossyCompressed());

            // Keep the stored original image and state in sync
            restoreOriginal(origImage);
            copySeriesDescription(pds, origImage);

            // Overlay layers are built for pds first; the image and secondary states get overlays
            // derived from them.
            if (origImage.dicomObject.getImageModule().containsOverlaysIn6000()) {
                OverlayLayer overlays = new OverlayLayer(origImage, pds);
                pds.setLinkedState(overlays);
                OverlayLayer overlays2 = new OverlayLayer(overlays, image.getImageState());
                image.getImageState().setLinkedState(overlays2);
                OverlayLayer overlays3 = new OverlayLayer(overlays, image.getBaseState());
                image.getBaseState().setLinkedState(overlays3);
            }

            ensureDisplayLabel(origImage);


        }
    }

    private void applyImageLayer(ImageState pds, PseudoColorLUT lut) {
        pds.getDicomImage().setColorLookup(lut);
        VisibleImageState lyr = pds.getPixelView().getRenderer();
        if (lyr instanceof VisibleImageStateByte) {
            ((VisibleImageStateByte) lyr).setLut(lut);
        }
    }

    private void copyPixelRange(ImageState pds, DicomImage origImage) {
        pds.getDicomImage().setPixelRange(origImage.getImageState().getDicomImage().getPixelRange());
        image.getBaseState().getDicomImage().setPixelRange(origImage.getImageState().getDicomImage().getPixelRange());
    }

    private void copySeriesDescription(ImageState pds, DicomImage origImage) throws InvalidDataException {
        // The description is written back to the source and its series module only when it
        // differs.
        if (!pds.getSeries().seriesDescription.equals(origImage.seriesDescription)) {
            origImage.seriesDescription = pds.getSeries().seriesDescription;
            origImage.dicomObject.getSeriesModule().setSeriesDescription(origImage.seriesDescription);
        }
    }

    private void restoreOriginal(DicomImage origImage) {
        // Each stored original is updated only if present under its key.
        if (image.properties.get("ORIGINAL_DI") != null) {
            DicomInformation origDi = (DicomInformation) image.properties.get("ORIGINAL_DI");
            origDi.dicomObj = origImage.dicomObject;
            origDi.setLossyCompressed(image.getImageStateModel().getDicomInformation().isLossyCompressed());
            origDi.setDicomPreview(image.getImageStateModel().getDicomInformation().getDicomPreview());
        }

        if (image.properties.get("ORIGINAL_ISM") != null) {
            ((ImageState) image.properties.get("ORIGINAL_ISM")).getDicomImage().setPixelRange(origImage.getImageState().getDicomImage().getPixelRange());
        }
    }

    private void ensureDisplayLabel(DicomImage origImage) {
        if (image.getImageStateModel().getDicomInformation().getDicomPreview() == null || origImage.getImageStateModel().getDicomInformation().isPDF) {
            // 48 is the default size when no series entry carries scale information.
            int sz = 48;

            Series series = image.getImageStateModel().getDicomInformation().series;
            if (series != null && series.hasImages()) {
                // Scale information of the first entry wins; the last entry is only a fallback.
                if (series.getDicomImage(0).getDicomPreview() != null) {
                    sz = series.getDicomImage(0).getDicomPreview().previewSize;
                } else if (series.getDicomImage(series.getNumberOfImages() - 1).getDicomPreview() != null) {
                    sz = series.getDicomImage(series.getNumberOfImages() - 1).getDicomPreview().previewSize;
                }
            }

            image.getImageStateModel().getDicomInformation().setDicomPreview(PreviewFactory.createDicomPreview(origImage.getImageStateModel().getDicomInformation(), sz));
        }
    }

    private void copyWindowLevel(ImageState pds, DicomImage origImage) {
        double zoom = pds.getDisplayArea().getDesiredZoom();
        // A zoom of exactly -1 counts as unaltered.
        boolean zoomAltered = Double.compare(zoom, -1) != 0;

        // The viewport is reset when the zoom was altered or a refresh is forced.
        if (zoomAltered || origImage.getImageStateModel().getDicomInformation().isPDF) {
            pds.getDisplayArea().resetToDefault();
            pds.getDisplayArea().setDesiredZoom(zoom);
            pds.getDisplayArea().applyDesiredView();
            if (zoomAltered) {
                // The zoom is set again only when altered; a forced refresh with zoom -1 leaves
                // the reset value.
                pds.getDisplayArea().zoomTo(zoom);
            }
        }
    }
}
