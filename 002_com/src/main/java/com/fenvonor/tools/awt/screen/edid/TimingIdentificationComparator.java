package com.fenvonor.tools.awt.screen.edid;

import java.util.Comparator;

/**
 * Comparator used to sort existing timings.
 */
public class TimingIdentificationComparator implements Comparator {

	private boolean asc;

	public TimingIdentificationComparator() {
		this.asc = true;
	}

	public TimingIdentificationComparator(boolean asc) {
		this.asc = asc;
	}

	/**
	 * Compares two timing identifications by the product of horizontal and vertical resolution plus the vertical
	 * frequency. Objects that are no TimingIdentification count as 0. The order is ascending or descending according
	 * to the field 'asc'.
	 * 
	 * @param first first object
	 * @param second second object
	 * @return int
	 */
	@Override
	public int compare(Object first, Object second) {
		int i0 = 0;
		int i1 = 0;

		if (first instanceof TimingIdentification) {
			TimingIdentification t0 = (TimingIdentification) first;
			// The sort key is pixel count plus frequency, e.g. 1280 x 1024 @ 60 gives 1310720 + 60
			// = 1310780.
			i0 = t0.getHorizontalResolution() * t0.getVerticalResolution() + t0.getVerticalFrequency();
		}

		if (second instanceof TimingIdentification) {
			TimingIdentification t1 = (TimingIdentification) second;
			i1 = t1.getHorizontalResolution() * t1.getVerticalResolution() + t1.getVerticalFrequency();
		}

		if (asc) {
			// A non-TimingIdentification keeps key 0, so it sorts before every timing when
			// ascending.
			return i0 - i1;
		} else {
			// Swapping the operands reverses the order for descending sorts.
			return i1 - i0;
		}
	}
}
