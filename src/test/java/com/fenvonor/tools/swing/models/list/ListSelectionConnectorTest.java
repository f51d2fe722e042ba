/*
 * Exercises a connector that reads the selected indices and elements of a list model through a
 * separate selection model, built here over a four-letter list. It covers interval selection, a
 * selected index left past the list end, lookup by equality from a start index, bounds checks, and
 * a selection mode the connector refuses.
 */
package com.fenvonor.tools.swing.models.list;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

import org.junit.jupiter.api.Test;

class ListSelectionConnectorTest {

	private static DefaultListModel<String> letters() {
		DefaultListModel<String> model = new DefaultListModel<>();
		for (String s : new String[] { "a", "b", "c", "d" }) {
			model.addElement(s);
		}
		return model;
	}

	private static DefaultListSelectionModel selection(int mode, int from, int to) {
		DefaultListSelectionModel sel = new DefaultListSelectionModel();
		sel.setSelectionMode(mode);
		sel.setSelectionInterval(from, to);
		return sel;
	}

	@Test
	void intervalSelectionGivesIndicesAndObjects() {
		ListSelectionConnector connector = new ListSelectionConnector(letters(),
			selection(ListSelectionModel.SINGLE_INTERVAL_SELECTION, 1, 2));

		assertArrayEquals(new int[] { 1, 2 }, connector.getSelectedIndices());
		assertEquals(List.of("b", "c"), connector.getSelectedObjects());
		assertEquals("b", connector.getFirstSelectedObject());
		assertEquals(1, connector.getFirstSelectedIndex());
	}

	@Test
	void selectionPastTheListEndCountsAsNone() {
		DefaultListModel<String> model = letters();
		ListSelectionConnector connector = new ListSelectionConnector(model,
			selection(ListSelectionModel.SINGLE_SELECTION, 3, 3));
		// After the removal the list ends at index 2, so the selected index 3 names no element and
		// must count as no selection.
		model.removeElementAt(3);

		assertArrayEquals(new int[0], connector.getSelectedIndices());
		assertEquals(-1, connector.getFirstSelectedIndex());
		assertNull(connector.getFirstSelectedObject());
	}

	@Test
	void lookupAndUnsupportedMode() {
		ListSelectionConnector connector = new ListSelectionConnector(letters(),
			selection(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, 0, 1));

		assertEquals(2, connector.getFirstIndexOf("c"));
		assertEquals(-1, connector.getFirstIndexOf("c", 3));
		assertEquals(-1, connector.getFirstIndexOf("x"));
		assertEquals("d", connector.getObjectAt(3));
		assertThrows(IllegalArgumentException.class, () -> connector.getObjectAt(4));
		// With MULTIPLE_INTERVAL_SELECTION the index query throws, while the lookups by value and
		// position above still answer.
		assertThrows(IllegalArgumentException.class, connector::getSelectedIndices);
		assertEquals(-1, new ListSelectionConnector().getFirstIndexOf("a"));
	}

	@Test
	void firstIndexOfFindsTheFirstEqualElement() {
		DefaultListModel<String> model = letters();
		model.addElement("b");
		ListSelectionConnector connector = new ListSelectionConnector(model,
			selection(ListSelectionModel.SINGLE_SELECTION, 0, 0));

		assertEquals(1, connector.getFirstIndexOf("b"));
		// Searching from index 2 skips the first "b" at 1 and finds the appended copy at 4.
		assertEquals(4, connector.getFirstIndexOf("b", 2));
	}
}
