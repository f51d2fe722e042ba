/*
 * Handles the end of a drag-and-drop in the protocol table: after a drop, it selects the row that
 * now holds the editor's current protocol again. It then recomputes priorities over the visible
 * protocols.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTable;

/**
 * Drop listener for the DnD ProtocolTable.
 * 
 *  This Listener stops the DnD operation by updating the current selection.
 * 
 */
public class ProtocolDropListener extends DropTargetAdapter {

	private HangingProtocolEditor controller;
	
	public ProtocolDropListener(HangingProtocolEditor controller) {
		this.controller = controller;
	}

	@Override
	public void drop( DropTargetDropEvent dtde) {
		JTable source = (JTable)((DropTarget)dtde.getSource()).getComponent();
		// The row is found by looking up the current protocol in the delegate model, not taken
		// from the drop point, because the drop can have moved that protocol to another model row.
		int row = ((SortedTableModel)source.getModel()).getDelegateModel().getRowNumberOfElement(this.controller.getCurrentProtocol());
		// The controller stores model indices, while the table selection needs the sorted view
		// index.
		int viewRow = ((SortedTableModel)source.getModel()).getSortedRowNumber(row);
		controller.setSelectedRow(row);
		source.changeSelection(viewRow, viewRow, false, false);
		// This runs last, so priorities follow the order of the visible protocols after the move.
		HangingProtocolPriorities.assignPriorities(controller.getVisibleProtocols());
	}

}
