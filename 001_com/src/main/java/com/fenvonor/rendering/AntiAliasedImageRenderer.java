/*
 * Renders annotated images with antialiasing switched on. The graphics context gets the
 * antialiasing hint, the linked state's overlay image is blended in, and then the base class
 * paints the overlay component and annotations, using the creator the factory returns for 3.
 */
package com.fenvonor.rendering;

import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.settings.RenderSettings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Paints annotations using antialiasing.
 */
public class AntiAliasedImageRenderer	extends AnnotatedImageRenderer  {

	public AntiAliasedImageRenderer(BufferType bufferType) {
		super(bufferType);
	}

	/**
	 * Replaces the base class's creator 1 with creator 3; the base paint calls this on every
	 * paint, so each paint gets a fresh creator.
	 */
	protected OverlayCreator createOverlayFactory() {
		return OverlayCreatorFactory.createOverlayCreator( 3 );
	}



	/**
	 * g must be a Graphics2D or the cast throws ClassCastException; the hint stays set on g after
	 * return, and the overlay image goes down first so overlay text and annotations land above it.
	 */
	public void paint(Graphics g, boolean forcePaint, RenderSettings renderSettings, RenderContext renderContext) {
		
//plugin antialiasing into rendering pipeline
		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint( 
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);    

	// paint the overlay image over the main image...			
		paintOverlayImage(g, renderContext);
	// do the overlay painting...
		super.paint(g, forcePaint, renderSettings, renderContext);
	}		
}
