package com.fenvonor.rendering;

import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.print.ImageViewportAnnotationState;
import com.fenvonor.rendering.properties.GlobalPaintProperties;
import com.fenvonor.rendering.properties.GlobalPaintPropertiesImpl;

import java.awt.Color;
import java.awt.Dimension;

/**
 * What a renderer needs to paint one image: the image state, the paint properties, the size of
 * the output and the background; the callers also name the quality and the target the image is
 * painted for.
 */
public class RenderingConfig
{
	private final ImageStateModel imageStateModel;
	private final GlobalPaintProperties paintProperties;
	private final Dimension size;
	private final Color background;
	private ImageViewportAnnotationState annotationState;

	public RenderingConfig(ImageStateModel imageStateModel, GlobalPaintProperties paintProperties, Dimension size,
			boolean highQuality, Color background, Object target)
	{
		this.imageStateModel = imageStateModel;
		this.paintProperties = paintProperties != null ? paintProperties : new GlobalPaintPropertiesImpl();
		this.size = size;
		this.background = background;
	}

	/** Paints the image state at the given size with the default paint properties. */
	public RenderingConfig(ImageStateModel imageStateModel, Dimension size)
	{
		this(imageStateModel, new GlobalPaintPropertiesImpl(), size, false, null, null);
	}

	public ImageStateModel getImageStateModel()
	{
		return imageStateModel;
	}

	public GlobalPaintProperties getPaintProperties()
	{
		return paintProperties;
	}

	public Dimension getSize()
	{
		return size;
	}

	public Color getBackground()
	{
		return background;
	}

	public void setAnnotationState(ImageViewportAnnotationState annotationState)
	{
		this.annotationState = annotationState;
	}
}
