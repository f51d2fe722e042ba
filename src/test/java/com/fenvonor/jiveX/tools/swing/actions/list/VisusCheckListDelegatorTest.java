/*
 * Checks that a VisusCheckList follows inserts into its model: with "b" checked at index 1,
 * inserting a row at 0 moves the check to index 2, still on "b".
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class VisusCheckListDelegatorTest {

	@Test
	void checkStaysOnItsItemWhenARowIsInsertedAbove() {
		VisusListModel<String> model = new VisusListModel<String>(Arrays.asList("a", "b", "c"));
		VisusCheckList<String> list = new VisusCheckList<String>(model);
		list.checkIndex(1, true);

		model.add(0, "new");

		assertArrayEquals(new int[] { 2 }, list.getCheckedIndices());
	}
}
