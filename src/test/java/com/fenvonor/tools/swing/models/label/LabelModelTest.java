/*
 * Checks how a label model turns a message pattern and its arguments into display text, and which
 * "text" property-change events it fires on the way. Each test subscribes just before the actions
 * it checks, so the recorded list holds only the changes those actions cause.
 */
package com.fenvonor.tools.swing.models.label;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LabelModelTest {

	/**
	 * The listener fills the returned list later, so read it only after the calls under test; each
	 * entry is the old and new text joined by "->", and a null old text prints as "null".
	 */
	private static List<String> textEvents(LabelModel model) {
		List<String> events = new ArrayList<>();
		model.addPropertyChangeListener(e -> {
			if ("text".equals(e.getPropertyName())) {
				events.add(e.getOldValue() + "->" + e.getNewValue());
			}
		});
		return events;
	}

	@Test
	void messagePatternIsFormattedWithItsArguments() {
		LabelModel model = new LabelModel("files", "{0} files in {1}");
		List<String> events = textEvents(model);

		model.setMessageObjects(new Object[] { 3, "CT" });
		assertEquals("3 files in CT", model.getText());

		// A single string argument replaces both earlier ones, so {1} has no value and is printed
		// as it stands.
		model.setMessageString("x");
		assertEquals("x files in {1}", model.getText());
		assertEquals(List.of("null->3 files in CT", "3 files in CT->x files in {1}"), events);
	}

	@Test
	void plainTextFiresOnceAndIgnoresArguments() {
		LabelModel model = new LabelModel("title");
		List<String> events = textEvents(model);

		model.setText("Viewer");
		model.setMessageInt(5);
		model.setText("Viewer");

		assertEquals("Viewer", model.getText());
		assertEquals(List.of("null->Viewer"), events);
	}

	@Test
	void droppingArgumentsShowsTheRawPatternAgain() {
		LabelModel model = new LabelModel("n", "{0} items");
		model.setMessageInt(2);
		assertEquals("2 items", model.getText());

		model.setMessageObjects(null);

		assertEquals("{0} items", model.getText());
	}

	@Test
	void droppingArgumentsReportsTheRawPattern() {
		LabelModel model = new LabelModel("n", "{0} items");
		model.setMessageInt(2);
		List<String> events = textEvents(model);

		model.setMessageObjects(null);

		assertEquals(List.of("2 items->{0} items"), events);
	}
}
