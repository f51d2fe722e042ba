/*
 * Carries one fit's degree, coefficients, centered positions and clamped index interval.
 */
package com.fenvonor.jiveX.tools.math;

class PolynomialRegressionContainer {
	public int polynomialDegree;
	public Vector coefficients;
	public Vector positions;
	public int intervalStart;
	public int intervalEnd;
	public boolean haveStartAndEndBeenSwapped;
}
