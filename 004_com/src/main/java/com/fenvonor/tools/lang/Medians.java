package com.fenvonor.tools.lang;

/**
 * This class contains a collection of static helper methods for medians,
 * currently works for {@code double[]}.
 * 
 */

public abstract class Medians {

    // Returns the median of the given value(s), zero if there are no values.
    public static double median(double[] values) {
        // Takes the middle element or elements as given and does not sort. Sorted {1, 3, 5, 7}
        // gives 4.0.
        if (values.length == 0)
            return 0.0d;

        return (values.length % 2 == 0
        ? (values[values.length / 2 - 1] + values[values.length / 2]) / 2
        : values[values.length / 2]);
    }

}
