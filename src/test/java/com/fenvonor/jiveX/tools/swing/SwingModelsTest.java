/*
 * Two checks. Sorting a SortableTableModel's single column ascending must move 1 to the first row
 * and 3 to the last. A 2-by-2 ColumnFirstGridLayout holding three labels, with one cell left
 * empty, must give the third label its preferred size.
 */
package com.fenvonor.jiveX.tools.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class SwingModelsTest {

	@Test
	void ascendingSortPutsSmallestFirst() {
		SortableTableModel model = new SortableTableModel(new Object[][] { { 3 }, { 1 }, { 2 } }, new Object[] { "n" });
		model.sortByColumn(0, true);
		assertEquals(1, model.getValueAt(0, 0));
		assertEquals(3, model.getValueAt(2, 0));
	}

	@Test
	void gridWithAnEmptyCellIsLaidOut() {
		JPanel panel = new JPanel(new ColumnFirstGridLayout(2, 2));
		JLabel last = new JLabel("x");
		panel.add(new JLabel("x"));
		panel.add(new JLabel("x"));
		panel.add(last);
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();
		assertEquals(last.getPreferredSize(), last.getSize());
	}
}
