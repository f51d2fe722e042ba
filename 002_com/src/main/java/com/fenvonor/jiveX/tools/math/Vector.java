package com.fenvonor.jiveX.tools.math;

/**
 * Column vector.
 */
public class Vector extends Matrix {
	/**
	 * A Vector is a single-column Matrix. get(i) and set(value, i) address column 0.
	 */
	public Vector(int rows) {
		super(rows, 1);
	}

	/**
	 * The values are copied one by one, so later changes to the source do not show here.
	 */
	public Vector(Vector data) {
		this(data.getNumberOfRows());
		for (int i=0; i<rows; i++) {
			set(data.get(i), i);
		}
	}

	/**
	 * Creates the matrix representation of the given row vector.
	 *
	 * @param positions The data, where positions[i] corresponds to the i-th row of the vector.
	 */
	public Vector(double[] positions) {
		this(positions.length);
		for (int i=0; i<rows; i++) {
			set(positions[i], i);
		}
	}

	/**
	 * @return The value that is contained at the i-th row.
	 */
	public double get(int i) {
		return get(i, 0);
	}

	/**
	 * Sets the value for the i-th row.
	 */
	public void set(double value, int i) {
		set(value, i, 0);
	}

	/**
	 * Sets values. If number of input values does not fit the vector row count, no values will be set.
	 */
	public void set(double[] values) {
		// A null or wrongly sized array leaves every existing value unchanged and only logs a
		// warning.
		if (values != null && values.length == rows) {
			for (int i=0; i<rows; i++) {
				set(values[i], i);
			}
		}
		else {
			LOGGER.warn("Cannot set vector values: input values are invalid or of different size.");
		}
	}

	/**
	 * @return All values.
	 */
	public double[] get() {
		double[] values = new double[rows];
		for (int i=0; i<rows; i++) {
			values[i] = get(i);
		}
		return values;
	}

	/**
	 * Creates and returns a new vector that contains the values of the first column of the given matrix.
	 */
	public static Vector fromMatrix(Matrix matrix) {
		// A null or empty matrix yields null. Otherwise only column 0 is copied into a new vector.
		if (matrix == null || matrix.getNumberOfRows() <= 0 || matrix.getNumberOfColumns() <= 0) {
			return null;
		}

		return new Vector(matrix.getColumn(0));
	}

	/**
	 * @return The dot product of the current vector with the given vector.
	 */
	public double dot(Vector b) {
		// A null or differently sized vector yields NaN instead of throwing.
		if (b == null || b.getNumberOfRows() != getNumberOfRows()) {
			return Double.NaN;
		}
		double d = 0;
		for (int i=0; i<m.length; i++) {
			d += get(i) * b.get(i);
		}
		return d;
	}
}
