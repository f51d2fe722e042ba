package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.filter.FilterParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateByte;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateInt;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.DicomInformationConstants;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.StringPair;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.modules.SliceGeometryModule;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import javax.vecmath.Matrix4d;

/**
 * Holds an ImageStateModel and a VisibleImageState, which is
 * derived from the model for display.
 */
public class DicomImage
{  
	private static Logger logger = LoggerFactory.getInstance("dicomtk.imaging");
	
	/**
	 * Data from DICOM dataset. 
	 * Should not be changed after loading.
	 * Note that this model includes the DICOM representation of the pixel data
	 */
	private ImageStateModel imageStateModel;
	/**
	 * Containing a VisibleImageState and other derived image states
	 * will change depending on image size, resampling and other rendering parameters
	 */
	private VisibleImageState visibleImageState;
	/**
	 * Set from outside if it is necessary to (re)paint DicomImage
	 */
	private boolean invalid = false;
	/**
	 * Magnifying glass parameters
	 */
	private transient Point2D.Double magniGlassTLHC = null;
	private transient Point2D.Double magniGlassBRHC = null;
	private transient Dimension magniGlassPanelSize = null;

	/**
	 * The DICOM data set of the image and the values read from it when the image was made
	 * (see readDicomObject). Copies and split frames set their own UIDs here.
	 */
	public DicomObject dicomObject = null;
	public DicomObject dataset = null;
	public String studyUid = null;
	public String studyInstanceUid = null;
	public String seriesInstanceUid = null;
	public String sopInstanceUid = null;
	public String sopClassUid = null;
	public String modality = null;
	public String patientId = null;
	public String seriesDescription = null;
	public int instanceNumber = 0;
	public boolean multiFrame = false;
	public int framesTotal = 1;
	public int frameCount = 1;
	/**
	 * Set on the single-frame images made from the frames of a multi-frame image.
	 */
	public boolean splitFrame = false;
	/**
	 * The source this image was taken from; kept by images derived from it.
	 */
	public Object sourceReference = null;
	/**
	 * Properties of the image, shared with its DicomInformation when there is one.
	 */
	public Map properties = new Hashtable();
	/**
	 * Texts shown on the image in addition to its overlay layout.
	 */
	public Vector<AnnotationText> annotations = new Vector<AnnotationText>();
	/**
	 * Set when the images of this series are rendered through packed RGB (int) buffers whatever
	 * their pixel data.
	 */
	public boolean useBufferedRenderer = false;
	/**
	 * True for colour (RGB) pixel data.
	 */
	public boolean rgb = false;
	/**
	 * Set while the series is shown rotated.
	 */
	public boolean rotated = false;
	/**
	 * VOI LUTs the images of the series share (from a presentation state), or null.
	 */
	public VoiLut[] voiLuts = null;
	/**
	 * False while the images of the series are not in their sort order.
	 */
	public boolean ordered = true;
	/**
	 * An image laid over this one (e.g. the overlay planes), or null.
	 */
	private DicomImage referenceImage = null;
	/**
	 * Display option of the image: its ECG layer is painted even while annotations are off.
	 */
	public boolean showEcg = false;
	/**
	 * Display state of the image's DICOM information overlay, kept by the viewer: shown, locked
	 * viewport, enabled, laid over the image, and filtered out of the displayed images.
	 */
	public boolean visible = false;
	public boolean locked = false;
	private boolean enabled = false;
	private boolean overlaid = false;
	private boolean filtered = false;

	/**
	 * Constructor
	 * @param imageStateModel holds all data of an image, but no derived data
	 */
	public DicomImage(ImageStateModel imageStateModel)
	{
		super();
		this.imageStateModel = imageStateModel;
		// Without DICOM information the image is treated as non-RGB.
		boolean isRGB = false;
		if (imageStateModel.getDicomInformation() != null)
		{
			isRGB = imageStateModel.getDicomInformation().isRGB;
		}
		rgb = isRGB;
		
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		if (dinfo != null)
		{
			properties = dinfo.properties;
			if (dinfo.dicomObj != null)
			{
				readDicomObject(dinfo.dicomObj);
			}
		}

		PixelData pixelData = imageStateModel.getPixelDataState().getPurePixelData();
		// With no pixel data loaded, the choice of visible state rests on isRGB alone.
		if (pixelData == null)
		{
			if (isRGB)
			{
				visibleImageState = new VisibleImageStateInt();
			}
			else
			{
				visibleImageState = new VisibleImageStateByte();
			}
		}
		else
		{
			// Int-based pixel data and RGB images get an int visible state; everything else gets a
			// byte state.
			if (pixelData instanceof PixelDataInt
				|| pixelData instanceof PixelDataMultiFrameInt
				|| isRGB)
			{
				visibleImageState = new VisibleImageStateInt();
			}
			else
			{
				visibleImageState = new VisibleImageStateByte();
			}
		}
	}
	
	/**
	 * Takes the identifying values of the image from its DICOM data set.
	 */
	public void readDicomObject(DicomObject obj)
	{
		dicomObject = obj;
		dataset = obj;
		studyUid = obj.getStudyModule().getStudyInstanceUID();
		studyInstanceUid = studyUid;
		seriesInstanceUid = obj.getSeriesModule().getSeriesInstanceUID();
		seriesDescription = obj.getSeriesModule().getSeriesDescription();
		sopInstanceUid = obj.getSOPCommonModule().getSOPInstanceUID();
		sopClassUid = obj.getSOPCommonModule().getSOPClassUID();
		modality = obj.getSeriesModule().getModality();
		patientId = obj.getPatientModule().getPatientID();
		instanceNumber = obj.getImageModule().getImageNumber();
		multiFrame = obj.getImageModule().isMultiframeImage();
		framesTotal = obj.getImageModule().getNumberOfFrames();
		frameCount = framesTotal;
	}

	public DicomObject getDicomObject()
	{
		return dicomObject;
	}

	public String getSeriesUid()
	{
		return seriesInstanceUid;
	}

	public String getSeriesInstanceUid()
	{
		return seriesInstanceUid;
	}

	public String getSopInstanceUid()
	{
		return sopInstanceUid;
	}

	public String getInstanceUid()
	{
		return sopInstanceUid;
	}

	public String getUid()
	{
		return sopInstanceUid;
	}

	/**
	 * @return the plane of the image held by its DicomInformation, or null
	 */
	public ImagePlane getImagePlane()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? null : dinfo.getImagePlane();
	}

	public String getFrameOfReference()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? null : dinfo.getFrameOfReferenceUID();
	}

	public MammoShutterModule getMammoShutterModule()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? null : dinfo.getMammoShutterModule();
	}

	public MammographyAttributes getMammographyAttributes()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? null : dinfo.getMammographyAttributes();
	}

	/**
	 * @return true if the data set was sent without pixel data
	 */
	public boolean isNoPixelData()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isVisusNoPixelData();
	}

	public boolean isDicomHeaderObject()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isVisusDicomHeaderObject();
	}

	public boolean hasPreviewData()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.hasVisusPreviewData();
	}

	public MammoShutterModule getMammoShutter()
	{
		return getMammoShutterModule();
	}

	public void setMammoShutter(MammoShutterModule mammoShutterModule)
	{
		DicomInformation dinfo = getDicomInformation();
		if (dinfo != null)
		{
			dinfo.setMammoShutterModule(mammoShutterModule);
		}
	}

	public boolean hasPixelData()
	{
		return !isFresh();
	}

	/**
	 * @return true while the image holds no pixel data yet
	 */
	public boolean isFresh()
	{
		PixelDataState pixelDataState = getPixelDataState();
		return pixelDataState == null || pixelDataState.getPurePixelData() == null;
	}

	private DicomInformation getDicomInformation()
	{
		return imageStateModel == null ? null : imageStateModel.getDicomInformation();
	}

	public void cleanVisibleImage()
	{		
		visibleImageState.destroy();
	}
	
	public void destroy()
	{
		cleanVisibleImage();
		// After this the model getters below return null.
		imageStateModel = null;
	}

	/**
	 * 
	 * @param mode
	 * @param filterParameters
	 * @param fillColor
	 * @return true if visible image was recalculated
	 */
	public synchronized boolean interpolate(InterpolationMode mode, FilterParameters filterParameters, Color fillColor) throws Exception
	{
		// A changed interpolation mode rebuilds at once, without comparing filter parameters.
		if (getVisibleImageState().getInterpolationMode() != mode)
		{
			getVisibleImageState().create(imageStateModel,imageStateModel.getPixelDataState().getCurrentFrame(), 
				fillColor, mode,filterParameters);
			return true;
		}
		
		// interpolation is equal, what about filter parameters?
		boolean noChange = false;
		FilterParameters visFilterParameters = getVisibleImageState().getFilterParameters();
		// Two null filter sets count as unchanged; null against non-null counts as a change.
		if (visFilterParameters == null)
		{
			if (filterParameters != null)
				noChange = false;
			else
				noChange = true;
		}
		else noChange = visFilterParameters.equals(filterParameters);
		if (!noChange)
		{
			getVisibleImageState().create(imageStateModel,imageStateModel.getPixelDataState().getCurrentFrame(), 
					fillColor, mode,filterParameters);
			return true;
		}
		
		return false;
	}
		
	/**
	 * Creates the visible image state.
	 * Here the standard interpolation settings are used.
	 */
	public final void createVisibleImageState()
	{
		DisplayAreaState zoomValues = imageStateModel.getZoomValues();
		createVisibleImageState(zoomValues.getScreenSize());
	}
	
	/**
	 * Creates the visible image state.
	 * Here the standard interpolation settings are used.
	 */
	public final void createVisibleImageState(Dimension screenSize)
	{
		createVisibleImageState(screenSize, 
			InterpolationMode.PIXEL_REPLICATION,
			null,null);
	}
	
	/**
	 * Creates the visible image state if a recalculation is needed.
	 * 
	 * @param screenSize Screensize of image (important for zoom interpolation)
	 * @param interpolation_mode interpolation used for the visible image
	 * @param filterParameters filter parameters, may be null
	 * @param background background color, may be null
	 */

	public synchronized void createVisibleImageState(
		Dimension screenSize, 
		InterpolationMode interpolation_mode,
		FilterParameters filterParameters,
		Color background)
	{
		// Without a visible state there is nothing to build.
		if (getVisibleImageState() == null) return;

		// A recalculation can be enforced by zoomValues.setRecalculate(true)
		boolean recalc = needsRecalculation(screenSize, interpolation_mode,filterParameters,background);
			
		if (recalc)
		{
				try
				{
					int currentFrame = imageStateModel.getPixelDataState().getCurrentFrame();
					visibleImageState.create(imageStateModel, currentFrame,
						background, interpolation_mode, filterParameters);
					// Cleared only after a successful create. On an exception the flag stays set
					// and the exception is only logged, so the next call tries again.
					invalid = false;
				}
				catch (Exception exc)
				{
					logger.error("visibleImageState.create " + exc,exc);
				}
		}		
	}
	
	/**
	 * Check, if we need to recalculate the time consuming visibleImageState
	 * @param screenSize
	 * @param interpolation_mode
	 * @param filterParameters
	 * @param background
	 * @return true if a recalculation is needed
	 */
	private boolean needsRecalculation(
		Dimension screenSize, 
		InterpolationMode interpolation_mode,
		FilterParameters filterParameters,
		Color background)
	{
		// A pending setInvalid alone is enough to force a rebuild.
		boolean recalc = invalid;

		DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
		PixelDataState pixelDataState = imageStateModel.getPixelDataState();
		DisplayAreaState zoomValues = imageStateModel.getZoomValues();

		// The screen size is stored even when no rebuild follows.
		zoomValues.setScreenSize(screenSize);

		if (zoomValues.isRecalculate())
		{
			// The request flag is consumed here, so one request triggers one rebuild.
			zoomValues.setRecalculate(false);
			recalc = true;
		}

		// could be that there is a new orientation in data model
		// of image
		if (!pixelDataState.getOrientation().equals(imageStateModel.getOrientation()))
		{
			recalc = true;
			// Copying the orientation makes the next comparison equal, so a new orientation
			// rebuilds only once.
			pixelDataState.setOrientation(imageStateModel.getOrientation());
		}
		else if (pixelDataState.isMultiFrame())
		{
			recalc = true;
		}
		// recalculate if the visible image state was invalidated
		else if (visibleImageState.isInvalid())
		{
			recalc = true;
		}
		else if ((background != null) &&
				 (visibleImageState.getImageBackground() != null) &&
				 (!background.equals(visibleImageState.getImageBackground())))
		{
			recalc = true;
		}
		else if ((background != null) &&
				 (visibleImageState.getImageBackground() == null))
		{
			recalc = true;
		}

		// check if current view represents the
		// correct lut for the pixel values range in the available data
		if (visibleImageState.calcLut(dicomImagePixelStatus))
		{
			recalc = true;
		}

		// Interpolation mode and filter parameters are compared only if nothing else has already
		// forced a rebuild.
		if (!recalc)
		{
			// check if Interpolation algorithm was changed
			if (interpolation_mode != visibleImageState.getInterpolationMode())
			{
				recalc = true;
			}
			// checks if FilterParameters were changed
			boolean noChange = false;
			FilterParameters visFilterParameters = getVisibleImageState().getFilterParameters();
			if (visFilterParameters == null)
			{
				if (filterParameters != null)
					noChange = false;
				else
					noChange = true;
			}
			else noChange = visFilterParameters.equals(filterParameters);
			if (!noChange)
			{
				recalc = true;
			}
			
		}

		// A state that was never created is always built, regardless of the checks above.
		if (!visibleImageState.isCreated()) recalc = true;
		
		return recalc;
	}

	/**
	 * @return the imageStateModel
	 */
	public ImageStateModel getImageStateModel()
	{
		return imageStateModel;
	}

	/**
	 * @return the series of the image's DICOM information, or null without an image state
	 */
	public Series getSeries()
	{
		return imageStateModel != null ? imageStateModel.getDicomInformation().getSeries() : null;
	}

	/**
	 * @return the dicomImagePixelStatus
	 */
	public DicomImagePixelStatus getDicomImagePixelStatus()
	{
		if (imageStateModel != null)
		{
			return imageStateModel.getDicomImagePixelStatus();
		}
		return null;
	}
	
	/**
	 * The pixeldatastate is contained in the imagemodel
	 * @return the pixelDataState
	 */
	public PixelDataState getPixelDataState()
	{
		if (imageStateModel != null)
		{
			return imageStateModel.getPixelDataState();
		}
		return null;
	}

	/**
	 * @return the zoomValues
	 */
	public DisplayAreaState getZoomValues()
	{
		if (imageStateModel != null)
		{
			return imageStateModel.getZoomValues();
		}
		return null;
	}

	/**
	 * @return the visibleImageState
	 */
	public VisibleImageState getVisibleImageState()
	{
		return visibleImageState;
	}

	/**
	 * @param _visibleImageState the visibleImageState to set
	 */
	public void setVisibleImageState(VisibleImageState _visibleImageState)
	{
		visibleImageState = _visibleImageState;
	}

	/**
	 * @return the invalid
	 */
	public boolean isInvalid()
	{
		return invalid;
	}

	/**
	 * An empty image without data set, e.g. for derived overlay images.
	 */
	public DicomImage()
	{
		this(new ImageStateModel(new DicomImagePixelStatus(), new PixelDataState()));
	}

	/**
	 * The shared VOI LUT of the series with the given description, or null.
	 */
	public VoiLut findVoiLut(String description)
	{
		if (voiLuts == null || description == null)
		{
			return null;
		}
		for (VoiLut lut : voiLuts)
		{
			if (lut != null && description.equals(lut.description))
			{
				return lut;
			}
		}
		return null;
	}

	/**
	 * The shared VOI LUT of the series at the given index, or null when there is none there.
	 */
	public VoiLut getVoiLut(int index)
	{
		if (voiLuts == null || index < 0 || index >= voiLuts.length)
		{
			return null;
		}
		return voiLuts[index];
	}

	/**
	 * Key of the image's presentation node: the SOP instance UID it was made from.
	 */
	public String getFrameKey()
	{
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		return dinfo == null ? sopInstanceUid : dinfo.getOriginalSOPInstanceUID();
	}

	/**
	 * The frame of that instance this image shows, -1 for the whole instance.
	 */
	public int getFrameIndex()
	{
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		return dinfo == null ? -1 : dinfo.getOriginalFrameNumber();
	}

	/**
	 * The series UID the image was made from (before it was put in another series).
	 */
	public String getOriginalSeriesUid()
	{
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		return dinfo == null ? seriesInstanceUid : dinfo.getOriginalSeriesUID();
	}

	/**
	 * Marks the annotations as merged from more than one presentation state.
	 */
	public void setChanged(boolean changed)
	{
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		if (dinfo != null)
		{
			dinfo.setMergedPresentationState(changed);
		}
	}

	/**
	 * Marks that a stored presentation state exists for the image.
	 */
	public void setStored(boolean stored)
	{
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		if (dinfo != null)
		{
			dinfo.setHasPresentationState(stored);
		}
	}

	/**
	 * Spacing between the slices of the series (Spacing Between Slices of the data set), NaN when the
	 * data set has none.
	 */
	public double getSliceSpacing()
	{
		if (dicomObject == null)
		{
			return Double.NaN;
		}
		try
		{
			return new SliceGeometryModule(dicomObject.getDicomElementList()).getSpacingBetweenSlices();
		}
		catch (InvalidDataException e)
		{
			return Double.NaN;
		}
	}

	/**
	 * Patient orientation (0020,0020) of the image, null without DICOM information.
	 */
	public String getPatientOrientation()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? null : dinfo.patientOrientation;
	}

	/**
	 * Row and column orientation codes of the image, null without DICOM information.
	 */
	public String[] getPatientOrientationCodes()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? null : dinfo.patientOrientationStringList;
	}

	/**
	 * The patient information lines shown on the image, empty without DICOM information.
	 */
	public String[] getPatientInfoLines()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? new String[0] : dinfo.getPatientInfoTextSubstituted();
	}

	/**
	 * True when the tomosynthesis frames are shown in inverted order; null when unknown or without
	 * DICOM information.
	 */
	public Boolean getTomoFrameAlignmentInverted()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo == null ? null : dinfo.tomoFrameAlignmentIsInverted;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isOverlaid()
	{
		return overlaid;
	}

	public void setOverlaid(boolean overlaid)
	{
		this.overlaid = overlaid;
	}

	public boolean isFiltered()
	{
		return filtered;
	}

	public void setFiltered(boolean filtered)
	{
		this.filtered = filtered;
	}

	/**
	 * True for images a splitter made from one multi-frame object: they form a series of their own.
	 */
	public boolean isSpecialSeries()
	{
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		return dinfo != null && dinfo.captureSpecialSeriesHandling;
	}

	public DicomImage getReferenceImage()
	{
		return referenceImage;
	}

	public void setReferenceImage(DicomImage referenceImage)
	{
		this.referenceImage = referenceImage;
	}

	/**
	 * True when the pixel values are Hounsfield units.
	 */
	public boolean isHounsfieldUnit()
	{
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		return dinfo != null && dinfo.isHounsfieldUnit();
	}

	/**
	 * True when the user calibrated the pixel spacing of this image (a manual pixel spacing stands in
	 * its properties).
	 */
	public boolean isCalibrated()
	{
		return properties.containsKey(DicomInformationConstants.MANUALPIXELSPACING_X);
	}

	public boolean isValid()
	{
		return !invalid;
	}

	/**
	 * Set an invalid flag to recalculate the image at next opportunity.
	 */
	public void setInvalid()
	{
		invalid = true;
	}
	
	/**
	 * Sets the magnifying glass parameters kept in the DicomImage.
	 */
	public void setMagniGlassParameter(Dimension _magniGlassPanelSize, Point2D.Double _magniGlassTLHC, Point2D.Double _magniGlassBRHC)
	{
		this.magniGlassPanelSize = _magniGlassPanelSize;
		this.magniGlassTLHC = _magniGlassTLHC;
		this.magniGlassBRHC = _magniGlassBRHC;
	}
	
	public boolean hasMagniGlassPanelParameter()
	{
		// All three values must be set; any one null means no magnifier parameters.
		return (magniGlassPanelSize != null) && (magniGlassTLHC != null) && (magniGlassBRHC != null);
	}
	
	public Dimension getMagniGlassPanelSize() { return magniGlassPanelSize; }
	public Point2D.Double getMagniGlassTLHC() { return magniGlassTLHC; }
	public Point2D.Double getMagniGlassBRHC() { return magniGlassBRHC; }

	/**
	 * True while frames of the image are still to be loaded into the frame cache; the frame load
	 * worker clears it when it is done.
	 */
	private boolean loading = false;

	public boolean isLoading()
	{
		return loading;
	}

	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}

	/**
	 * The display state of the image in the image-state world, and the state it was given first:
	 * later changes (e.g. of the window) are measured against that one.
	 */
	private ImageState imageState = null;
	private ImageState baseState = null;

	public ImageState getImageState()
	{
		return imageState;
	}

	public void setImageState(ImageState state)
	{
		if (baseState == null && state != null && state.getPixelDataState() != null)
		{
			baseState = new ImageState(state);
		}
		imageState = state;
	}

	public ImageState getBaseState()
	{
		return baseState;
	}

	/**
	 * Set on images made by the viewer from other images (fusion and screenshot captures): their
	 * series is looked up from the matching source series.
	 */
	public boolean derived = false;

	public boolean isDerived()
	{
		return derived;
	}

	public void setDerived(boolean derived)
	{
		this.derived = derived;
	}

	/**
	 * The time-series key of the image: key = time-series uid, value = uid of its point in time.
	 */
	private StringPair seriesKey = null;

	public StringPair getSeriesKey()
	{
		return seriesKey;
	}

	public void setSeriesKey(StringPair seriesKey)
	{
		this.seriesKey = seriesKey;
	}

	/**
	 * Selection mark of the image in its series (thumbnail tree, generated series).
	 */
	private boolean selected = false;

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * Label of the image kept with a saved view's image reference.
	 */
	private String imageLabel = null;

	public String getImageLabel()
	{
		return imageLabel;
	}

	public void setImageLabel(String imageLabel)
	{
		this.imageLabel = imageLabel;
	}

	/**
	 * Fusion marks of the image kept by a saved view: fusion flags, fusion extras.
	 */
	private boolean hasFlag = false;
	private boolean hasExtra = false;

	public boolean isHasFlag()
	{
		return hasFlag;
	}

	public void setHasFlag(boolean hasFlag)
	{
		this.hasFlag = hasFlag;
	}

	public boolean isHasExtra()
	{
		return hasExtra;
	}

	public void setHasExtra(boolean hasExtra)
	{
		this.hasExtra = hasExtra;
	}

	/**
	 * Set by the saved-view writers on the image they write for a volume (VTK) view.
	 */
	public boolean forVtk = false;

	/**
	 * Message passed to the server with the upload of the image (registration results).
	 */
	public String uploadMessage = null;

	/**
	 * An independent copy of the image: it gets its own image state model and DicomInformation,
	 * copied as the model copies them (ImageStateModel copy constructor, DicomInformation.createCopy,
	 * tied together as WaveformPrintModelCreator ties them), so a plane or UID set on the copy
	 * leaves this image unchanged. The data set and the pixel data stay shared.
	 */
	public DicomImage copy()
	{
		return copyInto(new DicomImage());
	}

	/**
	 * Makes the target a copy of this image (see copy()) and returns it; subclasses copy their own
	 * fields after it.
	 */
	protected DicomImage copyInto(DicomImage target)
	{
		ImageStateModel model = new ImageStateModel(imageStateModel);
		DicomInformation dinfo = imageStateModel.getDicomInformation();
		if (dinfo != null)
		{
			DicomInformation dinfoCopy = dinfo.createCopy();
			dinfoCopy.setCurrentImageStateModel(model);
			model.setDicomInformation(dinfoCopy);
		}
		model.setDicomImage(target);
		target.imageStateModel = model;
		// A visible state of the same kind, derived again for the copy.
		target.visibleImageState = visibleImageState instanceof VisibleImageStateInt ? new VisibleImageStateInt() : new VisibleImageStateByte();
		target.properties = dinfo != null ? model.getDicomInformation().properties : new Hashtable(properties);

		target.dicomObject = dicomObject;
		target.dataset = dataset;
		target.studyUid = studyUid;
		target.studyInstanceUid = studyInstanceUid;
		target.seriesInstanceUid = seriesInstanceUid;
		target.sopInstanceUid = sopInstanceUid;
		target.sopClassUid = sopClassUid;
		target.modality = modality;
		target.patientId = patientId;
		target.seriesDescription = seriesDescription;
		target.instanceNumber = instanceNumber;
		target.multiFrame = multiFrame;
		target.framesTotal = framesTotal;
		target.frameCount = frameCount;
		target.splitFrame = splitFrame;
		target.sourceReference = sourceReference;
		target.annotations = new Vector<AnnotationText>(annotations);
		target.useBufferedRenderer = useBufferedRenderer;
		target.rgb = rgb;
		target.rotated = rotated;
		target.voiLuts = voiLuts;
		target.ordered = ordered;
		target.referenceImage = referenceImage;
		target.showEcg = showEcg;
		target.visible = visible;
		target.locked = locked;
		target.enabled = enabled;
		target.overlaid = overlaid;
		target.filtered = filtered;
		target.derived = derived;
		target.seriesKey = seriesKey;
		target.imageLabel = imageLabel;
		target.hasFlag = hasFlag;
		target.hasExtra = hasExtra;
		target.forVtk = forVtk;
		target.uploadMessage = uploadMessage;
		// The display states are copied and belong to the copy (as a clone's states are re-pointed).
		if (baseState != null)
		{
			target.baseState = new ImageState(baseState);
			target.baseState.setSeries(target);
		}
		if (imageState != null)
		{
			target.imageState = new ImageState(imageState);
			target.imageState.setSeries(target);
		}
		return target;
	}

	/**
	 * The single-frame images that belong to this image in the presentation state hierarchy.
	 */
	public Vector<DicomImage> frameImages = new Vector<DicomImage>();

	/**
	 * True when the volume orientation of the image is to be normalized before use.
	 */
	public boolean orientationNormalized = false;

	/**
	 * True for an image whose series is hidden from the display.
	 */
	public boolean hidden = false;

	/**
	 * Carried from the source images to the images reformatted from them (decubitus reformat).
	 */
	public boolean preserved = false;

	/**
	 * Checks if the first value of the tag is a number.
	 *
	 * @param tagName the tag as a string
	 * @return true, if the tag has a value which can be read as a double
	 */
	public boolean hasNumericValue(String tagName)
	{
		Vector<Object> values = getImageStateModel().getDicomInformation().getValues(tagName);
		if (values == null || values.isEmpty() || values.firstElement() == null)
		{
			return false;
		}
		try
		{
			Double.parseDouble(values.firstElement().toString().trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Slice Location (0020,1041) of the image, NaN when the data set has none.
	 */
	public double getSliceLocation()
	{
		if (dicomObject == null)
		{
			return Double.NaN;
		}
		Float sliceLocation = dicomObject.getImagePlaneModule().getSliceLocation();
		return sliceLocation == null ? Double.NaN : sliceLocation.doubleValue();
	}

	/**
	 * True for a presentation state object (Grayscale Softcopy Presentation State SOP class).
	 */
	public boolean isPresentation()
	{
		return AbstractSyntaxNames.isPresentationState(sopClassUid);
	}

	/**
	 * True for a secondary capture image (Secondary Capture Image SOP class).
	 */
	public boolean isSecondaryCapture()
	{
		return "1.2.840.10008.5.1.4.1.1.7".equals(sopClassUid);
	}

	/**
	 * Screenshot options of a derived image: leave out the graphic objects; correct the
	 * annotations of a shot MPR.
	 */
	private boolean ignoreGraphicObjects = false;
	private boolean correctAnnotations = false;

	public void setIgnoreGraphicObjects(boolean ignoreGraphicObjects)
	{
		this.ignoreGraphicObjects = ignoreGraphicObjects;
	}

	public void setCorrectAnnotations(boolean correctAnnotations)
	{
		this.correctAnnotations = correctAnnotations;
	}

	/**
	 * Marks the image as highlighted (kept by its DicomInformation).
	 */
	public void setHighlighted(boolean highlighted)
	{
		DicomInformation dinfo = getDicomInformation();
		if (dinfo != null)
		{
			dinfo.setHighlighted(highlighted);
		}
	}

	/**
	 * MPR plane (orientation) of an image made by the MPR series generator, 0 for other images.
	 */
	public int row = 0;

	/**
	 * @return true when the image's pixel data is there (its pixel state holds pixel data)
	 */
	public boolean isPixelDataLoaded()
	{
		return !isFresh();
	}

	/**
	 * @return true when the pixel data is there but holds no data (its current length is 0)
	 */
	public boolean isPixelDataEmpty()
	{
		PixelDataState pixelDataState = getPixelDataState();
		PixelData pixelData = pixelDataState == null ? null : pixelDataState.getPurePixelData();
		return pixelData != null && pixelData.getCurrentLength() == 0;
	}

	/**
	 * @return true once the DICOM data set of the image has been read (see readDicomObject)
	 */
	public boolean isParsed()
	{
		return dicomObject != null;
	}

	/**
	 * @return true when the image can be shown: its pixel data is there
	 */
	public boolean isDisplayable()
	{
		return isPixelDataLoaded();
	}

	/**
	 * @return true when no frames of the image are still to be loaded
	 */
	public boolean isComplete()
	{
		return !isLoading();
	}

	/**
	 * @return the width of the pixel value range of the image (largest - smallest value + 1), 0
	 *         without pixel status
	 */
	public double getWindowRange()
	{
		DicomImagePixelStatus status = getDicomImagePixelStatus();
		return status == null ? 0 : status.getWindowRange().getWidth();
	}

	/**
	 * Set on images whose content the mouse wheel scrolls directly (instead of the section).
	 */
	public boolean scrollable = false;

	/**
	 * @return the transformation of the image's display state, or null without one
	 */
	public Matrix4d getTransform()
	{
		return imageState == null ? null : imageState.getTransform();
	}

	/**
	 * @return true when the image is a key image (its DicomInformation is marked so)
	 */
	public boolean hasKeyImages()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isKeyImage();
	}

	/**
	 * @return true for an image reconstructed from other images (MPR)
	 */
	public boolean isReconstructed()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isMPR();
	}

	/**
	 * @return true for a grayscale image (photometric interpretation MONOCHROME1 or MONOCHROME2 in
	 *         its data set)
	 */
	public boolean isGrayscale()
	{
		return dicomObject != null && dicomObject.getImageModule().isGrayscaleImage();
	}

	/**
	 * @return true for an empty image without data set (see the constructor without arguments)
	 */
	public boolean isEmpty()
	{
		return dicomObject == null;
	}

	/**
	 * @return the frame the image shows: the current frame of its pixel data state, 0 without one
	 */
	public int getFrameNumber()
	{
		PixelDataState pixelDataState = getPixelDataState();
		return pixelDataState == null ? 0 : pixelDataState.getCurrentFrame();
	}

	/**
	 * Makes the given frame the current frame of the image's pixel data state.
	 */
	public void setFrameNumber(int frameNumber)
	{
		PixelDataState pixelDataState = getPixelDataState();
		if (pixelDataState != null)
		{
			pixelDataState.setCurrentFrame(frameNumber);
		}
	}

	/**
	 * @return true when a graphic annotation of the image holds a text object
	 */
	public boolean hasText()
	{
		return imageStateModel != null
				&& imageStateModel.getAnnotationModule().getGraphicAnnotations().anyMatch(GraphicAnnotation::hasTextObjects);
	}

	/**
	 * @return true when a graphic annotation of the image holds a polyline (graphic type POLYLINE)
	 */
	public boolean hasPolylines()
	{
		return hasGraphicType(GraphicObjectType.POLYLINE.getDicomType());
	}

	/**
	 * @return true when a graphic annotation of the image holds a point (graphic type POINT)
	 */
	public boolean hasPoints()
	{
		return hasGraphicType(GraphicObjectType.POINT.getDicomType());
	}

	private boolean hasGraphicType(String graphicType)
	{
		return imageStateModel != null
				&& imageStateModel.getAnnotationModule().getGraphicAnnotations()
						.flatMap(annotation -> annotation.getGraphicObjects().stream())
						.anyMatch(graphicObject -> graphicType.equals(graphicObject.getGraphicType()));
	}
}
