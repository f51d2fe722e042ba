/*
 * Matrix built from a single size, giving dimension × dimension zeros.
 */
package com.fenvonor.jiveX.tools.math;

public class SquareMatrix extends Matrix {
	public SquareMatrix(int dimension){
		super(dimension, dimension);
	}

}
