/*
 * Maps stored pixel values to modality values in one of two modes fixed at construction: a linear
 * rescale (value times slope plus intercept) or a table indexed from a first mapped value.
 * lastMappedValue is the exclusive end of the table range and is kept in step whenever the first
 * mapped value changes. Single values are mapped by the calc methods, while apply and unrescale
 * rewrite whole 16-bit arrays in place.
 */
package com.fenvonor.dicomTk.imaging.lut;

public final class ModalityLUT {

	private boolean lutRescale = true;
	private double rescaleIntercept = 0f;
	public double rescaleSlope = 1;

	private int firstMappedValue = 0;
	private int lastMappedValue = 0;
	/**
	 * Table entries; null in rescale mode.
	 */
	private int[] mlut = null;

	/**
	 * Intercept 0 and slope 1, so isNeutralLUT() is true for it.
	 */
	public static ModalityLUT NEUTRAL_MODALITY_LUT = new ModalityLUT(0f, 1f);

	public ModalityLUT() {
		super();
	}

	public ModalityLUT(final double intercept, final double slope) {
		super();
		lutRescale = true;
		rescaleIntercept = intercept;
		rescaleSlope = slope;
	}

	public ModalityLUT(final int[] lut, final int firstMappedValue) {
		super();
		lutRescale = false;
		mlut = lut;
		this.firstMappedValue = firstMappedValue;
		// The end is exclusive: a table of 4096 entries starting at -1024 covers -1024 through
		// 3071.
		lastMappedValue = firstMappedValue + mlut.length;
	}

	public boolean isLutRescale() {
		return lutRescale;
	}

	public int[] getMLUT() {
		return mlut;
	}

	public int getFirstMappedValue() {
		return firstMappedValue;
	}

	public int getLastMappedValue() {
		return lastMappedValue;
	}

	public void setFirstMappedValue(final int firstMappedValue) {
		this.firstMappedValue = firstMappedValue;
		if (mlut != null)
			lastMappedValue = firstMappedValue + mlut.length;
	}

	public double getRescaleIntercept() {
		return rescaleIntercept;
	}

	public double getRescaleSlope() {
		return rescaleSlope;
	}

	@Override
	public boolean equals(final Object obj) {

		if (!(obj instanceof ModalityLUT))
			return false;

		final ModalityLUT other = (ModalityLUT) obj;

		// Objects in different modes are never equal; within a mode only that mode's fields are
		// compared.
		boolean equality = (lutRescale == other.isLutRescale());

		if (equality) {
			if (lutRescale)
				equality = ((rescaleIntercept == other.rescaleIntercept) && (rescaleSlope == other.rescaleSlope));
			else {
				equality = ((firstMappedValue == other.firstMappedValue) && (mlut.length == other.mlut.length));
				for (int i = 0; equality && (i < mlut.length); ++i)
					if (mlut[i] != other.mlut[i])
						equality = false;
			}
		}

		return equality;
	}

	@Override
	public int hashCode() {
		if (lutRescale)
			return Double.valueOf(rescaleIntercept + 0d).hashCode() * 31 + Double.valueOf(rescaleSlope + 0d).hashCode();
		return firstMappedValue * 31 + java.util.Arrays.hashCode(mlut);
	}

	public boolean isNeutralLUT() {
		return (lutRescale && (rescaleIntercept == 0) && (rescaleSlope == 1));
	}

	public final int calcPixelValue(final int pixelValue) {
		// Rescale results are truncated toward zero: slope 0.5 with pixel 3 gives 1. Table mode
		// clamps to the first or last entry outside its range.
		if (lutRescale)
			if (rescaleSlope == 1)
				return (int) (pixelValue + rescaleIntercept);
			else
				return (int) ((pixelValue * rescaleSlope) + rescaleIntercept);
		else
		// Table LUT
		if (pixelValue < firstMappedValue)
			return mlut[0];
		else if (pixelValue >= lastMappedValue)
			return mlut[mlut.length - 1];
		else
			return mlut[pixelValue - firstMappedValue];
	}

	/**
	 * Same mapping as calcPixelValue but without truncation: slope 0.5, intercept 1 and pixel 3
	 * give 2.5.
	 */
	public final double calcPixelValueDouble(final int pixelValue) {
		if (lutRescale)
			if (rescaleSlope == 1)
				return (pixelValue + rescaleIntercept);
			else
				return ((pixelValue * rescaleSlope) + rescaleIntercept);
		else
		// Table LUT
		if (pixelValue < firstMappedValue)
			return mlut[0];
		else if (pixelValue >= lastMappedValue)
			return mlut[mlut.length - 1];
		else
			return mlut[pixelValue - firstMappedValue];
	}

	/**
	 * Pixels are read as unsigned 16-bit (as signed for a table starting below 0) and results are
	 * kept to the low 16 bits, so -24 is stored as 0xFFE8.
	 */
	public void apply(final short[] value) {
		if (lutRescale)
			for (int i = 0; i < value.length; ++i)
				value[i] = (short) ((int) (((value[i] & 0xffff) * rescaleSlope) + rescaleIntercept) & 0xffff);
		else {
			// Table LUT
			for (int i = 0; i < value.length; ++i) {
				// A table starting below 0 needs signed input: the short 0xFC00 read as signed is
				// -1024 and lands on index 0 of a table starting at -1024.
				final int pixelValue = (firstMappedValue < 0) ? value[i] : (value[i] & 0xffff);
				if (pixelValue < firstMappedValue)
					value[i] = (short) mlut[0];
				else if (pixelValue >= lastMappedValue)
					value[i] = (short) mlut[mlut.length - 1];
				else
					value[i] = (short) mlut[pixelValue - firstMappedValue];
			}
		}
	}

	public void unrescale(final short[] value) {
		// Undo rescaling
		for (int i = 0; i < value.length; ++i) {
			// Example: intercept -1024, slope 1 and stored 0 give 1024; the quotient is truncated
			// toward zero and cut to 16 bits.
			final int raw = value[i] & 0xffff;
			value[i] = (short) ((int) ((raw - rescaleIntercept) / rescaleSlope) & 0xffff);
		}
	}

	@Override
	public String toString() {
		if (lutRescale)
			return "Modality LUT Rescale Intercept/Slope " + rescaleIntercept + "/" + rescaleSlope;
		else {
			String out = new String();
			// The table form shows the first five entries and then the last one.
			for (int i = 0; i < 5; ++i)
				out += (mlut[i] + ", ");
			out += "..., " + mlut[mlut.length - 1];
			return "Modality LUT Table " + out;
		}

	}

	// Treats the first mapped value of a table LUT as a signed 16-bit value
	public void setSigned(final boolean signed) {
		if (signed && (mlut != null)) {
			// The cast reads the low 16 bits as signed, so 32768 becomes -32768 and the end moves
			// with it; passing false changes nothing.
			firstMappedValue = (short) firstMappedValue;
			lastMappedValue = (short) firstMappedValue + mlut.length;
		}
	}
}
