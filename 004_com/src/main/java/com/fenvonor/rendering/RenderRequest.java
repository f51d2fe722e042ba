/*
 * Bundles what one render call needs: the source image state, view settings, target size,
 * grayscale flag and background color, plus either an AWT component or an arbitrary target object.
 * Fields are public and read or written directly; only the annotation state goes through a getter
 * and setter.
 */
package com.fenvonor.rendering;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.print.ImageViewportAnnotationState;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

public class RenderRequest {
	// Attributes
	public ImageState source;   // the source image object
	public ViewSettings annotations;    // the render settings
	public Dimension size;      // the render size
	public boolean grayscale;
	public Color background;    // background color
	public Component component;
	public Object target;
	private ImageViewportAnnotationState annotationState;
	/**
	 * Neither constructor sets this, so it stays false unless a caller assigns it after
	 * construction.
	 */
	public boolean highQuality = false;

	// Constructors
	public RenderRequest(
			ImageState source,
			ViewSettings annotations,
			Dimension size,
			boolean grayscale,
			Color background, Component component) {
		this.source = source;
		this.annotations = annotations;
		this.size = size;
		this.grayscale = grayscale;
		this.background = background;
		this.component = component;
	}

	/**
	 * Mirrors the component constructor but stores target instead, so component stays null here,
	 * just as target stays null in the other one.
	 */
	public RenderRequest(
			ImageState source,
			ViewSettings annotations,
			Dimension size,
			boolean grayscale,
			Color background,
			Object target) {
		this.source = source;
		this.annotations = annotations;
		this.size = size;
		this.grayscale = grayscale;
		this.background = background;
		this.target = target;
	}

	public void setAnnotationState(ImageViewportAnnotationState newState){
		this.annotationState = newState;
	}

	// Methods
	public ImageViewportAnnotationState getAnnotationState() {
		return this.annotationState;
	}

}
