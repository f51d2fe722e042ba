/*
 * Produces the images and DICOM attributes of a series captured from a volume rendering viewport.
 * renderImage asks the volume renderer for an image of the requested size and paints the view onto
 * it with a ScreenshotSeriesRenderer, switching mirroring off in the shared renderer settings only
 * while it paints. fillSeriesModule sets the image type for rotation and screenshot parameters and
 * adds a preset sequence for rotations. It also adds derivation items for volume editing and
 * volume rendering, and the referenced series found through the object registry under the viewport
 * state's name. fillImageModule adds a patient orientation derived from the camera rotation.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.derivation.DerivationImageItem;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RendererSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * This class is responsible for the series generation of volume rendering
 * series. It is derived from SnapshotSeriesGenerator. Because the volume
 * renderer is used a specialized rendering function is necessary. The
 * rendering preset is added as well.
 * 
 */
public class VolumeSeriesGenerator extends SnapshotSeriesGenerator
{
    /**
     * Creates the generator for the model and with the parameters.
     * 
     * @param model Model of the dataset that should be used for the generator.
     * @param params Parameters of this SeriesGeneration.
     */
    public VolumeSeriesGenerator(final ImageViewportModel model, final SeriesParameters params)
    {
	super(model, params);
    }

    @Override
    public BufferedImage renderImage(final Dimension dimension) throws OutOfMemoryError
    {
	// Stays null, and null is returned, when the volume renderer fails before an image is created.
	BufferedImage image = null;

	try
	{
	    // Only VolumeRenderingException is caught below; any other exception or an
	    // OutOfMemoryError reaches the caller.
	    image = viewportModel.getVolumeRenderer().createBufferedVTKImage(dimension);
	    final com.fenvonor.dicomTk.model.imagestate.ImageState is = viewportModel.getImageStateModel();
	    final Graphics2D g = image.createGraphics();
	    final RenderRequest request = new RenderRequest(is, new DefaultViewSettings(), dimension, false,
		    Color.BLACK, viewportModel);
	    final RendererSettings settings = viewportModel.getViewingSectionModel().getRendererSettings();
	    // Mirroring is switched off only while painting and restored to its previous value
	    // afterwards, in the shared renderer settings.
	    final boolean wasMirrored = settings.isMirrored();
	    settings.setMirrored(false);
	    try
	    {
	    ImageStatePainter painter;
	    painter = new ScreenshotSeriesRenderer(ImageStatePainter.BufferType.BUFFER);
	    final int rendering = viewportModel.getWidth();
	    final int imageSize = viewportModel.getViewingSectionModel().getViewSize();
	    // The painter draws through a view component built from the dataset with 0, the view size
	    // and the viewport width as arguments; it is set on the request before painting.
	    request.component = viewportModel.getViewingSectionModel().getDataset().createViewComponent(0, imageSize,
		    rendering);
	    painter.paint(g, parameters.isAnnotated(), settings, request);
	    }
	    finally
	    {
		// Restoring in finally leaves the shared settings as they were even when painting throws,
		// and the graphics context is released here as well.
		settings.setMirrored(wasMirrored);
		g.dispose();
	    }
	}
	catch (final VolumeRenderingException e1)
	{
	    logger.error(e1, e1);
	}

	return image;
    }

    @Override
    public void fillSeriesModule(final DicomObject dicomObject)
    {
	super.fillSeriesModule(dicomObject);

	try
	{
	    // Only rotation and screenshot parameters set an image type here; any other kind keeps
	    // whatever the inherited series module holds.
	    if (parameters instanceof RotationSeriesParameters)
	    {
		dicomObject.getSeriesModule().insertDicomElement(
			new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY",
			        "VISUS3DROTATION" }));
		// Rotations also store the current transfer function curves as a preset sequence, and the
		// frames per second as cine rate on the object itself.
		dicomObject.getSeriesModule().addDicomModule(DicomTagNames.TAG_visus3DMoviePresetValuesSequence,
		        createPresetModule(viewportModel));

		dicomObject.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_cineRate,
		        ((RotationSeriesParameters)parameters).getFramesPerSecond()));
	    }
	    else if (parameters instanceof ScreenshotOptions)
	    {
		dicomObject.getSeriesModule().insertDicomElement(
			new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY",
			        "SCREEN_CAPTURE", "3D VRT" }));
	    }

	    // When the clipping box of the rendering registered under this viewport state's name is
	    // on, a volume editing item is added before the volume rendering item, so the sequence
	    // holds editing first, then rendering.
	    if (com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry.getInstance().getRendering(
		    viewportState.name).isClippingBoxEnabled())
	    {
		// Derivation Image Sequence
		final DerivationImageItem derivationImageItem = new DerivationImageItem();
		derivationImageItem.setDescription("Edited Volume Rendering");
		derivationImageItem.setPurposeCode();
		derivationImageItem.addCode(new DicomCode("113077", "Volume editing", "DCM"));
		dicomObject.getSeriesModule().getDerivationImageSequence().add(derivationImageItem);
	    }

	    // Derivation Image Sequence
	    final DerivationImageItem derivationImageItem = new DerivationImageItem();
	    // The volume rendering item is added in every case.
	    derivationImageItem.setDescription("Volume Rendering Image");
	    derivationImageItem.setPurposeCode();
	    derivationImageItem.addCode(new DicomCode("113074", "Volume rendering", "DCM"));
	    dicomObject.getSeriesModule().getDerivationImageSequence().add(derivationImageItem);

	    // The referenced series is the object the registry holds for this rendering name.
	    addReferencedSeries(dicomObject,
		    com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry.getInstance().getObjectByRendering(
			    viewportState.name));
	}
	catch (final InvalidDataException e)
	{
	    // A failing insertion skips the remaining derivation items and the series reference.
	    logger.error(e, e);
	}
    }

    @Override
    public void fillImageModule(final DicomObject dicomObject, final BufferedImage image, final int frameNumber)
    {
	super.fillImageModule(dicomObject, image, frameNumber);
	// Rows 0 and 1 of the camera rotation serve as the row and column directions, and only
	// elements 1 and 2 of the computed array are written.
	final Matrix3d rot = viewportModel.getVolumeRenderer().getModel().getCameraRotation();
	final String[] orientation = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(
	        new Vector3d(new double[] { rot.getM00(), rot.getM01(), rot.getM02() }),
	        new Vector3d(new double[] { rot.getM10(), rot.getM11(), rot.getM12() }));
	try
	{
	    dicomObject.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[] {
	            orientation[1], orientation[2] }));
	}
	catch (final InvalidDataException e)
	{
	    logger.error(e, e);
	}
    }

    private DicomModule createPresetModule(final ImageViewportModel model)
    {
	final DicomModule module = new DicomModule();

	final VolumeRenderingModel vrModel = model.getVolumeRenderer().getModel();
	// The generating application name is fixed, while the four curves are read from the volume
	// rendering model at call time.
	final String appName = "JiveX3DGenerator";
	final double[] hounsfieldValues = vrModel.getOpacityCurve();
	final double[] colorValues = vrModel.getInterleavedRgb();
	final double[] opacityValues = vrModel.getColorCurve();
	final double[] sharpnessValues = vrModel.getGradientCurve();
	try
	{
	    final LongString genApp = new LongString(DicomTagNames.TAG_visus3DMovieGeneratingApp, appName);
	    final DoubleElement hounsField = new DoubleElement(DicomTagNames.TAG_visus3DMoviePresetHounsfieldValues,
		    hounsfieldValues);
	    final DoubleElement colorField = new DoubleElement(DicomTagNames.TAG_visus3DMoviePresetColorValues,
		    colorValues);
	    final DoubleElement opacityField = new DoubleElement(DicomTagNames.TAG_visus3DMoviePresetOpacityValues,
		    opacityValues);
	    final DoubleElement sharpnessField = new DoubleElement(DicomTagNames.TAG_visus3DMoviePresetSharpnessValues,
		    sharpnessValues);
	    module.insertDicomElement(genApp);
	    module.insertDicomElement(hounsField);
	    module.insertDicomElement(colorField);
	    module.insertDicomElement(opacityField);
	    module.insertDicomElement(sharpnessField);
	}
	catch (final InvalidDataException e)
	{
	    // On failure the module is still returned, holding whatever elements were inserted before
	    // the error.
	    logger.error(e, e);
	}
	return module;
    }
}
