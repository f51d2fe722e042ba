package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.StandardTransferSyntaxUids;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.filter.FilterParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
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
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.modules.SliceGeometryModule;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.vecmath.Matrix3d;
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
		seriesDescription = obj.getSeriesModule().getSeriesDescription() != null ? obj.getSeriesModule().getSeriesDescription() : "";
		sopInstanceUid = obj.getSOPCommonModule().getSOPInstanceUID();
		sopClassUid = obj.getSOPCommonModule().getSOPClassUID();
		modality = obj.getSeriesModule().getModality();
		patientId = obj.getPatientModule().getPatientID();
		instanceNumber = obj.getImageModule().getImageNumber();
		multiFrame = obj.getImageModule().isMultiframeImage();
		framesTotal = obj.getImageModule().getNumberOfFrames();
		frameCount = framesTotal;
		maxFrameIndex = framesTotal - 1;
		multipleWindows = obj.getImageModule().getNumberOfWindowPresets() > 1;
		Float thickness = obj.getImagePlaneModule().getSliceThickness();
		sliceThickness = thickness == null ? Double.NaN : thickness.doubleValue();
		sliceLocation = getSliceLocation();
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
	 * @return the series of the image's DICOM information, or null without an image state or DICOM information
	 */
	public Series getSeries()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null ? dinfo.getSeries() : null;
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

	/**
	 * Set on images of a series whose bones the vessel analysis removed (bone segmented).
	 */
	private boolean boneSegmented = false;

	/**
	 * The receiver results made from the image are sent to (e.g. a report of it); null: the
	 * viewer's default receiver.
	 */
	private String receiver;

	public boolean isBoneSegmented()
	{
		return boneSegmented;
	}

	public String getReceiver()
	{
		return receiver;
	}

	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}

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
			dinfoCopy.setOriginalImageStateModel(model);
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
		target.maxFrameIndex = maxFrameIndex;
		target.originStudy = originStudy;
		target.multipleWindows = multipleWindows;
		target.sliceThickness = sliceThickness;
		target.sliceLocation = sliceLocation;
		target.remoteLocation = remoteLocation;
		target.aeTitle = aeTitle;
		target.sourceUid = sourceUid;
		target.referenceSeriesUid = referenceSeriesUid;
		target.sliceNumber = sliceNumber;
		target.imageIndex = imageIndex;
		target.seriesIndex = seriesIndex;
		target.maxValue = maxValue;
		target.partiallyLoaded = partiallyLoaded;
		target.anatomicalInformation = anatomicalInformation;
		target.collectionKey = collectionKey;
		target.separationSuffix = separationSuffix;
		target.transversalOrientation = transversalOrientation;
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

	/**
	 * Highest frame index of the image's pixel data (number of frames - 1, from the data set); frames
	 * above it are not loaded.
	 */
	public int maxFrameIndex = 0;

	/**
	 * UID of the study the image came from, when it was brought in from another study; with the
	 * original series UID and the frame key it identifies the image's source.
	 */
	public String originStudy = null;

	/**
	 * True when the data set gives more than one window (several Window Center values).
	 */
	public boolean multipleWindows = false;

	/**
	 * Slice Thickness (0018,0050) and Slice Location (0020,1041) of the data set, NaN when it has
	 * none; derived images take them from their reference image.
	 */
	public double sliceThickness = Double.NaN;
	public double sliceLocation = Double.NaN;

	/**
	 * Country of the user's locale: the pixel spacing calibration rules depend on it.
	 */
	public String countryCode = Locale.getDefault().getCountry();

	/**
	 * Per-image display and interaction marks kept by the viewer (false while no one sets them):
	 * rotation allowed, streamed loading, pixel data only partly loaded, a load error with its
	 * message, the display state compared before repainting, input blocked, disabled, overlays
	 * hidden or disabled, the rescale ignored for the pixel value, SUV and pixel value read-out
	 * skipped, the VOI text skipped, the image label wording used, and the flags of a saved view
	 * (primary image, replace existing states, protected, session image, scouted, anonymized).
	 */
	public boolean rotatable = false;
	/**
	 * Whether the frames of this multi-frame image are kept in the viewer's frame cache, so that a
	 * frame may be released from the pixel data once shown (false while no one sets it).
	 */
	public boolean frameCacheable = false;
	/**
	 * Whether the image may be exported to files, and printed (false while no one sets them).
	 */
	public boolean exportable = false;
	public boolean printable = false;
	public boolean streamable = false;
	public boolean partiallyLoaded = false;
	public boolean hasError = false;
	public String errorMessage = null;
	public boolean stateComparable = false;
	public boolean inputBlocked = false;
	public boolean disabled = false;
	public boolean hideOverlay = false;
	public boolean overlaysDisabled = false;
	public boolean ignoreRescale = false;
	public boolean skipSuv = false;
	public boolean skipPixelValue = false;
	public boolean isSkipVoi = false;
	public boolean useImageLabel = false;
	public boolean primary = false;
	public boolean replaceExisting = false;
	public boolean protectedFlag = false;
	public boolean sessionFlag = false;
	public boolean scouted = false;
	public boolean anonymized = false;
	public boolean autoRefresh = false;
	public boolean hasDefaultWindow = false;
	public boolean isCopy = false;

	/**
	 * What the context menu shows checked for the image: overlay, grid, window/level, crosshair,
	 * prior, orientation.
	 */
	public boolean overlay = false;
	public boolean grid = false;
	public boolean windowLevel = false;
	public boolean crosshair = false;
	public boolean prior = false;
	public boolean orientation = false;

	/**
	 * Per-image scroll inversion: null while not set for the image.
	 */
	public Boolean invertScroll = null;

	/**
	 * Whether scroll inversion is switched on at all (the per-image value counts only then).
	 */
	private static boolean scrollInversionEnabled = false;

	/**
	 * Values kept with the image by the viewer and its loaders and generators: remote location of
	 * the instance, the action that made the image, the AE title of its source, the cutline colour
	 * index, the index of its series, the image index, the slice number, the UIDs it was made from,
	 * the series UIDs of a reformat, the orientation label of a reformat, the suffix of a separated
	 * series, the highest pixel value.
	 */
	public String remoteLocation = null;
	public String actionName = null;
	public String aeTitle = null;
	public int cutlineIndex = 0;
	public int seriesIndex = 0;
	public int imageIndex = 0;
	public int sliceNumber = 0;
	public String sourceUid = null;
	public String referenceSeriesUid = null;
	public String orientationLabel = null;
	public String separationSuffix = "";
	public int maxValue = 0;

	/**
	 * Whether the notice that this maker's CT tomosynthesis gets no tomosynthesis features was
	 * already shown for this image; it is shown at most once per image.
	 */
	public final NoticeState siemensNotice = new NoticeState();

	/**
	 * A show-once flag of a notice about the image: false until the notice has been shown.
	 */
	public static class NoticeState
	{
		private boolean noticeShown = false;

		public boolean isNoticeShown()
		{
			return noticeShown;
		}

		public void setNoticeShown(boolean noticeShown)
		{
			this.noticeShown = noticeShown;
		}
	}

	/**
	 * @return true when scroll inversion is switched on
	 */
	public static boolean isScrollInversionEnabled()
	{
		return scrollInversionEnabled;
	}

	/**
	 * @return true when the mouse wheel scrolls this image inverted (set for the image)
	 */
	public boolean isScrollInverted()
	{
		return Boolean.TRUE.equals(invertScroll);
	}

	public boolean isRotatable()
	{
		return rotatable;
	}

	public boolean isPrimary()
	{
		return primary;
	}

	/**
	 * @return true for a mammography image (modality MG)
	 */
	public boolean isMammography()
	{
		return "MG".equals(modality);
	}

	/**
	 * @return true when the image's display is corrected (aligned) as a mammography image: its
	 *         mammography attributes are enabled
	 */
	public boolean needsCorrection()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isEnableMammographyAttributes();
	}

	/**
	 * @return true for an image reconstructed from a volume (MPR or volume rendering)
	 */
	public boolean isVolume()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isAnyMPROrVRT();
	}

	/**
	 * @return true for an image rendered from a volume, which has a volume render state
	 */
	public boolean isVolumeRenderable()
	{
		return isVolume();
	}

	/**
	 * @return true for a curved MPR image
	 */
	public boolean isCurvedRendering()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isCMPR();
	}

	/**
	 * @return true when the image can be scrolled along its curve (a curved MPR image)
	 */
	public boolean isCurvedMprNavigable()
	{
		return isCurvedRendering();
	}

	/**
	 * @return true for a tomosynthesis or curved MPR image
	 */
	public boolean isTomosynthesisOrCurve()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && (dinfo.isTomosynthesis() || dinfo.isCMPR());
	}


	/**
	 * @return true when the data set holds overlay planes (60xx)
	 */
	public boolean hasOverlays()
	{
		return dicomObject != null && dicomObject.getImageModule().containsImageOverlays();
	}

	/**
	 * @return true when a graphic annotation of the image holds a circle or an ellipse
	 */
	public boolean hasShapes()
	{
		return hasGraphicType(GraphicObjectType.CIRCLE.getDicomType()) || hasGraphicType(GraphicObjectType.ELLIPSE.getDicomType());
	}

	/**
	 * @return true when a graphic annotation of the image holds a filled (region) graphic
	 */
	public boolean hasRegions()
	{
		return imageStateModel != null
				&& imageStateModel.getAnnotationModule().getGraphicAnnotations()
						.flatMap(annotation -> annotation.getGraphicObjects().stream())
						.anyMatch(graphicObject -> graphicObject.isFilled());
	}

	/**
	 * @return true when the series of the image is loaded completely
	 */
	public boolean isSeriesLoaded()
	{
		Series series = getSeries();
		return series != null && series.isSeriesComplete();
	}

	/**
	 * @return true when the pixel data of the image is there to be used
	 */
	public boolean isAvailable()
	{
		return isPixelDataLoaded();
	}

	/**
	 * @return true when the display state places the image with a transformation other than the
	 *         identity
	 */
	public boolean isTransfromed()
	{
		Matrix4d transform = getTransform();
		if (transform == null)
		{
			return false;
		}
		Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		return !transform.equals(identity);
	}

	/**
	 * @return the index of the VOI LUT among the shared VOI LUTs of the series, -1 when it is not
	 *         one of them
	 */
	public int indexOfVoiLut(VoiLut voiLut)
	{
		if (voiLuts == null || voiLut == null)
		{
			return -1;
		}
		for (int i = 0; i < voiLuts.length; i++)
		{
			if (voiLuts[i] == voiLut)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Marks of the image kept by the viewer (false while no one sets them): a tomosynthesis slab or
	 * a preview is shown, skipped in loading, flagged, frozen for curve editing, a straightened
	 * curved reformat, saved, synchronized, annotations locked, a favourite state stored, auto
	 * scroll, multi select, the focus slots, the fusion roles, the source of the projection lines,
	 * the curved reformat roles, the CAD display flag fixed, the description editable, processed,
	 * the view reset on applying a presentation state, a secondary image, tiled, vector image
	 * frames, rulers shown.
	 */
	private boolean slab = false;
	private boolean preview = false;
	private boolean skipped = false;
	private boolean flagged = false;
	private boolean frozen = false;
	private boolean straightened = false;
	private boolean saved = false;
	private boolean synced = false;
	private boolean annotationLocked = false;
	private boolean favoriteState = false;
	private boolean autoScroll = false;
	private boolean multiSelect = false;
	private boolean primaryFocus = false;
	private boolean tertiaryFocus = false;
	private boolean quaternaryFocus = false;
	private boolean fusionOverlay = false;
	private boolean fusionSource = false;
	private boolean fusionTarget = false;
	private boolean ismSource = false;
	private boolean curvedCapable = false;
	private boolean curvedRenderable = false;
	private boolean curvedSelected = false;
	private boolean displayFlagFixed = false;
	private boolean displayFlag = false;
	private boolean editable = false;
	private boolean processed = false;
	private boolean resetView = false;
	private boolean secondary = false;
	private boolean tiled = false;
	private boolean vectorImageFrames = false;
	private boolean rulers = false;

	/**
	 * The image can be viewed, selected in its series and sorted by a hanging protocol unless it is
	 * marked otherwise.
	 */
	private boolean viewable = true;
	private boolean selectable = true;
	private boolean sortable = true;

	/**
	 * Index of the selected series (annotation group) of the image's display state.
	 */
	private int selectedIndex = 0;

	/**
	 * Tags the image keeps (a copy's data set), shows (a reformat) and requires (a curved
	 * reformat), and its notes.
	 */
	private Vector tags = null;
	private Vector displayTags = null;
	private Vector<DicomTag> requiredTags = null;
	private String notes = null;

	public boolean hasSlab()
	{
		return slab;
	}

	public boolean isPreview()
	{
		return preview;
	}

	public boolean isSkipped()
	{
		return skipped;
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	/**
	 * @return true for an image the curved MPR editor draws its curve on: a plane of the volume (an
	 *         MPR image), not a curved reformat
	 */
	public boolean isFrozen()
	{
		return frozen || getDicomInformation() != null && getDicomInformation().isMPR() && !isCurvedRendering();
	}

	public boolean isStraightened()
	{
		return straightened;
	}

	public boolean isSaved()
	{
		return saved;
	}

	public boolean isSynced()
	{
		return synced;
	}

	public boolean isAnnotationLocked()
	{
		return annotationLocked;
	}

	public boolean hasFavoriteState()
	{
		return favoriteState;
	}

	public boolean isAutoScroll()
	{
		return autoScroll;
	}

	public boolean isMultiSelect()
	{
		return multiSelect;
	}

	public boolean isPrimaryFocus()
	{
		return primaryFocus;
	}

	public boolean isTertiaryFocus()
	{
		return tertiaryFocus;
	}

	public boolean isQuaternaryFocus()
	{
		return quaternaryFocus;
	}

	public boolean isFusionOverlay()
	{
		return fusionOverlay;
	}

	public boolean isFusionSource()
	{
		return fusionSource;
	}

	public boolean isFusionTarget()
	{
		return fusionTarget;
	}

	public boolean isIsmSource()
	{
		return ismSource;
	}

	public boolean isCurvedCapable()
	{
		return curvedCapable;
	}

	public boolean isCurvedRenderable()
	{
		return curvedRenderable;
	}

	public boolean isCurvedSelected()
	{
		return curvedSelected;
	}

	public boolean isDisplayFlagFixed()
	{
		return displayFlagFixed;
	}

	/**
	 * Sets the CAD display flag of the image (SR items with labels or icons shown on it).
	 */
	public void setDisplayFlag(boolean displayFlag)
	{
		this.displayFlag = displayFlag;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public boolean isProcessed()
	{
		return processed;
	}

	public boolean isResetView()
	{
		return resetView;
	}

	public boolean isSecondary()
	{
		return secondary;
	}

	public boolean isTiled()
	{
		return tiled;
	}

	public boolean hasVectorImageFrames()
	{
		return vectorImageFrames;
	}

	public boolean hasRulers()
	{
		return rulers;
	}

	public boolean isViewable()
	{
		return viewable;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public boolean isSortable()
	{
		return sortable;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * @return true when the image's DicomInformation is excluded (from labelling)
	 */
	public boolean isExcluded()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.excluded;
	}

	/**
	 * @return true when the image's DicomInformation is a hit of the thumbnail search
	 */
	public boolean isSearchHit()
	{
		DicomInformation dinfo = getDicomInformation();
		return dinfo != null && dinfo.isSearchHit();
	}

	/**
	 * Sets the tags the image keeps.
	 */
	public void setTags(Vector tags)
	{
		this.tags = tags;
	}

	/**
	 * @return true when tags are set for the image
	 */
	public boolean hasTags()
	{
		return tags != null && !tags.isEmpty();
	}

	public void setDisplayTags(Vector displayTags)
	{
		this.displayTags = displayTags;
	}

	public void setRequiredTags(Vector<DicomTag> requiredTags)
	{
		this.requiredTags = requiredTags;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	/**
	 * UID of the series the image was made from (a volume's reformat); the key of that series in
	 * its study.
	 */
	private String sourceSeriesInstanceUid = null;

	public void setSourceSeriesInstanceUid(String sourceSeriesInstanceUid)
	{
		this.sourceSeriesInstanceUid = sourceSeriesInstanceUid;
	}

	public String getSourceSeriesKey()
	{
		return sourceSeriesInstanceUid;
	}

	/**
	 * A new display state of the image: a copy of its display state, or, while it has none, a state
	 * of its frame (from the data set) on an empty pixel data state.
	 */
	public ImageState createImageState()
	{
		ImageState state = imageState != null ? new ImageState(imageState)
				: new ImageState(dicomObject == null ? new ImageFrame() : new ImageFrame(dicomObject),
						new com.fenvonor.dicomTk.imaging.geometry.PixelDataState());
		state.setSeries(this);
		return state;
	}

	/**
	 * Values of the image kept by the viewer and its generators: a movie (cine) is available, the
	 * presentation state applied, the key of the image collection it was listed in, its anatomical
	 * information, the instance UIDs to reload, the series UIDs of a reformat's orientations, the
	 * display information of the viewport it was taken from, its sequence number in a reformat.
	 */
	public boolean movieAvailable = false;
	public PresentationState presentationState = null;
	public String collectionKey = "";
	public String anatomicalInformation = null;
	public List<String> instanceUids = new ArrayList<String>();
	public String[] seriesUidList = null;
	private String displayInfo = null;
	private int sequence = 0;

	/**
	 * The display state the image was taken from (a capture's source), or null.
	 */
	private ImageState sourceImageState = null;

	/**
	 * The DICOM tags shown for each frame of the images (none while not configured).
	 */
	private static String[] frameTags = new String[0];

	public static String[] getFrameTags()
	{
		return frameTags;
	}

	public String getDisplayInfo()
	{
		return displayInfo;
	}

	public void setDisplayInfo(String displayInfo)
	{
		this.displayInfo = displayInfo;
	}

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public void setSourceImageState(ImageState sourceImageState)
	{
		this.sourceImageState = sourceImageState;
	}

	/**
	 * Cine state of the image: the frame the cine stands on and the update mode of the viewports
	 * while it moves.
	 */
	public final CineState cineState = new CineState();

	public static class CineState
	{
		private int currentFrame = 0;
		private int updateMode = 0;

		public void setCurrentFrame(int currentFrame)
		{
			this.currentFrame = currentFrame;
		}

		public int getUpdateMode()
		{
			return updateMode;
		}

		public void setUpdateMode(int updateMode)
		{
			this.updateMode = updateMode;
		}
	}

	/**
	 * The revision (image index) of the image's range that is shown.
	 */
	public final RangeHolder rangeHolder = new RangeHolder();

	public static class RangeHolder
	{
		private int revision = 0;

		public void setRevision(int revision)
		{
			this.revision = revision;
		}
	}

	/**
	 * The zoom control of the image: the index of the image it shows.
	 */
	public final ZoomControl zoomControl = new ZoomControl();

	public static class ZoomControl
	{
		private int displayedIndex = 0;

		public void setDisplayedIndex(int displayedIndex)
		{
			this.displayedIndex = displayedIndex;
		}
	}

	/**
	 * Information about the image: its image type (0 while not set).
	 */
	public final ImageInfo imageInfo = new ImageInfo();

	public static class ImageInfo
	{
		private int imageType = 0;

		public int getImageType()
		{
			return imageType;
		}
	}

	/**
	 * @return the rotation of the image in its display orientation, in degrees
	 */
	public int getRotation()
	{
		return imageStateModel == null ? 0 : imageStateModel.getOrientation().getRotation();
	}

	/**
	 * The frames of the image still to be loaded, null while none are pending.
	 */
	private List<Integer> pendingFrames = null;

	public List<Integer> getPendingFrames()
	{
		return pendingFrames;
	}

	/**
	 * @return the key the image is known by (repaint events, the memory handler): its SOP instance
	 *         UID
	 */
	public String getKey()
	{
		return sopInstanceUid;
	}

	/**
	 * @return the position of the image in patient space: its image plane (anchor, orientation and
	 *         spacing), null without one
	 */
	public ImagePlane getPosition()
	{
		return getImagePlane();
	}

	/**
	 * Places the image in patient space at the given plane (a copy of it, kept by its
	 * DicomInformation), so the image's geometry is that of the plane.
	 */
	public void setPosition(ImagePlane position)
	{
		DicomInformation dinfo = getDicomInformation();
		if (dinfo != null)
		{
			dinfo.setImagePlane(position == null ? null : new ImagePlane(position));
		}
	}

	/**
	 * @return the pixel status of the image (pixel range, LUTs, window, inversion) held by its image
	 *         state model, null without one
	 */
	public DicomImagePixelStatus getPixelState()
	{
		return getDicomImagePixelStatus();
	}

	/**
	 * Makes the given pixel status the one of the image's state model.
	 */
	public void setPixelState(DicomImagePixelStatus pixelState)
	{
		if (imageStateModel != null && pixelState != null)
		{
			imageStateModel.setDicomImagePixelStatus(pixelState);
			setInvalid();
		}
	}

	/**
	 * @return the window the image is shown with (the window of its pixel status), null without a
	 *         pixel status
	 */
	public DicomWindow getWindowState()
	{
		DicomImagePixelStatus status = getDicomImagePixelStatus();
		return status == null ? null : status.getDicomWindow();
	}

	/**
	 * Shows the image with (a copy of) the given window.
	 */
	public void setWindowState(DicomWindow window)
	{
		DicomImagePixelStatus status = getDicomImagePixelStatus();
		if (status != null && window != null)
		{
			status.setDicomWindow(window.createCopy());
			setInvalid();
		}
	}

	/**
	 * The image's display options: the window settings it is shown with (see setWindowState); a
	 * null window leaves the image's window as it is.
	 */
	public void setDisplayOptions(DicomWindow windowSettings)
	{
		setWindowState(windowSettings);
	}

	/**
	 * @return the transformation of the image's state model (where it is placed in patient space),
	 *         null while it has none
	 */
	public Matrix4d getTransformState()
	{
		return imageStateModel == null ? null : imageStateModel.getTransformation();
	}

	/**
	 * Gives the image's state model (a copy of) the given transformation.
	 */
	public void setTransformState(Matrix4d transform)
	{
		if (imageStateModel != null)
		{
			imageStateModel.setTransformation(transform == null ? null : new Matrix4d(transform));
		}
	}

	/**
	 * The orientation in which the volume of the image's series is shown transversal (taken from
	 * the series settings by the MPR generator); null while the standard orientation applies.
	 */
	public Matrix3d transversalOrientation = null;

	/**
	 * @return true when planes of this image and the other one can be related: both lie in the same
	 *         frame of reference (the same patient coordinate system)
	 */
	public boolean isCompatibleWith(DicomImage other)
	{
		if (other == null)
		{
			return false;
		}
		DicomInformation dinfo = getDicomInformation();
		DicomInformation otherInfo = other.getDicomInformation();
		if (dinfo == null || otherInfo == null)
		{
			return false;
		}
		if ((dinfo.dicomObj == null && !dinfo.hasImagePlane()) || (otherInfo.dicomObj == null && !otherInfo.hasImagePlane()))
		{
			return false;
		}
		return dinfo.isSameCoordinateSystem(otherInfo);
	}

	/**
	 * @return true when this image and the other one come from the same original series, so a
	 *         position on the one maps straight onto the other (not through a registration)
	 */
	public boolean getRelationTo(DicomImage other)
	{
		if (other == null)
		{
			return false;
		}
		String seriesUid = getOriginalSeriesUid();
		return seriesUid != null && seriesUid.equals(other.getOriginalSeriesUid());
	}

	/**
	 * @return true for an enhanced multi-frame image: its data set holds the shared or per-frame
	 *         functional groups
	 */
	public boolean isEnhanced()
	{
		return dicomObject != null
				&& (dicomObject.existsDicomElement(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence)
						|| dicomObject.existsDicomElement(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence));
	}

	/**
	 * @return true when the pixel data of the image are compressed: lossy compressed (as its
	 *         DicomInformation or data set tells) or held in a compressed transfer syntax
	 */
	public boolean isCompressed()
	{
		DicomInformation dinfo = getDicomInformation();
		if (dinfo != null && dinfo.isLossyCompressed())
		{
			return true;
		}
		if (dicomObject == null)
		{
			return false;
		}
		if (dicomObject.getImageModule().isLossyCompression())
		{
			return true;
		}
		return dicomObject.getParsedTransferSyntax() != null
				&& TransferSyntaxValues.isCompressedTransferSyntax(dicomObject.getParsedTransferSyntax().getTransferSyntaxString());
	}

	/**
	 * The shutters of the image, read from its state.
	 */
	private final ShutterInfo shutterInfo = new ShutterInfo();

	public ShutterInfo getShutterInfo()
	{
		return shutterInfo;
	}

	/**
	 * The shutters of the image: a display shutter of its presentation (rectangular, circular or
	 * polygonal) and a bitmap display shutter laid over it as an overlay plane.
	 */
	public final class ShutterInfo
	{
		/**
		 * @return true when the image's presentation has a rectangular, circular or polygonal
		 *         shutter
		 */
		public boolean hasShutter()
		{
			return imageStateModel != null && imageStateModel.getShutterModule() != null
					&& imageStateModel.getShutterModule().exitsShutter();
		}

		/**
		 * @return true when the data set gives a bitmap display shutter (Shutter Overlay Group)
		 */
		public boolean hasOverlayShutter()
		{
			return dicomObject != null && dicomObject.existsDicomElement(BaseDicomTagNames.TAG_shutterOverlayGroup);
		}
	}

	/**
	 * The display settings of the image, read from its display state.
	 */
	private final DisplaySettings displaySettings = new DisplaySettings();

	public DisplaySettings getDisplaySettings()
	{
		return displaySettings;
	}

	/**
	 * The display settings of the image.
	 */
	public final class DisplaySettings
	{
		/**
		 * @return the magnification at which the image is shown: the scale of its display state, 1
		 *         while it has none
		 */
		public int getDisplayScale()
		{
			return imageState == null ? 1 : imageState.getScale();
		}
	}

	/**
	 * The navigation values of the image, read from its data set.
	 */
	private final NavigatorModel navigatorModel = new NavigatorModel();

	public NavigatorModel getNavigatorModel()
	{
		return navigatorModel;
	}

	/**
	 * Navigation values of the image.
	 */
	public final class NavigatorModel
	{
		/**
		 * @return the distance (mm) one scroll step moves through the image's volume: its Spacing
		 *         Between Slices, else its Slice Thickness; 0 when the data set gives neither
		 */
		public double getScrollRange()
		{
			double spacing = getSliceSpacing();
			if (Double.isNaN(spacing) || spacing <= 0)
			{
				spacing = sliceThickness;
			}
			return Double.isNaN(spacing) || spacing <= 0 ? 0 : spacing;
		}
	}

	/**
	 * The source of the image's data, handed to the memory handler by the load threads.
	 */
	private final Source source = new Source();

	public Source getSource()
	{
		return source;
	}

	/**
	 * The source of the image's data: a reader of its DICOM data set and the key (SOP instance UID)
	 * the image is known by.
	 */
	public final class Source
	{
		private final DataSetReader reader = new DataSetReader();

		public DataSetReader getReader()
		{
			return reader;
		}

		public String getKey()
		{
			return sopInstanceUid;
		}
	}

	/**
	 * Reads the image's DICOM data set as an encoded stream (explicit VR little endian, with file
	 * meta header).
	 */
	public final class DataSetReader
	{
		/**
		 * @param withPixelData true to keep the pixel data in the stream, false to leave them out
		 * @return the encoded data set, null when the image holds no data set
		 */
		public InputStream open(boolean withPixelData) throws CommonDicomException
		{
			if (dicomObject == null)
			{
				return null;
			}
			DicomObject obj = dicomObject;
			if (!withPixelData)
			{
				obj = (DicomObject) dicomObject.clone();
				obj.removeDicomElement(BaseDicomTagNames.TAG_pixelData);
			}
			return new ByteArrayInputStream(obj.storeAsArray(StandardTransferSyntaxUids.EXPLICIT_VR_LITTLE_ENDIAN_SYNTAX));
		}
	}

	/**
	 * The tracking state of the image (e.g. the perfusion curve it is tracked in); null while the
	 * image is tracked in none. The caller names its type.
	 */
	private Object trackState = null;

	@SuppressWarnings("unchecked")
	public <T> T getTrackState()
	{
		return (T) trackState;
	}
}
