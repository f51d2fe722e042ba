package com.fenvonor.dicomTk.imaging.calibration;

/**
 * Spacing between neighbouring pixels in x and y, in whatever units the caller supplies. The
 * fields are package-visible, so code in this package can change them without the setters.
 */
public class PixelSpacing extends Calibration {

	double deltaX;
	double deltaY;
	/**
	 * Create a mapping between logical pixels and physical real-word values.
	 * Mapping is distance between pixels in 2 dimensions.
	 */
	public PixelSpacing(double deltaX, double deltaY) {
		super();
		this.deltaX= deltaX;
		this.deltaY= deltaY;
	}

	/**
	 * @return the distance between two pixels in the x dimension
	 */
	public double getDeltaX() {
		return deltaX;
	}
	/**
	 * @param deltaX the x spacing value to set
	 */
	public void setDeltaX(double deltaX) {
		this.deltaX = deltaX;
	}
	/**
	 * @return the distance between two pixels in the y dimension
	 */
	public double getDeltaY() {
		return deltaY;
	}
	/**
	 * @param deltaY the y spacing value to set
	 */
	public void setDeltaY(double deltaY) {
		this.deltaY = deltaY;
	}
	//-------------------------------------------------------------------------------
	// Object methods
	//-------------------------------------------------------------------------------

	/**
	 * Two pixel spacing objects are equal iff their deltaX and deltaY values are identical.
	 *
	 * @param anObject the object to compare with
	 */
	@Override
	public boolean equals(Object anObject) {
		// Exact double comparison with no tolerance, like the region spacing check.
		boolean equal = false;
		if (anObject != null && (anObject instanceof PixelSpacing)) {
			PixelSpacing other = (PixelSpacing)anObject;
			equal = (deltaX == other.deltaX)
				&& (deltaY == other.deltaY);
		}
		return equal;
	}
}
