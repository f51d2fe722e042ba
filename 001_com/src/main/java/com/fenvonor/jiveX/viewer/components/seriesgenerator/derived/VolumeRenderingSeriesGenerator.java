/*
 * Turns the volume rendering shown in a viewport into derived DICOM images, adding to the
 * ViewportSnapshot steps it extends. renderImage draws the VTK rendering and its overlays into a
 * BufferedImage. fillSeriesModule marks the series as derived and sets an image type that depends
 * on whether the inherited generator is rotation parameters or screenshot options. For rotations
 * it also adds a preset sequence item built from the renderer's transfer tables, plus a cine rate.
 * fillImageData writes a patient orientation computed from the renderer's rotation matrix. Each
 * override calls the superclass version first and then adds to or overrides what it wrote.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.derived;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.macro.DerivationImageMacro;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotPainter;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RenderSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class VolumeRenderingSeriesGenerator extends ViewportSnapshot
{
	public VolumeRenderingSeriesGenerator(ImageViewportModel viewport, SeriesOutputOptions options)
	{
		super(viewport, options);
	}

	@Override
	public BufferedImage renderImage(Dimension viewSize) throws OutOfMemoryError
	{
		// A VolumeRenderingException is logged rather than thrown, so callers get whatever image
		// exists at that point. This is null when creating the VTK image itself failed.
		BufferedImage image = null;

		try
		{
			image = viewport.getVolumeRenderer().createBufferedVTKImage(viewSize);
			
			ImageState imageState = viewport.getImageState();
	
			Graphics2D image2dGraphics = image.createGraphics();
	
			// The context paints on a black background using default view settings for the
			// requested size, with this viewport as the source.
			RenderContext renderContext = new RenderContext(imageState, new DefaultViewSettings(), viewSize, false, Color.BLACK, viewport);
			
			RenderSettings renderingParameters = viewport.getViewingSection().getRenderingSettings();
	
			// The rendering settings belong to the shared viewing section, so decorations are
			// switched off only for the snapshot. The finally block switches them back on even if
			// painting throws, so the live view is not left undecorated.
			renderingParameters.setDecorated(false);
	
			ImageStatePainter painter = new ScreenshotPainter(ImageStatePainter.BufferType.BUFFER);
	
			int index = viewport.getIndex();
			int sectionIndex =  viewport.getViewingSection().getViewingSectionIndex();
	
			// The painter draws annotations for the slice at this viewport's section and index.
			renderContext.component = viewport.getViewingSection().getViewerModel().getImageSlice(0, sectionIndex, index);
	
			try
			{
				painter.paint(image2dGraphics, generator.getKeepOrientation(), renderingParameters, renderContext);
			}
			finally
			{
				// Disposing the graphics before returning frees the native drawing resources; the
				// pixels already painted stay in the image.
				image2dGraphics.dispose();
				renderingParameters.setDecorated(true);
			}
		}
		catch (VolumeRenderingException e) 
		{
			logger.error(e, e);
		}

		return image;
	}
	
	@Override
	public void fillSeriesModule(DicomObject image) 
	{
		super.fillSeriesModule(image);

		try
		{
			// Only one of the two image types is written. If the generator is neither rotation
			// parameters nor screenshot options, the image type set by the superclass is left
			// unchanged.
			if (generator instanceof RotationParameters)
			{
				image.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY", "VISUS3DROTATION" }));

				// The preset item and the cine rate exist only for rotation movies; the rate is
				// taken from the rotation's frames per second.
				DicomModule presetModule = createPresetModule(viewport);
				image.getSeriesModule().addDicomModule(DicomTagNames.TAG_visus3DMoviePresetValuesSequence, presetModule);

				image.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_cineRate, ((RotationParameters) generator).getFramesPerSecond()));
			}
			else
			{
				try
				{
					if (generator instanceof ScreenshotOptions)
						image.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY", "SCREEN_CAPTURE", "3D VRT" }));
				}
				catch (InvalidDataException e)
				{
					throw e;
				}
			}

			// When the clipping box of this series is enabled, an extra "Volume editing" item (DCM
			// 113077) is inserted before the rendering item. An edited series therefore carries
			// two derivation items, and an unedited one carries only the "Volume rendering" item
			// (DCM 113074).
			if (ViewerRegistry.getInstance().getModel3(viewportModel.seriesInstanceUid).isClippingBoxEnabled())
			{
				DerivationImageMacro edited = new DerivationImageMacro();

				edited.setDerivationDescription("Edited Volume Rendering");
				edited.getSourceImageSequence();
				edited.setDerivationCode(new DicomCode("113077", "Volume editing", "DCM"));

				image.getSeriesModule().getDerivationImageSequence().insertItem(edited);
			}

			DerivationImageMacro derivation = new DerivationImageMacro();

			derivation.setDerivationDescription("Volume Rendering Image");
			derivation.getSourceImageSequence();
			derivation.setDerivationCode(new DicomCode("113074", "Volume rendering", "DCM"));

			image.getSeriesModule().getDerivationImageSequence().insertItem(derivation);

			// The referenced series is looked up by the source series UID and recorded under its
			// registry name.
			addReferencedSeries(image, ViewerRegistry.getInstance().getName(viewportModel.seriesInstanceUid));
		}
		catch (InvalidDataException e)
		{
			logger.error(e, e);
		}
	}	

	@Override
	public void fillImageData(DicomObject image, BufferedImage sizedStateImage, int imageIndex) 
	{
		super.fillImageData(image, sizedStateImage, imageIndex);

		// Rows 0 and 1 of the current rotation matrix are passed as the two in-plane direction
		// vectors. Labels 1 and 2 of the result become the two Patient Orientation values.
		Matrix3d model = viewport.getVolumeRenderer().getModel().getRotation();
		
		String[] orientationLabels = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(
				new Vector3d(new double[]{model.getM00(), model.getM01(), model.getM02()}), 
				new Vector3d(new double[]{model.getM10(), model.getM11(), model.getM12()}));
		
		try
		{
			image.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[]{orientationLabels[1], orientationLabels[2]}));
		}
		catch (InvalidDataException e)
		{
			logger.error(e, e);
		}
	}

	/**
	 * Builds one sequence item holding a generating-application name and four decimal-string
	 * arrays read from the current render state. Every element is constructed before any is
	 * inserted, so a failure while constructing leaves the item empty. A failure while inserting
	 * leaves only the elements already inserted. In both cases the exception is logged and the
	 * item is still returned.
	 */
	private DicomModule createPresetModule(ImageViewportModel model)
	{
		DicomModule presetModule = new DicomModule();

		VolumeRenderState renderState = model.getVolumeRenderer().getModel();

		String generatingApp = "JiveX3DGenerator";
		double[] hounsfieldValues = renderState.getOpacityTable();
		double[] colorValues = renderState.getCombinedCurve();
		double[] opacityValues = renderState.getColorTable();
		double[] sharpnessValues = renderState.getGradientTable();

		try
		{
			LongString generatingAppElement = new LongString(DicomTagNames.TAG_visus3DMovieGeneratingApp, generatingApp);
			DecimalStringElement hounsfieldValuesElement = new DecimalStringElement(DicomTagNames.TAG_visus3DMoviePresetHounsfieldValues, hounsfieldValues);
			DecimalStringElement colorValuesElement = new DecimalStringElement(DicomTagNames.TAG_visus3DMoviePresetColorValues, colorValues);
			DecimalStringElement opacityValuesElement = new DecimalStringElement(DicomTagNames.TAG_visus3DMoviePresetOpacityValues, opacityValues);
			DecimalStringElement sharpnessValuesElement = new DecimalStringElement(DicomTagNames.TAG_visus3DMoviePresetSharpnessValues, sharpnessValues);

			presetModule.insertDicomElement(generatingAppElement);
			presetModule.insertDicomElement(hounsfieldValuesElement);
			presetModule.insertDicomElement(colorValuesElement);
			presetModule.insertDicomElement(opacityValuesElement);
			presetModule.insertDicomElement(sharpnessValuesElement);
		}
		catch (InvalidDataException e)
		{
			logger.error(e, e);
		}
		return presetModule;
	}
}
