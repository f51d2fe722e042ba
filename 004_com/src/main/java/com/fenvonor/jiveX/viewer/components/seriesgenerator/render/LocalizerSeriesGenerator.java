package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.OverlayImagePainter;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RendererSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * This class is responsible for the series generation of the localizer images.
 * 
 */
public class LocalizerSeriesGenerator extends SnapshotSeriesGenerator
{

    /**
     * Constructor.
     * 
     * @param model Model of the dataset that should be used for the generator.
     * @param params Parameters of this SeriesGeneration.
     */
    public LocalizerSeriesGenerator(final ImageViewportModel model, final SeriesParameters params)
    {
	super(model, params);
    }

    @Override
    public void fillSeriesModule(final DicomObject dicomObject)
    {
	// The localizer image type is inserted after the base series attributes.
	super.fillSeriesModule(dicomObject);
	try
	{
	    dicomObject.getSeriesModule().insertDicomElement(
		    new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY",
		            "LOCALIZER" }));
	}
	catch (final InvalidDataException e1)
	{
	    logger.error(e1, e1);
	}

	// The reference points to the series of the displayed image.
	addReferencedSeries(dicomObject, viewportModel.getDicomInformation().getSeries());
    }

    /**
     * Renders the localizer thumbnail, then paints annotations and viewport overlays on top of it.
     */
    @Override
    public BufferedImage renderImage(final Dimension dimension)
    {
	BufferedImage image = null;
	try
	{
	    // create render request
	    final DefaultViewSettings settings = new DefaultViewSettings();
	    settings.setLabeled(viewportModel.getViewingSectionModel().getDataset().getRendering().getSettings()
		    .isLabeled());

	    final RenderRequest request = new RenderRequest(viewportModel.getImageStateModel(), settings,
		    dimension, false, Color.BLACK, viewportModel);
	    final ImageStatePainter painter = new OverlayImagePainter(ImageStatePainter.BufferType.BUFFER);

	    image = painter.renderThumbnail(request);
	    final Graphics2D graphics = image.createGraphics();
	    final RendererSettings rendererSettings = viewportModel.getViewingSectionModel().getRendererSettings();
	    // Mirroring is switched off only while painting and restored to its previous value afterwards. These are
	    // the shared renderer settings of the viewing section.
	    final boolean wasMirrored = rendererSettings.isMirrored();
	    rendererSettings.setMirrored(false);
	    try
	    {
		painter.paint(graphics, parameters.isAnnotated(), rendererSettings, request);
		viewportModel.getViewportController().drawOverlays(graphics, true);
	    }
	    finally
	    {
		rendererSettings.setMirrored(wasMirrored);
		graphics.dispose();
	    }
	}
	catch (final Exception e)
	{
	    logger.error(e, e);
	}
	// Returns null if rendering fails before the thumbnail exists. Errors are logged, not thrown.
	return image;
    }
}
