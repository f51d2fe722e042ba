package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common;

/**
 * View modes that can be supported by the measurement tools.
 */
public enum ViewMode {	
	/**
	 * Tools report the modes they support as arrays of these constants through getSupportedModes.
	 */
	VRT,
	CMPR,
	ROTATED,
	TIME_SERIES,
	NON_TIME_SERIES,
	MPR,
	SCREENSHOT;
}
