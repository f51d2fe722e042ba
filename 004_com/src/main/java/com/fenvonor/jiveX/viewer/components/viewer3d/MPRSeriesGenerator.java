package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.FrameCache;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.presentation.DecoderFacade;
import com.fenvonor.dicomTk.sequence.DerivationImageItem;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.OrientedRenderState;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Vector;

/**
 * Class responsible for the generation of MPR series.
 * 
 */
public class MPRSeriesGenerator {

	protected static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.generator");

	protected static final String SECONDARY_TYPE = "SECONDARY";

	protected static final String DERIVED_TYPE = "DERIVED";

	private MprView builder;
	private Viewer3dSettings params;
	
	/**
	 * A sourceObject organized as image template for all compute images.
	 */
	protected DicomObject sourceObject;

	/**
	 * Auxiliary constant, calculated in constructor and used as shorthand in
	 * some places.
	 */
	protected int planeFlags;
	
	/**
	 * Final number of slices to generate.
	 */
	protected int sliceCount;

	/**
	 * Indicates whether generation process shall be interrupted.
	 */
	protected boolean cancelled = false;

	/**
	 * Output series ID.
	 */
	protected String seriesId;
	
	/**
	 * output series
	 */
	protected Series outputSeries;

	/**
	 * Original series input.
	 */
	protected Series sourceSeries;
	
	/**
	 * Orientation of the the image plane.
	 */
	protected String[] imagePlaneOrientation;
	
	/**
	 * Position of the image as string.
	 */
	protected String imagePlanePosition;
	
	/**
	 * Item that describes in-plane reformatting.
	 */
	protected DerivationImageItem derivationCode;
	
	/** Volume to generate slices of. */
	protected Volume3d volume;
	
	/**
	 * Creates new generator for the given settings.
	 * 
	 * @param parameters
	 *            For Viewer3d-Sources
	 * @throws IllegalArgumentException
	 *             If no volume is available, or if obtainZoomValue is set
	 *             while zoomValue is still -1.
	 */
	public MPRSeriesGenerator(Viewer3dSettings parameters) {

		// grab an input series
		this.sourceSeries = parameters.series;

		// request source objects
		SeriesCache cache = SeriesCache.getInstance();
		// The series must already have a collection and a volume in SeriesCache under its key. The
		// first image object is cloned as the template for every slice.
		ImageCollection collection = cache.getState(sourceSeries.getKey());

		sourceObject = (DicomObject) collection.getImage(0).dicomObject.clone();

		volume = cache.getScene(sourceSeries.getKey());

		// Without a cached volume nothing can be rendered, so construction fails.
		if (volume == null) {
			throw new IllegalArgumentException("Viewer3dGenerator.Viewer3dGenerator() : no volume");
		}

		// Calculate plane flags.
		planeFlags = volume.getPixelDataType() & 0x1c0;

		// check parameters
		if (parameters.obtainZoomValue && Double.compare(-1.0, parameters.zoomValue) == 0) {
			// Thrown only when obtainZoomValue is set and zoomValue still holds exactly -1.
			throw new IllegalArgumentException("Viewer3dGenerator::Viewer3dGenerator() : you can't set both zoomValue and obtainZoomValue.");
		}

		// generate output series ID
		seriesId = UidGenerator.generateUidLegacy(sourceObject.getStudyModule().getStudyInstanceUID());
		
		this.params = parameters;
	}

	/**
	 * Creates a new MPR series.
	 * 
	 * @return Series object representing the newly generated series.
	 */
	public Series createSeries() {
		if (logger.debugIsEnabled()) {
			logger.debug("Viewer3dGenerator.createMPRSeries() : creating series ID ==> " + seriesId + " <==");
		}
		
		// With skipStorage the slab builder is used, and neither the builder nor the series is
		// cached. Otherwise the oblique builder is cached under seriesId.
		builder = chooseBuilder();
		
		if (!params.skipStorage)
			// store builder only for valid MPRs
			SeriesCache.getInstance().putBuilder(seriesId, this.builder);

		// and create the output series
		try
		{
			// Exceptions here are logged, and then no series is returned or cached.
			applyImageStates();
		}
		catch (Exception ex)
		{
			logger.error("Viewer3dGenerator.createMPRSeries() : creation of image states failed due to exception: "+ ex.getMessage() + ex.getStackTrace());
			outputSeries = null;
			return null;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("Viewer3dGenerator.createMPRSeries() : finished creation of new image series");
		}

		if (!params.skipStorage && outputSeries != null)
		{
			SeriesCache cache = SeriesCache.getInstance();
			// store series for quick later accessing
			cache.putSeries(sourceSeries.getKey(), params.orientation,	outputSeries);
		}

		return outputSeries;
	}
	
	/**
	 * Returns MPR builder to be used by the generation process. Depending on
	 * the currently set parameters, the produced builder will be slab based <br>
	 * or oblique.
	 * 
	 * @return Builder based on the currently set parameters.
	 */
	protected MprView chooseBuilder() {
		if (params.skipStorage)
			return createSlabBuilder();
		else
			return createReformatBuilder();
	}
	
	/**
	 * Creates and returns a renderer state instance to use with the requested
	 * MPR generation.
	 * 
	 * @return Requested MPR image state.
	 */
	protected MprView createReformatBuilder() {

		// Index i+1 holds volume slice i, and each end is padded with a copy of the first or last
		// slice. If planeFlags is neither 64 nor 128, every entry stays null.
		ObliqueRendererState tmpRY = new ObliqueRendererState(seriesId, volume, params);

		// set orientation matrix
		tmpRY.setOrientationMatrix(new OrientationMatrix(volume.getRotation()));

		tmpRY.setCenter(new Direction(volume.getVolumeCenter()));

		tmpRY.setBackgroundMode(0x00002000);

		// set internal parameter
		tmpRY.setKernelType(params.kernelType);
		tmpRY.setOrientation(params.orientation);

		// Copy source images
		Object[] images = new Object[volume.getDepth() + 2];
		if (planeFlags == 64) {
			// pad with copies of the bottom and top slice
			images[0] = volume.getImageAsShort2(0);
			for (int i = 0; i < volume.getDepth(); i++) {
				images[i + 1] = volume.getImageAsShort2(i);
			}
			images[volume.getDepth() + 1] = volume.getImageAsShort2(volume.getDepth() - 1);
		} else if (planeFlags == 128) {
			// pad with copies of the bottom and top slice
			images[0] = volume.getImageAsByte2(0);
			for (int i = 0; i < volume.getDepth(); i++) {
				images[i + 1] = volume.getImageAsByte2(i);
			}
			images[volume.getDepth() + 1] = volume.getImageAsByte2(volume.getDepth() - 1);
		}
		tmpRY.setImages(images);

		return tmpRY;
	}

	/**
	 * Computes the slice count and creates the images of the output series.
	 * 
	 * @throws InvalidDataException
	 */
	protected void applyImageStates() throws InvalidDataException {

		// cancel() only takes effect if it is called before this check; it is not consulted once
		// decoding starts.
		sliceCount = computeSliceCount();
		if (cancelled)
			return;

		// and create the decompressed DicomImages in memory
		decodeSlices();
		if (outputSeries == null)
			return;

		builder.setOutputSeries(outputSeries);

		builder.setSourceSeries(sourceSeries);

		FrameCache frameCache = sourceSeries.getFrameCache();

		outputSeries.setFrameCache(frameCache);

		if (outputSeries.isRegistrationRequired()) {
			RegistrationUtilities.applyRegistration(outputSeries);
		}
	}
	
	/**
	 * Run the decoder.
	 * 
	 * @throws InvalidDataException
	 */
	protected void decodeSlices() throws InvalidDataException {
		// Built once and shared by every slice.
		DerivationImageItem derivCode = buildDerivationSequence();

		// decode into images
		float slabCenter;
		// Slices are numbered from 1. In slab mode the centers are sliceNo * spacing. Otherwise
		// they are centered on 0 using integer division: 5 slices at spacing 2 give -4,-2,0,2,4,
		// and 4 slices give -4,-2,0,2.
		for (int sliceNo = 1; sliceNo <= sliceCount; sliceNo++) {
			// calculate slab center
			if (params.skipStorage) {
				if (builder != null) {
					slabCenter = sliceNo * builder.getSliceSpacing();
				} else {
					slabCenter = 0;
				}
			} else {
				if (builder != null) {
					slabCenter = (sliceNo - (sliceCount / 2) - 1)
							* builder.getSliceSpacing();
				} else {
					slabCenter = 0;
				}
			}

			DynamicImageState imgState = new DynamicImageState(builder, sliceNo);

			Volume3dPixelData pixelData = new Volume3dPixelData(imgState);
			DicomObject dcmObj = (DicomObject) sourceObject.clone();
			ImageCollection x = SeriesCache.getInstance().getState(
					sourceSeries.getKey());
			DecoderFacade decoder = null;
			// catch exceptions due to possibly unexpected/unallowed input to the decoder
			try {
			// A slice whose decoder cannot be built is logged and skipped, so the series can end
			// up with fewer than sliceCount images. The middle source image, size()/2, is the
			// reference.
			decoder = new Volume3dDicomFacade(dcmObj,
					x.getImage(x.size() / 2), imgState, null, pixelData);
			} catch (Exception exx) {
				logger.error("Viewer3dGenerator.decode() : received exception while running decoder facade: " + exx, exx);
				continue;
			}

			// Computed from the builder once and reused for every later slice.
			ensureImagePlane();
			
			DicomImage dcmImg = decoder.getDicomImage();
			
			// assign output series id as MPR session id to all slices
			dcmImg.seriesId = seriesId;
			dcmImg.imageOrientation = imagePlaneOrientation;
			dcmImg.mprOrientation = params.orientation;
			dcmImg.setImageInfo(sourceSeries.getImage(0).getImageInfo());
			decoder.getDicomImage().imagePosition = imagePlanePosition;
			dcmImg.getPresentationState().getDisplaySettings().setWindow(params.window);
			dcmImg.setGenerated(true);
			// add source code to derivation code sequence.
			dcmObj.getSeriesModule().getDerivationImageSequence().addItem(
					derivCode);

			// replace image type attribute
			if (dcmObj.existsDicomElement(BaseDicomTagNames.TAG_imageType)) {
				// Only the first two values are overwritten, so the existing element must hold at
				// least two; any further values are kept.
				DicomElement imgType = dcmObj
						.getDicomElement(BaseDicomTagNames.TAG_imageType);
				String[] imgTypeValues = imgType.getValues();
				imgTypeValues[0] = DERIVED_TYPE;
				imgTypeValues[1] = SECONDARY_TYPE;
				imgType.setElementObjects(imgTypeValues);
				dcmObj.insertDicomElement(imgType);
			} else {
				dcmObj.getSeriesModule().insertDicomElement(
						new CodeStringValue(
								BaseDicomTagNames.TAG_imageType,
								new String[] {
										DERIVED_TYPE, SECONDARY_TYPE }));
			}

			dcmObj.getImageModule().setWindowLevelPresets(params.window);

			// remove FOV and slice location tags
			dcmObj.removeDicomElement(DicomTagNames.TAG_visusFOV);
			dcmObj.removeDicomElement(BaseDicomTagNames.TAG_sliceLocation);

			// update dynamic state
			imgState.setSlabCenter(slabCenter);
			imgState.setDicomSeries(decoder.getDicomImage());
			imgState.setDicomObject(dcmObj);

			// Rows and columns are retained only for oblique builders.
			if (builder instanceof ObliqueRendererState) {
				// retain rows and columns tags
				Vector<Integer> tags = new Vector<Integer>();
				tags.add(BaseDicomTagNames.TAG_rows);
				tags.add(BaseDicomTagNames.TAG_columns);

				dcmImg.setRetainedTags(tags);
			}
			
			// retain meta data of the source image
			dcmImg.metaData = sourceSeries.getImage(0).metaData;
			
			// The series is created from the first slice that decodes, using that slice's
			// seriesId.
			if(outputSeries == null) {
				outputSeries = new Series(sourceSeries.getStudy(), dcmImg.seriesId);
			}
			
			if (builder instanceof ObliqueRendererState) {
				((ObliqueRendererState) builder).setFirstImage(dcmImg);
			}
			
			// add image to series with current dicom image instance
			outputSeries.addImage(dcmImg);
			
			decoder.dispose();
		}

		if (this.outputSeries != null) {
			this.outputSeries.setGenerated(true);
			this.outputSeries.setAttributes(sourceSeries.getAttributes());
		}
	}

	/**
	 * Makes sure we have image orientation and image position values.
	 */
	protected void ensureImagePlane() {
		// create orientation only once, same for all images...
		if (imagePlaneOrientation == null || imagePlanePosition == null) {
			// Recomputed only while either value is null, so the first directions apply to all
			// slices.
			this.imagePlaneOrientation = PatientOrientationUtilities.fromDirections(
					builder.getRowDirection(),
					builder.getColumnDirection());
			// also create position...
			this.imagePlanePosition = PatientOrientationUtilities.toPosition(this.imagePlaneOrientation);
		}
	}
	
	/**
	 * Builds the derivation item describing the reformatting. Buffers the
	 * instance as an internal attribute for future re-use.
	 * 
	 * @return A prepared instance
	 * @throws InvalidDataException 
	 */
	protected DerivationImageItem buildDerivationSequence() throws InvalidDataException {
		if (this.derivationCode == null) {
			this.derivationCode = new DerivationImageItem();

			this.derivationCode.setDerivationCode(new DicomCode("113072",
					"Multiplanar reformatting", "DCM"));

			// describe method.
			this.derivationCode.setDerivationDescription("planar reformatted image");

			// Lists the SOP class and instance UID of every source image, not only the ones used
			// by the volume.
			for (int i = 0; i < this.sourceSeries.size(); i++) {
				DicomImage img = sourceSeries.getImage(i);
				DicomObject dicomObject = img.dicomObject;

				this.derivationCode.addSourceImage(dicomObject.getSOPCommonModule()
						.getSOPClassUID(), dicomObject.getSOPCommonModule().getSOPInstanceUID());
			}
		}
		return this.derivationCode;
	}

	/**
	 * Computes output slice count.
	 * 
	 * @return Slice number to be generated.
	 */
	protected int computeSliceCount()
    {
        // In slab mode, orientations 24, 16 and 8 take the X, Y and Z size of the geometry; any
        // other value yields no slices.
        if (params.skipStorage)
        {
	        //skip-storage used
	        if (params.orientation == 24)
	        {
	        	return builder.getGeometry().getSizeX();
	        }
	        
	        if (params.orientation == 16)
	        {
	        	return builder.getGeometry().getSizeY();
	        }
	        
	        if (params.orientation == 8)
	        {
	            return builder.getGeometry().getSizeZ();
	        }
	        return 0;
        }
        else //reformat-use
        {
            // Depth extent divided by the slice-normal length, then rounded. E.g. an extent of 200
            // with a normal of length 2.5 gives 80 slices.
            return (int)Math.round(builder.getGeometry().getDepthExtent() / builder.getSliceNormal().length());
        }
    }

	/**
	 * Method that can be used to interrupt the generation process.
	 */
	public void cancel() {
		// Read only once, before decoding starts.
		cancelled = true;
	}

	/* Returns debugging information about this build. */
	@Override
	public final String toString() {
		return "Original Series ID: " + this.volume.getSeriesId()
				+ "\n\tKernel Type : " + params.kernelType + "\n\tSlab width  : "
				+ params.slabWidth + "\n\t" + params.window
				+ "\n\tZoom Factor : " + params.zoomValue
				+ "\n\tInitial Orientation : " + this.params.orientation;		
	}
	
	private MprView createSlabBuilder() {
		OrientedRenderState rs = new OrientedRenderState(seriesId, volume, params);

		// set internal parameter
		rs.setKernelType(params.kernelType);
		rs.setOrientation(params.orientation);

		// Copy source images
		Object[] images = new Object[volume.getDepth()];
		// Unpadded, so index i is volume slice i. Any other planeFlags value leaves every entry
		// null.
		if (planeFlags == 64) {
			for (int i = 0; i < volume.getDepth(); i++) {
				images[i] = volume.getImageAsShort2(i);
			}
		} else if (planeFlags == 128) {
			for (int i = 0; i < volume.getDepth(); i++) {
				images[i] = volume.getImageAsByte2(i);
			}
		}
		rs.setImages(images);
		
		return rs;
	}

	/**
	 * Returns the output series.
	 * 
	 * @return The output series
	 */
	protected Series getOutputSeries() {
		return this.outputSeries;
	}
}
