package com.fenvonor.jiveX.tools.swing.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/**
 * The event inspector's object tree shows an object of the runtime's own classes, whose fields Java 17 keeps closed,
 * instead of failing to build.
 */
class ObjectTreePanelTest {

	@Test
	void anObjectOfTheRuntimeIsShown() {
		ObjectTreePanel panel = new ObjectTreePanel(new ArrayList<>(List.of("a")));
		JTree tree = (JTree) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
		assertEquals("ArrayList ", tree.getModel().getRoot().toString());
	}
}
