/*
 * Keeps the protocol table's selection on the controller's selected protocol after a drop, then
 * reassigns priorities across the whole protocol list.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTable;

public class HangingDropListener extends DropTargetAdapter {

	private HangingContext controller;

	public HangingDropListener( HangingContext controller ){
		this.controller = controller;
	}

	@Override
	public void drop( DropTargetDropEvent _dtde ) {
		DropTarget dtn = (DropTarget) _dtde.getSource();
		JTable table = (JTable) dtn.getComponent();
		// Finds the selected protocol's model position in the current row order, then maps it to a
		// view row, because sorting can make the two differ.
		int to = ( (SortedTableModel) table.getModel() ).getRowList().indexOf( controller.getSelectedProtocol() );
		int toView = ( (SortedTableModel) table.getModel() ).toViewIndex( to );
		controller.setSelectedIndex( to );

	    table.changeSelection( toView, toView, false, true );
		HangingProtocolPriorities.assignPriorities( controller.getProtocols() );
	}

}
