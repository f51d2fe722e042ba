package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imagetype.dicompre.DICOMPreData;
import com.fenvonor.dicomTk.imagetype.dicompre.FrameMode;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.memory.MemoryInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.replace.DicomObjectStringReplacer;
import com.fenvonor.tools.collection.DataAccessAdapter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.EventListenerList;

/**
 *
 * DicomInformation Class for evaluating Dicom-Header information
 * of dicom files (header informations only)
 *
 */
public class DicomInformation implements DataAccessAdapter, CutlineCreationInformation {
	private static Logger LOGGER = LoggerFactory.getInstance("jx.dicomtk.dicominformation");

	/**
	 * System property names read by abortAfterDicomPre() and
	 * abortAfterDicomPreForPreStudies().
	 */
	public static final String JX_CLIENT_ABORT_AFTER_DICOM_PRE = "jx.client.abortAfterDicomPre";
	public static final String JX_CLIENT_ABORT_AFTER_DICOM_PRE_FOR_PRE_STUDIES = "jx.client.abortAfterDicomPreForPreStudies";

	/**
	 * Image text marking dicom files loaded from the file system.
	 */
	public static final String FROMFILESYSTEM = "$FROMFILESYSTEM#";

	/**
	 * keys for this.properties map
	 */
	protected static final String ORIGINAL_DI_PROPERTY = "ORIGINAL_DI";
	protected static final String ORIGINAL_ISM_PROPERTY = "ORIGINAL_ISM";
	private DicomInformationUtilities dinfoProcessor;
	/*
	 * static field to get some kind of ID due to the reception order (rather
	 * than the display order)
	 */
	private static long receiveIndexCounter = 0;

	/**
	 * Placeholders of the form ${group,element} are replaced with element values by
	 * getPatientInfoTextSubstituted().
	 */
	public static final String[] defaultPatientInfoTextDefault = new String[] { "${0010,0010}", "*${0010,0030}",
	    "${0008,0060} ${0020,0013} / ${0020,0011}", };
	public static String[] defaultPatientInfoText = defaultPatientInfoTextDefault;
	/**
	 * Holds the static default as it was at construction. A later setPatientInfoText() affects
	 * only instances created afterwards.
	 */
	private String[] currentPatientInfoText = defaultPatientInfoText;
	public Vector<DicomTag> patientInfoTextFilter = new Vector<DicomTag>();
	private static boolean activateIHETomoNavigation = false;

	/**
	 * Whether the tomo frame alignment is inverted; null if unknown.
	 */
	public Boolean tomoFrameAlignmentIsInverted = null;

	public DicomObject dicomObj = null;
	public String patientOrientation = null;
	public String patientName = null;
	public String patientBirthdate = null;
	private String jivePatientIdentifier = "";
	public String[] patientOrientationStringList = null;
	public String studyUID = null;
	private String sopInstanceUID = null;
	/**
	 * hash of sopInstanceUID, set in setSopInstanceUID() and evaluated in
	 * hashCode() and equals()
	 */
	private int hashValueSopInstanceUID = -1;

	public String sopClassUID = null;
	public String seriesUID = null;
	public Date studyDate = null;
	public String seriesDescription = null;
	public String studyDescription = null;
	public String modality = null;
	public Series series = null;
	public int imageNumber = 0;
	public int seriesNumber = 0;
	public boolean isRGB = false;
	public boolean isWaveform = false;
	public boolean isVRT = false;

	public boolean isMPEG = false;
	public boolean isMPEGReference = false;
	public boolean rt = false;
	/**
	 * This field tells you if this DicomInformation has as PhotometricInterpretation
	 * PALETTE_COLOR.
	 */
	private boolean isPaletteColor = false;

	// index of this image in reception order
	private final long receiveIndex;

	public boolean isSR = false;
	/** Set for objects that a splitter made from one multi-frame object: they form a series of their own. */
	public boolean captureSpecialSeriesHandling = false;
	public boolean isBreastImageSR = false;

	public boolean isRTStructureSetActive = true;
	private boolean isSRActive = false;
	/*
	 * switch to alter preprocessing
	 */
	public boolean useNormalImageProcessing = true;
	/* isMPR is set in setIsMPR() */
	private boolean isMPR = false;
	private boolean isCMPR = false;
	private boolean isCMPRCrossSection = false;

	/*
	 * switch for fusion mode
	 */
	private boolean isFusion = false;
	private boolean isFusionReconstruction = false;

	/**
	 * contains the SeriesInstanceUID for JIVEx/Jive purposes
	 */
	private String originalSeriesUID = null;
	/**
	 * contains the SOPInstanceUID for JIVEx/Jive purposes
	 */
	private String originalSopInstanceUID = null;

	/**
	 * contains the SOP Class UID this image is originated from
	 */
	private String originalSopClassUID = null;

	/**
	 * for MPR/3D images: Number of the original frame this frame is originated
	 * from; null until computed
	 */
	private Integer originalFrameNumber = null;
	/**
	 * Controls whether this image is shown in the MD image list with just color
	 * information (normal mode) or scaled down tiny (reduced mode, e.g. for MPR
	 * previews)
	 */
	private boolean previewIconModeReduced = false;
	/**
	 * internal cache for the substituted patientTextString
	 *
	 * @see #getPatientInfoTextSubstituted()
	 */
	private String[] memoPatientInfoText = new String[0];
	private String[] patientInfoTextSubstituted = null;
	/**
	 * hash for determining if the DicomObject has changed since last
	 * patientInfoTextSubstituted computation
	 */
	private int memoPatientInfoTextSubstitutedHashCode = -1;
	public boolean isMultiFrame = false;
	public int numberOfFrames = 1;
	public double defaultFrameRate = 0;
	public VOILUTObject[] voiluts = null;
	private DicomPreview dicomPreview = null;
	/**
	 * can be <code>null</code> or any user defined string.
	 */
	private String imageText = null;

	/**
	 * The mammography attributes.
	 * Contains additional information about the Image such as relating to
	 * Breast Imaging or eMammo
	 */
	private MammographyAttributes mammographyAttributes = null;

	private boolean enableMammographyAttributes = true;

	/**
	 * The tomosynthesis.
	 */
	private boolean isTomosynthesis = false;

	/*
	 * The boolean contains informations about
	 * current or previous studies. Only the current
	 * study will be marked/highlighted.
	 */
	public boolean isRequestedMainStudy = false;

	/**
	 * Starts with value 1, extent 0, minimum 1 and maximum 1.
	 */
	public BoundedRangeModel markedRangeModel = new DefaultBoundedRangeModel(1, 0, 1, 1);

	public boolean tagDrawingIsSet = false;
	public Vector tagDrawingTLHC = new Vector();
	public Vector tagDrawingTRHC = new Vector();
	public Vector tagDrawingBLHC = new Vector();
	public Vector tagDrawingBRHC = new Vector();
	public Vector renderedTagDrawingBLHC = new Vector();
	public Vector renderedTagDrawingBRHC = new Vector();
	public Vector renderedTagDrawingTRHC = new Vector();
	public Vector renderedTagDrawingTLHC = new Vector();

	private DicomWindow[] dicomWindowPresets = new DicomWindow[0];
	private ImageStateModel imageStateModel;
	private ImageStateModel currentImageStateModel = null;
	private boolean lossyCompressed;
	private ImagePlane imagePlane;
	private boolean keyImage = false;
	private EventListenerList listenerList = null;
	private boolean hasPresentationState;
	private boolean hasSRAnnotations;
	public Map properties = new Hashtable();

	public boolean isSeparatedFromSeries = false;

	/* Patient counter indicates when the patient was added to the study list to the client */
	public int patientCounter = Integer.MAX_VALUE;
	private String reconstructedSeriesInstanceUID;
	private boolean isCurrentJiveXCreated = false;

	/* to use slice location for sorting */
	public boolean useSliceLocation = false;
	String incomingConnectionName = null;
	public String originJiveXServer = null;
	private boolean allowECGChange = true;
	private MammoShutterModule mammoShutterModule = new MammoShutterModule();

	public int jiveImageNumber = -1;
	public long jiveSeriesDataID = -1;
	/**
	 * A synchronisation object that is immutable so that user code
	 * synchronising on this object does not open deadlock doors due to the
	 * concept of the intrinsic lock associated with an object.
	 *
	 * Use like this:
	 *
	 * <pre>
	 * synchronized (foo.synchObject) {
	 *  	...
	 * }
	 * </pre>
	 */
	public final Object synchObject = new Object();

	private boolean lastPreImageOfBlob = false;
	private boolean lastImageOfSeries = false;
	public boolean isBalancedMammoCreation = false;
	public String balancedMammoText = "";

	/**
	 * if true, this DicomInformation may be grouped to a Series and therefore
	 * may not be excluded from windowing functions.
	 */
	public boolean isWindowable = true;

	public int initialObliqueOrientation = 8;
	/**
	 * flag set by {@link #setMergedPresentationState(boolean)}
	 */
	private boolean hasMergedPresentationState;
	/**
	 * A flag to indicate that the file associated with this DicomInformation
	 * has been modified on disc after the last loading operation.
	 */
	private boolean isOutOfDate = false;

	/**
	 * flag to indicate if this is an encapsulated PDF
	 */
	public boolean isPDF = false;

	/**
	 * As we may be rejecting and unrejecting image on a series for paint, we
	 * need a flag to determine if we have already processed the change prior to
	 * the saving the data on disc.
	 */
	private boolean isRejectedForPaint = false;
	private TimeSeriesIdentifier timeSeriesIdentifier;

	private final RequestReason requestReason;

	public DicomInformation() {
		this(RequestReason.REQUEST_REASON_UNKNOWN);
	}

	/**
	 * @param requestReason
	 *          may be <code>null</code> and will then be set to
	 *          {@link RequestReason#REQUEST_REASON_UNKNOWN}
	 */
	public DicomInformation(final RequestReason requestReason) {
		this.requestReason = RequestReason.noNull(requestReason);
		this.dinfoProcessor = new DicomInformationUtilities(this);
		// Taken from a static counter that increases with each construction, so it follows
		// creation order. Copies made by createCopy() get a new, higher index.
		receiveIndex = receiveIndexCounter++;
	}

	public DicomInformation(final ImageStateModel imageStateModel) {
		this(imageStateModel, RequestReason.REQUEST_REASON_UNKNOWN);
	}

	/**
	 * @param requestReason
	 *          may be <code>null</code> and will then be set to
	 *          {@link RequestReason#REQUEST_REASON_UNKNOWN}
	 */
	public DicomInformation(final ImageStateModel imageStateModel, final RequestReason requestReason) {
		this(requestReason);
		this.imageStateModel = imageStateModel;
		if (imageStateModel == null) {
			if (LOGGER.debugIsEnabled()) {
				LOGGER.error("ERROR: imageStateModel=null in constructor");
			}
		} else {
			// Links the model back to this instance. With a null model only a debug-gated message
			// is logged.
			this.imageStateModel.setDicomInformation(this);
		}
	}

	public DicomInformation createCopy() {
		// The copy keeps this instance's request reason.
		return createCopy(new DicomInformation(this.requestReason));
	}

	public DicomInformation createCopy(final DicomInformation clonedDinfo) {
		try {
			// The copy shares the DicomObject, series, image plane, preview, mammography objects
			// and original image state model with this instance. Only arrays, tag drawing vectors,
			// the range model and the properties map get new containers, and their elements are
			// still shared. The constructor gives the copy its own receive index.
			clonedDinfo.dicomObj = this.dicomObj;
			clonedDinfo.patientOrientation = this.patientOrientation;
			clonedDinfo.patientOrientationStringList = this.patientOrientationStringList;
			clonedDinfo.patientName = this.patientName;
			clonedDinfo.patientBirthdate = this.patientBirthdate;
			clonedDinfo.jivePatientIdentifier = this.jivePatientIdentifier;
			clonedDinfo.studyUID = this.studyUID;
			clonedDinfo.setSopInstanceUID(this.sopInstanceUID);
			clonedDinfo.sopClassUID = this.sopClassUID;
			clonedDinfo.seriesUID = this.seriesUID;
			clonedDinfo.seriesDescription = this.seriesDescription;
			clonedDinfo.studyDescription = this.studyDescription;
			clonedDinfo.modality = this.modality;
			clonedDinfo.series = this.series;
			clonedDinfo.currentPatientInfoText = this.currentPatientInfoText;
			clonedDinfo.imageNumber = this.imageNumber;
			clonedDinfo.seriesNumber = this.seriesNumber;
			clonedDinfo.isRGB = this.isRGB;
			clonedDinfo.useSliceLocation = this.useSliceLocation;
			clonedDinfo.isMPR = this.isMPR;
			clonedDinfo.isMultiFrame = this.isMultiFrame;
			clonedDinfo.numberOfFrames = this.numberOfFrames;
			clonedDinfo.defaultFrameRate = this.defaultFrameRate;
			// Cleared first and rebuilt below only when this instance has LUTs, so a null array
			// stays null in the copy.
			clonedDinfo.voiluts = null;
			clonedDinfo.captureSpecialSeriesHandling = this.captureSpecialSeriesHandling;
			clonedDinfo.originJiveXServer = this.originJiveXServer;
			clonedDinfo.patientCounter = this.patientCounter;
			clonedDinfo.balancedMammoText = this.balancedMammoText;
			clonedDinfo.isBalancedMammoCreation = this.isBalancedMammoCreation;

			if (this.voiluts != null) {
				final int n = this.voiluts.length;
				clonedDinfo.voiluts = new VOILUTObject[n];
				for (int i = 0; i < n; i++) {
					clonedDinfo.voiluts[i] = this.voiluts[i];
				}
			}

			clonedDinfo.dicomPreview = this.dicomPreview;
			clonedDinfo.imageText = this.imageText;
			clonedDinfo.tagDrawingIsSet = this.tagDrawingIsSet;
			clonedDinfo.tagDrawingTLHC = new Vector(this.tagDrawingTLHC);
			clonedDinfo.tagDrawingTRHC = new Vector(this.tagDrawingTRHC);
			clonedDinfo.tagDrawingBLHC = new Vector(this.tagDrawingBLHC);
			clonedDinfo.tagDrawingBRHC = new Vector(this.tagDrawingBRHC);

			clonedDinfo.dicomWindowPresets = null;
			if (this.dicomWindowPresets != null) {
				final int n = this.dicomWindowPresets.length;
				clonedDinfo.dicomWindowPresets = new DicomWindow[n];
				for (int i = 0; i < n; i++) {
					clonedDinfo.dicomWindowPresets[i] = this.dicomWindowPresets[i];
				}
			}

			clonedDinfo.imageStateModel = this.imageStateModel;
			// The current model is not carried over. The copy creates its own lazily from the
			// shared original on first access.
			clonedDinfo.currentImageStateModel = null;
			clonedDinfo.lossyCompressed = this.lossyCompressed;
			clonedDinfo.imagePlane = this.imagePlane;
			clonedDinfo.keyImage = this.keyImage;

			// The presentation state flag is not inherited, so the copy starts without one.
			clonedDinfo.hasPresentationState = false;
			clonedDinfo.reconstructedSeriesInstanceUID = this.reconstructedSeriesInstanceUID;
			clonedDinfo.isCurrentJiveXCreated = this.isCurrentJiveXCreated;

			clonedDinfo.isVRT = this.isVRT;
			clonedDinfo.isMPEG = this.isMPEG;
			clonedDinfo.isMPEGReference = this.isMPEGReference;
			// Listeners are not inherited. Key image events on the copy reach only listeners
			// registered on the copy.
			clonedDinfo.listenerList = null;
			clonedDinfo.previewIconModeReduced = this.previewIconModeReduced;
			clonedDinfo.mammoShutterModule = this.mammoShutterModule;
			clonedDinfo.mammographyAttributes= this.mammographyAttributes;
			clonedDinfo.enableMammographyAttributes = this.enableMammographyAttributes;
			clonedDinfo.studyDate = this.studyDate;
			clonedDinfo.isWaveform = this.isWaveform;
			clonedDinfo.lastPreImageOfBlob = this.lastPreImageOfBlob;
			clonedDinfo.rt = this.rt;

			clonedDinfo.isRTStructureSetActive = this.isRTStructureSetActive;
			clonedDinfo.isSR = this.isSR;
			clonedDinfo.isSRActive = this.isSRActive;
			clonedDinfo.isBreastImageSR = this.isBreastImageSR;
			clonedDinfo.isTomosynthesis = this.isTomosynthesis;
			clonedDinfo.tomoFrameAlignmentIsInverted = this.tomoFrameAlignmentIsInverted;

			clonedDinfo.isRequestedMainStudy = this.isRequestedMainStudy;
			clonedDinfo.isWindowable = this.isWindowable;
			clonedDinfo.useNormalImageProcessing = this.useNormalImageProcessing;
			clonedDinfo.incomingConnectionName = this.incomingConnectionName;
			clonedDinfo.allowECGChange = this.allowECGChange;
			// A new model with the same value, extent, minimum and maximum, so moving the range on
			// the copy leaves this one unchanged.
			clonedDinfo.markedRangeModel = new DefaultBoundedRangeModel(this.markedRangeModel.getValue(),
			    this.markedRangeModel.getExtent(), this.markedRangeModel.getMinimum(), this.markedRangeModel.getMaximum());

			if (this.memoPatientInfoText != null) {
				final int n = this.memoPatientInfoText.length;
				clonedDinfo.memoPatientInfoText = new String[n];
				for (int i = 0; i < n; i++) {
					clonedDinfo.memoPatientInfoText[i] = this.memoPatientInfoText[i];
				}
			}
			clonedDinfo.memoPatientInfoTextSubstitutedHashCode = this.memoPatientInfoTextSubstitutedHashCode;
			if (this.patientInfoTextSubstituted != null) {
				final int n = this.patientInfoTextSubstituted.length;
				clonedDinfo.patientInfoTextSubstituted = new String[n];
				for (int i = 0; i < n; i++) {
					clonedDinfo.patientInfoTextSubstituted[i] = this.patientInfoTextSubstituted[i];
				}
			}
			// A new Hashtable with the same entries. An ORIGINAL_DI reference stored here is
			// therefore carried into the copy.
			clonedDinfo.properties = new Hashtable(this.properties);

			clonedDinfo.jiveImageNumber = this.jiveImageNumber;
			clonedDinfo.jiveSeriesDataID = this.jiveSeriesDataID;

			clonedDinfo.hasMergedPresentationState = this.hasMergedPresentationState;
			clonedDinfo.isOutOfDate = this.isOutOfDate;

			clonedDinfo.setTimeSeriesIdentifier(this.timeSeriesIdentifier);

			clonedDinfo.isCMPR = this.isCMPR;
			clonedDinfo.isCMPRCrossSection = this.isCMPRCrossSection;
			clonedDinfo.isFusion = this.isFusion;
			clonedDinfo.isFusionReconstruction = this.isFusionReconstruction;

			return clonedDinfo;
		} catch (final Exception ex) {
			// Any failure while copying is logged and gives null instead of a partial copy, so
			// callers must handle null.
			LOGGER.warn(ex, ex);
			return null;
		}
	}

	/**
	 * Clones 'this'; the clone has originalSeriesUID as seriesUID.
	 */
	public DicomInformation createUnmergedCopy() {
		final DicomInformation result = createCopy();
		// getOriginalSeriesUID() may also cache the original series UID on this instance as a side
		// effect.
		result.seriesUID = getOriginalSeriesUID();
		return result;
	}

	public DicomInformation createDummyDicomInformation() {
		// Requires dicomObj to be non-null.
		final DicomInformation dinfo = createCopy();
		dinfo.tagDrawingIsSet = false;
		dinfo.tagDrawingBLHC.clear();
		dinfo.tagDrawingBRHC.clear();
		dinfo.tagDrawingTLHC.clear();
		dinfo.tagDrawingTRHC.clear();
		// The DicomObject is cloned before elements are removed. The copy from createCopy() shares
		// this image's object, which would otherwise lose the elements too.
		dinfo.dicomObj = (DicomObject) this.dicomObj.clone();
		// Instance, date, time, acquisition and position attributes are stripped, so the dummy has
		// no per-slice number or location.
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_instanceNumber);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_contentDate);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_contentTime);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_acquisitionNumber);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_acquisitionDate);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_acquisitionTime);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_instanceCreationDate);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_instanceCreationTime);

		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_sliceThickness);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_sliceLocation);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_imagePosition);
		dinfo.dicomObj.removeDicomElement(BaseDicomTagNames.TAG_imagePositionPatient);

		final Vector<DicomTag> volumeRenderingFilterList = DicomFilterLists
		    .getVolumeRenderingFilterList();

		// Every element on the volume rendering filter list is removed as well.
		for (DicomTag dicomTag : volumeRenderingFilterList) {
			dinfo.dicomObj.removeDicomElement(dicomTag);
		}

		return dinfo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// All inputs are among the values equals() compares, so equal instances always get equal
		// hash codes.
		result = prime * result + this.hashValueSopInstanceUID; // basically: sopInstanceUID.hashCode()
		result = prime * result + ((this.seriesUID == null) ? 0 : this.seriesUID.hashCode());
		result = prime * result + ((this.sopInstanceUID == null) ? 0 : this.sopInstanceUID.hashCode());
		result = prime * result + ((this.studyUID == null) ? 0 : this.studyUID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DicomInformation)) {
			return false;
		}
		final DicomInformation other = (DicomInformation) obj;
		// Instances are equal when study, series and SOP Instance UID match. The cached hash
		// comparison is only a quick early exit. The UIDs of this instance must be non-null here.
		if (other.hashValueSopInstanceUID != this.hashValueSopInstanceUID
		    || !this.studyUID.equals(other.studyUID)
		    || !this.seriesUID.equals(other.seriesUID)
		    || !this.sopInstanceUID.equals(other.sopInstanceUID)) {
			return false;
		}
		return true;
	}

	public int getNumberOfVOILUTs() {
		if (this.voiluts == null) {
			return 0;
		}
		return this.voiluts.length;
	}

	public VOILUTObject getVOILUT(final int index) {
		if (this.voiluts == null) {
			return null;
		}
		// Throws when the index is out of range. Gives null only when there are no LUTs at all.
		return this.voiluts[index];
	}

	/**
	 * check if current image(set) is MPR
	 *
	 * @return true if MPR false otherwise
	 */
	public boolean isMPR() {
		return this.isMPR;
	}

	public void setIsMPR(final boolean isMPR) {
		this.isMPR = isMPR;
	}

	public boolean isAnyMPROrVRT() {
		return isMPR() || isVRT() || isCMPR() || isCMPRCrossSection();
	}

	public boolean isVisusNoPixelData() {
		if (this.dicomObj == null) {
			return false;
		}
		return this.dicomObj.getImageModule().isVisusNoPixelFlag();
	}

	public boolean hasVisusPreviewData() {
		if (this.dicomObj == null) {
			return false;
		}
		return this.dicomObj.getImageModule().hasVisusPreviewData();
	}

	public boolean isVisusDicomHeaderObject() {
		if (this.dicomObj == null) {
			return false;
		}
		return this.dicomObj.getImageModule().isVisusDICOMHeaderFlag();
	}

	public VOILUTObject getVOILUT(final String lutName) {
		final int nv = (this.voiluts == null) ? 0 : this.voiluts.length;
		for (int i = 0; i < nv; i++) {
			// A null name matches the first LUT whose name is also null.
			if (lutName == null) {
				if (this.voiluts[i].lutName == null) { return this.voiluts[i]; }
			} else if (lutName.equals(this.voiluts[i].lutName)) { return this.voiluts[i]; }
		}
		return null;
	}

	public int getVOILUTIndex(final VOILUTObject voilut) {
		final int nv = (this.voiluts == null) ? 0 : this.voiluts.length;
		for (int i = 0; i < nv; i++) {
			// Matches by identity, not equals(). Gives -1 when the LUT is not held.
			if (this.voiluts[i] == voilut) { return i; }
		}
		return -1;
	}

	public DicomPreview getDicomPreview() {
		return this.dicomPreview;
	}

	public void setDicomPreview(final DicomPreview dp) {
		this.dicomPreview = dp;
	}

	public String getTextOfImage() {
		return this.imageText;
	}

	public boolean isLoadedFromFileSystem() {
		// Only an exact match with FROMFILESYSTEM counts.
		if (this.imageText == null) { return false; }
		return this.imageText.equals(FROMFILESYSTEM);
	}

	public long getReceiveIndex() {
		return this.receiveIndex;
	}

	public void setTextOfImage(final String text) {
		this.imageText = text;
	}

	// the return-value from this function will be used in a sort on the
	// images parameter
	public int compareWithImageNumber(final DicomInformation di) {
		// first of all we compare the imagesetUID's
		// order is study-uid, series-uid, series-number
		if (getTimeSeriesIdentifier() == null) {
			// Without a time series identifier, images are first grouped by study UID, series UID
			// and series number. With one, images from different series are ordered by the slice
			// keys alone. This object's studyUID and seriesUID must be set.
			if (!this.studyUID.equals(di.studyUID)) { return this.studyUID.compareTo(di.studyUID); }
			if (!this.seriesUID.equals(di.seriesUID)) { return this.seriesUID.compareTo(di.seriesUID); }
			if (this.seriesNumber > di.seriesNumber) { return 1; }
			if (this.seriesNumber < di.seriesNumber) { return -1; }
		}

		// no slice location sorting for rotation series and screen captures
		Float thisSliceLocationObj = null;
		Float thatSliceLocationObj = null;
		// True only when the image is neither a rotation series nor a screen capture, whatever the
		// name suggests. Only then are slice locations read, so those series are ordered by image
		// number and reception order alone.
		final boolean isRotationOrScreenCaptureSeries = !isRotationSeries() && !isVisusScreenCapture();

		if (this.useSliceLocation && this.dicomObj != null && di.dicomObj != null && isRotationOrScreenCaptureSeries) {
			thisSliceLocationObj = this.dicomObj.getImagePlaneModule().getSliceLocation();
			thatSliceLocationObj = di.dicomObj.getImagePlaneModule().getSliceLocation();
			if (thisSliceLocationObj == null && this.imagePlane != null) {
				final double[] anchor = this.imagePlane.getAnchor();
				if (anchor != null) {
					// Without a Slice Location element, the sum of the plane anchor coordinates
					// stands in. For example, anchor (10, 20, -5) gives 25.0.
					thisSliceLocationObj = Float.valueOf((float) (anchor[0] + anchor[1] + anchor[2]));
				}
			}
			if (thatSliceLocationObj == null && di.imagePlane != null) {
				final double[] anchor = di.imagePlane.getAnchor();
				if (anchor != null) {
					thatSliceLocationObj = Float.valueOf((float) (anchor[0] + anchor[1] + anchor[2]));
				}
			}
		}

		// Slice locations take part only when both images have one. Otherwise both fall back to
		// 0.0, so the image number decides.
		if (!this.useSliceLocation || thisSliceLocationObj == null || thatSliceLocationObj == null) {
			thisSliceLocationObj = null;
			thatSliceLocationObj = null;
		}

		// then slice location, image number and reception order are compared
		final double thisSliceLocation = (thisSliceLocationObj != null) ? thisSliceLocationObj.doubleValue() : 0.0;
		final double thatSliceLocation = (thatSliceLocationObj != null) ? thatSliceLocationObj.doubleValue() : 0.0;
		// Equal SOP Instance UIDs are the only case returning 0. After that, the larger slice
		// location sorts first, then the lower image number, then the earlier receive index. With
		// equal receive indices -1 is returned.
		if (getSopInstanceUID().equals(di.getSopInstanceUID())) { return 0; }
		if (thisSliceLocation < thatSliceLocation) {
			return 1;
		} else if (thisSliceLocation > thatSliceLocation) {
			return -1;
		} else if (this.imageNumber > di.imageNumber) {
			return 1;
		} else if (this.imageNumber < di.imageNumber) {
			return -1;
		} else if (this.receiveIndex > di.receiveIndex) { return 1; }
		return -1;
	}

	/**
	 * Checks if registration data is present in image
	 */
	public boolean isRegisteredImage() {
		return this.dicomObj.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem);
	}

	public boolean isSameCoordinateSystem(final DicomInformation dInfo) {

		if (dInfo == null) { return false; }

		// Both frame of reference UIDs must be present and equal. Null on either side gives false.
		if ((getFrameOfReferenceUID() != null) && (dInfo.getFrameOfReferenceUID() != null)) {

			if (getFrameOfReferenceUID().equals(dInfo.getFrameOfReferenceUID())) { return true; }
			return false;
		}

		return false;
	}

	public boolean isSameSeries(final DicomInformation di) {
		if (di == null) { return false; }
		// Gives false when the other image has no series, even if the UIDs match. Requires this
		// image's UIDs to be non-null.
		if (di.series == null) { return false; }
		if (!this.studyUID.equals(di.studyUID) || !this.seriesUID.equals(di.seriesUID)) { return false; }
		return true;
	}

	public boolean isSameStudy(final DicomInformation di) {
		if (di == null) { return false; }
		if (!this.studyUID.equals(di.studyUID)) { return false; }
		return true;
	}

	public boolean isSameSeries(final String uid) {
		if (this.seriesUID == null || uid == null) { return false; }
		if (!this.seriesUID.equals(uid)) { return false; }
		return true;
	}

	public boolean isSameStudy(final String uid) {
		if (this.studyUID == null || uid == null) { return false; }
		if (!this.studyUID.equals(uid)) { return false; }
		return true;
	}

	public DicomWindow[] getDicomWindowPresets() {
		return this.dicomWindowPresets;
	}

	public void setDicomWindowPresets(final DicomWindow[] dicomWindowPresets) {
		this.dicomWindowPresets = dicomWindowPresets;
	}

	/**
	 * Adds newDicomWindowPresets at the beginning of the
	 * existing dicomWindowPresets
	 *
	 * @param newDicomWindowPresets
	 */
	public void mergeDicomWindowPresets(final DicomWindow[] newDicomWindowPresets) {
		// With no existing presets, the new array is adopted by reference. A null new array leaves
		// the presets unchanged.
		if (this.dicomWindowPresets == null) {
			this.dicomWindowPresets = newDicomWindowPresets;
		} else if (newDicomWindowPresets != null) {
			// New presets go first. For example, existing [A, B] merged with [C] gives [C, A, B].
			int newSize = this.dicomWindowPresets.length + newDicomWindowPresets.length;
			final DicomWindow[] temp = new DicomWindow[newSize];
			int c = 0;

			for (int i = 0; i < newDicomWindowPresets.length; i++) {
				temp[c++] = newDicomWindowPresets[i];
			}
			for (int i = 0; i < this.dicomWindowPresets.length; i++) {
				temp[c++] = this.dicomWindowPresets[i];
			}
			this.dicomWindowPresets = temp;
		}
	}

	public DicomWindow getDicomWindowPreset(final String name) {
		final int nv = (this.dicomWindowPresets == null) ? 0 : this.dicomWindowPresets.length;
		for (int i = 0; i < nv; i++) {
			// Returns a copy of the first preset whose explanation equals the name, or null if
			// none matches.
			if (this.dicomWindowPresets[i].getExplanation() != null
			    && this.dicomWindowPresets[i].getExplanation().equals(name)) { return this.dicomWindowPresets[i]
			    .createCopy(); }
		}
		return null;
	}

	public DicomWindow getDicomWindowPreset(final int index) {
		// Throws when the index is out of range or the presets are null. A copy is returned, so
		// callers cannot change the stored preset.
		return this.dicomWindowPresets[index].createCopy();
	}

	public int getNumberOfPresets() {
		if (this.dicomWindowPresets == null) {
			return 0;
		} else {
			return this.dicomWindowPresets.length;
		}
	}

	public boolean hasPreset() {
		if (getNumberOfPresets() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public ImageStateModel getCurrentImageStateModel() {
		// Created on first access as a copy of the original model. Later changes to the original
		// do not reach it until it is set back to null.
		if (this.currentImageStateModel == null) {
			this.currentImageStateModel = new ImageStateModel(this.imageStateModel);
		}
		return this.currentImageStateModel;
	}

	public boolean hasCurrentImageStateModel() {
		return this.currentImageStateModel != null;
	}

	public void setCurrentImageStateModel(final ImageStateModel currentImageStateModel) {
		this.currentImageStateModel = currentImageStateModel;
		if (this.currentImageStateModel == null) {
			LOGGER.debug("setting currentImageStateModel=null");
		}
	}

	public ImageStateModel getOriginalImageStateModel() {
		return this.imageStateModel;
	}

	public void setOriginalImageStateModel(final ImageStateModel imageStateModel) {
		this.imageStateModel = imageStateModel;
		if (this.imageStateModel == null) {
			LOGGER.debug("setting imageStateModel=null");
		}
	}

	public void destroy() {
		LOGGER.debug("destroy");
		// Copies from createCopy() share the original model and the DicomObject, so kill() and
		// destroy() act on objects those copies still hold.
		if (this.imageStateModel != null) {
			this.imageStateModel.destroy();
			this.imageStateModel = null;
		}
		if (this.dicomObj != null) {
			this.dicomObj.kill();
			this.dicomObj = null;
		}

		// The current model is destroyed as well.
		if (this.currentImageStateModel != null) {
			this.currentImageStateModel.destroy();
		}
	}

	public boolean isLossyCompressed() {
		return this.lossyCompressed;
	}

	public void setLossyCompressed(final boolean lossyCompressed) {
		this.lossyCompressed = lossyCompressed;
	}

	public ImagePlane getImagePlane() {
		return this.imagePlane;
	}

	public void setImagePlane(final ImagePlane imagePlane) {
		this.imagePlane = imagePlane;
	}

	/**
	 * eliminates redundancies by aggregating first to imagePlane;
	 * NOT OPTIONAL: Needs dicomObj != null
	 */
	public String getFrameOfReferenceUID() {
		// The image plane's value wins. Without a plane, dicomObj must be non-null.
		if (getImagePlane() != null) { return getImagePlane().getFrameOfReferenceUID(); }
		return this.dicomObj.getImagePlaneModule().getFrameOfReferenceUID();
	}

	/**
	 * eliminates redundancies by aggregating first to imagePlane;
	 * NOT OPTIONAL: Needs dicomObj != null
	 */
	public void setFrameOfReferenceUID(final String frameOfReferenceUID) {
		// Both the image plane and the DicomObject are updated. With an invalid format, only the
		// DicomObject write is logged and dropped, and the plane has already changed.
		if (getImagePlane() != null) {
			getImagePlane().setFrameOfReferenceUID(frameOfReferenceUID);
		}
		try {
			this.dicomObj.getImagePlaneModule().setFrameOfReferenceUID(frameOfReferenceUID);
		} catch (final InvalidDataException e) {
			LOGGER.error("frameOfReferenceUID has wrong format!", e);
		}
	}

	public boolean isKeyImage() {
		return this.keyImage;
	}

	/**
	 * fired the property change only in case of real change;
	 * the object given to the listener is *this* DicomInformation
	 */
	public void setKeyImage(final boolean newKeyImage) {
		// The event fires only on a real change and carries this instance as source.
		if (this.keyImage != newKeyImage) {
			// remember old value
			final boolean old = this.keyImage;
			// update this.keyImage
			this.keyImage = newKeyImage;
			// firePropertyChange
			final PropertyChangeEvent event = new PropertyChangeEvent(this, "keyImage", old, this.keyImage);
			firePropertyChange(event);
		}
		// should set also keyImage on the original DicomInformation if it exists
		final DicomInformation origDinfo = (DicomInformation) this.properties.get(ORIGINAL_DI_PROPERTY);
		// The flag is propagated to the instance stored under ORIGINAL_DI even when this value did
		// not change. That instance fires its own event only if its value differs.
		if (origDinfo != null) {
			origDinfo.setKeyImage(this.keyImage);
		}
	}

	public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
		if (this.listenerList == null) {
			this.listenerList = new EventListenerList();
		}
		this.listenerList.add(PropertyChangeListener.class, listener);
	}

	public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
		if (this.listenerList != null) {
			this.listenerList.remove(PropertyChangeListener.class, listener);
		}
	}

	public void setProperty(final String key, final Object value) {
		if (this.properties == null) {
			this.properties = new Hashtable();
		}
		// A null value removes the key, since Hashtable rejects null values.
		if (value == null) {
			this.properties.remove(key);
		} else {
			this.properties.put(key, value);
		}
	}

	public Object getProperty(final String key) {
		return (this.properties != null) ? this.properties.get(key) : null;
	}

	protected void firePropertyChange(final PropertyChangeEvent event) {
		if (this.listenerList == null) { return; }
		final Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(event);
			}
		}
	}

	public String getOriginalSeriesUID() {
		// Read once from the series module and cached. Any failure, including a missing
		// DicomObject, falls back to seriesUID. A null result is looked up again on the next call.
		if (this.originalSeriesUID == null) {
			try {
				// try to get original seriesUID
				this.originalSeriesUID = this.dicomObj.getSeriesModule().getSeriesInstanceUID();
			} catch (final Exception ide) {
				this.originalSeriesUID = this.seriesUID;
			}
		}
		return this.originalSeriesUID;
	}

	public String getOriginalSOPClassUID() {
		if (this.originalSopClassUID == null) {
			// Unlike the instance UID, the class UID is taken from the conversion source without
			// the contributing equipment check. sopClassUID remains when no single usable
			// conversion source item exists.
			this.originalSopClassUID = this.sopClassUID;

			try {
				final ImageReferenceMacroTable imageReferenceMacroTable = getConversionSourceAttributes();
				this.originalSopClassUID = imageReferenceMacroTable.getReferencedSOPClassUID();
			} catch (final Exception e) {
				// no valid conversion source found
			}
		}
		return this.originalSopClassUID;
	}

	public String getOriginalSOPInstanceUID() {
		if (this.originalSopInstanceUID == null) {

			this.originalSopInstanceUID = this.sopInstanceUID;
			// The conversion source replaces sopInstanceUID only when the contributing equipment
			// check passes.
			if (isContributingEquipmentSequenceFromVisus()) {
				try {
					this.originalSopInstanceUID = getConversionSourceAttributes().getReferencedSOPInstanceUID();
				} catch (final Exception e) {
					// no valid conversion source found
				}
			}
		}
		return this.originalSopInstanceUID;
	}

	/**
	 * @return <code>-1</code> (based on JX zero based indexing) if ContributingEquipmentSequence does not exist or could not be read,
	 * or the referenced frame number (based on DICOM one based indexing) -1 otherwise
	 */
	public int getOriginalFrameNumber() {

		if (this.originalFrameNumber == null) {

			// -1 is cached before the attempt, so a failed lookup is never repeated.
			this.originalFrameNumber = Integer.valueOf(-1);
			try {

				if (isContributingEquipmentSequenceFromVisus()) {
					// The referenced frame number is one-based. For example, "5" gives 4. A
					// non-numeric value leaves -1.
					final ImageReferenceMacroTable imageReferenceMacroTable = getConversionSourceAttributes();
					// the referenced frame number is one-based, frame indices here are zero-based
					this.originalFrameNumber = Integer.valueOf((Integer.parseInt(imageReferenceMacroTable.getReferencedFrameNumber()) - 1));
				}
			} catch (final Exception e) {
				// no valid conversion source found
			}
		}
		return this.originalFrameNumber.intValue();
	}

	private boolean isContributingEquipmentSequenceFromVisus() {

		try {
			// we are currently accepting conversion data only if they contain one
			// item that has found to be from VISUS
			final DicomModuleList contributingEquipmentSq = this.dicomObj.getSOPCommonModule().getContributingEquipmentMacro()
			    .getContributingEquipmentSequence();
			// Exactly one contributing equipment item is accepted. Its Manufacturer must equal the
			// string below exactly, including case and spacing.
			if (contributingEquipmentSq.getNumberOfItems() != 1) { return false; }
			final DicomElementList contrEquItem = contributingEquipmentSq.getItemAt(0);
			if (!contrEquItem.hasDicomElement(BaseDicomTagNames.TAG_manufacturer)) { return false; }
			final ValueRepLO manufacturer = (ValueRepLO) contrEquItem.getDicomElement(BaseDicomTagNames.TAG_manufacturer);
			if (!"VISUS Health IT GmbH - Germany".equals(manufacturer.getValue())) { return false; }
			return true;
		} catch (final Exception e) {
			// no valid conversion source found
		}
		return false;
	}

	private ImageReferenceMacroTable getConversionSourceAttributes() {
		try {
			// ConversionSourceAttributesSequence Of-part of the
			// ConversionSourceAttributesModule -
			// Matching of attributes is as in Image Reference Macro table
			final ValueRepSQ conversionSourceAttributesSequence =
			    this.dicomObj.getSequence(DicomTagNames.TAG_conversionSourceAttributesSequence);
			// as the Conversion Source Attributes Module allows zero or more
			// attributes, we are only allowing exactly one attribute
			final int numberOfItems = conversionSourceAttributesSequence.getNumberOfItems();
			// Both zero items and more than one item are rejected.
			if (numberOfItems < 1 || numberOfItems > 1) { throw new UnsupportedOperationException(
			    "Conversion Source Attributes Sequence exists, but has "
			        + numberOfItems
			        + " item(s) - cannot use"); }

			return new ImageReferenceMacroTable(new DicomModule(conversionSourceAttributesSequence.getDicomElementList(0)));
		} catch (final Exception ide) {
			LOGGER.debug(ide, ide);
			// Every failure surfaces as NoSuchElementException, which all callers in this class
			// catch.
			throw new NoSuchElementException("Conversion Source Attributes not found or not usable.");
		}
	}

	public boolean tryTransformToMultiframe(final PixelDataState pixelDataState) {
		try {
			// pre-condition
			if (!this.isMultiFrame) { return true; }

			// Single-frame images need no allocation and count as success. Memory state 1 is set
			// only after a successful allocation, so repeated calls do not allocate again.
			if (pixelDataState.getMemoryState() == 1) { return true; }

			if (pixelDataState.allocateMemoryForDecodedFrames(pixelDataState)) {
				pixelDataState.setMemoryState(1);
				// ok
				return true;
			}

			// not ok
			return false;
		} catch (final OutOfMemoryError oome) {
			// Allocation can exhaust the heap. The error is logged and reported as false, not
			// thrown.
			LOGGER.error(oome, oome);
			return false;
		} catch (final Exception e) {
			LOGGER.error(e, e);
			return false;
		}
	}

	public boolean decodeAll(final DicomImagePixelStatus dicomImagePixelStatus, final PixelDataState pixelDataState) {
		final boolean couldAllocateMemory = tryTransformToMultiframe(pixelDataState);
		if (couldAllocateMemory) {
			try {
				// Frames are decoded in order. The first failure stops the loop and returns false,
				// and frames decoded before it stay decoded.
				for (int i = 0; i < pixelDataState.getNumberOfFrames(); ++i) {
					decodeFrame(i, dicomImagePixelStatus, pixelDataState);
				}
				return true;
			} catch (final Exception e) {
				LOGGER.error(e, e);
				return false;
			}
		}
		return false;
	}

	public void resetDecodedData(final int frame,
	    final DicomImagePixelStatus dicomImagePixelStatus, final PixelDataState pixelDataState)
	    throws Exception {
		// Acts only in memory state 1. The state is changed before the pure pixel data is
		// destroyed and the decoded flags are reset, and then only the requested frame is decoded
		// again.
		if (pixelDataState.getMemoryState() == 1) {
			pixelDataState.setMemoryState(2);
			pixelDataState.getPurePixelData().destroy();
			pixelDataState.resetFrameDecoded();
			decodeFrame(frame, dicomImagePixelStatus, pixelDataState);
		}
	}

	public void decodeFrame(final int frame,
	    final DicomImagePixelStatus dicomImagePixelStatus, final PixelDataState pixelDataState)
	    throws Exception {
		this.dinfoProcessor.decodeFrame(frame, dicomImagePixelStatus, pixelDataState);
	}

	/**
	 * This is for checking whether we've got some pixel data that we cannot
	 * properly decode
	 */
	public boolean hasPrivateUndecodedPixelData() {
		// Requires dicomObj to be non-null. True only for a sequence element with at least one
		// item.
		final DicomElement el = this.dicomObj.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
		if (el == null || !(el instanceof ValueRepSQ)) { return false; }
		return ((ValueRepSQ) el).getNumberOfItems() >= 1;
	}

	@Override
	public String toString() {
		return "DicomInfo " + this.modality + " img#:" + this.imageNumber
		    + "  uid:" + getSopInstanceUID() + "\nseriesDescr: " + this.seriesDescription
		    + (this.mammographyAttributes != null ? "\n" + this.mammographyAttributes : "");
	}

	public String getJivePatientIdentifier() {
		return this.jivePatientIdentifier;
	}

	public void setJivePatientIdentifier(final String jivePatientIdentifier) {
		this.jivePatientIdentifier = jivePatientIdentifier;
	}

	public void setPatientInfoTextFilter(final Vector<DicomTag> patientInfoTextFilter) {
		this.patientInfoTextFilter = patientInfoTextFilter;
	}

	public static void setPatientInfoText(final String[] pit) {
		DicomInformation.defaultPatientInfoText = pit;
	}

	public static String[] getPatientInfoText() {
		return DicomInformation.defaultPatientInfoText;
	}

	/**
	 * @param pit
	 *          - String[] currentPatientInfoText array of String
	 *          variables requested for displaying DicomInformation
	 *          patient info text
	 *
	 * @see BaseDicomTagNames
	 */
	public void setCurrentPatientInfoText(final String[] pit) {
		this.currentPatientInfoText = pit;
	}

	/**
	 * Returns the patient info strings with the variables substituted
	 * by the corresponding values of the DicomObject. The result is cached
	 * until the patient info text layout or the DicomObject changes.
	 *
	 * @see #setCurrentPatientInfoText(String[])
	 */
	public String[] getPatientInfoTextSubstituted() {
		// A null layout yields a new empty array and leaves the cache untouched.
		if (this.currentPatientInfoText == null) { return new String[0]; }
		// The cache is keyed on the identity of the layout array, not its contents, and on
		// dicomObj.hashCode(), or -1 without an object. resetMemoPatientInfoText() installs a
		// fresh empty array, so the next call always recomputes.
		boolean changed = false;
		// changed if using another patient info text layout
		changed = this.currentPatientInfoText != this.memoPatientInfoText;
		// changed if patient info text variables have different values
		final int hashCode = this.dicomObj != null ? this.dicomObj.hashCode() : -1;
		changed = changed || (hashCode != this.memoPatientInfoTextSubstitutedHashCode);
		// else cached value can be used

		if (changed) {
			this.memoPatientInfoText = this.currentPatientInfoText;
			this.memoPatientInfoTextSubstitutedHashCode = hashCode;
			this.patientInfoTextSubstituted = new String[this.currentPatientInfoText.length];
			for (int i = 0; i < this.currentPatientInfoText.length; i++) {
				// variables are substituted
				String text = this.currentPatientInfoText[i];
				this.patientInfoTextSubstituted[i] = text;
				// An entry stays as raw template text when there is no DicomObject, when it is
				// null or empty, or when substitution below throws.
				if (this.dicomObj == null || text == null || text.length() == 0) {
					continue;
				}
				try {
					this.patientInfoTextSubstituted[i] = DicomObjectStringReplacer.substitute(text,
					    this.dicomObj, false);
				} catch (final Exception e) {
					LOGGER.error("An error occured while building the patient info text: "
					    + e, e);
				}
			}
		}

		return this.patientInfoTextSubstituted;
	}

	public boolean hasPresentationState() {
		return this.hasPresentationState;
	}

	public void setHasPresentationState(final boolean hasPresentationState) {
		this.hasPresentationState = hasPresentationState;
	}

	public boolean hasSRAnnotations() {
		return this.hasSRAnnotations;
	}

	/**
	 * set this to true to signal SR Annotations are set on this image
	 *
	 * @param hasSRAnnotations
	 */
	public void setHasSRAnnotations(final boolean hasSRAnnotations) {
		this.hasSRAnnotations = hasSRAnnotations;
	}

	public String getReconstructedSeriesInstanceUID() {
		return this.reconstructedSeriesInstanceUID;
	}

	public void setReconstructedSeriesInstanceUID(final String reconstructedSeriesInstanceUID) {
		this.reconstructedSeriesInstanceUID = reconstructedSeriesInstanceUID;
	}

	public boolean isCurrentJiveXCreated() {
		return this.isCurrentJiveXCreated;
	}

	public void setCurrentJiveXCreated(final boolean isCurrentJiveXCreated) {
		this.isCurrentJiveXCreated = isCurrentJiveXCreated;
	}

	public void setIncomingConnectionName(final String incomingConnectionName) {
		this.incomingConnectionName = incomingConnectionName;
	}

	public String getIncomingConnectionName() {
		return this.incomingConnectionName;
	}

	/**
	 * @see #allowECGChange
	 */
	public boolean isAllowECGChange() {
		return this.allowECGChange;
	}

	/**
	 * set this flag to false if you don't want to change ECG when changing series
	 * or study
	 *
	 * @param allowECGChange
	 */
	public void setAllowECGChange(final boolean allowECGChange) {
		this.allowECGChange = allowECGChange;
	}

	/**
	 * RT handling aka Contours
	 *
	 * @return boolean
	 */
	public boolean isRT() {
		return this.rt;
	}

	public void setRT(final boolean isRT) {
		this.rt = isRT;
	}

	public boolean isSR() {
		return this.isSR;
	}

	public void setSR(final boolean isSR) {
		this.isSR = isSR;
	}

	public boolean isSRActive() {
		return this.isSRActive;
	}

	public void setSRActive(final boolean isSRActive) {
		this.isSRActive = isSRActive;
	}

	public boolean isPaletteColor() {
		return this.isPaletteColor;
	}

	public void setPaletteColor(final boolean isPaletteColor) {
		this.isPaletteColor = isPaletteColor;
	}

	public MammoShutterModule getMammoShutterModule() {
		return this.mammoShutterModule;
	}

	public void setMammoShutterModule(final MammoShutterModule mammoShutterModule) {
		this.mammoShutterModule = mammoShutterModule;
	}

	public MammographyAttributes getMammographyAttributes() {
		return this.mammographyAttributes;
	}

	public void setMammographyAttributes(final MammographyAttributes mammographyAttributes) {
		this.mammographyAttributes = mammographyAttributes;
	}

	/**
	 * SOPInstanceUID is a unique ID 1.2.(....)
	 *
	 * @return SOPInstanceUID as string
	 */
	public String getSopInstanceUID() {
		return this.sopInstanceUID;
	}

	/**
	 * set SOPInstanceUID
	 *
	 * @param sopInstanceUID
	 */
	public void setSopInstanceUID(final String sopInstanceUID) {
		this.sopInstanceUID = sopInstanceUID;
		// The cached hash changes only for a defined UID. An undefined UID keeps the previous
		// hash, which starts at -1.
		if (StringTool.isDefined(sopInstanceUID)) {
			this.hashValueSopInstanceUID = sopInstanceUID.hashCode();
		}
	}

	public boolean isEnableMammographyAttributes() {
		// mammographyAttributes are only evaluated if they exist and the
		// enableMammographyAttributes flag (default true) is set; otherwise the
		// images are treated as standard images and not as mammo images.
		return this.mammographyAttributes != null && this.enableMammographyAttributes;
	}

	public boolean isTomosynthesis() {
		// When mammography attributes are enabled, their value takes precedence over the flag set
		// by setIsTomosynthesis().
		if (isEnableMammographyAttributes()) {
			return this.getMammographyAttributes().isTomosynthesis();
		} else {
			return this.isTomosynthesis;
		}
	}

	public boolean isSiemensCTTomosynthesis() {
		boolean returnValue = false;
		if (isEnableMammographyAttributes()) {
			returnValue = this.getMammographyAttributes().isSiemensCTTomosynthesis();
		}
		return returnValue;
	}

	public void setEnableMammographyAttributes(final boolean enableMammographyAttributes) {
		this.enableMammographyAttributes = enableMammographyAttributes;
	}

	public void setJiveImageNumber(final int jiveImageNumber) {
		this.jiveImageNumber = jiveImageNumber;
	}

	public int getJiveImageNumber() {
		return this.jiveImageNumber;
	}

	/**
	 * Exchanges the image state model using the modifications done to the
	 * image state model in newDI; delegated to DicomInformationUtilities.
	 *
	 * @param imageStateModel
	 * @param newDI
	 * @param hasActiveCapture
	 * @throws InvalidDataException
	 */
	public void exchangeImageStateModel(final ImageStateModel imageStateModel, final DicomInformation newDI, final boolean hasActiveCapture) throws InvalidDataException {
		this.dinfoProcessor.exchangeImageStateModel(imageStateModel, newDI, hasActiveCapture);
	}

	public boolean isLastPreImageOfBlob() {
		return this.lastPreImageOfBlob;
	}

	public void setLastPreImageOfBlob(final boolean lastPreImageOfBlob) {
		this.lastPreImageOfBlob = lastPreImageOfBlob;
	}

	public boolean isLastImageOfSeries() {
		return this.lastImageOfSeries;
	}

	/**
	 * Marks the very last image of a series.
	 *
	 * @param lastImageOfSeries
	 */
	public void setLastImageOfSeries(final boolean lastImageOfSeries) {
		this.lastImageOfSeries = lastImageOfSeries;
	}

	public void setImageStateModel(final ImageStateModel imageStateModel) {
		this.imageStateModel = imageStateModel;
	}

	/*
	 * PS 3.3 - 2004 C.7.6.1.1.3 Image Type Attribute (0008,0008)
	 */
	public boolean isLocalizer() {
		// True only when the third Image Type value contains LOCALIZER as a substring. Fewer than
		// three values or an unreadable value gives false. Requires dicomObj to be non-null.
		final DicomElement imageType = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_imageType);
		try {
			if (imageType == null
			    || imageType.getValueMultiplication() < 3
			    || imageType.getValueAsString(2).indexOf("LOCALIZER") == -1) { return false; }
		} catch (final NoValidValueIndexException e) {
			LOGGER.debug(e, e);
			return false;
		}
		return true;
	}

	/*
	 * The rotation simulation is identified by the image type only. Modality is
	 * inconclusive because images might be (obliquely) modified by the user via
	 * MPR which would lead to a change in modality MR or CT to OT.
	 */
	public boolean isVRTRotationSeries() {
		// The third Image Type value must match exactly. A missing element or fewer than three
		// values gives false.
		if (this.dicomObj != null && this.dicomObj.existsDicomElement(BaseDicomTagNames.TAG_imageType)) {
			final String[] imageTypeValues = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_imageType).getValues();
			if (imageTypeValues != null && imageTypeValues.length >= 3 && "VISUS3DROTATION".equals(imageTypeValues[2])) { return true; }
		}
		return false;
	}

	public boolean isMPRRotationSeries() {
		if (this.dicomObj != null && this.dicomObj.existsDicomElement(BaseDicomTagNames.TAG_imageType)) {
			final String[] imageTypeValues = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_imageType).getValues();
			if (imageTypeValues != null && imageTypeValues.length >= 3 && "VISUSMPRROTATION".equals(imageTypeValues[2])) { return true; }
		}
		return false;
	}

	public boolean isRotationSeries() {
		return isVRTRotationSeries() || isMPRRotationSeries();
	}

	public boolean isVisusScreenCapture() {
		if (this.dicomObj != null) {
			final DicomElement imageTypeElement = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_imageType);
			if (imageTypeElement != null) {
				final String[] imageTypeValues = imageTypeElement.getValues();
				if (imageTypeValues != null && imageTypeValues.length >= 3 && "SCREEN_CAPTURE".equals(imageTypeValues[2])) { return true; }
			}
		}
		return false;
	}

	public boolean isVisusMPRScreenCapture() {
		if (isVisusScreenCapture()) {
			final String[] imageTypeValues = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_imageType).getValues();
			// The fourth Image Type value must be MIN, MIP or MPR. Fewer than four values gives
			// false.
			if (imageTypeValues != null && imageTypeValues.length >= 4) { return "MIN".equals(imageTypeValues[3]) || "MIP".equals(imageTypeValues[3]) || "MPR".equals(imageTypeValues[3]); }
		}
		return false;
	}

	public boolean isVisusVRTScreenCapture() {
		if (isVisusScreenCapture()) {
			final String[] imageTypeValues = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_imageType).getValues();
			if (imageTypeValues != null && imageTypeValues.length >= 4) { return "3D VRT".equals(imageTypeValues[3]); }
		}
		return false;
	}

	public String getVisusScreenCaptureMPRReconstructionType() {
		if (this.isVisusMPRScreenCapture()) {
			final String[] imageTypeValues = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_imageType).getValues();
			// Index 3 exists here because isVisusMPRScreenCapture() returns true only with at
			// least four values.
			return imageTypeValues[3];
		}
		return "";
	}

	public boolean isHounsfieldUnit() {
		if ("CT".equals(this.modality)) {
			// Applies only to CT modality with this one SOP class UID. A missing Rescale Type
			// counts as HU. A present one must be exactly "HU", and an element without a value
			// gives false.
			if (this.dicomObj != null && "1.2.840.10008.5.1.4.1.1.2".equals(this.sopClassUID)) {
				final DicomElement dicomElement = this.dicomObj.getDicomElement(BaseDicomTagNames.TAG_rescaleType);

				try {
					if (dicomElement != null) {
						if (!"HU".equals(dicomElement.getValueAsString(0))) { return false; }
					}

					return true;
				} catch (final NoValidValueIndexException e) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * See the field's description.
	 *
	 * @param originalSeriesUID
	 */
	public void setOriginalSeriesUID(final String originalSeriesUID) {
		this.originalSeriesUID = originalSeriesUID;
	}

	/**
	 * See the field's description.
	 */
	public void setOriginalSopInstanceUID(final String originalSopInstanceUID) {
		this.originalSopInstanceUID = originalSopInstanceUID;
	}

	/**
	 * Does a deep copy: DicomObject, ImageStateModels and ImagePlane are cloned.
	 *
	 * @return DicomInformation - deep copy
	 */
	@Override
	public Object clone() {
		final DicomInformation dinfo = createCopy();

		// Requires currentPatientInfoText and dicomObj to be non-null.
		dinfo.currentPatientInfoText = new String[this.currentPatientInfoText.length];
		System.arraycopy(this.currentPatientInfoText, 0, dinfo.currentPatientInfoText, 0, this.currentPatientInfoText.length);

		dinfo.dicomObj = (DicomObject) this.dicomObj.clone();
		if (this.patientOrientationStringList != null) {
			// Exactly the first four orientation entries are copied, so the array must have at
			// least four.
			dinfo.patientOrientationStringList = new String[] { this.patientOrientationStringList[0], this.patientOrientationStringList[1],
			    this.patientOrientationStringList[2], this.patientOrientationStringList[3], };
		}
		// Both image state models and the image plane get copies. All other references stay
		// shared, as in createCopy().
		dinfo.imageStateModel = new ImageStateModel(this.imageStateModel);

		if (this.currentImageStateModel != null) {
			dinfo.currentImageStateModel = new ImageStateModel(this.currentImageStateModel);
		} else {
			dinfo.currentImageStateModel = null;
		}

		if (this.imagePlane != null) {
			dinfo.imagePlane = new ImagePlane(this.imagePlane);
		}

		return dinfo;
	}

	/**
	 * Forces interior state to be refreshed in next call to {@link #getPatientInfoTextSubstituted()}.
	 */
	public void resetMemoPatientInfoText() {
		this.memoPatientInfoText = new String[0];
	}

	/**
	 * Use this to force set isTomosynthesis
	 */
	public void setIsTomosynthesis(final boolean isTomo) {
		this.isTomosynthesis = isTomo;
	}

	/**
	 * Set flag
	 *
	 * @param b
	 *          boolean
	 */
	public void setMergedPresentationState(final boolean b) {
		this.hasMergedPresentationState = b;
	}

	/**
	 * @return boolean
	 */
	public boolean hasMergedPresentationState() {
		return this.hasMergedPresentationState;
	}

	/**
	 * @see #isOutOfDate
	 */
	public boolean isOutOfDate() {
		return this.isOutOfDate;
	}

	public void setOutOfDate(final boolean isOutOfDate) {
		this.isOutOfDate = isOutOfDate;
	}

	/**
	 * Check whether an attribute value of this image corresponds
	 * to the SMPTE test pattern.
	 * StudyDescription - "SMPTE Test Pattern"
	 * @return boolean
	 */
	public boolean isSMPTEPattern() {
		return (this.dicomObj != null && dicomObj.getStudyModule() != null
		    && this.dicomObj.getStudyModule().getStudyDescription() != null && "SMPTE Test Pattern".equals(this.dicomObj.getStudyModule().getStudyDescription()));
	}

	/**
	 * creates the preview frame from the first frame
	 */
	protected void createDicomPreImageFirstFrame() {
		DICOMPreData.createPreviewFrame(LOGGER, FrameMode.FIRST_FRAME, this.dicomObj);
	}

	/**
	 * creates the preview frame from the middle frame
	 */
	protected void createDicomPreImageMiddleFrame() {
		DICOMPreData.createPreviewFrame(LOGGER, FrameMode.MIDDLE_FRAME, this.dicomObj);
	}

	/**
	 * Reduce the DICOMOBJECT and not some copy so that a corresponding WeakRef does not
	 * point to stuff we are going to delete.
	 *
	 * This method destroys original pixeldata, and pixeldatastate, which are stored in the associated imagestatemodel
	 */
	public void createDicomPreImage() throws CommonDicomException {
		String message = "DicomInformation...removing Pixeldata from " + this.sopInstanceUID;

		MemoryInformation.logCleanupProtocolInfo(message);

		// Preprocessing of data
		if (isTomosynthesis()) {
			// Tomosynthesis takes the preview from the first frame and other images from the
			// middle frame. The preview is built before the pixel data state is destroyed, and the
			// purge comes last.
			createDicomPreImageFirstFrame();
		} else {
			createDicomPreImageMiddleFrame();
		}

		// remove pixeldatastate; a lot may depend on the presence of a
		// pixeldatastate, don't call this on the EDT
		getCurrentImageStateModel().getPixelDataState().destroy();

		// Multi-frame state is also moved to memory state 3, with decoded flags and orientation
		// values reset.
		if (this.isMultiFrame) {
			getCurrentImageStateModel().getPixelDataState().setMemoryState(3);
			getCurrentImageStateModel().getPixelDataState().resetFrameDecoded();
			getCurrentImageStateModel().getPixelDataState().resetOrientationValues();
		}

		DICOMPreData.purgeUnnecessaryData(this.dicomObj);
	}

	public static boolean abortAfterDicomPre() {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case. An unset
		// property gives false.
		return Boolean.getBoolean(JX_CLIENT_ABORT_AFTER_DICOM_PRE);
	}

	/**
	 * @return <code>true</code> if the system property
	 *         jx.client.abortAfterDicomPreForPreStudies is set to true
	 */
	public static boolean abortAfterDicomPreForPreStudies() {
		return Boolean.getBoolean(JX_CLIENT_ABORT_AFTER_DICOM_PRE_FOR_PRE_STUDIES);
	}

	/**
	 * @return <code>true</code> if the DicomObject contains an element for the given key
	 */
	@Override
	public boolean hasKey(String key) {
		if (this.dicomObj == null) { return false; }
		return hasKey(new DicomTag(key));
	}

	public boolean hasKey(DicomTag key) {
		if (this.dicomObj == null) { return false; }
		return this.dicomObj.existsDicomElement(key);
	}

	/**
	 * @return <code>true</code> if the given key has a value that is not <code>null</code>.
	 */
	@Override
	public boolean hasValue(String key) {
		if (this.dicomObj == null) { return false; }
		return hasValue(new DicomTag(key));
	}

	public boolean hasValue(DicomTag key) {
		if (this.dicomObj == null) { return false; }
		// True only when the element exists and its first value is non-null. An element without a
		// readable value gives false.
		if (!hasKey(key)) { return false; }
		final DicomElement dicomElement = this.dicomObj.getDicomElement(key);
		try {
			final String valueAsString = dicomElement.getValueAsString(0);
			if (valueAsString == null) { return false; }
			return true;
		} catch (final NoValidValueIndexException e) {
			return false;
		}
	}

	@Override
	public Vector<Object> getValues(String key) {
		return getValues(new DicomTag(key));
	}

	public Vector<Object> getValues(DicomTag key) {
		// Missing keys or values give a fresh empty vector. Values are added as strings.
		if (hasKey(key) && hasValue(key)) {
			Vector<Object> values = new Vector<Object>();
			DicomElement dicomElement = this.dicomObj.getDicomElement(key);
			String[] dicomElementValues = dicomElement.getValues();
			for (String dicomElementValue : dicomElementValues) {
				values.addElement(dicomElementValue);
			}
			return values;
		} else {
			return new Vector<Object>();
		}
	}

	/**
	 * @see #timeSeriesIdentifier
	 */
	public TimeSeriesIdentifier getTimeSeriesIdentifier() {
		return this.timeSeriesIdentifier;
	}

	public void setTimeSeriesIdentifier(TimeSeriesIdentifier timeSeriesIdentifier) {
		this.timeSeriesIdentifier = timeSeriesIdentifier;
	}

	public Series getSeries() {
		return series;
	}

	public DicomObject getDicomObject() {
		return this.dicomObj;
	}

	public boolean isVRT() {
		return this.isVRT;
	}

	public void setVRT(boolean isVRT) {
		this.isVRT = isVRT;
	}

	public boolean hasImagePlane() {
		return getImagePlane() != null;
	}

	public static boolean isActivateIHETomoNavigation() {
		return DicomInformation.activateIHETomoNavigation;
	}

	public static void setActivateIHETomoNavigation(final boolean enable) {
		DicomInformation.activateIHETomoNavigation = enable;
	}

	public boolean isCMPR() {
		return isCMPR;
	}

	public void setCMPR(boolean isCMPR) {
		this.isCMPR = isCMPR;
	}

	public boolean isCMPRCrossSection() {
		// A cross section is reported only while CMPR is also set.
		return isCMPR() && isCMPRCrossSection;
	}

	public void setCMPRCrossSection(boolean isCMPRCrossSection) {
		// Setting true also sets CMPR. Setting false leaves CMPR unchanged.
		if (isCMPRCrossSection) {
			setCMPR(isCMPRCrossSection);
		}
		this.isCMPRCrossSection = isCMPRCrossSection;
	}

	public boolean isFusion() {
		return isFusion;
	}

	public void setFusion(boolean isFusion) {
		this.isFusion = isFusion;
	}

	public boolean isFusionReconstruction() {
		return isFusionReconstruction;
	}

	public void setFusionReconstruction(boolean isFusionReconstruction) {
		this.isFusionReconstruction = isFusionReconstruction;
	}

	// for CutlineCreationInformation

	@Override
	public Line2D.Double getCutline(final DicomInformation otherImage, final boolean useOldCutlineStyle) {
		// Both this image and the other image must have an image plane.
		return getImagePlane().getCutline(otherImage.getImagePlane(), useOldCutlineStyle);
	}

	@Override
	public double getAngleBetweenThisAndOtherImagePlane(final ImagePlane otherImagePlane) {
		return getImagePlane().getNormalVectorAngle(otherImagePlane);
	}

	@Override
	public String getCutlineIndexString() {
		int index, jivexImageNumber;

		// Requires series to be set. For example, with 10 images and index 0 the result is "1", or
		// "10" with sort order 2.
		index = series.getIndexOf(this);
		jivexImageNumber = index + 1;
		// sort order 2: descending
		if (series.getSortOrder() == 2) {
			jivexImageNumber = series.getNumberOfDicomImages() - index;
		}

		return String.valueOf(jivexImageNumber);
	}

	/**
	 * @see #isRejectedForPaint
	 * @return boolean
	 */
	public boolean isRejectedForPaint() {
		return this.isRejectedForPaint;
	}

	public void setRejectedForPaint(final boolean isRejectedForPaint) {
		this.isRejectedForPaint = isRejectedForPaint;
	}

	/**
	 * @return clone of the DicomObject with implicit VR little endian file meta
	 *         header and the current pixel data
	 */
	public DicomObject createDicomObjectWithCurrentPixeldata() throws CommonDicomException {
		// Clone DicomObject
		final DicomObject dicomObject = (DicomObject) this.dicomObj.clone();

		// set necessary values
		final TransferSyntax parsedTransferSyntax = TransferSyntax
		    .getTransferSyntax("1.2.840.10008.1.2");
		// Any existing meta header is replaced, so the result always carries one with the transfer
		// syntax above.
		if (dicomObject.hasFileMetaHeader()) {
			dicomObject.removeFileMetaHeader();
		}
		dicomObject.createFileMetaHeader(parsedTransferSyntax.getTransferSyntaxString());

		final String sopClassUIDFromDicomObject = dicomObject.getImageModule().getSOPClassUID();
		// Pixel data comes from the original image state model, not the current one. It is not
		// replaced for waveforms, encapsulated PDF or a missing original model, so the cloned
		// pixel data stays.
		if (getOriginalImageStateModel() != null && !isWaveform && !AbstractSyntaxNames.isEncapsulatedPDF(sopClassUIDFromDicomObject)) {
			final Object pixelData = getOriginalImageStateModel().getPixelDataState().getFullAlignedPixelData(false).getPixelData();
			dicomObject.getImageModule().setPixelData(pixelData);
		}

		return dicomObject;
	}

	public RequestReason getRequestReason() {
		return requestReason;
	}

	/**
	 * Whether the image is highlighted; MPR images made from a highlighted image are highlighted
	 * too.
	 */
	private boolean highlighted = false;

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}


	/**
	 * Marks of the image kept by the viewer (false while no one sets them): excluded (from
	 * labelling), a hit of the thumbnail search, stackable in the image grid.
	 */
	public boolean excluded = false;
	private boolean searchHit = false;
	private boolean stackable = false;

	/**
	 * Highest pixel value and slice number of the image, kept with a copy of it.
	 */
	public int maxValue = 0;
	private int sliceNumber = 0;

	public boolean isSearchHit() {
		return searchHit;
	}

	public boolean isStackable() {
		return stackable;
	}

	public int getSliceNumber() {
		return sliceNumber;
	}

	/**
	 * Geometry settings of the image: the radius within which an image plane counts as near a
	 * point (NaN while not set: the finder's default applies).
	 */
	public final Geometry geometry = new Geometry();

	public static class Geometry {
		private double searchRadius = Double.NaN;

		public double getSearchRadius() {
			return searchRadius;
		}
	}

	/**
	 * State of the image's pixel data: modified (e.g. by a registration) or as loaded.
	 */
	public final PixelState pixelState = new PixelState();

	public static class PixelState {
		private boolean modified = false;

		public boolean isModified() {
			return modified;
		}
	}
}
