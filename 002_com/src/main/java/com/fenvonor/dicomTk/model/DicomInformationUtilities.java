/*
 * Decodes single frames of a DICOM image on demand into the pixel buffers of a PixelDataState, and
 * keeps the pixel ranges and calibration flags of the related image-state models in step. It can
 * also move a newly loaded DicomInformation's state into an existing ImageStateModel. decodeFrame
 * is the entry point. It converts palette-colour header data to RGB, may lower the memory state
 * for multiframes, and then either only merges the pixel range of an already decoded frame, or
 * recomputes ranges and runs a JPEG-family decoder whose output is copied into the pure pixel
 * buffer. A failure restores the current frame and memory state before it is rethrown, and once
 * every frame is decoded the pixel data element of the DICOM object is emptied.
 * exchangeImageStateModel works in a fixed order: it captures orientation and LUT before they are
 * replaced, and rebuilds the DicomImage before pixel range, LUT and overlays are applied to it.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.EmbeddedPixelDecoder;
import com.fenvonor.dicomTk.codec.EmbeddedPixelDecoderInformation;
import com.fenvonor.dicomTk.codec.JPEGCodec;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.DicomImageUtilities;
import com.fenvonor.dicomTk.imaging.DicomObjectToImage;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrame;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateByte;
import com.fenvonor.dicomTk.memory.MemoryManagerFactory;
import com.fenvonor.dicomTk.model.imagestate.ImageFilterModule;
import com.fenvonor.dicomTk.model.imagestate.ImageOverlayState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.ParsedImageInformation;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method works on the single DicomInformation given to the constructor; it is not
 * null-checked, and nearly every method dereferences it and its dicomObj.
 */
public class DicomInformationUtilities {

	private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.dicominformation");

	/**
	 * Shared target of all decoding and exchange steps; exchangeImageStateModel also overwrites
	 * several of its public fields from the new DicomInformation.
	 */
	protected DicomInformation dinfo;
	
	public DicomInformationUtilities(DicomInformation dinfo) {
		this.dinfo = dinfo;
	}
	


	/**
	 * Frames are zero-based here, since the decoders receive frame + 1; an index above
	 * numberOfFrames returns silently and changes nothing. The caller's status and the state's
	 * buffers are updated in place.
	 */
	public void decodeFrame(int frame, DicomImagePixelStatus dicomImagePixelStatus, PixelDataState pixelDataState) throws Exception {
		// Saved so that a failure anywhere in the try block can put the state back as it was
		// before this call.
		int oldFrame = pixelDataState.getCurrentFrame();
		int oldMemoryState = pixelDataState.getMemoryState();

		if (frame > dinfo.numberOfFrames)
			return;

		// Runs before the try block, so a failure in the palette conversion is not rolled back.
		decodeFrameConvertDicomHeaderPaletteColorPixelDataToInt(dicomImagePixelStatus, pixelDataState);

		try {
			decodeFrameHandleReducedMemoryStateForMultiframes(frame, dicomImagePixelStatus, pixelDataState);
			// An already decoded frame is not decoded again; only its pixel range is merged into
			// the caller's status.
			if (pixelDataState.isFrameDecoded(frame)) {
				decodeFrameApplyPixelRange(dicomImagePixelStatus);
				return;
			}

			decodeFrameHandleDicomHeaderData(frame, dicomImagePixelStatus);
			decodeFrameHandleEmbeddedPixelData(frame, dicomImagePixelStatus, pixelDataState);
			// Set only after both decode steps return, so a frame whose decode threw is tried
			// again on the next call.
			pixelDataState.setFrameDecoded(frame, true);

		} catch (Exception ex) {
			pixelDataState.setCurrentFrame(oldFrame);
			pixelDataState.setMemoryStateOnly(oldMemoryState);
			throw ex;
			
		} catch (OutOfMemoryError ex) {
			pixelDataState.setCurrentFrame(oldFrame);
			pixelDataState.setMemoryStateOnly(oldMemoryState);
			throw new Exception(ex.getMessage());
		}

		// Reached only after a fresh decode, because the already-decoded path returns early.
		if (pixelDataState.isAllFrameDecoded()) {
			clearPixelDataInDicomObject();
		}
	}



	/**
	 * Applies to palette-colour header objects. Once the pure pixel data is PixelDataInt or
	 * PixelDataMultiFrameInt the check fails, so the conversion to RGB happens at most once per
	 * state and uses the current memory state.
	 */
	protected void decodeFrameConvertDicomHeaderPaletteColorPixelDataToInt(DicomImagePixelStatus dicomImagePixelStatus, PixelDataState pixelDataState) throws OutOfMemoryError, InvalidDataException {
		if (dinfo.isVisusDicomHeaderObject() && dinfo.dicomObj.getImageModule().isColorPalette()) {
			boolean isMonochromePixelData = (!(pixelDataState.getPurePixelData() instanceof PixelDataInt)) && (!(pixelDataState.getPurePixelData() instanceof PixelDataMultiFrameInt));
			if (isMonochromePixelData)
				DicomObjectToImage.convertPalColor2RGB(pixelDataState, dinfo.dicomObj, pixelDataState.getMemoryState(), dicomImagePixelStatus);
		}
	}



	/**
	 * For non-RGB header objects, the range is recomputed from the pixels already stored for the
	 * frame. Null bounds make the original model's range the reference for the calibration check.
	 */
	protected void decodeFrameHandleDicomHeaderData(int frame, DicomImagePixelStatus dicomImagePixelStatus) throws CommonDicomException {

		if (dinfo.isVisusDicomHeaderObject() && !dinfo.isRGB) {
			decodeFrameRecreatePixelRangeOnly(frame);
			decodeFrameApplyPixelRangeAndCalibration(dicomImagePixelStatus, null, null);
		}
	}



	/**
	 * Only JPEG-family decoders are handled here; a null or other decoder leaves the buffers
	 * untouched.
	 */
	protected void decodeFrameHandleEmbeddedPixelData(int frame, DicomImagePixelStatus dicomImagePixelStatus, PixelDataState pixelDataState) throws CommonDicomException, CodecException {
		EmbeddedPixelDecoder pixelDecoder = dinfo.dicomObj.getParsedTransferSyntax().getEmbeddedPixelDecoder();
		if ((pixelDecoder == null)  ||  !EmbeddedPixelDecoderInformation.isAnyJPEGFlavorDecoder(pixelDecoder))
			return;

		// Read before decoding, because decoding updates the image module bounds;
		// decodeFrameApplyPixelRangeAndCalibration then compares the new bounds against these.
		int smallest = dinfo.dicomObj.getImageModule().getSmallestPixelValue();
		int largest = dinfo.dicomObj.getImageModule().getLargestPixelValue();

		PixelData purePixelData = pixelDataState.getPurePixelData();

		if (dinfo.isVisusDicomHeaderObject()) {			// data of a DicomHeader object doesn't need to be decoded
			return;

		} else if (dinfo.isRGB) {
			if (dinfo.isPaletteColor()) {
				// multiframe and paletteColor
				decodeFrameHandleEmbeddedPixelDataPaletteColor(frame, pixelDataState, pixelDecoder, purePixelData, dicomImagePixelStatus);
			} else {
				// multiframe and truecolor
				decodeFrameHandleEmbeddedPixelDataColor(frame, pixelDataState, pixelDecoder, purePixelData);
			}
		} else if (dinfo.dicomObj.getImageModule().pixelDataIsShortArray()) {
			// multiframe and monochrome 16
			decodeFrameHandleEmbeddedPixelDataMonochromeShort(frame, pixelDataState, pixelDecoder, purePixelData);
		} else if (dinfo.dicomObj.getImageModule().pixelDataIsByteArray()) {
			// multiframe and monochrome 8
			decodeFrameHandleEmbeddedPixelDataMonochromeByte(frame, pixelDataState, pixelDecoder, purePixelData);
		}

		// Reached for RGB, 16-bit, 8-bit, or any other non-header case; header objects have
		// already returned.
		decodeFrameApplyPixelRangeAndCalibration(dicomImagePixelStatus, smallest, largest);
	}



	/**
	 * The decoder writes the frame into the image module's byte array, handleImageData
	 * post-processes it (including overlay-6000 calculation), and the first width*height bytes are
	 * copied into the single-frame buffer or this frame's slice.
	 */
	protected void decodeFrameHandleEmbeddedPixelDataMonochromeByte(int frame, PixelDataState pixelDataState, EmbeddedPixelDecoder pixelDecoder, PixelData purePixelData) throws CommonDicomException {

		logger.info("Need to decode byte-array object with pixeldatastate " + pixelDataState.getMemoryState());

		pixelDecoder.decode(dinfo.dicomObj.getParsedTransferSyntax(), dinfo.dicomObj.getDicomElementList(), frame + 1);

		ImageModule im = dinfo.dicomObj.getImageModule();
		byte[] imageData = im.getPixelDataAsByteArray();

		CodecInformation codec = new CodecInformation();
		codec.setHandlePixelData(true);
		codec.setCalculateOverlay6000InImage(true);
		DicomObjectToImage.handleImageData(imageData, dinfo.dicomObj.getDicomElementList().getParsedImageInformation().getPixelRange(), im, codec);

		byte[] data;
		if (purePixelData instanceof PixelDataByte)
			data = ((PixelDataByte) purePixelData).getData();
		else
			data = ((PixelDataMultiFrameByte) purePixelData).getFrame(frame);
		// Example: a 512 x 512 frame copies 262144 samples; either array being shorter makes
		// System.arraycopy throw IndexOutOfBoundsException.
		int frameSize = pixelDataState.getImageHeight() * pixelDataState.getImageWidth();
		System.arraycopy(imageData, 0, data, 0, frameSize);
	}



	/**
	 * Same path as the byte variant, but with one short sample per pixel taken from the image
	 * module's short array.
	 */
	protected void decodeFrameHandleEmbeddedPixelDataMonochromeShort(int frame, PixelDataState pixelDataState, EmbeddedPixelDecoder pixelDecoder, PixelData purePixelData) throws CommonDicomException {

		logger.info("Need to decode short-array frame " + frame + " with pixeldatastate " + pixelDataState.getMemoryState());

		pixelDecoder.decode(dinfo.dicomObj.getParsedTransferSyntax(), dinfo.dicomObj.getDicomElementList(), frame + 1);

		ImageModule im = dinfo.dicomObj.getImageModule();
		short[] imageData = im.getPixelDataAsShortArray();
		CodecInformation codec = new CodecInformation();
		codec.setHandlePixelData(true);
		codec.setCalculateOverlay6000InImage(true);
		DicomObjectToImage.handleImageData(imageData, dinfo.dicomObj.getDicomElementList().getParsedImageInformation().getPixelRange(), im, codec);

		short[] data;
		if (purePixelData instanceof PixelDataShort)
			data = ((PixelDataShort) purePixelData).getData();
		else
			data = ((PixelDataMultiFrameShort) purePixelData).getFrame(frame);
		int frameSize = pixelDataState.getImageHeight() * pixelDataState.getImageWidth();
		System.arraycopy(imageData, 0, data, 0, frameSize);
	}



	/**
	 * JPEGCodec decodes straight into the int RGB buffer. Any other JPEG-family decoder fills the
	 * image module's byte array, which convertRGB then packs into one int per pixel.
	 */
	protected void decodeFrameHandleEmbeddedPixelDataColor(int frame, PixelDataState pixelDataState, EmbeddedPixelDecoder pixelDecoder, PixelData purePixelData) throws CommonDicomException, CodecException {

		if (pixelDecoder instanceof JPEGCodec) {
			JPEGCodec codec = (JPEGCodec) pixelDecoder;

			// Compressed frame data is taken from this sequence element; the cast throws
			// ClassCastException if the element is of another type.
			ValueRepSQ psq = (ValueRepSQ) dinfo.dicomObj.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
			// A one-element array holding 0 is handed to decodeFrame; this method does not read it
			// afterwards.
			int[] planarConfigRGB = new int [1];
			planarConfigRGB[0] = 0;

			// Memory states 2 and 3 hold a single-frame PixelDataInt; every other state is treated
			// as PixelDataMultiFrameInt, so a mismatch throws ClassCastException.
			if ((pixelDataState.getMemoryState() == 2) || (pixelDataState.getMemoryState() == 3)) {
				codec.decodeFrame(dinfo.dicomObj.getParsedTransferSyntax(),
						dinfo.dicomObj.getDicomElementList(),
						frame + 1,
						codec.getFrame(psq, dinfo.dicomObj.getImageModule().getNumberOfFrames(), frame + 1),
						((PixelDataInt) purePixelData).getData(),
						planarConfigRGB);

			} else {
				codec.decodeFrame(dinfo.dicomObj.getParsedTransferSyntax(),
						dinfo.dicomObj.getDicomElementList(),
						frame + 1,
						codec.getFrame(psq, dinfo.dicomObj.getImageModule().getNumberOfFrames(), frame + 1),
						((PixelDataMultiFrameInt) purePixelData).getFrame(frame),
						planarConfigRGB);
			}
		} else {
			pixelDecoder.decode(dinfo.dicomObj.getParsedTransferSyntax(), dinfo.dicomObj.getDicomElementList(), frame + 1);

			ImageModule im = dinfo.dicomObj.getImageModule();
			byte[] imageData = im.getPixelDataAsByteArray();

			int[] imageDataRGB;
			if (purePixelData instanceof PixelDataInt)
				imageDataRGB = (int[]) purePixelData.getPixelData();
			else
				imageDataRGB = ((PixelDataMultiFrameInt) purePixelData).getFrame(frame);

			// The conversion fills imageDataRGB for the full height x width of the state.
			DicomImageUtilities.convertRGB(imageData, imageDataRGB, 0, 0, pixelDataState.getImageHeight(), pixelDataState.getImageWidth(), 0);
		}
	}



	/**
	 * Decodes a palette-colour frame to 8- or 16-bit indices, converts these to RGB through a
	 * temporary state, and copies the RGB frame into the real int buffer.
	 */
	protected void decodeFrameHandleEmbeddedPixelDataPaletteColor(int frame, PixelDataState pixelDataState, EmbeddedPixelDecoder pixelDecoder, PixelData purePixelData, DicomImagePixelStatus pixelStatus) throws CommonDicomException {

		boolean isByte = dinfo.dicomObj.getImageModule().pixelDataIsByteArray();
		boolean isShort = dinfo.dicomObj.getImageModule().pixelDataIsShortArray();

		// Returning here copies nothing, yet decodeFrame still marks the frame as decoded.
		if (!(isByte  ||  isShort)) {
			logger.error("Image {} claims to contain palette colors, but is neither byte-valued nor short-valued.", dinfo.getSopInstanceUID());
			return;
		}

		logger.info("Need to decode " + (isByte ? "byte" : "short") + "-array object with pixeldatastate " + pixelDataState.getMemoryState());

		pixelDecoder.decode(dinfo.dicomObj.getParsedTransferSyntax(), dinfo.dicomObj.getDicomElementList(), frame + 1);

		ImageModule im = dinfo.dicomObj.getImageModule();
		Object imageData = isByte ? im.getPixelDataAsByteArray() : im.getPixelDataAsShortArray();
		CodecInformation codec = new CodecInformation();
		codec.setHandlePixelData(true);
		codec.setCalculateOverlay6000InImage(true);
		DicomObjectToImage.handleImageData(imageData, dinfo.dicomObj.getDicomElementList().getParsedImageInformation().getPixelRange(), im, codec);

		// The temporary state wraps only the decoded frame, so convertPalColor2RGB works on it
		// without touching the caller's state. getFullAlignedPixelData(false) then supplies the
		// converted pixels.
		PixelData tempPixelData = isByte ? new PixelDataByte((byte[]) imageData) : new PixelDataShort((short[]) imageData);
		PixelDataState tempPixelDataState = new PixelDataState();
		tempPixelDataState.setData(tempPixelData);
		DicomObjectToImage.convertPalColor2RGB(tempPixelDataState, dinfo.dicomObj, tempPixelDataState.getMemoryState(), pixelStatus);
		tempPixelData = tempPixelDataState.getFullAlignedPixelData(false);

		int[] data;
		if (purePixelData instanceof PixelDataInt)
			data = ((PixelDataInt) purePixelData).getData();
		else
			data = ((PixelDataMultiFrameInt) purePixelData).getFrame(frame);
		int frameSize = pixelDataState.getImageHeight() * pixelDataState.getImageWidth();
		System.arraycopy(tempPixelData.getPixelData(), 0, data, 0, frameSize);

		// After the first palette frame of a multiframe image, memory state 0 becomes 2, so later
		// calls in decodeFrame see the single-frame int layout.
		if ((pixelDataState.getMemoryState() == 0)  &&  im.isMultiframeImage())
			pixelDataState.setMemoryState(2);
	}





	/**
	 * Order is the original model's status, then the caller's, then the current model's status if
	 * one exists. The caller may pass one of the others, in which case that object is updated
	 * twice.
	 */
	private List<DicomImagePixelStatus> createImagePixelStatusList(DicomImagePixelStatus dicomImagePixelStatus) {
		List<DicomImagePixelStatus> dipStati = new ArrayList<>();
		dipStati.add(dinfo.getOriginalImageStateModel().getDicomImagePixelStatus());
		dipStati.add(dicomImagePixelStatus);
		if (dinfo.hasCurrentImageStateModel())
			dipStati.add(dinfo.getCurrentImageStateModel().getDicomImagePixelStatus());
		return dipStati;
	}



	/**
	 * Null bounds fall back to the original model's range. Multiframes widen each status range by
	 * the module bounds; single frames are replaced outright. Example: module 50..4000 and
	 * existing 0..3000 give 0..4000, and because 4000 > 3000 the calibration is flagged as
	 * modified.
	 */
	protected void decodeFrameApplyPixelRangeAndCalibration(DicomImagePixelStatus dicomImagePixelStatus, Integer smst, Integer lrgst) {
		List<DicomImagePixelStatus> dipStati = createImagePixelStatusList(dicomImagePixelStatus);

		// Read now, after any decode or recompute has updated the module bounds.
		int smallestPixelValue = dinfo.dicomObj.getImageModule().getSmallestPixelValue();
		int largestPixelValue = dinfo.dicomObj.getImageModule().getLargestPixelValue();

		int smallest;
		if (smst == null)
			smallest = dinfo.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange().getSmallest();
		else
			smallest = smst;
		
		int largest;
		if (lrgst == null)
			largest = dinfo.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange().getLargest();
		else
			largest = lrgst;

		dipStati.forEach(dips -> {
			if (dinfo.isMultiFrame) {
				PixelRange pixelRange = new PixelRange(smallestPixelValue, largestPixelValue);
				PixelRange currentRange = dips.getPixelRange();
				pixelRange.setSmallest(java.lang.Math.min(pixelRange.getSmallest(), currentRange.getSmallest()));
				pixelRange.setAfterSmallest(java.lang.Math.min(pixelRange.getAfterSmallest(), currentRange.getAfterSmallest()));
				pixelRange.setBeforeLargest(java.lang.Math.max(pixelRange.getBeforeLargest(), currentRange.getBeforeLargest()));
				pixelRange.setLargest(java.lang.Math.max(pixelRange.getLargest(), currentRange.getLargest()));
				dips.setPixelRange(pixelRange);
			} else {
				dips.setPixelRange(new PixelRange(smallestPixelValue, largestPixelValue));
			}
			// Compares the module bounds, not the merged range, against the reference bounds.
			if ((smallestPixelValue < smallest) || (largestPixelValue > largest))
				dips.calibrationIsModified();
		});
		
	}



	/**
	 * pixelRange is the original model's own PixelRange object, so for multiframes it is widened
	 * in place and then shared by the caller's status. When the caller passes the original status,
	 * both ranges are the same object and no calibration change is flagged.
	 */
	protected void decodeFrameApplyPixelRange(DicomImagePixelStatus dicomImagePixelStatus) {
		PixelRange pixelRange = dinfo.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange();
		PixelRange currentRange = dicomImagePixelStatus.getPixelRange();

		if (dinfo.isMultiFrame) {
			pixelRange.setSmallest(java.lang.Math.min(pixelRange.getSmallest(), currentRange.getSmallest()));
			pixelRange.setAfterSmallest(java.lang.Math.min(pixelRange.getAfterSmallest(), currentRange.getAfterSmallest()));
			pixelRange.setBeforeLargest(java.lang.Math.max(pixelRange.getBeforeLargest(), currentRange.getBeforeLargest()));
			pixelRange.setLargest(java.lang.Math.max(pixelRange.getLargest(), currentRange.getLargest()));
			dicomImagePixelStatus.setPixelRange(pixelRange);
		} else {
			dicomImagePixelStatus.setPixelRange(pixelRange);
		}

		// Relies on PixelRange.equals. The caller's previous range object is not mutated, so any
		// widening shows up as a difference here.
		if (!pixelRange.equals(currentRange))
			dicomImagePixelStatus.calibrationIsModified();
	}



	/**
	 * Applies to multiframes only. A reduced memory state is requested when the memory state is
	 * neither 0 nor 1 and the frame is not current or not yet decoded, or when preview data
	 * exists, the abort flag is set and the state is not 3. A refusal throws a bare Exception,
	 * which decodeFrame rolls back.
	 */
	protected void decodeFrameHandleReducedMemoryStateForMultiframes(int frame, DicomImagePixelStatus dicomImagePixelStatus, PixelDataState pixelDataState) throws Exception, OutOfMemoryError {

		if (dinfo.isMultiFrame) {
			boolean memoryStateNotSingleImage = pixelDataState.getMemoryState() != 0;
			boolean memoryStateNotMultiframe = pixelDataState.getMemoryState() != 1;
			boolean memoryStateNotDcmPreMultiframe = pixelDataState.getMemoryState() != 3;
			boolean frameNotCurrentFrame = frame != pixelDataState.getCurrentFrame();
			boolean frameNotDecoded = !pixelDataState.isFrameDecoded(frame);
			boolean frameNotCurrentOrNotDecodedAndNoCompleteImage = memoryStateNotSingleImage && memoryStateNotMultiframe && (frameNotCurrentFrame || frameNotDecoded);
			boolean hasPreviewDataAndAbortAfterDcmPreAndNoDcmPreMultiframe = dinfo.hasVisusPreviewData() && memoryStateNotDcmPreMultiframe && DicomInformation.abortAfterDicomPre();
			if (frameNotCurrentOrNotDecodedAndNoCompleteImage  ||  hasPreviewDataAndAbortAfterDcmPreAndNoDcmPreMultiframe) {
				boolean reducedMemoryStateSet = MemoryManagerFactory.getMemoryManager().setReducedMemoryState(pixelDataState, pixelDataState.getData(), dicomImagePixelStatus, dinfo);
				if (!reducedMemoryStateSet)
					throw new Exception();
			}
			// The current frame changes even if later decode steps fail, which is why decodeFrame
			// restores it.
			pixelDataState.setCurrentFrame(frame);
		}
	}



	/**
	 * Replaces the pixel data with an empty array of the element's own kind. Nothing happens if
	 * dicomObj or the element is null; an element that is not byte-array typed is cast to
	 * ValueRepOW.
	 */
	protected void clearPixelDataInDicomObject() {
		if (dinfo.dicomObj != null) {
			DicomElement pixels = dinfo.dicomObj.getDicomElement(BaseDicomTagNames.TAG_pixelData);
			if (pixels != null) {
				if (pixels.valueIsByteArrayType()) {
					ValueRepOB pixel = (ValueRepOB) pixels;
					pixel.setValue(new byte[0]);
				} else  {
					ValueRepOW pixel = (ValueRepOW) pixels;
					pixel.setValue(new short [0]);
				}
			}
		}
	}



	/**
	 * Computes the frame's min and max with the module's signedness, taken from the original
	 * model's stored pixels. These values widen or set the image module bounds, and the frame is
	 * then passed through handleImageData with the parsed pixel range.
	 */
	protected void decodeFrameRecreatePixelRangeOnly(int frame) throws CommonDicomException {

		ImageModule imageModule = dinfo.dicomObj.getImageModule();
		ParsedImageInformation parsedImageInformation = dinfo.dicomObj.getDicomElementList().getParsedImageInformation();

		CodecInformation codec = new CodecInformation();
		codec.setHandlePixelData(true);
		codec.setCalculateOverlay6000InImage(true);

		PixelData pixelDataObject = dinfo.getOriginalImageStateModel().getPixelDataState().getPurePixelData();
		Object imageData = null;
		if (pixelDataObject instanceof PixelDataMultiFrame)
			imageData = ((PixelDataMultiFrame) pixelDataObject).getFrame(frame);
		else
			imageData = pixelDataObject.getPixelData();

		if (imageData == null) {
			logger.error("recreatePixelRange: pixeldata is null");
			return;
		}

		// get min and max pixelrange of the frame
		PixelRange pixelRange = DicomUtils.calculatePixelRange(imageData, imageModule.isPixelRepresentationSigned());

		// With no parsed information yet, handleBounds is used and the lookup is repeated, so the
		// next call gets whatever parsed information now exists. Otherwise updateBounds adjusts
		// the existing bounds.
		if (parsedImageInformation == null) {
			imageModule.handleBounds(pixelRange);
			parsedImageInformation = dinfo.dicomObj.getDicomElementList().getParsedImageInformation();
		} else {
			imageModule.updateBounds(pixelRange);
		}

		DicomObjectToImage.handleImageData(imageData, parsedImageInformation.getPixelRange(), imageModule, codec);
	}




	/**
	 * A null model returns at once with nothing changed. The steps run in order: orientations and
	 * the LUT are captured first, the pixel data state and zoom are applied, the DicomImage is
	 * rebuilt, then pixel range, LUT, overlays and preview are set on the rebuilt image.
	 */
	public void exchangeImageStateModel(ImageStateModel imageStateModel, DicomInformation newDI, boolean hasActiveCapture) throws InvalidDataException {
		if (imageStateModel == null)
			return;

		dinfo.isWindowable = newDI.isWindowable;

		// StateModel information of vb/pre (ismWithPixeldata)
		Orientation ismWithPixeldataOrientation = dinfo.getOriginalImageStateModel().getOrientation();

		// StateModel information of dcm/pre (ismPre)
		Orientation dicomPreOrientation = imageStateModel.getOrientation();
		// Captured before applyDicomPrePixelDataState, which may change the pixel data state.
		Orientation pixelDataStateOrientation = imageStateModel.getPixelDataState().getOrientation();
		ImageFilterModule originalImageFilterModule = imageStateModel.getImageFilterModule();
		// Filter modules cross over: the model's module goes to newDI's original model, and
		// dinfo's current module goes to newDI's current model.
		newDI.getOriginalImageStateModel().setImageFilterModule(originalImageFilterModule);
		ImageFilterModule currentImageFilterModule = dinfo.getCurrentImageStateModel().getImageFilterModule();
		newDI.getCurrentImageStateModel().setImageFilterModule(currentImageFilterModule);

		dinfo.isRGB = newDI.isRGB;

		PseudoColorLUT colLut = imageStateModel.getDicomImagePixelStatus().getPseudoColorLUT();

		// PixelDataState (ismPre)
		imageStateModel.getPixelDataState().applyDicomPrePixelDataState(newDI.getOriginalImageStateModel().getPixelDataState(), hasActiveCapture);	// apply dicom/pre image information to ism/pre

		// Zoom (ismPre)
		if (ismWithPixeldataOrientation.isIdentity()) {
			// Both conditions can hold, since they test different orientations; the quarter-turn
			// swap then overwrites these values.
			imageStateModel.getZoomValues().setHeight(newDI.getOriginalImageStateModel().getZoomValues().getHeight());
			imageStateModel.getZoomValues().setWidth(newDI.getOriginalImageStateModel().getZoomValues().getWidth());
		}
		if (pixelDataStateOrientation.isQuarterTurn()) {
			// Width and height are swapped: a new image 512 wide and 256 high gives the model
			// height 512 and width 256.
			imageStateModel.getZoomValues().setHeight(newDI.getOriginalImageStateModel().getZoomValues().getWidth());
			imageStateModel.getZoomValues().setWidth(newDI.getOriginalImageStateModel().getZoomValues().getHeight());
		}
		imageStateModel.setOrientation(dicomPreOrientation);

		exchangeImageStateModelApplyZoom(imageStateModel, newDI);

		// DicomImage (ismPre)
		imageStateModel.getPixelDataState().setProcessedData(null, null);
		// Processed data is cleared first, so the new DicomImage is built from the freshly applied
		// pixel data state.
		imageStateModel.setDicomImage(new DicomImage(imageStateModel));

		// DicomImagePixelStatus (ismPre)
		exchangeImageStateModelApplyPixelRange(imageStateModel, newDI);
		exchangeImageStateModelApplyPseudoColorLUT(imageStateModel, colLut);

		dinfo.voiluts = newDI.voiluts;

		// Called after the pseudo-colour LUT has been re-applied, so the reset works on the new
		// LUT state.
		imageStateModel.getDicomImagePixelStatus().resetLUTs();

		dinfo.setLossyCompressed(newDI.isLossyCompressed());

		exchangeImageStateModelUpdateReferencedFullscreenImage(newDI);

		exchangeImageStateModelUpdateSeriesDescription(imageStateModel, newDI);

		// One overlay state is built from newDI and the model; the original and current models of
		// dinfo each get a copy derived from it.
		if (newDI.dicomObj.getImageModule().containsOverlaysIn6000()) {
			ImageOverlayState ios = new ImageOverlayState(newDI, imageStateModel);
			imageStateModel.setImageOverlayState(ios);

			ImageOverlayState oios = new ImageOverlayState(ios, dinfo.getOriginalImageStateModel());
			dinfo.getOriginalImageStateModel().setImageOverlayState(oios);

			ImageOverlayState cios = new ImageOverlayState(ios, dinfo.getCurrentImageStateModel());
			dinfo.getCurrentImageStateModel().setImageOverlayState(cios);
		}

		exchangeImageStateModelUpdatePreview(newDI);
	}



	private void exchangeImageStateModelApplyPseudoColorLUT(ImageStateModel imageStateModel, PseudoColorLUT colLut) {
		// The LUT is set on both the status and a byte-valued visible state, so the rebuilt
		// DicomImage shows the same colours as before.
		imageStateModel.getDicomImagePixelStatus().setPseudoColorLUT(colLut);
		VisibleImageState vis = imageStateModel.getDicomImage().getVisibleImageState();
		if (vis instanceof VisibleImageStateByte)
			((VisibleImageStateByte) vis).setPseudoColorLUT(colLut);
	}



	private void exchangeImageStateModelApplyPixelRange(ImageStateModel imageStateModel, DicomInformation newDI) {
		// The model's status and dinfo's current status end up sharing newDI's original PixelRange
		// object.
		imageStateModel.getDicomImagePixelStatus().setPixelRange(newDI.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange());
		dinfo.getCurrentImageStateModel().getDicomImagePixelStatus().setPixelRange(newDI.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange());
	}



	private void exchangeImageStateModelUpdateSeriesDescription(ImageStateModel imageStateModel, DicomInformation newDI) throws InvalidDataException {
		// Keeps the description from the model's DicomInformation and writes it into newDI and its
		// series module; a null description on the model's side throws NullPointerException.
		if (!imageStateModel.getDicomInformation().seriesDescription.equals(newDI.seriesDescription)) {
			newDI.seriesDescription = imageStateModel.getDicomInformation().seriesDescription;
			newDI.dicomObj.getSeriesModule().setSeriesDescription(newDI.seriesDescription);									// set seriesDescription of SeriesModule
		}
	}



	private void exchangeImageStateModelUpdateReferencedFullscreenImage(DicomInformation newDI) {
		// update for triggered fullscreen image
		if (dinfo.properties.get("ORIGINAL_DI") != null) {
			DicomInformation vbDinfo = (DicomInformation) dinfo.properties.get("ORIGINAL_DI");
			vbDinfo.dicomObj = newDI.dicomObj;

			vbDinfo.setLossyCompressed(dinfo.isLossyCompressed());

			vbDinfo.setDicomPreview(dinfo.getDicomPreview());
		}
		if (dinfo.properties.get("ORIGINAL_ISM") != null) {
			ImageStateModel vbVisibleIsm = (ImageStateModel) dinfo.properties.get("ORIGINAL_ISM");
			vbVisibleIsm.getDicomImagePixelStatus().setPixelRange(newDI.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange());
		}
	}



	private void exchangeImageStateModelUpdatePreview(DicomInformation newDI) {
		// A preview is created only when none exists or newDI is a PDF.
		if ((dinfo.getDicomPreview() == null)  || (newDI.isPDF)) {
			// The default size of 48 is replaced by the first image's preview size, or else the
			// last image's, when either has a preview.
			int previewSize = 48;
			if ((dinfo.series != null)  &&  dinfo.series.hasImages()) {
				if (dinfo.series.getDicomImage(0).getDicomPreview() != null)
					previewSize = dinfo.series.getDicomImage(0).getDicomPreview().previewSize;
				else if (dinfo.series.getDicomImage(dinfo.series.getNumberOfImages()-1).getDicomPreview() != null)
					previewSize = dinfo.series.getDicomImage(dinfo.series.getNumberOfImages()-1).getDicomPreview().previewSize;
			}
			dinfo.setDicomPreview(PreviewFactory.createDicomPreview(newDI, previewSize));
		}
	}



	private void exchangeImageStateModelApplyZoom(ImageStateModel imageStateModel, DicomInformation newDI) {
		double zoom = imageStateModel.getZoomValues().getDesiredZoomValue();
		// A desired zoom of exactly -1.0 means none is set; Double.compare makes the test exact.
		boolean isZoomValid = Double.compare(zoom, -1.0) != 0;

		// Example: a desired zoom of 2.0 resets, fits to screen, then sets zoom 2.0. For a PDF
		// with -1.0 it only resets and fits, and the desired value stays -1.0.
		if (isZoomValid  ||  newDI.isPDF) {
			imageStateModel.getZoomValues().resetDefaultDisplay();
			imageStateModel.getZoomValues().setDesiredZoomValue(zoom);
			imageStateModel.getZoomValues().fitToScreen();

			if (isZoomValid)
				imageStateModel.getZoomValues().setZoom(zoom);
		}
	}

}
