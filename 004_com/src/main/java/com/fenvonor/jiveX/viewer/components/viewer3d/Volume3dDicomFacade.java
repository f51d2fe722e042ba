/*
 * Turns a DicomObject into a displayable volume presentation by rewriting its attributes and
 * passing it, with the supplied pixel data, to VolumeFactory; the result is kept in the inherited
 * volume field. The three chained renderer constructors check their inputs in resolveSeriesUid and
 * read the MprView render state. They then run ensureSeriesDescription, assignUids,
 * setImageAttributes and setSpatialAttributes in that order before the volume is created. Without
 * a reference presentation they call initialize; with one, they copy patient and study fields from
 * it. The constructor taking explicit pixel values, window and geometry sets those attributes
 * directly, gives the object a fresh SOP instance UID and always calls initialize.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomElementWriter;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.UnsignedShortElement;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.imageplane.ImagePlaneBuilder;
import com.fenvonor.dicomTk.imaging.VolumeFactory;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.presentation.PresentationBase;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class Volume3dDicomFacade
	extends
		PresentationBase {

	/*****************************************
	 * STATIC ATTRIBUTES
	 ****************************************/
	private static Logger logger = LoggerFactory.getInstance("jx.vb");

	/*****************************************
	 * PRIVATE ATTRIBUTES
	 ****************************************/

	private ValueRepUI frameOfReferenceElement;

	/*****************************************
	 * CONSTRUCTORS
	 ****************************************/

	/**
	 * Constructor de carga o volumen ya cargado
	 * 
	 * @param dObject
	 *            stored information to build a new dicom instance
	 * @param renderer
	 *            renderer owner
	 * @param pixelData
	 *            pixel data load
	 */

	public Volume3dDicomFacade(DicomObject dObject, DynamicImageState renderer,
			PixelData pixelData) throws IllegalStateException,
			IllegalArgumentException, InvalidDataException,
			NoValidValueIndexException, UnsupportedDicomObjectException,
			IllegalArgumentException {
		// Passes a null series UID, so resolveSeriesUid takes the source series UID from dObject.
		this(dObject, renderer, null, pixelData);
	}

	/**
	 * Constructor de carga o volumen ya cargado
	 * 
	 * @param dObject
	 *            stored information to build a new dicom instance
	 * @param renderer
	 *            renderer owner
	 * @param seriesInstanceUID
	 *            series instance UID; if null, the one of the dicom object is used.
	 * @param pixelData
	 *            pixel data load
	 */
	public Volume3dDicomFacade(DicomObject dObject, DynamicImageState renderer,
			String seriesInstanceUID, PixelData pixelData)
			throws IllegalStateException, IllegalArgumentException,
			InvalidDataException, NoValidValueIndexException,
			UnsupportedDicomObjectException, IllegalArgumentException {
		// Passes no reference presentation, which sends the main constructor down the initialize
		// path instead of copying fields from a reference.
		this(dObject, null, renderer, seriesInstanceUID, pixelData);
	}

	/**
	 * Constructor de carga o volumen ya cargado
	 * 
	 * @param dObject
	 *            stored information to build a new dicom instance
	 * @param refPresentation
	 *            reference presentation state
	 * @param renderer
	 *            renderer owner
	 * @param seriesInstanceUID
	 *            series instance UID; if null, the one of the dicom object is used.
	 * @param pixelData
	 *            pixel data load
	 */
	public Volume3dDicomFacade(DicomObject dObject,
			DicomImage refPresentation, DynamicImageState renderer,
			String seriesInstanceUID, PixelData pixelData)
			throws IllegalStateException, IllegalArgumentException,
			InvalidDataException, NoValidValueIndexException,
			UnsupportedDicomObjectException, IllegalArgumentException {
		// Runs before assignUids overwrites the object's series UID, so a null seriesInstanceUID
		// is replaced by the object's original series UID, which is recorded as the source series
		// at the end.
		seriesInstanceUID = resolveSeriesUid(dObject, renderer,
				seriesInstanceUID, pixelData);
		MprView mprRenderer = null;
		// The renderer was already checked for null in resolveSeriesUid; a missing render state is
		// rejected here because the later steps read sizes, spacing, orientation and the series
		// UID from it.
		mprRenderer = renderer.getRenderState();
		if (mprRenderer == null) {
			logger.error("PtolemaeusDecoderFacade : no volume renderer state");
			throw new IllegalArgumentException();
		}
		ensureSeriesDescription(dObject);

		// Must run before the PixelDataState below is built from the SOP instance UID read from
		// dObject; the returned UID is reused as the volume's SOP instance UID on the reference
		// path.
		String newSeriesInstance = assignUids(dObject, renderer);
		setImageAttributes(dObject, renderer, mprRenderer);
		setSpatialAttributes(dObject, renderer, mprRenderer);

		// The same pixelData object goes both into this state and into VolumeFactory.create.
		PixelDataState pixelDataState = new PixelDataState(dObject
				.getSOPCommonModule().getSopInstanceUID());
		pixelDataState.setPixelData(pixelData);

		volume = VolumeFactory.create(dObject, new CodecInformation(), pixelData,
				pixelDataState);
		// Without a reference, the volume's fields come from dObject through initialize; otherwise
		// patient, study, modality, accession and frame values come from the reference, while the
		// series UID and description come from the render state and dObject.
		if (refPresentation == null) {
			initialize(dObject);
		} else {
			// Take over the attributes of the reference presentation
			volume.dicomObject = dObject;
			volume.studyInstanceUID = refPresentation.studyInstanceUid;
			volume.getImageStateModel().getDicomInformation().studyDescription = refPresentation.getImageStateModel().getDicomInformation().studyDescription;
			volume.seriesInstanceUID = renderer.getRenderState()
					.getSeriesInstanceUID();
			volume.getImageStateModel().getDicomInformation().patientName = refPresentation.getImageStateModel().getDicomInformation().patientName;
			volume.patientId = refPresentation.patientId;
			volume.seriesDescription = dObject.getSeriesModule()
					.getSeriesDescription();
			volume.modality = refPresentation.modality;
			volume.getImageStateModel().getDicomInformation().studyDate = refPresentation.getImageStateModel().getDicomInformation().studyDate;
			volume.accessionNumber = refPresentation.accessionNumber;
			volume.setSopInstanceUID(newSeriesInstance);
			volume.getImageStateModel().getDicomInformation().seriesNumber = refPresentation.getImageStateModel().getDicomInformation().seriesNumber;

			// A new instance starts with this field null, so the element is built here whenever
			// the reference presentation has a frame of reference; value checking is switched off
			// before the string is set.
			if (frameOfReferenceElement == null
					&& refPresentation.getFrameOfReference() != null) {
				frameOfReferenceElement = new ValueRepUI(
						BaseDicomTagNames.TAG_frameOfReferenceUID);

				frameOfReferenceElement
						.setCheckValuesEnabled(false);
				frameOfReferenceElement
						.setString(refPresentation.getFrameOfReference());
			}

			if (frameOfReferenceElement != null) {
				dObject.insertDicomElement(frameOfReferenceElement);
			}

			// Runs after setSpatialAttributes and the frame of reference insert have placed their
			// elements into dObject.
			volume.setImagePlane(ImagePlaneBuilder.build(dObject
					.getImagePlaneModule(), pixelDataState));
			volume.frameNumber = refPresentation.frameNumber;
			volume.setPresentationState(refPresentation.getPresentationState());
		}
		// Both paths record the series UID resolved at the start, that is, the caller's value or
		// dObject's original one, not the render state's UID written by assignUids.
		volume.setSourceSeriesInstanceUID(seriesInstanceUID);
	}

	/*****************************************
	 * PRIVATE METHODS
	 ****************************************/
	/**
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 */
	private void initialize(DicomObject dObject)
			throws NoValidValueIndexException, InvalidDataException {
		// Insert or update elements
		updateSpatialElements(volume, dObject);
		updateImageElements(volume, dObject);

		// Verify that the series information is self consistent.
		if (!isSeriesInformationValid(dObject)) {
			// An inconsistent series ends construction with IllegalStateException after logging,
			// so finalizeSeries and finishInitialization are reached only when the series check
			// passes.
			logger
					.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject, Volume3dRenderer, PixelData, int, String) : "
							+ "checkSeriesInformation() failed");
			throw new IllegalStateException();
		}

		// Finish up.
		finalizeSeries(dObject);
		finishInitialization(dObject);
	}

	/**
	 * Writes the pixel value range and image size for a single-frame result. The largest and
	 * smallest values come from the render state's Volume3d and are stored as OW elements for
	 * signed pixel data and as unsigned short elements otherwise. Width and height come from the
	 * MprView, and the image number comes from the renderer.
	 */
	private void setImageAttributes(DicomObject dicomObject,
			DynamicImageState renderer, MprView mprRenderer)
			throws InvalidDataException {
		Volume3d physicalRenderer = mprRenderer.getVolume();

		ImageModule im = dicomObject.getImageModule();
		boolean signedData = im.isPixelRepresentationSigned();
		if (signedData) {
			ValueRepOW largestElement = new ValueRepOW(
					BaseDicomTagNames.TAG_largestImagePixelValue);
			ValueRepOW smallestElement = new ValueRepOW(
					BaseDicomTagNames.TAG_smallestImagePixelValue);

			// The values of the following attributes are set below,
			// with validation disabled.
			largestElement.setCheckValuesEnabled(false);
			smallestElement.setCheckValuesEnabled(false);

			largestElement.setValue(physicalRenderer.getMaxValue());
			smallestElement.setValue(physicalRenderer.getMinValue());

			dicomObject.insertDicomElement(largestElement);
			dicomObject.insertDicomElement(smallestElement);
		} else {
			UnsignedShortElement largestElement = new UnsignedShortElement(
					BaseDicomTagNames.TAG_largestImagePixelValue);
			UnsignedShortElement smallestElement = new UnsignedShortElement(
					BaseDicomTagNames.TAG_smallestImagePixelValue);

			// The values of the following attributes are set below,
			// with validation disabled.
			largestElement.setCheckValuesEnabled(false);
			smallestElement.setCheckValuesEnabled(false);

			largestElement.setValue(physicalRenderer.getMaxValue());
			smallestElement.setValue(physicalRenderer.getMinValue());

			dicomObject.insertDicomElement(largestElement);
			dicomObject.insertDicomElement(smallestElement);
		}

		// Update the image size, number of frames and image number.
		im.setImageWidth(mprRenderer.getWidth());
		im.setImageHeight(mprRenderer.getHeight());
		// The result is always one frame, whatever frame count dObject held before.
		im.setNumberOfFrames(1);
		im.setImageNumber(renderer.getImageNumber());
	}

	/**
	 * Inserts four double elements, each with value checking off: the current slice's patient
	 * position, the MprView orientation, the pixel spacing and the slice thickness.
	 */
	private void setSpatialAttributes(DicomObject dicomObject,
			DynamicImageState renderer, MprView mprRenderer)
			throws IllegalArgumentException, InvalidDataException {
		// Index 0 holds row spacing and index 1 column spacing; with a row spacing of 0.5 and a
		// column spacing of 0.8, the stored pixel spacing is [0.5, 0.8].
		float[] pixelSpacing = new float[2];

		// Pixel spacing is stored as row spacing first, then column spacing.
		pixelSpacing[1] = mprRenderer.getColumnSpacing();
		pixelSpacing[0] = mprRenderer.getRowSpacing();

		DoubleElement ipp = new DoubleElement(
				BaseDicomTagNames.TAG_imagePositionPatient);
		ipp.setCheckValuesEnabled(false);
		// Position comes from the renderer's current slice, while orientation, spacing and
		// thickness come from the MprView.
		ipp.setValues(renderer.getCurrentSlice().getPosition());
		dicomObject.insertDicomElement(ipp);

		DoubleElement e;

		e = new DoubleElement(DicomTagNames.TAG_imageOrientationPatient);
		e.setCheckValuesEnabled(false);
		e.setValues(mprRenderer.getImageOrientation());
		dicomObject.insertDicomElement(e);
		e = new DoubleElement(BaseDicomTagNames.TAG_pixelSpacing);
		e.setCheckValuesEnabled(false);
		e.setValues(new double[]{pixelSpacing[0], pixelSpacing[1]});
		dicomObject.insertDicomElement(e);

		e = new DoubleElement(BaseDicomTagNames.TAG_sliceThickness);
		e.setCheckValuesEnabled(false);
		e.setValues(new double[]{mprRenderer.getSliceThickness()});
		dicomObject.insertDicomElement(e);
	}

	/**
	 * Points dObject at the render state's series, derives a child of that series UID as the new
	 * SOP instance UID, inserts it as an unchecked UI element and returns it.
	 */
	private String assignUids(DicomObject dicomObject,
			DynamicImageState renderer) throws InvalidDataException {
		dicomObject
				.getSeriesModule().setSeriesInstanceUID(
						renderer.getRenderState().getSeriesInstanceUID());

		// The series UID is read back after being set, so the child UID derives from the render
		// state's series, not from the original one.
		String sopInstanceUID = UidGenerator
				.createChildUid(dicomObject
						.getSeriesModule()
						.getSeriesInstanceUID());
		ValueRepUI sopInstElmt = new ValueRepUI(
				BaseDicomTagNames.TAG_sopInstanceUID);
		sopInstElmt.setCheckValuesEnabled(false);
		sopInstElmt.setString(sopInstanceUID);
		dicomObject.insertDicomElement(sopInstElmt);
		return sopInstanceUID;
	}

	private String resolveSeriesUid(DicomObject dObject,
			DynamicImageState renderer, String seriesInstanceUID,
			PixelData pixelData) {
		if (seriesInstanceUID == null) {
			seriesInstanceUID = dObject.getSeriesModule()
					.getSeriesInstanceUID();
		}

		// Verify input parameters.
		if (renderer == null) {
			logger
					.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject,"
							+ " Volume3dRendererState, PixelData, int, String) : no image state");
			throw new IllegalArgumentException();
		}

		if (pixelData == null) {
			logger
					.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject,"
							+ " Volume3dRendererState, PixelData, int, String) : no pixel data");
			throw new IllegalArgumentException();
		}

		if (dObject == null
				|| dObject.getSOPCommonModule() == null
				|| dObject.getSOPCommonModule().getSopClassUID() == null
				|| dObject.getSOPCommonModule().getSopInstanceUID() == null
				|| dObject.getSeriesModule() == null
				|| dObject.getSeriesModule().getSeriesInstanceUID() == null
				|| dObject.getImageModule() == null
				|| dObject.getImagePlaneModule() == null) {
			logger
					.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject,"
							+ " Volume3dRenderer, PixelData, int, String) : invalid dicom object");
			throw new IllegalArgumentException();
		}

		return seriesInstanceUID;
	}

	/**
	 * Builds the presentation from explicit values instead of a renderer. The pixel data and
	 * object are checked as in resolveSeriesUid, and the element list is stamped. Value range,
	 * window, window offset, size, frame count, position, orientation and image number are then
	 * set from the parameters before the volume is created and initialize runs.
	 */
	public Volume3dDicomFacade(DicomObject dicomObject,
			int MinimumPixelValue, int MaximumPixelValue,float wc,float ww,float wo, int mprWidth,
			int mprHeight, int numberImages, double[] imagePosition,
			double[] imageOrientation, int imageNumber, PixelData pixData)
			throws IllegalStateException, IllegalArgumentException,
			InvalidDataException, NoValidValueIndexException,
			UnsupportedDicomObjectException, IllegalArgumentException {
		// Verify input parameters.
		if (pixData == null) {
			logger
					.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject,"
							+ " Volume3dRendererState, PixelData, int, String) : no pixel data");
			throw new IllegalArgumentException();
		}

		if (dicomObject == null
				|| dicomObject.getSOPCommonModule() == null
				|| dicomObject.getSOPCommonModule().getSopClassUID() == null
				|| dicomObject.getSOPCommonModule().getSopInstanceUID() == null
				|| dicomObject.getSeriesModule() == null
				|| dicomObject.getSeriesModule().getSeriesInstanceUID() == null
				|| dicomObject.getImageModule() == null
				|| dicomObject.getImagePlaneModule() == null) {
			logger
					.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject,"
							+ " Volume3dRenderer, PixelData, int, String) : invalid dicom object");
			throw new IllegalArgumentException();
		}

		DicomElementWriter stamper = new DicomElementWriter(dicomObject
				.getDicomElementList());
		stamper.stamp(false, false);

		// Generate a new sopInstanceUID.
		String sopInstanceUID = UidGenerator.createUid();
		// Uses createUid, unlike the child UID that assignUids derives on the renderer path, so
		// this UID is not tied to the series UID.
		dicomObject.getSOPCommonModule().setSopInstanceUID(sopInstanceUID);
		
		dicomObject.getImageModule().setLargestPixelValue(
				MaximumPixelValue);
		dicomObject.getImageModule().setSmallestPixelValue(
				MinimumPixelValue);
		dicomObject.getImagePlaneModule().setWindow(wc, ww);
		dicomObject.getImagePlaneModule().setWindowOffset(wo);

		// Update the image size and number of frames.
		dicomObject.getImageModule().setImageWidth(
				mprWidth);
		dicomObject.getImageModule().setImageHeight(
				mprHeight);
		// Unlike the renderer path, which always writes one frame, the frame count here is
		// numberImages.
		dicomObject.getImageModule().setNumberOfFrames(
				numberImages);

		dicomObject.removeDicomElement(DicomTagNames.TAG_patientPosition);
		dicomObject.removeDicomElement(DicomTagNames.TAG_patientOrientation);

		dicomObject.getImagePlaneModule()
				.setImagePosition(imagePosition);
		dicomObject.getImagePlaneModule().setImageOrientation(
				imageOrientation);
		dicomObject.getImageModule().setImageNumber(imageNumber);
		// Built after the new UID is set, so the pixel state is keyed on that fresh UID.
		PixelDataState pixelDataState = new PixelDataState(dicomObject
				.getSOPCommonModule().getSopInstanceUID());
		pixelDataState.setPixelData(pixData);

		// Build out the facade state.
		volume = VolumeFactory.create(dicomObject, new CodecInformation(), pixData,
				pixelDataState);
		// Run the initialization routine.
		initialize(dicomObject);
	}

	/**
	 * Writes the series description back, putting an empty string in place of null so the setter
	 * is never given null; any exception from the setter is logged together with the value and
	 * rethrown as IllegalStateException.
	 */
	private void ensureSeriesDescription(DicomObject dicomObject) {
		String sd = dicomObject.getSeriesModule()
				.getSeriesDescription();

		if (sd == null) {
			sd = new String();
		}

		try {
			dicomObject.getSeriesModule()
					.setSeriesDescription(sd);
		} catch (Exception e) {
			logger
					.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade() : unable to set series description to \""
							+ sd + "\": ", e);
			throw new IllegalStateException();
		}
	}
}
