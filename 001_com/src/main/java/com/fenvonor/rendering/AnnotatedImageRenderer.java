package com.fenvonor.rendering;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.settings.DefaultRenderSettings;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Paints overlay and graphic primitives around the displayed image.
 * The actual pixel rendering is done by this class's parent class, the
 * ImageStatePainter.
 */
public class AnnotatedImageRenderer extends ImageStatePainter {
	
	/**
	 * Construct a new annotated image renderer with the specified BufferType.
	 * 
	 * @param bufferType The buffer type to use, as given by the ImageStatePainter.BufferType 
	 * @see ImageStatePainter.BufferType
	 */
	public AnnotatedImageRenderer(ImageStatePainter.BufferType bufferType) {
		super(bufferType);
	}

	/**
	 * Returns the drawImage buffer itself, not a copy, so a later render call repaints an image a
	 * caller may still hold. The preview is rendered first so that annotations land on top of its
	 * pixels.
	 */
	public BufferedImage render(RenderContext renderContext) throws Exception {
		this.renderPreview(renderContext);
		//reset shutter if loop is activated
		MammoShutterModule sm = renderContext.imageState.getSeries().getMammoShutterModule();
		// While looping, the polygonal shutter is switched back on for every render whenever a
		// shutter exists.
		if(sm != null && sm.existsShutter() && renderContext.options.isLoop())
			sm.setShutterPolygonalEnabled(true);
		// Painting is forced when annotations are visible or when the shutter polygon outline is
		// shown.
		boolean forcePaint = this.hasVisibleAnnotations(renderContext.imageState,renderContext.options);
		boolean hasShutterOutline = sm!= null && sm.isShowPolyShutterOutline();
		forcePaint = forcePaint || hasShutterOutline;
		// Drawing into drawImage's own Graphics is what puts the annotations into the returned
		// image.
		Graphics g = drawImage.getGraphics();
		try {
			paint(g, forcePaint, new DefaultRenderSettings(), renderContext);
		} finally {
			g.dispose();
		}
		return drawImage;
	}
	
	/**
	 * Overlay text is painted before annotations, so annotations end up on top of it. This class
	 * does not read forcePaint or renderSettings; subclasses decide on them.
	 */
	public void paint(Graphics g, boolean forcePaint, RenderSettings renderSettings, RenderContext renderContext) {
		Dimension size = renderContext.size;
		ImageState state = renderContext.imageState;
		DicomImage di = state.getSeries();
		ViewSettings options = renderContext.options;
		boolean highQuality = renderContext.highQuality;
		// The font is derived from the target width and height, so text scales with the output
		// size.
		Font font = OverlayLayout2.getFont( size.width, size.height, options );
		
		// do the overlay painting...
		OverlayCreator overlayFactory = createOverlayFactory();
		
		// Without an overlay creator, only the annotations are painted.
		if ( overlayFactory != null ) {
			OverlayBase ovr = createOverlay( renderContext, false );
			JComponent component = overlayFactory.createOverlayComponent( ovr );
			paintOverlayComponent( g, size, font, component );		
		}
		
		// do the drawing of annotaions...
		drawAnnotations( g, state, di, options, size, highQuality );
	}
	
	/**
	 * Paints the specified component from the specified graphics onto the specified dimension
	 * using the specified Font.
	 * 
	 * @param g The Graphics instance onto which the component is rendered.
	 * @param dims The size of the image drawn.
	 * @param font The Font that will be used in rendering the overlay.
	 * @param component The Swing component to be rendered.
	 */
	public static void paintOverlayComponent(Graphics g, Dimension dims, Font font, JComponent component) {
		// new Frame() throws HeadlessException in a headless AWT environment, so this method needs
		// a display. Giving the component a parent, a font and a fixed size lets pack() lay it out
		// before it is painted straight into g.
		Frame f = new Frame();
		f.setSize(dims);
		f.setFont(font);
		g.setFont(font);
		component.setSize(dims);
		component.setMinimumSize(dims);
		component.setMaximumSize(dims);
		component.setPreferredSize(dims);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setFont(font);
		scrollPane.add(component);
		f.add(scrollPane);
		f.pack();
		component.paint(g);
		// Detaching both layers and disposing the frame releases its native resources and leaves
		// the component without a parent.
		f.remove(scrollPane);
		scrollPane.remove(component);
		f.dispose();
	}


	protected OverlayCreator createOverlayFactory() {
		return OverlayCreatorFactory.createOverlayCreator( 1 );
	}
	

	/**
	 * Alignment follows the viewport's current rotation and flip. The flag only decides whether
	 * the view options are added under GLOBAL_PAINT_PROPERTIES. Keys are literal strings,
	 * including the space in "OVERLAY ALIGNMENT".
	 */
	protected OverlayBase createOverlay(RenderContext renderContext, boolean overlay) {
		ImageState state = renderContext.imageState;
		DicomImage di = state.getSeries();
		VisibleImageState vis = state.getPixelView();
		Dimension size = renderContext.size;
		OverlayAlignment alignment = OverlayLayout2.getAlignment( di, vis.getViewport().getOrientation() ); 
		OverlayProperties props = new OverlayProperties(size, renderContext.options);
		
		if(overlay)
			props.setProperty(  "GLOBAL_PAINT_PROPERTIES",
				renderContext.options );	
			
		props.setProperty(  "DICOMINFORMATION",
				di );	
		props.setProperty(  "DICOMIMAGE",
				vis );	
		props.setProperty(  "IMAGESTATEMODEL",
				state);
		props.setProperty( "OVERLAY ALIGNMENT",
							alignment );
		
		OverlayBase ovr = new OverlayBase( props );
		
		return ovr;
	}
	
	/**
	 * Paint the overlay image belonging to the specified image state, if present,
	 * over the main image using the specified Graphics context.  If the image
	 * has no overlay data, this method has no effect
	 * 
	 * @param g The Graphics context
	 * @param renderContext The render context whose image state may hold an overlay image to be painted
	 */
	protected void paintOverlayImage(Graphics g, RenderContext renderContext) {	
//	if overlay image is present then paint with transparency
		if (renderContext.imageState.getLinkedState() != null) {
//		create buffer image and paint this to accept image with
//		alpha transparency
			BufferedImage overlayBuffer = new BufferedImage(renderContext.size.width,
					renderContext.size.height, BufferedImage.TYPE_INT_ARGB);
			// Copies drawImage into an ARGB buffer, paints the overlay in white on top, then draws
			// the result over g at 0,0. Without a linked state nothing is drawn.
			Graphics gOverlay = overlayBuffer.getGraphics();
//	    	paint basic image
			gOverlay.drawImage(drawImage,0,0,null);             
//	    	paint overlay image on top of basic image
			paintOverlay(gOverlay, renderContext, Color.white);
			gOverlay.dispose();
			
//	    	display overlay image
			g.drawImage( overlayBuffer, 0, 0, null );             
	    	// Frees cached resources of the temporary buffer, which is not used after this point.
	    	overlayBuffer.flush();
		}

	}

}
