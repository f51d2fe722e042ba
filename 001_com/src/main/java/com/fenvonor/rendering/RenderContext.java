/*
 * Bundles the inputs of one render call: image state, view settings, target size, quality flag and
 * background color. It also holds a paint target, either an AWT component or an arbitrary object,
 * depending on the constructor used. Renderers read the public fields directly, and an optional
 * annotation state is held privately.
 */
package com.fenvonor.rendering;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.print.ImageViewportAnnotationState;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.rendering.settings.DefaultViewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

/**
 * Holds all parameters and target information required to paint an image.
 * 
 * 
 */
public class RenderContext {
	
	public ImageState imageState;
	public ViewSettings options;
	public Dimension size;
	public boolean highQuality;
	public Color background;
	/**
	 * Each constructor sets at most one of component and target; the other stays null.
	 */
	public Component component;
	public Object target;
	/**
	 * Null until setAnnotationState is called.
	 */
	private ImageViewportAnnotationState annotationState;

	public RenderContext(ImageState imageState, ViewSettings options, Dimension size, boolean highQuality, Color background, Component component) {
		super();
		this.imageState = imageState;
		this.options = options;
		this.size = size;
		this.highQuality = highQuality;
		this.background = background;
		this.component = component;
	}
	
	public RenderContext(ImageState imageState, ViewSettings options, Dimension size, boolean highQuality, Color background, Object target) {
		super();
		this.imageState = imageState;
		this.options = options;
		this.size = size;
		this.highQuality = highQuality;
		this.background = background;
		this.target = target;
	}
	
	
	/**
	 * Uses default view settings, low quality and no background; the trailing null resolves to the
	 * Component overload, so component and target both stay null.
	 */
	public RenderContext(ImageState imageState, Dimension size) {
		this(imageState, new DefaultViewSettings(), size, false, null, null);
	}

	public void setAnnotationState(ImageViewportAnnotationState annotationState) {
		this.annotationState = annotationState;
	}

	public ImageViewportAnnotationState getAnnotationState() {
		return annotationState;
	}

	public boolean annotated = false;

}
