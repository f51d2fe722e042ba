/*
 * Numeric helpers: the median of a double array and an inclusive int range test.
 */
package com.fenvonor.tools.lang;

public abstract class MathTool {

    public static double median(double[] doubleArray) {
        if (doubleArray.length == 0) {
            return 0;
        }
        // Elements are taken in their given order, without sorting; for {1, 3, 5, 7},
        // middleElement 2 gives (3 + 5) / 2 = 4.
        int middleElement = doubleArray.length / 2;
        if (doubleArray.length % 2 == 0) {
            // Even number of elements
            double d1 = doubleArray[middleElement - 1];
            double d2 = doubleArray[middleElement];
            return (d1 + d2) / 2;
        } else {
            // Odd number of elements
            return doubleArray[middleElement];
        }
    }

    public static boolean inRange(int value, int min, int max) {
        return (value >= min && value <= max);
    }
}
