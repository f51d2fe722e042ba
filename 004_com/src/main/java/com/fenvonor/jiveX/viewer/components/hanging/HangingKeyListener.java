/*
 * Switches the displayed hanging protocol when Up or Down moves the selection in the protocol
 * table. Before switching, it commits pending edits and saves the displayed protocol. If the save
 * fails, an error dialog appears and the selection goes back to the displayed index. Otherwise the
 * protocol one row away is loaded and becomes the controller's selected index.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * a class to listen to key up and down and switch hanging protocols
 * accordingly
 */
public class HangingKeyListener extends KeyAdapter {

	private HangingContext controller;

	private static final Logger log = LoggerFactory.getInstance( "com.fenvonor.jiveX.viewer.components.hanging" );

	public HangingKeyListener( HangingContext controller ) {
		this.controller = controller;
	}

	@Override
	public void keyPressed( KeyEvent _e ) {
		if( _e.getKeyCode() == KeyEvent.VK_DOWN || _e.getKeyCode() == KeyEvent.VK_UP ) {
			int difference = -1;
			if ( _e.getKeyCode() == KeyEvent.VK_DOWN ) {
				difference = 1;
			}

			JTable chosen = (JTable) _e.getSource();
			if ( chosen.getSelectedRow() == -1 ) return;

			// Example: with row 3 selected, Down gives view row 4. Up from row 0 gives -1, which
			// still saves but loads nothing.
			int selectedRow = chosen.getSelectedRow() + difference;

			// Both sides are model positions, so the view row is converted before it is compared
			// with the displayed index.
			if ( ( (SortedTableModel) chosen.getModel() ).toModelIndex( selectedRow ) == controller.getDisplayedIndex() ) {
				if ( log.debugIsEnabled() ) {
					log.debug( "Hanging Protocol is already displayed, nothing to save or load." );
				}
				return;
			}

			if ( log.debugIsEnabled() ) {
				log.debug( "Selected Row -> " + selectedRow );
			}
			controller.commitEdits();
			// The protocol saved is the displayed one, read by its model index, not the row being
			// moved to.
			HangingProtocol loadProtocol = (HangingProtocol) ( (SortedTableModel) chosen.getModel() ).getRowList().get( controller.getDisplayedIndex() );
			// save
			int error = controller.saveProtocol( loadProtocol );
			if ( log.debugIsEnabled() ) {
				log.debug( "Saved HangingProtocol-> " + loadProtocol.getAlias() + " " + loadProtocol.hashCode() );
			}

			int model = ( (SortedTableModel) chosen.getModel() ).toModelIndex( selectedRow );

			// A nonzero code builds the message key from errorreason plus the code, so code 2
			// reads errorreason2.
			if ( error != 0 ) {
				String errorMessage = controller.getResources().getString( "noUpdate" ) + "\n"
						+ controller.getResources().getString( "errorreason" + error );
				VisusOptionPane.showMessageDialog( controller.getView().getOwner(), errorMessage, controller.getResources()
						.getString( "error" ), JOptionPane.ERROR_MESSAGE );

				// needed because key was pressed and not moused clicked
				controller.getView().getProtocolTable().changeSelection(
						controller.getDisplayedIndex(), controller.getDisplayedIndex(), false, false );

				return;
			}

			if ( selectedRow > -1 ) {
				// Load
				int size = controller.getProtocols().size();
				if ( size == 0 ) return;
				// ignore rows beyond the protocol list
				if ( selectedRow >= size ) {
					return;
				}
				// change Viewer
				HangingProtocol newHP = (HangingProtocol) controller.getProtocols().get( model );
				controller.loadProtocol( newHP );
				if ( log.debugIsEnabled() ) {
					log.debug( "Loaded Hanging Protocol-> " + newHP.getAlias() + " " + newHP.hashCode() );
				}

				// The newly loaded protocol has no unsaved changes.
				controller.setModified( false );

				controller.setSelectedIndex( model );
			}
		}
	}

}
