/*
 * Square Matrix subtype whose row and column counts both equal size.
 */
package com.fenvonor.jiveX.tools.math;

/**
 * Symmetric matrix.
 */
public class SymmetricMatrix extends Matrix {
	public SymmetricMatrix(int size) {
		super(size, size);
	}

}
