/*
 * Dense row-major matrix of doubles with bounds-checked access, arithmetic, triangular solves, LU
 * factorization with and without pivoting, inversion and row or column removal. Most invalid input
 * gives null or NaN and a logged warning instead of an exception. Vector2 and SquareMatrix extend
 * it and share the protected data, rows and cols fields, so any code that replaces data must keep
 * rows and cols in step. Arithmetic returns new matrices; only the setters, fill, setIdentity,
 * setRow, setColumn and the remove methods change this instance.
 */
package com.fenvonor.jiveX.tools.math;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

public class Matrix {
	protected static final Logger logger = LoggerFactory.getInstance("jx.tools.math");
	
	/**
	 * Absolute threshold used by isNearZero: 1e-10 counts as zero whatever the scale of the other
	 * entries.
	 */
	protected static final double TOLERANCE = 1.0E-9;
	protected static final double NAN = Double.NaN;
	protected static final int NO_INDEX = -1;
	
	/**
	 * Indexed data[row][column]; rows and cols must match its shape, since some loops use the
	 * counts while frobeniusNorm, normalized, subtract and scale walk data's own lengths.
	 */
	protected double[][] data = null;
	protected int rows = NO_INDEX;
	protected int cols = NO_INDEX;
	
	/**
	 * Entries start at 0.0; a negative size throws NegativeArraySizeException from the array
	 * creation.
	 */
	public Matrix(int rows, int columns) {
		this.rows = rows;
		this.cols = columns;
		this.data = new double[rows][columns];
	}
	
	/**
	 * Copies every value, so the new matrix does not share storage with M.
	 */
	public Matrix(Matrix M) {
		this(M.getRows(), M.getCols());
		for(int r = 0; r < M.getRows(); r++){
			for(int c = 0; c < M.getCols(); c++){
				this.setValue(M.getValue(r, c), r, c);
			}
		}
	}
	
	boolean isInBounds(int r, int c){
		return this.data != null && Matrix.isIndexInRange(r, rows) && Matrix.isIndexInRange(c, cols);
	}

	public static boolean isIndexInRange(int r, int rows) {
		return r >= 0 && r < rows;
	}

	public void setValue(double value, int r, int c) {
		if(this.isInBounds(r, c)){
			this.data[r][c] = value;
		}else{
			logger.warn("Cannot set value: input indices " + r + "/" + c + " are invalid.");
		}
	}
	
	/**
	 * Checks the outer length and the length of row 0 only, then copies element by element, so
	 * later changes to values do not reach this matrix.
	 */
	public void setValues(double[][] values){
		if(values == null 
				|| values.length != rows 
				|| values[0] == null
				|| values[0].length != cols){
			logger.warn("Cannot set matrix values: input values are invalid or of different size.");
		}else{
			for(int r = 0; r < rows; r++){
				for(int c = 0; c < cols; c++){
					this.data[r][c] = values[r][c];
				}
			}
		}	
	}

	public void fill(double value) {
		for(int r = 0; r < rows; r++){
			for(int c = 0; c < cols; c++){
				this.data[r][c] = value;
			}
		}
	}
	
	public void setDiagonal(double value){
		// Uses the shorter side, so a 2x3 matrix gets [0][0] and [1][1] set.
		for(int i = 0, length = Math.min(rows, cols); i < length; i++){
			this.data[i][i] = value; 
		}
	}

	public double getValue(int r, int c) {
		if(this.isInBounds(r, c)){
			return this.data[r][c];
		}else{
			logger.warn("Cannot get value: input indices " + r + "/" + c + " are invalid.");
			// An out-of-range read yields NaN, which then spreads through any arithmetic that uses
			// it.
			return Matrix.NAN;
		}	
	}
	
	public int getRows() {
		return this.rows;
	}
	
	public int getCols() {
		return this.cols;
	}
	
	/**
	 * Returns null when the inner dimensions differ; for example 2x3 times 3x1 gives a 2x1 result,
	 * each entry the sum over i of this[r][i]·B[i][c].
	 */
	public Matrix multiply(Matrix B){
		if(this.getCols() != B.getRows()){
			return null;
		}else{
			Matrix result = new Matrix(this.getRows(), B.getCols());
			for(int r = 0, rows = this.rows; r < rows; r++){
				for(int c = 0, cols = B.getCols(); c < cols; c++){
					double res = 0;
					for (int i = 0; i < this.cols; i++) {
						res += this.data[r][i] * B.getValue(i, c);
					}
					result.setValue(res, r, c);
				}
			}
			
			return result;
		}		
	}
	
	/**
	 * Copies b into an n×1 matrix, multiplies and copies the column back; null when this matrix's
	 * column count differs from b's length.
	 */
	public Vector2 multiply(Vector2 b){
		Matrix bMat = new Matrix(b.getRows(), 1);
		for(int i = 0; i < b.getRows(); i++){
			bMat.setValue(b.getElement(i), i, 0);
		}
		Matrix product = this.multiply(bMat);
		if(product != null){
			Vector2 res = new Vector2(product.getRows());
			for(int r = 0; r < product.getRows(); r++){
				res.setElement(product.getValue(r, 0), r);
			}
			return res;
		}else{
			return null;
		}
	}

	public void setIdentity() {
		this.fill(0);
		this.setDiagonal(1);
	}
	
	/**
	 * Doolittle elimination without row swaps: L is unit lower triangular holding the multipliers
	 * and U is upper triangular. A zero pivot divides by zero and leaves infinite or NaN entries
	 * rather than null. Example: [[2,1],[4,3]] gives multiplier 2, so L = [[1,0],[2,1]] and U =
	 * [[2,1],[0,1]].
	 */
	public Matrix[] luDecompose(){
		if(this.rows == this.cols){
			int n = this.rows;
			Matrix L = new Matrix(this.rows, this.cols);
			L.setIdentity();
			Matrix U = new Matrix(this);
			 for(int k = 0; k < n; k++){
				 for(int r = k+1; r < n; r++){
					 double factor = U.getValue(k, k);
					 double c = U.getValue(r, k)/factor;
					 // Writes an exact 0 instead of the computed difference, so
					 // isUpperTriangular's exact-zero test accepts U.
					 U.setValue(0, r, k);
					 L.setValue(c, r, k);

					 for(int col = k+1; col < n; col++){
						 double val = U.getValue(r, col) - U.getValue(k, col)*c;
						 U.setValue(val, r, col);
					 }
				 }
			 }
			Matrix[] result = {L, U};
			return result;
		}else{
			return null;
		}
	}
	
	/**
	 * Solves this·x = e_col for each unit column: permute e_col, forward-substitute with L,
	 * back-substitute with U, and store x as column col. A singular matrix divides by a zero
	 * pivot, giving infinite or NaN entries rather than null.
	 */
	public Matrix inverse() {
		int[] perm = new int[rows];
		// The shape is checked here because pivotedLuDecompose itself assumes a square matrix.
		Matrix[] LU = rows == cols ? this.pivotedLuDecompose(perm) : null;
		if(LU != null){
			final Matrix L = LU[0];
			final Matrix U = LU[1];
			Matrix inverse = new Matrix(rows, cols);
			for(int col = 0; col < cols; col++){
				Vector2 b = new Vector2(rows);
				b.setElement(1, col);
				Vector2 y = L.solveLower(permute(b, perm));
				if(y != null){
					Vector2 inverseCol = U.solveUpper(y);
					if(inverseCol != null){
						inverse.setColumn(inverseCol, col);
					}else{
						return null;
					}
				}else{
					return null;
				}
			}
			return inverse;
		}else{
			return null;
		}
	}

	public void setRow(Vector2 vector, int index) {
		// A length or index mismatch is ignored without a warning.
		if(vector.getRows() != this.cols || index < 0 || index >= this.rows) return;
		for(int c = 0; c < cols; c++){
			this.data[index][c] = vector.getElement(c);
		}
	}
	
	public void setColumn(Vector2 vector, int index) {
		if(vector.getRows() != this.rows || index < 0 || index >= this.cols) return;
		for(int r = 0; r < rows; r++){
			this.data[r][index] = vector.getElement(r);
		}
	}
	
	/**
	 * Uses exact zero comparison, which is why the LU code stores literal zeros below the diagonal
	 * instead of computed remainders.
	 */
	public boolean isLowerTriangular(){
		// only square matrices can be triangular
		if(rows != cols) return false;
		for(int r = 0; r < rows; r++){
			for(int c = r+1; c < cols; c++){
				// if the element is not 0 --> the matrix is not lower triangular
				double value = this.data[r][c];
				if(!isExactlyZero(value)){
					return false;
				}
			}
		}
		return true;
	}
	
	private static boolean isExactlyZero(double value){
		return value == 0;
	}

	public boolean isUpperTriangular(){
		// only square matrices can be triangular
		if(rows != cols) return false;
		
		for(int r = 0; r < rows; r++){
			for(int c = 0; c < r; c++){
				// if the element is not exactly 0 --> the matrix is not upper triangular
				double value = this.data[r][c];
				if(!isExactlyZero(value)){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Forward substitution: x[r] = (b[r] - sum over c < r of L[r][c]·x[c]) / L[r][r]; for L =
	 * [[1,0],[2,1]] and b = (1,0), x = (1,-2). Null when this matrix is not lower triangular or
	 * b's length differs.
	 */
	public Vector2 solveLower(Vector2 b){
		if(this.isLowerTriangular() && this.rows == b.getRows()){
			Vector2 x = new Vector2(this.rows);
			x.fill(0);
			for(int r = 0; r < this.rows; r++){
				double sum = 0;
				for(int c = 0; c < r; c++){
					sum += x.getElement(c)*this.data[r][c];
				}
				double value = (b.getElement(r) - sum)/this.data[r][r];
				x.setElement(value, r);
			}
			return x;
		}else{
			return null;
		}
	}
	
	/**
	 * Back substitution from the last row upward, using the x values already found below row r.
	 */
	public Vector2 solveUpper(Vector2 b){
		if(this.isUpperTriangular() && this.rows == b.getRows()){
			Vector2 x = new Vector2(this.rows);
			x.fill(0);
			for(int r = this.rows-1; r >= 0; r--){
				double sum = 0;
				for(int c = this.rows-1; c > r; c--){
					sum += x.getElement(c)*this.data[r][c];
				}
				double value = (b.getElement(r) - sum)/this.data[r][r];
				x.setElement(value, r);
			}
			return x;
		}else{
			return null;
		}
	}
	
	/**
	 * LU with partial pivoting of a square matrix: returns {L, U} with P·this = L·U; perm[k]
	 * receives the original row index of row k of P·this.
	 */
	private Matrix[] pivotedLuDecompose(int[] perm){
		int n = this.rows;
		Matrix L = new Matrix(this.rows, this.cols);
		L.setIdentity();
		Matrix U = new Matrix(this);
		for(int k = 0; k < n; k++){
			perm[k] = k;
		}
		for(int k = 0; k < n; k++){
			// Picks the row at or below k with the largest |U[r][k]|; the strict comparison keeps
			// the earlier row on ties.
			int p = k;
			for(int r = k+1; r < n; r++){
				if(Math.abs(U.data[r][k]) > Math.abs(U.data[p][k])) p = r;
			}
			// Swaps the row arrays themselves, not their contents.
			double[] row = U.data[k]; U.data[k] = U.data[p]; U.data[p] = row;
			// Only the multipliers already stored left of column k are swapped, so L's unit
			// diagonal stays in place.
			for(int col = 0; col < k; col++){
				double t = L.data[k][col]; L.data[k][col] = L.data[p][col]; L.data[p][col] = t;
			}
			// Example: [[0,1],[2,3]] picks row 1 at k = 0, giving U = [[2,3],[0,1]], perm = {1,0}
			// and L = I.
			int t = perm[k]; perm[k] = perm[p]; perm[p] = t;
			for(int r = k+1; r < n; r++){
				double c = U.data[r][k]/U.data[k][k];
				U.data[r][k] = 0;
				L.data[r][k] = c;
				for(int col = k+1; col < n; col++){
					U.data[r][col] -= U.data[k][col]*c;
				}
			}
		}
		Matrix[] result = {L, U};
		return result;
	}

	/**
	 * Returns a new vector whose element k is element perm[k] of b.
	 */
	private static Vector2 permute(Vector2 b, int[] perm){
		Vector2 v = new Vector2(b.getRows());
		for(int k = 0; k < perm.length; k++){
			v.setElement(b.getElement(perm[k]), k);
		}
		return v;
	}

	/**
	 * Solves this·x = b using the LU factors with partial pivoting.
	 */
	public Vector2 solve(Vector2 b){
		// A null or wrongly sized b returns null before any factorization is done.
		if(b == null || b.getRows() != this.rows) return null;
		int[] perm = new int[rows];
		Matrix[] LU = rows == cols ? this.pivotedLuDecompose(perm) : null;
		if(LU != null && LU[0] != null && LU[1] != null){
			Vector2 y = LU[0].solveLower(permute(b, perm));
			if(y != null){
				return LU[1].solveUpper(y);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public Matrix transpose(){
		Matrix transposed = new Matrix(this.getCols(), this.getRows());
		for(int r = 0; r < rows; r++){
			for(int c = 0; c < cols; c++){
				transposed.setValue(this.data[r][c], c, r);
			}
		}
		return transposed;
	}
	 
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		for(int r = 0; r < rows; r++){
			for(int c = 0; c < cols; c++){
				builder.append(Double.toString(this.data[r][c])+"\t");
			}
			builder.append("\n");
		}
		return builder.toString();
	}
	
	public Vector2 getRow(int row){
		if(row >= 0 && row < rows){
			Vector2 rowVec = new Vector2(cols);
			for(int c = 0; c < cols; c++){
				rowVec.setElement(this.data[row][c], c);
			}
			return rowVec;
		}else{
			return null;
		}
	}

	public Vector2 getColumn(int col){
		if(col >= 0 && col < cols){
			Vector2 colVec = new Vector2(rows);
			for(int r = 0; r < rows; r++){
				colVec.setElement(this.data[r][col], r);
			}
			return colVec;
		}else{
			return null;
		}
	}
	
	/**
	 * Square root of the sum of squared entries; for a vector this is its Euclidean length, so
	 * (3,4) gives 5.
	 */
	public double frobeniusNorm(){
		double elementSum = 0;
		for(int r = 0; r < this.data.length; r++){
			for(int c = 0; c < this.data[r].length; c++){
				double element = this.data[r][c];
				elementSum += element*element;
			}
		}
		return Math.sqrt(elementSum);
	}

	/**
	 * A near-zero norm yields an all-zero matrix of the same size instead of a division, so
	 * callers check the norm to detect it.
	 */
	public Matrix normalized() {
		Matrix normalized = new Matrix(this.getRows(), this.getCols());
		double norm = this.frobeniusNorm();
		if(!isNearZero(norm)){
			for(int r = 0; r < this.data.length; r++){
				for(int c = 0; c < this.data[r].length; c++){
					normalized.data[r][c] = this.data[r][c]/norm;
				}
			}
		}
		return normalized;
	}
	
	public static boolean isNearZero(double value){
		return Math.abs(value) < TOLERANCE; // check if within tolerance level
	}

	/**
	 * Returns null unless both matrices have the same shape.
	 */
	public Matrix subtract(Matrix subtrahend) {
		if(subtrahend.getRows() != this.getRows() || subtrahend.getCols() != this.getCols()){
			return null;
		}else{
			Matrix result = new Matrix(this.getRows(), this.getCols());
			for(int r = 0; r < this.data.length; r++){
				for(int c = 0; c < this.data[r].length; c++){
					result.data[r][c] = this.data[r][c] - subtrahend.data[r][c];
				}
			}
			return result;
		}
	}
	
	public Matrix scale(double scale) {
		Matrix result = new Matrix(this.getRows(), this.getCols());
		for(int r = 0; r < this.data.length; r++){
			for(int c = 0; c < this.data[r].length; c++){
				result.data[r][c] = this.data[r][c]*scale;
			}
		}
		return result;
	}

	/**
	 * Matches equals by combining the sizes with deepHashCode of the values.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + cols;
		result = prime * result + rows;
		result = prime * result + Arrays.deepHashCode(data);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof allows subclasses, so a Vector2 and an n×1 Matrix with the same entries are
		// equal.
		if (!(obj instanceof Matrix))
			return false;
		Matrix other = (Matrix) obj;
		if (cols != other.cols)
			return false;
		if (rows != other.rows)
			return false;
		if (!Arrays.deepEquals(data, other.data))
			return false;
		return true;
	}
	
    /**
     * Rebuilds data with copies of every kept row and refuses to remove the last remaining row.
     */
    public void removeRow(int row) {
        if (row < 0 || row >= this.rows) {
            logger.warn("Invalid row index " + row + " for deletion.");
            return;
        }

        // Check if the number of rows is greater than 1 to avoid invalid matrix
        if (this.rows <= 1) {
            logger.warn("Cannot delete row: number of rows is " + this.rows);
            return;
        }

        // Create a new data array with one less row
        double[][] newData = new double[this.rows - 1][this.cols];

        // Copy the data, skipping the row to be deleted
        int newRowIndex = 0;
        for (int i = 0; i < this.rows; i++) {
            if (i != row) {
                newData[newRowIndex++] = Arrays.copyOf(this.data[i], this.cols);
            }
        }

        // Update the data and decrement the row count
        this.data = newData;
        // The count is decremented only after data is replaced, keeping rows equal to data.length.
        this.rows--;
    }

    /**
     * Same rule for columns: each row is rebuilt without index col, and the last column is never
     * removed.
     */
    public void removeColumn(int col) {
        if (col < 0 || col >= this.cols) {
            logger.warn("Invalid column index " + col + " for deletion.");
            return;
        }

        // Check if the number of columns is greater than 1 to avoid invalid matrix
        if (this.cols <= 1) {
            logger.warn("Cannot delete column: number of columns is " + this.cols);
            return;
        }

        // Create a new data array with one less column
        double[][] newData = new double[this.rows][this.cols - 1];

        // Copy the data, skipping the column to be deleted
        for (int i = 0; i < this.rows; i++) {
            int newColIndex = 0;
            for (int j = 0; j < this.cols; j++) {
                if (j != col) {
                    newData[i][newColIndex++] = this.data[i][j];
                }
            }
        }

        // Update the data and decrement the column count
        this.data = newData;
        this.cols--;
    }

}
