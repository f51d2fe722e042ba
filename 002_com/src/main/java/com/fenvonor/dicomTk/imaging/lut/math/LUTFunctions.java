package com.fenvonor.dicomTk.imaging.lut.math;

/**
 * Natural cubic spline through given knots: {@link #splineFunction} computes the second
 * derivatives at the knots, {@link #diCubicSplineInterpolation} evaluates the spline.
 */
public final class LUTFunctions
{
	private LUTFunctions()
	{
	}

	/**
	 * Computes the second derivatives of the natural cubic spline (zero second derivative at both
	 * ends) through the knots (x[i], y[i]).
	 * @param x the knot positions, strictly increasing
	 * @param y the knot values
	 * @return the second derivatives at the knots
	 */
	public static double[] splineFunction(double[] x, double[] y)
	{
		int n = x.length;
		double[] y2 = new double[n];
		double[] u = new double[n];
		for (int i = 1; i < n - 1; i++)
		{
			double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
			double p = sig * y2[i - 1] + 2.0;
			y2[i] = (sig - 1.0) / p;
			u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
			u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
		}
		y2[n - 1] = 0.0;
		for (int k = n - 2; k >= 0; k--)
		{
			y2[k] = y2[k] * y2[k + 1] + u[k];
		}
		return y2;
	}

	/**
	 * Evaluates the cubic spline at the given positions; positions outside the knots use the
	 * first or last interval.
	 * @param x the knot positions, strictly increasing
	 * @param y the knot values
	 * @param y2 the second derivatives from {@link #splineFunction}
	 * @param xs the positions to evaluate
	 * @return the spline values at xs
	 */
	public static double[] diCubicSplineInterpolation(double[] x, double[] y, double[] y2, double[] xs)
	{
		int n = x.length;
		double[] result = new double[xs.length];
		for (int j = 0; j < xs.length; j++)
		{
			int lo = 0;
			int hi = n - 1;
			while (hi - lo > 1)
			{
				int k = (hi + lo) >> 1;
				if (x[k] > xs[j])
				{
					hi = k;
				}
				else
				{
					lo = k;
				}
			}
			double h = x[hi] - x[lo];
			double a = (x[hi] - xs[j]) / h;
			double b = (xs[j] - x[lo]) / h;
			result[j] = a * y[lo] + b * y[hi] + ((a * a * a - a) * y2[lo] + (b * b * b - b) * y2[hi]) * (h * h) / 6.0;
		}
		return result;
	}
}
