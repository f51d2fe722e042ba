package com.fenvonor.jiveX.tools.math;

/**
 * This class can be used in order to estimate polynomial functions for a set of values and evaluate these functions
 * afterwards.
 * <br/>
 * A polynomial of degree <i>N</i> has a form of f(x) = SUM<sub>i=0</sub><sup>N</sup> a<sub>i</sub> * x<sup>i</sup>;
 * hence, the polynomial function can be described by the coefficients a<sub>0</sub>,...,a<sub>N</sub>.
 * The advantage of polynomial functions is that these functions are, on the one hand, flexible enough to model complex
 * data and, on the other hand, easy to use for calculations due to being only sums/differences and multiplications.
 */
public class PolynomialRegression {
	protected Matrix designMatrix;
	protected int polynomialDegree;

	/**
	 * @param positions Array containing the position of each data point.
	 * @param polynomialDegree Polynomial degree of estimation.
	 */
	public PolynomialRegression(double[] positions, int polynomialDegree) {
		this(new Vector(positions), polynomialDegree);
	}

	/**
	 * @param positions Column vector containing the position of each data point.
	 * @param polynomialDegree Polynomial degree of estimation.
	 */
	public PolynomialRegression(Vector positions, int polynomialDegree) {
		this.polynomialDegree = polynomialDegree;

		createDesignMatrix(positions, polynomialDegree);
	}

	/**
	 * Row i of the design matrix is [x_i^0, x_i^1, ..., x_i^N], so it has polynomialDegree+1
	 * columns. For example, x_i = 2 with N = 2 gives [1, 2, 4]. Math.pow(0, 0) is 1, so column 0
	 * is all ones even at position 0.
	 */
	protected void createDesignMatrix(Vector positions, int polynomialDegree) {
		designMatrix = new Matrix(positions.getNumberOfRows(), polynomialDegree+1);
		for (int i=0; i<designMatrix.getNumberOfRows(); i++) {
			double x_i = positions.get(i);
			for (int j=0; j<designMatrix.getNumberOfColumns(); j++) {
				double x_ij = Math.pow(x_i, j);
				designMatrix.set(x_ij, i, j);
			}
		}
	}

	/**
	 * @param data Data vector, in which the i-th row corresponds to the data point measured at the i-th position.
	 * @return The estimated coefficients, a[0], ..., a[polynomialDegree] for the existing polynomialDegree, i.e. as many as needed to completely describe this polynomial.
	 */
	public Vector solveForCoefficients(Vector data) {
		// This is the least-squares fit through the normal equations (A^T A) a = A^T f. The data
		// must have one row per position, and A^T A is singular when there are fewer than
		// polynomialDegree+1 distinct positions.
		Matrix A = designMatrix;
		Matrix A_t = A.transpose();
		Matrix A_tA = A_t.multiplyRight(A);
		Vector f = data;
		Vector A_tf = A_t.multiplyVectorRight(f);
		Vector a = A_tA.solveLinearEquationSystem(A_tf);
		return a;
	}

	/**
	 * Not available.
	 *
	 * @throws RuntimeException always; this method has been deliberately deactivated as it has not been tested.
	 */
	public Matrix estimateCoefficientMatrix() {
		throw new RuntimeException("This method has been deliberately deactivated, as it has not been tested.");
	}

	/**
	 * @param coefficients Coefficients, a[0], ..., a[polynomialDegree]
	 * @param polynomialDegree The degree for the respective polynomial as defined by its coefficients.
	 * @param x Location where the polynomial's value shall be determined.
	 * @return The polynomial's value at position x or NaN if no coefficients are given or the degree is negative.
	 */
	public static double evaluatePolynomialAt(int polynomialDegree, Vector coefficients, double x) {
		if (coefficients == null || coefficients.getNumberOfRows() <= 0 || polynomialDegree < 0) {
			return Double.NaN;
		}

		double sum = 0;
		// The guard only rejects empty coefficients, so the vector must hold at least
		// polynomialDegree+1 rows.
		for (int i=0; i<=polynomialDegree; i++) {
			double a = Math.pow(x, i);
			sum += coefficients.get(i) * a;
		}
		return sum;
	}

	/**
	 * @param polynomialDegree The degree for the respective polynomial as defined by its coefficients.
	 * @param coefficients Coefficients, a[0], ..., a[polynomialDegree]
	 * @param x Location where the polynomial's value shall be determined.
	 * @param derivativeOrder The order of derivation of the polynomial.
	 *
	 * @return The polynomial's derivative's value at position x or NaN if no coefficients are given, the derivative order is negative or the derivative order exceeds the degree.
	 */
	public static double evaluatePolynomialDerivativeAt(int polynomialDegree, Vector coefficients, double x, int derivativeOrder) {
		if (coefficients == null || coefficients.getNumberOfRows() <= 0 || polynomialDegree < derivativeOrder || derivativeOrder < 0) {
			return Double.NaN;
		}

		double sum = 0;
		int l = derivativeOrder;
		// Terms with i < l vanish after l derivatives, so the sum starts at i = l.
		for (int i=l; i<=polynomialDegree; i++) {
			double product = 1;
			// The product is the falling factorial i*(i-1)*...*(i-l+1). For example, i = 3 and l =
			// 2 gives 6, so the term is 6*a_3*x. With l = 0 the product stays 1 and the result
			// equals evaluatePolynomialAt.
			for (int m=i, j=0; j<l; m--, j++) {
				product *= m;
			}
			double x_imL = Math.pow(x, i-l);
			double a_i = coefficients.get(i);
			sum += product * a_i * x_imL;
		}
		return sum;
	}
}
