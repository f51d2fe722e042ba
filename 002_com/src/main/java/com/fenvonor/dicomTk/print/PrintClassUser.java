package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PresentationLUTModule;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.dimse.CRequest;
import com.fenvonor.dicomTk.dimse.CResponse;
import com.fenvonor.dicomTk.dimse.DicomMessage;
import com.fenvonor.dicomTk.dimse.DicomServiceClassException;
import com.fenvonor.dicomTk.dimse.DimseClassUser;
import com.fenvonor.dicomTk.dimse.DimseStatus;
import com.fenvonor.dicomTk.dimse.NActionRQ;
import com.fenvonor.dicomTk.dimse.NCreateRP;
import com.fenvonor.dicomTk.dimse.NCreateRQ;
import com.fenvonor.dicomTk.dimse.NDeleteRQ;
import com.fenvonor.dicomTk.dimse.NEventReportRP;
import com.fenvonor.dicomTk.dimse.NEventReportRQ;
import com.fenvonor.dicomTk.dimse.NGetRP;
import com.fenvonor.dicomTk.dimse.NGetRQ;
import com.fenvonor.dicomTk.dimse.NSetRQ;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.dicomTk.util.replace.DicomObjectStringReplacer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.RangeSelectedInt;
import com.fenvonor.tools.util.set.SelectedSet;

import java.util.Vector;

/**
 * Client of Print Service Class implementaion. An Instance of this class acts as a
 * Service Class user of the Basic Grayscale Print Management Meta SOP Class
 * (1.2.840.10008.5.1.1.9) or the Basic Color Print Management Meta SOP Class
 * (1.2.840.10008.5.1.1.18), and optionally of the Presentation LUT SOP Class
 * (1.2.840.10008.5.1.1.23) and the Basic Annotation Box SOP Class
 * (1.2.840.10008.5.1.1.15).</BR>
 * A configured list of all supported properties of the printer must be delivered.
 * 
 * <p>A simple valid print job looks like:
 * <blockquote><pre>
 * openSession( patientStudyObject);
 * printImage(ImageBoxPixelPresentationModule);
 * closeSession();
 * </pre></blockquote>
 * 
 */

public class PrintClassUser extends DimseClassUser
{
	/**
	 * This is the Action Type ID sent in the film box N-ACTION.
	 */
	public static final int ACTION_TYPE_ID_1 = 1;
	protected Logger logger = LoggerFactory.getInstance("Dicom.Communication.Dimse.Print");
	private PresentationContext usedMetaSOPContext;
	private int numberOfFreeImageBoxes = 0;
	/**
	 * The zero-based index of the next image box in the open film box.
	 */
	private int currentImageBoxeNumber = 0;
	private SOPCommon sessionSOPCommon = null;
	private SOPCommon filmBoxSOPCommon = null;
	/**
	 * The N-CREATE response of the last film box. It is the source of the image box and annotation
	 * box UIDs.
	 */
	private BasicFilmBoxRelationShipModule lastBasicFilmBoxRelationShipModule;
	private Vector<BasicAnnotationPresenationModule> basicAnnotationPresenationModuleList;
	/**
	 * This is null when the Basic Annotation Box SOP class was not accepted.
	 */
	private PresentationContext annotationPresentationContext = null;
	private boolean colorPrintSupport = false;

	private PresentationLUTModule presentationLUTModule;
	/**
	 * This is null until createPresentationLUT creates a LUT.
	 */
	private SOPCommon currentPresentationLutSOPCommon = null;
	private PrinterPropertyList printerPropertyList;

	/**
	 * Constructs a Print Service Class User.
	 * 
	 * @param host
	 *            remote host.
	 * @param port
	 *            remote port.
	 * @param callingAETitle
	 *            my AE Title.
	 * @param calledAETitle
	 *            destination AE Title.
	 * @param maxPDUSize
	 *            Maximum PDU size used for implementing this Service Class.
	 * @param printerPropertyList
	 *            Configured or retrieved properties of the remote.
	 * @param listPresentationContext
	 *            A list of Presentation Context which contains all needed Meta sop
	 */
	public PrintClassUser(String host, int port,
			String callingAETitle, String calledAETitle, int maxPDUSize,
			PrinterPropertyList printerPropertyList,
			ListPresentationContext listPresentationContext)
	{
		super(host, port, callingAETitle,
				calledAETitle, maxPDUSize, listPresentationContext);
		this.printerPropertyList = printerPropertyList;
	}

	/**
	 * Constructs a Print Service Class User. Creates a minimum list of needed
	 * Presentation Context in dependening the capabiltys of the Printer.
	 * 
	 * @param host
	 *            remote host.
	 * @param port
	 *            remote port.
	 * @param callingAETitle
	 *            my AE Title.
	 * @param calledAETitle
	 *            destination AE Title.
	 * @param maxPDUSize
	 *            Maximum PDU size used for implementing this Service Class.
	 * @param printerPropertyList
	 *            Configured or retrieved properties of the remote.
	 */
	public PrintClassUser(String host, int port,
			String callingAETitle, String calledAETitle, int maxPDUSize,
			PrinterPropertyList printerPropertyList)
	{
		super(host, port, callingAETitle,
				calledAETitle, maxPDUSize,
				createListPresentationContext(printerPropertyList));
		this.printerPropertyList = printerPropertyList;
	}

	/**
	 * This is static because it is evaluated inside the super(...) call, before the instance
	 * exists.
	 */
	private final static ListPresentationContext createListPresentationContext(
			PrinterPropertyList printerPropertyList)
	{
		return createListPresentationContext(
				printerPropertyList.isSupportsGrayscalePrint(),
				printerPropertyList.isSupportsColorPrint(),
				printerPropertyList.isSupportsPresentationLUT(),
				printerPropertyList.isSupportsBasicAnnotationBoxSOPClass());
	}

	/**
	 * Creates a lit of Presentation Context, needed for the configured Print
	 * Scenario.
	 * 
	 * @param useGrayscale
	 *            if Grayscale Print is needed.
	 * @param useColor
	 *            if Color Print Management will be used.
	 * @param usePresentationLUT
	 *            if Presentation LUT Management is needed.
	 * @param useAnnotations
	 *            if Basic Annotations must be used.
	 * @return ListPresentationContext The list if valid Presentation Context,
	 *         for the Configured Printer Properties.
	 */
	public final static ListPresentationContext createListPresentationContext(
			boolean useGrayscale, boolean useColor,
			boolean usePresentationLUT, boolean useAnnotations)
	{
		// Each context is added only when its flag is set. If every flag is false, the list is
		// empty.
		ListPresentationContext list = new ListPresentationContext();

		if (useGrayscale)
		{
			list
					.addElement(PresentationContext
							.getPresentationContext("1.2.840.10008.5.1.1.9"));
		}
		if (useAnnotations)
		{
			list
					.addElement(PresentationContext
							.getPresentationContext("1.2.840.10008.5.1.1.15"));
		}
		if (usePresentationLUT)
		{
			list
					.addElement(PresentationContext
							.getPresentationContext("1.2.840.10008.5.1.1.23"));
		}
		if (useColor)
		{
			list
					.addElement(PresentationContext
							.getPresentationContext("1.2.840.10008.5.1.1.18"));
		}
		return list;
	}

	/**
	 * Establishes the Association to the remote host. Is Annotation Presentation
	 * Context negotiated,this context is stored.
	 * 
	 * @param timeOut
	 *            The timeout Value for Socket Operations in ms.
	 * @return int 
	 *            Status of the connection.
	 */
	@Override
	public int connect(int timeOut) throws DicomULException
	{

		// The accepted contexts are inspected only when the association succeeds (0).
		// annotationPresentationContext stays null if Basic Annotation Box was not accepted. Once
		// color is accepted, colorPrintSupport stays true, because the code shown only ever sets
		// it to true.
		int returnValue = super.connect(timeOut);
		if (returnValue == 0)
		{
			annotationPresentationContext = getAcceptedPresentationContextList()
					.search("1.2.840.10008.5.1.1.15");

			if (getAcceptedPresentationContextList()
					.search("1.2.840.10008.5.1.1.18") != null)
			{
				colorPrintSupport = true;
			}
		}

		return returnValue;
	}

	/**
	 * Establishes the Association to the remote host. Is Annotation Presentation
	 * Context negotiated,this context is stored.
	 * 
	 * @return int
	 *       Status of the connection.
	 */
	@Override
	public int connect() throws DicomULException
	{
		return this.connect(0);
	}

	/**
	 * Send a DIMSE Request and waitfor the expected Response. If a Event
	 * Report Request will be received from the remote, this request will be
	 * answered without any user interaction.</BR> Throws if the response is
	 * invalid or its status is failed.
	 * 
	 * @param request
	 *            DIMSE Request which will be send to the remote view of current
	 *            Association.
	 * @return DicomMessage DIMSE- CResponse
	 */
	private CResponse handleMessageSend(CRequest request)
			throws DicomServiceClassException, CommonDicomException
	{
		DicomMessage dicomMessage;

		sendDicomMessage(request, 0, -1, null);
		dicomMessage = receiveDicomMessage(false);

		// Event reports can arrive before the awaited response. Each one is answered with status
		// 0, echoing its message ID, SOP class, instance, event type and presentation context.
		// Reading then continues until a message arrives that is not an event report.
		while (dicomMessage instanceof NEventReportRQ)
		{
			NEventReportRQ eventRQ = (NEventReportRQ) dicomMessage;
			NEventReportRP reventRP;
			reventRP = new NEventReportRP(null, dicomMessage.getMessageId(),
					0, eventRQ
							.getAffectedSOPClassUID(), eventRQ
							.getAffectedSOPInstanceUID(), eventRQ
							.getEventTypeID(), eventRQ.getPresentationContext());
			sendDicomMessage(reventRP);
			dicomMessage = receiveDicomMessage(false);
		}

		// Only the first message that is not an event report is checked against the request; if
		// checkResult rejects it, the job stops with an exception.
		if (!request.checkResult(dicomMessage))
		{
			throw new DicomServiceClassException(
					"Received Invalid DIMSE.: " + dicomMessage.getDescription());
		}

		else
		{
			DimseStatus status = ((CResponse) dicomMessage).getStatus();
			if (!status.isSuccess())
			{
				String msg = "\nReceived Dimse Status: " + status + "\n Request was:\n"
						+ request.toStringIncludingDataSet() + "\n Response was:\n"
						+ dicomMessage.toStringIncludingDataSet();
				// Only failed statuses throw. Warning and other non-success statuses are logged,
				// and the response is still returned to the caller.
				if (status.isFailed())
				{
					logger.error(msg);
					throw new DicomServiceClassException(msg);
				}
				else
				{
					logger.warn(msg);
				}
			}
			return (CResponse) dicomMessage;
		}
	}

	/**
	 * Opens a print session.
	 * 
	 * @param dicomObject
	 *            - DICOM Object which contains the reference Information of a
	 *            Patient or Study.
	 */
	public void openSession(DicomObject dicomObject)
			throws DicomServiceClassException, CommonDicomException
	{
		// Color is used whenever the color meta SOP class was accepted; grayscale is used only
		// otherwise. This needs connect to have run first, and it throws if the chosen meta
		// context was not negotiated.
		if (colorPrintSupport == false)
		{
			usedMetaSOPContext = getAcceptedPresentationContextList()
					.search("1.2.840.10008.5.1.1.9");

			if (usedMetaSOPContext == null)
			{
				throw new DicomServiceClassException(
						"Presentation Context for: "
								+ AbstractSyntaxNames
										.instance()
										.getCodeValue("1.2.840.10008.5.1.1.9")
								+ " not found. Plese check if the PRINTSCP supports this SOP Class and if this SOP Class is configured.");
			}
		}
		else
		{
			usedMetaSOPContext = getAcceptedPresentationContextList()
					.search("1.2.840.10008.5.1.1.18");

			if (usedMetaSOPContext == null)
			{
				throw new DicomServiceClassException(
						"Presentation Context for: "
								+ AbstractSyntaxNames
										.instance()
										.getCodeValue("1.2.840.10008.5.1.1.18")
								+ " not found. Plese check if the PRINTSCP supports this SOP Class and if this SOP Class is configured.");
			}
		}

		// The order matters. The Presentation LUT must exist before the film session, because
		// createFilmSession and createFilmBox reference currentPresentationLutSOPCommon.
		getPrinter();
		createPresentationLUT();
		createFilmSession(dicomObject);
	}

	/**
	 * Print a Image. If no Film Box is open a new one will created.
	 * 
	 * @param module
	 *            The Module with all needed Information about the Image to
	 *            print.
	 */
	public void printImage(ImageBoxPixelPresentationModule module)
			throws DicomServiceClassException, CommonDicomException
	{
		// If no film box is open, create a new one.
		if (numberOfFreeImageBoxes == 0)
		{
			numberOfFreeImageBoxes = createFilmBox();
			if (annotationPresentationContext != null
					&& basicAnnotationPresenationModuleList != null)
			{
				// Annotations are sent once per film box, right after it is created. This happens
				// only when the annotation context was accepted and a list was set.
				sendAnnotations(basicAnnotationPresenationModuleList);
			}
			currentImageBoxeNumber = 0;
		}
		// The index is zero-based and advances by one per image. setImageBox turns it into a
		// 1-based position.
		setImageBox(currentImageBoxeNumber++, module);
		numberOfFreeImageBoxes--;
		// The film box is printed and deleted as soon as its last image box is filled. For
		// example, if a film box references 4 image boxes, the 4th printImage call prints it and
		// the 5th call creates a new one.
		if (numberOfFreeImageBoxes == 0)
		{
			actionFilmBox();
			deleteFilmBox();
		}
	}

	/**
	 * Close a Session.
	 */
	public void closeSession() throws DicomServiceClassException,
			CommonDicomException
	{
		// A partially filled film box is still printed; its remaining image boxes are left unset.
		// Film boxes are removed before the session, and the session before the Presentation LUT
		// that it may reference.
		if (numberOfFreeImageBoxes != 0)
		{
			actionFilmBox();
			deleteFilmBox();
			numberOfFreeImageBoxes = 0;
		}
		deleteFilmSession();
		deletePresentationLUT();
	}

	/**
	 * Sends a N-GET Request for the Printer SOP Instance and waitfor the
	 * expected Response. If a Event Report Request will be received from the
	 * remote, this request will be answered without any user interaction.
	 * 
	 * @return NGetRP The Response of the remote.
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	protected NGetRP getPrinter() throws DicomServiceClassException,
			CommonDicomException
	{
		// N-GET of the Printer SOP class on its well-known instance, with no attribute list, sent
		// through the meta SOP context chosen in openSession.
		NGetRQ get = new NGetRQ(getMessageID(),
				"1.2.840.10008.5.1.1.16",
				"1.2.840.10008.5.1.1.17", null,
				usedMetaSOPContext);

		return (NGetRP) handleMessageSend(get);
	}

	/**
	 * Creates a basic film session for printing.
	 * 
	 * @param dicomObject
	 *            - DICOM Object which contains the reference Information
	 * @return NCreateRP Response of the remote.
	 * @throws CommonDicomException
	 *             if the print job failed.
	 */
	public NCreateRP createFilmSession(DicomObject dicomObject)
			throws CommonDicomException
	{

		BasicFilmSessionPresenationModule module = new BasicFilmSessionPresenationModule();

		// The number of copies defaults to 1 when no value is selected.
		RangeSelectedInt intSet = printerPropertyList.getCopies();

		if (intSet != null && intSet.getSelectedValue() != null)
		{
			module.setNumberOfCopies(intSet.getSelectedValue());
		}
		else
		{
			module.setNumberOfCopies(1);
		}
		SelectedSet set = printerPropertyList.getMediumType();

		if (set != null && set.getSelectedValue() != null)
		{
			module.setMediumType((String) set.getSelectedValue());
		}

		set = printerPropertyList.getPrintPriority();

		if (set != null && set.getSelectedValue() != null)
		{
			module.setPrintPriority((String) set.getSelectedValue());
		}

		// Session label
		set = printerPropertyList.getSessionLabelValues();

		if (set != null && set.getSelectedValue() != null)
		{
			String value = (String) set.getSelectedValue();

			// The selected label is a template. Its placeholders are filled from dicomObject
			// before it is sent.
			value = DicomObjectStringReplacer.substitute(value, dicomObject, false);
			module.setFilmSessionLabel(value);
		}

		// Film Destination
		set = printerPropertyList.getFilmDestination();

		if (set != null && set.getSelectedValue() != null)
		{
			module.setFilmDestination((String) set.getSelectedValue());
		}

		// Presentation LUT reference
		if (currentPresentationLutSOPCommon != null
				&& printerPropertyList.isPresentationLUTinFilmSession())
		{
			BasicFilmBoxPresenationModule moduleFilm = new BasicFilmBoxPresenationModule(
					module.getDicomElementList());

			BasicFilmBoxRelationShipModule moduleShip = new BasicFilmBoxRelationShipModule(
					moduleFilm.getDicomElementList());

			moduleShip
					.setReferencedPresentationLUTSequenceSOPCommon(currentPresentationLutSOPCommon);
			// Set Illumination and Reflective Ambient light
			intSet = printerPropertyList.getDefaultIllumination();
			if (intSet != null && intSet.getSelectedValue() != null)
			{
				moduleFilm.setIllumination(intSet.getSelectedValue());
			}
			intSet = printerPropertyList.getDefaultReflection();
			if (intSet != null && intSet.getSelectedValue() != null)
			{
				moduleFilm.setReflectedAmbientLight(intSet.getSelectedValue());
			}
		}

		// The instance UID is either generated here or, when isCreateSOPInstanceValues is false,
		// taken from the N-CREATE response below. deleteFilmSession needs it either way.
		sessionSOPCommon = new SOPCommon();
		if (printerPropertyList.isCreateSOPInstanceValues())
		{
			sessionSOPCommon.setSOPInstanceUID(UniqueIdentifier
					.generateSOPInstanceUID());
		}
		sessionSOPCommon.setSOPClassUID("1.2.840.10008.5.1.1.1");

		NCreateRQ create = new NCreateRQ(new DicomObject(
				module),
				getMessageID(), sessionSOPCommon.getSOPClassUID(),
				sessionSOPCommon.getSOPInstanceUID(), usedMetaSOPContext, false);
		NCreateRP rp = (NCreateRP) handleMessageSend(create);
		if (!printerPropertyList.isCreateSOPInstanceValues())
		{
			sessionSOPCommon.setSOPInstanceUID(rp.getAffectedSOPInstanceUID());
		}
		return rp;
	}

	/**
	 * Deletes a Film Session.
	 * 
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public void deleteFilmSession() throws DicomServiceClassException,
			CommonDicomException
	{
		// This must follow createFilmSession, because sessionSOPCommon is null before then.
		NDeleteRQ delete = new NDeleteRQ(getMessageID(),
				sessionSOPCommon.getSOPClassUID(), sessionSOPCommon
						.getSOPInstanceUID(), null, usedMetaSOPContext);
		handleMessageSend(delete);
	}

	/**
	 * Creates a basic film box for printing.
	 * 
	 * @return int Number of image boxes referenced by the created film box.
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public int createFilmBox() throws DicomServiceClassException,
			CommonDicomException
	{

		// Each film box gets a fresh SOPCommon, so actionFilmBox and deleteFilmBox always address
		// the most recently created film box.
		filmBoxSOPCommon = new SOPCommon();
		if (printerPropertyList.isCreateSOPInstanceValues())
		{
			filmBoxSOPCommon.setSOPInstanceUID(UniqueIdentifier
					.generateSOPInstanceUID());
		}
		filmBoxSOPCommon.setSOPClassUID("1.2.840.10008.5.1.1.2");

		BasicFilmBoxPresenationModule module;
		module = new BasicFilmBoxPresenationModule();

		BasicFilmBoxRelationShipModule moduleShip = new BasicFilmBoxRelationShipModule(
				module.getDicomElementList());
		moduleShip.setReferencedFilmSessionSequenceSOPCommon(sessionSOPCommon);

		DisplayFormatDefinition dislayFormat = printerPropertyList
				.getDisplayFormat();
		if (dislayFormat != null && dislayFormat.getSelectedValue() != null)
		{
			// The selected display format is either a String, sent as it is, or a MatrixDim.
			if (dislayFormat.getSelectedValue() instanceof String)
			{
				module.setImageDisplayFormat(((String) dislayFormat
						.getSelectedValue()));
			}
			else
			{
				module.setImageDisplayFormat(((MatrixDim) dislayFormat
						.getSelectedValue()));
			}
		}
		else
		{
			// Without a selected format, one image per film is requested.
			module.setImageDisplayFormat("STANDARD\\1,1");
		}

		SelectedSet set = null;
		// The annotation display format ID is sent only when Basic Annotation Box was negotiated.
		if (annotationPresentationContext != null)
		{
			set = printerPropertyList.getAnnotationDisplayFormatID();

			if (set != null && set.getSelectedValue() != null)
			{
				module.setAnnotationDisplayFormatID((String) set.getSelectedValue());
			}
		}

		// Film deliver Properties...
		// Trim
		set = printerPropertyList.getTrim();

		if (set != null && set.getSelectedValue() != null)
		{
			module.setTrim((String) set.getSelectedValue());
		}

		// Crop
		set = printerPropertyList.getDecimateCropBehavior();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setDecimatedCropBehavior(((String) set.getSelectedValue()));
		}

		// Requested Resolution ID
		set = printerPropertyList.getResolutionID();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setRequestedResolutionID(((String) set.getSelectedValue()));
		}

		// Configuration Information
		set = printerPropertyList.getConfigurationInformation();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setConfigurationInformation(((String) set.getSelectedValue()));
		}
		// Configuration Information
		set = printerPropertyList.getConfigurationInformation();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setConfigurationInformation(((String) set.getSelectedValue()));
		}

		// Setting Film Properties

		// Film Size ID
		set = printerPropertyList.getFilmSizeID();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setFilmSizeID(((String) set.getSelectedValue()));
		}

		// Film Orientation
		set = printerPropertyList.getFilmOrientation();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setFilmOrientation(((String) set.getSelectedValue()));
		}

		// Border Density
		set = printerPropertyList.getBorderDensity();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setBorderDensity(set.getSelectedValue().toString());
		}

		// Empty Image Density
		set = printerPropertyList.getEmptyImageDensity();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setEmptyImageDensity(set.getSelectedValue().toString());
		}

		// Min Density..
		RangeSelectedInt intSet = printerPropertyList.getMinDensity();
		if (intSet != null && intSet.getSelectedValue() != null)
		{
			module.setMinDensity(intSet.getSelectedValue());
		}

		// Max Density..
		intSet = printerPropertyList.getMaxDensity();
		if (intSet != null && intSet.getSelectedValue() != null)
		{
			module.setMaxDensity(intSet.getSelectedValue());
		}

		// Magnification Type..
		set = printerPropertyList.getMagnificationType();
		// The smoothing type is sent only together with a selected magnification type.
		if (set != null && set.getSelectedValue() != null)
		{
			module.setMagnificationType((String) set.getSelectedValue());
			set = printerPropertyList.getSmoothingType();
			if (set != null && set.getSelectedValue() != null)
			{
				module.setSmoothingType((String) set.getSelectedValue());
			}
		}

		// Presentation LUT in Film...
		if (currentPresentationLutSOPCommon != null
				&& !printerPropertyList.isPresentationLUTinFilmSession())
		{
			moduleShip.setReferencedPresentationLUTSequenceSOPCommon(currentPresentationLutSOPCommon);
			// Set Illumin and Reflective Ambient light
			intSet = printerPropertyList.getDefaultIllumination();
			if (intSet != null && intSet.getSelectedValue() != null)
			{
				module.setIllumination(intSet.getSelectedValue());
			}
			intSet = printerPropertyList.getDefaultReflection();
			if (intSet != null && intSet.getSelectedValue() != null)
			{
				module.setReflectedAmbientLight(intSet.getSelectedValue());
			}
		}

		// Only moduleShip is passed as the data set of the N-CREATE.
		NCreateRQ create = new NCreateRQ(new DicomObject(
				moduleShip),
				getMessageID(), filmBoxSOPCommon.getSOPClassUID(),
				filmBoxSOPCommon.getSOPInstanceUID(), usedMetaSOPContext, false);

		NCreateRP result = (NCreateRP) handleMessageSend(create);

		if (!printerPropertyList.isCreateSOPInstanceValues())
		{
			filmBoxSOPCommon.setSOPInstanceUID(result.getAffectedSOPInstanceUID());
		}

		// The response holds the UIDs of the referenced image boxes and annotation boxes.
		// setImageBox and setAnnotationBox look them up by index, and they are replaced by each
		// new film box.
		lastBasicFilmBoxRelationShipModule = new BasicFilmBoxRelationShipModule(
				result.getDataSetAsDicomObject().getDicomElementList());
		// The returned count becomes numberOfFreeImageBoxes in printImage.
		return (lastBasicFilmBoxRelationShipModule
				.getNrOfReferencedImageBoxSequenceItems());
	}

	/**
	 * Send a N-Action for a Printing.
	 * 
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public void actionFilmBox() throws DicomServiceClassException,
			CommonDicomException
	{
		// ACTION_TYPE_ID_1 is the action that prints the current film box; there is no action
		// information.
		NActionRQ action = new NActionRQ(null, getMessageID(),
				filmBoxSOPCommon.getSOPClassUID(), filmBoxSOPCommon
						.getSOPInstanceUID(), PrintClassUser.ACTION_TYPE_ID_1,
				usedMetaSOPContext, false);
		handleMessageSend(action);
	}

	/**
	 * Deletes a Film Box.
	 * 
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public void deleteFilmBox() throws DicomServiceClassException,
			CommonDicomException
	{
		NDeleteRQ delete = new NDeleteRQ(getMessageID(),
				filmBoxSOPCommon.getSOPClassUID(), filmBoxSOPCommon
						.getSOPInstanceUID(), null, usedMetaSOPContext);
		handleMessageSend(delete);
	}

	/**
	 * Send the Pixeldata.
	 * 
	 * @param index 
	 *            Index of the image box in the current film box.
	 * @param module
	 *            The Module with the Image to print.
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public void setImageBox(int index, ImageBoxPixelPresentationModule module)
			throws DicomServiceClassException, CommonDicomException
	{
		SOPCommon imageBoxSOPCommon = new SOPCommon();

		// The index must be below the count returned by the last createFilmBox call.
		imageBoxSOPCommon.setSOPInstanceUID(lastBasicFilmBoxRelationShipModule
				.getReferencedImageBoxSequenceSOPCommon(index).getSOPInstanceUID());

		module.setImageBoxPosition(index + 1);
		SelectedSet set = printerPropertyList.getImagePolarityValues();
		if (set != null && set.getSelectedValue() != null)
		{
			module.setPolarity((String) set.getSelectedValue());
		}

		// The image box SOP class must match the meta SOP class chosen in openSession, since both
		// follow colorPrintSupport.
		if (colorPrintSupport)
			imageBoxSOPCommon.setSOPClassUID("1.2.840.10008.5.1.1.4.1");
		else
			imageBoxSOPCommon.setSOPClassUID("1.2.840.10008.5.1.1.4");

		NSetRQ setRQ = new NSetRQ(new DicomObject(
				module),
				getMessageID(), imageBoxSOPCommon.getSOPClassUID(),
				imageBoxSOPCommon.getSOPInstanceUID(), usedMetaSOPContext, false);
		handleMessageSend(setRQ);
	}

	/**
	 * Sends the Presentation LUT.
	 * 
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public void createPresentationLUT() throws DicomServiceClassException,
			CommonDicomException
	{
		// A LUT is created only when a module was set, through setPresentationLUTModule or
		// useIdentityPresentationLUTModule, and its context was accepted. Otherwise
		// currentPresentationLutSOPCommon keeps its previous value, which is null if no LUT was
		// ever created, and no reference is added.
		if (this.presentationLUTModule != null)
		{
			PresentationContext pc = getAcceptedPresentationContextList().search(
					"1.2.840.10008.5.1.1.23");
			if (pc != null)
			{
				currentPresentationLutSOPCommon = new SOPCommon();

				// The LUT UID is always generated locally, regardless of
				// isCreateSOPInstanceValues.
				currentPresentationLutSOPCommon.setSOPInstanceUID(UniqueIdentifier
						.generateSOPInstanceUID());
				currentPresentationLutSOPCommon.setSOPClassUID("1.2.840.10008.5.1.1.23");

				NCreateRQ create = new NCreateRQ(new DicomObject(
						presentationLUTModule),
						getMessageID(), currentPresentationLutSOPCommon.getSOPClassUID(),
						currentPresentationLutSOPCommon.getSOPInstanceUID(), pc, false);

				handleMessageSend(create);
			}
			else
			{
				logger.warn("Cannot create Presetnation LUT. No Presentation Context");
			}
		}
	}

	/**
	 * Deletes the Presentation LUT.
	 * 
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public void deletePresentationLUT() throws DicomServiceClassException,
			CommonDicomException
	{

		// These conditions mirror createPresentationLUT, so the delete is attempted only where a
		// create would have been.
		if (presentationLUTModule != null)
		{
			PresentationContext pc = getAcceptedPresentationContextList().search(
					"1.2.840.10008.5.1.1.23");
			if (pc != null)
			{
				NDeleteRQ delete = new NDeleteRQ(getMessageID(),
						currentPresentationLutSOPCommon.getSOPClassUID(), currentPresentationLutSOPCommon
								.getSOPInstanceUID(), null, pc);
				handleMessageSend(delete);
			}
			else
			{
				logger.warn("Cannot delete Presetnation LUT. No Presentation Context");
			}
		}
	}

	/**
	 * @return PresentationLUTModule
	 */
	public PresentationLUTModule getPresentationLUTModule()
	{
		return presentationLUTModule;
	}

	/**
	 * Sets the PresentationLUTModule.
	 * 
	 * @param presentationLUTModule
	 */
	public void setPresentationLUTModule(PresentationLUTModule presentationLUTModule)
	{
		this.presentationLUTModule = presentationLUTModule;
	}

	/**
	 * Use a standard IDENTITY Presentation LUT Module.
	 */
	public void useIdentityPresentationLUTModule()
	{
		this.presentationLUTModule = new PresentationLUTModule();
		// The exception declared by setPresentationLUTShape is caught here, so this method
		// declares no exception.
		try
		{
			this.presentationLUTModule
					.setPresentationLUTShape("IDENTITY");
		}
		catch (InvalidDataException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends the configured annotations to the annotation boxes of the current
	 * film box.
	 * 
	 * @param basicAnnotationPresenationModule
	 * @throws DicomServiceClassException
	 * @throws CommonDicomException
	 */
	public void sendAnnotations(
			Vector<BasicAnnotationPresenationModule> basicAnnotationPresenationModule)
			throws DicomServiceClassException, CommonDicomException
	{
		int numberOfAnnotations = lastBasicFilmBoxRelationShipModule
				.getNrOfReferencedBasicAnnotationBoxSequenceItems();

		// If the film box has fewer annotation boxes than configured annotations, the extra
		// annotations are dropped. For example, with 2 boxes and 3 annotations, only the first 2
		// are sent.
		if (numberOfAnnotations < basicAnnotationPresenationModule.size())
		{
			logger.warn("Number Basic Annotation SOP Instances: "
					+ numberOfAnnotations + " is less than number of configured annotation: "
					+ basicAnnotationPresenationModule.size() + ". ");
		}

		numberOfAnnotations = Math.min(numberOfAnnotations, basicAnnotationPresenationModule
				.size());

		for (int i = 0; i < numberOfAnnotations; i++)
		{
			setAnnotationBox(i, basicAnnotationPresenationModule.elementAt(i));
		}
	}

	/**
	 * Sets a Basic Annotation Box Module.
	 * 
	 * @param index
	 *            Index of the annotation box in the current film box.
	 * @param module
	 *            The annotation to set.
	 * @throws DicomServiceClassException
	 *             if the print job failed.
	 */
	public void setAnnotationBox(int index,
			BasicAnnotationPresenationModule module)
			throws DicomServiceClassException, CommonDicomException
	{
		// Without a negotiated annotation context this method does nothing.
		if (annotationPresentationContext != null)
		{
			String sopInstanceUID = lastBasicFilmBoxRelationShipModule
					.getReferencedBasicAnnotationBoxSOPCommon(index)
					.getSOPInstanceUID();
			NSetRQ setRQ = new NSetRQ(new DicomObject(
					module),
					getMessageID(), "1.2.840.10008.5.1.1.15",
					sopInstanceUID, annotationPresentationContext, false);
			handleMessageSend(setRQ);
		}
	}

	/**
	 * @return Returns the basicAnnotationPresenationModuleList.
	 */
	public Vector<BasicAnnotationPresenationModule> getBasicAnnotationPresenationModuleList()
	{
		return basicAnnotationPresenationModuleList;
	}

	/**
	 * @param basicAnnotationPresenationModuleList
	 *            The basicAnnotationPresenationModuleList to set.
	 */
	public void setBasicAnnotationPresenationModuleList(
			Vector<BasicAnnotationPresenationModule> basicAnnotationPresenationModuleList)
	{
		this.basicAnnotationPresenationModuleList = basicAnnotationPresenationModuleList;
	}

	public boolean isColorPrintSupport()
	{
		return colorPrintSupport;
	}
}
