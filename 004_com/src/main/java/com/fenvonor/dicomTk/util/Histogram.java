package com.fenvonor.dicomTk.util;

/**
 * The Histogram class is a container class for a array of integer values, where the index represents a color value in a image, and the array
 * content at this index, is the number of occours of this vlaue in the image.
 *
 */
public class Histogram {

    /**
     * Array index = pixel value + shift, so the value range runs from -shift to bins.length -
     * shift - 1. For example, shift 10 with 5 bins covers -10 to -6.
     */
    private int shift = 0;
    private int[] bins = null;

    /**
     * Creates a histogram class
     *
     * @param iMinValue   the minimum value in the image on which this histogram will created
     * @param iMaxValue   the maximum value in the image on which this histogram will created
     */
    public Histogram(int iMinValue, int iMaxValue) {
        // iMaxValue - iMinValue + 1 must not be negative.
        bins = new int[iMaxValue - iMinValue + 1];
        shift = -iMinValue;
    }

    /**
     * Creates a histogram through filled bins, where leading and trailing zeros will be removed
     *
     * @param iHisto a histogram bins array, where leading and trailing zeros will be removed
     * @param iShift the value for shifting, since the first entry has not an index equal 0
     */
    public Histogram(int[] iHisto, int iShift) {
        // The array is kept rather than copied, and trimZeros may replace it with a shorter one.
        bins = iHisto;
        shift = iShift;
        trimZeros();
    }

    /**
     * Returns the bin array
     *
     * @return the bin array
     */
    public int[] getBins() {
        return bins;
    }

    /**
     * Returns the minimum value in the coded image
     *
     * @return the minimum value in the coded image
     */
    public int getMinIndex() {
        return -shift;
    }

    /**
     * Returns the maximum value in the coded image
     *
     * @return the maximum value in the coded image
     */
    public int getMaxIndex() {
        return bins.length - shift - 1;
    }

    /**
     * Returns the number of occurrences of a uncoded pixel value
     * <p>
     * Note the difference between the "array index" value and the "gray scale value". While the index represents the coded array value without the
     * shift (i.e. the value in the image, also called the gray scale value), the iIndex without shift represents the index in the array.
     *
     * @param iIndex array index of a pixel value in the coded image (i.e. the gray scale value), without shift
     * @return the number of occurrences of a uncoded pixel value, or -1 if the index is out of range
     */
    public int getValueAt(int iIndex) {
        // -1 marks a value outside the range, which keeps it distinct from a count of 0.
        if ((iIndex + shift >= 0) && (iIndex + shift < bins.length)) {
            return bins[iIndex + shift];
        } else {
            return -1;
        }

    }

    /**
     * Returns the next uncoded pixel value index with a value greater than zero
     * <p>
     * Note the difference between the "array index" value and the "gray scale value". While the index represents the coded array value without the
     * shift (i.e. the value in the image, also called the gray scale value), the iIndex without shift represents the index in the array.
     *
     * @param iStartIndex array index of a pixel value in the coded image (i.e. the gray scale value), without shift
     * @return the next index with a non zero value
     */
    public int findNextNonZero(int iStartIndex) {
        return findNonZeroIndex(iStartIndex, true);
    }

    /**
     * Returns the next uncoded pixel value index with a value greater than zero
     * <p>
     * Note the difference between the "array index" value and the "gray scale value". While the index represents the coded array value without the
     * shift (i.e. the value in the image, also called the gray scale value), the iIndex without shift represents the index in the array.
     *
     * @param iStartIndex array index of a pixel value in the coded image (i.e. the gray scale value), without shift
     * @param iForward    If true, searches forward, otherwise backward
     * @return the next index with a non zero value
     */
    public int findNonZeroIndex(int iStartIndex, boolean iForward) {

        // The start bin itself is never examined, and a start one past the last bin is accepted.
        // If no non-zero bin is found, the result is one past the range end going forward or one
        // before its start going back. An out-of-range start is returned unchanged.
        if ((iStartIndex + shift >= 0) && (iStartIndex + shift <= bins.length)) {
            int maxIndex = bins.length;
            int startPos = iStartIndex + shift;
            if (iForward) {
                while (++startPos < maxIndex && bins[startPos] == 0)
                    ;
            } else {
                while (--startPos >= 0 && bins[startPos] == 0)
                    ;
            }

            // New index is startPos.
            return startPos - shift;
        } else {
            return iStartIndex;
        }
    }

    /**
     * Trims the leading and trailing zeros in the Histogram.
     */
    public void trimZeros() {
        // Expects a non-empty array with at least one non-zero bin.
        int numPixels = bins.length;

        if (bins[0] == 0 || bins[numPixels - 1] == 0) {
            int lower = 0;
            int upper = numPixels - 1;

            // elimina top e il tail dell'istogramma, ma con qualche controllo
            // sulla weather c'e' realmente da buttare qualcosa...
            while (lower < numPixels && bins[lower++] == 0) ;
            // The scans post-increment past the first non-zero bin, so these steps move back onto
            // it. For [0,0,5,3,0] this gives lower 2, upper 3 and new bins [5,3].
            lower--;

            while (upper >= 0 && bins[upper--] == 0) ;
            upper++;
            if (lower > upper)
                return;

            int[] newHisto = new int[upper - lower + 1];
            for (int i = 0; i < newHisto.length; i++) {
                newHisto[i] = bins[i + lower];
            }
            bins = newHisto;
            // Lowering shift by the trimmed count keeps every bin's pixel value: old index i and
            // new index i - lower both map to i - shift.
            shift = shift - lower;
        }
    } // end trimZeros

    /**
     * Computes the pixel range representing the given percentage values of the gray values histogramm
     *
     * @param iThreshold1  the bottom percentage, where values should be cut off
     * @param iThreshold2  the top percentage, where values should be cut off
     * @param iTotalPixels the total number of pixels in the image
     * @param iSkipZero    if true, the first and the last bin are skipped
     * @return the pixel range corresponding to a percentage of the histogramm
     */
    public PixelRange computeRange(double iThreshold1, double iThreshold2, int iTotalPixels, boolean iSkipZero) {

        // Thresholds are percentages of iTotalPixels, cut to whole pixels, so 2.5 of 1000 gives
        // 25. Each side drops edge bins while their running sum stays at or below the cutoff, and
        // a single bin above it stops the scan. For bins [10,20,30], 60 pixels and 20%, the cutoff
        // is 12, so bin 0 is dropped and floor becomes 1. The result is in pixel values.
        int floor = 0;
        int ceil = bins.length - 1;


        if (iSkipZero) { // skip the first and the last bin
            floor++;
            ceil--;
        }

        // floor
        int currLow = 0;
        int cutoffLow = (int) ((double) iTotalPixels * (iThreshold1 / 100D));
        while ((currLow < cutoffLow) && (bins[floor] <= cutoffLow)) {
            currLow += bins[floor];

            if (currLow > cutoffLow) {
                break;
            } // end if
            floor++;
        } // end while

        // ceil
        int currHigh = 0;
        int cutoffHigh = (int) ((double) iTotalPixels * (iThreshold2 / 100D));
        // ceil > floor keeps the top scan from passing the bottom bound.
        while ((currHigh < cutoffHigh) && (bins[ceil] <= cutoffHigh) && (ceil > floor)) {
            currHigh += bins[ceil];

            if (currHigh > cutoffHigh) {
                break;
            } // end if
            ceil--;
        } // end while

        // apply shift
        floor -= shift;
        ceil -= shift;

        return new PixelRange(floor, ceil);

    } // end computeRange

    /**
     * Returns the bin at a given index
     *
     * @param iIndex   index of the bin
     * @param iInverse if true, the index is counted from the end of the bin array
     * @return the bin at a given index
     */
    public int getBin(int iIndex, boolean iInverse) {
        // Raw array positions; the shift is not applied here.
        if (iInverse) {
            return bins[bins.length - 1 - iIndex];
        }
        return bins[iIndex];
    }

    // releases the bin array
    public void clearData() {
        // Afterwards only toString works, since the other methods dereference bins.
        bins = null;

    } // end clearData

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("Histogramm: shift: " + shift);
        if (bins == null) {
            return buffer.toString();
        }
        for (int i = 0; i < bins.length; i++) {
            buffer.append(i + ": " + bins[i] + ", ");
        }
        return buffer.toString();
    }
} // end Histogram
