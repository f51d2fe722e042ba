package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * This exception is thrown when an interpolation doesn't fit to a specific {@link Interpolator.DataType}
 */
public class InterpolationTypeUnsupportedException extends  Exception {

	private final Interpolator.DataType dataType;
	private final InterpolationMode interpolatorType;

	public InterpolationTypeUnsupportedException(Interpolator.DataType dataType, AbstractInterpolator interpolator) {
		this.dataType = dataType;
		// Only the interpolator's mode is kept, for the message, so interpolator must be non-null.
		this.interpolatorType = interpolator.getType();
	}

	@Override
	public String getMessage() {
		return "Unsupported data type " + dataType + " for interpolator " + interpolatorType;
	}
}
