package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport.AbstractImageRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.BufferType;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.info.ViewportInfoPainter;
import com.fenvonor.rendering.label.EmptyLabel;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * Paints a screenshot viewport in this order: the overlay, the optional watermark, then the image
 * and its annotations.
 */
public class ScreenshotSeriesRenderer extends AbstractImageRenderer {
    
	/**
     * Creates a new instance of ScreenshotSeriesRenderer
     * 
     */
    public ScreenshotSeriesRenderer(BufferType bufferType) {
        super(bufferType);
    }

    /**
     * If a subclass returns null here, paint skips both the overlay and the watermark.
     */
    protected OverlayCreator createOverlayFactory() {
        return OverlayCreatorFactory.createOverlayCreator(5);
    }  	
    
    @Override
    public void paint(Graphics g, boolean available, RendererSettings settings, RenderRequest rr) {

        
        final Dimension size = rr.size; 
        final ImageState imgState = rr.source;
        final DicomImage dicomImage = imgState.getSeries();
        final ViewSettings vs = rr.annotations;
        final boolean isGrayscale = rr.grayscale;
        
        //adds a watermark to the screenshots that indicates 
        //that three-dimensional data is displayed
        boolean isShowTomoSlabsWarning = System.getProperty("jx.vb.showTomoSlabWarning", "false").equalsIgnoreCase("true");
        
        /*
         * only a context is needed to get the Font to paint the labels
         * no layout must be set to the frame.
         */
        Frame f = new Frame();
        // The frame is never shown. It only gives the overlay a font context sized to the render
        // request.
        f.setSize(size);
        //to get the font size set to the Graphics
        Font font = OverlayLayout2.createFont(size.width, size.height, vs);
        // The frame and the Graphics get the same font, so the labels and annotations share one
        // size derived from the width, height and view settings.
        f.setFont(font);
        g.setFont(font);
        ////////////////////////////////////////////////////////////////////
        //only a context is needed to get the Font to paint the labels
        
        /*
         * create the overlay.
         */
        OverlayCreator overlayCreator = createOverlayFactory();
        if (overlayCreator != null) {
            // rr.component must be an ImageViewport; any other component throws ClassCastException
            // here.
            AbstractOverlayPanel o = overlayCreator.createOverlayComponent(
                    ((ImageViewport) rr.component).getOverlay().getContext());
            // All four sizes are pinned to the render size, so packing the frame cannot resize the
            // overlay.
            o.setSize(size);
            o.setMinimumSize(size);
            o.setMaximumSize(size);
            o.setPreferredSize(size);
            
            //scrollpane is needed to set the fontsize
            JScrollPane pane = new JScrollPane();
            pane.setFont(font);
            pane.add(o);
            
            f.add(pane);
            // Packing lays out the overlay before it is painted onto g.
            f.pack();
            //end creating overlay

            // paint the overlay
            o.paint(g);
            
            //add watermark
            if (isShowTomoSlabsWarning 
                    && dicomImage != null 
                    && dicomImage.isSlab() 
                    && imgState.getScale() >= 2) {
                
                // This is drawn only when the jx.vb.showTomoSlabWarning property is "true"
                // (default "false") and the image is a slab of at least two dimensions. The slab
                // info chooses the top-left or top-right corner.
                ViewportInformationModel vim = new ViewportInformationModel();
                EmptyLabel l = new EmptyLabel();
                l.text = "Not for Diagnostic Use";
                l.editable = true;
                l.visible = true;
                if (dicomImage.getSlabInfo().isLeft()) {
                    l.position = "POSITION_TOP_LEFT";
                } else {
                    l.position = "POSITION_TOP_RIGHT";
                }          
                vim.restoreState(l);  
                
                ViewportInfoPainter infoPainter = new ViewportInfoPainter(o, vim);
                infoPainter.paint(g);
            }
            //end watermark
            
           /*
            * remove any components to free allocated reserves
            */
            f.remove(pane);
            // A new frame is built on every paint call, so it is detached and disposed here each
            // time.
            pane.remove(o);
            f.dispose();
        }
        
        //draws image, measurements ...
        drawAllAnnotations(g, imgState, dicomImage, vs, size, isGrayscale); 
    }
    
    @Override
    public boolean doRender(RenderRequest request, ImageViewport component, DicomImage di, boolean available) throws Exception {	
        return renderWithFallback(request, component, di, available);
    }
        
    /**
     * Chooses the painter for the viewport's info text.
     */
    @Override
    public ViewportInfoPainter validateDimension(ImageViewport component) {
    	
        // an overlay state brings its own info painter
        if (component.getModel().getOverlayState() != null) {
            return component.getModel().getOverlayState().getInfoPainter();
        } else {
            return component.getRenderer();
        }
    }
}
