package com.fenvonor.dicomTk.imaging.calibration;

/**
 * Encapsulates the parameters required to calibrate chromatic pixel values:
 * a scale factor and the U and V values at which the chromatic value is 0.
 *
 */
public class ChromaParameters extends Calibration {

	/**
	 * Constructors default scale to 2.0 and any center not given to 128. The setters accept any
	 * value without checks, so an instance can change after construction.
	 */
	private float scale;
	private int centerU;
	private int centerV;

	/**
	 * Create default chroma parameters, with a scale of <code>2.0f</code>
	 * (input resolution is double the output resolution), and a center U
	 * and center V of <code>128</code>.
	 */
	public ChromaParameters() {
		super();
		scale = 2.0f;
		centerU = 128;
		centerV = 128;
	}
	/**
	 * Create chroma parameters, with the specified scale value, and default center U and center V of <code>128</code>.
	 * @param scale the input resolution scale
	 */
	public ChromaParameters(float scale) {
		super();
		this.scale = scale;
		centerU = 128;
		centerV = 128;
	}

	/**
	 * Create chroma calibration parameters, with the specified scale and center U values,
	 * and with the default center V of <code>128</code>.
	 * @param scale the input resolution scale
	 * @param centerU the input U origin
	 */
	public ChromaParameters(float scale, int centerU) {
		super();
		this.scale = scale;
		this.centerU = centerU;
		centerV = 128;
	}

	/**
	 * Create chroma calibration parameters, with the specified scale, and center U and center V values.
	 * @param scale the input resolution scale
	 * @param centerU the input U origin
	 * @param centerV the input V origin
	 */
	public ChromaParameters(float scale, int centerU, int centerV) {
		super();
		this.scale = scale;
		this.centerU = centerU;
		this.centerV = centerV;
	}
	/**
	 * Get the image's chromatic scale factor (input resolution is <code>scale</code> times the output resolution).
	 * @return the scale factor
	 */
	public float getScale() { return scale; }
	/**
	 * Set the image's chromatic scale factor (input resolution is <code>scale</code> times the output resolution).
	 * @param scale the new scale factor
	 */
	public void setScale(float scale) { this.scale = scale; }
	/**
	 * Get the image U value at which chromatic value is 0.
	 * @return the center U value
	 */
	public int getCenterU() { return centerU; }
	/**
	 * Set the image U value at which chromatic value is 0.
	 * @param centerU the new center U value
	 */
	public void setCenterU(int centerU) { this.centerU = centerU; }
	/**
	 * Get the image V value at which chromatic value is 0.
	 * @return the center V value
	 */
	public int getCenterV() { return centerV; }
	/**
	 * Set the image V value at which chromatic value is 0.
	 * @param centerV the new center V value
	 */
	public void setCenterV(int centerV) { this.centerV = centerV; }

	/**
	 * Two chromatic parameter objects are equal if their scale factors are identical and their center U and V values are
	 * equal.
	 *
	 */
	@Override
	public boolean equals(Object o) {
		// Scale is compared exactly with ==, so a NaN scale never equals anything, itself
		// included. Centers must match exactly.
		boolean equal = false;
		if (o != null && (o instanceof ChromaParameters)) {
			ChromaParameters other = (ChromaParameters) o;
			equal = (scale == other.scale) &&
					(centerU == other.centerU) &&
					(centerV == other.centerV);
		}
		return equal;
	}
}
