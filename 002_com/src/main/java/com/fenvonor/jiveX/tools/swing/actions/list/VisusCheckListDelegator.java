package com.fenvonor.jiveX.tools.swing.actions.list;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps a separate check selection model for a JList and toggles it on a click within the left
 * hotspot of a row, or on the space key for the focused list's selected row. Check indices follow
 * rows as the list model grows or shrinks, and each check change repaints the affected rows.
 */
public class VisusCheckListDelegator extends MouseAdapter implements ListSelectionListener, ActionListener {

	private ListSelectionModel checkSelectionModel;
	private JList list = new javax.swing.JList();
	int hotspot = new JCheckBox().getPreferredSize().width;

	public VisusCheckListDelegator(JList list) {
		this.list = list;
		checkSelectionModel = new DefaultListSelectionModel();
		list.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				// Shifts later checks up by the inserted count; the new indices can inherit a
				// checked neighbour's state, so they are unchecked again. A checked row 3 with two
				// rows inserted at 3 moves to 5.
				checkSelectionModel.insertIndexInterval(e.getIndex0(), e.getIndex1() - e.getIndex0() + 1, true);
				checkSelectionModel.removeSelectionInterval(e.getIndex0(), e.getIndex1());
			}

			public void intervalRemoved(ListDataEvent e) {
				checkSelectionModel.removeIndexInterval(e.getIndex0(), e.getIndex1());
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		list.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
		list.addMouseListener(this);
		checkSelectionModel.setSelectionMode(list.getSelectionMode());
		checkSelectionModel.addListSelectionListener(this);
	}

	public ListSelectionModel getCheckSelectionModel() {
		return checkSelectionModel;
	}

	public void toggleSelection(int index) {
		if (index < 0) {
			return;
		}

		if (checkSelectionModel.isSelectedIndex(index)) {
			checkSelectionModel.removeSelectionInterval(index, index);
		} else {
			checkSelectionModel.addSelectionInterval(index, index);
		}
	}

	public void mouseClicked(MouseEvent me) {
		int index = list.locationToIndex(me.getPoint());
		// Only clicks no further right than the checkbox width from the cell's left edge toggle;
		// consuming marks the event as handled.
		if (index >= 0 && me.getX() <= list.getCellBounds(index, index).x + hotspot) {
			toggleSelection(index);
			me.consume();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// getCellBounds returns null when the indices lie outside the list, such as after rows
		// were removed.
		Rectangle bounds = list.getCellBounds(e.getFirstIndex(), e.getLastIndex());
		if (bounds != null) {
			list.repaint(bounds);
		}
	}

	public void actionPerformed(ActionEvent e) {
		toggleSelection(list.getSelectedIndex());
	}
}
