package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.Histogram;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.jpeg2000.JPEG2000Encoder;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.MarkedByteArrayOutputStream;

import java.io.IOException;

/**
 * Holds the encoded bytes and frame markers between the encode call and the step that writes them
 * into the dataset.
 */
public class JPEG2000CodecEncoder {
	/**
	 * Contains the image data after encoding
	 */
	byte[] jpg2000fileData = null;
	
	/**
	 * Contains the marker that indicate end of frame
	 */
	private int[] multiframeDataMarkers = null;

	private final static int PIXEL_COUNT_TRESHOLD = 25;
	
	public byte[] encode(byte[] data, double jpg2000Quality, String jpg2000Process, boolean encodeFileMetaHeader) throws CommonDicomException, CodecException, InvalidDataException, Exception {
		
		CodecInformation codec = new CodecInformation();
		codec.setHandlePixelData(true);
		codec.setExtractImageOverlays(true);
		DataRequestInformation dataRequestInformation = new DataRequestInformation();
		dataRequestInformation.setCreateImageFromObject(false);
		dataRequestInformation.setEcgRenderImage(false);

		PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(data, codec, dataRequestInformation);
		
		if(!pdf.isValidDicomObject() || pdf.isUnviewableData()) {
			throw new CommonDicomException();
		}
		
		DicomInformation dicomInformation = pdf.getDicomInformation();
		DicomObject dicom = dicomInformation.dicomObj;
		int frames = dicom.getImageModule().getNumberOfFrames();
		
		// With zero frames no encoding runs and ts stays a single space.
		String ts = " ";
		boolean pixelRangeModified = false;
		
		// Overlay remapping is attempted only for lossy output and only when no overlay elements
		// are present.
		if ("JPEG2000_LOSSY".equals(jpg2000Process) && !dicom.getImageModule().containsImageOverlays()) {
			// if we compress a first time we might have seen/burned in overlay information
			pixelRangeModified = checkForBurnedInOverlays(dicomInformation);
		}
	
		// grab the current memory state. This is allocated by one off instances
		// which will be used through out this method
		ImageStateModel originalImageStateModel = dicomInformation.getOriginalImageStateModel();
		
		// if we have a compressed data stream we decode here and re-create
		if (dicom.getParsedTransferSyntax().isPixelDataEmbedded() &&
			(EmbeddedPixelDecoderInformation.isAnyJPEGFlavorDecoder(dicom.getParsedTransferSyntax().getEmbeddedPixelDecoder())
					||EmbeddedPixelDecoderInformation.isRLEDecoder(dicom.getParsedTransferSyntax().getEmbeddedPixelDecoder())))
		{
			// make sure the image is as expected - for RGB as planar to provide overlay FG alignments etc.
			// these changes will influence the shared memory data
			if (dicomInformation.isRGB) {
				// Planar configuration 0 means samples are interleaved per pixel. These elements
				// are set before decoding because decoding writes into the shared pixel memory.
				dicom.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_planarConfiguration, 0));
				dicom.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_photometricInterpretation, "RGB"));
				dicom.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_samplesPerPixel, 3));
			}
			
			if (!dicomInformation.isRGB && dicomInformation.isMultiFrame) {
				// decode all into memory then encode pushing through the large pixel data to the JPEG-2k
				dicomInformation.decodeAll(originalImageStateModel.getDicomImagePixelStatus(),
										   originalImageStateModel.getPixelDataState());
				
				// Non-RGB multi-frame data is decoded as a whole and encoded in one call. The
				// encoder's markers are then used to split the result per frame.
				ts = encodeEmbeddedJPEG2000(dicom, jpg2000Quality, jpg2000Process, 
						originalImageStateModel.getPixelDataState().getFullAlignedPixelData(false), pixelRangeModified);
			} else {
				// Frames are counted from 1, but decodeFrame and the encoder take zero-based
				// indexes. Every iteration rewrites the shared header fields, and the transfer
				// syntax from the last frame is the one used.
				for (int i = 1; i <= frames; i++) {
					// need to decode the compressed data into the shared memory structures
					dicomInformation.decodeFrame(i-1,
												 originalImageStateModel.getDicomImagePixelStatus(),
												 originalImageStateModel.getPixelDataState());
					
					ts = encodeEmbeddedJPEG2000SingleFrame(dicom, jpg2000Quality, jpg2000Process,  
							originalImageStateModel.getPixelDataState(), pixelRangeModified, i-1);
				}
			}
			
			// remove the visus encapsulated pixel data which may or may not have been decoded in the previous steps
			ValueRepSQ psq = (ValueRepSQ) dicom.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
			// The element is detached from the object before being killed, so the object never
			// holds a killed sequence. psq is null when the element was absent.
			dicom.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
			if (psq != null) {
				psq.kill();
			}
		} else {
			// else we decode and re-create from the current pixel buffer
	
			PixelData directPixelBuffer = originalImageStateModel.getPixelDataState().getData();
			
			// For non-RGB data held as a byte array, that array takes the place of the state
			// buffer for the null check.
			if (!dicomInformation.isRGB && dicom.getImageModule().pixelDataIsByteArray()) {
				// If we have byte pixel data then we need to use this data instead
				directPixelBuffer = new PixelDataByte(dicom.getImageModule().getPixelDataAsByteArray());
			}
				
			if (directPixelBuffer == null || directPixelBuffer.getPixelData() == null) {
				throw new CommonDicomException();
			}
			
			for (int i = 1; i <= frames; i++) { 
				// need to decode the compressed data into the shared memory structures
				dicomInformation.decodeFrame(i-1,
											 originalImageStateModel.getDicomImagePixelStatus(),
											 originalImageStateModel.getPixelDataState());
				
				ts = encodeEmbeddedJPEG2000SingleFrame(dicom, jpg2000Quality, jpg2000Process, 
						originalImageStateModel.getPixelDataState(), pixelRangeModified, i-1);
			}
		}
		
		
		
		// remove the file meta header now and re add the new one
		dicom.removeFileMetaHeader();
		
		SOPCommonModule scm = dicom.getSOPCommonModule();
		
		// possible create the File Meta Header 
		if (encodeFileMetaHeader) {
			// Falls back to the Secondary Capture Image Storage SOP class.
			if (scm.getSOPClassUID() == null) {
				// something horribly wrong with original data so set to generic secondary capture image
				scm.setSOPClassUID("1.2.840.10008.5.1.4.1.1.7");
			}
			
			// The new meta header carries the JPEG 2000 transfer syntax chosen above.
			dicom.createFileMetaHeader(scm.getSOPInstanceUID(), scm.getSOPClassUID(), ts);
		}
		
		// The dataset is written with the same transfer syntax that the meta header declares.
		return dicom.storeAsArray(ts);
	}
	
	/**
	 * Looks for a small group of outlier pixels at the extreme top and bottom values, such as
	 * burned-in overlays, and pulls them next to the rest of the range. It writes to the pixel
	 * buffer, the parsed pixel range and the image module. It returns true if either end was
	 * changed. Byte pixel data and objects without parsed image information are left untouched.
	 */
	private boolean checkForBurnedInOverlays(DicomInformation dicomInformation) throws InvalidDataException {
		// We can apply a method of shifting the pixel values for over-brightness
		// by looking to see if there are value that are access to the highest bit range for the
		// current data representation of the rendered values.
		boolean methodResult = false;
		
		PixelData directGrayPixelBuffer = dicomInformation.getOriginalImageStateModel().getPixelDataState().getData();
		
		DicomObject dicom = dicomInformation.dicomObj;
		
		if (!dicom.getImageModule().pixelDataIsByteArray() && 
			dicom.getDicomElementList().getParsedImageInformation() != null) {
			
			PixelRange pixelRange = dicom.getDicomElementList().getParsedImageInformation().getPixelRange();
			
			int largest = pixelRange.getLargest(), 
				secondLargest = pixelRange.getBeforeLargest(),
				secondSmallest = pixelRange.getAfterSmallest(),
				smallest = pixelRange.getSmallest(),
				secondRange = secondLargest - secondSmallest;
					
			boolean isSignedData = dicom.getImageModule().isPixelRepresentationSigned();
			
			// Signed values are turned into magnitudes so the bit counts below are taken on
			// non-negative numbers.
			if (isSignedData) {
				// we must change them to a positive value
				if (secondLargest < 0) {
					if (largest < 0) {
						// swtich them around
						 int tempLargest = Math.abs(secondLargest);
						
						secondLargest = Math.abs(largest);
						largest = tempLargest;
						
					} else {
						// shift both to below zero
						largest -= secondLargest;
						secondLargest = Math.abs(secondLargest);
					}
				}
			}
			
			// The largest from the pixel range lies further above the second largest than the second range
			boolean largeDiff = (largest > (secondLargest + secondRange)); 
			
			// count how many bits the values need
			
			int hbl = 0;
			int hbsl = 0;
			
			int lpv = largest;
			// Counts significant bits. For example, 4095 needs 12 and 1000 needs 10. Zero or a
			// negative value counts as 0 bits, which is why signed values are turned into
			// magnitudes first.
			while (lpv > 0) {
				lpv >>= 1;
				hbl++;
			}
			
			int slpv = secondLargest;
			while (slpv > 0) {
				slpv >>= 1;
				hbsl++;
			}
			
			// The only rule we must follow is that any large pixel value 
			// has a high bit that is 2 or more higher then second largest
			// and those are not table values
			if (hbl > hbsl + 1) {
				if (largeDiff) {
					// there is large gap between the the top two values
					Histogram histogram = DicomUtils.createGrayHistogram(directGrayPixelBuffer.getPixelData(), isSignedData);
					
					// and the largest entry exist more than to PIXEL_COUNT_TRESHOLD times
					int nextToSL = histogram.findNext(pixelRange.getBeforeLargest());
					// Remapping happens only when the largest value directly follows the second
					// largest in the histogram and occurs in more than PIXEL_COUNT_TRESHOLD
					// pixels, so at least 26.
					if ((nextToSL == pixelRange.getLargest()) && histogram.getPixelCount(pixelRange.getLargest()) > PIXEL_COUNT_TRESHOLD) {
					
						// shift to best match hsl due to unsigned shorts (hopefully)
						int adder = (int) Math.pow(2, hbsl);
						
						// The outlier is pulled down to the next power of two above the second
						// largest value. For example, second largest 1000 gives 10 bits and adder
						// 1024 - 1000 = 24, so every pixel at the largest value becomes 1000 + 24
						// = 1024.
						adder -= secondLargest;
						
						// Every pixel holding the old largest value is rewritten.
						DicomUtils.setNewValueForPixel(directGrayPixelBuffer.getPixelData(), isSignedData, pixelRange.getLargest(), pixelRange.getBeforeLargest() + adder);
						
						pixelRange.setLargest(pixelRange.getBeforeLargest() + adder);
						
						// this needs to updat the Image module in the DICOM object
						dicom.getImageModule().setLargestPixelValue(pixelRange.getBeforeLargest() + adder);
						
						methodResult = true;
					}
				}
			}
			
			// now work for the opposite end of the scale
			largest = pixelRange.getLargest();
			// Re-read after the top end may have been remapped, so the bottom-end check sees the
			// updated largest. secondRange still holds the value computed from the original range.
			secondLargest = pixelRange.getBeforeLargest();
			secondSmallest = pixelRange.getAfterSmallest();
			smallest = pixelRange.getSmallest();
			
			// Negative values are turned into magnitudes so the bit counts below are taken on
			// non-negative numbers.
			if (isSignedData) {
				// we must change them to a positive value
				if (secondSmallest > 0) {
					if (smallest > 0) {
						// swtich them around
						 int tempSmallest = secondSmallest;
						
						secondSmallest = smallest;
						smallest = tempSmallest;
						
					} else {
						// shift both to below zero
						smallest = Math.abs(smallest) - secondSmallest;
						secondSmallest = Math.abs(secondSmallest);
					}
				} else {
					// toally in negative scale no issue
					smallest = Math.abs(smallest);
					secondSmallest = Math.abs(secondSmallest);
				}
				
			} else {
				// we must do a swap because we are in the non-signed space
				int tempSmallest = secondSmallest;
				// For unsigned data, "smallest" now holds the value just above the minimum and
				// "secondSmallest" holds the minimum. The gap and bit tests below compare the two
				// in that order. For example, minimum 0 and next value 1000 give 10 bits against
				// 0. The adder is then 2^0 - 0 = 1, so pixels at 0 become 999.
				secondSmallest = smallest;
				smallest = tempSmallest;
			}
			
			// The smallest from the pixel range lies further beyond the second smallest than the second range
			largeDiff = (smallest > (secondSmallest + secondRange)); 
			
			// count how many bits the values need
			
			int hbs = 0;
			int hbss = 0;
			
			int spv = smallest;
			while (spv > 0) {
				spv >>= 1;
				hbs++;
			}
			
			int sspv = secondSmallest;
			while (sspv > 0) {
				sspv >>= 1;
				hbss++;
			}
			
			// The only rule we must follow is that any large pixel value 
			// has a high bit that is 2 or more higher then second largest
			// and those are not table values
			if (hbs > hbss + 1) {
				if (largeDiff) {
					// there is large gap between the the top two values
					Histogram histogram = DicomUtils.createGrayHistogram(directGrayPixelBuffer.getPixelData(), isSignedData);
					
					// and the largest entry exist more than to PIXEL_COUNT_TRESHOLD times
					int nextToS = histogram.findNext(pixelRange.getSmallest());
					// Same conditions as at the top end: the minimum must be directly followed by
					// the next value and must occur in more than PIXEL_COUNT_TRESHOLD pixels.
					if ((nextToS == pixelRange.getAfterSmallest()) && histogram.getPixelCount(pixelRange.getSmallest()) > PIXEL_COUNT_TRESHOLD) {
						// shift to best match hbss due to unsigned shorts (hopefully)
						int adder = (int) Math.pow(2,  hbss);
						
						adder -= secondSmallest;
						
						// Every pixel holding the old smallest value is rewritten.
						DicomUtils.setNewValueForPixel(directGrayPixelBuffer.getPixelData(), isSignedData, pixelRange.getSmallest(), pixelRange.getAfterSmallest() - adder);
						
						pixelRange.setSmallest(pixelRange.getAfterSmallest() - adder);
						
						// this needs to updat the Image module in the DICOM object
						dicom.getImageModule().setSmallestPixelValue(pixelRange.getAfterSmallest() - adder);
						
						methodResult = true;
					}
				}
			}
			
		}
		
		return methodResult;
		
	}
	
	// This should allows strictly the set number of bits per pixel if requested
	// normal default operatin is to use bitsStored as the normal ActualBits.
	private int getBitsPerPixel(int bitsAllocated, int bitsStored, int bitsRequired) {
		
		// BitsStored is the default bit depth.
		int bitsPerPixel = bitsStored;
		
		// Java checks are to allow use of experimental outcomes
		if (Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsRequiredAsBitsPerPixel")) {
			bitsPerPixel = bitsRequired;
		}
		
		// Checked last, so BitsAllocated wins if both properties are "true". Boolean.getBoolean is
		// true only when the system property equals "true".
		if (Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsAllocatedAsBitsPerPixel")) {
			bitsPerPixel = bitsAllocated;
		}
		
		return bitsPerPixel;
	}
	
	
	/**
	 * Encode a pixel data directly the dicom data set.
	 * @param dicom
	 * @param jpg2000Quality
	 * @param jpg2000Process
	 * @param <code>directPixelBuffer</code> The data to encode
	 * @param pixelRangeModified
	 */
	private String encodeEmbeddedJPEG2000(DicomObject dicom, double jpg2000Quality, String jpg2000Process, PixelData directPixelBuffer, boolean pixelRangeModified) throws InvalidDataException, CodecException {
		
		DicomElementList del = dicom.getDicomElementList();
		GeneralImageModule gim = new GeneralImageModule(del);
		ImageModule ipm = dicom.getImageModule();
		
		double compressionQuality = jpg2000Quality;
		String compressionProcess = jpg2000Process;
		
		boolean isSignedPixelData = ipm.isPixelRepresentationSigned();
		
		int maxVal = ipm.getLargestPixelValue(),
			minVal = ipm.getSmallestPixelValue();
		
		
		// Signed data with no negative values is relabelled unsigned, so the encoder and header
		// use the unsigned range. A constant image is forced to lossless only when this first
		// branch did not apply.
		if (maxVal >= 0 && minVal >= 0 && isSignedPixelData) {
			// now set the pixel representation for the data from the original signed to be unsigned
			isSignedPixelData = false;
			ipm.setPixelRepresentation(false);
		} else if (maxVal == minVal) {
			// a constant image is encoded lossless
			compressionQuality = 1;
			compressionProcess = "JPEG2000_LOSSLESS";
		}
		
		int bitsAllocated = ipm.getBitsAllocatedAsInt();
		int bitsStored = ipm.getBitsStoredAsInt();
		
		// Here we pick the number of bits per pixel to use for encoding, still by default BitsStored
		int bitsPerPixel;
		int bitsRequired = dicom.getImageModule().getBitsRequiredForPixelData();
		bitsPerPixel = getBitsPerPixel(bitsAllocated, bitsStored, bitsRequired);
		
		// This to facilitate quick experiments.
		// Note We use System.setProperty ONLY for special cases such as this
		// REMEMBER TO REMOVE IF THE EXPERIMENT FAILS
		Integer bitsPerPixelOverride = Integer.getInteger("jemSpecial.bitsPerPixel");
		// The system property overrides every other bit-depth choice.
		if (bitsPerPixelOverride != null) {
			bitsPerPixel = bitsPerPixelOverride;
		}
		
		compressionQuality = encodeDirect(
			directPixelBuffer,
			compressionQuality,
			compressionProcess,
			dicom,
			bitsPerPixel
		);
		
		// After use the property is set to an empty string, which Integer.getInteger reads as
		// null. Only the first encode after the property is set sees the override, so in a frame
		// loop later frames use the normal bit depth.
		if (bitsPerPixelOverride != null) {
			// REMEMBER TO REMOVE IF THE EXPERIMENT FAILS
			System.setProperty("jemSpecial.bitsPerPixel", "");
		}
		
		// Each marker is the end offset of one frame in the encoded stream, so the stream is cut
		// into one fragment per frame. For example, markers {100, 250} give fragments of 100 and
		// 150 bytes. Markers must ascend, or the array size goes negative. With no marker or a
		// single marker, the whole stream is added as one fragment.
		if ((multiframeDataMarkers != null) && (multiframeDataMarkers.length > 1)) {
			int offset = 0;
			byte[] tempByteArray = null;
			for (int i = 0; i < multiframeDataMarkers.length; i++) {
				tempByteArray = new byte[multiframeDataMarkers[i] - offset];
				System.arraycopy(this.jpg2000fileData, offset, tempByteArray, 0, tempByteArray.length);
				offset = multiframeDataMarkers[i];
				
				ipm.addPixelDataEmbedded(tempByteArray);
				tempByteArray = null;
			}
		} else {
			ipm.addPixelDataEmbedded(this.jpg2000fileData);
		}
		
		// Clears the output of this call so the next frame or call cannot reuse stale bytes or
		// markers. Because this state lives in fields, one instance must not encode from two
		// threads at once.
		this.jpg2000fileData = null;
		this.multiframeDataMarkers = null;
		
		// update the information for the image module
		
		boolean lossless = compressionProcess.equalsIgnoreCase("JPEG2000_LOSSLESS");
		
		
		String ts = null;
		
		if (lossless) {
			// JPEG 2000 Image Compression (Lossless Only) transfer syntax.
			ts = "1.2.840.10008.1.2.4.90";
			// Keeps the existing ORIGINAL/DERIVED flag and only clears the secondary flag.
			gim.setType(gim.isTypeOriginal(), false);
			gim.setDerivationDescription("JPEG2000 lossless compression");
			gim.setLossyCompression(false, 1);
			gim.setLossyCompressionMethod(null);
		} else {
			// JPEG 2000 Image Compression transfer syntax, which permits lossy coding.
			ts = "1.2.840.10008.1.2.4.91";
			gim.setType(false, false);
			// For example, a quality of 0.1 gives "10%" here and a compression ratio of 10 below.
			// The quality is the one the encoder reported, not the one requested.
			String derivationDecription = "JPEG2000 lossy compression at " + (int) (compressionQuality * 100) + "% file size of original image)";
			if (pixelRangeModified) {
				derivationDecription += ", pixel range modified";
			}
			gim.setDerivationDescription(derivationDecription);
			gim.setLossyCompression(true, 1d / compressionQuality);
			gim.setLossyCompressionMethod("ISO_15444_1");
		}
		
		// here we add window levels if they are not provided
		if (ipm.getNumberOfWindowPresets() == 0 && !ipm.isRGBImage() && dicom.getDicomElementList().getParsedImageInformation() != null) {
			PixelRange pixelRange = dicom.getDicomElementList().getParsedImageInformation().getPixelRange();
			
			// Presets are added only for grayscale images that have none and whose range is marked
			// for optimisation.
			if (pixelRange != null && pixelRange.mustOptimised()) {
				// grab a DICOM image pixel status to force an update value range calculation, just to be sure
				DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus(dicom);
				
				ipm.addWindowLevelPresets(dicomImagePixelStatus.getOptimalWindowRange());
			}
		}
		
		// by default always write as a single encoded stream so 8 or 16bits allocated
		// and bitsStored set to the bitsPerPixel value
		ipm.setBitsAllocated(bitsPerPixel <= 8 ? 8 : 16);
		// For example, 12 bits per pixel gives 16 allocated, 12 stored and high bit 11.
		ipm.setBitsStored(bitsPerPixel);
		ipm.setHighBit(bitsPerPixel - 1);
		
		
		return ts;
	}
	
	
	/**
	 * Encode a single frame of pixel data directly the dicom data set.
	 * @param dicom
	 * @param jpg2000Quality
	 * @param jpg2000Process
	 * @param <code>pixelDataState</code> The data to encode
	 * @param pixelRangeModified
	 * @param frame
	 */
	private String encodeEmbeddedJPEG2000SingleFrame(DicomObject dicom, double jpg2000Quality, String jpg2000Process,  PixelDataState pixelDataState, boolean pixelRangeModified, int frame) throws InvalidDataException, CodecException {
		
		DicomElementList del = dicom.getDicomElementList();
		GeneralImageModule gim = new GeneralImageModule(del);
		ImageModule ipm = dicom.getImageModule();
		
		double compressionQuality = jpg2000Quality;
		String compressionProcess = jpg2000Process;
		
		boolean isSignedPixelData = ipm.isPixelRepresentationSigned();
		
		int maxVal = ipm.getLargestPixelValue(),
			minVal = ipm.getSmallestPixelValue();
		
		
		if (maxVal >= 0 && minVal >= 0 && isSignedPixelData) {
			// now set the pixel representation for the data from the original signed to be unsigned
			isSignedPixelData = false;
			ipm.setPixelRepresentation(false);
		} else if (maxVal == minVal) {
			// a constant image is encoded lossless
			compressionQuality = 1;
			compressionProcess = "JPEG2000_LOSSLESS";
		}
		
		int bitsAllocated = ipm.getBitsAllocatedAsInt();
		int bitsStored = ipm.getBitsStoredAsInt();
		
		// Here we pick the number of bits per pixel to use for encoding, still by default BitsStored
		int bitsPerPixel;
		int bitsRequired = dicom.getImageModule().getBitsRequiredForPixelData();
		bitsPerPixel = getBitsPerPixel(bitsAllocated, bitsStored, bitsRequired);
		
		// This to facilitate quick experiments.
		// Note We use System.setProperty ONLY for special cases such as this
		// REMEMBER TO REMOVE IF THE EXPERIMENT FAILS
		Integer bitsPerPixelOverride = Integer.getInteger("jemSpecial.bitsPerPixel");
		if (bitsPerPixelOverride != null) {
			bitsPerPixel = bitsPerPixelOverride;
		}
		
		compressionQuality = encodeDirectSingleFrame(
			pixelDataState,
			compressionQuality,
			compressionProcess,
			dicom,
			bitsPerPixel, 
			frame
		);
		
		if (bitsPerPixelOverride != null) {
			// REMEMBER TO REMOVE IF THE EXPERIMENT FAILS
			System.setProperty("jemSpecial.bitsPerPixel", "");
		}
		
		// Same per-frame split as in the multi-frame path. Each marker is the end offset of the
		// previous fragment.
		if ((multiframeDataMarkers != null) && (multiframeDataMarkers.length > 1)) {
			int offset = 0;
			byte[] tempByteArray = null;
			for (int i = 0; i < multiframeDataMarkers.length; i++) {
				tempByteArray = new byte[multiframeDataMarkers[i] - offset];
				System.arraycopy(this.jpg2000fileData, offset, tempByteArray, 0, tempByteArray.length);
				offset = multiframeDataMarkers[i];
				
				ipm.addPixelDataEmbedded(tempByteArray);
				tempByteArray = null;
			}
		} else {
			ipm.addPixelDataEmbedded(this.jpg2000fileData);
		}
		
		this.jpg2000fileData = null;
		this.multiframeDataMarkers = null;
		
		// update the information for the image module
		
		boolean lossless = compressionProcess.equalsIgnoreCase("JPEG2000_LOSSLESS");
		
		
		String ts = null;
		
		if (lossless) {
			ts = "1.2.840.10008.1.2.4.90";
			gim.setType(gim.isTypeOriginal(), false);
			// An existing description and lossy history are kept, so earlier lossy coding stays
			// recorded and later frames do not repeat the text.
			if (gim.getDerivationDescription() == null)
			{
				gim.setDerivationDescription("JPEG2000 lossless compression");
			}
			
			if (!gim.isLossyCompression())
			{
				gim.setLossyCompression(false, 1);
				gim.setLossyCompressionMethod(null);
			}
		} else {
			ts = "1.2.840.10008.1.2.4.91";
			gim.setType(false, false);
			String derivationDecription = "JPEG2000 lossy compression at " + (int) (compressionQuality * 100) + "% file size of original image)";
			if (pixelRangeModified) {
				derivationDecription += ", pixel range modified";
			}
			gim.setDerivationDescription(derivationDecription);
			gim.setLossyCompression(true, 1d / compressionQuality);
			gim.setLossyCompressionMethod("ISO_15444_1");
		}
		
		// here we add window levels if they are not provided
		if (ipm.getNumberOfWindowPresets() == 0 && !ipm.isRGBImage() && dicom.getDicomElementList().getParsedImageInformation() != null) {
			PixelRange pixelRange = dicom.getDicomElementList().getParsedImageInformation().getPixelRange();
			
			if (pixelRange != null && pixelRange.mustOptimised()) {
				// grab a DICOM image pixel status to force an update value range calculation, just to be sure
				DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus(dicom);
				
				ipm.addWindowLevelPresets(dicomImagePixelStatus.getOptimalWindowRange());
			}
		}
		
		// by default always write as a single encoded stream so 8 or 16bits allocated
		// and bitsStored set to the bitsPerPixel value
		ipm.setBitsAllocated(bitsPerPixel <= 8 ? 8 : 16);
		ipm.setBitsStored(bitsPerPixel);
		ipm.setHighBit(bitsPerPixel - 1);
		// Called after the bit fields are written, so palette images end up with 8-bit RGB
		// settings.
		updateDicomHeaderForPaletteColor(ipm);
		
		return ts;
	}
	
	
	/**
	 * When a Palette color is PS 3.5 | 8.2.1
	 * All compression transfer syntaxes must have Photometric Interpretation 
	 * (0028,0004) equal to RGB. Attribute Samples per Pixel (0028,0002) shall be 
	 * equal to 3. Attribute Planar Configuration (0028,0006) shall not be present 
	 * and therefore shall take the default value of 0.
	 */
	private void updateDicomHeaderForPaletteColor(ImageModule ipm) throws InvalidDataException
	{
		// Palette images are stored as 8-bit, 3-sample, unsigned RGB, and their palette tables are
		// dropped.
		if (ipm.isColorPalette())
		{
			ipm.setSamplesPerPixel(3);
			ipm.setPlanarConfiguration(0);
			ipm.setPixelRepresentation(0);
			ipm.setBitsAllocated(8);
			ipm.setBitsStored(8);
			ipm.setHighBit(7);
			ipm.setPhotometricInterpretation("RGB");
			ipm.removeAllPalettes();
		}
	}
	
	/**
	 * 
	 * @param directPixelBuffer
	 * @param quality
	 * @param process
	 * @param dicom
	 * @param bitsPerPixel
	 * @return - the quality used
	 * @throws EncodingException
	 */
	public double encodeDirect(PixelData directPixelBuffer, double quality, String process, DicomObject dicom, int bitsPerPixel) throws EncodingException {
		ImageModule ipm = dicom.getImageModule();
		
		// this encode into a byte stream, then back into the dicom object
		// as embedded pixel data
		
		int width = ipm.getImageWidth(),
		height = ipm.getImageHeight();
		double qualityUsed = quality;
		
		try {
			MarkedByteArrayOutputStream baos = new MarkedByteArrayOutputStream();
			JPEG2000Encoder encoder = new JPEG2000Encoder(process, quality);
			
			// The encoder may report a quality different from the one requested, and that value is
			// returned.
			qualityUsed = encoder.encodeDirect(
					directPixelBuffer,
					baos,
					width,
					height,
					bitsPerPixel,
					ipm.isPixelRepresentationSigned());
			
			// Output bytes and frame markers are taken from the same stream before it is closed.
			jpg2000fileData = baos.toByteArray();
			multiframeDataMarkers = baos.getMarkers();
			baos.close();
		} catch (IOException ex) {
			// IO and encoder failures are both rethrown as EncodingException with the original
			// cause.
			throw new EncodingException(ex.getMessage(), ex);
		} catch (JPEG2000EncodingException ex) {
			throw new EncodingException(ex.getMessage(), ex);
		}
		
		return qualityUsed;
	}
	
	/**
	 * 
	 * @param pixelDataState
	 * @param quality
	 * @param process
	 * @param dicom
	 * @param bitsPerPixel
	 * @param frame
	 * @return - the quality used
	 * @throws EncodingException
	 */
	public double encodeDirectSingleFrame(PixelDataState pixelDataState, double quality, String process, DicomObject dicom, int bitsPerPixel, int frame) throws EncodingException {
		ImageModule ipm = dicom.getImageModule();
		
		// this encode into a byte stream, then back into the dicom object
		// as embedded pixel data
		
		int width = ipm.getImageWidth(),
		height = ipm.getImageHeight();
		double qualityUsed = quality;
		
		try {
			MarkedByteArrayOutputStream baos = new MarkedByteArrayOutputStream();
			JPEG2000Encoder encoder = new JPEG2000Encoder(process, quality);
			
			qualityUsed = encoder.encodDirectSingleFrame(
					pixelDataState,
					baos,
					width,
					height,
					bitsPerPixel,
					ipm.isPixelRepresentationSigned(), 
					frame);
			
			jpg2000fileData = baos.toByteArray();
			multiframeDataMarkers = baos.getMarkers();
			baos.close();
		} catch (IOException ex) {
			throw new EncodingException(ex.getMessage(), ex);
		} catch (JPEG2000EncodingException ex) {
			throw new EncodingException(ex.getMessage(), ex);
		}
		
		return qualityUsed;
	}
}
