package com.fenvonor.dicomTk.converter;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.FileMetaHeader;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessBaseException;
import com.fenvonor.dicomTk.LessCodecException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imageplane.ImagePlaneUtil;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imagetype.dicompre.DICOMPreData;
import com.fenvonor.dicomTk.imaging.DicomObjectToImage;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.LUTProcessor;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.memory.MemoryInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.DicomInformationCreator;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.RequestReason;
import com.fenvonor.dicomTk.model.imagestate.ImageOverlayState;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.ShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.ShutterType;
import com.fenvonor.dicomTk.oct.OphtalmicTools;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.breastimaging.SRBreastImaging;
import com.fenvonor.dicomTk.sr.result.generators.SRReportGeneratorFactory;
import com.fenvonor.dicomTk.sr.result.generators.SRReportGeneratorInterface;
import com.fenvonor.dicomTk.util.DicomDataChangeInterface;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.MammoOrientUtil;
import com.fenvonor.dicomTk.util.PatientIdentifierResolver;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.vecmath.Vector3d;

/**
 * This Class decodes DICOM objects into DicomInformation using DicomTk
 */

public class PtolemaeusDecoderFacade {

	/** Configuration value which enables/disables the decoding of PDFs in the viewer */
	public static final boolean NO_PDF_DECODING = Boolean.getBoolean("jx.dcmtk.noPdfDecoding");
	/** Configuration value which enables/disables the decoding of (multiframed) PDFs in the viewer */
	public static final boolean ENABLE_MULTIFRAME_PDF = Boolean.valueOf(System.getProperty("jx.dcmtk.enableMultiFramePDF", "true"));
	/** Configuration value which enables/disables the usage of the IconImageSequence */
	public static final boolean IGNORE_ICON_IMAGE_SEQUENCE = Boolean.getBoolean("jx.dcmtk.ignoreIconImageSequence");

	/** stores the parsed pixel spacing as private element */
	public static final boolean RKM_STORE_PIXSPC = Boolean.valueOf(System.getProperty("RKM.storeParsedPixelSpacing", "false"));

	/** Tolerance for angle comparisons */
	public static final double ANGLE_TOLERANCE = 0.1;

	// for method clear()
	private static final byte[] nullByteArray = new byte[0];
	private static final short[] nullShortArray = new short[0];

	// for logging
	protected static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

	// Result
	/** The decoded Information DicomInformation */
	protected DicomInformation dinfo;

	// Message Flags
	/** true if dicom-Object is invalid - no image generated (empty) */
	private boolean isInvalid; // initial false

	/**
	 * true if dicom-Object is unviewable - image generated, but not valid of
	 * course
	 */
	private boolean isUnviewable;

	/**
	 * true if dicom-Object is a presentation-State
	 * <p>
	 * image is not valid, but an information structure representing the status
	 * is filled
	 * </p>
	 */
	private boolean isPresentationState = false;

	/**
	 * true if dicom-Object is a key-images-object
	 */
	private boolean isKeyImageObject = false;

	/** true if dicom-Object is a structured report */
	private boolean isStructuredReport = false;

	/** true if dicom-Object is a RT Structure Set Object */
	private boolean isRTStructureSetObject = false;

	/** true if dicom-Object is a RT Dose Object */
	private boolean isRTDoseObject = false;

	/** true if dicom-Object is a RT Plan Object */
	private boolean isRTPlanObject = false;

	/** true if dicom-Object is a Voxar3D State */
	private boolean isVoxar3DState = false;

	/**
	 * Indicates if this object is a structured report for breast imaging.
	 */
	private boolean isBreastSRObject = false;
	
    /** true if dicom-Object is a registration object */
    private boolean isRegistrationObject = false;

    /** true if dicom-Object contains JiveX Private Tag TAG_visusCSIBookmark */
    private boolean isCSIBookmark = false;
    
	/** A Flag describing if this images was once created by the JiveXViewer */
	private boolean imageCreatedByViewer = false;


	// ########################################
	// INSTANCE METHODS
	// ########################################
	/**
	 * default constructor, creates a new Decoder without any information
	 */
	public PtolemaeusDecoderFacade() {
		super();
	}

	/**
	 * constructor, creates a new Decoder from a already decoded DicomObject
	 * 
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 * @throws LessMemoryException
	 * @param dicomObject
	 *            describing the DICOM structure
	 */
	public PtolemaeusDecoderFacade(DicomObject dicomObject, CodecInformation codecInformation, DataRequestInformation memoryRequest) throws NoValidValueIndexException, InvalidDataException, LessMemoryException {

		this(dicomObject, codecInformation, memoryRequest, null);
	}

	/**
	 * constructor, creates a new Decoder from a already decoded DicomObject and
	 * a image definition
	 * 
	 * 
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 * @throws LessMemoryException
	 * @param dicomObject
	 *            describing the DICOM structure
	 * @param imageDefinition
	 */
	public PtolemaeusDecoderFacade(DicomObject dicomObject, CodecInformation codec, DataRequestInformation memoryRequest, Hashtable<String, Object> imageDefinition) throws NoValidValueIndexException, InvalidDataException, LessMemoryException {

		// decode DicomObject
		decode(dicomObject, codec, memoryRequest, imageDefinition, RequestReason.REQUEST_REASON_UNKNOWN);

	}

	/**
	 * constructor, creates a new Decoder for a DICOM-stream
	 * 
	 * 
	 * @throws NoValidValueIndexException
	 * @throws LessBaseException
	 * @param dicomStream
	 *            the byte-array describing the DICOM
	 */
	public PtolemaeusDecoderFacade(byte[] dicomStream, CodecInformation codec, DataRequestInformation dataRequestInformation) throws NoValidValueIndexException, LessBaseException {
		this(dicomStream, null, codec, dataRequestInformation, RequestReason.REQUEST_REASON_UNKNOWN);
	}

	/**
	 * Constructor for a given Byte[] data stream.
	 * 
	 * @param dicomStream
	 *            the viewable data of the DICOM image
	 * @param changes
	 *            dicom changes made in a workflow
	 * @param codec
	 *            to be used
	 * @param dataRequestInformation
	 * @param requestReason
	 *            reason why the image was requested
	 * @throws NoValidValueIndexException
	 * @throws LessBaseException
	 *             if memory e.g. was too low
	 * */
	public PtolemaeusDecoderFacade(byte[] dicomStream, DicomDataChangeInterface changes, CodecInformation codec, DataRequestInformation dataRequestInformation, RequestReason requestReason) throws NoValidValueIndexException, LessBaseException {

		try {
			DicomObject dicomObject = null;
			// Pixel data can be dropped at parse time only when purging is allowed, memory is low
			// and the request does not mark pixel data as essential for viewing. Setting skip on
			// the codec changes the caller's CodecInformation, so the flag stays set for any later
			// use of that object.
			if (dataRequestInformation.isAllowPurgingOfPixelData()) {
				if (MemoryInformation.isMemoryLow() && (dataRequestInformation.isPixeldataEssentialForViewing() == false)) {
					// remove pixeldata
					codec.setSkipPixelData(true);
					dicomObject = createDicomObject(dicomStream, codec);
					MemoryInformation.logCleanupProtocolInfo("Decoder: removing Pixeldata from " + dicomObject.getSOPCommonModule().getSOPInstanceUID());
					DICOMPreData.purgeUnnecessaryData(dicomObject);
				} else {
					// create dicomObject
					dicomObject = createDicomObject(dicomStream, codec);
				}
			} else {
				// create dicomObject
				dicomObject = createDicomObject(dicomStream, codec);
			}

			// apply changes if required
			if (changes != null) {
				changes.applyChanges(dicomObject);
			}

			// decode DicomObject
			decode(dicomObject, codec, dataRequestInformation, null, requestReason);

		} catch (Exception e) {
			// LessMemoryException and LessCodecException are rethrown to the caller after marking
			// the object invalid. They skip the byte dump and the classification below.
			if (e instanceof LessMemoryException) {
				isInvalid = true;
				throw (LessMemoryException) e;
			}
			if (e instanceof LessCodecException) {
				isInvalid = true;
				throw (LessCodecException) e;
			}
			logger.error("Loaded invalid file: " + e, e);
			logger.error("Data size = " + dicomStream.length);
			// the small dump (first 256 bytes) helps to find corrupt elements
			{
				StringBuilder dump = new StringBuilder();
				// The dump covers at most the first 256 bytes. Each byte is written as two
				// upper-case hex digits and a space, so 0x0A becomes "0A " and 0xFF becomes "FF ".
				int l = dicomStream.length > 256 ? 256 : dicomStream.length;
				for (int i = 0; i < l; i++) {
					String oneByte = Integer.toHexString(dicomStream[i] & 0xFF).toUpperCase();
					if (oneByte.length() == 1) {// insert zeros for better viewing
						dump.append("0");
					}
					dump.append(oneByte);
					dump.append(" ");
				}
				logger.error("Small Dump : " + dump.toString());
			}

			// an unsupported transfer syntax does not mark the object as invalid
			if (e instanceof UnsupportedTransferSyntaxException) {
				// Returning here leaves isInvalid at whatever decode last set, or false if
				// decoding never started.
				return;
			} else if (e instanceof NoValidDicomObjectException) {
				logger.error("Found no valid DICOM object! " + e, e);
				isInvalid = true;
			} else {
				isInvalid = true;
			}
		} catch (OutOfMemoryError error) {
			logger.error("constructor PtolemaeusDecoderFacade() failed:" + error, error);
			isInvalid = true;
			LessMemoryException lessMemoryException = new LessMemoryException(error.getMessage());
			lessMemoryException.setDisplayMessage(true);
			throw lessMemoryException;
		}

	} // end of constructor

	/** a Method for subclasses */
	protected DicomInformation createDicomInformation() {
		if (dinfo == null) {
			dinfo = new DicomInformation();
		}
		return dinfo;
	}

	/**
	 * Creates a DicomObject from the given stream
	 */
	private DicomObject createDicomObject(byte[] dicomStream, CodecInformation codec) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
		return new DicomObject(dicomStream, null, codec);
	}

	/**
	 * decodes the information of the DicomObject (-> DicomInformation)
	 * <p>
	 * Presentation-State objects and KeyImage objects stop the decoding after
	 * the necessary informations are decoded.
	 * </p>
	 * 
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 * @throws LessMemoryException
	 */
	private void decode(DicomObject dicomObject, CodecInformation codec, DataRequestInformation dataRequestInformation, Hashtable<String, Object> imageDefinition, RequestReason requestReason) throws NoValidValueIndexException, InvalidDataException, LessMemoryException {
		// set invalid and unviewable flags - the decoding changes these flags if
		// necessary
		isInvalid = false;
		isUnviewable = false;

		boolean createImageFromObject = dataRequestInformation.createImageFromObject();
		boolean ecgRenderImage = dataRequestInformation.ecgRenderImage();

		boolean requestingImageForViewingInRV = dataRequestInformation.isRequestingImageForViewingInRV();
		boolean allowPurgingOfPixelData = dataRequestInformation.isAllowPurgingOfPixelData();

		// read series-module data for exact image type classification
		String modality = dicomObject.getSeriesModule().getModality();

		if (codec.isDICOMHeader()) {
			dicomObject.getImageModule().setVisusDICOMHeaderFlag(dicomObject.getParsedTransferSyntax());
		}

		// ###################################################
		// pixeldata can be removed if
		// 1. option for memory protection is activated
		// 2. if memory is low
		// 3. only in RadViewer
		// 4. if essential or if DICOMPre has been send
		// ###################################################
		if (allowPurgingOfPixelData && requestingImageForViewingInRV) {

			if (MemoryInformation.isEssentialSeriesUID(dicomObject.getSeriesModule().getSeriesInstanceUID()) == false) {

				// dicom object size in MB
				long sizeOfDicomObjectInMB = dicomObject.getOriginalObjectSize() / 1024 / 1024;

				boolean hasEnoughMemory = (MemoryInformation.isMemoryAvailableInMB(sizeOfDicomObjectInMB * 2) && (MemoryInformation.isMemoryVeryLow() == false));
				boolean isDICOMPre = dicomObject.getImageModule().isVisusNoPixelFlag();
				boolean hasDICOMPreBeenSendForSeries = MemoryInformation.hasDICOMpreBeenSent(dicomObject.getSeriesModule().getSeriesInstanceUID());

				// Pixel data is purged only when this object is not itself DICOMpre and no
				// DICOMpre has been recorded for the series. If memory is short and DICOMpre was
				// already sent, loading is aborted instead.
				if (hasEnoughMemory == false && hasDICOMPreBeenSendForSeries == false && isDICOMPre == false) {

					// remove pixeldata
					MemoryInformation.logCleanupProtocolInfo("Decoder: removing Pixeldata from " + dicomObject.getSOPCommonModule().getSOPInstanceUID());
					DICOMPreData.purgeUnnecessaryData(dicomObject);

				} else if (hasEnoughMemory == false && hasDICOMPreBeenSendForSeries) {

					// not enough Memory - abort loading
					LessMemoryException lessMemoryException = new LessMemoryException("Not enough Memory");
					lessMemoryException.setDisplayMessage(false);
					lessMemoryException.setAbortDICOMLoading(true);
					throw lessMemoryException;
				}

				// do some housekeeping
				MemoryInformation.setDICOMpreHasBeenSent(dicomObject.getSeriesModule().getSeriesInstanceUID(), isDICOMPre);

			} else {
				MemoryInformation.removeEssentialSeriesUID(dicomObject.getSeriesModule().getSeriesInstanceUID());
			}
		}

		// ###################################################
		// DECODE PIXELDATA
		// ###################################################
		boolean isDefaulCreatedImageObject = false;
		String sopClassUID = dicomObject.getImageModule().getSOPClassUID();

		// Presentation states return before any patient, series or image data is decoded. dinfo
		// then holds only the DicomObject, and fields such as modality stay unset.
		if ("PR".equals(modality)) {
			isUnviewable = true;
			isPresentationState = true;

			dinfo = createDicomInformation();
			dinfo.dicomObj = dicomObject;
			// normalImageProcessing is not available for
			// PState / KO / SR images etc
			dinfo.useNormalImageProcessing = false;
			// no processing
			return;
		}

		// Each branch below builds a placeholder or special image in dinfo. If none matches, dinfo
		// stays as it was, and the generic pixel-data path after line 497 takes over.
		if (createImageFromObject) {
			// check if the sop characteristics show a SR for textual
			// representation
			if (AbstractSyntaxNames.isSRDocument(sopClassUID)) {
				isDefaulCreatedImageObject = decodeSRObject(dicomObject);

			} else if ("1.2.840.10008.5.1.4.1.1.66".equals(sopClassUID)) {
				isDefaulCreatedImageObject = true;

				// getSOP class code value
				String codeValue = AbstractSyntaxNames.instance().getCodeValue(sopClassUID);

				createSRTextImage(dicomObject, codeValue);
				dinfo.dicomObj = dicomObject;
			}
			// encapsulated PDFs
			else if (AbstractSyntaxNames.isEncapsulatedPDF(sopClassUID)) {
				dinfo = decodePDFObject(dicomObject);
				if (dinfo != null) {
					dinfo.dicomObj = dicomObject;
					isDefaulCreatedImageObject = true;
				}
			} else if (AbstractSyntaxNames.isVisibleLightVideo(sopClassUID)) {
				dinfo = decodeVLVideo(dicomObject);
				if (dinfo != null) {
					dinfo.dicomObj = dicomObject;
					isDefaulCreatedImageObject = true;
				}
				// RT STUFF
			} else if (AbstractSyntaxNames.isRTStructureSet(dicomObject) || AbstractSyntaxNames.isRTPlan(dicomObject)) {
				// is a "Radiation Therapy Imaging - Structure Set Storage"
				// or a "Radiation Therapy Imaging - Plan Storage"
				isRTStructureSetObject = AbstractSyntaxNames.isRTStructureSet(dicomObject);
				isRTPlanObject = AbstractSyntaxNames.isRTPlan(dicomObject);
				// RT structure sets and plans get a 1x1 empty image with pixel range 0..1 as a
				// placeholder. Both flags are set from separate checks, so exactly the matching
				// one ends up true.
				dinfo = DicomInformationCreator.createEmptyImage(1, 1, new PixelRange(0, 1), requestReason);
				dinfo.dicomObj = dicomObject;
				isDefaulCreatedImageObject = true;
			} else if ("ECG".equals(modality) && AbstractSyntaxNames.isECG(sopClassUID)) {
				// Without ECG rendering the waveform is shown as a 1x1 MONOCHROME1 placeholder. In
				// both cases windowing is disabled.
				if (ecgRenderImage) {
					dinfo = DicomInformationCreator.createECGDefaultImageRGB(dicomObject, dinfo, imageDefinition);
				} else {
					dinfo = DicomInformationCreator.createEmptyImage(1, 1, new PixelRange(0, 1), requestReason);
					dinfo.getOriginalImageStateModel().getDicomImagePixelStatus().setGrayMonochrome1(true);
				}
				dinfo.isWaveform = true;
				dinfo.isWindowable = false;
				dinfo.dicomObj = dicomObject;
				isDefaulCreatedImageObject = true;
				// Check for Registration Object!
			} else if ("1.2.840.10008.5.1.4.1.1.66.1".equals(sopClassUID)) {
				isRegistrationObject = true;
				isUnviewable = true;
				dinfo = createDicomInformation();
				dinfo.dicomObj = dicomObject;
				// normalImageProcessing is not available for
				// PState / KO / SR images etc
				dinfo.useNormalImageProcessing = false;

				// CSI Bookmark Check
			} else if (createImageFromObject && dicomObject.existsDicomElement(DicomTagNames.TAG_visusCSIBookmark)) {
				isCSIBookmark = true;
				isUnviewable = true;
				dinfo = createDicomInformation();
				dinfo.dicomObj = dicomObject;
				// normalImageProcessing is not available for
				// PState / KO / SR images etc
				dinfo.useNormalImageProcessing = false;
			} else if (TransferSyntaxValues.isMPEGTransferSyntax(dicomObject.getParsedTransferSyntax().getTransferSyntaxString())) {
				String codeValue = AbstractSyntaxNames.instance().getCodeValue(sopClassUID);
				if (codeValue == null) {
					codeValue = "Encapsulated MPEG2 Video Storage";
				}
				isDefaulCreatedImageObject = true;
				createSRTextImage(dicomObject, codeValue);
				dinfo.dicomObj = dicomObject;
			}
		}

		// The generic path runs when no image was requested from the object, or when no special
		// branch produced a dinfo.
		if (!createImageFromObject || dinfo == null) {
			// check if the image contains image data
			try {
				// read original pixel data length
				int pixLen = -1;
				DicomElement pixData = dicomObject.getDicomElement(DicomTagNames.TAG_pixelData);

				// When preview data is present its frame replaces the pixel data element for the
				// length check, so a purged object with a preview still counts as having pixels.
				if (dicomObject.getImageModule().hasVisusPreviewData()) {
					pixData = dicomObject.getDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);
				}

				if (pixData != null) {

					if (pixData instanceof ValueRepOB) {
						if (((ValueRepOB) pixData).getValue() != null) {
							pixLen = ((ValueRepOB) pixData).getValue().length;
						}
					} else if (pixData instanceof ValueRepOW) {
						if (((ValueRepOW) pixData).getValue() != null) {
							pixLen = ((ValueRepOW) pixData).getValue().length;
						}
					}

				} else {
					// The no-pixel flag without any pixel element counts as length 1. This keeps
					// such objects out of the text-placeholder branch below.
					if (dicomObject.getImageModule().isVisusNoPixelFlag()) {
						pixLen = 1;
					}
				}

				// read all needed values
				if ((pixLen <= 0) || (dicomObject.getImageModule().getRowsAsInt() == 0) || // rows
						(dicomObject.getImageModule().getColumnsAsInt() == 0)) { // columns

					// special handling for KeyObjectSelectionDocument and
					// MultiFrameGrayscaleByteSecondaryCapture SOP classes
					if (!"1.2.840.10008.5.1.4.1.1.88.59".equals(sopClassUID) && !"1.2.840.10008.5.1.4.1.1.7.2".equals(sopClassUID)) {
						isDefaulCreatedImageObject = true;
						// getSOP class code value
						String codeValue = AbstractSyntaxNames.instance().getCodeValue(sopClassUID);
						if (codeValue == null) {
							codeValue = "Unknown DICOM Object";
						}

						createSRTextImage(dicomObject, codeValue);
						// normalImageProcessing is not available for
						// PState / KO / SR images etc
						dinfo.useNormalImageProcessing = false;
						dinfo.dicomObj = dicomObject;
					}

				}
			} catch (Exception e) {
			}

			// check for Voxar 3D state object
			{
				String manufacturerModelName = dicomObject.getString(BaseDicomTagNames.TAG_manufacturerModelName);
				String manufacturerName = dicomObject.getString(BaseDicomTagNames.TAG_manufacturer);
				String seriesDescription = dicomObject.getString(BaseDicomTagNames.TAG_seriesDescription);
				// This object type is recognised only when all three attributes are present and
				// match case-insensitively. It returns before overlay, patient and series
				// decoding, so those dinfo fields stay unset.
				if (manufacturerModelName != null && manufacturerName != null && seriesDescription != null && manufacturerModelName.equalsIgnoreCase("Voxar 3D") && manufacturerName.equalsIgnoreCase("Barco") && seriesDescription.equalsIgnoreCase("Live Image sculpting + selection state")) {
					isVoxar3DState = true;
					isDefaulCreatedImageObject = true;
					dinfo = DicomInformationCreator.createSRTextImage(getBiggerHTMLText("Voxar Live Image"), 256, 256, dicomObject.getSOPCommonModule().getSOPInstanceUID(), Color.white);
					// normalImageProcessing is not available for
					// PState / KO / SR / Voxar3D images etc
					dinfo.useNormalImageProcessing = false;
					dinfo.dicomObj = dicomObject;
					// ok...finished - return!
					return;
				}
			}

			// Header of object meta information
			if (dicomObject.getFileMetaHeader() != null) {
				DicomElement sopClassElement = dicomObject.getFileMetaHeader().getDicomElement(BaseDicomTagNames.TAG_mediaStorageSOPClassUID);
				if (sopClassElement != null) {
					String temp = sopClassElement.getValueAsString(0);
					// no pixeldata in object
					if ((dicomObject.getDicomElement(BaseDicomTagNames.TAG_pixelData) == null) && !dicomObject.getImageModule().hasVisusPreviewData()) {
						isUnviewable = true;
					}
					// the SOP class has to be visualizable
					if (!isVisualizableSOPClass(temp)) {
						isUnviewable = true;
					}
				}

				// is there VISUS-no pixeldata-flag??
				if (dicomObject.getImageModule().isVisusNoPixelFlag()) {
					isDefaulCreatedImageObject = true;
					// getSOP class code value
					String codeValue = AbstractSyntaxNames.instance().getCodeValue(sopClassUID);
					if (codeValue == null) {
						codeValue = "Unknown DICOM Object";
					}
					dinfo = DicomInformationCreator.createEmptyImage(requestReason);
					dinfo.dicomObj = dicomObject;
					// important: VISUS-no pixeldata-flags -> entire object can
					// be shown as text
					isUnviewable = false;
				} else {
					// ok, no pixeldata an no visus-flag -> invalid

					if (isUnviewable) {
						isDefaulCreatedImageObject = true;

						// get SOP class code value
						String codeValue = AbstractSyntaxNames.instance().getCodeValue(sopClassUID);
						if (codeValue == null) {
							codeValue = "Unknown DICOM Object";
						}

						// Unviewable objects without the no-pixel flag become a text image of
						// their SOP class name and are then reported as viewable.
						createSRTextImage(dicomObject, codeValue);
						dinfo.dicomObj = dicomObject;
						isUnviewable = false;
					}
				}
			}

			// breast tomosynthesis: average the frame VOI LUTs
			if (AbstractSyntaxNames.isBreastTomosynthesis(sopClassUID)) {
				try {
					boolean voiLutPerFrame = false;
					// The per-frame VOI windows are summed item by item and divided by the number
					// of frames. For example, two frames with centers 1000 and 2000 give 1500.
					// Arrays are sized from the first item that carries a Frame VOI LUT sequence.
					int numberOfFrames = dicomObject.getImageModule().getNumberOfFrames();
					if (numberOfFrames >= 1) {
						double[] sumCenter = null;
						double[] sumWidth = null;
						int numberOfVOILuts = 0;
						DicomModule frameVOILut = null;

						for (int i = 0; i < dicomObject.getNrOfItems(DicomTagNames.TAG_perFrameFunctionalGroupsSequence); i++) {
							DicomModule perFrameFunctionGroup = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_perFrameFunctionalGroupsSequence, i);
							if (perFrameFunctionGroup != null) {
								frameVOILut = perFrameFunctionGroup.getDicomModuleFromSequence(DicomTagNames.TAG_frameVOILUTSequence);
								if (frameVOILut != null) {
									DicomElement windowCenterValues = frameVOILut.getDicomElementList().getDicomElement(DicomTagNames.TAG_windowCenter);
									DicomElement windowWidthValues = frameVOILut.getDicomElementList().getDicomElement(DicomTagNames.TAG_windowWidth);
									numberOfVOILuts = windowCenterValues.getElementValues().length;
									if ((sumCenter == null) & (sumWidth == null)) {
										// first element

										sumCenter = new double[numberOfVOILuts];
										sumWidth = new double[numberOfVOILuts];
									}
									if (sumCenter != null && sumWidth != null) {
										for (int j = 0; j < numberOfVOILuts; j++) {
											sumCenter[j] += windowCenterValues.getValueAsDouble(j);
											sumWidth[j] += windowWidthValues.getValueAsDouble(j);
										}
									}
								}
							}

						}
						if ((sumCenter != null) && (sumWidth != null)) {
							// Mean Values
							for (int i = 0; i < numberOfVOILuts; i++) {
								sumCenter[i] /= numberOfFrames;
								sumWidth[i] /= numberOfFrames;
							}
						}

						// frameVOILut is the module of the last item that had one. Its center and
						// width elements are overwritten with the means in place, and its element
						// list is then copied into the top-level dataset.
						if ((frameVOILut != null) && !(numberOfVOILuts == 0)) {
							DicomElement windowCenterValues = frameVOILut.getDicomElementList().getDicomElement(DicomTagNames.TAG_windowCenter);
							DicomElement windowWidthValues = frameVOILut.getDicomElementList().getDicomElement(DicomTagNames.TAG_windowWidth);
							((ValueRepDS) windowCenterValues).setValues(sumCenter);
							((ValueRepDS) windowWidthValues).setValues(sumWidth);
							dicomObject.addDicomElementList(frameVOILut.getDicomElementList());
							voiLutPerFrame = true;
						}

						// If no per-frame VOI LUT was found, the shared functional group's Frame
						// VOI LUT is copied to the top level unchanged.
						if (!voiLutPerFrame) {

							// no PerFrameVOILut -> try the SharedFunctionGroup!
							DicomModule sharedFunctionGroup = dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_sharedFunctionalGroupsSequence);
							if (sharedFunctionGroup != null) {
								DicomModule frameVoiLut = sharedFunctionGroup.getDicomModuleFromSequence(DicomTagNames.TAG_frameVOILUTSequence);
								if (frameVoiLut != null) {
									dicomObject.addDicomElementList(frameVoiLut.getDicomElementList());
								}
							}
						}
					}

				} catch (Exception e) {
					logger.error("VOI LUT Multiframe Error: " + e, e);
					logger.error("Reason: dicomObj = " + dicomObject);
				}

			}

			// create DicomImage - decode only normal images
			if (dicomObject.getImageModule().isVisusNoPixelFlag() || !isDefaulCreatedImageObject) {

				try {
					dinfo = DicomObjectToImage.getDicomImage(dicomObject, codec, requestReason);
				} catch (Exception e) {
					logger.error("Loaded invalid file : " + e, e);
					logger.error("Reason : dicomObj =  " + dicomObject);
					// Both failure paths return with the object marked invalid, and series data is
					// not decoded.
					if (e instanceof NoValidDicomObjectException) {
						logger.warn("PtolemaeusDecoderFacade.decode() failed:", e);
						isInvalid = true;
						return;
					}
					isInvalid = true;
					return;

				} catch (OutOfMemoryError error) {
					logger.error("PtolemaeusDecoderFacade.decode() failed:", error);
					isInvalid = true;
					LessMemoryException lessMemoryException = new LessMemoryException(error.getMessage());
					lessMemoryException.setDisplayMessage(true);
					throw lessMemoryException;
				}
			}
		}

		// is this a RT Dose object?
		isRTDoseObject = "1.2.840.10008.5.1.4.1.1.481.2".equals(sopClassUID) && createImageFromObject;

		// ###################################################
		// DECODE SERIES INFORMATION
		// ###################################################

		decode_ImageOverlayState(dicomObject, codec);

		// Patient-information decode
		decode_Patient(dicomObject);

		// Series-information decode
		decode_SeriesInformation(dinfo, dicomObject);

		// check the series limitations
		if (checkSeriesInformation(dicomObject) == false) {
			// stop the decoding because a presentation-state or key image object has been found
			return;
		}

		// registration objects and CSI bookmarks are not decoded further
		if ((!"REG".equals(dinfo.modality)) && dicomObject.existsDicomElement(DicomTagNames.TAG_visusCSIBookmark) == false) {

			// ###################################################
			// DECODE IMAGE INFORMATION
			// ###################################################

			// Patient orientation information
			decode_Orientation(dicomObject);

			// additional MPEG decoding
			checkMPEG(dicomObject);

			// skip only when the object is no-pixel and the default image has been created
			if (dicomObject.getImageModule().isVisusNoPixelFlag() || !isDefaulCreatedImageObject) {
				decode_ImageInformation(dicomObject);
			}

			// StudyDate/StudyTime
			decodeStudyDateTime(dicomObject);

			// Pixel spacing is stored only when both parsed values differ from -1, which marks an
			// unknown spacing.
			if (RKM_STORE_PIXSPC) {
				// get parsed pixelspacing
				double psx = dinfo.getOriginalImageStateModel().getPixelDataState().getPixelSpacingX();
				double psy = dinfo.getOriginalImageStateModel().getPixelDataState().getPixelSpacingY();
				if ((psx != -1.0) && (psy != -1.0)) {
					dicomObject.insertDicomElement(new ValueRepDS(DicomTagNames.TAG_visusRKMParsedPixelSpacing, new double[] { psx, psy }));
				}
			}

			// set RT Flag
			dinfo.setRT(ModalityType.isRT(modality));

			// check if this image was once created by the viewer
			dinfo.setCurrentJiveXCreated(imageCreatedByViewer);

		}
	}

	/**
	 * Replaces dinfo with a 256x256 text image of the title on a white background, keyed by the
	 * SOP instance UID.
	 */
	protected void createSRTextImage(DicomObject dicomObject, String titleText) {

		dinfo = DicomInformationCreator.createSRTextImage(getBiggerHTMLText(titleText), 256, 256, dicomObject.getSOPCommonModule().getSOPInstanceUID(), Color.white);

	}

	/**
	 * Decoding of a visible light image contained inside a dicom file
	 * 
	 * @param dicomObject
	 * @return dicominformation with the representant image
	 */
	private DicomInformation decodeVLVideo(DicomObject dicomObject) {
		// Icon image decoding is tried first unless disabled by configuration. A failure there
		// falls back to the symbol image below.
		if ((!IGNORE_ICON_IMAGE_SEQUENCE) && dicomObject.existsSequence(DicomTagNames.TAG_iconImageSequence)) {
			try {
				dinfo = DicomInformationCreator.createImageFromIconSequence(dicomObject);
			} catch (Exception e) {
				logger.warn("Could not decode IconImageSequence: ", e);
			}
		}

		// When preview data exists no symbol image is built. The method then returns whatever
		// dinfo already holds, possibly null, and the caller skips the branch on null.
		if ((dinfo == null) && (dicomObject.getImageModule().hasVisusPreviewData() == false)) {
			// retrieve sopclass name
			String sopClass = dicomObject.getSOPCommonModule().getSOPClassUID();
			String sopClassName = AbstractSyntaxNames.instance().getCodeValue(sopClass);
			if (sopClassName == null) {
				sopClassName = "DICOM Visible Light Video";
			}

			dinfo = DicomInformationCreator.createIconTextImage(getBiggerHTMLText(sopClassName), "/com/fenvonor/resources/dicomTk/video_symbol.gif", 256, 256, dicomObject.getSOPCommonModule().getSOPInstanceUID(), Color.white);
		}
		return dinfo;
	}

	/**
	 * Special for PDF support
	 */
	private DicomInformation decodePDFObject(DicomObject dicomObject) {
		// With a preview frame, the preview is copied into the pixel data and dinfo is not changed
		// here. The returned value may then be null, and the caller treats null as "no special
		// image".
		if (dicomObject.existsDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame)) {
			// copy "external" preview data to image
			dicomObject.getImageModule().copyVisusPreviewDataToPixelData();
		} else {
			// no preview -> decode image from PDF
			if ((NO_PDF_DECODING == false) && dicomObject.existsDicomElement(DicomTagNames.TAG_encapsulatedDocument)) {
				try {
					// PDF pages are rendered into at most 1024x1024. If rendering fails or is
					// disabled, the symbol image below is used.
					dinfo = DicomInformationCreator.createPDFImageInformation(dicomObject, 1024, 1024, ENABLE_MULTIFRAME_PDF);
				} catch (CommonDicomException e) {
					// ok -> could not decode PDF - continue
					logger.warn("Could not decode PDF object:" + e.getMessage());
				}
			}

			if (dinfo == null) {
				dinfo = DicomInformationCreator.createIconTextImage(getBiggerHTMLText("Encapsulated PDF Storage"), "/com/fenvonor/resources/dicomTk/pdf_symbol.gif", 256, 256, dicomObject.getSOPCommonModule().getSOPInstanceUID(), Color.white);
			}

			// disable windowing
			dinfo.isWindowable = false;
		}
		return dinfo;
	}

	/**
	 * Method to get an Image containing the text from a SR
	 */
	private boolean decodeSRObject(DicomObject dicomObject) {
		SRReportGeneratorInterface srReportGenerator = SRReportGeneratorFactory.getGenerator(new SRContentRootNode(dicomObject));

		String text = "";
		try {
			// The report is rendered with white background and black text colours; a generator
			// failure yields a fixed message instead.
			text = srReportGenerator.getReportText(true, "FFFFFF", "000000");
		} catch (Exception e) {
			// there's an unknown Error - create display text
			text = "Unreadable DICOM Structured Report";
		}
		dinfo = DicomInformationCreator.createSRTextImage(text, 512, 512, dicomObject.getSOPCommonModule().getSOPInstanceUID(), Color.black);
		dinfo.dicomObj = dicomObject;
		// no processing (different display style)
		dinfo.useNormalImageProcessing = false;

		// set SR-flags for DicomInformation
		dinfo.setSR(true);
		// SR is not active
		dinfo.setSRActive(false);

		// no windowing for SR images
		dinfo.isWindowable = false;

		// remember that this is a SR now
		isStructuredReport = true;
		// The breast imaging check runs on every SR, and its result is copied to dinfo so
		// consumers see it without the decoder.
		isBreastSRObject = new SRBreastImaging(dicomObject).isBreastImagingReport();

		dinfo.isBreastImageSR = isBreastSRObject;

		// Study date is decoded here because SR objects do not reach the image decoding block that
		// would otherwise do it.
		decodeStudyDateTime(dicomObject);

		return true;

	}

	/**
	 * This method fills all patient specific data
	 */
	public void decode_Patient(DicomObject dicomObject) {
		// Patient
		PatientModule pm = dicomObject.getPatientModule();

		// patientname
		PersonName pn = pm.getPatientName();

		// Patient decoding may run before dinfo has a DicomObject. It then attaches the given one,
		// because the identifier below reads the patient ID through dinfo.dicomObj.
		if (dinfo.dicomObj == null) {
			dinfo.dicomObj = dicomObject;
		}

		if (pn != null) {
			dinfo.patientName = pn.format(DicomElementFormaterFactory.getDicomElementFormater().getPersonNamePattern());
		}
		// A null or empty formatted name is replaced with the placeholder. The identifier below is
		// then built from the placeholder.
		if (dinfo.patientName == null) {
			dinfo.patientName = "ANONYMOUS PATIENT";
		} else if (dinfo.patientName.equals("")) {
			dinfo.patientName = "ANONYMOUS PATIENT";
		}

		// patientBirthdate
		ValueRepDA patientBirthdate = (ValueRepDA) dicomObject.getDicomElement(BaseDicomTagNames.TAG_patientsBirthDate);

		try {
			if (patientBirthdate != null) {
				// get formated date - not calendar
				dinfo.patientBirthdate = DicomElementFormaterFactory.getDicomElementFormater().formatError(patientBirthdate, 0);
			}
		} catch (Exception e) {
			logger.error("decode().patientBirthdate failed:" + e, e);
		}

		// The birthdate is never left null, so identifier resolution always receives a string.
		if (dinfo.patientBirthdate == null) {
			dinfo.patientBirthdate = "";
		}

		// optimized patient identifier
		dinfo.setJivePatientIdentifier(PatientIdentifierResolver.getPatientIdentifier(dinfo.dicomObj.getPatientModule().getPatientID(), dinfo.patientName, dinfo.patientBirthdate));

		pm = null;

	}

	/**
	 * This method fills all series-specific data
	 */
	public static void decode_SeriesInformation(DicomInformation dinfo, DicomObject dicomObject) {
		// series
		SeriesModule sm = dicomObject.getSeriesModule();
		// seriesUID
		dinfo.seriesUID = sm.getSeriesInstanceUID();
		if (dinfo.seriesUID == null) {
			// Missing UIDs get placeholder strings, so later code can compare UIDs without null
			// checks.
			dinfo.seriesUID = "null-UID";
		}

		// modality
		dinfo.modality = sm.getModality();
		// The literal string "null" is treated like a missing modality.
		if ((dinfo.modality == null) || (dinfo.modality.equalsIgnoreCase("null"))) {
			dinfo.modality = "";
		}

		// seriesnumber
		dinfo.seriesNumber = sm.getSeriesNumber();

		// this is the description, not bodypart examined
		dinfo.seriesDescription = sm.getSeriesDescription();
		if (dinfo.seriesDescription == null) {
			dinfo.seriesDescription = "";
		}
		// /////////// STUDY_Description
		dinfo.studyDescription = dicomObject.getStudyModule().getStudyDescription();
		if (dinfo.studyDescription == null) {
			dinfo.studyDescription = "";
		}
		// study
		StudyModule stm = dicomObject.getStudyModule();
		// studyUID
		dinfo.studyUID = stm.getStudyInstanceUID();
		if (dinfo.studyUID == null) {
			dinfo.studyUID = "null-UID";
		}

		// image
		ImageModule im = dicomObject.getImageModule();
		// generate image-number from the image-number and the
		// acquisition-number
		dinfo.imageNumber = im.getImageNumber();
		// Acquisition number is weighted by 10000, e.g. image 5 of acquisition 3 gives 30005.
		// Image numbers of 10000 or more overlap with the next acquisition.
		dinfo.imageNumber += (im.getAquisitionNumber() * 10000);

		dinfo.setSopInstanceUID(im.getSOPInstanceUID());
		if (dinfo.getSopInstanceUID() == null) {
			dinfo.setSopInstanceUID("NOUID!");
		}
		dinfo.sopClassUID = im.getSOPClassUID();

		sm = null;
	}

	/**
	 * checks for presentation states and key image objects
	 * 
	 * @return false if the decoding has to be stopped
	 */
	public boolean checkSeriesInformation(DicomObject dicomObject) {

		// Returning false makes decode stop before orientation, MPEG and image information are
		// filled. Both object types are reported as invalid.
		if ((dinfo.modality != null) && dinfo.modality.equals("PR")) {
			// a presentation-state has been found
			isInvalid = true;
			isPresentationState = true;
			return false;
		} else if ((dinfo.modality != null) && dinfo.modality.equals("KO")) {
			// a key-images-object has been found

			isInvalid = true;
			isKeyImageObject = true;
			return false;
		}

		return true;
	}

	/**
	 * special MPEG-code
	 * 
	 * @throws InvalidDataException
	 * @throws NoValidValueIndexException
	 */
	protected void checkMPEG(DicomObject dicomObject) throws NoValidValueIndexException, InvalidDataException {

		if ((dicomObject == null) || (dicomObject.getParsedTransferSyntax() == null)) {
			return;
		}

		boolean isMPEGTransferSyntax = TransferSyntaxValues.isMPEGTransferSyntax(dicomObject.getParsedTransferSyntax().getTransferSyntaxString());

		// image
		ImageModule im = dicomObject.getImageModule();

		// Either an MPEG transfer syntax or MPEG data in the image module marks the image as MPEG.
		if (isMPEGTransferSyntax || im.hasVisusMPEGData()) {
			dinfo.isMPEG = true;
		}

		// reduced object referencing an MPEG-object
		if (im.isReducedMPEGObject()) {
			dinfo.isMPEG = true;
			dinfo.isMPEGReference = true;
		}
	}

	/**
	 * this method fills all image-properties into the DicomInformation
	 * 
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 */
	protected void decode_ImageInformation(DicomObject dicomObject) throws NoValidValueIndexException, InvalidDataException {

		ImageModule im = dicomObject.getImageModule();
		ImagePlaneModule imagePlaneModule = dicomObject.getImagePlaneModule();

		PixelDataState pixelDataState = dinfo.getOriginalImageStateModel().getPixelDataState();

		// ##############################################
		// image plane:
		if (imagePlaneModule.hasImagePlane()) {
			try {
				dinfo.setFrameOfReferenceUID(imagePlaneModule.getFrameOfReferenceUID());

				dinfo.setImagePlane(ImagePlaneUtil.createImagePlane(imagePlaneModule, pixelDataState));

			} catch (Exception e) {
				logger.error("decode().imagePlane failed:" + e, e);
			}
		}

		// field of view:
		try {
			double[] f = new double[2];

			// Pixel spacing is in millimetres per DICOM, so dividing by 10 gives centimetres. For
			// example, 512 pixels at 0.7 mm give 35.84 cm.
			f[0] = (pixelDataState.getImageWidth()) * imagePlaneModule.getPixelSpacingX() / 10.0;
			f[1] = (pixelDataState.getImageHeight()) * imagePlaneModule.getPixelSpacingY() / 10.0;

			// cut to two decimals
			f[0] = (int) ((f[0] * 100)) / 100.0;
			f[1] = (int) ((f[1] * 100)) / 100.0;
			im.insertDicomElement(new ValueRepDS(DicomTagNames.TAG_visusFOV, f));
			if (logger.debugIsEnabled()) {
				logger.debug("created VISUS private DICOM Tag \"Field of View\" at " + DicomTagNames.TAG_visusFOV.toString() + ".");
			}
		} catch (Exception e) {
			// ok - this is no problem
		}

		// restore the original transfer syntax stored by DCMRED
		DicomElement originalTS = dicomObject.getDicomElement(DicomTagNames.TAG_visusDCMREDOriginalTS);
		if (originalTS != null) {

			try {
				String originalTransferSyntax = originalTS.getValueAsString(0);
				String dcmredTransferSyntax = "";

				// get current transfer syntax
				FileMetaHeader fmh = dicomObject.getFileMetaHeader();
				// The current transfer syntax is read from the file meta header when one exists,
				// otherwise from the dataset. The restored value is written back to the same
				// place.
				DicomElement dcmredTS = fmh != null ? fmh.getDicomElement(BaseDicomTagNames.TAG_transferSyntaxUID) : dicomObject.getDicomElement(BaseDicomTagNames.TAG_transferSyntaxUID);
				if (dcmredTS != null) {
					dcmredTransferSyntax = dcmredTS.getValueAsString(0);

				}

				// copy file meta header value
				if (fmh != null) {
					fmh.removeDicomElement(BaseDicomTagNames.TAG_transferSyntaxUID);
					fmh.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_transferSyntaxUID, originalTransferSyntax));
				} else {
					// remove existing attr
					dicomObject.removeDicomElement(BaseDicomTagNames.TAG_transferSyntaxUID);

					// copy attr
					dicomObject.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_transferSyntaxUID, originalTransferSyntax));

				}

				// debug copy process
				if (logger.debugIsEnabled()) {
					String msg = "Copying TransferSyntax value " + originalTransferSyntax + " from VISUS private TAG " + DicomTagNames.TAG_visusDCMREDOriginalTS.toString() + " to orginal TAG " + BaseDicomTagNames.TAG_transferSyntaxUID.toString();
					if (dcmredTransferSyntax.length() > 0) {
						msg += "; replacing original value " + dcmredTransferSyntax + ".";
					} else {
						msg += ".";
					}
					logger.debug(msg);
				}

			} catch (Exception e) {
				logger.info("decode().copyTS failed:" + e, e);
				// ok - this is no problem
			}

		}

		// add window presets to dicomInformation
		if (im.getNumberOfWindowPresets() > 0) {

			DicomWindow[] presets = new DicomWindow[im.getNumberOfWindowPresets()];

			for (int i = 0; i < presets.length; i++) {
				String expl = im.getWindowExplanationPreset(i);
				// Presets without an explanation are named "PRESET n" with n starting at 1. Longer
				// explanations are cut to 32 characters.
				if (expl == null) {
					expl = "PRESET " + (i + 1);
				}
				if (expl.length() > 32) {
					// clean explanation
					expl = expl.substring(0, 32);
				}
				double windowLevelPreset = im.getWindowLevelPreset(i);
				double windowWidthPreset = im.getWindowWidthPreset(i);

				// contrast correction for PT
				if ("PT".equals(im.getModality())) {
					double rescaleSlope = im.getRescaleSlopeCorrect();
					double rescaleIntercept = im.getRescaleInterceptCorrect();
					windowLevelPreset -= rescaleIntercept;
					windowLevelPreset /= rescaleSlope;
					windowWidthPreset /= rescaleSlope;
				}

				presets[i] = new DicomWindow(windowLevelPreset, windowWidthPreset, expl);
			}

			dinfo.setDicomWindowPresets(presets);
		}

		// ###########################################################
		// ########## DECODE AND CALCULATE DEFAULT WINDOW ############
		// ########## HANDLE NM, CT AND OTHERS ############
		DicomImagePixelStatus dicomImagePixelStatus = dinfo.getOriginalImageStateModel().getDicomImagePixelStatus();

		// Nuclear medicine images get ten extra presets after the decoded ones, from 100% down to
		// 10%. Only the upper bound is scaled, e.g. lower 0 and upper 1000 give upper 500 at 50%.
		// Both bounds are rounded to two decimals.
		if (ModalityType.isNucModality(dinfo.modality)) {
			// additional 10%-100% presets for Nuc-Modalities

			DicomWindow[] presets = dinfo.getDicomWindowPresets();
			DicomWindow[] newPresets = new DicomWindow[presets.length + 10];
			// copy existing presets
			System.arraycopy(presets, 0, newPresets, 0, presets.length);

			// calculate 10% - 100% presets
			DicomWindow windowRange = dicomImagePixelStatus.getWindowRange();
			int index = presets.length;
			for (int i = 100; i >= 10; i -= 10) {
				// get the original windowRange
				double lower = LUTProcessor.getWindowCenterLower(windowRange.getCenter(), windowRange.getWidth());
				double upper = LUTProcessor.getWindowCenterUpper(windowRange.getCenter(), windowRange.getWidth());

				upper = upper * (i / 100.0);
				lower = (int) Math.round(lower * 100.0) / 100.0;
				upper = (int) Math.round(upper * 100.0) / 100.0;

				DicomWindow w = new DicomWindow(LUTProcessor.getWindowCenterRange(lower, upper), LUTProcessor.getWindowWidthRange(lower, upper), i + "%");
				newPresets[index++] = w;
			}

			dinfo.setDicomWindowPresets(newPresets);

		}

		// use pixel range provided by VISUS DICOMpre data
		if (dinfo.isVisusNoPixelData()) {
			if (im.hasVisusPixelRange()) {
				PixelRange visusRange = im.getVisusPixelRange();
				PixelRange currentRange = dicomImagePixelStatus.getPixelRange();

				// this is a critical problem - print it as an error because it may cause strange results in the
				// viewer and more.
				if ((visusRange.getSmallest() == -1) && (visusRange.getLargest() == -1)) {
					logger.error("Invalid Visus Pixel Range stored in image! " + visusRange + " / uid:" + im.getSOPInstanceUID());
					logger.error(" - Parsed Pixel Range" + currentRange);
					logger.error(" - Original Pixel Range would be " + im.getSmallestPixelValue() + "/" + im.getLargestPixelValue());
				}

				// use the real min and max value for multiframe images
				if (im.isMultiframeImage() && ((currentRange.getSmallest() != -1) && (currentRange.getLargest() != -1))) {
					visusRange.setSmallest(Math.min(visusRange.getSmallest(), currentRange.getSmallest()));
					visusRange.setAfterSmallest(Math.min(visusRange.getAfterSmallest(), currentRange.getAfterSmallest()));
					visusRange.setBeforeLargest(Math.max(visusRange.getBeforeLargest(), currentRange.getBeforeLargest()));
					visusRange.setLargest(Math.max(visusRange.getLargest(), currentRange.getLargest()));
				}

				dicomImagePixelStatus.setPixelRange(visusRange);

				// binary image -> add a window preset for the binary range
				if ((visusRange.getSmallest() == 0) && (visusRange.getLargest() <= 1)) {
					DicomWindow[] presets = dinfo.getDicomWindowPresets();
					DicomWindow[] newPresets = new DicomWindow[presets.length + 1];
					// copy existing presets in new array
					System.arraycopy(presets, 0, newPresets, 1, presets.length);
					// get rescale slope and intercept
					double rescaleSlope = dicomObject.getImageModule().getRescaleSlopeCorrect();
					double rescaleIntercept = dicomObject.getImageModule().getRescaleInterceptCorrect();

					newPresets[0] = new DicomWindow(1.0 + rescaleIntercept, 2.0 * rescaleSlope);

					dinfo.setDicomWindowPresets(newPresets);

				}
			} else {
				logger.debug("No Visus Pixel Range available for image " + im.getSOPInstanceUID());
			}
		}

		// RGB Image
		if (dinfo.isRGB) {
			// set windowing of RGB images
			dicomImagePixelStatus.setDicomWindow(new DicomWindow(128.0, 256.0));
			dicomImagePixelStatus.setPixelRange(new PixelRange(0, 1, 255, 254));
		}

		// ##########################################################################
		// FOR IMAGES WITHOUT PRESETS CREATE A OPTIMAL WINDOW
		else if (!dinfo.hasPreset()) {
			// Without presets, 8-bit stored in 8-bit images use their full window range, and CT
			// uses a fixed center 45 and width 300. All others use the computed optimal window.
			if ((im.getBitsAllocatedAsInt() == 8) && (im.getBitsStoredAsInt() == 8)) {
				// 8/8 images use the image window range
				dicomImagePixelStatus.setDicomWindow(new DicomWindow(dicomImagePixelStatus.getWindowRange()));
			} else if ("CT".equals(dinfo.modality)) {
				// default parameter for CT images
				dicomImagePixelStatus.setDicomWindow(new DicomWindow(45.0, 300.0));
			} else {
				dicomImagePixelStatus.setDicomWindow(new DicomWindow(dicomImagePixelStatus.getOptimalWindowRange()));
			}
		}

		// ##########################################################################
		// ELSE SET AS DEFAULT FILLED PRESETS
		else {
			// The first preset is copied, so later window changes do not alter the preset list.
			DicomWindow newWindow = dinfo.getDicomWindowPreset(0).createCopy();

			dicomImagePixelStatus.setDicomWindow(newWindow);

		}

		// ##############################################
		// voiluts:
		int numberOfVoiLuts = im.getNumberOfVOILUTs();
		if (numberOfVoiLuts > 0) {
			// create VOIluts
			dinfo.voiluts = new VOILUTObject[numberOfVoiLuts];
			for (int i = 0; i < numberOfVoiLuts; i++) {
				dinfo.voiluts[i] = im.getVOILUTAsObject(i);
			}

			// set VoiLUT integrated
			dicomImagePixelStatus.setVOILUTIntegrated(dinfo.voiluts[0]);
		}

		// ##############################################
		// lossy compression ratio:
		GeneralImageModule gim = new GeneralImageModule(dicomObject.getDicomElementList());
		dinfo.setLossyCompressed(gim.isLossyCompression());

		if (gim.isLossyCompression()) {
			// lossy compressed images with a VISUS UID from this implementation
			// get the SOP instance UID of their source image
			if (UniqueIdentifier.isVISUSUID(dinfo.getSopInstanceUID()) && dicomObject.hasFileMetaHeader() && dicomObject.getFileMetaHeader().getImplementationClassUID() != null && dicomObject.getFileMetaHeader().getImplementationClassUID().equals("1.2.276.0.50.20000808.3.0")) {
				SOPCommon common = gim.getSourceImage();
				if (common != null) {
					dinfo.setSopInstanceUID(common.getSOPInstanceUID());
				}
			}
		}

		dinfo.setMammographyAttributes(MammographyTools.decodeMammoAttributes(dicomObject));

		if (dinfo.isTomosynthesis()) {
			// check if the frame orientation is inverted
			dinfo.tomoFrameAlignmentIsInverted = MammoOrientUtil.isTomosynthesisFrameOrientationInverted(dinfo);
		}

		// ##########################################################################
		// OCT images
		// ##########################################################################
		if (OphtalmicTools.getInstance().isModalityOCT(dicomObject)) {
			// check if OCT can be shown using current logic
			if (OphtalmicTools.getInstance().isCompatibleOCT(dicomObject)) {
				OphtalmicTools.getInstance().setOCTLaterality(dicomObject);

				// topLeftHandCorner informations for OCT frames
				OphtalmicTools.getInstance().setOCTViewTLHC(dinfo, dicomObject.getString(DicomTagNames.TAG_visusOCTLaterality));
			}
		}

		// ##########################################################################
		// mammo shutter
		// ##########################################################################
		// tag with sequence of presentationstate items
        DicomElement mammoShutterSQ = dicomObject.getDicomElement(DicomTagNames.TAG_visusMammoAutoShutterSQ);
        if (mammoShutterSQ != null) {
            // Only the first item of the shutter sequence is read.
            PresentationStateIOD psIOD = new PresentationStateIOD(((ValueRepSQ) mammoShutterSQ).getDicomElementList(0));
            MammoShutterModule mammoShutterModule = dinfo.getMammoShutterModule();
            int nShutter = psIOD.getNumberOfShutters();

            for (int s = 0; s < nShutter; s++) {
                String shutterShape = psIOD.getShutterShape(s);
                if (ShutterType.RECTANGULAR_SHUTTER.matchesDicomName(shutterShape)) {
                    // The rectangle is built from the edges as width = right - left and height =
                    // lower - upper, e.g. left 10 and right 110 give width 100.
                    Rectangle2D.Double rect = new Rectangle2D.Double(
                            psIOD.getShutterLeftVerticalEdge(), 
                            psIOD.getShutterUpperHorizontalEdge(), 
                            psIOD.getShutterRightVerticalEdge()- psIOD.getShutterLeftVerticalEdge(), 
                            psIOD.getShutterLowerHorizontalEdge() - psIOD.getShutterUpperHorizontalEdge()
                            );
                    mammoShutterModule.setShutterRect(rect);
                    
                } else if (ShutterType.POLYGONAL_SHUTTER.matchesDicomName(shutterShape)) {
                    // exchange x and y coordinate
                    double polyshutter_xy[] = psIOD.getVerticesOfThePolygonalShutter();
                    // Vertices are read in pairs, and each pair's two values are swapped, e.g.
                    // {10,20,30,40} becomes {20,10,40,30}.
                    double polyshutter_yx[] = new double[polyshutter_xy.length];
                    for (int i = 0; i < polyshutter_xy.length; i = i + 2) {
                        polyshutter_yx[i] = polyshutter_xy[i+1];
                        polyshutter_yx[i+1] = polyshutter_xy[i];
                    }
                    mammoShutterModule.setShutterPolyVertices(polyshutter_yx);
                }

            }
        }

		// ##########################################################################
		// for presentation state compatibility
		// ##########################################################################
		// shutter
		// check for shutterShape
		DicomElement shutterShape = dicomObject.getDicomElement(BaseDicomTagNames.TAG_shutterShape);
		if (shutterShape != null) {
			// SHUTTER EXIST
			// build an element list from the shutter elements so that the IOD can be used
			DicomElementList dicomElementList = new DicomElementList();

			// get all necessary tags
			DicomTag[] shutterTagNames = { BaseDicomTagNames.TAG_shutterShape, BaseDicomTagNames.TAG_shutterLeftVerticalEdge, BaseDicomTagNames.TAG_shutterRightVerticalEdge, BaseDicomTagNames.TAG_shutterUpperHorizontalEdge, BaseDicomTagNames.TAG_shutterLowerHorizontalEdge, BaseDicomTagNames.TAG_centerOfCircularShutter,
					BaseDicomTagNames.TAG_radiusOfCircularShutter, BaseDicomTagNames.TAG_verticesOfThePolygonalShutter, BaseDicomTagNames.TAG_shutterPresentationValue };
			for (int i = 0; i < shutterTagNames.length; i++) {
				DicomElement dicomElement = dicomObject.getDicomElement(shutterTagNames[i]);
				if (dicomElement != null) {
					dicomElementList.insertDicomElement(dicomElement);
				}
			}

			PresentationStateIOD psIOD = new PresentationStateIOD(dicomElementList);

			ShutterModule shutterModule = dinfo.getOriginalImageStateModel().getShutterModule();

			// copy shutter information
			int nShutter = psIOD.getNumberOfShutters();
			for (int s = 0; s < nShutter; s++) {
				String shutterShapeName = psIOD.getShutterShape(s);
				// check for valid shutter shapes

				if (shutterShapeName != null) {
					if (ShutterType.RECTANGULAR_SHUTTER.matchesDicomName(shutterShapeName)) {
						// check if all necessary tags are existent
						if (psIOD.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_shutterLeftVerticalEdge) && psIOD.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_shutterRightVerticalEdge) && psIOD.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_shutterUpperHorizontalEdge) && psIOD.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_shutterLowerHorizontalEdge)) {
							// createRectangularShutter
							shutterModule.setShutterRectangularExists(true);
							shutterModule.setShutterLeft(psIOD.getShutterLeftVerticalEdge());
							shutterModule.setShutterRight(psIOD.getShutterRightVerticalEdge());
							shutterModule.setShutterUpper(psIOD.getShutterUpperHorizontalEdge());
							shutterModule.setShutterLower(psIOD.getShutterLowerHorizontalEdge());

							shutterModule.setRectShutterIsImageBased(true);
						} else {
							logger.warn("Ignoring embedded RECTANGULAR shutter because of missing DICOM elements for image:\n" + dinfo);
						}
					} else if (ShutterType.CIRCULAR_SHUTTER.matchesDicomName(shutterShapeName)) {
						// check if all necessary tags are existent
						if (psIOD.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_centerOfCircularShutter) && psIOD.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_radiusOfCircularShutter)) {
							// createCircularShutter
							shutterModule.setShutterCircularExists(true);
							shutterModule.setShutterCenter(psIOD.getCenterOfCircularShutterX(), psIOD.getCenterOfCircularShutterY());
							shutterModule.setShutterRadius(psIOD.getRadiusOfCircularShutter());

							shutterModule.setCircShutterIsImageBased(true);
						} else {
							logger.warn("Ignoring embedded CIRCULAR shutter because of missing DICOM elements for image:\n" + dinfo);
						}
					} else if (ShutterType.POLYGONAL_SHUTTER.matchesDicomName(shutterShapeName)) {
						// check if all necessary tags are existent
						if (psIOD.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_verticesOfThePolygonalShutter)) { // createPolygonalShutter

							shutterModule.setShutterPolygonalExists(true);
							shutterModule.setShutterPolyVertices(psIOD.getVerticesOfThePolygonalShutter());

							shutterModule.setPolyShutterIsImageBased(true);
						} else {
							logger.warn("Ignoring embedded POLYGONAL shutter because of missing DICOM elements for image:\n" + dinfo);
						}
					}

					// The presentation value is copied for every shutter with a known shape name,
					// including shutters skipped for missing elements.
					shutterModule.setShutterPresentationValue(psIOD.getShutterPresentationValue());
				}
			}
		}

		// ##########################################################################
		// for XA images
		// ##########################################################################
		String modality = dicomObject.getImageModule().getModality();
		if ((modality != null) && modality.equals("XA")) {

			DicomElement positionerPrimaryAngleElement = dicomObject.getDicomElement(BaseDicomTagNames.TAG_positionerPrimaryAngle);

			if (positionerPrimaryAngleElement != null) {
				// Only XA angles with at least one value get a description. Positive primary is
				// LAO and negative is RAO; positive secondary is Cranial and negative is Caudal.
				// Exactly zero gets both names.
				if (positionerPrimaryAngleElement.getValueMultiplication() > 0) {
					double positionerPrimaryAngle = positionerPrimaryAngleElement.getValueAsDouble();
					String description;
					if (positionerPrimaryAngle > 0) {
						description = "LAO";
					} else if (positionerPrimaryAngle < 0) {
						description = "RAO";
					} else {
						description = "LAO/RAO";
					}

					ValueRepSH xaPrimaryAngleDesc = new ValueRepSH(DicomTagNames.TAG_visusXAPositionerPrimaryAngleDescription, description);
					dicomObject.insertDicomElement(xaPrimaryAngleDesc);
				}
			}

			DicomElement positionerSecondaryAngleElement = dicomObject.getDicomElement(BaseDicomTagNames.TAG_positionerSecondaryAngle);

			if (positionerSecondaryAngleElement != null) {
				if (positionerSecondaryAngleElement.getValueMultiplication() > 0) {
					double positionerSecondaryAngle = positionerSecondaryAngleElement.getValueAsDouble();
					String description;
					if (positionerSecondaryAngle > 0) {
						description = "Cranial";
					} else if (positionerSecondaryAngle < 0) {
						description = "Caudal";
					} else {
						description = "Cranial/Caudal";
					}

					ValueRepSH xaSecondaryAngleDesc = new ValueRepSH(DicomTagNames.TAG_visusXAPositionerSecondaryAngleDescription, description);
					dicomObject.insertDicomElement(xaSecondaryAngleDesc);
				}
			}
		}

	}

	/**
	 * creates the study date and time information
	 * 
	 * @param dicomObject
	 */
	private void decodeStudyDateTime(DicomObject dicomObject) {
		String studyDateStr = dicomObject.getStudyModule().getStudyDate();
		if (studyDateStr != null) {
			if (studyDateStr.length() >= 0) {
				// get study date
				dinfo.studyDate = dicomObject.getStudyModule().getStudyDateAsDate();
			}
		}

		String studyTimeStr = dicomObject.getStudyModule().getStudyTime();

		// Time is merged only when a study date was decoded, and only when the time also parses to
		// a Date.
		if (dinfo.studyDate != null) {
			if (studyTimeStr != null) {
				if (studyTimeStr.length() >= 0) {
					// modify date by merging time
					Date tm = dicomObject.getStudyModule().getStudyTimeAsDate();
					if (tm != null) {
						dinfo.studyDate = PtolemaeusDecoderFacade.mergeDateAndTime(dinfo.studyDate, tm);
					}
				}
			}
		}
	}

	/**
	 * decodes the patient orientation from the image orientation or from the
	 * patient orientation element
	 * 
	 * @param dicomObject
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 */
	protected void decode_Orientation(DicomObject dicomObject) throws NoValidValueIndexException, InvalidDataException {

		// check if an imageOrientationPatient Tag exists
		boolean hasImageOrientationPatientInSharedSequence = false;

		// For multiframe images only the first shared functional group item and its first plane
		// orientation item are checked for Image Orientation (Patient).
		if (dinfo.isMultiFrame) {
			// get the sharedFunctionGroup and test if it contains an imageOrientationPatient Tag
			DicomElement sharedFunctionalGroupsSequence = this.dinfo.dicomObj.getDicomElement(DicomTagNames.TAG_sharedFunctionalGroupsSequence);
			if (sharedFunctionalGroupsSequence != null && sharedFunctionalGroupsSequence.getValueMultiplication() != 0) {
				DicomModule sharedFunctionalDicomElementList = new DicomModule(((ValueRepSQ) sharedFunctionalGroupsSequence).getSequenceItemAt(0).getDicomElementList());
				if (sharedFunctionalDicomElementList.existsDicomElement(BaseDicomTagNames.TAG_planeOrientationSequence)) {
					DicomElement planeOrientationSequence = sharedFunctionalDicomElementList.getDicomElement(BaseDicomTagNames.TAG_planeOrientationSequence);
					DicomModule planeOrientationDicomElementList = new DicomModule(((ValueRepSQ) planeOrientationSequence).getSequenceItemAt(0).getDicomElementList());
					if (planeOrientationDicomElementList.existsDicomElement(BaseDicomTagNames.TAG_imageOrientationPatient)) {
						hasImageOrientationPatientInSharedSequence = true;
					}
				}
			}
		}

		boolean hasImageOrientation = (dicomObject.getDicomElement(BaseDicomTagNames.TAG_imageOrientationPatient) != null);

		if (hasImageOrientation || hasImageOrientationPatientInSharedSequence) {
			try {

				// build PatientImageOrientation
				ImageCollection ic = new ImageCollection();
				ic.insertImage(dinfo);

				Vector3d[] v3f = PatientOrientationUtilities.calculateImageOrientationVectors(ic);

				// Orientation is computed from a one-image collection. Any failure leaves
				// patientOrientation null, so the fallback below runs.
				dinfo.patientOrientationStringList = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(v3f[0], v3f[1]);

				// build patientOrientation
				dinfo.patientOrientation = PatientOrientationUtilities.getPrincipalComponentsString(dinfo.patientOrientationStringList);

			} catch (Exception e) {
				// Could not calculate the patientImageOrientation String
			}
		}

		// check if the principle component string could be set from patient orientation
		if (dinfo.patientOrientation == null) {

			// use the patientOrientation tag only if it has two defined values
			String patientOrientation = null;
			if (dicomObject.getDicomElement(BaseDicomTagNames.TAG_patientOrientation) instanceof ValueRepCS) {
				ValueRepCS patOrient = (ValueRepCS) dicomObject.getDicomElement(BaseDicomTagNames.TAG_patientOrientation);
				// Patient Orientation is used only with exactly two defined values, which are
				// joined with a backslash, e.g. "A" and "F" give "A\F".
				if (patOrient != null && patOrient.getValueMultiplication() == 2) {
					if (StringTool.isDefined(patOrient.getValue(0)) && StringTool.isDefined(patOrient.getValue(1))) {
						patientOrientation = patOrient.getValue(0) + "\\" + patOrient.getValue(1);
					}
				}
			}

			// check if the decoded patient orientation string make sense
			if (patientOrientation != null) {

				String[] testStringArray = StringTool.createStringArray(patientOrientation, "\\");
				if (testStringArray.length != 0) {
					dinfo.patientOrientationStringList = PatientOrientationUtilities.getPatientOrientationStringFromOrientationString(patientOrientation);
					dinfo.patientOrientation = PatientOrientationUtilities.getPrincipalComponentsString(dinfo.patientOrientationStringList);
				}
			}
		}
	}

	/** Creates the image overlay state if overlays in group 6000 exist */
	protected void decode_ImageOverlayState(DicomObject dicomObject, CodecInformation ci) {
		// image might not be available!
		if (this.dinfo.dicomObj == null) {
			dinfo.dicomObj = dicomObject;
		}

		// Group 6000 overlays are turned into overlay state only when the codec asks for it.
		if (ci.isCalculateOverlay6000InImage() && this.dinfo.dicomObj.getImageModule().containsOverlaysIn6000()) {
			ImageOverlayState ios = new ImageOverlayState(dinfo,dinfo.getOriginalImageStateModel());
			dinfo.getOriginalImageStateModel().setImageOverlayState(ios);
		}
	}

	// #######################################################

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was valid
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was decoded as valid, else
	 *         <b>false</b>
	 */
	public boolean isValidDicomObject() {
		return !isInvalid;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was unviewable but valid
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was unviewable, else <b>false</b>
	 */

	public boolean isUnviewableData() {
		return isUnviewable;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was decoded and is a Presentation-State-Object
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was a Presentation-State or
	 *         <b>false</b> if not
	 */
	public boolean isPresentationState() {
		return isPresentationState;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was decoded and is a KeyImage-Object
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was a keyImage-Object or <b>false</b>
	 *         if not
	 */
	public boolean isKeyImageObject() {
		return isKeyImageObject;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was decoded and is a SR-Object
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was a SR or <b>false</b> if not
	 */
	public boolean isStructuredReport() {
		return isStructuredReport;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was decoded and is a RT Structure Set Object
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was a RT Structure Set Object else
	 *         <b>false</b>
	 */
	public boolean isRTStructureSetObject() {
		return isRTStructureSetObject;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was decoded and is a RT Dose Object
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was a RT Dose Object else <b>false</b>
	 */
	public boolean isRTDoseObject() {
		return isRTDoseObject;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject was decoded and is a RT Plan Object
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was a RT Plan Object else <b>false</b>
	 */
	public boolean isRTPlanObject() {
		return isRTPlanObject;
	}

	public boolean isVoxar3DState() {
		return isVoxar3DState;
	}

	public boolean isRegistrationObject() {
		return isRegistrationObject;
	}

	public boolean isCSIBookmark() {
		return isCSIBookmark;
	}

	/**
	 * Method to get a text
	 * 
	 * @param text
	 * @return text as html text
	 */
	private String getBiggerHTMLText(String text) {
		// Wraps the text centered with font size 6 for the placeholder images.
		return "<center><font size=6>" + text + "</font></center>";
	}

	/**
	 * Instancemethod
	 * <p>
	 * Clears the pixel data of the decoded dicom object
	 * </p>
	 */
	public void clear() {
		// dicomObject == null means dicomObject was invalid & never decoded
		if (dinfo != null && dinfo.dicomObj != null && dinfo.getCurrentImageStateModel().getPixelDataState().isAllFrameDecoded()) {

			DicomElement pixels = dinfo.dicomObj.getDicomElement(BaseDicomTagNames.TAG_pixelData);

			if (pixels != null && pixels.valueIsByteArrayType()) {
				ValueRepOB pixel = (ValueRepOB) pixels;
				pixel.setValue(nullByteArray);
			} else {
				if (pixels instanceof ValueRepOW) {
					ValueRepOW pixel = (ValueRepOW) pixels;
					pixel.setValue(nullShortArray);
				}
			}
		}
	}

	/**
	 * Instancemethod
	 * <p>
	 * Returns a created DicomInformation
	 * </p>
	 */
	public DicomInformation getDicomInformation() {
		return dinfo;
	}

	/**
	 * some of the SOP classes are not visualizeable
	 */
	public static boolean isVisualizableSOPClass(String sopClass) {
		// A null SOP class counts as visualizable. Only the UIDs listed here are rejected.
		if (sopClass == null) {
			return true;
		}
		if (sopClass.equals("1.2.840.10008.1.3.10")) {
			return false;// MEDIA_STORAGE_DIRECTORY
		}
		if (sopClass.equals("1.2.840.10008.3.1.2.1.1")) {
			return false;
		}
		if (sopClass.equals("1.2.840.10008.3.1.2.1.4")) {
			return false;
		}
		if (sopClass.equals("1.2.840.10008.3.1.2.2.1")) {
			return false;
		}
		if (sopClass.equals("1.2.840.10008.3.1.2.3.1")) {
			return false;
		}
		if (sopClass.equals("1.2.840.10008.3.1.2.3.2")) {
			return false;
		}

		return true;
	}

	/**
	 * Instancemethod
	 * <p>
	 * Checks if the dicomObject is a Structured-Report for Breast-Imaging.
	 * </p>
	 * <p>
	 * This method is not synchronized
	 * </p>
	 * 
	 * @return <b>true</b> if DicomObject was a Breast Imaging SR or
	 *         <b>false</b> if not.
	 */
	public boolean isBreastSRObject() {
		return isBreastSRObject;
	}

	/**
	 * This method creates a decoder for the given byte-stream
	 * representing a DICOM object.
	 * 
	 * @return a decoder containing all relevant information of
	 *         the decoded DICOM object found in the given byte stream
	 */
	public static final PtolemaeusDecoderFacade getDefaultDecodedImageForViewer(byte[] byteStream) throws Exception {
		return getDefaultDecodedImageForViewer(byteStream, null);
	}

	/**
	 * This method creates a decoder for the given byte-stream
	 * representing a DICOM object.
	 * <p>
	 * This method allows to specify pixelRange values for a more optimized image
	 * decompression
	 * </p>
	 * 
	 * @return a decoder containing all relevant information of
	 *         the decoded DICOM object found in the given byte stream
	 */
	public static final PtolemaeusDecoderFacade getDefaultDecodedImageForViewer(byte[] byteStream, int[] preCalculatedPixelRange) throws Exception {
		return getDefaultDecodedImageForViewer(byteStream, null, preCalculatedPixelRange);
	}

	/**
	 * This method creates a decoder for the given byte-stream
	 * representing a DICOM object.
	 * <p>
	 * This method allows to specify pixelRange values for a more optimized image
	 * decompression
	 * </p>
	 * <p>
	 * This method allows to change DICOM elements before an image gets created
	 * </p>
	 * 
	 * @return a decoder containing all relevant information of
	 *         the decoded DICOM object found in the given byte stream
	 */
	public static final PtolemaeusDecoderFacade getDefaultDecodedImageForViewer(byte[] byteStream, DicomDataChangeInterface changes, int[] preCalculatedPixelRange) throws Exception {

		// Viewer default: pixel data and group 6000 overlays are handled, and purging is allowed
		// for RV viewing without essential pixel data.
		CodecInformation codec = new CodecInformation();

		// constraints
		codec.setHandlePixelData(true);
		codec.setCalculateOverlay6000InImage(true);
		codec.setReducedColorMultiframe(true);
		codec.setHandeViewerFrames(true);
		codec.setReducedMultiFrame(false);

		// DataRequestInfo parameters
		DataRequestInformation dataRequestInformation = new DataRequestInformation();
		dataRequestInformation.setRequestingImageForViewingInRV(true);
		dataRequestInformation.setPixeldataIsEssential(false);
		dataRequestInformation.setCreateImageFromObject(true);
		dataRequestInformation.setAllowPurgingOfPixelData(true);

		// by default it is set to null
		if ((preCalculatedPixelRange != null) && (preCalculatedPixelRange.length == 4)) {
			codec.setPixelRange(preCalculatedPixelRange);
		}

		return new PtolemaeusDecoderFacade(byteStream, changes, codec, dataRequestInformation, RequestReason.REQUEST_REASON_UNKNOWN);

	}

	/**
	 * This method creates a decoder for the given byte-stream
	 * representing a DICOM object.
	 * 
	 * @return a decoder containing all relevant information of
	 *         the decoded DICOM object found in the given byte stream
	 */
	public static final PtolemaeusDecoderFacade getDefaultDecodedImageForServer(byte[] byteStream) throws Exception {

		// Same codec settings as the viewer variant, but purging is not enabled here, and no
		// change hook or pixel range is taken.
		CodecInformation codec = new CodecInformation();

		// constraints
		codec.setHandlePixelData(true);
		codec.setCalculateOverlay6000InImage(true);
		codec.setReducedColorMultiframe(true);
		codec.setHandeViewerFrames(true);
		codec.setReducedMultiFrame(false);

		// DataRequestInfo parameters
		DataRequestInformation dataRequestInformation = new DataRequestInformation();
		dataRequestInformation.setRequestingImageForViewingInRV(true);
		dataRequestInformation.setPixeldataIsEssential(false);
		dataRequestInformation.setCreateImageFromObject(true);

		return new PtolemaeusDecoderFacade(byteStream, codec, dataRequestInformation);

	}

	/**
	 * Returns the first argument with the time components replaced with the second argument's
	 * time.
	 *
	 * @param date the Date
	 * @param time the Date representing the time
	 * @return a new date with date and time information set together
	 */
	public static Date mergeDateAndTime(Date date, Date time) {

		// The calendars use the default time zone, so the merged hour, minute, second and
		// millisecond are those of the second argument as seen in that zone.
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		Calendar t = Calendar.getInstance();
		t.setTime(time);

		c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
		c.set(Calendar.SECOND, t.get(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));

		return c.getTime();
	}

	/**
	 * @return true if this images was created by the JiveXViewer in any time
	 */
	public boolean isImageCreatedByViewer() {
		return imageCreatedByViewer;
	}

	/**
	 * @param imageCreatedByViewer set if this images was ever created by the JiveXViewer
	 */
	public void setImageCreatedByViewer(boolean imageCreatedByViewer) {
		this.imageCreatedByViewer = imageCreatedByViewer;
	}
}
