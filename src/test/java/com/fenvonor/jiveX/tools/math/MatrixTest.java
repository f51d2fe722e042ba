package com.fenvonor.jiveX.tools.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/**
 * Inverse and linear solve of an invertible matrix whose top-left entry is zero.
 */
class MatrixTest {

	@Test
	void inverseOfMatrixWithZeroTopLeftEntry() {
		Matrix a = new Matrix(2, 2);
		a.set(new double[][] { { 0, 1 }, { 2, 3 } });

		Matrix inverse = a.inverse();

		assertNotNull(inverse);
		assertEquals(-1.5, inverse.get(0, 0), 1e-12);
		assertEquals(0.5, inverse.get(0, 1), 1e-12);
		assertEquals(1.0, inverse.get(1, 0), 1e-12);
		assertEquals(0.0, inverse.get(1, 1), 1e-12);
	}
}
