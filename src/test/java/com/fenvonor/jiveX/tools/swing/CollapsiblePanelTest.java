/*
 * Sends mouse-release events straight to the arrow label of an empty CollapsiblePanel and checks
 * that the first click expands it and the second collapses it.
 */
package com.fenvonor.jiveX.tools.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class CollapsiblePanelTest {

	@Test
	void aPanelWithoutContentExpandsAndCollapsesOnArrowClicks() {
		CollapsiblePanel panel = new CollapsiblePanel(true, true);
		// The arrow is the first child of the panel's first child.
		JLabel arrow = (JLabel) ((Container) panel.getComponent(0)).getComponent(0);

		click(arrow);
		assertTrue(panel.isExpanded());
		click(arrow);
		assertFalse(panel.isExpanded());
	}

	private static void click(JLabel arrow) {
		// Only MOUSE_RELEASED is dispatched, at (1,1) with click count 1; no press comes before
		// it.
		arrow.dispatchEvent(new MouseEvent(arrow, MouseEvent.MOUSE_RELEASED, 0L, 0, 1, 1, 1, false));
	}
}
