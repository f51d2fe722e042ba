/*
 * Declares what a viewport must offer so other code can render it at a requested size, read its
 * labels, study UID, zoom, rendering settings and window settings, and pan, relayout or refresh
 * it.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.util.WindowSettings;
import com.fenvonor.dicomTk.util.WindowSettingsList;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.info.ViewportInfoPainter;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Interface for an object that is able to supply its rendered image.
 */
public interface ViewportSource {

	/**
	 * Declared to throw Exception, so every caller must catch or pass on any rendering failure.
	 */
	public abstract BufferedImage renderImage(final Dimension newSize) throws Exception;

	public abstract String[] getLabels();

	public abstract String getStudyUid();

	public abstract double getZoomFactor();

	public abstract RendererType getRenderingContext();

	public abstract ViewportInfoPainter getRenderingMode();

	public abstract boolean isLoaded();

	public abstract WindowSettings getDicomMetadata();

	public abstract void setPanOffset(double x, double y);

	public abstract WindowSettingsList getDicomRegion();

	public abstract void repaint();
	
	public abstract void updateLayout();
	
	public abstract void refresh();	
}
