/*
 * Checks that a ResizablePanel built with a layout, 5 and true has a ResizableBorder as its
 * border.
 */
package com.fenvonor.jiveX.tools.swing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;

import org.junit.jupiter.api.Test;

class ResizablePanelTest {

	@Test
	void resizableBorderIsInstalled() {
		ResizablePanel panel = new ResizablePanel(new FlowLayout(), 5, true);
		assertTrue(panel.getBorder() instanceof ResizableBorder);
	}
}
