/*
 * Paints a screenshot's overlay layer, an optional tomosynthesis warning and then the annotations
 * into a caller-supplied Graphics, rather than into a live viewport. For each paint call it builds
 * a throwaway AWT Frame holding a scroll pane and the overlay component, packs it so the component
 * is laid out at the requested size, paints, then tears the hierarchy down and disposes the frame.
 * Content rendering goes through the inherited cached render path, and the information painter
 * comes straight from the viewport.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.rendering.information.ViewportInformationPainter;
import com.fenvonor.rendering.annotation.style.ResetAnnotation;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JScrollPane;

public class ScreenshotPainter extends ImageRenderer
{
    public ScreenshotPainter(BufferType bufferType) 
    {
        super(bufferType);
    }

    protected OverlayCreator createOverlayFactory() 
    {
        // The overlay creator is rebuilt on every paint call, so each screenshot gets a fresh
        // overlay component.
        return OverlayCreatorFactory.createOverlayCreator(5);
    }

    @Override
    public void paint(Graphics graphics, boolean isWorking, RenderSettings continuation, RenderContext context)
    {

        Dimension size = context.size;
        ImageState imageState = context.imageState;
        DicomImage series = imageState.getSeries();
        ViewSettings informationPainter = context.options;
        boolean isVisibilityEnabled = context.highQuality;
        // The warning is off unless the system property is set to "true" in any letter case; when
        // it is unset, the default "false" keeps it off.
        boolean isTomoSlabWarningEnabled = System.getProperty("jx.vb.showTomoSlabWarning", "false")
                .equalsIgnoreCase("true");

        // The frame is never shown; it exists only so pack() can make the hierarchy displayable
        // and lay out the overlay component before it is painted.
        Frame frame = new Frame();
        frame.setSize(size);
        
        // The font depends on the target width and height, and it is applied to the frame, the
        // scroll pane and the Graphics so that laid-out text and painted text use the same font.
        Font font = OverlayLayout2.getFont(size.width, size.height, informationPainter);
        frame.setFont(font);
        graphics.setFont(font);

        OverlayCreator factory = createOverlayFactory();
        if (factory != null) {
            // Pinning minimum, maximum and preferred size to the target size keeps pack() from
            // resizing the component away from the screenshot dimensions.
            OverlayComponent component = factory.createOverlayComponent(((ImageViewport)context.component).getOverlay().getContext());
            component.setSize(size);
            component.setMinimumSize(size);
            component.setMaximumSize(size);
            component.setPreferredSize(size);

            // create and add the scroll panel
            JScrollPane jScrollPane = new JScrollPane();
            jScrollPane.setFont(font);
            jScrollPane.add(component);
            frame.add(jScrollPane);
            frame.pack();

            // Paint overlay
            component.paint(graphics);

            // Paint Tomo Slab Warning only if configured
            if (isTomoSlabWarningEnabled && series != null && series.getImageStateModel().getDicomInformation().isTomosynthesis() && (imageState.getScale() >= 2)) {
                ViewportInformationModel viewportInformationModel = new ViewportInformationModel();
                ResetAnnotation resetAnnotation = new ResetAnnotation();
                resetAnnotation.text = "Not for Diagnostic Use";
                resetAnnotation.enabled = true;
                resetAnnotation.visible = true;
                // The warning goes to the top corner that matches the breast side: left uses top
                // left, anything else uses top right.
                if (series.getMammographyAttributes().isLeft()) {
                    resetAnnotation.position = "POSITION_TOP_LEFT";
                } else {
                    resetAnnotation.position = "POSITION_TOP_RIGHT";
                }
                viewportInformationModel.applyStyle(resetAnnotation);
                ViewportInformationPainter reset = new ViewportInformationPainter(component, viewportInformationModel);
                reset.paint(graphics);
            }

            // The hierarchy is removed in reverse order of construction, and dispose() releases
            // the native resources that pack() created for the temporary frame.
            frame.remove(jScrollPane);
            jScrollPane.remove(component);
            frame.dispose();
        }

        // paint annotations and information
        drawAnnotations(graphics, imageState, series, informationPainter, size, isVisibilityEnabled);
        
    }    

    @Override
    public boolean renderContent(RenderContext context, ImageViewport component, DicomImage series, boolean isBlurring)
            throws Exception
    {
        // Delegates to the inherited cached render path unchanged.
        return tryCachedRender(context, component, series, isBlurring);
    }

    @Override
    public ViewportInformationPainter ensureValidSize(ImageViewport viewport) 
    {
        // Hands back the viewport's own renderer without any size check or adjustment.
        return viewport.getRenderer();
    }
}
