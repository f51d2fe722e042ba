package com.fenvonor.jiveX.tools.linalg;

public class SquareMatrix extends Matrix
{
	/**
	 * Convencience constructor for quadratic matrices of given size (same number of rows and columns)
	 * 
	 * @param size
	 *            the number of rows and columns
	 */
	public SquareMatrix(int size)
	{
		// Rows and columns both take size, so square-shape checks pass.
		super(size, size);
	}// public SquareMatrix(int size)
}// public class SquareMatrix
