/*
 * Merges a one-row RowSet whose last constructor argument is -1 with an empty block whose last
 * argument is 0. The merged set must keep the single row.
 */
package com.fenvonor.jiveX.general.data.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Joining the blocks of a query result.
 */
class RowSetTest {

	@Test
	void aBlockWithUnknownTotalMergesWithAnEmptyOne() throws Exception {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		rows.add(new Vector<Object>(Arrays.asList("Doe")));
		RowSet unknownTotal = new RowSet(rows, 1, 0, -1);

		assertEquals(1, unknownTotal.merge(new RowSet(new Vector(), 1, 0, 0)).size());
	}
}
