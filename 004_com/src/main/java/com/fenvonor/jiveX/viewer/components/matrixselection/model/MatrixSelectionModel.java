package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.tools.util.set.MatrixDim;

/**
 * Interface for selection model for matrix selectors. It defines state and a set of operations on that
 * state and makes the model state accessible:
 * <li> setting up and reading the current state (number of columns and rows)
 * <li> managing a set of event listeners ({@link MatrixSelectionListener}) for being informed about changes of the actual state
 * <li> retrieving information about allowed matrix layouts.
 */
public interface MatrixSelectionModel
{
    /**
     * Get the current state of the model, i.e. the current matrix number
     * @return the matrix number
     */
    public MatrixDim getDim();
    
    /**
     * Check whether the argument matrix number can be selected
     * @param dim    the matrix to be checked for admission
     * @return true if allowed, false if disallowed
     */
    public boolean isAllowed( MatrixDim dim );
    
    /**
     * Check whether the argument matrix number can be selected
     * @param rows      number of rows of matrix to be checked for admission
     * @param cols      number of columns of matrix to be checked for admission
     * @return true if allowed, false if disallowed
     */
    public boolean isAllowed( int rows, int cols );   
    
    /**
     * Set new number of rows and columns
     * @param dim      New matrix dimension
     * @return true if new matrix is accepted, false if rejected
     */
    public boolean setDim( MatrixDim dim );
    
    /**
     * Set new number of rows and columns
     * @param rows      New number of rows
     * @param cols      New number of cols
     * @return true if new matrix is accepted, false if rejected
     */
    public boolean setDim( int rows, int cols );

    /**
     * Add a selection listener
     * @param listener           the listener to add
     */
    public void addListener( MatrixSelectionListener listener );

    /**
     * Remove a selection listener
     * @param listener           the listener to remove
     */
    public void removeListener( MatrixSelectionListener listener );
    
    /**
     * Get the maximum number of columns
     */
    public int getMaxCols();

	/**
	 * get the max rows
	 */
	public int getMaxRows();
	
	/**
	 * set the max cols
	 */
	public void setMaxCols(int cols);

	/**
	 * set the max rows
	 */
	public void setMaxRows(int rows);
	
	/**
	 * Support object cloning
	 */
    public Object clone()
        throws CloneNotSupportedException;
}
