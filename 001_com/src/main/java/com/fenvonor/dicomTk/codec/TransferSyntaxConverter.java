/*
 * Converts DICOM data between transfer syntaxes. The static helpers either compress raw bytes to
 * JPEG 2000 through Jpeg2000Compressor, or parse JPEG 2000 DICOM bytes and store them again under
 * an uncompressed UID. convertTransferSyntax checks its arguments and sends one special target to
 * storeUncompressed. When the source syntax needs no decoding it stores the object directly;
 * otherwise it parses through DicomParser and hands the image to convertParsed. convertParsed
 * parses the encapsulated pixel data, marks lossy sources, strips icon images and can drop the
 * file meta header before storing. On the direct-store and storeUncompressed paths the caller's
 * DicomObject is changed in place.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomFile;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.presentation.DicomParser;

public class TransferSyntaxConverter {

	static CodecInformation options = null;

	static {
		options = new CodecInformation();
		options.setOnlyFileMetaHeader(true);
	}

	public static byte[] toJpeg2000Lossless(byte[] data)throws CommonDicomException{

		try {
			Jpeg2000Compressor jpeg = new Jpeg2000Compressor();
			// The lossless and lossy helpers pass the same ratio and flag and differ only in the
			// mode string; any exception is wrapped in CommonDicomException.
			byte[] compressedData = jpeg.compress(data, 1.0,
					"JPEG2000_LOSSLESS", true);
			return compressedData;
		} catch ( Exception e) {
			throw new CommonDicomException("Cant convert data to JP2000 Lossless",e);
		}

	}

	public static byte[] toJpeg2000Lossy(byte[] data)throws CommonDicomException{

		try {
			Jpeg2000Compressor jpeg = new Jpeg2000Compressor();
			byte[] compressedData = jpeg.compress(data, 1.0,
					"JPEG2000_LOSSY", true);
			return compressedData;
		} catch ( Exception e) {
			throw new CommonDicomException("Cant convert data to JP2000 Lossy",e);
		}

	}


	public static byte[] fromJpeg2000Lossless(byte[] data)throws CommonDicomException{

		DicomImage image;
		try {

			// This local instance hides the static options field and turns on pixel handling and
			// overlay calculation for the parse.
			CodecInformation options = new CodecInformation();
			options.setHandlePixelData(true);
			options.setCalculateOverlay6000InImage(true);

			MemoryFlags memoryFlags = new MemoryFlags();
			memoryFlags.setFlag4(false);
			memoryFlags.setFlag5(false);


			DicomParser parser = new DicomParser(data,
					options, memoryFlags);

			image = parser.parse();


			// parse the encapsulated pixel data elements
			try {
				DicomObject dicomObject = image.dicomObject;

				// The group is parsed only when the pixel data is embedded, so that the element
				// list holds the parsed fragments before the pixel data is read below.
				if (dicomObject.getParsedTransferSyntax().isPixelDataEmbedded()) {

					dicomObject.getParsedTransferSyntax().getParser().parseGroup(
						dicomObject.getParsedTransferSyntax(),
							dicomObject.getDicomElementList());

				}
			} catch (Exception e) {
				throw e;
			}


			PixelData pdata = image.getPixelSource().getFrameSet().getPixelData(false);
			Object imageArray = null;

			imageArray =  pdata.getData2();
			// The bit depth follows the Java array type: a short[] gives 16, and a byte[], any
			// other type or null keeps 8.
			int bitsAllocated = 8;

			if (imageArray instanceof short[]) {
				bitsAllocated = 16;
			}

			image.dicomObject.getImageModule().setBitsAllocated(bitsAllocated);
			String toTransferSyntax = "1.2.840.10008.1.2.1";
			// The header UID is set to the same syntax that storeAsArray encodes with, so the
			// header and the body agree.
			image.dicomObject.getFileMetaHeader().setTransferSyntaxUID(toTransferSyntax);
			byte[] outBuf= image.dicomObject.storeAsArray(toTransferSyntax);

			return outBuf;

		} catch (Exception e) {
			throw new CommonDicomException("Cant convert data from JP2000 Lossless",e);
		}


	}
    /**
     * Converts the given DICOM object to the target transfer syntax
     * which must be an implicit or explicit transfer syntax.
     *
     * @param dicomObject source DICOM object
     * @param targetTransferSyntax target transfer syntax
     * @return the DICOM data encoded in the target transfer syntax
     * @throws CommonDicomException
     *
     * @see com.fenvonor.dicomTk.codec.TransferSyntax
     */

    public static final byte[] convertTransferSyntax(
            final DicomObject dicomObject,
            final String targetTransferSyntax) throws CommonDicomException {

    	// Defaults the compatibility flag to false, so the file meta header is kept.
    	return convertTransferSyntax(dicomObject, targetTransferSyntax, false);
    }

    public static final byte[] convertTransferSyntax(
     final DicomObject dicomObject,
     String targetTransferSyntax,
     boolean olderDicomSdkCompatibility) throws CommonDicomException {


        if (dicomObject != null) {
            // ok
        } else {
            throw new CommonDicomException("the source DICOM object must not be null");
        }

        if (targetTransferSyntax != null) {
            // ok
        } else {
            throw new CommonDicomException("the target transfer syntax must not be null");
        }

        // This target is tested before the default-syntax check, so it never reaches that check;
        // storeUncompressed then writes under a different fixed UID.
        if (targetTransferSyntax.equals("1.2.840.10008.1.2.4.96")) {
            return storeUncompressed(dicomObject, olderDicomSdkCompatibility);
        }
        if (TransferSyntaxValues.isDefaultTransferSyntax(targetTransferSyntax)) {
            // ok
        } else {
            throw new CommonDicomException(
                    "only an implicit or explicit transfer syntax is supported");
        }

        final DicomFile fileMetaHeader = dicomObject.getFileMetaHeader();
        // With no file meta header the source is taken to be this UID, which sends it down the
        // direct-store branch below.
        String sourceTransferSyntax = "1.2.840.10008.1.2";

        if (fileMetaHeader != null) {
        	sourceTransferSyntax = fileMetaHeader.getTransferSyntaxUID();
        }
        // these source transfer syntaxes are stored directly without parsing
        if (TransferSyntaxValues.isDefaultTransferSyntax(sourceTransferSyntax)
        		|| TransferSyntaxValues.isMPEGTransferSyntax(sourceTransferSyntax)
        		|| TransferSyntaxValues.isVisusRoot(sourceTransferSyntax)
        		|| "1.2.840.10008.1.2.1.99".equals(sourceTransferSyntax)) {
        	try {
        		// This removes the header from the caller's own object, not from a copy.
        		if (olderDicomSdkCompatibility) {
        			dicomObject.removeFileMetaHeader();
        		}

        		return dicomObject.storeAsArray(targetTransferSyntax);

        	}
        	catch (final Exception e) {
        		// Exceptions from the direct store pass through unwrapped, while failures on the
        		// parse path below are wrapped with the target UID.
        		throw e;

        	}
        }

        // Parse with pixel handling and overlay extraction turned on; the memory flags match those
        // used in fromJpeg2000Lossless.
        final CodecInformation options = newParseOptions();
        final MemoryFlags memoryFlags = new MemoryFlags();
        memoryFlags.setFlag4(false);
        memoryFlags.setFlag5(false);
        final DicomParser parser = new DicomParser(dicomObject, options, memoryFlags);
        try {
        	return convertDicomObject(parser, sourceTransferSyntax, targetTransferSyntax, olderDicomSdkCompatibility);
        }
        catch (final Exception e) {
        	throw new CommonDicomException("cant convert data to "+ targetTransferSyntax, e);
        }
    }

    /**
     * Drops every tag in TransferSyntax.ignoredTags from the caller's object and stores it under a
     * fixed UID, without changing the UID in the file meta header.
     */
    private static byte[] storeUncompressed(DicomObject dicomObject, boolean olderDicomSdkCompatibility) throws UnsupportedTransferSyntaxException, CommonDicomException {
        if(olderDicomSdkCompatibility) {
            dicomObject.removeFileMetaHeader();
        }

        for (DicomTag dicomTag : TransferSyntax.ignoredTags) {
            dicomObject.removeDicomElement(dicomTag);
		}

        return dicomObject.storeAsArray("1.2.840.10008.1.2.1");
    }

    private static final CodecInformation newParseOptions() {
        final CodecInformation pParseOptions = new CodecInformation();
        pParseOptions.setHandlePixelData(true);
        pParseOptions.setCalculateOverlay6000InImage(false);
        pParseOptions.setExtractImageOverlays(true);
        pParseOptions.setSkipPixelData(false);
        return pParseOptions;
    }

    private static byte[] convertDicomObject(
            final DicomParser parser,
            final String fileMetaHeaderTransferSyntaxUid,
            final String targetTransferSyntaxUid,
            final boolean olderDicomSdkCompatibility
    ) throws Exception {
        final DicomImage image = parser.parse();
        // The TransferSyntax looked up from the header UID decides below whether embedded pixel
        // data must be parsed.
        return convertParsed(fileMetaHeaderTransferSyntaxUid, targetTransferSyntaxUid,
                olderDicomSdkCompatibility, image, TransferSyntax.getTransferSyntax(fileMetaHeaderTransferSyntaxUid));
    }

    /**
     * Package-visible so that an image which is already parsed can be converted without going
     * through DicomParser again.
     */
    static byte[] convertParsed(String fileMetaHeaderTransferSyntaxUid, String targetTransferSyntaxUid,
            boolean olderDicomSdkCompatibility,
            final DicomImage image, final TransferSyntax sourceTransferSyntax) throws Exception {

        try {

            // Only image IODs with embedded pixel data have the group parsed; other objects keep
            // the elements as they were parsed.
            if (image.dicomObject.isImageObjectIOD() &&
            		sourceTransferSyntax.isPixelDataEmbedded()) {
            	sourceTransferSyntax.getParser().parseGroup(
            			sourceTransferSyntax, image.dicomObject.getDicomElementList());
            }
        }
        catch (final Exception e) {
            throw e;
        }

        final DicomElementList dicomElementList = image.dicomObject.getDicomElementList();

        try {
        	// mark the image as lossy compressed if the source transfer syntax is lossy
            if (TransferSyntaxValues.isLossyTransferSyntax(fileMetaHeaderTransferSyntaxUid)
                    ) {
                // A lossy source stays lossy after conversion, so the image is marked "01" under
                // lossy image compression whatever the target is.
                final CodeStringValue codeStringValue = new CodeStringValue(
                        DicomTagNames.TAG_lossyImageCompression,
                        "01");
                dicomElementList.insertDicomElement(codeStringValue);
            }
        }
        catch (final Exception e) {
            throw e;
        }

        // Requires a file meta header on the parsed object; its UID has to match the syntax given
        // to storeAsArray below.
        image.dicomObject.getFileMetaHeader().setTransferSyntaxUID(targetTransferSyntaxUid);

        // Removing the top-level icon sequence by tag handles the common case, and
        // removeIconImages then finds copies nested inside other sequences.
        image.dicomObject.removeDicomElement(DicomTagNames.TAG_iconImageSequence);
        final DicomElementList list = image.dicomObject.getDicomElementList();

        try {
            removeIconImages(list);
            if (olderDicomSdkCompatibility) {
                // Removed after the UID update, so output made in compatibility mode carries no
                // file meta header at all.
                image.dicomObject.removeFileMetaHeader();
            }
        }
        catch (final Exception e) {
            throw e;
        }

        final byte[] data = image.dicomObject.storeAsArray(targetTransferSyntaxUid);
        return data;
    }

    /**
     * Removes the dicom elements describing the icon thumbnail images of the
     * DICOM file.
     *
     * @param dicomElementList
     *                the list to loop for a dicom element of any type
     *                representing an icon thumbnail image.
     * @throws NoValidValueIndexException
     */
    final static void removeIconImages(final DicomElementList dicomElementList)
            throws NoValidValueIndexException {

        final int numberOfElements = dicomElementList.getSize();
        // Walking backwards means that removing the element at index i does not shift the indices
        // still to be visited; with a size of 3, removing index 2 leaves indices 0 and 1
        // unchanged.
        for (int index = numberOfElements - 1; index >= 0; --index) {
            final DicomElement dicomElement = dicomElementList.getDicomElementAt(index);
            try {
                if (dicomElement instanceof SequenceElement) {
                    if (dicomElement.getDicomTag().equals(
                            DicomTagNames.TAG_iconImageSequence)) {
                        // An icon sequence is removed whole, without descending into its items.
                        dicomElementList.removeDicomElement(dicomElement);
                    }
                    else {
                        final SequenceElement seqElement = (SequenceElement) dicomElement;
                        final int numberOfItems = seqElement.getItemCount();
                        for (int itemIndex = 0; itemIndex < numberOfItems; ++itemIndex) {
                            // Every other sequence is searched item by item, so icon sequences are
                            // removed at any depth of nesting.
                            removeIconImages(seqElement.getElementsOfItem(itemIndex));
                        }
                    }
                }
            }
            catch (final NoValidValueIndexException exception) {
                throw exception;
            }
        }
    }
}
