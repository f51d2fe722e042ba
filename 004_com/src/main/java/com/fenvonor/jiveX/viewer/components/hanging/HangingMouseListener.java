package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * On a press over a row, saves the displayed protocol (if saving is enabled) and then loads the
 * clicked protocol, unless it is the one already displayed.
 */
public class HangingMouseListener extends MouseAdapter {

	private HangingContext controller;

	private static final Logger log = LoggerFactory.getInstance( "com.fenvonor.jiveX.viewer.components.hanging" );

	public HangingMouseListener( HangingContext controller ) {
		this.controller = controller;
	}

	@Override
	public void mousePressed( MouseEvent _me ) {
		if ( _me.getID() == MouseEvent.MOUSE_PRESSED ) {

			JTable chosen = (JTable) _me.getSource();
			int selectedRow = chosen.rowAtPoint( _me.getPoint() );
			// The press was outside any row.
			if ( selectedRow == -1 ) {
				return;
			}
			// there was some interaction with a row - ,
			// save the actual protocol and display the
			// selected one.
			if ( log.debugIsEnabled() ) {
				log.debug( "Selected Row -> " + selectedRow );
			}
			controller.commitEdits();
			// get the current protocol
			SortedTableModel model = ( (SortedTableModel) chosen.getModel() );
			// The displayed index is used directly as an index into the model's row list.
			HangingProtocol actualProtocol = (HangingProtocol) model.getRowList().get( controller.getDisplayedIndex() );
			// this is the selected protocol in the hanging protocol switch
			// table - ,
			// save the current displayed Hanging protocol only, when
			// it differs from the protocol that the gui think is
			// displayed
			int selectedProtocolIndex = model.toModelIndex( selectedRow );
			HangingProtocol selectedProtocol = (HangingProtocol) controller.getProtocols().get( selectedProtocolIndex );
			// A null displayed protocol skips the save and goes straight to loading.
			if ( actualProtocol == null || ( !actualProtocol.equals( selectedProtocol ) ) ) {
				// when a protocol shall be saved, save it first
				if ( controller.isSaveEnabled() && actualProtocol != null ) {
					// a protocol has been loaded
					int error = controller.saveProtocol( actualProtocol );
					if ( log.debugIsEnabled() ) {
						log.debug( "Saved HangingProtocol-> " + actualProtocol.getAlias() + " " + actualProtocol.hashCode() );
					}
					// On a failed save the clicked protocol is not loaded, and the selection
					// returns to the displayed row.
					if ( error != 0 ) {
						String information = controller.getResources().getString( "noUpdate" ) + "\n"
								+ controller.getResources().getString( "errorreason" + error );
						VisusOptionPane.showMessageDialog( controller.getView().getOwner(), information,
								controller.getResources().getString( "error" ), JOptionPane.ERROR_MESSAGE );
						controller.getView().getProtocolTable().changeSelection(
								controller.getDisplayedIndex(), controller.getDisplayedIndex(), false, false );

						return;
					}
				}
				// Converted back to a view index so the clicked protocol's row is selected, column
				// 0.
				int likedrowToCurrentModel = model.toViewIndex( selectedProtocolIndex );
				controller.getView().getProtocolTable().changeSelection( likedrowToCurrentModel, 0, false, false );

				if ( likedrowToCurrentModel > -1 ) {
					// Load
					int size = controller.getProtocols().size();
					if ( size == 0 ) return;
					// ignore rows beyond the protocol list
					if ( likedrowToCurrentModel >= size ) {
						return;
					}
					// change Viewer
					controller.loadProtocol( selectedProtocol );
					// The controller keeps the model index.
					controller.setSelectedIndex( selectedProtocolIndex );
				}
			}
			else {
				if ( log.debugIsEnabled() ) {
					log.debug( "Hanging Protocol is already displayed, nothing to save or load." );
				}
			}
		}
	}

}
