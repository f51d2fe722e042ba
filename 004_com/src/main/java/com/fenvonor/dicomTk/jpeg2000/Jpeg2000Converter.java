package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.FileMetaHeader;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.presentation.DicomImageReader;

/**
 * This class encodes and decodes DICOM objects to the JPEG2000 lossless
 * and lossy format
 *
 */
public class Jpeg2000Converter
{

	/**
	 * One shared instance in encoder mode. Changes to it affect every user of this class.
	 */
	static CodecInformation          encoderOptions = new CodecInformation();

	static
	{
		encoderOptions.setEncoderMode(true);
	}

	/**
	 * This method converts the parameter file byte array to an JPEG2000
	 * lossless  implementation.
	 */
	public static byte[] toJpeg2000Lossless(byte[] data) throws CommonDicomException
	{
		try
		{
			Jpeg2000Compressor ejpegl = new Jpeg2000Compressor();

			// Uses a quality factor of 1.0 and the mode string that selects lossless output.
			byte[] dataJPEGL = ejpegl.compress(data, 1.0, "JPEG2000_LOSSLESS", true);

			return dataJPEGL;
		}
		catch (Exception ex)
		{
			throw new CommonDicomException("Cant convert data to JP2000 Lossless", ex);
		}
	}

	/**
	 * This method converts the parameter file byte array to an JPEG2000
	 * lossy  implementation.
	 */
	public static byte[] toJpeg2000Lossy(byte[] data) throws CommonDicomException
	{
		try
		{
			Jpeg2000Compressor ejpegll = new Jpeg2000Compressor();

			byte[] dataJPEGLL = ejpegll.compress(data, 1.0, "JPEG2000_LOSSY", true);

			return dataJPEGLL;
		}
		catch (Exception ex)
		{
			throw new CommonDicomException("Cant convert data to JP2000 Lossy", ex);
		}
	}

	/**
	 * This method decodes the parameter array to a byte array
	 */
	public static byte[] fromJpeg2000Lossless(byte[] data) throws CommonDicomException
	{
		try
		{
			CodecInformation options = new CodecInformation();

			// Image and pixel parsing must both be on for the frame pixel data to exist below.
			options.setImageParsing(true);
			options.setPixelDataParsing(true);

			MemoryFlags memory = new MemoryFlags();
			memory.setFlagD(false);
			memory.setFlagE(false);

			DicomImageReader reader = new DicomImageReader(data, options, memory);

			DicomImage img = reader.toDicomImage();

			// Pixel data is decoded only when the parsed syntax reports it can decode it.
			// Otherwise the raw stored pixels are used.
			if (img.dicomObject.getParsedTransferSyntax().canDecode())
					img.dicomObject.getParsedTransferSyntax().getCodecContext().decodePixelData(
						img.dicomObject.getParsedTransferSyntax(),
						img.dicomObject.getDicomElementList());

			PixelData pixel = img.getImageData().getCurrentFrame().getPixelData();

			ImageModule imageModule = img.dicomObject.getImageModule();

			Object rawData = pixel.getRaw();

			// Bits Allocated follows the decoded array type: short[] gives 16, and any other type
			// gives 8.
			if (rawData instanceof short[])
			{
				imageModule.setBitsAllocated(16);
			}
			else
			{
				imageModule.setBitsAllocated(8);
			}

			// The header UID and the storeAsArray UID must match, so the header describes the
			// written body.
			img.dicomObject.getFileMetaHeader().setTransferSyntaxUid("1.2.840.10008.1.2.1");

			byte[] archive = img.dicomObject.storeAsArray("1.2.840.10008.1.2.1");

			return archive;
		}
		catch(Exception ex)
		{
			throw new CommonDicomException("Cant convert data from JP2000 Lossless", ex);
		}
	}

			/**
	* This method transcodes a dicom object into the given transferSyntax.
	* Currently only explicit/implicit little endian transfersyntax are supported.
	* @param object the dicomObject.
	* @param transferSyntax the explicit or implicit little endian transferSyntax uid
	* @return a byte array dicom stream
	* @exception CommonDicomException if the dicom object is corrupt an error happens
	*/
	public static final byte[] transcode(
		DicomObject object,
		String transferSyntax) throws CommonDicomException
	{
		return transcodeSyntax(object, transferSyntax, false);
	}

	/**
	 * This method transcodes a dicom image frame into the given transferSyntax.
	 * Currently only explicit/implicit little endian transfersyntax are supported.
	 * @param object the dicomObject.
	 * @param transferSyntax the explicit or implicit little endian transferSyntax uid, or the special identifier<br>
	 * "1.2.840.10008.1.2.4.96" to remove the pixel data element from the dicom object
	 * @param removeFileHeader should be set to true to remove the file meta header from the output
	 * @return a byte array dicom stream
	 * @exception CommonDicomException if the dicom object is corrupt an error happens
	 */
		public static final byte[] transcodeSyntax(
		DicomObject object,
		String transferSyntax,
		boolean removeFileHeader) throws CommonDicomException
		{
			if (object == null)
				throw new CommonDicomException(
				"the source DICOM object must not be null");

			if (transferSyntax == null)
			throw new CommonDicomException("the target transfer syntax must not be null");

		// This identifier is handled before the supported-syntax check, so it reaches
		// stripToImplicit.
		if (transferSyntax.equals("1.2.840.10008.1.2.4.96"))
			return stripToImplicit(object, removeFileHeader);

		if (!TransferSyntaxValues.isDefaultTransferSyntax(transferSyntax))
			throw new CommonDicomException(
			"only an implicit or explicit transfer syntax is supported");

		FileMetaHeader dfh = object.getFileMetaHeader();

		// Used as the source syntax when the object has no file meta header.
		String dicomSyntax = "1.2.840.10008.1.2";

		if (dfh != null)
		{
			dicomSyntax = dfh.getTransferSyntaxUid();
		}

		// these source syntaxes are stored without decoding the pixel data
		if (TransferSyntaxValues.isDefaultTransferSyntax(dicomSyntax)
			|| TransferSyntaxValues.isMPEGTransferSyntax(dicomSyntax)
			|| TransferSyntaxValues.isVisusRoot(dicomSyntax)
			|| "1.2.840.10008.1.2.1.99".equals(dicomSyntax))
		{
			if (removeFileHeader)
				object.removeFileMetaHeader();

			return object.storeAsArray(transferSyntax);
		}

		// Sequences are fully parsed, not lazily, so nested icon sequences can be found and
		// removed.
		CodecInformation options = createOptions();
		MemoryFlags memory = new MemoryFlags();

		memory.setFlagD(false);
		memory.setFlagE(false);
		try
		{
			DicomImageReader reader = new DicomImageReader(object, options, memory);

			return transcodeDicom(reader, dicomSyntax, transferSyntax, removeFileHeader);
		}
		catch (Exception ex)
		{
			// Any failure while reading or storing is wrapped with the target syntax in the
			// message.
			throw
			new CommonDicomException(
			"cant convert data to " + transferSyntax,
			ex);
		}
	}

	/**
	 * This transforms a dicom object by removing the pixel data elements and
	 * storing it in the explicit little endian transfer syntax.
	 *
	 */
	private static byte[] stripToImplicit(DicomObject object,
		boolean removeFileHeader) throws UnsupportedTransferSyntaxException,
		CommonDicomException
	{
		// The header is removed first. Every tag in pixelDataTags is then dropped, and the object
		// is always stored with the UID below.
		if(removeFileHeader)
		{
			object.removeFileMetaHeader();
		}

		for (DicomTag tag : TransferSyntaxCodec.pixelDataTags)
			object.removeDicomElement(tag);

		return object.storeAsArray("1.2.840.10008.1.2.1");
	}

	/**
	 * creates a CodecInformation for dicom image aware parsing
	 * @return CodecInformation
	 */
	private final static CodecInformation createOptions()
	{
		CodecInformation options = new CodecInformation();

		options.setImageParsing(true);
		options.setPixelDataParsing(true);
		options.setSequenceParsing(true);
		options.setLazyParsing(false);
		return options;
	}
	/**
	 * decodes the pixel data of the source transfer syntax and stores the
	 * image in the target transfer syntax
	 * @return byte array
	 */
	private final static byte[] transcodeDicom(DicomImageReader reader,
		String srcts, String dstts, boolean removeFileHeader) throws CommonDicomException
	{
		DicomImage img = reader.toDicomImage();
		//now decode the pixel data to be able to rewrite them
		TransferSyntaxCodec ts = TransferSyntaxCodec.forUid(srcts);

		if (ts.canDecode())
			ts.getCodecContext().decodePixelData(
				ts,
				img.dicomObject.getDicomElementList());

		//mark data coming from a lossy source syntax
		DicomElementList list = img.dicomObject.getDicomElementList();

		// Output from a lossy source is marked with Lossy Image Compression "01", so the mark
		// survives the rewrite.
		if (TransferSyntaxValues.isLossyTransferSyntax(srcts))
		{
			DicomElement lossy =
				new CodeStringValue(
					DicomTagNames.TAG_lossyImageCompression,
					"01");

			list.insertDicomElement(lossy);
		}

		// The header is set to the target UID before it may be removed, so it agrees with the
		// stored body whenever it is kept.
		img.dicomObject.getFileMetaHeader().setTransferSyntaxUid(dstts);

		// The top-level icon sequence is removed here. Nested ones are removed by the recursive
		// pass.
		img.dicomObject.removeDicomElement(DicomTagNames.TAG_iconImageSequence);

		DicomElementList dataOwner = img.dicomObject.getDicomElementList();
		//Remove sublevel iconsequence elements
		removeIconSequences(dataOwner);

		if(removeFileHeader)
			img.dicomObject.removeFileMetaHeader();

		return img.dicomObject.storeAsArray(dstts);
	}

	/**
	 * Recurses into every item of each non-icon sequence, so icon sequences are removed at any
	 * depth.
	 */
	static final void removeIconSequences(DicomElementList list) throws
		NoValidValueIndexException
	{
		int size = list.getSize();

		for (int i = size - 1; i >= 0; i--)
		{
			DicomElement elem = list.getDicomElementAt(i);

			if (elem instanceof SequenceElement)
			{
				if (elem.getDicomTag().equals(DicomTagNames.TAG_iconImageSequence))
				{
					list.removeDicomElement(elem);
				}
				else
				{
					SequenceElement ds = (SequenceElement) elem;
					int count = ds.getItemCount();

					for (int j = 0; j < count; j++)
					{
						DicomElementList el = ds.getItem(j);

						removeIconSequences(el);
					}
				}
			}
		}
	}
}
