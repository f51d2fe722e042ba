package com.fenvonor.jiveX.tools.math;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

/**
 * Matrix class implementing some common matrix operations on the mxn matrix elements.
 * The elements of an <code>Matrix</code> have a value that is a Java <code>double</code>.
 * <code>Matrix</code> indices are in the range <code>0</code> to
 * <code>(m-1), (n-1)</code>.
 * 
 */
public class Matrix {

    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.tools.math");
    /**
     * Absolute tolerance, used by isNumericallyZero and therefore by normalisation and the
     * convergence tests.
     */
    protected static final double NUMERICAL_EPSILON = 1E-9;
    protected static final double UNDEFINED_VALUE = Double.NaN;
    protected static final int UNDEFINED_INDEX = -1;

    protected double[][] m = null;
    protected int rows = UNDEFINED_INDEX;
    protected int cols = UNDEFINED_INDEX;

    /**
     * Constructs a mxn Matrix.
     * 
     * @param rows number of rows
     * @param cols number of columns
     * @throws NegativeArraySizeException if m or n are negative.
     */
    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        // Entries start at 0.0. Negative sizes throw NegativeArraySizeException.
        m = new double[rows][cols];
    }

    /**
     * Creates a new matrix from the given input.
     * 
     * @param original matrix to initialize new matrix with
     */
    public Matrix(Matrix original) {
        // Element-wise copy, so the new matrix shares no array with the original.
        this(original.getNumberOfRows(), original.getNumberOfColumns());
        for (int i = 0; i < original.getNumberOfRows(); i++) {
            for (int j = 0; j < original.getNumberOfColumns(); j++) {
                set(original.get(i, j), i, j);
            }
        }
    }

    /**
     * Returns state of the given indices within the range and setup of this mxn matrix.
     * 
     * @param i row number
     * @param j column number
     * @return <code>true</code> iff indices are valid
     */
    boolean isValid(int i, int j) {
        return m != null
                && isInRangeExcludingMaximum(i, rows)
                && isInRangeExcludingMaximum(j, cols);
    }

    /**
     * Returns <code>true</code> iff given value is within the range of
     * [0, max).
     * 
     * @param value value to validate
     * @param maxValue maximum value (exclusive)
     * @return <code>true</code> iff given value is within the range of
     *         [0, max), <code>false</code> otherwise
     */
    public static boolean isInRangeExcludingMaximum(int value, int maxValue) {
        return value >= 0 && value < maxValue;
    }

    /**
     * Sets the value of this matrix at the given indices.
     * 
     * @param value new value for given indices
     * @param i row number
     * @param j column number
     */
    public void set(double value, int i, int j) {
        if (isValid(i, j)) {
            m[i][j] = value;
        } else {
            LOGGER.warn("Cannot set value: input indices " + i + "/" + j + " are invalid.");
        }
    }

    /**
     * Sets the values of this matrix.
     * 
     * @param m new values
     */
    public void set(double[][] m) {
        // Only the first row's length is checked; every row of the input must have at least cols
        // entries. Values are copied and the caller's array is not kept.
        if (m == null || m.length != rows || m[0] == null || m[0].length != cols) {
            LOGGER.warn("Cannot set matrix values: input values are invalid or of different size.");
        } else {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    this.m[i][j] = m[i][j];
                }
            }
        }
    }

    /**
     * Sets all values in this matrix to the given value.
     * 
     * @param v new value of all elements
     */
    public void set(double v) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                m[i][j] = v;
            }
        }
    }

    /**
     * Sets all values of the diagonal of this matrix to the given value.
     * 
     * @param v new value of all diagonal elements
     */
    public void setDiagonal(double v) {
        int maxDiag = Math.min(rows, cols);
        for (int i = 0; i < maxDiag; i++) {
            m[i][i] = v;
        }
    }

    /**
     * Returns the value of the element at the specified indices.
     * 
     * @param i row number
     * @param j column number
     * @return value of the matrix element at the given indices or
     *         <code>Double.NaN</code> if indices are invalid
     */
    public double get(int i, int j) {
        if (isValid(i, j)) {
            return m[i][j];
        } else {
            LOGGER.warn("Cannot get value: input indices " + i + "/" + j + " are invalid.");
            return UNDEFINED_VALUE;
        }
    }

    /**
     * Returns the number of rows of this <code>Matrix</code>.
     * 
     * @return <code>int</code> number of rows
     */
    public int getNumberOfRows() {
        return rows;
    }

    /**
     * Returns the number of columns of this <code>Matrix</code>.
     * 
     * @return <code>int</code> columns
     */
    public int getNumberOfColumns() {
        return cols;
    }

    /**
     * Multiplies this matrix with the given matrix. This operation can
     * only be performed if the <code>Matrix</code> A has the dimension
     * m x n and the given <code>Matrix</code> B has n x p.
     * 
     * @param m2 <code>Matrix</code> B to multiply with this <code>Matrix</code> A
     * @return new <code>Matrix</code> C = A x B
     */
    public Matrix multiplyRight(Matrix m2) {
        // Returns null on a dimension mismatch. Example: a 3 x n times an n x 3 matrix gives a 3 x
        // 3 result.
        if (getNumberOfColumns() == m2.getNumberOfRows()) {
            Matrix p = new Matrix(getNumberOfRows(), m2.getNumberOfColumns());
            int r = rows;
            int c = m2.getNumberOfColumns();
            for (int i = 0; i < r; i++) {
                for (int j = 0; j < c; j++) {
                    double product = 0d;
                    for (int k = 0; k < cols; k++) {
                        product += m[i][k] * m2.get(k, j);
                    }
                    p.set(product, i, j);
                }
            }
            return p;
        } else {
            return null;
        }
    }

    /**
     * Multiplies this matrix with the given vector b. This operation
     * can only be performed if the number of columns of this matrix
     * is the same as given vector length b.
     * 
     * @param b <code>Vector</code> b to multiply with this matrix
     * @return new <code>Vector</code> C = A x b
     */
    public Vector multiplyVectorRight(Vector b) {
        // b is treated as a cols x 1 column. A length different from cols makes multiplyRight
        // return null, and then so does this method.
        Matrix bm = new Matrix(b.getNumberOfRows(), 1);
        for (int i = 0; i < b.getNumberOfRows(); i++) {
            bm.set(b.get(i), i, 0);
        }
        Matrix r = multiplyRight(bm);
        if (r != null) {
            Vector v = new Vector(r.getNumberOfRows());
            for (int i = 0; i < r.getNumberOfRows(); i++) {
                v.set(r.get(i, 0), i);
            }
            return v;
        } else {
            return null;
        }
    }

    /**
     * Transforms the elements of this matrix into an identity matrix.
     */
    public void setIdentity() {
        set(0.0);
        // Must follow the zero fill, or the diagonal would be wiped. A non-square matrix gets ones
        // on its first min(rows, cols) diagonal entries.
        setDiagonal(1.0);
    }

    /**
     * Performs a LU decomposition for square matrices, so that the
     * matrix A with A x x = b can be solved by forward and backward
     * substitution.
     * 
     * @return array of <code>Matrix</code> with the L matrix at index [0]
     * and the U matrix at index [1] of the array or <code>null</code>
     * if matrix is not square
     */
    public Matrix[] luDecomposition() {
        // Elimination without row exchanges, giving L with a unit diagonal and an upper U. A zero
        // pivot produces infinite or NaN entries rather than null. Example: [[4,3],[6,3]] gives
        // factor 1.5, L = [[1,0],[1.5,1]] and U = [[4,3],[0,-1.5]].
        if (rows == cols) {
            int n = rows;
            Matrix l = new Matrix(rows, cols);
            l.setIdentity();
            Matrix u = new Matrix(this);

            for (int i = 0; i < n; i++) {
                for (int k = i + 1; k < n; k++) {
                    double pivot = u.get(i, i);
                    double first = u.get(k, i);
                    double factor = first / pivot;
                    // Writes an exact zero instead of the computed remainder. isUpperTriangular
                    // compares with exact zero, and rounding residue would make
                    // backwardSubstitution return null.
                    u.set(0.0, k, i);
                    l.set(factor, k, i);
                    for (int j = i + 1; j < n; j++) {
                        double value = u.get(k, j);
                        value -= u.get(i, j)
                                * factor;
                        u.set(value, k, j);
                    }
                }
            }

            return new Matrix[] { l, u };
        } else {
            return null;
        }
    }

    /**
     * Computes the inverse of the matrix by LU decomposition.
     * 
     * @return inverse <code>Matrix</code> or <code>null</code> if
     * this matrix is not square
     */
    public Matrix inverse() {
        int[] perm = new int[rows];
        Matrix[] lu = rows == cols ? pivotedLuDecomposition(perm) : null;
        if (lu != null) {
            Matrix L = lu[0];
            Matrix U = lu[1];

            Matrix inv = new Matrix(rows, cols);

            // Column i of the inverse solves A x = e_i. Any failed substitution makes the whole
            // result null.
            for (int i = 0; i < cols; i++) {
                // Setup linear equation system Ly=b
                // 1. Compute L^-1 with forward substitution
                // 2. Compute U^-1 with backward substitution
                Vector e = new Vector(rows);
                e.set(1.0, i);

                Vector s = L.forwardSubstitution(permute(e, perm));
                if (s == null) {
                    return null;
                }

                Vector t = U.backwardSubstitution(s);
                if (t == null) {
                    return null;
                }

                // t holds the current column of the inverse matrix
                inv.setColumn(t, i);
            }

            return inv;
        } else {
            return null;
        }
    }

    /**
     * Set values of the given row <code>Vector</code> for the given row index of this matrix.
     * 
     * @param row <code>Vector</code> containing values of the new row of this matrix
     * @param rowIndex index of the row to set, must be in range <code>[0, rows[</code>
     */
    public void setRow(Vector row, int rowIndex) {
        // A wrong length or index is silently ignored and nothing is written.
        if (row.getNumberOfRows() == cols
                && rowIndex >= 0
                && rowIndex < rows) {
            for (int i = 0; i < cols; i++) {
                m[rowIndex][i] = row.get(i);
            }
        }
    }

    /**
     * Set values of the given column <code>Vector</code> for the given column index of this matrix.
     * 
     * @param col <code>Vector</code> containing values of the new column of this matrix
     * @param colIndex index of the column to set, must be in range <code>[0, columns[</code>
     */
    public void setColumn(Vector col, int colIndex) {
        if (col.getNumberOfRows() == rows
                && colIndex >= 0
                && colIndex < cols) {
            for (int i = 0; i < rows; i++) {
                m[i][colIndex] = col.get(i);
            }
        }
    }

    /**
     * Checks the current <code>Matrix</code> for being a lower triangular matrix.
     * That is a matrix with 0's everywhere above the main diagonal.
     * 
     * @return <code>true</code> iff elements above main diagonal are 0
     */
    public boolean isLowerTriangular() {
        if (rows != cols) {
            return false;
        }
        for (int i = 0; i < rows; i++) {
            for (int j = i + 1; j < cols; j++) {
                if (!isZero(m[i][j])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Exact comparison, unlike isNumericallyZero. Both 0.0 and -0.0 count as zero.
     */
    private static boolean isZero(double value) {
        if (value == 0d) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the current <code>Matrix</code> for being a upper triangular matrix.
     * That is a matrix with 0's everywhere below the main diagonal.
     * 
     * @return <code>true</code> iff elements below main diagonal are 0
     */
    public boolean isUpperTriangular() {
        if (rows != cols) {
            return false;
        }
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < i; j++) {
                if (!isZero(m[i][j])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Computes the solution <code>Vector</code> x for forward substituion of linear
     * equation system L,x=b.
     * 
     * @param b right hand side <code>Vector</code> b for forward substitution of system L,x=b
     * @return the solution <code>Vector</code> x for system L,x=b or
     *         <code>null</code> if input matrix is not a lower triangular matrix
     */
    public Vector forwardSubstitution(Vector b) {
        // Requires exact zeros above the diagonal. A zero diagonal entry gives infinite or NaN
        // components, not null.
        if (isLowerTriangular() && rows == b.getNumberOfRows()) { // L
            Vector x = new Vector(rows);
            x.set(0.0);

            for (int i = 0; i < rows; i++) {
                double sumWithKnownCoefficients = 0.0;
                for (int j = 0; j < i; j++) {
                    double c = x.get(j) * m[i][j];
                    sumWithKnownCoefficients += c;
                }
                double c = b.get(i) - sumWithKnownCoefficients;
                double d = c / m[i][i];
                x.set(d, i);
            }

            // x now holds the L^-1 b value
            return x;
        } else {
            return null;
        }
    }

    /**
     * Computes the solution <code>Vector</code> x for backward substituion of
     * linear equation system U,x=b.
     * 
     * @param b right hand side <code>Vector</code> b for backward substitution of system U,x=b
     * @return the solution <code>Vector</code> x for system U,x=b or
     *         <code>null</code> if input matrix is not an upper triangular matrix
     */
    public Vector backwardSubstitution(Vector b) {
        // Requires exact zeros below the diagonal. Rows are solved bottom up, because row i needs
        // x[j] for j > i.
        if (isUpperTriangular() && rows == b.getNumberOfRows()) {

            Vector x = new Vector(rows);
            x.set(0.0);

            for (int i = rows - 1; i >= 0; i--) {
                // Compute leading coefficients
                double sumWithKnownCoefficients = 0.0;
                for (int j = rows - 1; j > i; j--) {
                    double c = x.get(j) * m[i][j];
                    sumWithKnownCoefficients += c;
                }
                double c = b.get(i) - sumWithKnownCoefficients;
                double d = c / m[i][i];
                x.set(d, i);
            }

            // x now holds U^-1 L^-1 b
            return x;
        } else {
            return null;
        }
    }

    /**
     * Solves the linear equation system A x = b by LU decomposition and subsequent
     * forward and backward substitution.
     * 
     * @param b right hand side <code>Vector</code> b for linear equation system A x = b
     * @return the solution <code>Vector</code> x for linear equation system A x = b
     *         or <code>null</code> if it cannot be computed
     */
    public Vector solveLinearEquationSystem(Vector b) {
        if (b != null && b.getNumberOfRows() == rows) {
            int[] perm = new int[rows];
            Matrix[] lu = rows == cols ? pivotedLuDecomposition(perm) : null;
            if (lu != null
                    && lu[0] != null && lu[1] != null) {
                Vector s = lu[0].forwardSubstitution(permute(b, perm));
                if (s != null) {
                    return lu[1].backwardSubstitution(s);
                }
            }
        }
        return null;
    }

    /**
     * Returns the transpose of this matrix.
     * 
     * @return transpose <code>Matrix</code> of this matrix.
     */
    public Matrix transpose() {
        Matrix t = new Matrix(getNumberOfColumns(), getNumberOfRows());

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                t.set(m[i][j], j, i);
            }
        }

        return t;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Each entry is followed by a tab, including the last one in a row.
                sb.append(Double.toString(m[i][j]) + "\t");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns the <code>Vector</code> with values of this <code>Matrix</code> at the given row index.
     * 
     * @param row index of the row to return
     * @return <code>Vector</code> or <code>null</code> if the given row index is not in the range of
     *         [0, rows[
     */
    public Vector getRow(int row) {
        if (row >= 0 && row < rows) {
            Vector vector = new Vector(cols);
            for (int j = 0; j < cols; j++) {
                vector.set(m[row][j], j);
            }
            return vector;
        } else {
            return null;
        }
    }

    /**
     * Returns the <code>Vector</code> with values of this <code>Matrix</code> at the given column index.
     * 
     * @param col index of the column to return
     * @return <code>Vector</code> or <code>null</code> if the given column index is not in the range of
     *         [0, columns[
     */
    public Vector getColumn(int col) {
        if (col >= 0 && col < cols) {
            Vector vector = new Vector(rows);
            for (int j = 0; j < rows; j++) {
                vector.set(m[j][col], j);
            }
            return vector;
        } else {
            return null;
        }
    }

    /**
     * The L2 norm for matrices is the Square root of sum of the squares of all the entries
     * in the matrix. That is the square root of the trace of <code>mT.m</code> where mT is the
     * transpose of this matrix.
     * 
     * @return the L2 norm for this matrix
     */
    public double computeNormL2() {
        // Frobenius norm. Example: [[3,4]] gives 5. It iterates over the array itself, so it stays
        // consistent after deleteRow and deleteColumn.
        double sum = 0d;
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[i].length; j++) {
                double value = m[i][j];
                sum += value * value;
            }
        }
        return Math.sqrt(sum);
    }

    /**
     * Returns a copy of this matrix normalized by the L2 norm. If computed norm is
     * zero, the returned matrix holds 0 elements.
     * 
     * @return new <code>Matrix</code> normalized by L2 norm
     */
    public Matrix normalizeWithL2Norm() {
        Matrix matrix = new Matrix(getNumberOfRows(), getNumberOfColumns());
        double norm = computeNormL2();
        // Below 1E-9 the result stays all zeros and never contains NaN. Callers test for that zero
        // result.
        if (!isNumericallyZero(norm)) {
            for (int i = 0; i < m.length; i++) {
                for (int j = 0; j < m[i].length; j++) {
                    matrix.m[i][j] = m[i][j] / norm;
                }
            }
        }
        return matrix;
    }

    /**
     * Returns <code>true</code> iff the given value is nearly 0. That is,
     * if the distance from 0 is smaller than <code>1E-9</code>.
     * 
     * @param value value to check for numerical 0
     * @return <code>Math.abs(value) < NUMERICAL_EPSILON</code>
     */
    public static boolean isNumericallyZero(double value) {
        return Math.abs(value) < NUMERICAL_EPSILON;
    }

    /**
     * Computes the result of this matrix (A) subtracted by the the given matrix (B).
     * That is, the resulting matrix (C) holds the entries C_ij = A_ij - B_ij.
     * 
     * @param m2 matrix to subtract
     * @return <code>Matrix</code> holding subtracted entries of this matrix minus
     *         the other given matrix or <code>null</code> if matrix sizes do not match.
     */
    public Matrix subtract(Matrix m2) {
        // Returns null on a size mismatch.
        if (m2.getNumberOfRows() == getNumberOfRows()
                && m2.getNumberOfColumns() == getNumberOfColumns()) {
            Matrix matrix = new Matrix(getNumberOfRows(), getNumberOfColumns());
            for (int i = 0; i < m.length; i++) {
                for (int j = 0; j < m[i].length; j++) {
                    matrix.m[i][j] = m[i][j] - m2.m[i][j];
                }
            }
            return matrix;
        } else {
            return null;
        }
    }

    /**
     * Multiplies this matrix by a scalar.
     * 
     * @param d scalar value to multiply with this matrix
     * @return <code>Matrix</code> holding multiplied entries of this matrix and the
     *         given scalar vaule d.
     */
    public Matrix multiplyScalar(double d) {
        Matrix matrix = new Matrix(getNumberOfRows(), getNumberOfColumns());
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[i].length; j++) {
                matrix.m[i][j] = m[i][j] * d;
            }
        }
        return matrix;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + cols;
        result = prime * result + rows;
        // Depends on mutable entries. Changing a matrix while it is held in a hash-based
        // collection breaks lookups.
        result = prime * result + Arrays.deepHashCode(m);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Matrix)) {
            return false;
        }
        Matrix other = (Matrix) obj;
        if (cols != other.cols) {
            return false;
        }
        if (rows != other.rows) {
            return false;
        }
        // Exact bitwise comparison of doubles: NaN equals NaN, and 0.0 differs from -0.0.
        if (!Arrays.deepEquals(m, other.m)) {
            return false;
        }
        return true;
    }

    public void deleteRow(int rowIndex) {
        // The index is checked first. A matrix is never reduced below one row.
        if (rowIndex < 0 || rowIndex >= rows) {
            LOGGER.warn("Invalid row index " + rowIndex + " for deletion.");
            return;
        } else if (rows <= 1) {
            LOGGER.warn("Cannot delete row: number of rows is " + rows);
            return;
        }
        int rowsNew = rows - 1;
        double[][] mNew = new double[rowsNew][cols];
        int rowNew = 0;
        for (int row = 0; row < rows; row++) {
            if (row != rowIndex) {
                // Copies rows instead of sharing the old row arrays.
                mNew[rowNew++] = Arrays.copyOf(m[row], cols);
            }
        }
        m = mNew;
        rows = rowsNew;
    }

    public void deleteColumn(int columnIndex) {
        // The index is checked first. A matrix is never reduced below one column.
        if (columnIndex < 0 || columnIndex >= cols) {
            LOGGER.warn("Invalid column index " + columnIndex + " for deletion.");
            return;
        } else if (cols <= 1) {
            LOGGER.warn("Cannot delete column: number of columns is " + cols);
            return;
        }
        int colsNew = cols - 1;
        double[][] mNew = new double[rows][colsNew];
        for (int row = 0; row < rows; row++) {
            int colNew = 0;
            for (int col = 0; col < cols; col++) {
                if (col != columnIndex) {
                    mNew[row][colNew++] = m[row][col];
                }
            }
        }
        m = mNew;
        cols = colsNew;
    }

    /**
     * LU decomposition with partial pivoting of a square matrix, so that P A = L U. perm[k]
     * receives the original row index of row k of P A.
     */
    private Matrix[] pivotedLuDecomposition(int[] perm) {
        int n = rows;
        Matrix l = new Matrix(rows, cols);
        l.setIdentity();
        Matrix u = new Matrix(this);
        for (int i = 0; i < n; i++) {
            perm[i] = i;
        }
        for (int i = 0; i < n; i++) {
            int p = i;
            for (int k = i + 1; k < n; k++) {
                if (Math.abs(u.m[k][i]) > Math.abs(u.m[p][i])) {
                    p = k;
                }
            }
            double[] row = u.m[i];
            u.m[i] = u.m[p];
            u.m[p] = row;
            for (int j = 0; j < i; j++) {
                double t = l.m[i][j];
                l.m[i][j] = l.m[p][j];
                l.m[p][j] = t;
            }
            int swap = perm[i];
            perm[i] = perm[p];
            perm[p] = swap;
            for (int k = i + 1; k < n; k++) {
                double factor = u.m[k][i] / u.m[i][i];
                u.m[k][i] = 0.0;
                l.m[k][i] = factor;
                for (int j = i + 1; j < n; j++) {
                    u.m[k][j] -= u.m[i][j] * factor;
                }
            }
        }
        return new Matrix[] { l, u };
    }

    /**
     * Returns a new vector whose entry k is entry perm[k] of the given vector.
     */
    private static Vector permute(Vector b, int[] perm) {
        Vector v = new Vector(b.getNumberOfRows());
        for (int k = 0; k < perm.length; k++) {
            v.set(b.get(perm[k]), k);
        }
        return v;
    }

}
