/*
 * Annotated renderer that first blends the linked state's overlay image into the output. It then
 * paints overlay components from creator 2, whose overlays carry the view options as global paint
 * properties, followed by the annotations.
 */
package com.fenvonor.rendering;

import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.settings.RenderSettings;

import java.awt.Graphics;

public class OverlayImageRenderer extends AnnotatedImageRenderer 
{

	public OverlayImageRenderer(BufferType bufferType) {
		super(bufferType);
	}
	
	/**
	 * Ignores the caller's flag and always passes true, so every overlay built here gets
	 * GLOBAL_PAINT_PROPERTIES.
	 */
	protected OverlayBase createOverlay(RenderContext renderContext, boolean overlay) {
		  return super.createOverlay(renderContext, true);
		}

	protected OverlayCreator createOverlayFactory() {
		return OverlayCreatorFactory.createOverlayCreator( 2 );
	}
	
	/**
	 * The overlay image is painted first so the base class's overlay text and annotations end up
	 * above it.
	 */
	public void paint(Graphics g, boolean forcePaint, RenderSettings renderSettings, RenderContext renderContext) {
		
// paint the overlay image over the main image...			
		paintOverlayImage(g, renderContext);
// do the overlay painting...
		super.paint(g, forcePaint, renderSettings, renderContext);
	}		
}
