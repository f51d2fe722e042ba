package com.fenvonor.dicomTk.util;

/**
 * Stellt ein Histogram einer Pixelverteilung dar.
 * 
 */

public class Histogram {

private int shift = 0;
private int[] values = null;

public Histogram(int minValue, int maxValue) {
	values = new int[maxValue - minValue + 1];
	shift = -minValue;
}

/**
 * The array is kept as given unless trim replaces it, which it does only when an end bin is zero.
 */
public Histogram(int[] values,int shift) {
	this.values = values;
	this.shift = shift;
	trim();
}

public int[] getBins() {
	return values;
}

public int getLowestIndex() {
	return -shift;
}

public int getHighestIndex() {
	return values.length - shift - 1;
}

/**
 * Index is a pixel value, not an array index. Returns -1 outside the range, which tells it apart
 * from an empty bin.
 */
public int getValue(int index) {
	if (index + shift >= 0 && index + shift < values.length)
		return values[index + shift];
	else
		return -1;
}

public int nextNonZero(int index) {
	return findNonZero(index, true);
}

/**
 * If no non-zero bin is found, the result is one step past the range, either getHighestIndex()+1
 * or getLowestIndex()-1.
 */
public int findNonZero(int index, boolean search_up) {
	if (index + shift >= 0 && index + shift <= values.length) {
		int height = values.length;
		int k = index + shift;
		if (search_up) {
			while (++k < height) {
				if (values[k] != 0)
					break;
			}
		} else {
			while (--k >= 0) {
				if (values[k] != 0)
					break;
			}
		}
		return k - shift;
	} else
		return index;
}

/**
 * Entfertne die 0-Bereiche am Anfang und am Ende des Histogramm.
 */
public void trim() {
	int width = values.length;
	if (values[0] == 0 || values[width - 1] == 0) {
		int begin = 0;
		int end = width - 1;
		while (begin < width && values[begin++] == 0)
				;
		begin--;
		while (end >= 0 && values[end--] == 0)
				;
		end++;
		if (begin > end)
			return;
		int newSize = end - begin + 1;
		int[] trimmedValues = new int[newSize];
		for (int i = 0; i < newSize; i++) {
			trimmedValues[i] = values[i + begin];
		}
		values = trimmedValues;
		trimmedValues = null;
		// Lowering shift by the leading zero bins keeps pixel values on the same bins. Example:
		// [0,0,5,3,0] with shift 2 becomes [5,3] with shift 0, and value 0 still maps to 5.
		shift = shift - begin;
	}
}

/**
 * Bestimme die Grauwerte betroffen von einem Window-Vorschlag.
 * 
 * @param lowerValue
 *            Prozentsatz der Pixel fuer die untere Grenze.
 * @param upperValue
 *            Prozentsatz der Pixel fuer die obere Grenze.
 * @param pixCount
 *            Pixel Anzahl.
 * @param useDiffApproach
 *            Flag, um den ersten und letzten Bin auszulassen.
 * @return PixelRange
 */
public PixelRange computeWindowBounds(double lowerValue, double upperValue, int pixCount, boolean useDiffApproach) {
	int hLower = 0;
	int hUpper = values.length - 1;
	if (useDiffApproach) {
		// Randbins ueberspringen
		hLower++;
		hUpper--;
	}
	// Example: pixCount 1000 and lowerValue 5 give a budget of 50. Bins are skipped from the low
	// end until their sum would exceed 50. A single bin above 50 stops the loop at once.
	double scaleFactor = lowerValue / 100.;
	int rangeLower = (int) (pixCount * scaleFactor);
	int tmp = 0;
	while (tmp < rangeLower && values[hLower] <= rangeLower) {
		tmp += values[hLower];
		if (tmp > rangeLower) {
			break;
		}
		hLower++;
	}
	// Vom Ende des Histogramms.
	scaleFactor = upperValue / 100.;
	rangeLower = (int) (pixCount * scaleFactor);
	tmp = 0;
	// The upper search never crosses the lower bound.
	while (tmp < rangeLower && values[hUpper] <= rangeLower && hUpper > hLower) {
		tmp += values[hUpper];
		if (tmp > rangeLower) {
			break;
		}
		hUpper--;
	}
	return new PixelRange(hLower - shift, hUpper - shift);
}

/**
 * Takes a raw array index, not a pixel value. The inverse mode counts from the top bin.
 */
public int getBin(int index, boolean useInverseImage) {
	if (useInverseImage)
		return values[values.length - 1 - index];
	else
		return values[index];
}

/**
 * Clear the histogrma.
 */
public void clear() {
	values = null;
}

public String toString() {
	StringBuffer buffer = new StringBuffer("Histogramm: shift: " + shift);
	if (values == null) {
		return buffer.toString();
	}
	for (int i = 0; i < values.length; i++) {
		buffer.append(i + ": " + values[i] + ", ");
	}
	return buffer.toString();
}
}
