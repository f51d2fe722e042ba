package com.fenvonor.jiveX.viewer.components.tree.style;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Global stroke definitions.
 */
public abstract class StrokeSettings
{
	/**
	 * This is a settings class. It is not meant to be instantiated.
	 */
	private StrokeSettings() {throw new java.lang.UnsupportedOperationException("Settings class - do not instantiate");}

	/**
	 * Defines the standard solid line stroke.
	 */
	public static final Stroke SOLID_STROKE = new BasicStroke(2.0F, 
			BasicStroke.CAP_SQUARE, 
			BasicStroke.JOIN_BEVEL);
	
	/**
	 * Defines a dashed line stroke.
	 */
	public static final Stroke DASHED_STROKE = new BasicStroke(2.0F, 
			BasicStroke.CAP_BUTT, 
			BasicStroke.JOIN_BEVEL, 
			0.0F, 
			new float[] { 3.0F, 1.0F }, 
			0.0F);
}
