/*
 * Produces derived snapshot images by reusing the base generator's prepare sequence but replacing
 * its rendering step and extending its series data. renderImage takes the curvilinear renderer's
 * picture of the viewport and paints the image state on top of it. fillSeriesModule adds a
 * screen-capture image type and a reference back to the series shown in the viewport.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.settings.DefaultViewSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class DerivedSnapshotSeriesGenerator extends SnapshotSeriesGenerator {

    public DerivedSnapshotSeriesGenerator (final ImageViewportModel viewport, final SeriesParameters source) {
        super(viewport, source);
    }

    @Override
    public BufferedImage renderImage (final Dimension dim) {
        RenderRequest request;
        ImageStatePainter renderer;
        BufferedImage screenshot = null;
        try {
            // The curvilinear rendering serves as the canvas, and the painter below draws onto it
            // instead of onto a fresh buffer from createImage. If this call throws, null is
            // returned and prepare stops.
            screenshot = this.viewport.getCurvilinearRenderer().render(dim);
            final Graphics2D ctx = screenshot.createGraphics();
            final ImageState state = this.viewport.getImageState();
            final DefaultViewSettings cfg = new DefaultViewSettings();
            request = new RenderRequest(state, cfg, dim, false, Color.BLACK, viewport);
            renderer = new ScreenshotSeriesRenderer(ImageStatePainter.BufferType.BUFFER);

            int index = viewport.getIndex();
            int frame = viewport.getViewingSection().getCurrentFrame();

            request.component = viewport.getViewingSection().getViewerModel()
                    .getComponent(0, frame, index);

            // Unlike the base class, this path does not switch interactive mode off and does not
            // copy the labeled display option into cfg.
            renderer.paint(ctx, generatorSource.getPaintOptions(), this.viewport.getViewingSection().getRenderingSettings(),
                    request);
        } catch (final Exception e) {
            LOGGER.error(e, e);
        }
        return screenshot;
    }

    @Override
    public void fillSeriesModule (final DicomObject object) {
        super.fillSeriesModule(object);
        // Only screenshot parameters get the DERIVED, SECONDARY, SCREEN_CAPTURE image type, which
        // is written after the base call has built or copied the series module.
        if (this.generatorSource instanceof ScreenshotSeriesParameters) {
            try {
                object.getSeriesModule().insertDicomElement(
                        new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED",
                                "SECONDARY", "SCREEN_CAPTURE" }));
            } catch (final InvalidDataException e) {
                LOGGER.error(e, e);
            }

        }
        // Runs for every parameter type; addReferencedSeries depends on the seriesModule field
        // that the base call has just set or reused.
        addReferencedSeries(object, this.viewport.getDicomInformation().getSeriesInstanceUid());
    }
}
