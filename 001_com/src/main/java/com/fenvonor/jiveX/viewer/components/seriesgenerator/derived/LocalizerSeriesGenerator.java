/*
 * Produces a derived localizer image from the current viewport. fillSeriesModule extends the
 * inherited series module with a DERIVED/SECONDARY/LOCALIZER image type and a reference to the
 * series of the image shown in the viewport. renderImage draws a preview of the viewport's image
 * state at the requested size, paints the image again with decorations switched off, and adds the
 * panel's scout overlays on top.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.derived;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.rendering.AnnotatedImageRenderer;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RenderSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class LocalizerSeriesGenerator extends ViewportSnapshot
{

	public LocalizerSeriesGenerator( ImageViewportModel dicomModel, SeriesOutputOptions output_properties )
	{
		super(dicomModel, output_properties);
	}

	@Override
	public void fillSeriesModule( DicomObject object )
	{
		super.fillSeriesModule(object);
		try
		{
			// A failure here is only logged; the referenced series below is still added.
			object.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY", "LOCALIZER" }));
		}
		catch( InvalidDataException e )
		{
			logger.error(e,e);
		}
		DicomImage imageInfo = viewport.getDicomInformation();
		String imgName = imageInfo.getSeriesUid();
		addReferencedSeries(object, imgName);

	}

	@Override
	public BufferedImage renderImage( Dimension dimension )
	{
		BufferedImage img = null;
		try
		{
			// A new settings object receives the image viewer's preset, so the preview render
			// starts from that preset.
			DefaultViewSettings settings2 = new DefaultViewSettings();
			settings2.applyPreset(viewport.getViewingSection().getImageViewer());

			RenderContext context = new RenderContext(viewport.getImageState(), settings2, dimension, false, Color.BLACK, viewport);
			final ImageStatePainter painter = new AnnotatedImageRenderer(ImageStatePainter.BufferType.BUFFER);
			img = painter.renderPreview(context);

			Graphics2D g2d = img.createGraphics();
			try
			{
				RenderSettings renderSet = viewport.getViewingSection().getRenderingSettings();
				// The rendering settings belong to the viewing section and are shared, so
				// decoration is off only for this paint; the finally block sets it back to true
				// even when painting throws.
				renderSet.setDecorated(false);
				try
				{
					painter.paint(g2d, generator.getKeepOrientation(), renderSet, context);
					viewport.getViewportPanel().paintScoutOverlays(g2d, true);
				}
				finally
				{
					renderSet.setDecorated(true);
				}
			}
			finally
			{
				g2d.dispose();
			}
		}
		catch( Exception e )
		{
			// Any failure, including one from the preview render, is logged, and the method
			// returns whatever img holds, which is null if renderPreview never returned.
			logger.error(e,e);
		}
		return img;
	}

}
