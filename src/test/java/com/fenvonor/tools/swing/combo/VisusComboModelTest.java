/*
 * Checks VisusComboModel, which shows objects through the labels a VisusComboLabelProvider gives
 * them. The labels are sorted ignoring case, map back to their objects, and drive selection by
 * label. The tests also check how many contentsChanged events the model fires, and how data
 * behaves after removal and relabelling.
 */
package com.fenvonor.tools.swing.combo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class VisusComboModelTest {

	record City(String name, int zip) {
	}

	private static final City BERLIN = new City("Berlin", 10115);
	/**
	 * The lowercase name proves that sorting ignores case: String.compareTo would put "aachen"
	 * after "Koeln", because upper case letters sort first, but the model must list it first.
	 */
	private static final City aachen = new City("aachen", 52062);
	private static final City KOELN = new City("Koeln", 50667);

	private static final VisusComboLabelProvider BY_NAME = c -> ((City) c).name();

	/**
	 * Counts only contentsChanged events; added and removed intervals are ignored.
	 */
	private static AtomicInteger countChanges(VisusComboModel model) {
		AtomicInteger changes = new AtomicInteger();
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
			}

			public void contentsChanged(ListDataEvent e) {
				changes.incrementAndGet();
			}
		});
		return changes;
	}

	@Test
	void labelsAreSortedIgnoringCaseAndMapBackToObjects() {
		VisusComboModel model = new VisusComboModel(BY_NAME);
		model.setData(List.of(KOELN, BERLIN, aachen));

		assertEquals(3, model.getSize());
		assertEquals("aachen", model.getElementAt(0));
		assertEquals("Koeln", model.getElementAt(2));
		// An index past the end returns null instead of throwing.
		assertNull(model.getElementAt(3));
		// getData returns the objects in label order, not in the order they were given.
		assertArrayEquals(new Object[] { aachen, BERLIN, KOELN }, model.getData());
		assertEquals(BERLIN, model.getElementByKey("Berlin"));
		assertEquals("Koeln", model.getKeyByElement(KOELN));
	}

	@Test
	void selectionFiresOnlyOnRealChangeAndCanBeSuppressed() {
		VisusComboModel model = new VisusComboModel(BY_NAME);
		model.setData(new Object[] { BERLIN, KOELN }, true);
		// The listener is attached after the data is loaded, so loading is not counted.
		AtomicInteger changes = countChanges(model);

		// Selecting KOELN changes the selection and fires one event. Selecting "Koeln" again fires
		// none, and the switch to "Berlin" fires none because the second argument suppresses it,
		// so the count stays at 1.
		model.setSelectedElement(KOELN);
		model.setSelectedItem("Koeln");
		model.setSelectedItem("Berlin", true);

		assertEquals("Berlin", model.getSelectedItem());
		assertEquals(1, changes.get());
	}

	@Test
	void removingAndRelabelling() {
		VisusComboModel model = new VisusComboModel(BY_NAME);
		model.setData(List.of(KOELN, BERLIN, aachen));

		model.removeData(BERLIN);
		// After Berlin is removed the data is [aachen, Koeln]. Index 7 is out of range and
		// ignored, and index 0 then removes aachen, leaving Koeln.
		model.removeDataAt(7);
		model.removeDataAt(0);
		assertArrayEquals(new Object[] { KOELN }, model.getData());

		model.addData(BERLIN);
		// Relabelling by zip code sorts again: "10115" comes before "50667", so Berlin moves to
		// index 0.
		model.setLabelProvider(c -> String.valueOf(((City) c).zip()), true);
		assertEquals("10115", model.getElementAt(0));
		assertEquals(KOELN, model.getElementByKey("50667"));

		model.setSelectedItem("50667");
		// Removing all data also clears the selection made just before.
		model.removeAllData();
		assertEquals(0, model.getSize());
		assertNull(model.getSelectedItem());
	}
}
