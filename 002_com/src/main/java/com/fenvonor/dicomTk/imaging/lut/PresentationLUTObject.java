/*
 * Holds a named presentation lookup table and maps pixel values through it, clamping values
 * outside the table to its first or last entry.
 */
package com.fenvonor.dicomTk.imaging.lut;

public final class PresentationLUTObject {

	public String lutName = null;
	public int[] plut = null;
	public int firstMappedValue = 0;

	public int bitsUsed = 0;

	public PresentationLUTObject() {
	}
	
	public PresentationLUTObject(final String name, final int[] lut, final int firstMappedValue, final int bitsUsed) {
		lutName = name;
		plut = lut;
		this.firstMappedValue = firstMappedValue;
		this.bitsUsed = bitsUsed;
	}
	
	public final int calcPixelValue(final int pixelValue) {
		if (pixelValue < firstMappedValue)
			return plut[0];
		else {
			final int diff = pixelValue - firstMappedValue;
			// Example: first value 0 and 256 entries map pixel 300 to entry 255.
			if (diff >= plut.length)
				return plut[plut.length - 1];
			else
				return plut[diff];
		}	
	}

	@Override
	public String toString() {
		return "PresentationLUTObject : " + lutName + "b#=" + bitsUsed + " #=" + plut.length;
	}

}
