package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.geometry.AbstractPixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.ImageCollectionProperties;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.macro.DerivationImageMacro;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.util.ImageOrderUtil;
import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.AxialRenderer;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Vector;

/**
 * class that takes care of creating the image stack for a new sequence
 */
public class MprSeriesGenerator
{
	/**
	 * system instance of logger class
	 */
	protected static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.generator");
	
	/**
	 * constant for secondary capture
	 */
	protected static final String IMAGE_TYPE_SECONDARY = "SECONDARY";
	
	/**
	 * constant for Derived images
	 */
	protected static final String IMAGE_TYPE_DERIVED = "DERIVED";

	/**
	 * slice settings container
	 */
	private SliceState params;

	/**
	 * DICOM tag container (uncompressed DICOM header)
	 */
	protected DicomObject template;

	/**
	 * pixel data type of the original volume (int, short, byte)
	 */
	protected int orientationMask;

	/**
	 * the number of slices to generate
	 */
	protected int sliceCount;

	/**
	 * true once the generation is requested to stop
	 */
	protected boolean stopped = false;

	/**
	 * the Series-UID
	 */
	protected String seriesUid;

	/**
	 * the series resulting from the generator
	 */
	protected Series resultSeries;

	/**
	 * the original series
	 */
	protected Series sourceSeries;

	/**
	 * the image orientation as string (see PatientOrientationUtilities)
	 */
	protected String[] imageOrientation;
	
	/**
	 * the short flag for the orientation [AP]
	 */
	protected String orientationLabel;
	
	/**
	 * the reformatting description for this data set
	 */
	protected DerivationImageMacro derivationDescription;
	
	/**
	 * the original volume data
	 */
	protected Volume3d volume;
	
	/**
	 * parametrized constructor, creates new MprSeriesGenerator from params
	 * @param params the renderers parameters to use
	 */
	public MprSeriesGenerator
	(
		SliceState params
	)
	{
		sourceSeries = params.image;

		SeriesCache cache =	SeriesCache.getInstance();
		ImageCollection imageCollection = cache.getVolume(sourceSeries.getSeriesInstanceUID());
		try 
		{
			template = (DicomObject)imageCollection.first().dicomObj.clone();
			volume =	cache.get3dViewer(sourceSeries.getSeriesInstanceUID());
			if (volume == null){
				throw new IllegalArgumentException("Viewer3dGenerator.Viewer3dGenerator() : no volume");
			}
		} 
		catch (IllegalArgumentException exc) 
		{
			throw exc;
		}
		try 
		{
			// Keeps only the bits 0x1C0. The results 192, 64 and 128 choose the int, short or byte
			// slice accessor in collectSlices and createVolumeSeries.
			orientationMask = volume.getPixelDataType() & 0x1C0;
			// Only an exact location of -1.0 combined with selected is rejected here.
			if ((params.selected) && (Double.compare(-1.0d, params.location) == 0))
			{
				throw new IllegalArgumentException("Viewer3dGenerator::Viewer3dGenerator() : you can't set both zoomValue and obtainZoomValue.");
			}
	
		} 
		catch (IllegalArgumentException exc) 
		{
			throw exc;
		}
		// get the generator's unique series id:
		seriesUid = UidGenerator.generateUidLegacy( template.getStudyModule().getStudyInstanceUID() );
		this.params = params;
	}

	/**
	 * parametrized constructor, creates new MprSeriesGenerator from params
	 * @param params the renderers parameters to use
	 * @param volume the volume to generate the slices from
	 */
	MprSeriesGenerator
	(
		SliceState params,
		Volume3d volume
	)
	{
		this.params = params;
		// Unlike the public constructor, this UID is not derived from the study UID. Template and
		// source series are also left unset here.
		this.seriesUid = UidGenerator.newUid();
		this.volume = volume;
		orientationMask = volume.getPixelDataType() & 0x1C0;
	}
	
	/**
	 * creates a new series
	 * @return resulting series
	 */
	public Series createMprSeries
	(
	)
	{
		// create the series object:
		try 
		{	
			if (logger.debugIsEnabled())
				logger.debug("Viewer3dGenerator.createMPRSeries() : creating series ID ==> " + seriesUid + " <==");
			// Must run before finishSeries, because computeSliceCount, computeSliceLocation and
			// initOrientation all read series.
			series = createSeriesObject();				
			
			// register new MPR series before filling it with content:
			if (!params.preserved)
				SeriesCache.getInstance().putMpr(seriesUid, series);
		}
		catch(Exception exc) 
		{
			throw exc;
		}

		// finish series creation:
		try 
		{
			// Failures while filling the series are only logged. The caller still receives
			// resultSeries, which is null if no image was added.
			finishSeries();
		}
		catch (Exception exc ) 
		{
			logger.error("Viewer3dGenerator.createMPRSeries() : creation of image states failed due to exception: "+exc.getMessage()+exc.getStackTrace());
		}
		
		if (logger.debugIsEnabled())
			logger.debug("Viewer3dGenerator.createMPRSeries() : finished creation of new image series");
		
		// set created series:
		try 
		{
			// In preserved mode the series is never registered in the cache; it is only returned.
			if (!params.preserved)
				SeriesCache.getInstance().putSeries(sourceSeries.getSeriesInstanceUID(), params.row, resultSeries);
		}
		catch(Exception exc) 
		{
			throw exc;
		}
	   
		return resultSeries;
	}
	
	/**
	 * Creates a volume series object. override to paste a non standard rendering class
	 */
	protected Volume3dRendererState createSeriesObject()
	{
		// Preserved mode uses an axial renderer with an unpadded stack. Otherwise an oblique state
		// with a padded stack is used.
		if (params.preserved)
		{
			return createVolumeSeries();
		}
		else
		{
			return createStandardSeries();
		}
	}

	/**
	 * Creates a standard volume series object. override to paste a non standard rendering class
	 */
	protected Volume3dRendererState createStandardSeries()
	{
		ObliqueRendererState ret = new ObliqueRendererState(seriesUid, volume, params);
		ret.setTransformation(new Volume3dTransformation(volume.getCachedMatrix()));
		// centroid as transversal slice by default:
	
		ret.setSlicePlane(new HomogeneousVector(volume.getVolumeCenter()));
		ret.setInterpolationType(8192);
		ret.setRenderKernelType(params.column);
		ret.setInitialOrientation(params.row);
		ret.setImageStack(collectSlices());
		return ret;
	}
	
	/**
	 * collects all slices of the volume, padded with a copy of the first and the last slice
	 */
	private Object[] collectSlices() {
		// The stack has cellsZ + 2 entries, with the first and last slice repeated at both ends.
		// For 100 slices, entry 0 is slice 0, entries 1 to 100 are slices 0 to 99, and entry 101
		// is slice 99 again. If the mask matches no branch, every entry stays null.
		Object[] slices = new Object[volume.getCellsZ() + 2];
		if(orientationMask == 192) {
			slices[0] = volume.getImageAsInt(0); 
			for(int i = 0; i < volume.getCellsZ(); ++i){
				slices[i+1] = volume.getImageAsInt(i); 
			}		
			slices[volume.getCellsZ() + 1] = volume.getImageAsInt(volume.getCellsZ() - 1); 
		} else if (orientationMask == 64) {
			slices[0] = volume.getImageAsShort(0); 
			for(int i = 0; i < volume.getCellsZ(); ++i){
				slices[i+1] = volume.getImageAsShort(i); 
			}		
			slices[volume.getCellsZ() + 1] = volume.getImageAsShort(volume.getCellsZ() - 1); 
		} else if (orientationMask == 128) {
			slices[0] = volume.getImageAsByte(0); 
			for(int i = 0; i < volume.getCellsZ(); ++i){
				slices[i+1] = volume.getImageAsByte(i); 
			}		
			slices[volume.getCellsZ() + 1] = volume.getImageAsByte(volume.getCellsZ() - 1); 
		}
		return slices;
	}

	/**
	 * fills the series object with images
	 */
	protected void finishSeries()
		throws InvalidDataException
	{
		sliceCount = computeSliceCount();

		// do not decode any slices when the generation is wanted to stop:
		if (stopped)
		{
			return;
		}

		decodeSlices();
		
		series.setSeries(resultSeries);
		series.setSecondarySeries(sourceSeries);
		
		ImageCollectionProperties imageInfoRes	= sourceSeries.getImageCollectionProperties();

		resultSeries.setImageCollectionProperties(imageInfoRes);

		// apply the registration flags to the new series:
		if (resultSeries.isRegisteredSeries())
			REGUtilities.applyRegistrationFlags( resultSeries );
	}

	/**
	 * Decodes all of a render's images into DicomObjects. 
	 * @throws InvalidDataException
	 */
	protected void decodeSlices	()
		throws InvalidDataException 
	{
		ImageCollection origSeries;

		DerivationImageMacro derivation = getDerivationDescription();

		// re-sort original image series
		origSeries = ImageOrderUtil.orderImages(sourceSeries);

		// decode all slices:
		for (int index = 1; index <= sliceCount; index++)
		{
			
			float distance = computeSliceLocation(index);
			
			DynamicImageState imageState;
			AbstractPixelData bytePixelData;
			
			// Only int source pixels select the int volume. Every other pixel type, byte included,
			// takes the short path.
			if (origSeries.getImage(0).getImageState().getPixelDataState().getPixelData() instanceof IntSingleFramePixelData) {
				imageState = new DynamicImageState(series, index);
				// pixel data that generates an integer data volume
				bytePixelData = new PixelData3dInt(imageState);
			} else {
				imageState = new DynamicImageState(series, index);
				// pixel data that generates an short data volume
				bytePixelData = new PixelData3dShort(imageState);
			}


			DicomObject newObject = null;
			// Each slice edits its own clone of the template, so derivation and image type changes
			// do not build up on the template.
			newObject = (DicomObject)template.clone();
			
			DicomParser decoder;
			
			ImageCollection cachedImages = SeriesCache.getInstance().getVolume(sourceSeries.getSeriesInstanceUID());
			
			DicomImage image = null;

			// the middle slice of the cached volume serves as source image
			try 
			{
				// Integer division picks the middle image, e.g. size 5 or 4 both give index 2. If
				// the decoder cannot be built, that index is skipped, leaving a gap in the image
				// numbering.
				decoder = new VolumeDecoderFacade(newObject, cachedImages.getImage(cachedImages.size()/2), imageState, null, bytePixelData);
			} 
			catch (Exception exc) 
			{
				logger.error("Viewer3dGenerator.decode() : received exception while running decoder facade: " + exc, exc);
				continue;
			}

			// Labels are computed once, on the first decoded slice, and then reused for every
			// later slice.
			initOrientation();
			image = decoder.getDicomImage();
			
			image.seriesInstanceUid = seriesUid;
			image.seriesUidList = imageOrientation;
			image.row = params.row;
			// a reformatted image of the volume: shown with the MPR rendering settings
			image.getImageStateModel().getDicomInformation().setIsMPR(true);
			image.setSequence(origSeries.first().getSliceNumber());
			decoder.getDicomImage().orientationLabel = orientationLabel;
			image.getImageStateModel().getDicomInformation().setDicomWindowPresets( new com.fenvonor.dicomTk.util.DicomWindow[] { params.window } );
			image.setSelected(true);
			
			
			// add information about derivation to each image:
			newObject.getSeriesModule().getDerivationImageSequence().insertItem(derivation);

			// create/modify image specific information in DICOM object:
			if (newObject.existsDicomElement(BaseDicomTagNames.TAG_imageType))
			{
				DicomElement imageTypeElement = newObject.getDicomElement(BaseDicomTagNames.TAG_imageType);
				String[] elements = imageTypeElement.getValues();
				// Only the first two values are replaced, so the existing image type must hold at
				// least two entries. Any further values are kept.
				elements[0] = IMAGE_TYPE_DERIVED;
				elements[1] = IMAGE_TYPE_SECONDARY;
				imageTypeElement.setElementObjects(elements);
				newObject.insertDicomElement(imageTypeElement);
			}
			else
				newObject.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[]	{IMAGE_TYPE_DERIVED, IMAGE_TYPE_SECONDARY}));
			
			newObject.getImageModule().setWindowLevelPresets( params.window );
			
			// These values come from the cloned source header and are dropped from the reformatted
			// image.
			newObject.removeDicomElement(DicomTagNames.TAG_visusFOV);
			newObject.removeDicomElement(BaseDicomTagNames.TAG_sliceLocation);

			imageState.setSlabCenter(distance);
			imageState.setImageModel(decoder.getDicomImage());
			imageState.setDicomObject(newObject);

			// Only oblique states receive the image list and the rows and columns display tags.
			if(series instanceof ObliqueRendererState) {
				// set dimensions to 3d dimensions 
				Vector displayTags = new Vector<>();
				displayTags.add(BaseDicomTagNames.TAG_rows);
				displayTags.add(BaseDicomTagNames.TAG_columns);
				image.setDisplayTags(displayTags);
			}
			
			try 
			{
				image.transversalOrientation = sourceSeries.getSettings().transversalOrientation;
				image.setDisplayOptions(sourceSeries.getSettings().getWindowSettings());
				// The result series is created on the first decoded image, using the generator's
				// series UID.
				if (resultSeries == null) {
					resultSeries = new Series(sourceSeries.getStudy(), image.seriesInstanceUid);
				}
			} catch (Exception exception) {
				throw exception;
			}

			// add image to series:
			if (series instanceof ObliqueRendererState) {
				ObliqueRendererState oblique = (ObliqueRendererState)series;
				oblique.addImage(image);			
			}
			resultSeries.insertSorted(image);

			decoder.release();
		}
		// set series to ordered after filling it:
		resultSeries.setSeriesComplete(true);
		resultSeries.setRegistrationMainSeries(sourceSeries.isRegistrationMainSeries());
		return;
	}

	/** calculates the image slice location
	 * @param index
	 * @return float
	 */
	private float computeSliceLocation(int index) {
		float distance;
		if( params.preserved) {
			if( series == null ) {
				distance = 0f;
			} else {
				// In preserved mode, offsets start one spacing from zero, e.g. spacing 2 gives 2,
				// 4, 6 and so on.
				distance = index * series.getBufferSpacingW();
			}
		}else{
			if (series != null)
				distance = (float)(index -(sliceCount/2d) - 1 )* series.getBufferSpacingW();
			else
				distance = 0f;
		}
		return distance;
	}
	
	/**
	 * inits imageOrientation and orientationLabel attributes of this class 
	 */
	protected void initOrientation() 
	{
		if (imageOrientation == null || orientationLabel == null){
			imageOrientation = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(series.getRenderOrientationRow(), series.getRenderOrientationCol());
			orientationLabel = PatientOrientationUtilities.getPrincipalComponentsString(imageOrientation);
		}
	}

	/**
	 * returns the description of derivation of this generator
	 * @return derivation description
	 * @throws InvalidDataException 
	 */
	protected DerivationImageMacro getDerivationDescription() throws InvalidDataException 
	{
		if (derivationDescription == null)
		{
			derivationDescription = new DerivationImageMacro();
			derivationDescription.setDerivationCode(new DicomCode("113072", "Multiplanar reformatting", "DCM"));
			derivationDescription.setDerivationDescription("planar reformatted image");
			// add references to all individual slices:
			for (int index = 0; index < sourceSeries.size(); index++)
			{
				DicomObject dicomObject = sourceSeries.getImage(index).dicomObject;
				derivationDescription.addSourceImageItem(dicomObject.getSOPCommonModule().getSOPInstanceUID(), dicomObject.getSOPCommonModule().getSOPClassUID());
			}
		}
		return derivationDescription;
	}

	/**
	 * matches the resolution to the renderer and return the value - used for 3d rendering using a spacing volume
	 * @return int
	 */
	protected int computeSliceCount() 
	{
		if (params.preserved) {
			// cells along the axis of the initial orientation
			if(params.row == 24) {
				return series.getVolume().getPrimaryCells();					
			}
			if(params.row == 16) {
				return series.getVolume().getSecondaryCells();
			}
			if(params.row == 8) {
				return series.getVolume().getTertiaryCells();
			}
			return 0;
		}
		// Slice count is the diagonal extent divided by the depth vector's length, rounded. For
		// example, 300 / 1.5 gives 200 slices.
		return (int)Math.round(series.getVolume().getDiagonalExtent2() / series.getRenderOrientationDep().length());
	}

	/** abort the generator
	 * 
	 */
	public void stop()
	{
		stopped = true;
	}

	@Override
	public final String toString()
	{
		return "Original Series ID: "+this.volume.getSeriesId()+
		"\n\tKernel Type : "+params.column+
		"\n\tSlab width  : "+params.lowValue+
		"\n\t"+params.window+
		"\n\tZoom Factor : "+params.location+
		"\n\tInitial Orientation : "+params.row;
	}

	protected Series getResultSeries()
	{
		return resultSeries;
	}
	
	private Volume3dRendererState series;
	
	private Volume3dRendererState createVolumeSeries() {
		AxialRenderer ret = new AxialRenderer(seriesUid, volume, params);
		ret.setRenderKernelType(params.column);
		ret.setInitialOrientation(params.row);
		// The unpadded stack has exactly cellsZ entries. Only the int, short and byte masks fill it.
		Object[] slices = new Object[volume.getCellsZ()];
		if(orientationMask == 192) {
			for(int i = 0; i < volume.getCellsZ(); ++i){
				slices[i] = volume.getImageAsInt(i); 
			}			
		} else if(orientationMask == 64) {
			for(int i = 0; i < volume.getCellsZ(); ++i){
				slices[i] = volume.getImageAsShort(i); 
			}			
		} else if (orientationMask == 128) {
			for(int i = 0; i < volume.getCellsZ(); ++i){
				slices[i] = volume.getImageAsByte(i); 
			}			
		}
		ret.setImageStack(slices);
		return ret;
	}
	
}
