package com.fenvonor.dicomTk.util;

/**
 * Counts per pixel value. Array index i holds the count for value i - shift, so the lowest value
 * is -shift.
 */
public class Histogram {

	private int shift = 0;
	private int[] data = null;

	public Histogram (final int min, final int max) {
		data = new int[max-min+1];
		shift = -min;
	}

	public Histogram (final int[] values, final int shiftBy) {
		data=values;
		shift = shiftBy;
		crop();
	}

	/**
	 * Gives access to the data array.
	 * @return int array which is the mapped histogram
	 */
	public int[] getHistogram() { return data; }

	/**
	 * Gives the minimum pixel value.
	 * @return minimum pixel value
	 */
	public int getMinPixelValue() {
		return -shift;
	}

	/**
	 * Gives the maximumg pixel value.
	 * @return maximum pixel value
	 */
	public int getMaxPixelValue() { return data.length-shift-1; }

	/**
	 * Gives the amount of a specific pixel value.
	 * @param pixelValue pixelvalue
	 * @return amount
	 */
	public int getPixelCount(final int pixelValue) {
		// Values outside the stored range give -1, which cannot be mistaken for a real count of
		// zero.
		if (pixelValue+shift<0 || pixelValue+shift>=data.length)
			return -1;

		return data[pixelValue+shift];
	}

	public int findNext(final int pixelValue) {
		return findNext(pixelValue,true);
	}

	/**
	 * Returns the nearest value in the given direction with a nonzero count. If there is none, it
	 * returns one step past the last or first stored value. Input outside the range is returned
	 * unchanged.
	 */
	public int findNext(final int pixelValue,final boolean forewards) {
		if (pixelValue+shift<0 || pixelValue+shift>=data.length)
			return pixelValue;
		final int dataLength = data.length;
		int result = pixelValue+shift;
		if (forewards)
			while (++result<dataLength && data[result]==0);
		else
			while (--result>=0 && data[result]==0);
		return result-shift;
	}

	/**
	 * Removes both sides if they have only zeros.
	 */
	public void crop() {
		final int dataLength = data.length;
		// Example: data [0,0,5,3,0] with shift 0 gives min 2 and max 3. The result is data [5,3]
		// with shift -2, so the lowest value becomes 2.
		if (data[0]==0 || data[dataLength-1]==0) {
			int min=0,max=dataLength;
			int i=0;
			while (i<dataLength && data[i++]==0);
			min = i-1;

			i=dataLength-1;
			while (i>=0 && data[i--]==0);
			max = i+1;
			if (min > max)
				return;

			// creates a new histogram if necessary
			int newDataLength=max-min+1;
			int[] newData = new int[newDataLength];
			for (i=0;i<newDataLength;i++)
				newData[i] = data[i+min];
			data = newData;
			newData = null;
			shift -= min;
		}
	}

	/**
	 * Creates a pixel range for the window.
	 * @param reduceLower lower percentage bound
	 * @param reduceUpper upper percentage bound
	 * @return PixelRange
	 */
	public PixelRange createPixelRange(final double reduceLower, final double reduceUpper,final int range, final boolean looseEnd) {
		// With looseEnd, the first and last bins are skipped. From each end, bins are then dropped
		// while the running sum stays within range * percent / 100, e.g. range 10000 and 1 percent
		// gives 100 pixels. The bin that passes the limit is kept.
		int min=0,max=data.length-1;
		if (looseEnd) {
			min++;
			max--;
		}
		int current = 0;

		final int maxRange = (int)(range*(reduceLower/100d));
		for (;current<maxRange && data[min]<=maxRange;min++) {
			current+=data[min];
			if (current>maxRange)
				break;
		}

		current = 0;
		final int maxRangeUpper=(int)(range*(reduceUpper/100d));
		for (;current<maxRangeUpper && data[max]<=maxRangeUpper && max>min;max--) {
			current+=data[max];
			if (current>maxRangeUpper)
				break;
		}

		return new PixelRange(min-shift, max-shift);
	}

	/**
	 * Gets a value of the histogramm.
	 * @param index index for value to return
	 * @param invert if index should be inverted
	 */
	public int getValue(final int index, final boolean invert) {
		// With invert, index 0 reads the highest bin.
		return invert?data[data.length-1-index]:data[index];
	}

	public void destroy() {
		data = null;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("Histogramm: shift: "+shift);
		if (data==null) return sb.toString();
		for (int i=0;i<data.length;i++)
			sb.append(i+": "+data[i]+", ");
		return sb.toString();
	}
}
