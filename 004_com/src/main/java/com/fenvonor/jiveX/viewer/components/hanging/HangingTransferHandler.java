/*
 * Lets users reorder the hanging protocol table by dragging a row, accepting only drops that carry
 * a hanging protocol flavor. createTransferable records the selected view row. importData reads
 * that row back, adjusts the target, converts both to model indices, moves the row in the row list
 * and marks the controller as modified.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class HangingTransferHandler extends TransferHandler {

	private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

	private HangingContext controller;

	public HangingTransferHandler( HangingContext controller ) {
		this.controller = controller;
	}

	@Override
	public boolean canImport( TransferSupport support ) {
		if ( !support.isDrop() ) {
			return false;
		}

		if ( !support.isDataFlavorSupported( HangingProtocolTransferable.flavor ) ) {
			return false;
		}

		return true;

	}

	@Override
	protected Transferable createTransferable( JComponent _comp ) {
		JTable table = (JTable) _comp;
		HangingProtocolTransferable retVal = new HangingProtocolTransferable();
		retVal.setIndex( table.getSelectedRow() );
		return retVal;
	}

	@Override
	public int getSourceActions( JComponent _component ) {
		return MOVE;
	}

	@Override
	public boolean importData( TransferSupport support ) {
		JTable comp = (JTable) support.getComponent();
		JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
		int index = dl.getRow();
		try {
			HangingProtocolTransferable ht = (HangingProtocolTransferable) support.getTransferable().getTransferData( HangingProtocolTransferable.flavor );
			int pos = ht.getIndex();
			// Taking the source row out shifts later rows up by one. For example, dragging row 1
			// to before row 4 lands it at index 3.
			if ( pos < index ) {
				index--;
			}
			// A target of -1 is treated as the last row.
			if ( index == -1 ) {
				index = ( comp.getModel().getRowCount() ) - 1;
			}
			int to = ( (SortedTableModel) comp.getModel() ).toModelIndex( index );
			int from = ( (SortedTableModel) comp.getModel() ).toModelIndex( pos );
			( (SortedTableModel) comp.getModel() ).getRowList().moveRows( from, from, to );
			// Update Preferences
			controller.setModified( true );
		} catch ( UnsupportedFlavorException e ) {
			log.error( "Unsupported Flavor Error - ", e );
		} catch ( IOException e ) {
			log.error( "I/O Exception ", e );
		}
		// Returns true even when reading the transfer data failed and nothing moved.
		return true;
	}

}
