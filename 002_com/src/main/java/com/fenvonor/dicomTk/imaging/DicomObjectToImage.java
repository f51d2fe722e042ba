/*
 * Turns a parsed DicomObject into an imaging model. getDicomImage copies geometry, pixel spacing
 * and frame counts from the image module into a PixelDataState, wraps it in an ImageStateModel and
 * returns either an OCTInformation or a plain DicomInformation. Pixel data goes into the state as
 * byte, short or packed int containers, single- or multi-frame, chosen by the pixel state from
 * getPixelState. Color data becomes packed 0xRRGGBB ints, either from YBR or RGB bytes or through
 * red, green and blue lookup tables decoded by decodeLUT. handleImageData recalculates an unusable
 * pixel range before it is passed to handleBounds.
 */
package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.OCTInformation;
import com.fenvonor.dicomTk.model.RequestReason;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.oct.OphtalmicTools;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;
import java.util.function.Function;

/**
 *
 *
 * Unifies the methods to use the imaging engine in different modalities for DicomObjects.
 *
 *
 *
 */
public class DicomObjectToImage {

	/**
	 * Shared by every static method here for warnings about ignored lookup tables, invalid pixel
	 * ranges and memory failures.
	 */
	private static Logger logger = LoggerFactory
			.getInstance("jx.dicomTk");

	private static final boolean ALLOW_BYTE_PIXELDATA = true;

/**
 *
 * Reads the source data from a DicomObject and creates the image data. OCT- and
 * others will be handled by its specific information model implementations. This is
 * needed for multimodal processing. If any error occurs an Exception will be thrown.
 *
 * @param dicomObj
 *            Instance of DicomObject which contains TagValues for imaging engine.
 * @param codec
 *            Instance of CodecInformation. Codec information contains amongst others the flag, if compessed image values
 *            will be handled (decompressed / handle uncompressed pixel data).
 * @param requestReason
 *            Which how to handle the image for a distinct reason.
 * @return Specific type of DicomInformation.
 * @throws UnsupportedDicomObjectException
 *             Will be thrown by mulitmodal operations or if an invalid Tag is requested.
 * @throws InvalidDataException
 *             Shall be thrown by any further transformation in the processing chain.
 */
public static DicomInformation getDicomImage(final DicomObject dicomObj, final CodecInformation codec,
		RequestReason requestReason)
		throws UnsupportedDicomObjectException, InvalidDataException {
	// Starts from a fresh PixelDataState keyed by the SOP Instance UID and passes null pixel data,
	// so the full overload parses and builds the pixel data from the object itself.
	return getDicomImage(dicomObj, codec, null, new PixelDataState(dicomObj.getSOPCommonModule().getSOPInstanceUID()), requestReason);
}

/**
 * Reads the source data from a DicomObject and creates the image data. OCT- and
 * others will be handled by its specific information model implementations. This is
 * needed for multimodal processing. If any error occurs an Exception will be thrown.
 *
 * @param dicomObj
 *            Instance of DicomObject which contains TagValues for imaging engine.
 * @param codec
 *            Instance of CodecInformation. Codec information contains amongst others the flag, if compessed image values
 *            will be handled (decompressed / handle uncompressed pixel data).
 * @param pixelData
 *            Instance of PixelData (optional) to be set into the pixel data state. If null is set the pixel data is
 *            created from the DicomObject.
 * @param pixelDataState
 *            Instance of PixelDataState which will be filled.
 * @param requestReason
 *            Which how to handle the image for a distinct reason.
 * @return Specific type of DicomInformation.
 * @throws UnsupportedDicomObjectException
 *             Will be thrown by multimodal operations or if an invalid Tag is requested.
 * @throws InvalidDataException
 *             Shall be thrown by any further transformation in the processing chain.
 */
public static DicomInformation getDicomImage(final DicomObject dicomObj, final CodecInformation codec,
		PixelData pixelData, final PixelDataState pixelDataState,
		RequestReason requestReason) throws NoValidValueIndexException, UnsupportedDicomObjectException,
		InvalidDataException {

	// The same image module instance is read and changed throughout: handleBounds, overlay
	// extraction and preview copying all act on it before its pixel arrays are wrapped below.
	ImageModule im = dicomObj.getImageModule();

	// These three flags are read before any parsing, so later steps see the image as stored; the
	// YBR branches further down may still switch isRGB to true.
	boolean isPaletteColor = im.isColorPalette();
	boolean isVisusPreview = im.hasVisusPreviewData();
	boolean isRGB = im.isColor();

	//Extract Visus-Pixelrange
	if ( im.isVisusNoPixelFlag() && !isVisusPreview )
		extractVisusPixelRange( im );

//	PARSE AND REBUILD PIXEL-DATA
	if ( pixelData == null )
		parseOrRebuildPixelData( dicomObj, codec, im, isRGB, isVisusPreview );

	// Width and height must be in the state before buildRGBData or the YBR conversions run,
	// because those read the size back from pixelDataState rather than from the module.
	int imageWidth = im.getImageWidth();
	int imageHeight = im.getImageHeight();
	pixelDataState.setImageWidth( imageWidth );
	pixelDataState.setImageHeight( imageHeight );
	try
	{
		// A failing samples-per-pixel value is ignored, leaving the state with whatever
		// samples-per-pixel it already holds; the rest of the build goes on.
		pixelDataState.setSamplesPerPixel( dicomObj.getImageModule().getSamplesPerPixelAsInt() );
	}
	catch ( InvalidDataException e )
	{}

	/*
	 * Pixel aspect ratio or pixel spacing for geometric operations.
	 */
	if ( im.imageContainsPixelAspectRatio() )
	{
		// An explicit pixel aspect ratio wins over OCT pixel spacing; only without it is the OCT
		// spacing looked up.
		pixelDataState.setPixelRatio( im.getPixelAspectRatioX(), im.getPixelAspectRatioY() );
	}
	else if ( OphtalmicTools.getInstance().isModalityOCT( dicomObj )
			&& OphtalmicTools.getInstance().isCompatibleOCT( dicomObj ) )
	{
		// handle OCT pixel spacing.
		Point2D.Double octPixelSpacing = OphtalmicTools.getInstance().getOCTPixelSpacing( dicomObj );
		// OCT spacing set here can still be replaced just below when the module reports a modality
		// dependent spacing, because that call runs afterwards and overwrites it.
		pixelDataState.setPixelSpacing( octPixelSpacing.x, octPixelSpacing.y );
	}

	// Runs for every image, so a non-null spacing here is the final spacing in the state,
	// whichever branch ran above.
	Point2D.Double pixSpc = im.getRealModalityDependentPixelSpacing();
	if (pixSpc != null)
		pixelDataState.setPixelSpacing(pixSpc.x, pixSpc.y);

	// Built only after the state has its geometry, so the image state model starts from the final
	// size and spacing.
	DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus( dicomObj );
	ImageStateModel imageStateModel = new ImageStateModel( dicomImagePixelStatus, pixelDataState );

	/*
	 * Compatible OCT images get an OCT specific information model.
	 */
	DicomInformation dicomInformation = null;

	// The same two OCT checks as for the spacing decide the model type; both must hold, otherwise
	// a plain DicomInformation is created with the request reason, which the OCT model does not
	// receive.
	if ( OphtalmicTools.getInstance().isModalityOCT( dicomObj )
			&& OphtalmicTools.getInstance().isCompatibleOCT( dicomObj ) )
	{
		dicomInformation = new OCTInformation( imageStateModel );
	}
	else
	{
		dicomInformation = new DicomInformation( imageStateModel, requestReason );
	}

	// Palette color images also get isRGB here when the module reports them as color; the palette
	// conversion further down turns their indices into packed RGB values.
	dicomInformation.isRGB = isRGB; //set-flag - also valid for PalColor-Img
	dicomInformation.setPaletteColor(isPaletteColor);
	dicomInformation.setSopInstanceUID( im.getSOPInstanceUID() );

	// The module's frame count is also used to size the empty header-only containers, so it is
	// kept in a local that is forced to 1 together with the model's count.
	int frameCount = im.getNumberOfFrames();
	// Visible light video (CINE) keeps the single image defaults
	if ( !AbstractSyntaxNames.isVisibleLightVideo( im.getSOPClassUID() ) )
	{
		// For visible light video the model's multi-frame flag and frame count are left as the
		// DicomInformation constructor set them.
		dicomInformation.isMultiFrame = im.isMultiframeImage();
		dicomInformation.numberOfFrames = frameCount;
	}

	// Evaluate Info, if it is a multiframe image
	if ( dicomInformation.numberOfFrames == 0 )
	{
		// A count of 0, either from the module or left as it was for video, is treated as one
		// frame, so the state and the header-only containers never work with zero frames.
		dicomInformation.numberOfFrames = 1;
		frameCount = 1;
	}
	pixelDataState.setNumberOfFrames( dicomInformation.numberOfFrames );

	// The model's default rate also seeds the current rate of the image state model, so playback
	// starts at the stored rate.
	dicomInformation.defaultFrameRate = im.getDefaultFrameRate();

	imageStateModel.setCurrentFrameRate( dicomInformation.defaultFrameRate );

	// Determine expected pixel state.
	int pixelState = getPixelState( im, isVisusPreview );

	// A caller supplied container is set as it is, without a pixel state, and none of the parsing,
	// color conversion or decoded marking below runs for it.
	if ( ( pixelData != null ) )
	{
		pixelDataState.setData( pixelData );
	}
	else if ( im.isVisusNoPixelFlag() && !isVisusPreview )
	{
		// With the no-pixel flag and no preview, containers are only created for header-only
		// codecs; in any other case nothing is set and the state keeps no new pixel data.
		if ( codec.isDICOMHeader() )
		{ // header only: create empty pixel data containers

			PixelData newPixelData;

			// Only true RGB (not palette color) gets int containers; everything else chooses byte
			// or short containers by bits stored, 8 meaning byte.
			if ( isRGB && !isPaletteColor )
			{
				if ( pixelState == 1 )
				{
					// Frame slots are allocated but left null, for example 10 frames give 10 null
					// rows, so each frame can be filled later with width * height values.
					int[][] pixeldata = new int[ frameCount ][];
					newPixelData = new PixelDataMultiFrameInt( pixeldata, imageWidth * imageHeight, frameCount );
				}
				else
				{
					// Single-frame placeholders wrap a null array.
					newPixelData = new PixelDataInt( null );
				}
			}
			else
			{
				// Exactly 8 stored bits selects bytes; any other value, such as 12 or 16, selects
				// shorts.
				if ( im.getBitsStored().intValue() == 8 )
				{
					if ( pixelState == 1 )
					{
						byte[][] pixeldata = new byte[ frameCount ][];
						newPixelData = new PixelDataMultiFrameByte( pixeldata, imageWidth * imageHeight, frameCount );
					}
					else
					{
						newPixelData = new PixelDataByte( null );
					}
				}
				else
				{
					if ( pixelState == 1 )
					{
						short[][] pixeldata = new short[ frameCount ][];
						newPixelData = new PixelDataMultiFrameShort( pixeldata, imageWidth * imageHeight, frameCount );
					}
					else
					{
						newPixelData = new PixelDataShort( null );
					}
				}
			}
			// The pixel state is passed along so the state knows whether it holds single-frame,
			// multi-frame or preview data.
			pixelDataState.setData( newPixelData, pixelState );
		}
	}
	else
	{
		// create image data
		if (im.isYBR_FULL())
		{
			// YBR full data is converted to packed RGB; isRGB is then raised in both places so the
			// 0..255 bounds below apply to the converted data.
			convertYBRColor2RGB(pixelDataState, dicomObj, pixelState);
			isRGB = true;
			dicomInformation.isRGB = true;

		}
		else if (im.isYBR_FULL_422())
		{
			// Same as the YBR full case, but for 4:2:2 subsampled data.
			convertYBR422Color2RGB(pixelDataState, dicomObj, pixelState);
			isRGB = true;
			dicomInformation.isRGB = true;
		}
		else if (im.isYBR_ICT() /*ABER decodiertes Byte[]*/)
		{
			// The ICT and RCT color spaces are passed straight to the RGB byte unpacking, which
			// treats the already decoded bytes as RGB triples.
			buildRGBData(pixelDataState, im, pixelState);
			isRGB = true;
			dicomInformation.isRGB = true;
		}
		else if (im.isYBR_RCT() /*ABER decodiertes Byte[]*/)
		{
			buildRGBData(pixelDataState, im, pixelState);
			isRGB = true;
			dicomInformation.isRGB = true;
		}
		else if ( isRGB && ( !isPaletteColor ) )
		{
			// Plain RGB without a palette is unpacked from interleaved or planar bytes.
			buildRGBData(pixelDataState, im, pixelState);
		}
		else
		{
			PixelData newPixelData;

			// Grayscale and palette index data are wrapped as shorts or bytes depending on how the
			// module holds the pixel array; multi-frame containers split the flat array into
			// frames of width * height values.
			if (im.pixelDataIsShortArray())
			{
				short[] shortArray = im.getPixelDataAsShortArray();
				if ( pixelState == 1 )
				{
					newPixelData = new PixelDataMultiFrameShort( shortArray, imageWidth * imageHeight, frameCount );
				}
				else
				{
					newPixelData = new PixelDataShort( shortArray );
				}

			}
			else
			{
				byte[] bytearray = im.getPixelDataAsByteArray();
				if ( pixelState == 1 )
				{
					newPixelData = new PixelDataMultiFrameByte( bytearray, imageWidth * imageHeight, frameCount );
				}
				else
				{
					newPixelData = new PixelDataByte( bytearray );
				}
			}
			pixelDataState.setData( newPixelData, pixelState );
		}

		// Palette indices are mapped to RGB only when real pixel data or preview data is present;
		// with the no-pixel flag and no preview there is nothing to look up.
		if ( isPaletteColor && ( !im.isVisusNoPixelFlag() || isVisusPreview ) )
		{ // map palette color indices to RGB
			// Replaces the index containers just set with packed int RGB containers and stores the
			// RGB channel range in dicomImagePixelStatus.
			convertPalColor2RGB( pixelDataState, dicomObj, pixelState, dicomImagePixelStatus );
		}

		if ( isRGB )
		{
			// Packed RGB channels span 0..255, so that fixed range is given to the module instead
			// of a range taken from the stored values.
			im.handleBounds( new PixelRange( 0, 255 ) );
		}

		// mark the pixel data as decoded, unless it is a Visus preview or undecoded embedded pixel data.
		if ( !isVisusPreview )
		{
			// Frames count as fully decoded unless a parsed transfer syntax reports embedded pixel
			// data and the undecoded pixel data element is present as well; all three must hold to
			// skip the marking.
			if ( ( dicomObj.getParsedTransferSyntax() == null ) ||
					( !dicomObj.getParsedTransferSyntax().isPixelDataEmbedded() ) ||
					( dicomObj.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData) == null ) )
			{
				// If we have no parsed transfer syntax, the pixel data is not embedded or no undecoded pixel data
				// exists, we assume that all pixel data is available.
				pixelDataState.setAllFramesDecoded();
			}
		}

	}

	// The model is returned even when the no-pixel branch created no data.
	return dicomInformation;
}

/**
 * True only for a non-null object whose modality is MR, whose manufacturer string equals the fixed
 * value compared below and which carries complete palette lookup tables as checked by
 * hasPaletteColorLUT.
 */
public static boolean isSiemensMRWithPaletteColorLUT(final DicomObject dicomObject) {

	if (dicomObject == null) return false;

	final boolean hasPaletteColorLUT = hasPaletteColorLUT(dicomObject);
	final boolean isMR = "MR".equals(dicomObject.getImageModule().getModality());
	final boolean isSiemensManufacturer = "SIEMENS".equals(dicomObject.getString(DicomTagNames.TAG_manufacturer));

	return isMR && isSiemensManufacturer &&	hasPaletteColorLUT;
}

/**
 * Decides whether the palette tables give at least two different colors over the given pixel
 * range. Each value in the range is clamped into the table, looked up in all three channels and
 * packed to 0xRRGGBB; the first packed color is kept and the method returns true as soon as
 * another value differs. An empty range, a single color over the whole range or any exception
 * during decoding gives false, the last two with a warning.
 */
public static boolean hasUsefulPaletteColorLUT(final DicomObject dicomObject, final PixelRange pixelRange) {
	if ( dicomObject == null || pixelRange == null ) return false;

	if ( !hasPaletteColorLUT(dicomObject) ) return false;

	try {
		// Defaults used when the red descriptor is missing: 256 entries starting at stored value 0
		// with 16 bit entries.
		int numOfEntries = 256;
		int firstStoredPixelValue = 0;
		int bitsStored = 16;
		final DicomElement descr = dicomObject.getDicomElement(BaseDicomTagNames.TAG_redPaletteColorLookupTableDescriptor);
		if ( descr != null )
		{
			numOfEntries =descr.getValueAsInt(0);    // Anzahl der Eintraege
			// A descriptor entry count of 0 is read as 65536 entries, the count that does not fit
			// in 16 bits.
			if ( numOfEntries == 0 ) numOfEntries = 65536;
			firstStoredPixelValue = descr.getValueAsInt(1); // gespeicherte Pixelwert im ersten Eintrag
			bitsStored = descr.getValueAsInt(2);	  // Anzahl der signifikanten Bits (16 oder 8)
		}
		// Without a parsed transfer syntax, packed 8-bit tables are unpacked as little endian.
		final boolean isLittleEndian = ( dicomObject.getParsedTransferSyntax() == null ) || dicomObject.getParsedTransferSyntax().isLittleEndian();

		// Last stored value covered by the table, for example first value 16 with 256 entries
		// gives 271.
		final int firstStoredPixelValuePlusnumOfEntriesMinus1 = firstStoredPixelValue + numOfEntries - 1;

		int firstRGB = -1;
		// All three channels share the red descriptor's entry count, first value and bit depth.
		final short[] redLUT = decodeLUT(numOfEntries, bitsStored, isLittleEndian, dicomObject, BaseDicomTagNames.TAG_redPaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedRedPaletteColorLookupTableData);
		final short[] greenLUT = decodeLUT(numOfEntries, bitsStored, isLittleEndian, dicomObject, BaseDicomTagNames.TAG_greenPaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedGreenPaletteColorLookupTableData);
		final short[] blueLUT = decodeLUT(numOfEntries, bitsStored, isLittleEndian, dicomObject, BaseDicomTagNames.TAG_bluePaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedBluePaletteColorLookupTableData);

		for (int idx = pixelRange.getSmallest(); idx <= pixelRange.getLargest(); idx++) {

			// Clamps below the first entry and above the last, then shifts to a table index: with
			// first value 16 and 256 entries, 10 maps to index 0 and 300 maps to index 255.
			int grey = Math.max(idx, firstStoredPixelValue);
			grey = Math.min(grey, firstStoredPixelValuePlusnumOfEntriesMinus1);
			grey -= firstStoredPixelValue;

			// Always takes the high byte of each entry, as for 16-bit tables; the & 0xff removes
			// the sign extension of the short, so 0xFF00 still gives 255.
			final int r = redLUT[grey]>>>8	& 0xff;
			final int g = greenLUT[grey]>>>8   & 0xff;
			final int b = blueLUT[grey]>>>8	& 0xff;

			final int rgb =	(r<<16) | (g<<8) | (b);

			if (firstRGB == -1)
				firstRGB = rgb;
			else if (firstRGB != rgb) {
			    return true;
			}
		}

		logger.warn("Ignoring the Palette Color LUT for this SIEMENS MR image, no different values for the given pixel data range. SOP Instance UID is " + dicomObject.getSOPCommonModule().getSOPInstanceUID() + "  pixelRange: " + pixelRange);
		return false;
	}
	catch (final Exception ex)
	{
		logger.warn("Ignoring the Palette Color LUT for this SIEMENS MR image, because of invalid overlay data with an exception. SOP Instance UID is " + dicomObject.getSOPCommonModule().getSOPInstanceUID() + "  pixelRange: " + pixelRange + "  " + ex, ex);
		return false;
	}
}

/**
 * Requires all three descriptors with exactly three values each and all three data elements with
 * at least one value; only the non-segmented data tags are checked here, so tables stored solely
 * as segmented data make this false.
 */
private static boolean hasPaletteColorLUT(final DicomObject dicomObject) {
	// Check if color lookup table descriptors are available with a length of 3.
	final Function<DicomTag, Boolean> hasValidPalColLUTDescriptor = dicomTag -> dicomObject.existsDicomElement(dicomTag) && (dicomObject.getDicomElement(dicomTag).getValueMultiplication() == 3);
	boolean hasValidDescriptor = hasValidPalColLUTDescriptor
			.apply(DicomTagNames.TAG_redPaletteColorLookupTableDescriptor)  &&
		hasValidPalColLUTDescriptor
			.apply(DicomTagNames.TAG_greenPaletteColorLookupTableDescriptor) &&
		hasValidPalColLUTDescriptor
			.apply(DicomTagNames.TAG_bluePaletteColorLookupTableDescriptor);

	// Check if color lookup table data is available.
	final Function<DicomTag, Boolean> hasValidPalColLUTData =  dicomTag -> dicomObject.existsDicomElement(dicomTag) && (dicomObject.getDicomElement(dicomTag).getValueMultiplication() > 0);
	boolean hasValidData = hasValidPalColLUTData
			.apply(DicomTagNames.TAG_redPaletteColorLookupTableData)  &&
		hasValidPalColLUTData
			.apply(DicomTagNames.TAG_greenPaletteColorLookupTableData) &&
		hasValidPalColLUTData
			.apply(DicomTagNames.TAG_bluePaletteColorLookupTableData);

	return hasValidDescriptor && hasValidData;
}


/**
 * Widens bytes to shorts: for unsigned pixel data a byte of -1 becomes 255, for signed data it
 * stays -1.
 */
private static short[] convertToShortArray(DicomImagePixelStatus dicomImagePixelStatus,  byte[] bytearray) {

	int byteArrayLength = bytearray.length;
	short[] diImageData = new short[byteArrayLength];
	if ( dicomImagePixelStatus.isUnsignedPixelData() ) {
		for (int i = 0; i < byteArrayLength; i++)
		{
			diImageData[i] = (short)((int)bytearray[i] & 0x00ff);
		}
	}
	else {
		for (int i = 0; i < byteArrayLength; i++)
		{
			diImageData[i] = (short)bytearray[i];
		}
	}
	return diImageData;
}


/**
 * Preview data takes precedence over everything else (3). Multi-frame images give 2 when their
 * data is embedded or undecoded and 1 when all frames are present; single frames give 0. Only
 * state 1 makes the callers here build multi-frame containers.
 */
public static int getPixelState(final ImageModule im, final boolean isVisusPreview) {

	int pixelState;
	if ( isVisusPreview )
	{ // preview available
		pixelState = 3;
	}
	else if ( im.isMultiframeImage() )
	{
		if ( im.isEmbeddedPixelData() || im.hasDicomUndecodedTag() )
		{ // embedded / undecoded multiframe pixel data
			pixelState = 2;
		}
		else
		{ // multiframe pixel data available
			pixelState = 1;
		}
	}
	else
	{ // single frame
		pixelState = 0;
	}
	return pixelState;
}

/**
 * Hands the stored pixel range to the module's bounds handling; a range of -1/-1 is logged as
 * invalid and not applied, and any exception is logged and swallowed so image building continues.
 */
private static void extractVisusPixelRange(final ImageModule im) {
	try
	{
		if ( im.hasVisusPixelRange() )
		{
			PixelRange visusPixelRange = im.getVisusPixelRange();
			if ( ( visusPixelRange.getSmallest() == -1 ) && ( visusPixelRange.getLargest() == -1 ) )
			{
				logger.error( "Invalid Visus Pixel Range stored in image! " + visusPixelRange + " / uid:"
						+ im.getSOPInstanceUID() );
			}
			else
			{
				im.handleBounds( visusPixelRange );
			}
		}
		else
		{
			logger.debug( "No Visus Pixel Range available for image " + im.getSOPInstanceUID() );
		}
	}
	catch ( Exception e )
	{
		logger.warn( "Error extracting VISUS pixelRange: +", e );
	}
}

/**
 * Copies preview data into the pixel data when requested; otherwise, for grayscale images with
 * real pixels and parsed image information, runs handleImageData on the module's short or byte
 * pixel array with the parsed pixel range. RGB images and those with the no-pixel flag are left
 * untouched.
 */
private static void parseOrRebuildPixelData(final DicomObject dicomObj, final CodecInformation codec, final ImageModule im, final boolean isRGB, final boolean isVisusPreview)
		throws InvalidDataException, UnsupportedDicomObjectException {


		if ( isVisusPreview && im.hasVisusPreviewData() )
		{
			im.copyVisusPreviewDataToPixelData();
		}
		else if ( !im.isVisusNoPixelFlag() && !isRGB &&
				dicomObj.getDicomElementList().getParsedImageInformation() != null )
		{
			PixelRange pixelRange = dicomObj.getDicomElementList().getParsedImageInformation().getPixelRange();
			if ( im.pixelDataIsShortArray() )
			{
				handleImageData( ( Object ) ( im.getPixelDataAsShortArray() ), pixelRange, im, codec );
			}
			else
			{
				handleImageData( ( Object ) ( im.getPixelDataAsByteArray() ), pixelRange, im, codec );
			}
		}
}

//Standard-Methode
private static void convertYBRColor2RGB(final PixelDataState pixelDataState, final DicomObject dicomObj, final int pixelState) {

	// Converts 4:4:4 YBR bytes of all frames to packed RGB ints using the planar configuration;
	// multi-frame images without preview data get one int array per frame of width * height
	// values, other images one flat int array.
	ImageModule im = dicomObj.getImageModule();
	int numberOfFrames = im.getNumberOfFrames();
	byte[] imageData = im.getPixelDataAsByteArray();

	int width = pixelDataState.getImageWidth();
	int height = pixelDataState.getImageHeight();
	int imgSize = ( width * height );

	int planarConfiguration = im.getPlanarConfigurationAsInt();
	int[] imageDataRGB = DicomImageUtilities.ybr444toRGB( imageData, numberOfFrames, imgSize, planarConfiguration );

	if ( ( im.isMultiframeImage() ) && ( !( im.hasVisusPreviewData() ) ) )
	{
		pixelDataState.setData( new PixelDataMultiFrameInt( imageDataRGB, imgSize, numberOfFrames ), pixelState );
	}
	else
	{
		pixelDataState.setData( new PixelDataInt( imageDataRGB ), pixelState );
	}
	imageData = null;
}

//Standard-Methode
private static void convertYBR422Color2RGB(final PixelDataState pixelDataState, final DicomObject dicomObj, final int pixelState) {

	// Like the 4:4:4 conversion but for 4:2:2 subsampled YBR, which takes no planar configuration.
	ImageModule im = dicomObj.getImageModule();
	int numberOfFrames = im.getNumberOfFrames();
	byte[] imageData = im.getPixelDataAsByteArray();

	int width = pixelDataState.getImageWidth();
	int height = pixelDataState.getImageHeight();
	int imgSize = ( width * height );

	int[] imageDataRGB = DicomImageUtilities.ybr422toRGB( imageData, numberOfFrames, imgSize );
	if ( ( im.isMultiframeImage() ) && ( !( im.hasVisusPreviewData() ) ) )
	{
		pixelDataState.setData( new PixelDataMultiFrameInt( imageDataRGB, width * height, numberOfFrames ), pixelState );
	}
	else
	{
		pixelDataState.setData( new PixelDataInt( imageDataRGB ), pixelState );
	}
	imageData = null;
}

/**
 * Expands segmented lookup table data into targetSize entries. Each segment starts with an opcode
 * word followed by a length word: 0 copies the following values, 1 draws a line from the previous
 * entry to a given end value, 2 copies earlier entries from a 32-bit offset. Entries never written
 * stay 0. Truncated input, segments that overflow the table, a linear segment at the start and
 * unknown opcodes throw IllegalArgumentException.
 */
private static short[] decodeSegmentedLUTData(final short[] segmentedData, final int targetSize)
{
	final int[] decoded = new int[targetSize];

	int targetIndex = 0;
	for (int i = 0; i < segmentedData.length; i++) {

		// Words are read unsigned, so opcode and length values up to 65535 are possible even
		// though the array holds signed shorts.
		final int opcode = segmentedData[i] & 0xffff; // In DCM-File "word_Length = 2".

		switch (opcode) {
			case 0: {//0x0000 == 0, "Discrete Segment" (contains LUT-values 1:1)
				// Example: words 0, 3, 10, 20, 30 write the entries 10, 20, 30; the second range
				// check makes sure the three values are present in the input.
				int segmentLength = readSegmentWord(segmentedData, ++i);
				checkSegmentRange(targetIndex, segmentLength, targetSize);
				checkSegmentRange(i + 1L, segmentLength, segmentedData.length);
				for (int j = 0; j < segmentLength; j++) {
					int value = segmentedData[++i] & 0xffff;
					decoded[targetIndex++] = value;
				}
				break;
			}
			case 1: { //0x0001 == 1, "Linear Segment"
				// A linear segment needs an earlier entry as its start point, which is why it is
				// rejected at index 0.
				int segmentLength = readSegmentWord(segmentedData, ++i);
				if (targetIndex == 0) {
					throw new IllegalArgumentException("Linear segment without preceding LUT value");
				}
				int y0 = decoded[targetIndex - 1];
				int y1 = readSegmentWord(segmentedData, ++i);
				checkSegmentRange(targetIndex, segmentLength, targetSize);
				// Example: previous entry 30, words 1, 2, 50 give deltaY = (50 - 30) / 2 = 10 and
				// write 40 and 50; starting at j = 1 leaves out the start point and ends exactly
				// on y1, and fractional steps are truncated by the int cast.
				double deltaY = (double) (y1 - y0) / (double) segmentLength;
				for (int j = 1; j <= segmentLength; j++) {
					decoded[targetIndex++] = (int) (y0 + j * deltaY);
				}
				break;
			}
			case 2: { //0x0002 == 2, "Indirect Segment"
				int segmentLength = readSegmentWord(segmentedData, ++i);

				// The offset is built from two 16 bit words: least significant word first, then most significant word.
				int leastSignificantOffsetAddressShort = readSegmentWord(segmentedData, ++i); //LSW
				int mostSignificantOffsetAddressShort = readSegmentWord(segmentedData, ++i); //MSW

				// Example: least significant word 4 and most significant word 1 give offset 65540;
				// a most significant word of 0x8000 or more makes the int negative, which the
				// range check then rejects.
				int offset = (mostSignificantOffsetAddressShort << 16) | leastSignificantOffsetAddressShort;

				checkSegmentRange(offset, segmentLength, targetSize);
				checkSegmentRange(targetIndex, segmentLength, targetSize);
				for (int j = 0; j < segmentLength; j++) {
					// Copies entries decoded earlier; a copy range that reaches entries not yet
					// written reads their zero value.
					decoded[targetIndex++] = decoded[offset + j];
				}
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown Segmentation Opcode: " + opcode);
			}
		}
	}
	//Rueckgabe als short
	short[] ra = new short[targetSize];

	for (int i = 0; i < ra.length; i++) {
		// The cast keeps the low 16 bits, so entries above 32767 become negative shorts whose bit
		// pattern callers recover by masking.
		ra[i] = (short) decoded[i];
	}

	return ra;
}

/**
 * Returns the word at index as an unsigned value, throwing if the segment stream ends before it.
 */
private static int readSegmentWord(final short[] segmentedData, final int index)
{
	if (index < 0 || index >= segmentedData.length) {
		throw new IllegalArgumentException("Segmented LUT data ends unexpectedly at index " + index);
	}
	return segmentedData[index] & 0xffff;
}

/**
 * Computes in long so that start + length cannot wrap around; negative starts, negative lengths
 * and ranges that end past limit are rejected.
 */
private static void checkSegmentRange(final long start, final long length, final int limit)
{
	if (start < 0 || length < 0 || start + length > limit) {
		throw new IllegalArgumentException("Segmented LUT data exceeds the table size: start " + start + ", length " + length + ", size " + limit);
	}
}


/**
 * Replaces palette index data in the state with packed 0xRRGGBB ints. The red descriptor gives
 * entry count, first stored value and bit depth for all three channels; each index is clamped into
 * the table and looked up per channel. One branch per container type handles multi-frame and
 * single-frame shorts and bytes, and each records the smallest and largest channel value over all
 * pixels in dicomImagePixelStatus before destroying the index container.
 */
public static void convertPalColor2RGB(final PixelDataState pixelDataState, final DicomObject dicomObj, final int pixelState, final DicomImagePixelStatus dicomImagePixelStatus) throws InvalidDataException {

	// Read the LUT descriptor
	int numOfEntries = 256;
	int firstStoredPixelValue = 0;
	int bitsStored = 16;
	final DicomElement descr = dicomObj.getDicomElement( BaseDicomTagNames.TAG_redPaletteColorLookupTableDescriptor );
	if ( descr != null )
	{
		numOfEntries = descr.getValueAsInt( 0 );    // Anzahl der Eintraege
		firstStoredPixelValue = descr.getValueAsInt( 1 ); // gespeicherte Pixelwert im ersten Eintrag
		bitsStored = descr.getValueAsInt( 2 );    // Anzahl der signifikanten Bits (16 oder 8)
	}
	// Applied after the descriptor read, so a count of 0 also means 65536 entries here.
	if ( numOfEntries == 0 )
	{
		numOfEntries = 65536;
	}

	final boolean isLittleEndian = ( dicomObj.getParsedTransferSyntax() == null ) || dicomObj.getParsedTransferSyntax().isLittleEndian();

	short[] redLUT = decodeLUT( numOfEntries, bitsStored, isLittleEndian, dicomObj, BaseDicomTagNames.TAG_redPaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedRedPaletteColorLookupTableData );
	short[] greenLUT = decodeLUT( numOfEntries, bitsStored, isLittleEndian, dicomObj, BaseDicomTagNames.TAG_greenPaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedGreenPaletteColorLookupTableData );
	short[] blueLUT = decodeLUT( numOfEntries, bitsStored, isLittleEndian, dicomObj, BaseDicomTagNames.TAG_bluePaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedBluePaletteColorLookupTableData );
	// 16-bit table entries keep their high byte, 8-bit entries are used as they are.
	final int entryShift = bitsStored > 8 ? 8 : 0;

	int i = 0;
	int r = 0;

	// The branch below is chosen by the runtime type of this container.
	PixelData pixelData = pixelDataState.getFullAlignedPixelData( false );

	if ( pixelData instanceof PixelDataMultiFrameShort )
	{
		PixelDataMultiFrameShort pixelDataMultiframeShort = (PixelDataMultiFrameShort) pixelData;
		short[][] imageData = (short[][]) pixelDataMultiframeShort.getPixelData();
		// Every frame row is sized from the first frame, so all frames are expected to have the
		// same length.
		int[][] imageDataRGB = new int[ imageData.length ][ imageData[ 0 ].length ];

		// Builds a new PixelDataRGB. Makes the Header from the source PixelData. Sets the pixeldata.
		pixelDataState.setData( convertPaletteColorShortToIntMultiFrame( pixelDataMultiframeShort, imageData, imageDataRGB ), pixelState );

		final int firstStoredPixelValuePlusnumOfEntriesMinus1 = firstStoredPixelValue + numOfEntries - 1;

		int idx;
		// min starts at 255 and max at 0, so the first pixel sets both; with no pixels the range
		// stays (255, 0).
		int min = 255;
		int max = 0;

		for ( i = 0; i < imageData.length; i++ )
		{
			for ( int j = 0; j < imageData[ 0 ].length; j++ )
			{
				// Indices are read unsigned, so a stored short of -1 is index 65535 before
				// clamping.
				idx = imageData[ i ][ j ] & 0xffff; // unsigned

				if (  idx < firstStoredPixelValue  )
					idx = firstStoredPixelValue;
				else if ( idx > firstStoredPixelValuePlusnumOfEntriesMinus1 )
					idx = firstStoredPixelValuePlusnumOfEntriesMinus1;

				idx -= firstStoredPixelValue;

				r = redLUT[ idx ] >>> entryShift & 0xff;
				int g = greenLUT[ idx ] >>> entryShift & 0xff;
				int b = blueLUT[ idx ] >>> entryShift & 0xff;
				imageDataRGB[ i ][ j ] = ( r << 16 ) | ( g << 8 ) | ( b );
				if ( r > max )
				{
					max = r;
				}
				if ( g > max )
				{
					max = g;
				}
				if ( b > max )
				{
					max = b;
				}
				if ( r < min )
				{
					min = r;
				}
				if ( g < min )
				{
					min = g;
				}
				if ( b < min )
				{
					min = b;
				}
			}
		}
		dicomImagePixelStatus.setPixelRange( new PixelRange( min, max ) );

		imageData = null;

		// The index container is released once its values have been turned into RGB.
		pixelDataMultiframeShort.destroy();
	} //if (PixelDataMultiFrameShort)
	else if ( pixelData instanceof PixelDataShort )
	{

		PixelDataShort pixelDataShort = (PixelDataShort) pixelData;
		short[] imageData = pixelDataShort.getData();
		int[] imageDataRGB = new int[ imageData.length ];

		// Builds a new PixelDataRGB. Makes the Header from the source PixelData. Sets the pixeldata (int[])
		pixelDataState.setData( convertPaletteColorShortToInt( pixelDataShort, imageDataRGB ), pixelState );

		int len = imageData.length;
		final int firstStoredPixelValuePlusnumOfEntriesMinus1 = firstStoredPixelValue + numOfEntries - 1;
		int idx;

		int min = 255;
		int max = 0;

		for ( i = 0; i < len; i++ )
		{

			idx = imageData[ i ] & 0xffff; // unsigned

			if (  idx < firstStoredPixelValue  )
				idx = firstStoredPixelValue;
			else if ( idx > firstStoredPixelValuePlusnumOfEntriesMinus1 )
				idx = firstStoredPixelValuePlusnumOfEntriesMinus1;

			idx -= firstStoredPixelValue;

			r = redLUT[ idx ] >>> entryShift & 0xff;
			int g = greenLUT[ idx ] >>> entryShift & 0xff;
			int b = blueLUT[ idx ] >>> entryShift & 0xff;
			imageDataRGB[ i ] = ( r << 16 ) | ( g << 8 ) | ( b );
			if ( r > max )
			{
				max = r;
			}
			if ( g > max )
			{
				max = g;
			}
			if ( b > max )
			{
				max = b;
			}
			if ( r < min )
			{
				min = r;
			}
			if ( g < min )
			{
				min = g;
			}
			if ( b < min )
			{
				min = b;
			}
		}
		dicomImagePixelStatus.setPixelRange( new PixelRange( min, max ) );

		imageData = null;

		pixelDataShort.destroy();

//		######	PixelDataMultiFrameByte		   ########################
	}
	else if ( pixelData instanceof PixelDataMultiFrameByte )
	{

		PixelDataMultiFrameByte pixelDataMultiFrameByte = (PixelDataMultiFrameByte) pixelData;
		byte[][] imageData = (byte[][]) pixelDataMultiFrameByte.getPixelData();
		int[][] imageDataRGB = new int[ imageData.length ][ imageData[ 0 ].length ];

		// Builds a new PixelDataRGB. Makes the Header from the source PixelData. Sets the pixeldata.
		pixelDataState.setData( convertPaletteColorByteToIntMultiFrame( pixelDataMultiFrameByte, imageData, imageDataRGB ), pixelState );

		int idx;

		int min = 255;
		int max = 0;
		final int firstStoredPixelValuePlusnumOfEntriesMinus1 = firstStoredPixelValue + numOfEntries - 1;
		for ( i = 0; i < imageData.length; i++ )
		{
			for ( int j = 0; j < imageData[ 0 ].length; j++ )
			{
				// Bytes are read unsigned, so -1 is index 255.
				idx = imageData[ i ][ j ] & 0xff; // unsigned

				if (  idx < firstStoredPixelValue  )
					idx = firstStoredPixelValue;
				else if ( idx > firstStoredPixelValuePlusnumOfEntriesMinus1 )
					idx = firstStoredPixelValuePlusnumOfEntriesMinus1;

				idx -= firstStoredPixelValue;

				int g;
				int b;
				// Same choice of high or low byte as entryShift makes in the short branches.
				if ( bitsStored > 8 )
				{
					r = redLUT[ idx ] >>> 8 & 0xff;
					g = greenLUT[ idx ] >>> 8 & 0xff;
					b = blueLUT[ idx ] >>> 8 & 0xff;
					imageDataRGB[ i ][ j ] = ( r << 16 ) | ( g << 8 ) | ( b );
				}
				else
				{
					r = redLUT[ idx ] & 0xff;
					g = greenLUT[ idx ] & 0xff;
					b = blueLUT[ idx ] & 0xff;
					imageDataRGB[ i ][ j ] = ( r << 16 ) | ( g << 8 ) | ( b );
				}
				if ( r > max )
				{
					max = r;
				}
				if ( g > max )
				{
					max = g;
				}
				if ( b > max )
				{
					max = b;
				}
				if ( r < min )
				{
					min = r;
				}
				if ( g < min )
				{
					min = g;
				}
				if ( b < min )
				{
					min = b;
				}
			}
		}
		dicomImagePixelStatus.setPixelRange( new PixelRange( min, max ) );

		imageData = null;

		pixelDataMultiFrameByte.destroy();

		// single frame byte pixel data or Visus preview data
	}
	else
	{
		// Any container that is not one of the three types above must be a PixelDataByte here,
		// otherwise the cast throws ClassCastException.
		PixelDataByte pixelDataByte = (PixelDataByte) pixelData;

		byte[] imageData;
		// With preview data the preview bytes are looked up instead of the container's bytes, and
		// the RGB array is sized to the preview length.
		if ( dicomObj.getImageModule().hasVisusPreviewData() )
		{
			imageData = dicomObj.getImageModule().getVisusPreviewDataAsByteArray();
		}
		else
		{
			imageData = pixelDataByte.getData();
		}

		int[] imageDataRGB = new int[ imageData.length ];
		// Builds a new PixelDataRGB. Makes the Header from the source PixelData. Sets the pixeldata (int[])
		pixelDataState.setData( convertPaletteColorByteToInt( pixelDataByte, imageDataRGB ) );

		int len = imageData.length;
		final int firstStoredPixelValuePlusnumOfEntriesMinus1 = firstStoredPixelValue + numOfEntries - 1;

		int idx;

		int min = 255;
		int max = 0;

		for ( i = 0; i < len; i++ )
		{
			idx = imageData[ i ] & 0xff; // unsigned

			if (  idx < firstStoredPixelValue  )
				idx = firstStoredPixelValue;
			else if ( idx > firstStoredPixelValuePlusnumOfEntriesMinus1 )
				idx = firstStoredPixelValuePlusnumOfEntriesMinus1;

			idx -= firstStoredPixelValue;

			// A table returned as the element's own short array can be shorter than the descriptor
			// count, so indices past its end fall back to entry 0.
			if ( idx >= redLUT.length )
			{ // guard against indices beyond the LUT
				idx = 0;
			}

			int g;
			int b;
			if ( bitsStored > 8 )
			{
				r = redLUT[ idx ] >>> 8 & 0xff;
				g = greenLUT[ idx ] >>> 8 & 0xff;
				b = blueLUT[ idx ] >>> 8 & 0xff;
				imageDataRGB[ i ] = ( r << 16 ) | ( g << 8 ) | ( b );
			}
			else
			{
				r = redLUT[ idx ] & 0xff;
				g = greenLUT[ idx ] & 0xff;
				b = blueLUT[ idx ] & 0xff;
				imageDataRGB[ i ] = ( r << 16 ) | ( g << 8 ) | ( b );
			}
			if ( r > max )
			{
				max = r;
			}
			if ( g > max )
			{
				max = g;
			}
			if ( b > max )
			{
				max = b;
			}
			if ( r < min )
			{
				min = r;
			}
			if ( g < min )
			{
				min = g;
			}
			if ( b < min )
			{
				min = b;
			}
		}
		dicomImagePixelStatus.setPixelRange( new PixelRange( min, max ) );

		imageData = null;

		pixelDataByte.destroy();
	}

	redLUT = null;
	greenLUT = null;
	blueLUT = null;
}

/**
 * Wraps the RGB ints in a new single-frame container and carries over the pixel data provider of
 * the byte container; only when that provider is non-null is the RGB array assigned again through
 * setData.
 */
static PixelDataInt convertPaletteColorByteToInt(final PixelDataByte pixelDataByte, final int[] imageDataRGB) {
	PixelDataInt pixelDataInt = new PixelDataInt( imageDataRGB );

	pixelDataInt.setPixelDataProvider( pixelDataByte.getPixelDataProvider() );
	if ( pixelDataInt.getPixelDataProvider() != null )
	{
		pixelDataInt.setData( imageDataRGB );
	}
	return pixelDataInt;
}

/**
 * Multi-frame version: frame size and count come from the first byte frame and the number of
 * frames, and with a non-null provider each RGB frame is assigned again through setFrameData.
 */
static PixelDataMultiFrameInt convertPaletteColorByteToIntMultiFrame(final PixelDataMultiFrameByte pixelDataMultiFrameByte,
		byte[][] imageData, int[][] imageDataRGB) {
	PixelDataMultiFrameInt pixelDataMultiFrameInt = new PixelDataMultiFrameInt( imageDataRGB, imageData[ 0 ].length, imageData.length );

	pixelDataMultiFrameInt.setPixelDataProvider( pixelDataMultiFrameByte.getPixelDataProvider() );
	if ( pixelDataMultiFrameInt.getPixelDataProvider() != null )
	{
		for ( int frame = 0; frame < imageDataRGB.length; frame++ )
			pixelDataMultiFrameInt.setFrameData( imageDataRGB[ frame ], frame );
	}
	return pixelDataMultiFrameInt;
}


/**
 * Same as the byte version, for short index containers.
 */
static PixelDataInt convertPaletteColorShortToInt(final PixelDataShort pixelDataShort, final int[] imageDataRGB) {
	PixelDataInt pixelDataInt = new PixelDataInt( imageDataRGB );

	pixelDataInt.setPixelDataProvider( pixelDataShort.getPixelDataProvider() );
	if ( pixelDataInt.getPixelDataProvider() != null )
	{
		pixelDataInt.setData( imageDataRGB );
	}
	return pixelDataInt;
}

/**
 * Same as the byte multi-frame version, for short index containers; frame size is taken from the
 * first frame.
 */
static PixelDataMultiFrameInt convertPaletteColorShortToIntMultiFrame(final PixelDataMultiFrameShort pixelDataMultiFrameShort,
		short[][] imageData, int[][] imageDataRGB) {
	PixelDataMultiFrameInt pixelDataMultiframeInt =
			new PixelDataMultiFrameInt( imageDataRGB, imageData[ 0 ].length, imageData.length );

	pixelDataMultiframeInt.setPixelDataProvider( pixelDataMultiFrameShort.getPixelDataProvider() );
	if ( pixelDataMultiframeInt.getPixelDataProvider() != null )
	{
		for ( int frame = 0; frame < imageDataRGB.length; frame++ )
			pixelDataMultiframeInt.setFrameData( imageDataRGB[ frame ], frame );
	}
	return pixelDataMultiframeInt;
}

/**
 * Builds one channel table of numOfEntries shorts. The plain data tag is tried first and the
 * segmented tag only when it is absent. Int-typed values are copied one per entry unless 8-bit
 * entries are packed two per word; short array values are decoded as segmented data, unpacked the
 * same way, or returned as they are. With neither element present the result is a linear ramp.
 */
static short[] decodeLUT(final int numOfEntries, final int bitsStored, final boolean isLittleEndian, final DicomObject dicomObj, final DicomTag channelTag, final DicomTag segmentedChannelTag) throws InvalidDataException
{
	short[] lut = new short[numOfEntries];
	boolean segmentedLUTData = false;

	DicomElement palette = dicomObj.getDicomElement(channelTag);

	if (palette == null) { //explizit auf Segemented LUT Data pruefen
		palette = dicomObj.getDicomElement(segmentedChannelTag);
		segmentedLUTData = true;
	}

	if (palette != null) {
		if (palette.valueIsIntType()) {

			//8-Bit-Format im Datensatz (bitsStored = 8)
			if ((bitsStored == 8) && ((numOfEntries) == (2 * palette.getValueMultiplication()))) {
				int counter = 0;
				for (int c = 0; c < numOfEntries; c += 2) {
					int temp = palette.getValueAsInt(counter++);
					// Example: the word 0x1234 gives 0x34 then 0x12 for little endian and 0x12
					// then 0x34 for big endian.
					int hb = (temp & 0xff00) >> 8;
					int lb = temp & 0x00ff;
					if (isLittleEndian) {
						lut[c] = (short) lb;
						lut[c + 1] = (short) hb;
					} else {
						lut[c] = (short) hb;
						lut[c + 1] = (short) lb;
					}
				}
			} else { //Standard
				// Reads one value per entry, so the element must hold at least numOfEntries
				// values.
				for (int c = 0; c < numOfEntries; c++) {
					lut[c] = (short) palette.getValueAsInt(c);
				}
			}
		}

		else if (palette.valueIsShortArrayType()) {
			if (segmentedLUTData) {
				// Segmented data is only accepted when the system property behind
				// enableSegmentedLUTSupport allows it; otherwise an IllegalArgumentException is
				// thrown.
				if (!enableSegmentedLUTSupport)
					throw new IllegalArgumentException("Segmented LUT Data not supported");
				lut = decodeSegmentedLUTData(palette.getValueAsShortArray(), numOfEntries);
				logger.warn("Segmented-LUT-Data-Support is currently in an experimental state");
			} else
				//8-Bit-Format im Datensatz (bitsStored = 8)
				if ((bitsStored == 8) && ((numOfEntries) == (2 * palette.getElementLength()))) {
					int counter = 0;
					short[] tempArray = palette.getValueAsShortArray();
					for (int c = 0; c < numOfEntries; c += 2) {
						short temp = tempArray[counter++];
						int hb = (temp & 0xff00) >> 8;
						int lb = temp & 0x00ff;
						if (isLittleEndian) {
							lut[c] = (short) lb;
							lut[c + 1] = (short) hb;
						} else {
							lut[c] = (short) hb;
							lut[c + 1] = (short) lb;
						}
					}
				} else {
					lut = null;

					// The table is the element's own array, so its length follows the element and
					// may differ from numOfEntries.
					lut = palette.getValueAsShortArray();
				}
		}
	} else {
		for (int c = 0; c < numOfEntries; c++) {
			// Fallback ramp with each index in the high byte: entry 5 is 0x0500, which the 8-bit
			// shift in the callers turns back into 5.
			lut[c] = (short) (c << 8);
		}
	}
	return lut;
}

/**
 * Unpacks 3-byte RGB samples into packed ints. Only pixel state 1 keeps the state's frame count;
 * all others use one frame. The byte pixel array is used, or the OW data reduced to bytes when
 * there is none, and preview data overrides both. With no bytes at all the state is left
 * unchanged.
 */
public static void buildRGBData(final PixelDataState pixelDataState, final ImageModule im, final int pixelState) {
	int planarConfiguration = im.getPlanarConfigurationAsInt(); //'0' = color-by-pixel, '1' = color-by-plane
	int width = pixelDataState.getImageWidth();
	int height = pixelDataState.getImageHeight();
	int numberOfFrames = pixelDataState.getNumberOfFrames();
	if ( pixelState != 1 )
	{
		numberOfFrames = 1;
	}

	byte[] imageData = im.getPixelDataAsByteArray();
	if ( imageData == null )
	{
		imageData = im.reduceOWPixelDataToByteArray();
	}
	if ( im.hasVisusPreviewData() )
	{
		imageData = im.getVisusPreviewDataAsByteArray();
	}
	if ( imageData == null )
	{
		return;
	}

	// Computed from the frame count before the check below may drop it to 1, so the single-frame
	// path still allocates room for all frames.
	int size = numberOfFrames * width * height;
	// not enough data for all frames
	if ( ( imageData.length ) < ( size * 3 ) )
	{
		numberOfFrames = 1;
	}

	int imageSize = width * height;

	// A frame stack is built only for multi-frame images that have neither undecoded data nor
	// preview data; all other cases go into one flat int array.
	if ( im.isMultiframeImage() && !im.hasDicomUndecodedTag() &&
			( !( im.hasVisusPreviewData() ) ) )
	{
		handleMultiframes(pixelDataState, pixelState, planarConfiguration, width, height, numberOfFrames, imageData);
	}
	else
	{
		handleSingleFrames(pixelDataState, pixelState, planarConfiguration, width, height, numberOfFrames, imageData,
				size, imageSize);
	}
}

/**
 * Converts the frames into one flat array: frame f starts at pixel f * width * height and at three
 * times that in the byte source, for example frame 2 of 100 x 100 starts at pixel 20000 and byte
 * 60000.
 */
private static void handleSingleFrames(final PixelDataState pixelDataState, final int pixelState, final int planarConfiguration,
		final int width, final int height, final int numberOfFrames, final byte[] imageData, final int size, final int imageSize) {
	int[] diImageDataRGB;
	diImageDataRGB = new int[ size ];
	for ( int f = 0; f < numberOfFrames; f++ )
	{
		int frameOffset = ( imageSize ) * f;
		DicomImageUtilities.convertRGB( imageData, diImageDataRGB, frameOffset * 3, frameOffset, height, width,
				planarConfiguration );
	}
	pixelDataState.setData( new PixelDataInt( diImageDataRGB ), pixelState );
}

/**
 * Allocates one int array of width * height per frame and converts all frames in one call; an
 * OutOfMemoryError is logged and rethrown to the caller.
 */
private static void handleMultiframes(final PixelDataState pixelDataState, final int pixelState, final int planarConfiguration,
		final int width, final int height, final int numberOfFrames, final byte[] imageData) throws OutOfMemoryError {
	try
	{
		int[][] frameStack = new int[ numberOfFrames ][ ( width * height ) ];
		DicomImageUtilities.convertRGBstack( imageData, frameStack, height, width, planarConfiguration );
		pixelDataState.setData( new PixelDataMultiFrameInt( frameStack, width * height, numberOfFrames ), pixelState );
	}
	catch ( OutOfMemoryError oome )
	{
		logger.debug( "Not enough memory when converting multiframe byte[] to int[][] : " + oome.getMessage() );
		throw oome;
	}
}

/**
 * Does nothing unless the codec asks for pixel handling. Otherwise it decides whether the given
 * pixel range can be trusted, and if not crops the stored bits of the pixel array and recalculates
 * the range from the values. The final range, given or recalculated, is always passed to
 * handleBounds.
 */
public static void handleImageData(final Object value, PixelRange pixelRange, final ImageModule imageModule, final CodecInformation codecInformation) throws InvalidDataException,
		UnsupportedDicomObjectException {
	if ( codecInformation.isHandlePixelData() )
	{

		boolean signed = imageModule.isPixelRepresentationSigned();

		// Missing values default to -1, so with both absent -1 differs from -2 and the range is
		// recalculated.
		int highBit = imageModule.getHighBitAsInt( -1 );
		int bitsStored = imageModule.getBitsStoredAsInt( -1 );
		boolean pixelOutOfRange = false;
		// Example: 12 bits stored with high bit 11 keeps the range; high bit 15 with 12 bits
		// stored forces recalculation.
		if ( highBit != bitsStored - 1 )
		{
			pixelOutOfRange = true;
		}

		if ( ( !imageModule.containsImageOverlays() ) && ( !imageModule.isInPixelRange( pixelRange ) ) )
		{
			pixelOutOfRange = true;
		}

		// just for testpurpose! only works with short[] values
		if (DicomImagePixelStatus.CREATE_RENDER_FAILURES4)
		{
			//FIXME successfully used to prove that the render process is error robust in case of
			// corrupted/invalid pixel/overlay/annotation- range/data
			logger.warn( "Provoziere invalides Pixel Range !!!!!!!!!" );
			// The -1 sentinel range is set on purpose here so that the recalculation path below
			// runs.
			pixelRange = new PixelRange( -1, -1, -1, -1 );
		}

		if ( ( pixelRange.getSmallest() == -1 ) && ( pixelRange.getLargest() == -1 ) )
		{
			pixelOutOfRange = true;
			logger.warn( "DicomObjectToImage.handleImageData() - no valid pixel range found (-1/-1))! Recalculate!" );
		}
		else
		{
			// A range with the same smallest and largest value, for example 0..0, is treated as
			// unusable.
			if (pixelRange.getSmallest() == pixelRange.getLargest() )
			{
				pixelOutOfRange = true;
				logger.debug( "DicomObjectToImage.handleImageData() - no valid pixel range found (=))! Recalculate!" );
			}
		}

		if ( codecInformation.isExtractImageOverlays() && imageModule.containsImageOverlays() )
		{
			try
			{
				// extract image overlays must always happen before handle bounds to respect pixel bits stored...
				imageModule.extractImageOverlays( value );
				// After overlay bits are extracted from the pixel values, the earlier range no
				// longer matches them and is recalculated.
				pixelOutOfRange = true;
			}
			catch ( InvalidDataException e )
			{
				logger.error( "Error while extracting Image Overlays.", e );
			}
		}
		if ( pixelOutOfRange )
		{
			// If true, we have to recalculate the pixel range, otherwise the range could contain overflow bits, which
			// would result in an invalid pixel range.
			DicomUtils.cropPixelData( value, highBit, bitsStored, signed );
			// Recalculation runs after cropping so that overlay or unused high bits do not widen
			// the range.
			pixelRange = DicomUtils.calculatePixelRange( value, signed );
			if (DicomImagePixelStatus.CREATE_RENDER_FAILURES4) {
				logger.warn( "DicomObjectToImage.handleImageData() - recalculated new pixel range: " + pixelRange );
			}
			else
			{
				logger.debug( "DicomObjectToImage.handleImageData() - recalculated new pixel range: " + pixelRange );
			}
		}

		imageModule.handleBounds( pixelRange );
	}
}

/**
 * Read once when the class loads; the property defaults to "true" and any other value, ignoring
 * case, turns segmented table support off.
 */
private static final boolean enableSegmentedLUTSupport =
		System.getProperty("jx.vb.segmentedLUTSupportEnabled", "true").equalsIgnoreCase("true");


} //class
