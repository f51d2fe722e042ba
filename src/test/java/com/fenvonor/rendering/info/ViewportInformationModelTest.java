package com.fenvonor.rendering.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvonor.rendering.label.DefaultLabel;
import com.fenvonor.rendering.label.EmptyLabel;

/** The information shown in a viewport follows the label it is given, and a snapshot restores it once. */
class ViewportInformationModelTest {

	@Test
	void aLabelSetsTextPositionAndVisibilityAndASnapshotRestoresItOnce() {
		ViewportInformationModel model = new ViewportInformationModel();
		List<String> events = new ArrayList<>();
		model.addPropertyChangeListener(e -> events.add(e.getPropertyName()));

		DefaultLabel loading = new DefaultLabel("Loading", true);
		model.restoreState(loading);
		assertEquals("Loading", model.getInformationText());
		assertEquals("POSITION_BOTTOM", model.getPosition());
		// an editable label hides the panel
		assertTrue(model.isHidden());
		assertTrue(events.contains(ViewportInformationModel.PANEL_CHANGED));

		model.takeSnapshot();
		model.restoreState(new EmptyLabel());
		assertFalse(model.isHidden());
		assertEquals("POSITION_CENTER", model.getPosition());
		assertTrue(events.contains(ViewportInformationModel.PANEL_RESET_STATUS_TEXT));

		model.restoreSnapshot();
		assertSame(loading, model.getState());
		assertTrue(model.isHidden());
		model.restoreState(new EmptyLabel());
		model.restoreSnapshot();
		// the snapshot was used up
		assertFalse(model.isHidden());
	}
}
