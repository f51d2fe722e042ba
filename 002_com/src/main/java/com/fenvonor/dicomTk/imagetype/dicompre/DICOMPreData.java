package com.fenvonor.dicomTk.imagetype.dicompre;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOF;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.model.DicomInformationCreator;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.jpegnew.DicomImageTransformer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.StoreUtil;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds reduced DICOMPRE data: a single preview frame plus the header data, with bulk pixel and
 * MPEG elements removed or emptied.
 */
public class DICOMPreData
{
	public static final List<DicomTag>		DICOM_TAGS_TO_KEEP;
	public static final List<DicomTag>		DICOM_TAGS_TO_CLEAR;
	public static final List<DicomTag>		DICOM_TAGS_TO_REMOVE;
	private static CodecInformation			CODEC;

	/**
	 * All three lists are unmodifiable. KEEP protects preview and palette data from removeOWOBOF,
	 * CLEAR lists elements that are killed but left in place, and REMOVE lists elements that are
	 * dropped entirely.
	 */
	static
	{
		List<DicomTag> tmp = new ArrayList<DicomTag>(4);
		tmp.add(DicomTagNames.TAG_visusDICOMpre_previewFrame);
		tmp.add(DicomTagNames.TAG_redPaletteColorLookupTableData);
		tmp.add(DicomTagNames.TAG_greenPaletteColorLookupTableData);
		tmp.add(DicomTagNames.TAG_bluePaletteColorLookupTableData);
		DICOM_TAGS_TO_KEEP = Collections.unmodifiableList(tmp);

		List<DicomTag> tmp1 = new ArrayList<DicomTag>(2);
		tmp1.add(DicomTagNames.TAG_visusMpegData_old);
		tmp1.add(DicomTagNames.TAG_visusMpegData_new);
		DICOM_TAGS_TO_CLEAR = Collections.unmodifiableList(tmp1);

		List<DicomTag> tmp2 = new ArrayList<DicomTag>(3);
		tmp2.add(DicomTagNames.TAG_iconImageSequence);
		tmp2.add(DicomTagNames.TAG_pixelData);
		tmp2.add(DicomTagNames.TAG_visusUndecodedPixelData);
		DICOM_TAGS_TO_REMOVE = Collections.unmodifiableList(tmp2);

		// This codec info is used to parse image data and therefore do
		// most source side data optimization
		CODEC = new CodecInformation();
		CODEC.setIgnoreVisusMpeg(true);
		CODEC.setReducedMultiFrame(true);
		CODEC.setHandlePixelData(false);
		CODEC.setIgnoreMpegTransferSyntaxPixel(true);
	}

	/**
	 * Converts the original DICOM data of the transformer into zipped DICOMPRE data
	 * 
	 * @param imageTransformer
	 *            Transformer holding the original DICOM data
	 * @param logger
	 *            Logger
	 * @param frameMode
	 *            Frame selection mode for preview frame creation
	 * @param lzwLevel
	 *            Compression level
	 * @return zipped DICOMPRE data
	 * @throws CommonDicomException
	 * @throws DecodingException
	 * @throws IOException
	 */
	public static final byte[] convert(DicomImageTransformer imageTransformer, Logger logger, FrameMode frameMode, int lzwLevel) throws CommonDicomException, DecodingException, IOException
	{
		try
		{
			PixelRange pixelRange = imageTransformer.getPixelRange();
			// CODEC skips VISUS MPEG and pixel handling and reduces multiframes, which keeps the
			// parse small.
			DicomObject d = new DicomObject(imageTransformer.getOriginalDicomData(), null, CODEC);
			if (pixelRange != null)
				d.getImageModule().setVisusPixelRangeInformation(pixelRange);
			createPreviewFrame(logger, frameMode, d);
			// Runs after the preview is built, because purging removes the pixel data the preview
			// is copied from.
			purgeUnnecessaryData(d);
			// Explicit VR Little Endian is written as the file meta transfer syntax.
			d.createFileMetaHeader("1.2.840.10008.1.2.1");

			// The stored bytes are zipped at the given lzwLevel.
			return StoreUtil.zipWithLengthImage(d.storeAsArray(), lzwLevel);
		}
		catch (OutOfMemoryError err)
		{
			// Rethrown as a checked DecodingException so callers see a failed conversion instead
			// of an Error.
			throw new DecodingException("Out of memory: " + err.getMessage());
		}
	}

	/**
	 * Remove unnecessary data from DicomObject
	 * 
	 * @param dicomObject
	 *            DicomObject
	 * @throws InvalidDataException
	 *             Thrown if data is invalid
	 */
	public static void purgeUnnecessaryData(DicomObject dicomObject) throws InvalidDataException
	{
		// An empty keep list means every tag in the remove and clear lists is handled.
		purgeUnnecessaryData(dicomObject, new ArrayList<DicomTag>(0));
	}

	/**
	 * Remove unnecessary data from DicomObject
	 * 
	 * @param dicomObject
	 *            DicomObject
	 * @param keepElements
	 *            List of DicomTags which should not be removed
	 * @throws InvalidDataException
	 *             Thrown if data is invalid
	 */
	public static void purgeUnnecessaryData(DicomObject dicomObject, List<DicomTag> keepElements) throws InvalidDataException
	{
		ImageModule imageModule = dicomObject.getImageModule();

		// DICOM TAGs to remove if not in keep list
		for (DicomTag tag : DICOM_TAGS_TO_REMOVE)
		{
			if (!keepElements.contains(tag))
			{
				DicomElement element = dicomObject.getDicomElement(tag);
				if (element != null)
				{
					// Removed from the object and then killed. Clear-list elements below are only
					// killed and stay in the object.
					dicomObject.removeDicomElement(tag);
					element.kill();
				}
			}
		}

		// DICOM TAGS to clear
		for (DicomTag tag : DICOM_TAGS_TO_CLEAR)
		{
			if (!keepElements.contains(tag))
			{
				DicomElement element = dicomObject.getDicomElement(tag);
				if (element != null)
					element.kill();
			}
		}

		// Reduce VISUS MPEG data if present
		if (imageModule.hasVisusMPEGData())
			imageModule.reduceVisusMPEGData();

		// Set after the pixel elements are gone, using the parsed transfer syntax.
		imageModule.setVisusNoPixelFlag(dicomObject.getParsedTransferSyntax());
		// Remove all other OB,OW and OF elements
		removeOWOBOF(dicomObject.getDicomElementList(), keepElements);
	}

	/**
	 * Create preview frame for a DicomObject
	 * 
	 * @param logger
	 *            Loggger
	 * @param frameMode
	 *            Frame selection mode for preview frame creation
	 * @param dob
	 *            DicomObject
	 */
	public static void createPreviewFrame(Logger logger, FrameMode frameMode, DicomObject dob)
	{
		// NO_FRAME leaves the object untouched, so no preview element is created.
		if (frameMode == FrameMode.NO_FRAME)
			return;

		ImageModule imageModule = dob.getImageModule();
		String sopInstanceUID = dob.getSOPCommonModule().getSOPInstanceUID();

		if (!imageModule.hasVisusPreviewData())
		{
			try
			{
				int numberofFrames = imageModule.getNumberOfFrames();
				String transferSyntax = dob.getParsedTransferSyntax().getTransferSyntaxString();
				boolean isMPEGTransferSyntax = TransferSyntaxValues.isMPEGTransferSyntax(transferSyntax);
				if (isMPEGTransferSyntax)
					createPreviewForMPEG(dob, imageModule, logger);
				else if (AbstractSyntaxNames.isEncapsulatedPDF(dob.getSOPCommonModule().getSOPClassUID()))
					createPreviewForPDF(dob);
				else if (numberofFrames > 1)
					createPreviewForMultiframe(dob, frameMode, logger, numberofFrames);

				// This is the fallback for single-frame data, or for branches that left no
				// preview. The current pixel data becomes the preview.
				if (!imageModule.hasVisusPreviewData())
					imageModule.copyPixelDataToVisusPreviewData();
			}
			catch (CommonDicomException e)
			{
				// The failure is swallowed and conversion goes on without a preview. The stack
				// trace is logged only at info level.
				if (logger.infoIsEnabled())
					logger.info("Could not create DICOMPRE preview frame for image: " + sopInstanceUID, e);
				else if (logger.warnIsEnabled())
					logger.warn("Could not create DICOMPRE preview frame for image: " + sopInstanceUID);
			}
		}
	}

	/**
	 * Create preview image for an PDF document
	 * 
	 * @param dicomObject
	 *            DICOM Object containing PDF
	 * @throws CommonDicomException
	 *             In case of problems with the dicom data
	 */
	private static void createPreviewForPDF(DicomObject dicomObject) throws CommonDicomException
	{
		// Renders the PDF into a 1024x1024 image.
		DicomInformationCreator.createPDFImageInformation(dicomObject, 1024, 1024, false);
		addElementsForRGB(dicomObject);
	}

	/**
	 * Set all necessary elements to RGB
	 * 
	 * @param dicomObject
	 *            DicomObject
	 * @throws InvalidDataException
	 *             Thrown if data is invalid
	 */
	private static void addElementsForRGB(DicomObject dicomObject) throws InvalidDataException
	{
		ImageModule imageModule = dicomObject.getImageModule();
		// Describes unsigned 8-bit RGB with interleaved samples (planar 0) and values 0..255.
		imageModule.setPixelRepresentation(0);
		imageModule.setSamplesPerPixel(3);
		imageModule.setPlanarConfiguration(0);
		imageModule.setBitsAllocated(8);
		imageModule.setBitsStored(8);
		imageModule.setHighBit(7);
		imageModule.setSmallestPixelValue(0);
		imageModule.setLargestPixelValue(255);
		imageModule.setPhotometricInterpretation("RGB");
	}

	/**
	 * Create preview image for MPEG data
	 * 
	 * @param dicomObject
	 *            DICOM Object containing MPEG data
	 * @param imageModule
	 *            Image Module
	 * @param logger
	 *            Logger used for logging
	 * @throws CommonDicomException
	 *             In case of problems with the dicom data
	 */
	private static void createPreviewForMPEG(DicomObject dicomObject, ImageModule imageModule, Logger logger) throws CommonDicomException
	{
		boolean isVisusMpeg = imageModule.hasVisusMpegIcon();
		// On success the icon sequence becomes the pixel data and the method returns. On any
		// exception it falls through to the generic symbol image.
		if (isVisusMpeg && imageModule.getDicomElement(DicomTagNames.TAG_iconImageSequence) != null)
		{
			try
			{
				if (logger.debugIsEnabled())
					logger.debug("Create preview frame for VISUS MPEG");
				imageModule.setIconImageSeqenceToPixelData();
				return;
			}
			catch (Exception e)
			{
				logCreatingReducedImageException(logger, dicomObject, e);
			}
		}

		// Create generic symbol image
		if (logger.debugIsEnabled())
			logger.debug("Create generic preview frame for MPEG");
		String sopClassUID = dicomObject.getSOPCommonModule().getSOPClassUID();
		String text = AbstractSyntaxNames.instance().getCodeValue(sopClassUID);
		if (text == null)
			text = "DICOM Visible Light Video";
		text = DicomInformationCreator.getBiggerHTMLText(text);
		// Rows and columns must match the 256x256 size passed to createIntArray.
		imageModule.setRows(256);
		imageModule.setColumns(256);
		int[] result = DicomInformationCreator.createIntArray(text, "/com/fenvonor/resources/dicomTk/video_symbol.gif", 256, 256, Color.white);
		imageModule.setVisusPreviewData(DicomUtils.convertIntDataToByteData(result));
		// Set after the preview data, so the image module describes the 8-bit RGB symbol rather
		// than the original video.
		addElementsForRGB(dicomObject);
	}

	/**
	 * Create a preview frame image for multiframe data
	 * 
	 * @param d
	 *            DicomObject
	 * @param frameMode
	 *            Frame selection mode for preview frame creation
	 * @param logger
	 *            Logger for error logging
	 * @param numberofFrames
	 *            Number of frames
	 */
	private static void createPreviewForMultiframe(DicomObject d, FrameMode frameMode, Logger logger, int numberofFrames) throws CommonDicomException
	{
		if ((logger != null) && logger.debugIsEnabled())
			logger.debug("Create preview frame from Multiframe");

		ImageModule imageModule = d.getImageModule();
		// An existing valid icon sequence is reused instead of slicing frames.
		if (imageModule.hasValidIconImageSequence())
		{
			try
			{
				imageModule.setIconImageSeqenceToPixelData();
				return;
			}
			catch (Exception e)
			{
				logCreatingReducedImageException(logger, d, e);
			}
		}

		// Int divide will take the next lower int
		int frame = 0;
		if (frameMode == FrameMode.MIDDLE_FRAME)
			frame = (numberofFrames - 1) / 2;

		// Embedded PixelData
		if (d.getParsedTransferSyntax().isPixelDataEmbedded())
		{
			TransferSyntax ts = d.getParsedTransferSyntax();

			// The decoder below decodes only the first image, so the chosen frame has to be moved
			// to first place beforehand.
			if (frame != 0)
				imageModule.setFrameToFirst(frame);

			// decodes only the first image
			ts.getEmbeddedPixelDecoder().decode(ts, d.getDicomElementList(), CODEC);
			// With a transfer syntax given, the range is taken from the parsed image information
			// that the decode produced.
			updatedPixelRange(d, logger, ts, null, null);

			// set the necessary elements for decoded pixels
			imageModule.setVisusReducedPixelFlag(d.getParsedTransferSyntax());
		}
		// Native PixelData
		else
		{
			DicomElement o = d.getDicomElement(BaseDicomTagNames.TAG_pixelData);
			// Only OB and OW pixel data are reduced; other element types are left as they are.
			if (o instanceof ValueRepOB)
			{
				ValueRepOB ob = (ValueRepOB) o;
				// Frame slice length is the total divided by the frame count. For example, 1000
				// bytes over 10 frames gives 100, and the middle frame (index 4) is copied from
				// offset 400. Any remainder bytes are dropped.
				byte[] b = new byte[ob.getValue().length / numberofFrames];
				System.arraycopy(ob.getValue(), frame * b.length, b, 0, b.length);
				ob.setValue(b);
				updatedPixelRange(d, logger, null, b, null);
				imageModule.setVisusReducedPixelFlag(d.getParsedTransferSyntax());
			}
			else if (o instanceof ValueRepOW)
			{
				ValueRepOW ob = (ValueRepOW) o;
				short[] b = new short[ob.getValue().length / numberofFrames];
				System.arraycopy(ob.getValue(), frame * b.length, b, 0, b.length);
				ob.setValue(b);
				updatedPixelRange(d, logger, null, null, b);
				imageModule.setVisusReducedPixelFlag(d.getParsedTransferSyntax());
			}
		}
	}

	/**
	 * Update the VISUS pixel range information from the reduced pixel data
	 * 
	 * @param dob
	 *            DicomObject
	 * @param logger
	 *            Logger for error logging
	 * @param ts
	 *            Transfer syntax of decoded embedded pixel data, or null
	 * @param pixelBytes
	 *            Reduced byte pixel data, or null
	 * @param pixelShorts
	 *            Reduced short pixel data, or null
	 */
	private static void updatedPixelRange(DicomObject dob, Logger logger, TransferSyntax ts, byte[] pixelBytes, short[] pixelShorts)
	{
		// Range errors are only logged; the reduced frame is kept either way. The logger may be
		// null here.
		try
		{
			ImageModule imageModule = dob.getImageModule();
			PixelRange pixelRange = null;
			if (ts != null)
				pixelRange = dob.getDicomElementList().getParsedImageInformation().getPixelRange();
			else if (pixelBytes != null && pixelBytes.length > 0)
				pixelRange = DicomUtils.calculatePixelRange(pixelBytes, imageModule.isPixelRepresentationSigned());
			else if (pixelShorts != null && pixelShorts.length > 0)
				pixelRange = DicomUtils.calculatePixelRange(pixelShorts, imageModule.isPixelRepresentationSigned());
			if (pixelRange != null)
				imageModule.setVisusPixelRangeInformation(pixelRange);
		}
		catch (Exception e)
		{
			if (logger != null)
				logger.error("Failed calculating updated pixel range.", e);
		}
	}

	/**
	 * Log exception if an error occurs while reducing an image
	 * 
	 * @param logger
	 *            Logger for logging the error
	 * @param d
	 *            DICOM Object to be logged
	 * @param e
	 *            Exception to be logged
	 */
	private static void logCreatingReducedImageException(final Logger logger, final DicomObject d, Exception e)
	{
		if ((logger != null) && logger.debugIsEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Error while creating reduced image: ");
			if (d != null)
			{
				if ((d.getStudyModule() != null) && (d.getStudyModule().getStudyInstanceUID() != null))
				{
					sb.append(" StudyInstanceUID=");
					sb.append(d.getStudyModule().getStudyInstanceUID());
				}
				if ((d.getSeriesModule() != null) && (d.getSeriesModule().getSeriesInstanceUID() != null))
				{
					sb.append(" SeriesInstanceUID=");
					sb.append(d.getSeriesModule().getSeriesInstanceUID());
				}
				if ((d.getSOPCommonModule() != null) && (d.getSOPCommonModule().getSOPInstanceUID() != null))
				{
					sb.append(" SOPInstanceUID=");
					sb.append(d.getSOPCommonModule().getSOPInstanceUID());
				}
			}
			logger.debug(sb.toString(), e);
		}
	}

	/**
	 * Removes all OB, OW and OF elements from the DicomDataSet
	 * 
	 * @param list
	 *            DicomElementList
	 * @param keepElements
	 *            List of DicomTags which should not be removed
	 */
	private static void removeOWOBOF(DicomElementList list, List<DicomTag> keepElements)
	{
		int size = list.getSize();
		for (int i = 0; i < size; i++)
		{
			DicomElement next = list.getDicomElementAt(i);
			DicomTag dicomTag = next.getDicomTag();
			// Clear-list tags are only emptied in purgeUnnecessaryData, and the preview frame and
			// palette tags must survive, so all of these are skipped before the VR check.
			if (DICOM_TAGS_TO_KEEP.contains(dicomTag) || DICOM_TAGS_TO_CLEAR.contains(dicomTag) || keepElements.contains(dicomTag))
				continue;

			if (next instanceof ValueRepOW || next instanceof ValueRepOB || next instanceof ValueRepOF)
			{
				list.removeDicomElement(next);
				// The removal shifts later elements down by one, so the index and the bound both
				// step back to revisit the same slot. Without this the next element would be
				// skipped.
				i--;
				size--;
			}
			else if (next instanceof ValueRepSQ)
			{
				ValueRepSQ sq = (ValueRepSQ) next;
				int sequenceItemCount = sq.getNumberOfItems();
				// Items that cannot be fetched by index are skipped.
				for (int j = 0; j < sequenceItemCount; j++)
				{
					try
					{
						SequenceItem item = sq.getSequenceItemAt(j);
						// Nested sequences are purged recursively with the same keep list.
						removeOWOBOF(item.getDicomElementList(), keepElements);
					}
					catch (NoValidValueIndexException e)
					{
						// Ignore
					}
				}
			}
		}
	}
}
