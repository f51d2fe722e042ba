package com.fenvonor.dicomTk.imaging.calibration;

/**
 * Base class for representing an image's calibration.
 * Concrete sublasses need to implement, as a minimum, meaningful
 * {@link #equals(Object)} comparisons.
 *
 */
public abstract class Calibration {

	/**
	 * Create a new calibration object.
	 */
	public Calibration() {
		// Holds no state; subclasses define all fields and equality.
		super();
	}

}
