package com.fenvonor.jiveX.tools.linalg;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

/**
 * A simple implementation of a dense matrix with basic linear algebra operations
 */
public class Matrix
{
	/**
	 * Logging facility
	 */
	protected static final Logger logger = LoggerFactory.getInstance("jx.tools.math");

	/** Tolerance for double credibility (anything less than this will be considered zero) **/
	protected static final double TOLERANCE = 1.0e-9;
	/** Constant NaN value to be used whenever necessary computations fail **/
	protected static final double NAN_VALUE = Double.NaN;
	// An index not contained in [0, rows[ and [0, cols[
	protected static final int UNSET_INDEX = -1;

	// The values of this matrix
	protected double[][] data = null;
	// The dimension variables
	protected int rows = UNSET_INDEX;
	protected int cols = UNSET_INDEX;

	/**
	 * Convencience constructor for matrices of given dimension
	 * @param rows the number of rows
	 * @param cols the number of columns
	 */
	public Matrix(int rows, int cols)
	{
		// Negative sizes make the allocation throw NegativeArraySizeException. Zero sizes give an
		// empty matrix whose norm is 0.
		this.rows = rows;
		this.cols = cols;
		this.data = new double[rows][cols];
	}// public Matrix(int rows, int cols)

	public Matrix(Matrix other)
	{
		// This is a deep copy, so later changes to either matrix do not reach the other.
		this(other.getRows(), other.getCols());
		for (int r = 0; r < other.getRows(); ++r)
		{
			for (int c = 0; c < other.getCols(); ++c)
			{
				this.set(other.get(r, c), r, c);
			}// for (int c = 0; c < other.getCols(); ++c)
		}// for (int r = 0; r < other.getRows(); ++r)
	}// public Matrix(Matrix other)

	/**
	 * The method verifies the given row and column indices
	 * @param row the row
	 * @param col the column
	 * @return true if the row and column indices fall within the bounds [0, rows[ and [0, cols[, false otherwise
	 */
	boolean isValidIndex(int row, int col)
	{
		// Used by set() and get(); a matrix with null data rejects every index.
		return ((this.data != null) && Matrix.isInRange(row, this.rows) && Matrix.isInRange(col, this.cols));
	}// boolean isValidIndex(int row, int col)

	/**
	 * A small convenience function to check whether the input value falls within the
	 * range [0, threshold[
	 * @param input the input value
	 * @param threshold the threshold
	 * @return true if input is non-negative and smaller than the threshold, false otherwise
	 */
	public static boolean isInRange(int input, int threshold)
	{
		// The range is half-open. Example: isInRange(3, 3) is false and isInRange(0, 3) is true.
		return ((input >= 0) && (input < threshold));
	}// public static boolean isInRange(int input, int threshold)

	/**
	 * Sets the specified matrix value
	 * @param value the new value
	 * @param row the row
	 * @param col the column
	 */
	public void set(double value, int row, int col)
	{
		// Out-of-range writes are logged and dropped, never thrown, so the matrix stays unchanged.
		if (this.isValidIndex(row, col))
		{
			this.data[row][col] = value;
		}
		else
		{
			Matrix.logger.warn("Cannot set value: input indices " + row + "/" + col + " are invalid.");
		}// if (this.isValidIndex(row, col))
	}// public void set(double value, int row, int col)

	/**
	 * Sets values for the whole matrix at once
	 * @param values the new values (values[i][j] corresponds to this[i][j])
	 */
	public void setValues(double[][] values)
	{
		// Only the first row's length is compared. A shorter later row makes the copy throw
		// ArrayIndexOutOfBoundsException, and a longer one is cut off.
		if ((values == null) || (values.length != this.rows) || (values[0] == null) ||
			(values[0].length != this.cols))
		{
			Matrix.logger.warn("Cannot set matrix values: input values are invalid or of different size.");
			return;
		}// if ((values == null) || (values.length != this.rows) || (values[0] == null) || (values[0].length != this.cols))

		// matrix has same size, assume it's valid
		for (int r = 0; r < this.rows; ++r)
		{
			for (int c = 0; c < this.cols; ++c)
			{
				// manually copy matrix entries to preserve internal array
				this.data[r][c] = values[r][c];
			}// for (int c = 0; c < this.cols; ++c)
		}// for (int r = 0; r < this.rows; ++r)
	}// public void setValues(double[][] values)

	/**
	 * Fill the matrix with the input value
	 * @param value the value which replaces all current matrix entries
	 */
	public void fill(double value)
	{
		for (int r = 0; r < this.rows; ++r)
		{
			for (int c = 0; c < this.cols; ++c)
			{
				this.data[r][c] = value;
			}// for (int c = 0; c < this.cols; ++c)
		}// for (int r = 0; r < this.rows; ++r)
	}// public void fill(double value)

	/**
	 * Sets all diagonal entries to the given value (row == column). The length of the diagonal is determined
	 * by the minimum of the matrix rows and columns.
	 * @param value the value
	 */
	public void setDiagonal(double value)
	{
		// Example: a 2x3 matrix gets data[0][0] and data[1][1] set; every other entry keeps its
		// value.
		final int length = Math.min(this.rows, this.cols);
		for (int i = 0; i < length; ++i)
		{
			this.data[i][i] = value;
		}// for (int i = 0; i < length; ++i)
	}// public void setDiagonal(double value)

	/**
	 * Retrieves a specified matrix value
	 * @param row the row
	 * @param col the column
	 * @return the current value of the specified matrix element, Double.NaN if row or column indices were invalid
	 */
	public double get(int row, int col)
	{
		if (this.isValidIndex(row, col))
		{
			return this.data[row][col];
		}// if (this.isValidIndex(row, col))

		Matrix.logger.warn("Cannot get value: input indices " + row + "/" + col + " are invalid.");
		// Invalid indices yield NaN, which then spreads through any sum that uses it.
		return Matrix.NAN_VALUE;
	}// public double get(int row, int col)

	/**
	 * Returns the number of rows of this matrix
	 * @return the number of rows
	 */
	public int getRows()
	{
		return this.rows;
	}// public int getRows()

	/**
	 * Returns the number of columns of this matrix
	 * @return the number of columns
	 */
	public int getCols()
	{
		return this.cols;
	}// public int getCols()

	/**
	 * Multiplies this matrix with a second one in the way as defined by linear algebra
	 * @param other the other matrix; its number of rows must match this matrix's column number
	 * @return the new matrix containing the result of the multiplication or null if the two dimensions don't match
	 */
	public Matrix multiply(Matrix other)
	{
		// matrix multiplication is only defined if the number of columns in this matrix
		// equals the number of rows in the other matrix
		if (this.getCols() == other.getRows())
		{
			// A null argument throws NullPointerException at the dimension check. Example: 3x2
			// times 2x4 gives a 3x4 product; mismatched sizes return null instead of throwing.
			final int rows = this.getRows();
			final int cols = other.getCols();

			// the new matrix will take the number of rows of this and the number
			// of columns of the other matrix
			final Matrix product = new Matrix(this.getRows(), other.getCols());

			// iterate over the two dimensions of the new matrix
			for (int r = 0; r < rows; ++r)
			{
				for (int c = 0; c < cols; ++c)
				{
					// compute the entry:
					// take the rth row of this matrix
					double sum = 0.0;
					for (int k = 0; k < this.cols; ++k)
					{
						// and multiply vector components with the entries of the (cth) column of
						// the other matrix
						sum += (this.data[r][k] * other.get(k, c));
					}// for (int k = 0; k < this.cols; ++k)

					// set the new value
					product.set(sum, r, c);
				}// for (int c = 0; c < cols; ++c)
			}// for (int r = 0; r < rows; ++r)

			return product;
		}// if (this.getCols() == other.getRows())

		return null;
	}// public Matrix multiply(Matrix other)

	/**
	 * Multiplies this matrix with a vector
	 * @param vector the vector to transform
	 * @return the transformed vector
	 */
	public Vector2 multiply(Vector2 vector)
	{
		// transform the input vector to matrix form (and store it as column vector)
		final Matrix mVector = new Matrix(vector.getRows(), 1);
		for (int i = 0; i < vector.getRows(); ++i)
		{
			mVector.set(vector.component(i), i, 0);
		}// for (int i = 0; i < vector.getRows(); ++i)

		// do the actual multiplication
		final Matrix transformed = this.multiply(mVector);
		// This is null when the vector length differs from the column count.
		if (transformed != null)
		{
			// create a new result vector
			final Vector2 result = new Vector2(transformed.getRows());
			for (int i = 0; i < transformed.getRows(); ++i)
			{
				result.setComponent(transformed.get(i, 0), i);
			}// for (int i = 0; i < transformed.getRows(); ++i)

			return result;
		}
		// else returns null

		return null;
	}// public Vector2 multiply(Vector2 vector)

	/**
	 * Sets the matrix to identity, i.e. diagonal values to 1.0 and all others to 0.0
	 */
	public void setIdentity()
	{
		// Order matters: fill clears every entry first, then the diagonal is set to 1.
		this.fill(0.0);
		this.setDiagonal(1.0);
	}// public void setIdentity()

	/**
	 * @return null if this matrix is not square, the result of the decomposition otherwise: lower(0) and
	 *         upper(1)
	 */
	public Matrix[] luDecompose()
	{
		// check whether the matrix is square
		if (this.rows == this.cols)
		{
			// This has no pivoting, and lower keeps a unit diagonal. A zero pivot gives infinite
			// or NaN factors rather than null. Example: [[4, 3], [6, 3]] gives lower [[1, 0],
			// [1.5, 1]] and upper [[4, 3], [0, -1.5]].
			final int size = this.rows;

			// create a new identity matrix
			final Matrix lower = new Matrix(this.rows, this.cols);
			lower.setIdentity();
			// and a new upper triangle copy
			final Matrix upper = new Matrix(this);

			// decompose it
			for (int k = 0; k < size; ++k)
			{
				for (int i = k + 1; i < size; ++i)
				{
					// get current value of this matrix
					final double currentValue = upper.get(k, k);
					// compute next step
					final double delta = (upper.get(i, k) / currentValue);
					// set the upper triangle matrix to zero...
					upper.set(0.0, i, k);
					// ...and save the factor to the lower triangle's value
					lower.set(delta, i, k);

					// now update (possibly) the remaining values
					for (int j = (k + 1); j < size; ++j)
					{
						// Together with the exact 0.0 written below the pivot, this leaves upper
						// with zeros below the diagonal that isLowerTriangular accepts. Computed
						// values there could carry rounding residue.
						upper.set(upper.get(i, j) - (upper.get(k, j) * delta), i, j);
					}// for (int j = k + 1; j < size; ++j)
				}// for (int i = k + 1; i < size; ++i)
			}// for (int k = 0; k < size; ++k)

			// return the results
			return new Matrix[]
			{lower, upper};
		}// if (this.rows == this.cols)

		// Non-square input gives null.
		return null;
	}// public Matrix[] luDecompose()

	/**
	 * Computes the inverse of the matrix using its LU decomposition
	 * @return the inverse matrix or null if it could not be computed
	 */
	public Matrix inverse()
	{
		// This is null for non-square input or when a substitution rejects its factor. A singular
		// matrix is not detected and gives infinite or NaN entries.
		final int[] permutation = new int[this.rows];
		final Matrix[] result = (this.rows == this.cols) ? this.pivotedLuDecompose(permutation) : null;
		if (result != null)
		{
			final Matrix lower = result[0];
			final Matrix upper = result[1];

			// create matrix to store the results
			final Matrix inverse = new Matrix(this.rows, this.cols);

			// solve system
			for (int i = 0; i < this.cols; ++i)
			{
				// prepare the fixed right hand side (ith column vector of the identity matrix)
				// take the ith column vector of the identity matrix
				final Vector2 ithColumn = new Vector2(this.rows);
				// New vectors start at 0.0, so one set component gives the ith unit vector.
				// Example for [[4, 3], [6, 3]]: column 0 gives y = (1, -1.5), then x = (-0.5, 1),
				// the first column of the inverse.
				ithColumn.setComponent(1.0, i);

				// forward substitution (Gauss elimination)
				final Vector2 forwardSubstitution = lower.forwardSubstitute(Matrix.permute(ithColumn, permutation));
				if (forwardSubstitution == null)
				{
					return null;
				}// if (forwardSubstitution == null)

				// back substitution (Gauss elimination)
				final Vector2 backSubstitution = upper.backSubstitute(forwardSubstitution);
				if (backSubstitution == null)
				{
					return null;
				}// if (backSubstitution == null)

				// insert result vector as column i into the inverse matrix
				inverse.setColumn(backSubstitution, i);
			}// for (int i = 0; i < this.cols; ++i)

			return inverse;
		}
		// else matrix is not square

		return null;
	}// public Matrix inverse()

	/**
	 * Sets the values of the input vector as a given row of this matrix
	 * @param row the vector
	 * @param index the index of the row to set
	 */
	public void setRow(Vector2 row, int index)
	{
		// validate input vector dimension
		if ((row.getRows() == this.cols) && (index >= 0) && (index < this.rows))
		{
			// A mismatched length or index is ignored without a log entry.
			for (int c = 0; c < this.cols; ++c)
			{
				this.data[index][c] = row.component(c);
			}// for (int c = 0; c < this.cols; ++c)
		}// if ((row.getRows() == this.cols) && (index >= 0) && (index < this.rows))
	}// public void setRow(Vector2 row, int index)

	/**
	 * Sets the values of the input vector as a given column of this matrix
	 * @param column the vector
	 * @param index the index of the column to set
	 */
	public void setColumn(Vector2 column, int index)
	{
		// validate input vector dimension
		if ((column.getRows() == this.rows) && (index >= 0) && (index < this.cols))
		{
			// A mismatched length or index is ignored without a log entry.
			for (int r = 0; r < this.rows; ++r)
			{
				this.data[r][index] = column.component(r);
			}// for (int r = 0; r < this.rows; ++r)
		}// if ((column.getRows() == this.rows) && (index >= 0) && (index < this.cols))
	}// public void setColumn(Vector2 column, int index)

	/**
	 * Checks whether this matrix is quadratic and has zero entries only above the diagonal, i.e. non-zero
	 * entries only on the diagonal and lower left half
	 * @return true if the matrix fulfills this condition, false otherwise.
	 */
	public boolean isUpperTriangular()
	{
		// a triangular matrix must be quadratic
		if (this.rows != this.cols)
		{
			// This passes when every entry above the diagonal is exactly zero. forwardSubstitute
			// uses this test to accept the lower factor.
			return false;
		}// if (this.rows != this.cols)

		// and contain zero entries on the upper right hand side of the matrix (excluding the diagonal)
		for (int r = 0; r < this.rows; ++r)
		{
			for (int c = r + 1; c < this.cols; ++c)
			{
				if (!isZero(this.data[r][c]))
				{
					return false;
				}// if (!isZero(this.data[r][c]))
			}// for (int c = r + 1; c < this.cols; ++c)
		}// for (int r = 0; r < this.rows; ++r)

		return true;
	}// public boolean isUpperTriangular()

	private static boolean isZero(final double d)
	{
		// Both 0.0 and -0.0 count as zero here; any rounding residue counts as non-zero.
		return (d == 0.0);
	}// private static boolean isZero(double d)

	/**
	 * Checks whether this matrix is quadratic and has zero entries only below the diagonal, i.e. non-zero
	 * entries only on the diagonal and upper right half
	 * @return true if the matrix fulfills this condition, false otherwise.
	 */
	public boolean isLowerTriangular()
	{
		// a triangular matrix must be quadratic
		if (this.rows != this.cols)
		{
			// This passes when every entry below the diagonal is exactly zero. backSubstitute uses
			// this test to accept the upper factor.
			return false;
		}// if (this.rows != this.cols)

		// and contain zero entries on the lower left hand side of the matrix (excluding the diagonal)
		for (int r = 0; r < this.rows; ++r)
		{
			for (int c = 0; c < r; ++c)
			{
				// check column values before the diagonal in the rth row
				if (!Matrix.isZero(this.data[r][c]))
				{
					return false;
				}// if (!Matrix.isZero(this.data[r][c]))
			}// for (int c = 0; c < r; ++c)
		}// for (int r = 0; r < this.rows; ++r)

		return true;
	}// public boolean isLowerTriangular()

	/**
	 * Solves the system A * x = b by forward processing
	 * @param b the vector on the right hand side of the equation
	 * @return the solution of the equation
	 */
	public Vector2 forwardSubstitute(Vector2 b)
	{
		// check whether this matrix is a lower triangular one (else, this system cannot be solved using forward substitution...)
		if ((!this.isUpperTriangular()) || (this.rows != b.getRows()))
		{
			// This is null for a size mismatch or any nonzero entry above the diagonal. b must not
			// be null.
			return null;
		}// if ((!this.isUpperTriangular()) || (this.rows != b.getRows()))

		// buffer the result
		final Vector2 result = new Vector2(this.rows);
		result.fill(0.0);

		// and solve the system Ax=b
		for (int i = 0; i < this.rows; ++i)
		{
			// Each component uses only those already solved above it. A zero diagonal entry gives
			// an infinite or NaN component instead of null. Example: [[1, 0], [1.5, 1]] and b =
			// (1, 0) give (1, -1.5).
			double value = 0.0;

			for (int j = 0; j < i; ++j)
			{
				// first step: update the (i+1)st dimension with newly calculated results up to the
				// diagonal value in row i
				value += (result.component(j) * this.data[i][j]);
			}// for (int j = 0; j < i; ++j)

			// second step: update with right hand side's current entry
			// and divide by the diagonal entry
			result.setComponent((b.component(i) - value) / this.data[i][i], i);
		}// for (int i = 0; i < this.rows; ++i)

		// return the result
		return result;
	}// public Vector2 forwardSubstitute(Vector2 b)

	/**
	 * Solves the system A * x = b by backward processing
	 * @param b the vector on the right hand side of the equation
	 * @return the solution of the equation
	 */
	public Vector2 backSubstitute(Vector2 b)
	{
		// check whether this matrix is a upper triangular one (else, this system cannot be solved using backward substitution...)
		if ((!this.isLowerTriangular()) || (this.rows != b.getRows()))
		{
			// This is null for a size mismatch or any nonzero entry below the diagonal.
			return null;
		}// if ((!this.isLowerTriangular()) || (this.rows != b.getRows()))

		// buffer the result
		final Vector2 result = new Vector2(this.rows);
		result.fill(0.0);

		// and solve the system Ax=b
		for (int i = this.rows - 1; i >= 0; --i)
		{
			// Components are solved from the last upward. Example: [[4, 3], [0, -1.5]] and b = (1,
			// -1.5) give x1 = 1, then x0 = (1 - 3) / 4 = -0.5.
			double value = 0.0;

			for (int j = this.rows - 1; j > i; --j)
			{
				// sum up the already computed values right of the diagonal, starting with the last column
				value = value + (this.data[i][j] * result.component(j));
			}// for (int j = this.rows - 1; j > i; --j)

			// second step: update with right hand side's current entry
			// and divide by the diagonal entry
			result.setComponent((b.component(i) - value) / this.data[i][i], i);
		}// for (int i = this.rows - 1; i >= 0; --i)

		// return the result
		return result;
	}// public Vector2 backSubstitute(Vector2 b)

	/**
	 * Solves the given equation system, i.e. determines x such that Ax=b
	 * @param b the right hand side
	 * @return the solution vector if an unique one exists, null otherwise
	 */
	public Vector2 solve(Vector2 b)
	{
		// check for valid input vector:
		if ((b == null) || (b.getRows() != this.rows))
		{
			return null;
		}// if ((b == null) || (b.getRows() != this.rows))

		final int[] permutation = new int[this.rows];
		final Matrix[] luDecomp = (this.rows == this.cols) ? this.pivotedLuDecompose(permutation) : null;
		if ((luDecomp == null) || (luDecomp[0] == null) || (luDecomp[1] == null))
		{
			// For square input pivotedLuDecompose never returns null factors, so this check only covers
			// non-square matrices.
			return null;
		}// if ((luDecomp == null) || (luDecomp[0] == null) || (luDecomp[1] == null))

		// first step: solve Ly = b using forward substitution
		final Vector2 y = luDecomp[0].forwardSubstitute(Matrix.permute(b, permutation));
		if (y == null)
		{
			// no solution for Ly = b found (no unique solution for Ax = b exists)
			return null;
		}// if (y == null)

		// second step: solve Ux = y using back substitution
		final Vector2 x = luDecomp[1].backSubstitute(y);

		// return the solution
		return x;
	}// public Vector2 solve(Vector2 b)

	/**
	 * LU decomposition with partial pivoting of a square matrix, so that P A = L U
	 * @param permutation receives at index k the original row index of row k of P A
	 * @return lower(0) and upper(1)
	 */
	private Matrix[] pivotedLuDecompose(int[] permutation)
	{
		final int size = this.rows;
		final Matrix lower = new Matrix(this.rows, this.cols);
		lower.setIdentity();
		final Matrix upper = new Matrix(this);
		for (int k = 0; k < size; ++k)
		{
			permutation[k] = k;
		}// for (int k = 0; k < size; ++k)

		for (int k = 0; k < size; ++k)
		{
			// take the row with the largest absolute value in column k as pivot row
			int pivot = k;
			for (int i = k + 1; i < size; ++i)
			{
				if (Math.abs(upper.data[i][k]) > Math.abs(upper.data[pivot][k]))
				{
					pivot = i;
				}// if (Math.abs(upper.data[i][k]) > Math.abs(upper.data[pivot][k]))
			}// for (int i = k + 1; i < size; ++i)
			final double[] row = upper.data[k];
			upper.data[k] = upper.data[pivot];
			upper.data[pivot] = row;
			for (int j = 0; j < k; ++j)
			{
				final double factor = lower.data[k][j];
				lower.data[k][j] = lower.data[pivot][j];
				lower.data[pivot][j] = factor;
			}// for (int j = 0; j < k; ++j)
			final int index = permutation[k];
			permutation[k] = permutation[pivot];
			permutation[pivot] = index;

			for (int i = k + 1; i < size; ++i)
			{
				final double delta = (upper.data[i][k] / upper.data[k][k]);
				upper.data[i][k] = 0.0;
				lower.data[i][k] = delta;
				for (int j = (k + 1); j < size; ++j)
				{
					upper.data[i][j] -= upper.data[k][j] * delta;
				}// for (int j = (k + 1); j < size; ++j)
			}// for (int i = k + 1; i < size; ++i)
		}// for (int k = 0; k < size; ++k)

		return new Matrix[]
		{lower, upper};
	}// private Matrix[] pivotedLuDecompose(int[] permutation)

	/**
	 * @return a new vector whose component k is component permutation[k] of the given vector
	 */
	private static Vector2 permute(Vector2 vector, int[] permutation)
	{
		final Vector2 result = new Vector2(vector.getRows());
		for (int k = 0; k < permutation.length; ++k)
		{
			result.setComponent(vector.component(permutation[k]), k);
		}// for (int k = 0; k < permutation.length; ++k)
		return result;
	}// private static Vector2 permute(Vector2 vector, int[] permutation)

	/**
	 * @return a new transpose of this matrix that contains newly allocated values
	 */
	public Matrix transpose()
	{
		// the new matrix will be of transformed dimension, i.e. column amount takes row size.
		Matrix transpose = new Matrix(this.getCols(), this.getRows());

		// now copy value by value to transpose, flipping r and c to transpose the matrix
		for (int r = 0; r < this.rows; ++r)
		{
			for (int c = 0; c < this.cols; ++c)
			{
				// Swapped indices always fall in range, because the transpose has cols x rows
				// entries.
				transpose.set(this.data[r][c], c, r);
			}// for (int c = 0; c < this.cols; ++c)
		}// for (int r = 0; r < this.rows; ++r)

		// return transposed matrix
		return transpose;
	}// public Matrix transpose()

	/**
	 * Returns a textual representation of the matrix that can e.g. be used for debugging
	 * @return this matrix as tab-separated values, one line per row
	 */
	@Override
	public String toString()
	{
		final StringBuilder toString = new StringBuilder();
		for (int row = 0; row < this.rows; ++row)
		{
			for (int col = 0; col < this.cols; ++col)
			{
				toString.append(Double.toString(this.data[row][col]) + "\t");
			}// for (int col = 0; col < this.cols; ++col)
			toString.append("\n");
		}// for (int row = 0; row < this.rows; ++row)

		return toString.toString();
	}// public String toString()

	/**
	 * Returns the given row as vector
	 * @param row the row to retrieve from this matrix
	 * @return the row vector or null if the row index was invalid
	 */
	public Vector2 getRow(int row)
	{
		if ((row >= 0) && (row < this.rows))
		{
			final Vector2 rowVector = new Vector2(this.cols);
			for (int i = 0; i < this.cols; ++i)
			{
				// extract row information
				rowVector.setComponent(this.data[row][i], i);
			}// for (int i = 0; i < this.cols; ++i)

			// return new vector
			return rowVector;
		}// if ((row >= 0) && (row < this.rows))

		// else row index was invalid
		return null;
	}// public Vector2 getRow(int row)

	/**
	 * Returns the given column as a vector
	 * @param col the column to retrieve
	 * @return the column vector or null if the column index was invalid
	 */
	public Vector2 getColumn(int col)
	{
		if ((col >= 0) && (col < this.cols))
		{
			final Vector2 colVector = new Vector2(this.rows);
			for (int i = 0; i < this.rows; ++i)
			{
				// extract column information
				colVector.setComponent(this.data[i][col], i);
			}// for (int i = 0; i < this.rows; ++i)

			// return new vector
			return colVector;
		}// if ((col >= 0) && (col < this.cols))

		// else column index was invalid
		return null;
	}// public Vector2 getColumn(int col)

	/**
	 * Computes the Frobenius Norm for this matrix
	 * @return the frobenius norm of this matrix
	 */
	public double frobeniusNorm()
	{
		// Example: a column (3, 4) gives sqrt(9 + 16) = 5.
		double sum = 0.0;

		for (int i = 0; i < this.data.length; ++i)
		{
			for (int j = 0; j < this.data[i].length; ++j)
			{
				final double current = this.data[i][j];
				sum = sum + (current * current);
			}// for (int j = 0; j < this.data[i].length; ++j)
		}// for (int i = 0; i < this.data.length; ++i)

		return Math.sqrt(sum);
	}// public double frobeniusNorm()

	/**
	 * Returns a new matrix where every value is normalized using the frobenius norm
	 * @return the normalized matrix
	 */
	public Matrix normalized()
	{
		final Matrix normalized = new Matrix(this.getRows(), this.getCols());
		final double norm = this.frobeniusNorm();
		// A norm below 1e-9 returns the all-zero matrix rather than dividing, so callers get
		// zeros, not NaN or infinity.
		if (!isNearZero(norm))
		{
			for (int i = 0; i < this.data.length; ++i)
			{
				for (int j = 0; j < this.data[i].length; ++j)
				{
					normalized.data[i][j] = (this.data[i][j] / norm);
				}// for (int j = 0; j < this.data[i].length; ++j)
			}// for (int i = 0; i < this.data.length; ++i)
		}// if (!isNearZero(norm))

		return normalized;
	}// public Matrix normalized()

	public static boolean isNearZero(final double d)
	{
		// The bound is strict: 1e-9 itself is not near zero, and neither is NaN, since the
		// comparison is false.
		return (Math.abs(d) < Matrix.TOLERANCE);
	}// public static boolean isNearZero(double d)

	public Matrix subtract(Matrix other)
	{
		// This returns null on a shape mismatch. other must be non-null, because its data array is
		// read directly.
		if ((other.getRows() == this.getRows()) && (other.getCols() == this.getCols()))
		{
			final Matrix difference = new Matrix(this.getRows(), this.getCols());
			for (int i = 0; i < this.data.length; ++i)
			{
				for (int j = 0; j < this.data[i].length; ++j)
				{
					difference.data[i][j] = (this.data[i][j] - other.data[i][j]);
				}// for (int j = 0; j < this.data[i].length; ++j)
			}// for (int i = 0; i < this.data.length; ++i)
			return difference;
		}

		return null;
	}// public Matrix subtract(Matrix other)

	/**
	 * Scales this matrix with the input scalar
	 * @param scalar the scalar
	 * @return the scaled matrix
	 */
	public Matrix scale(double scalar)
	{
		// This returns a new matrix and leaves this one unchanged.
		final Matrix scaled = new Matrix(this.getRows(), this.getCols());
		for (int i = 0; i < this.data.length; ++i)
		{
			for (int j = 0; j < this.data[i].length; ++j)
			{
				scaled.data[i][j] = (this.data[i][j] * scalar);
			}// for (int j = 0; j < this.data[i].length; ++j)
		}// for (int i = 0; i < this.data.length; ++i)

		return scaled;
	}// public Matrix scale(double scalar)

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = (prime * result) + this.cols;
		result = (prime * result) + this.rows;
		// Hashing and equality use exact values. Arrays.deepEquals treats NaN as equal to NaN and
		// -0.0 as different from 0.0.
		result = (prime * result) + Arrays.deepHashCode(this.data);
		return result;
	}// public int hashCode()

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}// if (this == obj)
		if (obj == null)
		{
			return false;
		}// if (obj == null)
		// Any subclass passes, so a Vector2 can equal a plain Matrix of the same shape and values.
		if (!(obj instanceof Matrix))
		{
			return false;
		}// if (!(obj instanceof Matrix))
		final Matrix other = (Matrix) obj;
		if (this.cols != other.cols)
		{
			return false;
		}// if (this.cols != other.cols)
		if (this.rows != other.rows)
		{
			return false;
		}// if (this.rows != other.rows)
		if (!Arrays.deepEquals(this.data, other.data))
		{
			return false;
		}// if (!Arrays.deepEquals(this.data, other.data))
		return true;
	}// public boolean equals(Object obj)
}// public class Matrix
