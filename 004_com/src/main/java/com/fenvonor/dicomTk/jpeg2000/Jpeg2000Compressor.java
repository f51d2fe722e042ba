/*
 * Re-encodes a DICOM data set, given as bytes, into JPEG 2000 and returns the re-stored data set.
 * compress loads the image with its pixels and, for lossy output, may first pull an isolated
 * extreme pixel value closer to the rest through adjustPixelRange. It then decodes the pixels
 * either frame by frame or all at once and passes each buffer to applyJpeg2000FrameSettings or
 * applyJpeg2000Settings. Those call encodeFrame or encodeImage, which leave the codestream and its
 * recorded split positions in the compressedBytes and frameOffsets fields. The settings methods
 * then read those fields, add the bytes as encapsulated pixel items, clear the fields, and update
 * the image type, lossy-compression attributes, window presets and bit depths, so each encode call
 * must be followed by its settings step on the same instance.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomElementWriter;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.UnsignedShortElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.imaging.pixel.BytePixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.presets.WindowPresetEstimator;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomPresentation;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.Histogram;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.Jpeg2000Encoder;
import com.fenvonor.imageio.jpeg2000.PositionRecordingStream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Jpeg2000Compressor
{
    private static final int BIT_RANGE_LIMIT = 25; // Pixel value count above which the pixel range is adjusted.
    /**
     * Codestream from the most recent encodeImage or encodeFrame call; it is read and reset to
     * null by the settings method that made that call.
     */
    byte[] compressedBytes = null;
    /**
     * Byte positions recorded by the encoder's output stream; when there are more than one, the
     * settings methods cut compressedBytes at these positions into separate pixel items.
     */
    private int[] frameOffsets = null;
    private boolean writeDebugFile = false;

    /**
     * Returns the data set stored with the JPEG 2000 transfer syntax UID chosen by the last
     * settings call, which is lossless or lossy. It throws CommonDicomException when the
     * presentation is invalid or empty, or when there are no usable raw pixels. desiredRatio goes
     * unchanged to the encoder, which reports the ratio it actually reached.
     */
    public byte[] compress(byte[] dicomData, double desiredRatio, String transferSyntax, boolean addSecondaryCaptureSop) throws CommonDicomException, CodecException, InvalidDataException, Exception
    {
        // Pixels must be loaded and transforms applied so that the decoded frames handed to the
        // encoder are already in their final form.
        CodecInformation opt = new CodecInformation();
        opt.setLoadPixelData(true);
        opt.setApplyTransforms(true);
        MemoryFlags memFlags = new MemoryFlags();
        memFlags.setFlagD(false);
        memFlags.setFlagE(false);
        DicomPresentation oImage = new DicomPresentation(dicomData, opt, memFlags);
        double ratio = desiredRatio;
        if((!oImage.isValid()) || (oImage.isEmpty()))
            throw new CommonDicomException();
        DicomImage image = oImage.getImage();
        DicomObject dicomObject = image.dicomObject;
        int noOfFrames = dicomObject.getImageModule().getNumberOfFrames();
        // Holds the syntax UID returned by the last frame or image call. If there are no frames,
        // no loop body runs and this single space is what storeAsArray receives.
        String cSyntax = " ";
        boolean customRange = false;
        // Range adjustment is tried only for lossy output without overlays. It changes pixel
        // values before any encoding, and its result only adds a note to the derivation
        // description.
        if("JPEG2000_LOSSY".equals(transferSyntax) && !dicomObject.getImageModule().containsImageOverlays())
        {
            // this is calculated on the original pixels 
            customRange = adjustPixelRange(image);
        }
        
        ImageState imignst = image.getImageState();
        // Sources that are encapsulated and carry a JPEG, JPEG 2000 or RLE decoder are decoded
        // through that codec; every other source takes the branch below.
        if((dicomObject.getParsedTransferSyntax().isEncapsulated())
           && ((dicomObject.getParsedTransferSyntax().getCodec() instanceof JpegDecoder)
           || (dicomObject.getParsedTransferSyntax().getCodec() instanceof Jpeg2000Decoder) || (dicomObject.getParsedTransferSyntax().getCodec() instanceof RleDecoder)))
        {
            // parsed TransferSyntax got a correct codec attached
            if(image.convertedToRgb)
            {   // encoding RGB explicitly since it was converted
                // Decoding has produced interleaved RGB, so planar configuration 0, photometric
                // interpretation RGB and three samples per pixel are written before encoding to
                // match the new pixel layout.
                dicomObject.insertDicomElement(new UnsignedShortElement(DicomTagNames.TAG_planarConfiguration, 0));
                dicomObject.insertDicomElement(new CodeStringValue(DicomTagNames.TAG_photometricInterpretation, "RGB"));
                dicomObject.insertDicomElement(new UnsignedShortElement(DicomTagNames.TAG_samplesPerPixel, 3));
            }
            // RGB-converted or non frame-wise images are encoded one frame at a time. Each frame
            // is decoded into the image state's pixel buffer and encoded before the next frame is
            // decoded, so each call adds its own pixel items in frame order.
            if(image.convertedToRgb || !image.isFrameWise)
            {
                for(int i = 1; i <= noOfFrames; i++)
                {
                    image.decodeFrame(i - 1, imignst.getDicomImage(), imignst.getPixelData());
                    cSyntax = applyJpeg2000FrameSettings(dicomObject, ratio, transferSyntax, imignst.getPixelData(), customRange, i - 1);
                }
            }
            else
            {
                // Frame-wise images are decoded in one pass and encoded as a whole. The encoder's
                // recorded positions then split the codestream into several items.
                image.decodeAll(imignst.getDicomImage(), imignst.getPixelData());
                cSyntax = applyJpeg2000Settings(dicomObject, ratio, transferSyntax, imignst.getPixelData().getPixelData(), customRange);
            }
            // The undecoded source pixel sequence is fetched before it is removed from the object
            // so that it can still be released with kill once it is detached.
            SequenceElement frames = (SequenceElement)dicomObject.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);

            dicomObject.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
            if(frames != null)
                frames.kill();
        }
        else
        {   // not yet backed by codecs - use ImageIO encode methods
            // inPixels only serves to check that raw pixel bytes exist; the loop below encodes the
            // image state's pixel data, not inPixels.
            PixelData inPixels = imignst.getPixelData().getPixelData();
            if ((!image.convertedToRgb) && (dicomObject.getImageModule().pixelDataIsByteArray()))
                inPixels = new BytePixelData(dicomObject.getImageModule().getPixelDataAsByteArray());
            // Without raw pixels nothing can be encoded, so the call fails instead of storing an
            // image with no pixel data.
            if((inPixels != null) && (inPixels.getRaw() != null))
                for(int i = 1; i <= noOfFrames; i++)
                {
                    image.decodeFrame(i - 1, imignst.getDicomImage(), imignst.getPixelData());
                    cSyntax = applyJpeg2000FrameSettings(dicomObject, ratio, transferSyntax, imignst.getPixelData(), customRange, i - 1);
                }
            else
                throw new CommonDicomException();
        }
        // The old meta header is always dropped. A new one is built only when
        // addSecondaryCaptureSop is true, so otherwise the data set is stored without a file meta
        // header.
        dicomObject.removeFileMetaHeader();
        // insert meta header, setting the Secondary Capture SOP class if none is present
        SopCommonModule content = dicomObject.getSOPCommonModule();
        if(addSecondaryCaptureSop)
        {
            // An existing SOP class is kept; only a missing one is filled with the Secondary
            // Capture SOP class UID, as the comment above says.
            if(content.getSopClassUid() == null)
                content.setSopClassUid("1.2.840.10008.5.1.4.1.1.7");
            // The new meta header uses the transfer syntax UID of the new encoding, so the header
            // matches the stored pixel data.
            dicomObject.createFileMetaHeader(content.getSopInstanceUid(), content.getSopClassUid(), cSyntax);
        }
        // The same transfer syntax UID decides how the data set is written out.
        return dicomObject.storeAsArray(cSyntax);
    }
    
    /** Checks the image pixels for proper content, eventually doing adjustment of the image pixel range */
    private boolean adjustPixelRange(DicomImage image) throws InvalidDataException
    {
    	// Stays false unless a sweep below actually rewrites pixel values. Byte-array pixel data
    	// and a missing parsed image information both skip the whole check.
    	boolean customRange = false;
    	// Image without range adjustment:
        PixelData inPixels = image.getImageState().getPixelData().getPixelData();
        // Image adjustment is done on native data only:
        DicomObject dicomObject = image.dicomObject;
        if((!dicomObject.getImageModule().pixelDataIsByteArray()) && (dicomObject.getDicomElementList().getParsedImageInformation() != null))
        {
            // larPP and larBPP are the largest and second-largest pixel values, smaPP and smaAPP
            // the smallest and second-smallest. span is the distance between the two inner values.
            int larPP, larBPP, smaAPP, smaPP, span, sup, inf;
            PixelRange range = dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange();
            larPP = range.getLargest();
            larBPP = range.getBeforeLargest();
            smaAPP= range.getAfterSmallest();
            smaPP = range.getSmallest();
            span = larBPP - smaAPP;
            boolean isSigned = dicomObject.getImageModule().isPixelRepresentationSigned();
            // The else pairs with the inner if. When all values are negative, the two magnitudes
            // swap, so largest -5 and second-largest -20 give larPP 20 and larBPP 5. Otherwise
            // larPP becomes the distance, so 100 and -50 give larPP 150 and larBPP 50.
            if(isSigned && larBPP < 0)
                if(larPP < 0) // the entire data set is negative
                {
                	int ln = Math.abs(larBPP);
                	larBPP = Math.abs(larPP);
                	larPP = ln;
                }
                else
                {
                	larPP -= larBPP;
                	larBPP = Math.abs(larBPP);
                }
            // check if remove a hole via histogram analysis...
            if (larPP > (larBPP + span)) // hole is underestimating the higherbit bit shift
            {
                int bitSup = 0;
                int bitInf = 0;
                int bitShift;
                bitShift = larPP;
                // This loop counts the bits needed for the value, for example 12 for 4095 and 10
                // for 1000. A value of zero or less gives 0 because the loop body never runs.
                while(bitShift > 0)
                {
                    bitShift >>= 1;
                    bitSup++;
                }
                bitShift = larBPP;
                while(bitShift > 0)
                {
                    bitShift >>= 1;
                    bitInf++;
                }
                // A sweep is considered only if the outlier needs at least two more bits than the
                // inner maximum. In the example 12 > 11 holds.
                if(bitSup > (bitInf + 1))
                {
                    // evaluate histogram at least to suggest coded sweep
                    Histogram noQuestionsAsked = DicomUtils.createGrayHistogram(inPixels.getRaw(), isSigned);
                    // A hole is confirmed when the next non-empty histogram bin after the
                    // second-largest value is the largest value itself.
                    bitShift = noQuestionsAsked.findNextNonZero(range.getBeforeLargest());
                    if(bitShift == range.getLargest()) // there is a hole
                    {
                        // The outlier value must occur in more than BIT_RANGE_LIMIT pixels. With
                        // 25 or fewer occurrences the range is left unchanged.
                        if(noQuestionsAsked.getValueAt(range.getLargest()) > BIT_RANGE_LIMIT)
                        {
                            // The outlier is moved to the next power of two above the inner
                            // maximum. Here 2^10 - 1000 = 24, so every 4095 pixel becomes 1024.
                            // The pixel buffer, the range object and the image module's largest
                            // value all receive that new value.
                            bitShift = (int)Math.pow(2, bitInf) - larBPP;
                            // Let's sweep!
                            DicomUtils.setNewValueForPixel(inPixels.getRaw(), isSigned, range.getLargest(), range.getBeforeLargest() + bitShift);
                            range.setLargest(range.getBeforeLargest() + bitShift);
                            dicomObject.getImageModule().setLargestPixelValue(range.getBeforeLargest() + bitShift);
                            customRange = true;
                        }
                    }
                }
            }
            // Values are read again, so the lower check sees a largest value changed by the sweep
            // above. span keeps the value it had before that sweep.
            larPP = range.getLargest();
            larBPP = range.getBeforeLargest();
            smaAPP = range.getAfterSmallest();
            smaPP = range.getSmallest();
            // The else after the inner block pairs with if(smaAPP > 0), and the final else with
            // if(isSigned). For unsigned data inf is the second-smallest value and sup the
            // smallest.
            if(isSigned)
                if(smaAPP > 0)
                {
                	if(smaPP > 0)
                	{
                		inf = smaAPP;
                		sup = smaPP;
                	}
                	else
                	{
                		// For a signed smallest value at or below zero and a positive
                		// second-smallest value, inf becomes |smallest| - second-smallest and sup
                		// becomes that second-smallest value.
                		inf = Math.abs(smaPP) - smaAPP;
                		sup = Math.abs(smaAPP);
                	}
                }
                else
                {
                    inf = Math.abs(smaPP);
                    sup = Math.abs(smaAPP);
                }
            else
            {
            	inf = smaAPP;
            	sup = smaPP;
            }
            // Unsigned example with smallest 0, second-smallest 3000 and second-largest 3500. span
            // is 500 and 3000 > 500, so the gap below is wider than the inner range.
            if(inf > (sup + span)) // hole is overestimating the lower bit shift
            {
                int bitSup = 0;
                int bitInf = 0;
                int bitShift = inf;
                while(bitShift > 0)
                {
                    bitShift >>= 1;
                    bitSup++;
                }
                bitShift = sup;
                while(bitShift > 0)
                {
                    bitShift >>= 1;
                    bitInf++;
                }
                // In the example 3000 needs 12 bits and 0 needs none. 12 > 1 holds, so the
                // histogram is checked.
                if(bitSup > (bitInf + 1))
                {
                    // evaluate histogram at least to suggest coded sweep
                    Histogram noQuestionsAsked = DicomUtils.createGrayHistogram(inPixels.getRaw(), isSigned);
                    bitShift = noQuestionsAsked.findNextNonZero(range.getSmallest());
                    // A hole exists when the first non-empty bin after the smallest value is the
                    // second-smallest value.
                    if(bitShift == range.getAfterSmallest()) // there is a hole
                    {
                        if(noQuestionsAsked.getValueAt(range.getSmallest()) > BIT_RANGE_LIMIT)
                        {
                            // In the example the shift is 2^0 - 0 = 1, so every 0 pixel becomes
                            // 2999. The same value goes into the range object and the image
                            // module's smallest value.
                            bitShift = (int)Math.pow(2, bitInf) - sup;
                            // Let's sweep!
                            DicomUtils.setNewValueForPixel(inPixels.getRaw(), isSigned, range.getSmallest(), range.getAfterSmallest() - bitShift);
                            //Adjust range:
                            range.setSmallest(range.getAfterSmallest() - bitShift);
                            dicomObject.getImageModule().setSmallestPixelValue(range.getAfterSmallest() - bitShift);
                            customRange = true;
                        }
                    }

                }
            }
        }
        // True tells the settings methods to add ", pixel range modified" to a lossy derivation
        // description.
        return customRange;
    }
    
    /**
     * Returns the bit count that the encoder uses to size the image. Bits allocated is the
     * default, and two boolean system properties can replace it. The stored-bits property is
     * checked last, so it wins when both are set.
     */
    private int chooseBitsForImageSize(int allocated, int stored, int required)
    {
        int mybits = allocated;
        if(Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsRequiredToCalcImageSize"))
            mybits = required;
        if(Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsStoredToCalcImageSize"))
            mybits = stored;
        return mybits;
    }
    
    /**
     * Returns the bit depth passed to the encoder, which later also becomes the new bits stored.
     * Bits stored is the default, and the allocated-bits property wins over the required-bits
     * property when both are set.
     */
    private int chooseBitsPerPixel(int allocated, int stored, int required)
    {
		int mybits = stored;
		if(Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsRequiredAsBitsPerPixel"))
			mybits = required;
		if(Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsAllocatedAsBitsPerPixel"))
			mybits = allocated;
	    return mybits;
    }

    /**
     * Encodes a whole multi-frame buffer in one call and returns the syntax UID for the result.
     * The pixel-value checks and bit choices here are the same as in applyJpeg2000FrameSettings.
     */
    private String applyJpeg2000Settings(DicomObject dicomObject, double ratio, String transferSyntax, PixelData inPixels, boolean customRange) throws InvalidDataException, CodecException
    {
        DicomElementList dicomElementList = dicomObject.getDicomElementList();
        DicomElementWriter dateStamper = new DicomElementWriter(dicomElementList);
        ImageModule imageModule = dicomObject.getImageModule();
        double desiredRatio = ratio;
        String useTransferSyntax = transferSyntax;
        boolean isSigned = imageModule.isPixelRepresentationSigned();
        int larPP = imageModule.getLargestPixelValue();
        int smaPP = imageModule.getSmallestPixelValue();
        // Non-negative extremes let a signed image be encoded as unsigned. Because of the else,
        // only an image that does not take that branch and has a single pixel value is forced to
        // lossless at ratio 1.0.
        if((larPP >= 0) && (smaPP >= 0) && isSigned)
        {
            imageModule.setPixelRepresentation(false);
        }
        else if(larPP == smaPP)
        {
        	desiredRatio = 1.0;
        	useTransferSyntax = "JPEG2000_LOSSLESS";
        }

        int allocated = imageModule.getBitsAllocatedAsInt();
        int stored = imageModule.getBitsStoredAsInt();
		int required = dicomObject.getImageModule().getBitsRequiredForPixelData();
        int imageSizeBits = chooseBitsForImageSize(allocated, stored, required);
        int bitsPerPixel = chooseBitsPerPixel(allocated, stored, required);

        // no change to imageModule bits before encodeImage() is called!
		Integer jemSpecialBitsPerPixel = Integer.getInteger("jemSpecial.bitsPerPixel");
		if(jemSpecialBitsPerPixel != null)
			bitsPerPixel = jemSpecialBitsPerPixel;
		Integer jemSpecialBitsToCalcImageSize = Integer.getInteger("jemSpecial.bitsToCalcImageSize");
		if(jemSpecialBitsToCalcImageSize != null)
			imageSizeBits = jemSpecialBitsToCalcImageSize;

        double realRatio = encodeImage(inPixels, desiredRatio, useTransferSyntax, dicomObject, imageSizeBits, bitsPerPixel);

        // Setting the properties to an empty string makes Integer.getInteger return null later, so
        // each override applies to one encode only.
        if(jemSpecialBitsPerPixel != null)
			System.setProperty("jemSpecial.bitsPerPixel", ""); //clean up
        if(jemSpecialBitsToCalcImageSize != null)
			System.setProperty("jemSpecial.bitsToCalcImageSize", ""); //clean up

        // add the encoded data, split at the recorded frame offsets
        if((frameOffsets != null) && (frameOffsets.length > 1))
        {
        	int len = 0;
        	int start = 0;
        	byte[] partialBytes = null;
        	for (int i = 0; i < frameOffsets.length; i++)
        	{
	        	len = frameOffsets[i] - start;
	        	partialBytes = new byte[len];
	        	System.arraycopy(compressedBytes, start, partialBytes, 0, partialBytes.length);
	        	start = frameOffsets[i];
	            imageModule.addPixelDataEmbedded(partialBytes);
	            partialBytes = null;
        	}
        }
        else
            imageModule.addPixelDataEmbedded(compressedBytes);

        // Both fields are cleared so that the next encode starts from empty shared state.
        compressedBytes = null;
        frameOffsets = null;
        boolean lossless = useTransferSyntax.equalsIgnoreCase("JPEG2000_LOSSLESS");

        String cSyntax = null;
        if (lossless)
        {
            // This is the lossless JPEG 2000 transfer syntax UID.
            cSyntax = "1.2.840.10008.1.2.4.90";
            dateStamper.setImageType(dateStamper.getImageType(), false);
            dateStamper.setDerivationDescription("JPEG2000 lossless compression");
            // Lossless attributes are written only if the data set is not already marked lossy, so
            // an earlier lossy history is kept.
            if (!dateStamper.isLossyCompressed())
            {
                dateStamper.setLossyImageCompression(false, 1);
                dateStamper.setLossyCompressionMethod(null);
            }
        }
        else
        {
            // This is the lossy JPEG 2000 transfer syntax UID.
            cSyntax = "1.2.840.10008.1.2.4.91";
            dateStamper.setImageTypeFlags(false, false);
            // The percentage is truncated, so a real ratio of 0.125 is written as 12%. The
            // compression ratio recorded below is 1 / 0.125 = 8.
            String desc = "JPEG2000 lossy compression at "+((int)(realRatio*100.0))+"% file size of original image)";
            if (customRange)
               desc += ", pixel range modified";
            dateStamper.setDerivationDescription(desc);
            dateStamper.setLossyImageCompression(true, 1.0/realRatio);
            dateStamper.setLossyCompressionMethod("ISO_15444_1");
        }
        // Window presets are estimated only for grayscale images that have none and whose parsed
        // pixel range is an inner range.
        if((imageModule.getNumberOfWindowPresets() == 0) && (!imageModule.isRGBImage()) && (dicomObject.getDicomElementList().getParsedImageInformation() != null))
        {   // add window presets if none exist
            PixelRange range = dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange();
            if((range != null) && (range.isInnerRange()))
            {
                WindowPresetEstimator estimator = new WindowPresetEstimator(dicomObject);
                imageModule.addWindowLevelPresets(estimator.getPresets());
            }
        }

        // Bits are updated only after encoding. A depth of 12 gives bits allocated 16, bits stored
        // 12 and high bit 11, and any depth up to 8 gives 8 allocated.
        imageModule.setBitsAllocated(bitsPerPixel <= 8 ? 8 : 16);
        imageModule.setBitsStored(bitsPerPixel);
        imageModule.setHighBit(bitsPerPixel - 1);
        return cSyntax;
    }
    
    /**
     * Encodes one frame, given by its zero-based index, and returns the syntax UID. Repeated calls
     * add pixel items in frame order. Later frames see the pixel representation and bit fields as
     * the previous call left them.
     */
    private String applyJpeg2000FrameSettings(DicomObject dicomObject, double ratio, String transferSyntax, PixelDataState pds, boolean customRange, int frame) throws InvalidDataException, CodecException
    {
        DicomElementList dicomElementList = dicomObject.getDicomElementList();
        DicomElementWriter dateStamper = new DicomElementWriter(dicomElementList);
        ImageModule imageModule = dicomObject.getImageModule();
        double desiredRatio = ratio;
        String useTransferSyntax = transferSyntax;
        boolean isSigned = imageModule.isPixelRepresentationSigned();
        int larPP = imageModule.getLargestPixelValue();
        int smaPP = imageModule.getSmallestPixelValue();
        if((larPP >= 0) && (smaPP >= 0) && isSigned)
        {
            imageModule.setPixelRepresentation(false);
        }
        else if(larPP == smaPP)
        {
        	desiredRatio = 1.0;
        	useTransferSyntax = "JPEG2000_LOSSLESS";
        }

        int allocated = imageModule.getBitsAllocatedAsInt();
        int stored = imageModule.getBitsStoredAsInt();
		int required = dicomObject.getImageModule().getBitsRequiredForPixelData();
        int imageSizeBits = chooseBitsForImageSize(allocated, stored, required);
        int bitsPerPixel = chooseBitsPerPixel(allocated, stored, required);

        // no change to imageModule bits before encodeFrame() is called!
        Integer jemSpecialBitsPerPixel = Integer.getInteger("jemSpecial.bitsPerPixel");
		if(jemSpecialBitsPerPixel != null)
			bitsPerPixel = jemSpecialBitsPerPixel;
		Integer jemSpecialBitsToCalcImageSize = Integer.getInteger("jemSpecial.bitsToCalcImageSize");
		if(jemSpecialBitsToCalcImageSize != null)
			imageSizeBits = jemSpecialBitsToCalcImageSize;
        
        double realRatio = encodeFrame(pds, desiredRatio, useTransferSyntax, dicomObject, imageSizeBits, bitsPerPixel, frame);

        // The overrides are cleared only after the last frame, so every frame of one image uses
        // the same overriding bit counts.
        if(jemSpecialBitsPerPixel != null && frame >= imageModule.getNumberOfFrames() - 1)
			System.setProperty("jemSpecial.bitsPerPixel", ""); //clean up
        if(jemSpecialBitsToCalcImageSize != null && frame >= imageModule.getNumberOfFrames() - 1)
			System.setProperty("jemSpecial.bitsToCalcImageSize", ""); //clean up

        // add the encoded data, split at the recorded frame offsets
        if((frameOffsets != null) && (frameOffsets.length > 1))
        {
        	int len = 0;
        	int start = 0;
        	byte[] partialBytes = null;
        	for (int i = 0; i < frameOffsets.length; i++)
        	{
	        	len = frameOffsets[i] - start;
	        	partialBytes = new byte[len];
	        	System.arraycopy(compressedBytes, start, partialBytes, 0, partialBytes.length);
	        	start = frameOffsets[i];
	            imageModule.addPixelDataEmbedded(partialBytes);
	            partialBytes = null;
        	}
        }
        else
            imageModule.addPixelDataEmbedded(compressedBytes);

        compressedBytes = null;
        frameOffsets = null;
        boolean lossless = useTransferSyntax.equalsIgnoreCase("JPEG2000_LOSSLESS");

        String cSyntax = null;
        if (lossless)
        {
            cSyntax = "1.2.840.10008.1.2.4.90";
            try {
            	dateStamper.setImageType(dateStamper.getImageType(), false);
	            // An existing derivation description is kept, so later frames and earlier
	            // processing do not overwrite it on the lossless path.
	            if (dateStamper.getDerivationDescription() == null)
	                dateStamper.setDerivationDescription("JPEG2000 lossless compression");
            } catch(InvalidDataException e) {throw e;}
			try {
				if (!dateStamper.isLossyCompressed())
				{   // stamp first lossless settings
					dateStamper.setLossyImageCompression(false, 1);
					dateStamper.setLossyCompressionMethod(null);
				}
			} catch(InvalidDataException e) {throw e;}
        }
        else
        {
            // On the lossy path each frame rewrites the description and ratio, so the values from
            // the last frame are the ones that remain.
            cSyntax = "1.2.840.10008.1.2.4.91";
            dateStamper.setImageTypeFlags(false, false);
            String desc = "JPEG2000 lossy compression at "+((int)(realRatio*100.0))+"% file size of original image)";
            if (customRange)
               desc += ", pixel range modified";
            dateStamper.setDerivationDescription(desc);
            dateStamper.setLossyImageCompression(true, 1.0/realRatio);
            dateStamper.setLossyCompressionMethod("ISO_15444_1");
        }
        if((imageModule.getNumberOfWindowPresets() == 0) && (!imageModule.isRGBImage()) && (dicomObject.getDicomElementList().getParsedImageInformation() != null))
        {   // add window presets if none exist
            PixelRange range = dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange();
            if((range != null) && (range.isInnerRange()))
            {
                WindowPresetEstimator estimator = new WindowPresetEstimator(dicomObject);
                imageModule.addWindowLevelPresets(estimator.getPresets());
            }
        }

        imageModule.setBitsAllocated(bitsPerPixel <= 8 ? 8 : 16);
        imageModule.setBitsStored(bitsPerPixel);
        imageModule.setHighBit(bitsPerPixel - 1);
        return cSyntax;
    }
    
    /**
     * Encodes the whole buffer with a new encoder and a position-recording stream and returns the
     * ratio the encoder reports. The codestream and positions are stored in the shared fields for
     * the caller to read.
     */
    public double encodeImage(PixelData pixels, double desiredRatio, String transferSyntax, DicomObject dicomObject, int imageSizeBits, int bitsPerPixel) throws EncodingException
    {
        ImageModule imageModule = dicomObject.getImageModule();
        int width = imageModule.getImageWidth();
        int height = imageModule.getImageHeight();
        double realRatio = desiredRatio;
        try
        {
        	PositionRecordingStream bos = new PositionRecordingStream();
            Jpeg2000Encoder encoder = new Jpeg2000Encoder(transferSyntax, desiredRatio);
            // The encoder receives the chosen bit counts and the current pixel representation,
            // which the caller may have switched to unsigned just before this call.
            realRatio = encoder.encode(pixels, bos, width, height, imageSizeBits, bitsPerPixel, imageModule.isPixelRepresentationSigned());
            compressedBytes = bos.toByteArray();
			// When the flag is set, the full codestream is also written to a fixed local file.
			if(writeDebugFile )
			{
				BufferedOutputStream as = new BufferedOutputStream(new FileOutputStream("C:/JPEG2000_Test.jp2"));
				as.write(compressedBytes);
				as.close();
			}
            // Positions are read before the stream is closed. They are the split points used by
            // the settings methods.
            frameOffsets = bos.getPositions();
			bos.close();
        }
        catch (IOException e)
        {
            // I/O and encoder failures are both rethrown as EncodingException with the same
            // message and cause. On failure neither shared field receives new values.
            throw new EncodingException(e.getMessage(), e);
        }
		catch (JPEG2000EncodingException e) 
		{
			throw new EncodingException(e.getMessage(), e);
		}
        return realRatio;
    }
    
    /**
     * Same as encodeImage, except that the encoder takes the pixel state and a zero-based frame
     * index and encodes only that frame.
     */
    public double encodeFrame(PixelDataState pds, double desiredRatio, String transferSyntax, DicomObject dicomObject, int imageSizeBits, int bitsPerPixel, int frame) throws EncodingException
    {
        ImageModule imageModule = dicomObject.getImageModule();
        int width = imageModule.getImageWidth();
        int height = imageModule.getImageHeight();
        double realRatio = desiredRatio;
        try
        {
        	PositionRecordingStream bos = new PositionRecordingStream();
            Jpeg2000Encoder encoder = new Jpeg2000Encoder(transferSyntax, desiredRatio);
            realRatio = encoder.encode(pds, bos, width, height, imageSizeBits, bitsPerPixel, imageModule.isPixelRepresentationSigned(), frame);
            compressedBytes = bos.toByteArray();
			if(writeDebugFile )
			{
				BufferedOutputStream as = new BufferedOutputStream(new FileOutputStream("C:/JPEG2000_Test.jp2"));
				as.write(compressedBytes);
				as.close();
			}
            // The positions of this frame's stream replace those of any earlier call, because the
            // caller has already cleared and consumed them.
            frameOffsets = bos.getPositions();
			bos.close();
        }
        catch (IOException e)
        {
            throw new EncodingException(e.getMessage(), e);
        }
		catch (JPEG2000EncodingException e) 
		{
			throw new EncodingException(e.getMessage(), e);
		}
        return realRatio;
    }
} // end class
