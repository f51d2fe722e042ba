package com.fenvonor.dicomTk.waveform.model;

/**
 * Temporal range types of a waveform annotation.
 * 
 */
public enum WaveformAnnotationTemporalRangeType {

	/**
	 * Temporal annotation applies to a specified time point.
	 */
	POINT,

	/**
	 * Temporal annotation applies to multiple specified time points.
	 */
	MULTIPOINT,

	/**
	 * Temporal annotation applies to a segment of time having a start and end point.
	 */
	SEGMENT,

	/**
	 * Temporal annotation applies to multiple segments of time, each segment having a start and end
	 * point.
	 */
	MULTISEGMENT,

	/**
	 * Temporal range is from the beginning of the messure to the time point defined by this
	 * Temporal Range Coordinates Attribute.
	 */
	BEGIN,

	/**
	 * Temporal range is from the Temporal Range Coordinates Attribute to the end of the messure.
	 */
	END;
}
