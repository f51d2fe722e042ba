/*
 * Supplies a four-tap, two-lobe Lanczos weighting to the interpolation scheme inherited from the
 * bicubic transformable interpolator. Kernel values are precomputed once into a table covering −2
 * to 2 in steps of 0.01, then looked up by truncating the argument to its table step. The main
 * method builds the table and logs its entries and sample lookups.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;

import java.text.DecimalFormat;

public class InterpolatorLanczosTransformable extends InterpolatorBicubicTransformable {
	/**
	 * 100 table steps per unit argument give 401 entries over [−2, 2], counting both ends.
	 */
	private static final int NUMBER_OF_ALPHA_REGIONS_PER_UNIT_SECTION = 100;

	/**
	 * Alpha values from -2 to 2
	 */
	private double[] alphas;
	private double alphaInc;

	@Override
	public InterpolationMode getInterpolatorType() {
		return InterpolationMode.LANCZOS_TRANSFORM;
	}

	@Override
	protected void prepareInterpolator(Object source) {
		super.prepareInterpolator(source);
		// The table is built only on the first call and reused for every later source.
		if (alphas == null) {
			final int numberOfAlphas = NUMBER_OF_ALPHA_REGIONS_PER_UNIT_SECTION * 4 + 1;
			alphas = new double[numberOfAlphas];
			alphaInc = 1.0 / NUMBER_OF_ALPHA_REGIONS_PER_UNIT_SECTION;
			for (int i = 0; i < alphas.length; i++) {
				// Entry i holds the kernel at −2 + i·0.01, so entry 200 sits near 0.
				final double alpha = -2.0 + i * alphaInc;
				alphas[i] = evaluateFunction(alpha);
			}
		}
	}

	/**
	 * Two-lobe Lanczos kernel, 2·sin(πx)·sin(πx/2)/(πx)², with 1 at the origin. It is 0 outside
	 * [−2, 2), including x = 2 itself.
	 */
	double evaluateFunction(double alpha) {
		if (Double.compare(alpha, 0.0) == 0) {
			return 1.0;
		} else if (alpha >= -2.0 && alpha < 2.0) {

			final double xPi = alpha * Math.PI;
			final double xPi2 = xPi * xPi;
			final double p = 2 * Math.sin(xPi) * Math.sin(xPi * 0.5);
			return p / xPi2;
		}
		return 0;
	}

	/**
	 * The four arguments are the sample offsets as seen from alpha. For alpha between 0 and 1 they
	 * span −2 to 2, the range the table covers.
	 */
	@Override
	protected double interpolate(final double sample0, final double sample1, final double sample2, final double sample3, final double alpha) {

		/*
		 * Four-tap Lanczos (a = 2) weighting, normalized by the sum of the weights
		 */

		final double f0 = evaluateFunctionCached(alpha + 1);
		final double f1 = evaluateFunctionCached(alpha);
		final double f2 = evaluateFunctionCached(alpha - 1);
		final double f3 = evaluateFunctionCached(alpha - 2);

		final double term0 = sample0 * f0;
		final double term1 = sample1 * f1;
		final double term2 = sample2 * f2;
		final double term3 = sample3 * f3;

		// Dividing by the weight total keeps flat input flat, even though the tabulated weights
		// need not sum to 1.
		return (term0 + term1 + term2 + term3) / (f0 + f1 + f2 + f3);
	}

	/**
	 * Shifts alpha into [0, 4] and floors to a table step, so values are not interpolated between
	 * steps. The lookup is only valid after prepareInterpolator has built the table.
	 */
	protected double evaluateFunctionCached(final double alpha) {
		final double alphaOffset = alpha + 2;
		final int nearestAlphaStep = (int) Math.floor(alphaOffset / alphaInc);
		return alphas[nearestAlphaStep];
	}

	public static void main(String[] args) {
		InterpolatorLanczosTransformable ilt = new InterpolatorLanczosTransformable();
		// An empty array is passed only to trigger table construction through prepareInterpolator.
		ilt.prepareInterpolator(new double[0]);
		DecimalFormat format = new DecimalFormat("000");
		DecimalFormat format2 = new DecimalFormat("#0.000");
		LOGGER.setLevel(1);
		LOGGER.debug("Inc = " + ilt.alphaInc);
		for (int i = 0; i < ilt.alphas.length; i++) {
			String index = format.format(i);
			double inc = -2.0d + i * ilt.alphaInc;
			String incr = format2.format(inc);
			double alpha = ilt.alphas[i];
			String alph = format2.format(alpha);
			LOGGER.debug(index + "(" + incr + ") = " + alph);
		}
		LOGGER.debug("Alpha tests:");
		// The probes include both ends of the range and values between table steps, to show the
		// truncating lookup.
		printAlpha(ilt, -2.0);
		printAlpha(ilt, -1.23);
		printAlpha(ilt, -1.5);
		printAlpha(ilt, -1.0);
		printAlpha(ilt, -0.8);
		printAlpha(ilt, -0.77);
		printAlpha(ilt, 0.0);
		printAlpha(ilt, +0.3);
		printAlpha(ilt, +0.66);
		printAlpha(ilt, +1.0);
		printAlpha(ilt, +1.111);
		printAlpha(ilt, +1.7);
		printAlpha(ilt, +2.0);
	}

	private static void printAlpha(InterpolatorLanczosTransformable ilt, double a) {
		DecimalFormat format2 = new DecimalFormat("#0.000");
		LOGGER.debug("Alpha for " + format2.format(a) + " = " + format2.format(ilt.evaluateFunctionCached(a)));
	}
}
