/*
 * Builds an ExtendedRowSet over one in-memory row and checks that getBytes returns the bytes of a
 * text column and null for a null column.
 */
package com.fenvonor.jiveX.general.data.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Reading the rows of a query result.
 */
class ExtendedRowSetTest {

	@Test
	void aNullColumnReadsAsNoBytes() throws Exception {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		rows.add(new Vector<Object>(Arrays.asList("Doe", null)));
		ExtendedRowSet rowSet = new ExtendedRowSet(rows, 2, 0, 1);

		// The first argument picks the column, counted from 1: column 1 holds "Doe" and column 2
		// the null.
		assertArrayEquals("Doe".getBytes(), rowSet.getBytes(1, 1));
		assertNull(rowSet.getBytes(2, 1));
	}
}
