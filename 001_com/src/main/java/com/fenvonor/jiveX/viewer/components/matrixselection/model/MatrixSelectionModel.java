package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.tools.util.set.MatrixDim;

/**
 * Interface definition for value matrix selection models.
 */
public interface MatrixSelectionModel {

	/**
	 * Returns the current dimension of this selection model.
	 * 
	 * @return The current dimension of this selection model.
	 */
	MatrixDim getDimension();

	/**
	 * Returns whether the specified matrix dimension is allowed according to this
	 * model's rules.
	 * 
	 * @param dim The matrix dimension that should be checked.
	 * @return <code>true</code>, if <code>dim</code> is allowed.
	 */
	boolean isAllowed(MatrixDim dim);

	/**
	 * Returns whether the specified matrix size is allowed according to this model's
	 * rules.
	 * 
	 * @param rows The number of matrix rows.
	 * @param cols The number of matrix columns.
	 * @return <code>true</code>, if the matrix dimension represented by
	 *         <code>rows</code> and <code>cols</code> is allowed.
	 */
	boolean isAllowed(int rows, int cols);

	/**
	 * Sets the matrix dimension of this selection model, if allowed.
	 * 
	 * @param dim The dimension to set.
	 * @return <code>true</code>, if the dimension could be set.
	 */
	boolean setDimension(MatrixDim dim);

	/**
	 * Sets the with and height of this selection model, if allowed by the selection
	 * model.
	 * 
	 * @param rows Height of the selection in number of rows (>= 1).
	 * @param cols Width of the selection in number of columns (>= 1).
	 * @return <code>true</code>, if the matrix size could be set.
	 */
	boolean setDimension(int rows, int cols);

	/**
	 * Adds a matrix change listener to this model. The listener will be notified of
	 * changes to the matrix. It will be informed of changes performed
	 * programmatically (directly after the change) and of changes resulting from
	 * user interaction (after the user input has been completed).
	 * 
	 * @param listener The listener to add.
	 */
	void addListener(MatrixChangeListener listener);

	/**
	 * Removes a matrix change listener from this model.
	 * 
	 * @param listener The listener to remove.
	 */
	void removeListener(MatrixChangeListener listener);

	/**
	 * Returns the maximum number of columns of the matrix.
	 * 
	 * @return The maximum number of columns.
	 */
	int getMaxCols();

	/**
	 * Returns the maximum number of rows of the matrix.
	 * 
	 * @return The maximum number of rows.
	 */
	int getMaxRows();

	/**
	 * Sets the maximum number of columns of the matrix.
	 * 
	 * @param maxCols The maximum number of columns to set.
	 */
	void setMaxCols(int maxCols);

	/**
	 * Sets the maximum number of rows of the matrix.
	 * 
	 * @param maxRows The maximum number of rows to set.
	 */
	void setMaxRows(int maxRows);

	/**
	 * Clones this object. The clone is a deep copy of this object: all attributes
	 * are copied to the clone object. The returned instance must be cast to
	 * <code>MatrixSelectionModel</code>.
	 * 
	 * @return The clone of this object.
	 */
	Object clone() throws CloneNotSupportedException;

}
