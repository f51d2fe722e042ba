/*
 * Builds a derived series from an MPR view of a volume. fillSeriesModule, after the inherited
 * setup, chooses the image type from the kind of generator options. It then records how the pixels
 * were derived (projection kernel, interpolation, edge filter) in the derivation image sequence
 * and references the volume's original series. fillImageData takes one of two paths: for
 * SeriesParameters it writes the image module itself from the source object, adds volume geometry
 * when points exist, and stores the displayed region as cropped raw pixel data. Any other
 * generator gets the inherited image data plus a patient orientation. The inherited viewport,
 * viewportModel, sourceObject and generator fields supply all inputs.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.derived;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.macro.DerivationImageMacro;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.viewer3d.PixelData3dInt;
import com.fenvonor.jiveX.viewer.components.viewer3d.PixelData3dShort;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;

import javax.vecmath.Vector3d;

public class MprDerivedSeriesGenerator extends ViewportSnapshot
{
	public MprDerivedSeriesGenerator( ImageViewportModel viewport, SeriesOutputOptions parameters)
	{
		super(viewport, parameters);
	}

	/**
	 * Only the first matching generator type sets the image type; unknown kinds keep the source
	 * object's image type element as it is.
	 */
	@Override
	public void fillSeriesModule( DicomObject outImageList )
	{
		super.fillSeriesModule(outImageList);

		try
		{
			DicomImage imageInfo = viewport.getDicomInformation();
			Volume3dRendererState volumeRenderState = MPRUtilities.getVolumeRenderState(imageInfo);

			if( generator instanceof RotationParameters )
			{
				outImageList.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY", "VISUSMPRROTATION" }));
				RotationParameters rotationParameters = (RotationParameters)generator;
				// The rotation's frame rate is stored as cine rate on the object itself, not in
				// the series module.
				outImageList.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_cineRate, rotationParameters.getFramesPerSecond()));
			}
			else if( generator instanceof ScreenshotOptions )
			{
				String kernelName = volumeRenderState.getKernelName();
				// The renderer kernel name becomes a fourth image type value, after
				// SCREEN_CAPTURE.
				outImageList.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY", "SCREEN_CAPTURE", kernelName }));
			}
			else if( generator instanceof SeriesParameters )
			{
				outImageList.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY", "VISUSMPRSERIES" }));
			}
			else
			{
				DicomElement element = sourceObject.getSeriesModule().getDicomElement(BaseDicomTagNames.TAG_imageType);
				outImageList.getSeriesModule().insertDicomElement(element);
			}


			DerivationImageMacro derivImg = new DerivationImageMacro();
			derivImg.setDerivationDescription("planar reformatted image");
			derivImg.getSourceImageSequence();

			// At most one projection code is set; if the kernel is neither MIP, MinIP nor MPR, the
			// item carries only its description.
			if (volumeRenderState.isMipKernel())
			{
				DicomCode code = new DicomCode("113078", "Maximum intensity projection", "DCM");
				derivImg.setDerivationCode(code);
			}
			else if (volumeRenderState.isMinKernel())
			{
				DicomCode code = new DicomCode("113079", "Minimum intensity projection", "DCM");
				derivImg.setDerivationCode(code);
			}
			else if (volumeRenderState.isMprKernel())
			{
				DicomCode code = new DicomCode("113072", "Multiplanar reformatting", "DCM");
				derivImg.setDerivationCode(code);
			}

			// The planar item is inserted first and is always present; the smoothing and
			// edge-enhancement items below are appended after it, giving one to three items.
			outImageList.getSeriesModule().getDerivationImageSequence().insertItem(derivImg);

			FunctionHost2 functionHost = viewport.getViewingSection().getViewerModel().getViewerFunctions().getPanelModel();
			// Every interpolation mode other than pixel replication is recorded as smoothing with
			// a bilinear description.
			if( functionHost.getInterpolationMode() != InterpolationMode.PIXEL_REPLICATION )
			{
				DerivationImageMacro transDerivImg = new DerivationImageMacro();
				transDerivImg.getSourceImageSequence();
				transDerivImg.setDerivationDescription("Bilinear Pixel Interpolation");
				DicomCode elem3 = new DicomCode("113087", "Smoothing", "DCM");
				transDerivImg.setDerivationCode(elem3);
				outImageList.getSeriesModule().getDerivationImageSequence().insertItem(transDerivImg);
			}

			if( functionHost.getGeneralSource().getFilterMode() == 1 )
			{
				DerivationImageMacro transDerivImg = new DerivationImageMacro();
				transDerivImg.getSourceImageSequence();
				transDerivImg.setDerivationDescription("Image Edge enhancement");
				DicomCode elem3 = new DicomCode("113086", "Edge enhancement", "DCM");
				transDerivImg.setDerivationCode(elem3);
				outImageList.getSeriesModule().getDerivationImageSequence().insertItem(transDerivImg);
			}

			// The reference points at the series the MPR volume was built from, not at the UID of
			// the displayed image.
			String imgName = MPRUtilities.getOriginalSeries(imageInfo).getSeriesInstanceUID();
			addReferencedSeries(outImageList, imgName);
		}
		catch( InvalidDataException e )
		{
			logger.error(e,e);
		}
	}

	/**
	 * Only the SeriesParameters path skips the inherited fillImageData and builds the image module
	 * itself. setProjectedPixelData runs after setGeometryAttributes, so its image position
	 * replaces the one copied there. Geometry is written only when the parameters hold at least
	 * one point.
	 */
	@Override
	public void fillImageData( DicomObject object, BufferedImage image, int nImage )
	{
		if (generator instanceof SeriesParameters)
		{
			setImageModuleAttributes(object, nImage);
			if (( (SeriesParameters) generator).getPoints().isEmpty() == false )
			{
				setGeometryAttributes(object);
			}
			setProjectedPixelData(object);
		}
		else
		{
			setPatientOrientation(object, image, nImage);
		}
	}

	/**
	 * Runs the inherited image data first, then adds a patient orientation derived from the row
	 * and column direction cosines of viewportModel's image plane.
	 */
	private void setPatientOrientation( DicomObject object, BufferedImage image, int nImage )
	{
		super.fillImageData(object, image, nImage);

		try
		{
			CodeStringValue orientation;
			double[] cosines = new double[6];
			cosines[0] = viewportModel.getImagePlane().getRowOrient()[0];
			cosines[1] = viewportModel.getImagePlane().getRowOrient()[1];
			cosines[2] = viewportModel.getImagePlane().getRowOrient()[2];
			cosines[3] = viewportModel.getImagePlane().getColOrient()[0];
			cosines[4] = viewportModel.getImagePlane().getColOrient()[1];
			cosines[5] = viewportModel.getImagePlane().getColOrient()[2];
			String[] strings = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(new Vector3d(viewportModel.getImagePlane().getRowOrient()),
					new Vector3d(viewportModel.getImagePlane().getColOrient()));
			orientation = new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[] { strings[1], strings[2] });
			object.insertDicomElement(orientation);
		}
		catch( InvalidDataException e )
		{
			logger.error(e,e);
		}
	}

	/**
	 * Copies bit layout, pixel value range and rescale values from the source image, but forces
	 * one sample per pixel and MONOCHROME2, since the output holds a single grey channel of raw
	 * data.
	 */
	private void setImageModuleAttributes( DicomObject outImageList, int nImage )
	{
		try
		{
			outImageList. getImageModule().setSamplesPerPixel(1);
			outImageList. getImageModule().setBitsAllocated(sourceObject.getImageModule().getBitsAllocated());
			outImageList. getImageModule().setBitsStored(sourceObject.getImageModule().getBitsStored());
			outImageList. getImageModule().setHighBit(sourceObject.getImageModule().getHighBit());
			outImageList. getImageModule().setPixelRepresentation(sourceObject.getImageModule().getPixelRepresentation().intValue());
			outImageList. getImageModule().setSmallestPixelValue(sourceObject.getImageModule().getSmallestPixelValue());
			outImageList. getImageModule().setLargestPixelValue(sourceObject.getImageModule().getLargestPixelValue());
			outImageList. getImageModule().setPhotometricInterpretation("MONOCHROME2");
			DecimalStringElement element1 = null;
			DecimalStringElement element2 = null;
			double d = sourceObject.getImageModule().getRescaleSlopeCorrect();
			element1 = new DecimalStringElement(BaseDicomTagNames.TAG_rescaleSlope, d);
			outImageList. getImageModule().insertDicomElement(element1);
			d = sourceObject.getImageModule().getRescaleInterceptCorrect();
			element2 = new DecimalStringElement(BaseDicomTagNames.TAG_rescaleIntercept, d);
			outImageList. getImageModule().insertDicomElement(element2);
			outImageList. getImageModule().setImageNumber(nImage);
			// Content time and date come from two separate reads of the current time.
			outImageList. getImageModule().insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime, Calendar.getInstance().getTime()));
			outImageList. getImageModule().insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, new Date()));

			// Acquisition time, date and date-time are copied only when the source has them, so
			// absent tags stay absent in the output.
			if( sourceObject.existsDicomElement(BaseDicomTagNames.TAG_acquisitionTime))
			{
				outImageList.insertDicomElement((DicomElement) sourceObject.getDicomElement(BaseDicomTagNames.TAG_acquisitionTime).clone());
			}

			if( sourceObject.existsDicomElement(BaseDicomTagNames.TAG_acquisitionDate))
			{
				outImageList.insertDicomElement((DicomElement) sourceObject.getDicomElement(BaseDicomTagNames.TAG_acquisitionDate).clone());
			}

			if( sourceObject.existsDicomElement(BaseDicomTagNames.TAG_acquisitionDateTime))
			{
				outImageList.insertDicomElement((DicomElement) sourceObject.getDicomElement(BaseDicomTagNames.TAG_acquisitionDateTime).clone());
			}

			// The content creator is the operator name from the viewer context, converted to the
			// DICOM person name form.
			PersonName personName = new PersonName(viewport.getViewingSection().getViewerModel().getViewerContext().getOperatorName());
			PersonNameValue nameElement = new PersonNameValue(BaseDicomTagNames.TAG_contentCreatorName, personName.getDICOMString());
			outImageList.getImageModule().insertDicomElement(nameElement);

			CodeStringValue orientation;
			double[] cosines = new double[6];
			cosines[0] = viewportModel.getImagePlane().getRowOrient()[0];
			cosines[1] = viewportModel.getImagePlane().getRowOrient()[1];
			cosines[2] = viewportModel.getImagePlane().getRowOrient()[2];
			cosines[3] = viewportModel.getImagePlane().getColOrient()[0];
			cosines[4] = viewportModel.getImagePlane().getColOrient()[1];
			cosines[5] = viewportModel.getImagePlane().getColOrient()[2];
			String[] strings = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(new Vector3d(viewportModel.getImagePlane().getRowOrient()),
					new Vector3d(viewportModel.getImagePlane().getColOrient()));
			orientation = new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[] { strings[1], strings[2] });
			outImageList.insertDicomElement(orientation);

			// Source window comes from viewport, target window from viewportModel. When centre and
			// width match, one preset is stored; otherwise target then source are stored, with
			// explanations in the same order. Example: source 40/400 and target 60/350 give
			// presets 60/350 and 40/400, labelled MPR_STACK_CREATION and ORIGINAL.
			DicomWindow windowSource = viewport.getImageState().getDicomImage().getWindow();
			DicomWindow windowTarget = viewportModel.getImageState().getDicomImage().getWindow();
			if( windowSource.getCenter() == windowTarget.getCenter()
					&& windowSource.getWidth() == windowTarget.getWidth() )
			{
				outImageList.getImageModule().setWindowLevelPresets(windowTarget);
			}
			else
			{
				/* add this so we can store the processed window center and width as they may differ from the original image */
				outImageList.getImageModule().setWindowLevelPresets(windowTarget);
				outImageList.getImageModule().addWindowLevelPresets(windowSource);
				outImageList.getImageModule().setWindowExplanationPreset(new String[] {"MPR_STACK_CREATION", "ORIGINAL" });
			}


			/* add lossy image compression element and string */
			addLossyCompressionInfo(outImageList);
		}
		catch( InvalidDataException e )
		{
			logger.error(e,e);
		}
	}

	/**
	 * set image geometry parameters: direction cosines and pixel spacing
	 */
	private void setGeometryAttributes(DicomObject mprImg)
	{

		// Orientation, pixel spacing and slice thickness come from the volume render state rather
		// than the source image; value checking is turned off on each element before its doubles
		// are set.
		Volume3dRendererState r3dState = MPRUtilities.getVolumeRenderState(viewport.getDicomInformation());
		float bufferSpacingU = r3dState.getBufferSpacingU();
		float bufferSpacingV = r3dState.getBufferSpacingV();

		try {
			DecimalStringElement imageOrientationTag = new DecimalStringElement(DicomTagNames.TAG_imageOrientationPatient);
			imageOrientationTag.setCheckValuesEnabled(false);
			imageOrientationTag.setDoubles(r3dState.getDirectionCosines());

			/* overwrite image orientation */
			mprImg.insertDicomElement(imageOrientationTag);

			DecimalStringElement pixelSpacingTag = new DecimalStringElement(BaseDicomTagNames.TAG_pixelSpacing);
			pixelSpacingTag.setCheckValuesEnabled(false);
			// Spacing is stored V first, then U: with U 0.5 and V 0.8 the element holds 0.8 then
			// 0.5.
			pixelSpacingTag.setDoubles(new double[]{bufferSpacingV, bufferSpacingU});
			mprImg.insertDicomElement(pixelSpacingTag);

			DecimalStringElement sliceThicknessTag = new DecimalStringElement(BaseDicomTagNames.TAG_sliceThickness);
			sliceThicknessTag.setCheckValuesEnabled(false);
			sliceThicknessTag.setDoubles(new double[]{r3dState.getImageSpacing()});
			mprImg.insertDicomElement(sliceThicknessTag);

			// This source position is later replaced by setProjectedPixelData when called from
			// fillImageData.
			mprImg.getImagePlaneModule().setImagePosition(sourceObject.getImagePlaneModule().getImagePosition());


		}
		catch( InvalidDataException e )
		{
			logger.error(e,e);
		}
		catch( IllegalArgumentException e )
		{
			logger.error(e,e);
		}
	}

	private void setProjectedPixelData( DicomObject outImageList )
	{
		/*
		 * Projects the displayed area onto the image plane and crops the
		 * pixel data to the part that lies within the image range.
		 */

		DisplayAreaState displayArea = viewport.getImageState().getDisplayArea();
		// The source image's plane maps pixels to world coordinates and back, while the clamping
		// bounds come from viewportModel's pixel data state.
		ImagePlane planePat = viewport.getDicomInformation().getImagePlane();

		PixelDataState pixelDataState = viewportModel.getImageState().getPixelDataState();
		int height = pixelDataState.getHeight();
		int width = pixelDataState.getWidth();

		Point2D.Double pos = null;
		pos = displayArea.getTopLeft();
		// Display area corners are floored to whole pixels before being converted.
		int left_top_x = (int) Math.floor(pos.x);
		int left_top_y = (int) Math.floor(pos.y);

		pos = displayArea.getBottomRight();
		int rigth_bot_x = (int) Math.floor(pos.x);
		int rigth_bot_y = (int) Math.floor(pos.y);

		double[] topLeft = planePat.getWorldCoordinatesFromPixel(left_top_x, left_top_y);
		double[] bottomRight = planePat.getWorldCoordinatesFromPixel(rigth_bot_x, rigth_bot_y);

		// Both world corners are projected back onto the same plane to get pixel positions.
		Point2D.Double topLeftPixel = planePat.getProjection(topLeft);
		Point2D.Double bottomRightPixel = planePat.getProjection(bottomRight);

		// Clamping keeps the crop inside the pixel data. Example: projected corners (-3.2, 5.7)
		// and (600.4, 300.9) with a 512 by 512 buffer give left 0,5 and right 511,300, so 512
		// columns by 296 rows.
		int left_x = Math.max(0, (int) Math.floor(topLeftPixel.x));
		int left_y = Math.max(0, (int) Math.floor(topLeftPixel.y));

		int right_x = Math.min(width - 1, (int) Math.floor(bottomRightPixel.x));
		int right_y = Math.min(height - 1, (int) Math.floor(bottomRightPixel.y));

		int newWidth = right_x - left_x + 1;
		int newHeight = right_y - left_y + 1;

		Object rawData = extractPixelRegion(pixelDataState, left_x, left_y, right_x, right_y);

		try
		{
			outImageList.getImageModule().setRows(newHeight);
			outImageList.getImageModule().setColumns(newWidth);
			outImageList.getImageModule().setPixelData(rawData);

			// Image position is the world point of the clamped top-left pixel, so it matches the
			// first pixel of the cropped data.
			double[] ref = planePat.getWorldCoordinatesFromPixel(left_x, left_y);
			outImageList.getImagePlaneModule().setImagePosition(ref);
		}
		catch( InvalidDataException e )
		{
			logger.error(e,e);
		}

	}

	/**
	 * Copies rows left_y to right_y and columns left_x to right_x, bounds inclusive, out of the
	 * dynamic image state's thumbnail, which is read with pixelDataState's width as its row
	 * stride. Returns a short or int array depending on the pixel data type, and null for any
	 * other type.
	 */
	Object extractPixelRegion( PixelDataState pixelDataState, int left_x, int left_y, int right_x, int right_y )
	{
		int i = 0;

		int newWidth = right_x - left_x + 1;
		int newHeight = right_y - left_y + 1;

		Object rawData = null;
		/* decide if 16 or 32 bit data */
		short[] resultData16 = null;
		int[] resultData32 = null;

		if( pixelDataState.getPixelData() instanceof PixelData3dShort )
		{
			resultData16 = new short[newWidth * newHeight];
			short[] org = ((short[]) (MPRUtilities.getDynamicImageState(viewport.getDicomInformation()).getThumbnail())).clone();

			for( i = left_y; i <= right_y; i++ )
			{
				// Row i starts at i*width+left_x in the source and at newWidth*(i-left_y) in the
				// result. Example: width 512, left corner 10,5, newWidth 100: row 7 reads from
				// 3594 and writes at 200.
				System.arraycopy(org, i * pixelDataState.getWidth() + left_x, resultData16, newWidth * (i - left_y), newWidth);
			}
			rawData = resultData16;
		}
		else if( pixelDataState.getPixelData() instanceof PixelData3dInt )
		{
			resultData32 = new int[newWidth * newHeight];
			int[] org = ((int[]) (MPRUtilities.getDynamicImageState(viewport.getDicomInformation()).getThumbnail())).clone();

			for( i = left_y; i <= right_y; i++ )
			{
				// Same row copy as the 16-bit branch, for int data.
				System.arraycopy(org, i * pixelDataState.getWidth() + left_x, resultData32, newWidth * (i - left_y), newWidth);
			}
			rawData = resultData32;
		}
		return rawData;
	}
}
