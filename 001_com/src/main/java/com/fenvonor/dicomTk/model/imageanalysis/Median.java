package com.fenvonor.dicomTk.model.imageanalysis;

/**
 * This class provides methods to compute the median of an array of numbers.
 * There are two different versions of the algorithm depending on the input
 * data type. In all cases, the input data is merely an array in memory.
 * 
 * <p>
 * The <i>median</i> is defined as that value <i>x</i> where half of the sample
 * lies to the left of <i>x</i> on a number line, half to the right. If the
 * number of samples in even, the median is defined as the average of the two
 * values in the center samples.
 */
public class Median {

	private Median() {
		super();
	}

	// -------------------------------- Main
	// Methods------------------------------

	/**
	 * Computes, returns the median value of an array.
	 * 
	 * @param size
	 *            Input, int. The number of items to find the median
	 *            amongst.
	 * @param minVal
	 *            Input, double. A value guaranteed to be equal to or less than
	 *            the lowest number in the array. Supplying an erroneous value
	 *            here can cause undefined results.
	 * @param maxVal
	 *            Input, double. A value guaranteed to be equal to or greater
	 *            than the largest number in the array. Supplying an erroneous
	 *            value here can cause undefined results.
	 * @param array
	 *            Input, double array. The values to find the median of.
	 * @return double The calculated value of the median.
	 */
	public static final double medianOfValues(final int size, final double minVal, final double maxVal, final double[] array) {
		double lastHalf = -1.0;
		// One bin per integer step from minVal upward. Bin k counts the values whose (array[i] -
		// minVal) truncates to k. Values well outside minVal..maxVal index past the array and
		// throw.
		double[] dH = new double[(int) maxVal - (int) minVal + 2];

		for (int i = 0; i < dH.length; i++) {
			dH[i] = 0;
		}

		for (int i = 0; i < size; i++) {
			dH[(int) (array[i] - minVal)]++;
		}

		int i = 0;
		double count = 0;
		double ans = 0;

		// A size of 0 returns 0.
		if (size != 0) {
			// Counts bins until at least half the samples are covered, so i ends one past the bin
			// holding the middle sample.
			while (count < (size / 2.0)) {
				count += dH[i++];
			}

			// When size is even and the count lands exactly on size/2, the positions of the two
			// middle bins are averaged. Example: {1, 2, 3, 4} with minVal 1 reaches count 2 at i =
			// 2, j reaches 3, and the result is (2 + 3) / 2.0 - 1 + 1 = 2.5.
			if ((size & 1) == 0) {
				if (count == (size / 2)) {
					int j = i;

					while (count < (1 + size / 2)) {
						count += dH[j];
						j++;
					}

					ans = (i + j) / 2.0 - 1.0 + minVal;
				} else {
					ans = (i - 1) + minVal;
				}
			} else {
				// Example: {1, 2, 3} with minVal 1 ends at i = 2, so the result is (2 - 1) + 1 =
				// 2.
				ans = (i - 1) + minVal;
			}

		}

		return ans;

	}

	/**
	 * Computes, returns the median value of an array.
	 * 
	 * @param size
	 *            Input, int. The number of items to find the median
	 *            amongst.
	 * @param minVal
	 *            Input, int. A value guaranteed to be equal to or less than
	 *            the lowest number in the array. Supplying an erroneous value
	 *            here can cause undefined results.
	 * @param maxVal
	 *            Input, int. A value guaranteed to be equal to or greater than
	 *            the largest number in the array. Supplying an erroneous value
	 *            here can cause undefined results.
	 * @param array
	 *            Input, int array. The values to find the median of.
	 * @return double The calculated value of the median.
	 */
	public static final double medianOfInts(final int size, final int minVal, final int maxVal, final int[] array) {
		double lastHalf = -1.0;
		// Same histogram as medianOfValues, with exactly one bin per value.
		int[] iH = new int[maxVal - minVal + 1];

		for (int i = 0; i < iH.length; i++) {
			iH[i] = 0;
		}

		for (int i = 0; i < size; i++) {
			iH[array[i] - minVal]++;
		}

		int i = 0;
		double count = 0;
		double ans = 0;

		if (size != 0) {
			while (count < (size / 2.0)) {
				count += iH[i++];
			}

			if ((size & 1) == 0) {
				if (count == (size / 2)) {
					int j = i;

					while (count < (1 + size / 2)) {
						count += iH[j];
						j++;
					}

					ans = ((i + j) / 2.0 - 1.0 + minVal);
				} else {
					ans = (double) ((i - 1) + minVal);
				}
			} else {
				ans = (double) ((i - 1) + minVal);
			}
		}

		return ans;
	}

}
