package com.fenvonor.jiveX.tools.math;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * <p/>
 * This class can be used in order to estimate polynomial functions for a set of values and evaluate these functions
 * afterwards.
 * <br/>
 * A polynomial of degree <i>N</i> has a form of f(x) = SUM<sub>i=0</sub><sup>N</sup> a<sub>i</sub> * x<sup>i</sup>;
 * hence, the polynomial function can be described by the coefficients a<sub>0</sub>,...,a<sub>N</sub>.
 * The advantage of polynomial functions is that these functions are, on the one hand, flexible enough to model complex
 * data and, on the other hand, easy to use for calculations due to being only sums/differences and multiplications.
 * The factory builds upon class PolynomialRegression.
 */
public class PolynomialRegressionFactory {

    // Logger
    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.tools.math");

    /**
     * Estimates optimal polynomial coefficients for the given data that defines the complete data set
     *
     * @param values           Data values.
     * @param polynomialDegree Polynomial degree of estimation.
     * @return An instance of PolynomialRegressionContainer that holds the coefficients and information about the interval used for interpolation.
     */
    public static PolynomialRegressionContainer createInstance(double[] values, int polynomialDegree) {
        // Null or empty input is logged and yields null rather than an exception.
        if (values == null || values.length == 0) {
            LOGGER.error("Invalid input values for polynomial regression.");
            return null;
        }

        return createInstance(values, 0, values.length - 1, polynomialDegree);
    }

    /**
     * Estimates optimal polynomial coefficients for the given data. The center of the given interval will be the center of the polynom.
     *
     * @param values           Data. Valid indices range from 0 to values.length-1.
     * @param intervalStart    Start index of values used for the estimation of the coefficients.
     * @param intervalEnd      End index of values used for the estimation of the coefficients.
     * @param polynomialDegree Polynomial degree of estimation.
     * @return An instance of PolynomialRegressionContainer that holds the coefficients and information about the interval used for interpolation.
     */
    static PolynomialRegressionContainer createInstance(double[] values, double intervalStart, double intervalEnd, int polynomialDegree) {
        // Calculate interval
        double intervalCenter = (intervalStart + intervalEnd) * 0.5;
        // Start and end are reordered so that start <= end. A reversed pair (end < start) becomes
        // [end, start], and the flag records the swap for the caller.
        double intervalSize = Math.abs(intervalStart - intervalEnd);
        double intervalStartNew = intervalStart;
        double intervalEndNew = intervalStart + intervalSize;
        boolean areIntervalIndicesSwapped = intervalCenter < intervalStart;
        if (areIntervalIndicesSwapped) {
            intervalStartNew = intervalStart - intervalSize;
            intervalEndNew = intervalStart;
        }
        intervalStart = intervalStartNew;
        intervalEnd = intervalEndNew;

        // Limit interval values
        intervalStart = Math.max(0, Math.min(intervalStart, values.length - 1));
        intervalEnd = Math.max(0, Math.min(intervalEnd, values.length - 1));

        // Truncate to integer indices
        int intStart = (int) intervalStart;
        int intEnd = (int) intervalEnd;

        // Create position and data vectors which will be used for estimating the coefficients
        int intSize = intEnd - intStart + 1;
        // The center is relative to intStart. For example, intStart = 3 and intEnd = 8 give
        // floor(5.5) - 3 = 2, so the positions run from -2 to 3. Centering keeps the powers in the
        // design matrix small.
        int intCenter = (int) Math.floor((intStart + intEnd) * 0.5) - intStart;
        Vector positions = createCenteredPositionsVector(intSize, intCenter);
        Vector data = createDataVector(values, intStart, intEnd);

        // Estimate coefficients
        PolynomialRegression pr = new PolynomialRegression(positions, polynomialDegree);
        // The coefficients describe the polynomial in centered positions, so evaluation must use x
        // relative to the center rather than raw indices.
        Vector coefficients = pr.solveForCoefficients(data);

        // Create and fill object that will be returned
        PolynomialRegressionContainer container = new PolynomialRegressionContainer();
        container.polynomialDegree = polynomialDegree;
        container.coefficients = coefficients;
        container.positions = positions;
        container.intervalStart = intStart;
        container.intervalEnd = intEnd;
        container.haveStartAndEndBeenSwapped = areIntervalIndicesSwapped;
        return container;
    }

    /**
     * Generally, the data vector contains all data that is measured at positions [0, ..., data.length-1]. However, if start and end indices are provided, the data vector will only have the data between intStart and intEnd. Thus, the first row of the data vector will contain data point data[intStart] and the last row (data.getNumberOfRows()-1) will contain data[intEnd].
     *
     * @param data     All data points that are measured at positions [0, ..., data.length-1]
     * @param intStart Index of first data point to be used.
     * @param intEnd   Index of last data point to be used.
     * @return A vector containing the data values from [intStart, intEnd].
     */
    static Vector createDataVector(double[] data, int intStart, int intEnd) {
        // intEnd must not be below intStart. Both ends are included, so row 0 holds
        // data[intStart].
        Vector d = new Vector(intEnd - intStart + 1);
        for (int i = 0; i < d.getNumberOfRows(); i++) {
            d.set(data[intStart + i], i);
        }
        return d;
    }

    /**
     * @param length Number of data points, mainly given by intSize = intEnd - intStart + 1.
     * @param center Location of center; might be a non-integer value if a data point that is not part of the data can be considered to be the center.
     * @return A vector that represents the positions of all data point coordinates relative to the given polynom's center. Thus, it will look like this: [-center; -(center-1); ... ; 0 ; ... ; (length - center - 2); (length - center - 1)]. This vector is used for creating the design matrix of the polynomial regression.
     */
    static Vector createCenteredPositionsVector(int length, double center) {
        // For example, length 5 with center 2 gives [-2, -1, 0, 1, 2].
        Vector positions = new Vector(length);
        for (int i = 0; i < length; i++) {
            double diffToCenter = i - center;
            positions.set(diffToCenter, i);
        }
        return positions;
    }
}
